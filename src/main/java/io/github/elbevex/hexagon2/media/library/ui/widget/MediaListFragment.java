/*
 * Base for the media list tabs. On view creation it sets up the list with the subclass's layout
 * manager and adapter, then gets a connected media browser from the activity's shared loader. When
 * the browser arrives, it builds a media controller from the browser's session token, registers a
 * metadata callback and calls loadMediaItems. That runs the subclass's onLoadItems, whose results
 * come back through onMediaItemsLoaded and refill the list the adapter reads. Metadata changes and
 * row binds both lead to onStateChanged, which moves a single playing mark to the row whose id
 * matches the current track.
 */
package io.github.elbevex.hexagon2.media.library.ui.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.FragmentMediaItemsListBinding;
import io.github.elbevex.hexagon2.media.MediaPlaybackActivity;
import io.github.elbevex.hexagon2.media.MediaPlaybackHelper;
import io.github.elbevex.hexagon2.media.library.LoaderTags;
import io.github.elbevex.hexagon2.media.library.loaders.MediaBrowserLoader;
import io.github.elbevex.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaListFragment extends Fragment implements OnMediaItemSelectedListener
{
    private static final String TAG = "MediaListFragment";

    private FragmentMediaItemsListBinding binding;
    private MediaPlaybackActivity activity;
    private MediaBrowserCompat mediaBrowser;
    private MediaControllerCompat mediaController;
    private MediaControllerCompat.Callback mediaControllerCallback;
    /**
     * The row last marked as playing, kept so its mark can be cleared when another row takes over.
     */
    private MediaItemViewHolder currentMediaItemViewHolder;
    /**
     * Created once and passed to the adapter by reference. onMediaItemsLoaded refills it in place,
     * so the adapter always reads the same list.
     */
    private List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a MediaPlaybackActivity.
        activity = (MediaPlaybackActivity) context;
    }

    public MediaPlaybackActivity getMediaPlaybackActivity()
    {
        return activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_media_items_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // binding stays null until here; onMetadataChanged and onMediaItemsLoaded rely on it.
        binding = DataBindingUtil.bind(view);
        String emptyText = getEmptyViewTextResource();
        Drawable emptyDrawable = getEmptyViewImageResource();

        // A null from the subclass keeps the text or icon the layout already has.
        if (emptyText != null) binding.emptyViewText.setText(emptyText);
        if (emptyDrawable != null) binding.emptyViewIcon.setImageDrawable(emptyDrawable);

        RecyclerView recyclerView = binding.mediaItemsListView;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        MediaItemsListAdapter adapter = getAdapter(getMediaItems());
        // Set before setAdapter so that the first holders created get this fragment as their
        // listener.
        adapter.setOnMediaItemSelectedListener(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Started last so the list and adapter already exist when items arrive.
        prepareMediaBrowser();
    }

    public void prepareMediaBrowser()
    {
        Logger.getLogger().logDebug(TAG, "prepareMediaBrowser: ");
        // With permission denied nothing is loaded. The empty view's visibility is set only in
        // onMediaItemsLoaded, so it is not touched here.
        if ((ContextCompat.checkSelfPermission(getMediaPlaybackActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_DENIED)
        {
            Logger.getLogger().logError(TAG, "onViewCreated: Read access to external storage is denied");
        }
        else
        {
            // Uses the activity's LoaderManager, with the same id MusicCatalogueFragment uses. If a
            // loader with this id already exists, it is reused instead of a new one being created.
            getMediaPlaybackActivity().getSupportLoaderManager().initLoader(LoaderTags.MEDIA_BROWSER_LOADER, null, new LoaderManager.LoaderCallbacks<MediaBrowserCompat>()
            {
                @Override
                public Loader<MediaBrowserCompat> onCreateLoader(int id, Bundle args)
                {
                    return new MediaBrowserLoader(getMediaPlaybackActivity().getApplicationContext());
                }

                @Override
                public void onLoadFinished(Loader<MediaBrowserCompat> loader, MediaBrowserCompat data)
                {
                    Logger.getLogger().logDebug(TAG, "onLoadFinished: Media Browser ready");
                    // A browser kept from an earlier delivery is reused and the new data is
                    // ignored. In either case the controller is rebuilt.
                    if (getSupportMediaBrowser() != null)
                    {
                        onMediaBrowserReady();
                    }
                    else
                    {
                        mediaBrowser = data;
                        onMediaBrowserReady();
                    }
                }

                @Override
                public void onLoaderReset(Loader<MediaBrowserCompat> loader)
                {
                    Logger.getLogger().logDebug(TAG, "onLoaderReset: ");
                }
            });
        }
    }

    private void onMediaBrowserReady()
    {
        try
        {
            // getSessionToken needs a connected browser. A RemoteException is only printed, so the
            // controller stays as it was and nothing is loaded. A controller built before for a
            // redelivered browser stops calling back.
            if (mediaController != null)
                mediaController.unregisterCallback(getSupportMediaControllerCallback());
            mediaController = new MediaControllerCompat(getMediaPlaybackActivity(), getSupportMediaBrowser().getSessionToken());
            mediaController.registerCallback(getSupportMediaControllerCallback());
            loadMediaItems();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    private MediaControllerCompat.Callback getSupportMediaControllerCallback()
    {
        // Created once and reused, so the unregister calls in onMediaBrowserReady and onDetach
        // remove the same instance that was registered.
        if (mediaControllerCallback == null)
            mediaControllerCallback = new MediaControllerCompat.Callback()
            {
                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata)
                {
                    super.onMetadataChanged(metadata);
                    MediaListFragment.this.onMetadataChanged(metadata);
                }
            };
        return mediaControllerCallback;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Both checks are needed because detach can come before any browser was delivered.
        if ((getSupportMediaController() != null) && (mediaControllerCallback != null))
            getSupportMediaController().unregisterCallback(mediaControllerCallback);
    }

    private void onMetadataChanged(MediaMetadataCompat metadata)
    {
        String mediaId;
        mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);

        // Finds the row by stable id, the media id's hashCode, which matches
        // MediaItemsListAdapter.getItemId. A row that is off screen gives null and is refreshed
        // later when it is bound.
        MediaItemViewHolder holder = (MediaItemViewHolder) binding.mediaItemsListView.findViewHolderForItemId(mediaId.hashCode());
        if (holder != null)
            holder.onStateChanged();
    }

    /**
     * Returning null keeps the empty view's layout text; the same holds for the icon below.
     */
    public abstract @StringRes String getEmptyViewTextResource();
    public abstract @StringRes Drawable getEmptyViewImageResource();
    protected abstract RecyclerView.LayoutManager getLayoutManager();
    protected abstract MediaItemsListAdapter getAdapter(List<MediaBrowserCompat.MediaItem> mediaItems);
    /**
     * Called by loadMediaItems only once a browser is set. Implementations fetch the items and
     * report them through onMediaItemsLoaded.
     */
    protected abstract void onLoadItems();

    public MediaBrowserCompat getSupportMediaBrowser()
    {
        return mediaBrowser;
    }

    public MediaControllerCompat getSupportMediaController()
    {
        return mediaController;
    }

    public void loadMediaItems()
    {
        Logger.getLogger().logDebug(TAG, "loadMediaItems: ");
        // Without a browser, the loader is started instead, and its delivery leads back here
        // through onMediaBrowserReady.
        if (getSupportMediaBrowser() == null)
        {
            Logger.getLogger().logDebug(TAG, "loadMediaItems: MediaBrowser is null. Preparing MediaBrowser");
            prepareMediaBrowser();
        }
        else
            onLoadItems();
    }

    public void onMediaItemsLoaded(List<MediaBrowserCompat.MediaItem> mediaItems)
    {
        Logger.getLogger().logDebug(TAG, "onMediaItemsLoaded: ");
        this.mediaItems.clear();
        this.mediaItems.addAll(mediaItems);
        // The adapter is the one set in onViewCreated, and it reads this same refilled list.
        binding.mediaItemsListView.getAdapter().notifyDataSetChanged();
        // An empty result, such as a subscription with no children, shows the empty view; any
        // items hide it.
        binding.emptyView.setVisibility(mediaItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public List<MediaBrowserCompat.MediaItem> getMediaItems()
    {
        return mediaItems;
    }

    public void shuffle()
    {
        // Copied first, so the queue is built from a snapshot that later refills cannot change.
        ArrayList<MediaBrowserCompat.MediaItem> tracks = new ArrayList<>(getMediaItems());

        ArrayList<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();
        for (MediaBrowserCompat.MediaItem track : tracks)
        {
            // Queue ids use the same media id hash as the adapter's item ids.
            MediaSessionCompat.QueueItem queueItem = new MediaSessionCompat.QueueItem(track.getDescription(), track.getMediaId().hashCode());
            queueItems.add(queueItem);
        }
        MediaPlaybackHelper.loadQueue(queueItems, 0, true);
    }

    @Override
    public void onMediaItemSelected(MediaBrowserCompat.MediaItem mediaItem)
    {

    }

    @Override
    public void onStateChanged(MediaItemViewHolder holder)
    {
        // With no current metadata, the row hides its playing mark.
        if (getSupportMediaController().getMetadata() != null)
        {
            String mediaId = getSupportMediaController().getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            // holder.getItemId returns the adapter's stable id, so a match means this row holds
            // the current track. For example, a playing id "a" hashes to 97, and only the row
            // bound to "a" has item id 97.
            if (mediaId.hashCode() == holder.getItemId())
            {
                if (currentMediaItemViewHolder != null)
                    if (currentMediaItemViewHolder != holder) currentMediaItemViewHolder.itemView.findViewById(R.id.playing).setVisibility(View.GONE);

                holder.itemView.findViewById(R.id.playing).setVisibility(View.VISIBLE);
                currentMediaItemViewHolder = holder;
            }
            else
                holder.itemView.findViewById(R.id.playing).setVisibility(View.GONE);
        }
        else
            holder.itemView.findViewById(R.id.playing).setVisibility(View.GONE);
    }
}
