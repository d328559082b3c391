/*
 * Shows a list of File entries in a RecyclerView and routes taps and long presses to playback,
 * navigation or casting. onViewCreated first lets the subclass bind its layout, then puts a
 * FileListAdapter over the fragment's files list with this fragment as the callbacks, and finally
 * asks the subclass to load. The subclass hands results back through onFilesLoaded, which refills
 * that same list in place. Each FileViewHolder sends a tap to onFileSelected and a long press to a
 * dialog whose choices call onCastFile or onAddFileToCastQueue. Casting a whole directory requires
 * an owned in-app product; otherwise it opens a purchase dialog and retries once that product is
 * bought.
 */
package io.github.elbevex.hexagon2.files.ui;

import android.content.DialogInterface;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.cast.MediaCastHelper;
import io.github.elbevex.hexagon2.databinding.ViewFileBinding;
import io.github.elbevex.hexagon2.files.File;
import io.github.elbevex.hexagon2.files.FileListCallbacks;
import io.github.elbevex.hexagon2.iab.BuyProDialogFragment;
import io.github.elbevex.iab3.InAppBillingCallbacksImpl;
import io.github.elbevex.iab3.InAppBillingManager;
import io.github.elbevex.iab3.Purchase;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.functions.Action1;

public abstract class FileListFragment extends Fragment implements FileListCallbacks
{
	/**
	 * Backing list shared with the adapter by reference; onFilesLoaded changes its contents
	 * instead of replacing it, so the adapter always reads the current entries.
	 */
	private ArrayList<File> files = new ArrayList<>();

	/**
	 * Adapter over the list it is given, without copying it, so changes to the fragment's list
	 * show after a notify call. The callbacks must be set before the RecyclerView creates its
	 * first holder, because onCreateViewHolder passes the current value into each new holder.
	 */
	private static class FileListAdapter extends RecyclerView.Adapter<FileViewHolder>
	{
		private List<File> files;
		private FileListCallbacks fileListCallbacks;

		private FileListAdapter(List<File> files)
		{
			this.files = files;
		}

		@Override
		public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			FileViewHolder fileViewHolder = new FileViewHolder(parent);
			// Holders receive the callbacks only when they are created, so setting new callbacks
			// on the adapter later does not reach holders that already exist.
			fileViewHolder.setFileListCallbacks(fileListCallbacks);

			return fileViewHolder;
		}

		@Override
		public void onBindViewHolder(FileViewHolder holder, int position)
		{
			holder.setFile(files.get(position));
		}

		@Override
		public int getItemCount()
		{
			return files.size();
		}

