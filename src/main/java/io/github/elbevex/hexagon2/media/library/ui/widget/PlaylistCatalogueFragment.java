/*
 * Shows the albums that the media browser service publishes under PARENT_ID_MUSIC_ALBUMS as a
 * single-column list of playlist rows. onLoadItems subscribes to that parent and passes each
 * delivered child list to the inherited onMediaItemsLoaded, and onDetach drops the subscription.
 * Selecting an item turns every loaded item into a queue entry and hands that queue to
 * MediaPlaybackHelper along with the selected item's position. Tapping a row's view opens
 * PlaylistActivity with that album's tracks.
 */
package io.github.elbevex.hexagon2.media.library.ui.widget;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.elbevex.hexagon2.PlaylistActivity;
import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ViewPlaylistBinding;
import io.github.elbevex.hexagon2.media.MediaPlaybackHelper;
import io.github.elbevex.hexagon2.media.library.Playlist;
import io.github.elbevex.hexagon2.media.library.providers.AlbumsProvider;
import io.github.elbevex.logging.Logger;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

import java.util.ArrayList;
import java.util.List;

public class PlaylistCatalogueFragment extends MediaListFragment {
    private static final String TAG = "PlaylistCatalogue";
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Gives a single vertical column, with the base class's playback activity as the context.
        return new LinearLayoutManager(getMediaPlaybackActivity());
    }

    @Override
    protected MediaItemsListAdapter getAdapter(List<MediaBrowserCompat.MediaItem> mediaItems) {
        // Anonymous adapter whose only change is to create PlaylistItemViewHolder rows, so binding
        // and row clicks are handled in that holder.
        return new MediaItemsListAdapter(mediaItems) {
            @Override
            public MediaItemViewHolder createMediaItemViewHolder(ViewGroup parent) {
                return new PlaylistItemViewHolder(parent);
            }
        };
    }

    @Override
    public Drawable getEmptyViewImageResource() {
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_queue_music_black_24dp);
    }

    @Override
    public String getEmptyViewTextResource() {
        return getString(R.string.media_browser_music_playlists_no_playlists);
    }

    /**
     * Does nothing, so rows in this list never react to playback state changes.
     */
    @Override
    public void onStateChanged(MediaItemViewHolder playing) {

    }

    @Override
    public void onMediaItemSelected(MediaBrowserCompat.MediaItem mediaItem) {
        super.onMediaItemSelected(mediaItem);
        try {
            new MediaControllerCompat(getContext(), getSupportMediaBrowser().getSessionToken());
            // The queue is built from the whole loaded list, not only the selected item, and keeps
            // the same order as getMediaItems().
            List<MediaBrowserCompat.MediaItem> mediaItems = getMediaItems();
            ArrayList<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();
            for(MediaBrowserCompat.MediaItem item : mediaItems) {
                // Queue ids come from the media id's hashCode, so the same media id always yields
                // the same queue id.
                MediaSessionCompat.QueueItem queueItem = new MediaSessionCompat.QueueItem(item.getDescription(), item.getMediaId().hashCode());
                queueItems.add(queueItem);
            }
            // The starting position is the selected item's index in that same list; List.indexOf
            // returns -1 if the item is not present.
            MediaPlaybackHelper.loadQueue(queueItems, mediaItems.indexOf(mediaItem), false);

            
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadItems() {
        Logger.getLogger().logDebug(TAG, "onLoadItems: ");
        MediaBrowserCompat mediaBrowser = getSupportMediaBrowser();
        // Subscribes to the album parent and forwards every delivered child list to
        // onMediaItemsLoaded.
        mediaBrowser.subscribe(MediaPlaybackService.PARENT_ID_MUSIC_ALBUMS, new MediaBrowserCompat.SubscriptionCallback(){
            @Override
            public void onChildrenLoaded(@NonNull String parentId, List<MediaBrowserCompat.MediaItem> children) {
                super.onChildrenLoaded(parentId, children);
                onMediaItemsLoaded(children);
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unsubscribes only when the inherited accessor returns a browser, using the same parent
        // id that onLoadItems subscribed to.
        if(getSupportMediaBrowser() != null) {
            getSupportMediaBrowser().unsubscribe(MediaPlaybackService.PARENT_ID_MUSIC_ALBUMS);
        }
    }

    /**
     * Row for one album; the MediaItem stored in the data binding is what onClick later reads
     * back.
     */
    public static class PlaylistItemViewHolder extends MediaItemViewHolder implements View.OnClickListener {
        ViewPlaylistBinding binding;
        private static final String TAG = "AlbumItemViewHolder";

        public PlaylistItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_playlist, parent, false));
            itemView.setOnClickListener(this);
            // The binding is the only place the item is kept, so onClick relies on setMediaItem
            // having run before any tap.
            binding = DataBindingUtil.bind(itemView);


        }

        @Override
        public void setMediaItem(MediaBrowserCompat.MediaItem mediaItem) {
            super.setMediaItem(mediaItem);
            binding.setPlaylist(mediaItem);
        }

        @Override
        public void onClick(View v) {
            // The album id is the media id with the text PARENT_ID_MUSIC_ALBUMS plus a slash
            // removed; for example, that prefix followed by 42 gives 42. String.replace removes
            // every occurrence, not only a leading one.
            String albumId = binding.getPlaylist().getMediaId().replace(MediaPlaybackService.PARENT_ID_MUSIC_ALBUMS + "/", "");
            // Tracks are fetched from the AlbumsProvider singleton at click time, on the main
            // thread, and bundled with the album's MediaItem.
            Playlist playlist = new Playlist(binding.getPlaylist(), AlbumsProvider.getInstance().getAudioTracks(albumId));

            Intent intent = new Intent(itemView.getContext(), PlaylistActivity.class);
            // Passing Playlist as an extra requires it to be Parcelable or Serializable;
            // PlaylistActivity reads it back under EXTRA_PLAYLIST.
            intent.putExtra(PlaylistActivity.EXTRA_PLAYLIST, playlist);
            itemView.getContext().startActivity(intent);
        }
    }


}
