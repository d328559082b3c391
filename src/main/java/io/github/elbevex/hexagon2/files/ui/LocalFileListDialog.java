/*
 * Hosts a local file picker inside a dialog: a toolbar with a close icon sits above a child
 * CustomLocalFileListFragment that browses storage. Navigation in the child only changes its path
 * and reloads in place, instead of pushing fragments onto the activity's back stack. Choosing any
 * entry that is not a directory, storage volume or go-back entry reports that file through the
 * dialog's callbacks and then dismisses the dialog.
 */
package io.github.elbevex.hexagon2.files.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.os.EnvironmentCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.files.File;
import io.github.elbevex.hexagon2.storage.Storage;

public class LocalFileListDialog extends DialogFragment
{
	/**
	 * Optional listener, read by the child fragment through getParentFragment; when it is null,
	 * the selection is simply not reported.
	 */
	private LocalFileListDialogCallbacks localFileListDialogCallbacks;

	public void setLocalFileListDialogCallbacks(LocalFileListDialogCallbacks localFileListDialogCallbacks)
	{
		this.localFileListDialogCallbacks = localFileListDialogCallbacks;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.dialog_fragment_local_file_list, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		Drawable toolbarIcon;

		// Wraps the close icon so DrawableCompat can apply the white tint to it.
		toolbarIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.ic_close_white_24dp));
		DrawableCompat.setTint(toolbarIcon, ContextCompat.getColor(getContext(), R.color.white));

		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(toolbarIcon);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Uses cancel rather than dismiss, so the dialog's cancel handling runs.
				getDialog().cancel();
			}
		});

		LocalFilesListFragment localFilesListFragment = new CustomLocalFileListFragment();
		// Uses the child fragment manager, so the list is tied to this dialog's lifecycle.
		getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, localFilesListFragment, null)
				.commit();
	}

	/**
	 * Overrides navigation to change path and root on this same instance and reload, so browsing
	 * never adds back stack entries.
	 */
	public static class CustomLocalFileListFragment extends LocalFilesListFragment
	{
		private static final String TAG = "LocalFileListDialog";

		@Override
		public void onLoadFiles()
		{
			updateCurrentPathView();
			super.onLoadFiles();
		}

		@Override
		public void onGoBack(File file)
		{
			// Goes up one level. When the parent is not on a known storage volume, path becomes
			// null, so the next load shows the storage list.
			java.io.File parent = new java.io.File(getPath()).getParentFile();

			if (EnvironmentCompat.MEDIA_UNKNOWN.equals(EnvironmentCompat.getStorageState(parent)))
			{
				path = null;
			}
			else
			{
				path = parent.getAbsolutePath();
			}

			onLoadFiles();
		}

		@Override
		protected void onStorageSelected(Storage file)
		{
			// Records the volume as root so updateCurrentPathView can shorten paths, then opens it
			// like any other directory.
			root = file;
			onDirectorySelected(file);
		}

		@Override
		protected void onDirectorySelected(File file)
		{
			path = file.getPath();
			onLoadFiles();
		}

		@Override
		protected void onPlayFile(File file)
		{
			// The parent fragment must be a LocalFileListDialog. The dialog is dismissed whether
			// or not a listener was set.
			LocalFileListDialogCallbacks localFileListDialogCallbacks =
					((LocalFileListDialog) getParentFragment()).localFileListDialogCallbacks;

			if (localFileListDialogCallbacks != null)
			{
				localFileListDialogCallbacks.onFileSelected(file);
			}

			((DialogFragment) getParentFragment()).dismiss();
		}
	}

	public interface LocalFileListDialogCallbacks
	{
		void onFileSelected(File file);
	}
}
