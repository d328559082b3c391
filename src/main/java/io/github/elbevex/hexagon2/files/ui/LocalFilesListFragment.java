/*
 * Browses the device's local storage. With no path, it lists storage volumes from a loader.
 * Otherwise it lists the directory at path, with a go-back entry first, then directories, then
 * files, each group sorted by name ignoring case. Opening a volume or directory pushes a new
 * instance onto the activity back stack through newInstance, and onCreate turns its arguments back
 * into path and root. Playing a file resolves a MediaItem through a loader and hands it to the
 * video or audio player. Cast queue items come from LocalMediaQueueItemRetriever on a new thread,
 * with results delivered on the main looper.
 */
package io.github.elbevex.hexagon2.files.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.app.MainActivity;
import io.github.elbevex.hexagon2.app.NavigationCallbacks;
import io.github.elbevex.hexagon2.cast.queue.LocalMediaQueueItemRetriever;
import io.github.elbevex.hexagon2.databinding.FragmentLocalFilesListBinding;
import io.github.elbevex.hexagon2.files.LocalFile;
import io.github.elbevex.hexagon2.media.MediaPlaybackHelper;
import io.github.elbevex.hexagon2.media.library.LoaderTags;
import io.github.elbevex.hexagon2.media.library.loaders.MediaItemLoader;
import io.github.elbevex.hexagon2.storage.Storage;
import io.github.elbevex.hexagon2.storage.StorageCache;
import io.github.elbevex.hexagon2.storage.StorageListLoader;
import io.github.elbevex.logging.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.HandlerScheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LocalFilesListFragment extends FileListFragment
{
	public final static String NAVIGATION_TAG = "LocalFilesListFragment";

	private final static String TAG = "LocalFilesListFragment";

	/**
	 * Volume that the current path lies on, used to display paths relative to it; package-visible
	 * so the dialog subclass can set it.
	 */
	Storage root;
	/**
	 * null means the storage list is shown instead of a directory.
	 */
	String path = null;
	private FragmentLocalFilesListBinding binding;

	/**
	 * rootPath is the key used to look the volume up in StorageCache in onCreate.
	 */
	public static LocalFilesListFragment newInstance(String path, String rootPath)
	{
		Bundle args = new Bundle();
		args.putString("path", path);
		args.putString("rootPath", rootPath);
		LocalFilesListFragment fragment = new LocalFilesListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		// path and root are restored only when rootPath is present; a fragment created without
		// arguments keeps path null and shows the storage list.
		if (args != null)
		{
			String rootPath = args.getString("rootPath");

			if (rootPath != null)
			{
				path = args.getString("path");
				root = StorageCache.getInstance().get(rootPath);
			}
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// Only hosts that implement NavigationCallbacks get the navigation entry and title
		// updated, and such a host must also be an AppCompatActivity.
		if (context instanceof NavigationCallbacks)
		{
			((NavigationCallbacks) context).onEntrySelected(NAVIGATION_TAG);
			((AppCompatActivity) context).setTitle(R.string.media_browser_files);
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_local_files_list, container, false);
	}

	@Override
	protected void onViewCreated(View view)
	{
		binding = DataBindingUtil.bind(view);
		updateCurrentPathView();
	}

	/**
	 * Shows the storage-list label when path is null. Otherwise it replaces the volume path with
	 * the volume name: for example, path /storage/emulated/0/Music with a root at
	 * /storage/emulated/0 named Internal shows Internal/Music. Without a root, the text is left as
	 * it was.
	 */
	public void updateCurrentPathView()
	{
		if (path == null)
		{
			binding.currentLocation.pathView.setText(R.string.storage_list);
		}
		else if (root != null)
		{
			binding.currentLocation.pathView.setText(path.replace(root.getPath(), root.getName()));
		}
	}

	@Override
	public RecyclerView getRecyclerView()
	{
		return binding.filesListContainer.filesList;
	}

	@Override
	public void onLoadFiles()
	{
		// Runs synchronously on the calling thread when a path is set. Nothing loads while the
		// fragment is detached or when read permission is denied, and a denial is only logged.
		if (getContext() != null)
		{
			if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) ==
					PackageManager.PERMISSION_DENIED)
			{
				Logger.getLogger().logError(TAG, "onViewCreated: Read access to external storage is denied");
			}
			else
			{
				if (path == null)
				{
					onLoadStorageDirs();
				}
				else
				{
					// Hidden entries are left out unless this preference, which defaults to true,
					// is turned off.
					final boolean hideHiddenFiles = PreferenceManager.getDefaultSharedPreferences(getContext())
							.getBoolean(getString(R.string.preference_hide_hidden_file), true);
					File file = new File(path);

					List<File> files = new ArrayList<>();
					List<File> directories = new ArrayList<>();
					List<io.github.elbevex.hexagon2.files.File> finalList = new ArrayList<>();

					File[] children = file.listFiles(new FileFilter()
					{
						@Override
						public boolean accept(File pathname)
						{
							return !pathname.isHidden() || pathname.isHidden() && !hideHiddenFiles;
						}
					});

					// listFiles returns null when the directory can't be read
					if (children == null)
					{
						children = new File[0];
					}

					// Sorts once by name and then splits; each group keeps the sorted order. For
					// example, b, A/, c, B/ sorts to A/, b, B/, c and ends up as A/, B/, b, c.
					List<File> childrenList = new ArrayList<>(Arrays.asList(children));
					Collections.sort(childrenList, new Comparator<File>()
					{
						@Override
						public int compare(File lhs, File rhs)
						{
							return lhs.getName().compareToIgnoreCase(rhs.getName());
						}

						@Override
						public boolean equals(Object object)
						{
							return false;
						}
					});

					for (File child : childrenList)
					{
						if (child.isDirectory())
						{
							directories.add(child);
						}
						else
						{
							files.add(child);
						}
					}

					// Prepending the directories places every folder ahead of every file.
					files.addAll(0, directories);

					if (path != null)
					{
						// A go-back entry heads every directory listing.
						finalList.add(io.github.elbevex.hexagon2.files.File.getGoBackFile());
					}

					for (File child : files)
					{
						finalList.add(new LocalFile(child));
					}

					onFilesLoaded(finalList);
				}
			}
		}
	}

	/**
	 * initLoader reuses an existing loader with this id and redelivers its last result, so
	 * returning to the storage list does not rescan the volumes.
	 */
	private void onLoadStorageDirs()
	{
		((AppCompatActivity) getContext()).getSupportLoaderManager().initLoader(LoaderTags.STORAGE_DIRS_LOADER, null,
				new LoaderManager.LoaderCallbacks<LocalFile[]>()
				{
					@Override
					public Loader<LocalFile[]> onCreateLoader(int id, Bundle args)
					{
						return new StorageListLoader(getContext());
					}

					@Override
					public void onLoadFinished(Loader<LocalFile[]> loader, LocalFile[] data)
					{
						ArrayList<io.github.elbevex.hexagon2.files.File> files = new ArrayList<>();
						Collections.addAll(files, data);
						onFilesLoaded(files);
					}

					@Override
					public void onLoaderReset(Loader<LocalFile[]> loader)
					{
						// After a reset, falls back to the primary external storage directory and
						// reloads it as a normal directory listing.
						path = Environment.getExternalStorageDirectory().getAbsolutePath();
						onLoadFiles();
					}
				});
	}

	@Override
	public void onFileSelected(io.github.elbevex.hexagon2.files.File file)
	{
		// Storage entries are caught before the base dispatch, so volumes open through
		// onStorageSelected.
		if (file instanceof Storage)
		{
			onStorageSelected((Storage) file);
		}
		else
		{
			super.onFileSelected(file);
		}
	}

	protected void onStorageSelected(Storage file)
	{
		// The volume's own path serves as both the start path and the root key that the new
		// instance looks up in StorageCache.
		LocalFilesListFragment fragment = LocalFilesListFragment.newInstance(file.getPath(), file.getPath());
		((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction().addToBackStack("local_files")
				.replace(R.id.fragmentContainer, fragment, MainActivity.FRAGMENT_ACTIVE_FRAGMENT).commit();
	}

	@Override
	protected void onDirectorySelected(io.github.elbevex.hexagon2.files.File file)
	{
		// Passes the current root on so the new instance can still shorten its path; root must be
		// non-null here.
		LocalFilesListFragment fragment = LocalFilesListFragment.newInstance(file.getPath(), root.getPath());
		((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction().addToBackStack("local_files")
				.replace(R.id.fragmentContainer, fragment, MainActivity.FRAGMENT_ACTIVE_FRAGMENT).commit();
	}

	@Override
	protected void getQueueItemFromFile(io.github.elbevex.hexagon2.files.File file,
										Action1<MediaSessionCompat.QueueItem> subscriber)
	{
		// The file must be a LocalFile. Retrieval runs on a new thread, and results return on the
		// main looper, where the callbacks show toasts and call MediaCastHelper.
		LocalMediaQueueItemRetriever.create((LocalFile) file).subscribeOn(Schedulers.newThread())
				.observeOn(HandlerScheduler.from(new Handler(Looper.getMainLooper())))
				.subscribe(subscriber);
	}

	@Override
	public void getMediaItemsFromFile(io.github.elbevex.hexagon2.files.File file,
									  Observer<? super MediaSessionCompat.QueueItem> subscriber)
	{
		LocalMediaQueueItemRetriever.create((LocalFile) file).subscribeOn(Schedulers.newThread())
				.observeOn(HandlerScheduler.from(new Handler(Looper.getMainLooper())))
				.subscribe(subscriber);
	}

	/**
	 * Loads a MediaItem for the file asynchronously. A null result shows the unsupported-format
	 * toast, and a non-null item whose MIME type is neither video nor audio gets no action.
	 */
	@Override
	protected void onPlayFile(final io.github.elbevex.hexagon2.files.File file)
	{
		MediaItemLoader loader = new MediaItemLoader(file, getContext());
		// The file's hash code serves as the listener id.
		loader.registerListener(file.hashCode(),
				new android.content.Loader.OnLoadCompleteListener<MediaBrowserCompat.MediaItem>()
		{
			@Override
			public void onLoadComplete(android.content.Loader<MediaBrowserCompat.MediaItem> loader,
									   @Nullable MediaBrowserCompat.MediaItem data)
			{
				if (data != null)
				{
					if (file.getMimeType().startsWith("video"))
					{
						MediaPlaybackHelper.loadVideo(getContext(), data);
					}
					else if (file.getMimeType().startsWith("audio"))
					{
						MediaPlaybackHelper.loadAudio(getContext(), data);
					}
				}
				else
				{
					Toast.makeText(getContext(), R.string.error_format_not_supported, Toast.LENGTH_SHORT).show();
				}

				// Unregisters after the first result, so each listener handles exactly one load.
				loader.unregisterListener(this);
			}
		});
		loader.startLoading();
	}

	public String getPath()
	{
		return path;
	}
}