		public void setFileListCallbacks(FileListCallbacks fileListCallbacks)
		{
			this.fileListCallbacks = fileListCallbacks;
		}
	}

	/**
	 * Row for one File, with the whole row as the touch target: a tap selects the file and a long
	 * press offers cast actions.
	 */
	public static class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
			View.OnLongClickListener
	{
		private final static String TAG = "FileViewHolder";

		private ViewFileBinding binding;
		private File file;
		private FileListCallbacks fileListCallbacks;

		public FileViewHolder(ViewGroup parent)
		{
			super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_file, parent, false));
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
			// Attaches the generated binding to the inflated row so that setFile can push the File
			// into the layout.
			binding = DataBindingUtil.bind(itemView);
		}

		public File getFile()
		{
			return file;
		}

		/**
		 * Runs on every bind, so a recycled holder updates both the file its click handlers use
		 * and the data the layout shows.
		 */
		public void setFile(File file)
		{
			this.file = file;
			binding.setFile(file);
		}

		/**
		 * Binding adapter for the app:type attribute that picks an icon from a MIME type. The
		 * checks run in order: null gives the generic file icon, the exact string inode/directory
		 * gives a folder, then the prefixes audio, video and image. Anything else, such as
		 * application/pdf, falls back to the generic icon. Because these are prefix matches,
		 * audio/mpeg and video/mp4 both land in their branches.
		 */
		@BindingAdapter("app:type")
		public static void setIcon(final ImageView imageView, final String mimeType)
		{
			final int vectorDrawableRes;

			if (mimeType == null)
			{
				vectorDrawableRes = R.drawable.ic_insert_drive_file_black_24dp;
			}
			else if (mimeType.equals("inode/directory"))
			{
				vectorDrawableRes = R.drawable.ic_folder_black_24dp;
			}
			else if (mimeType.startsWith("audio"))
			{
				vectorDrawableRes = R.drawable.ic_music_note_black_24dp;
			}
			else if (mimeType.startsWith("video"))
			{
				vectorDrawableRes = R.drawable.ic_movie_black_24dp;
			}
			else if (mimeType.startsWith("image"))
			{
				vectorDrawableRes = R.drawable.ic_photo_black_24dp;
			}
			else
			{
				vectorDrawableRes = R.drawable.ic_insert_drive_file_black_24dp;
			}

			imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), vectorDrawableRes));
		}

		@Override
		public void onClick(View v)
		{
			// Uses the callbacks handed in at creation and the file from the most recent bind.
			fileListCallbacks.onFileSelected(file);
		}

		public void setFileListCallbacks(FileListCallbacks fileListCallbacks)
		{
			this.fileListCallbacks = fileListCallbacks;
		}

		/**
		 * Offers the cast actions only while a cast device name is known; otherwise it shows a
		 * message with a single OK button. Returning true consumes the long press, so onClick does
		 * not also fire.
		 */
		@Override
		public boolean onLongClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());

			if (VideoCastManager.getInstance().getDeviceName() != null)
			{
				builder.setItems(itemView.getContext().getResources().getStringArray(R.array.file_long_click_dialog),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// which is the index into the string array resource: 0 casts the
								// file immediately, 1 appends it to the cast queue, and any other
								// index does nothing.
								switch (which)
								{
									case 0:
										fileListCallbacks.onCastFile(file);
										break;
									case 1:
										fileListCallbacks.onAddFileToCastQueue(file);
										break;
								}
							}
						});

				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
			}
			else
			{
				builder.setMessage(R.string.error_not_connected_to_cast_device);
				builder.setPositiveButton(R.string.ccl_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
			}

			builder.create().show();
			return true;
		}
	}

	/**
	 * The order of steps matters. The subclass must create its views in onViewCreated(View) before
	 * getRecyclerView is called. The adapter must also be attached before onLoadFiles, so that
	 * results delivered through onFilesLoaded have an adapter to notify.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		onViewCreated(view);

		RecyclerView recyclerView = getRecyclerView();

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		FileListAdapter adapter = new FileListAdapter(files);
		adapter.setFileListCallbacks(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		onLoadFiles();
	}

	/**
	 * Replaces the contents of the shared list, not the reference, and then has the adapter redraw
	 * every row. The view must exist, because getRecyclerView is used to reach the adapter.
	 */
	public void onFilesLoaded(List<File> files)
	{
		this.files.clear();
		this.files.addAll(files);
		getRecyclerView().getAdapter().notifyDataSetChanged();
	}

	/**
	 * Hook for the subclass to bind its layout; it runs before the RecyclerView is fetched.
	 */
	protected abstract void onViewCreated(View view);

	public abstract RecyclerView getRecyclerView();

	public abstract void onLoadFiles();

	protected abstract void onDirectorySelected(File file);

	protected abstract void onPlayFile(File file);

	/**
	 * Dispatch order: a null file is only logged, an entry with id 0 goes to onGoBack, a directory
	 * is opened, and anything else is played.
	 */
	@Override
	public void onFileSelected(File file)
	{
		if (file == null)
		{
			Crashlytics.log(Log.ERROR, "FileListFragment:90", "File should never be null");
		}
		else if (file.getId() == 0)
		{
			onGoBack(file);
		}
		else if (file.isDirectory())
		{
			onDirectorySelected(file);
		}
		else
		{
			onPlayFile(file);
		}
	}

	/**
	 * Default go-back passes the press to the hosting activity's back handling; the context must
	 * be an AppCompatActivity.
	 */
	public void onGoBack(File file)
	{
		((AppCompatActivity) getContext()).onBackPressed();
	}

	/**
	 * Resolves one file to a single queue item and passes it to the action, whereas the variant
	 * below streams several items to an observer.
	 */
	protected abstract void getQueueItemFromFile(File file, Action1<MediaSessionCompat.QueueItem> subscriber);

	public abstract void getMediaItemsFromFile(File file, Observer<? super MediaSessionCompat.QueueItem> subscriber);

	/**
	 * A directory requires the owned product. With it, the items from getMediaItemsFromFile are
	 * collected and the whole queue is cast from index 0 once the stream completes. Without it, a
	 * purchase listener is registered before the buy dialog is shown, and a matching purchase
	 * repeats this call with the same folder. A single file is cast only when its MIME type starts
	 * with audio or video.
	 */
	@Override
	public void onCastFile(final File folder)
	{
		if (folder.isDirectory())
		{
			if (InAppBillingManager.getInstance().getOwnedProducts().contains("cvp_adfree"))
			{
				// Filled by onNext and read in onCompleted, so it holds the full set only once
				// completion fires; an empty result shows a toast instead of casting.
				final ArrayList<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
				getMediaItemsFromFile(folder, new Subscriber<MediaSessionCompat.QueueItem>()
                {
					@Override
					public void onCompleted()
					{
						if (queue.isEmpty())
						{
							Toast.makeText(getContext(), R.string.no_files_to_cast, Toast.LENGTH_SHORT).show();
						}
						else
						{
							MediaCastHelper.castQueue(queue, 0);
						}
					}

					@Override
					public void onError(Throwable e)
					{
						Toast.makeText(getContext(), R.string.unknown_issue, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(MediaSessionCompat.QueueItem queueItem)
					{
						queue.add(queueItem);
					}
				});
			}
			else
			{
				// The listener removes itself after the first purchase event for any product, so a
				// purchase of a different product also ends the retry.
				InAppBillingManager.getInstance().addInAppBillingCallbacks(new InAppBillingCallbacksImpl()
				{
					@Override
					public void onItemPurchased(Purchase purchase)
					{
						super.onItemPurchased(purchase);

						if (purchase.productId.equals("cvp_adfree"))
						{
							onCastFile(folder);
						}

						InAppBillingManager.getInstance().removeInAppBillingCallbacks(this);
					}
				});
				BuyProDialogFragment.show((AppCompatActivity) getContext());
			}
		}
		else
		{
			// getMimeType is dereferenced directly, so a file that reaches this branch must have a
			// non-null MIME type.
			if (folder.getMimeType().startsWith("audio") || folder.getMimeType().startsWith("video"))
			{
				getQueueItemFromFile(folder, new Action1<MediaSessionCompat.QueueItem>()
                {
					@Override
					public void call(MediaSessionCompat.QueueItem queueItem)
					{
						MediaCastHelper.loadMedia(queueItem.getDescription().getMediaUri(),
								queueItem.getDescription().getExtras());
					}
				});
			}
			else
			{
				Toast.makeText(getContext(), R.string.error_format_not_supported, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Works like onCastFile but appends to the existing cast queue instead of starting a new one.
	 * A directory's items are appended as one list after the stream completes; a single audio or
	 * video file is appended by its media URI and extras.
	 */
	@Override
	public void onAddFileToCastQueue(final File file)
	{
		if (file.isDirectory())
		{
			if (InAppBillingManager.getInstance().getOwnedProducts().contains("cvp_adfree"))
			{
				final List<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();
				getMediaItemsFromFile(file, new Subscriber<MediaSessionCompat.QueueItem>()
                {
					@Override
					public void onCompleted()
					{
						if (queueItems.isEmpty())
						{
							Toast.makeText(getContext(), R.string.no_files_to_cast, Toast.LENGTH_SHORT).show();
						}
						else
						{
							MediaCastHelper.appendToQueue(queueItems);
						}
					}

					@Override
					public void onError(Throwable e)
					{
						Toast.makeText(getContext(), R.string.unknown_issue, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(MediaSessionCompat.QueueItem mediaItem)
					{
						queueItems.add(mediaItem);
					}
				});
			}
			else
			{
				// Same one-shot purchase retry as in onCastFile, calling this method again with
				// the same file.
				InAppBillingManager.getInstance().addInAppBillingCallbacks(new InAppBillingCallbacksImpl()
				{
					@Override
					public void onItemPurchased(Purchase purchase)
					{
						super.onItemPurchased(purchase);

						if (purchase.productId.equals("cvp_adfree"))
						{
							onAddFileToCastQueue(file);
						}

						InAppBillingManager.getInstance().removeInAppBillingCallbacks(this);
					}
				});
				BuyProDialogFragment.show((AppCompatActivity) getContext());
			}
		}
		else
		{
			if (file.getMimeType().startsWith("audio") || file.getMimeType().startsWith("video"))
			{
				getQueueItemFromFile(file, new Action1<MediaSessionCompat.QueueItem>()
                {
					@Override
					public void call(MediaSessionCompat.QueueItem queueItem)
					{
						MediaCastHelper.appendToQueue(queueItem.getDescription().getMediaUri(),
								queueItem.getDescription().getExtras());
					}
				});
			}
			else
			{
				Toast.makeText(getContext(), R.string.error_format_not_supported, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
