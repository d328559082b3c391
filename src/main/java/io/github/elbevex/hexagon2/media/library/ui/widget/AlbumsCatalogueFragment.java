/*
 * Shows the music albums in a grid. The list comes from a media browser subscription whose
 * children are passed to the base list fragment, and the subscription is dropped on detach. Each
 * cell is bound to one album item. Tapping a cell opens PlaylistActivity with the album's tracks
 * from AlbumsProvider, while its popup menu queues those tracks for playback in order or shuffled.
 * The album ID is taken from the last path segment of the media URI, the same key AlbumsProvider
 * uses when it stores albums.
 */
package io.github.elbevex.hexagon2.media.library.ui.widget;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import io.github.elbevex.hexagon2.PlaylistActivity;
import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ViewAlbumItemBinding;
import io.github.elbevex.hexagon2.media.MediaPlaybackHelper;
import io.github.elbevex.hexagon2.media.library.Playlist;
import io.github.elbevex.hexagon2.media.library.providers.AlbumsProvider;
import io.github.elbevex.logging.Logger;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

import java.util.List;

public class AlbumsCatalogueFragment extends MediaListFragment {
    private static final String TAG = "AlbumsCatalogue";

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // The integer resource is used as the grid's span count, and the same value sizes each
        // cell below.
        return new GridLayoutManager(getMediaPlaybackActivity(), getResources().getInteger(R.integer.music_library_albums_num_rows));
    }

    @Override
    protected MediaItemsListAdapter getAdapter(List<MediaBrowserCompat.MediaItem> mediaItems) {
        return new MediaItemsListAdapter(mediaItems) {
            @Override
            public MediaItemViewHolder createMediaItemViewHolder(ViewGroup parent) {
                return new AlbumItemViewHolder(parent);
            }
        };
    }

    @Override
    public Drawable getEmptyViewImageResource() {
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_album_white_24dp);
    }

    @Override
    public String getEmptyViewTextResource() {
        return getString(R.string.media_browser_music_playlists_no_albums_available);
    }

    @Override
    protected void onLoadItems() {
        Logger.getLogger().logDebug(TAG, "onLoadItems: ");
        MediaBrowserCompat mediaBrowser = getSupportMediaBrowser();
        // Children arrive asynchronously in the callback and are handed to onMediaItemsLoaded,
        // which fills the list.
        mediaBrowser.subscribe(MediaPlaybackService.PARENT_ID_MUSIC_ALBUMS, new MediaBrowserCompat.SubscriptionCallback() {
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
        // The browser is checked before unsubscribing because the getter can return null at this
        // point.
        if (getSupportMediaBrowser() != null) {
            getSupportMediaBrowser().unsubscribe(MediaPlaybackService.PARENT_ID_MUSIC_ALBUMS);
        }
    }

    /**
     * Album cells react to no playback state changes.
     */
    @Override
    public void onStateChanged(MediaItemViewHolder playing) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static class AlbumItemViewHolder extends MediaItemViewHolder
            implements View.OnClickListener{
        private static final String TAG = "AlbumItemViewHolder";
        ViewAlbumItemBinding binding;
        public AlbumItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_album_item, parent, false));
            itemView.setOnClickListener(this);
            // The binding holds the album item set in setMediaItem, and both click handlers read
            // it back from there.
            binding = DataBindingUtil.bind(itemView);
            binding.popupMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    popup.inflate(R.menu.menu_album_view);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Reads the album from the binding at click time, so a recycled cell
                            // acts on the album it currently shows.
                            String albumId = binding.getPlaylist().getDescription().getMediaUri().getLastPathSegment();
                            Playlist playlist = new Playlist(binding.getPlaylist(), AlbumsProvider.getInstance().getAudioTracks(albumId));
                            // The track list becomes an array because loadQueue takes an array
                            // here.
                            MediaBrowserCompat.MediaItem[] mediaItems = playlist.tracks.toArray(new MediaBrowserCompat.MediaItem[playlist.tracks.size()]);
                            switch (item.getItemId()) {
                                case R.id.play_now:
                                    // Queues the album from its first track, with shuffle off.
                                    MediaPlaybackHelper.loadQueue(mediaItems, 0, false);
                                    break;
                                case R.id.shuffle:
                                    // Uses the same start index of 0, with shuffle on.
                                    MediaPlaybackHelper.loadQueue(mediaItems, 0, true);
                                    break;
                                default:
                                    break;
                            }
                            // Returns true for every menu item, including unmatched ones, so the
                            // click counts as handled.
                            return true;
                        }
                    });
                    popup.show();
                }
            });
            // Square album art sized to fill one grid column
            int numRows = itemView.getResources().getInteger(R.integer.music_library_albums_num_rows);
            int screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams params = binding.mediaItemIcon.getLayoutParams();
            // Integer division rounds down, so a 1080-pixel-wide screen with a resource value of 3
            // gives a square 360 pixels on each side.
            params.height = screenWidth/numRows;
            params.width = params.height;
            binding.mediaItemIcon.setLayoutParams(params);
            // Asks for a redraw after the icon's size changes.
            binding.mediaItemIcon.invalidate();
        }

        @Override
        public void setMediaItem(MediaBrowserCompat.MediaItem mediaItem) {
            super.setMediaItem(mediaItem);
            binding.setPlaylist(mediaItem);
            // Picasso shows the placeholder while the album art at the icon URI loads, and keeps
            // it when the URI is null.
            Picasso.with(itemView.getContext())
                    .load(mediaItem.getDescription().getIconUri())
                    .placeholder(ContextCompat.getDrawable(itemView.getContext(), R.drawable.album_art_placeholder1))
                    .into(binding.mediaItemIcon);
        }

        @Override
        public void onClick(View v) {
            // Builds the album's playlist from AlbumsProvider and passes it to PlaylistActivity as
            // an intent extra.
            String albumId = binding.getPlaylist().getDescription().getMediaUri().getLastPathSegment();
            Playlist playlist = new Playlist(binding.getPlaylist(), AlbumsProvider.getInstance().getAudioTracks(albumId));
            Intent intent = new Intent(itemView.getContext(), PlaylistActivity.class);
            intent.putExtra(PlaylistActivity.EXTRA_PLAYLIST, playlist);
            itemView.getContext().startActivity(intent);
        }
    }
}
