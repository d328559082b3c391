/*
 * Screen that lists every music track. The outer fragment inflates its layout and places a nested
 * TrackListFragment in the fragment container, tagged with its simple class name. The shuffle-all
 * button finds that child by the same tag and calls shuffle on it. TrackListFragment subscribes to
 * the all-music parent ID and shows one numbered row per track. Selecting a row replaces the play
 * queue with every loaded track, starting at the chosen one.
 */
package io.github.elbevex.hexagon2.media.library.ui.widget;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ViewTrackItemBinding;
import io.github.elbevex.hexagon2.media.MediaPlaybackHelper;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

import java.util.ArrayList;
import java.util.List;

public class AllTrackListFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_tracks, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.shuffle_all_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must match the one used in the transaction below, or the lookup does not
                // find the child fragment.
                TrackListFragment trackListFragment = (TrackListFragment) getChildFragmentManager().findFragmentByTag(TrackListFragment.class.getSimpleName());
                trackListFragment.shuffle();
            }
        });
        // replace clears whatever fragment the container already holds, so calling this again does
        // not stack copies.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new TrackListFragment(), TrackListFragment.class.getSimpleName())
                .commit();
    }

    public static class TrackItemViewHolder extends MediaItemViewHolder
            implements View.OnClickListener {
        ViewTrackItemBinding binding;

        public TrackItemViewHolder(ViewGroup viewParent) {
            super(LayoutInflater.from(viewParent.getContext()).inflate(R.layout.view_track_item, viewParent, false));
            itemView.setOnClickListener(this);
            binding = DataBindingUtil.bind(itemView);
            binding.popupMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    popup.inflate(R.menu.menu_track_view);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.play_now:
                                    // Play now follows the same path as tapping the row.
                                    onSelected();
                                    break;
                                case R.id.add_to_queue:
                                    // Adds only this row's track to the queue and leaves current
                                    // playback as it is.
                                    MediaPlaybackHelper.addToQueue(binding.getTrack());
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        }

        @Override
        public void setMediaItem(MediaBrowserCompat.MediaItem mediaItem) {
            super.setMediaItem(mediaItem);
            binding.setTrack(mediaItem);
            // Shows the adapter position plus one, so the first row reads 1.
            binding.mediaIndex.setText(String.valueOf(getAdapterPosition() + 1));
        }

        @Override
        public void onClick(View v) {
            onSelected();
        }
    }

    public static class TrackListFragment extends MediaListFragment {
        @Override
        protected void onLoadItems() {
            MediaBrowserCompat mediaBrowser = getSupportMediaBrowser();
            // Loaded children reach onMediaItemsLoaded through the callback, just as in the albums
            // grid.
            mediaBrowser.subscribe(MediaPlaybackService.PARENT_ID_MUSIC_ALL, new MediaBrowserCompat.SubscriptionCallback() {
                @Override
                public void onChildrenLoaded(@NonNull String parentId, List<MediaBrowserCompat.MediaItem> children) {
                    super.onChildrenLoaded(parentId, children);
                    onMediaItemsLoaded(children);
                }
            });
        }

        @Override
        public void onMediaItemSelected(MediaBrowserCompat.MediaItem mediaItem) {
            super.onMediaItemSelected(mediaItem);
            List<MediaBrowserCompat.MediaItem> mediaItems = getMediaItems();
            // The queue starts at the selected item's position in the full loaded list.
            int currentItemIndex = mediaItems.indexOf(mediaItem);
            ArrayList<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();
            for (MediaBrowserCompat.MediaItem item :
                    mediaItems) {
                // The queue ID comes from the hash code of the media ID, so a track gets the same
                // queue ID each time it is queued.
                MediaSessionCompat.QueueItem queueItem = new MediaSessionCompat.QueueItem(item.getDescription(), item.getMediaId().hashCode());
                queueItems.add(queueItem);
            }
            // The whole list is queued in its shown order, with shuffle off.
            MediaPlaybackHelper.loadQueue(queueItems, currentItemIndex, false);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Unsubscribes only when a browser is still present.
            if (getSupportMediaBrowser() != null) {
                getSupportMediaBrowser().unsubscribe(MediaPlaybackService.PARENT_ID_MUSIC_ALL);
            }
        }

        @Override
        protected RecyclerView.LayoutManager getLayoutManager() {
            return new LinearLayoutManager(getContext());
        }


        @Override
        protected MediaItemsListAdapter getAdapter(List<MediaBrowserCompat.MediaItem> mediaItems) {
            return new MediaItemsListAdapter(mediaItems) {
                @Override
                public MediaItemViewHolder createMediaItemViewHolder(ViewGroup parent) {
                    return new TrackItemViewHolder(parent);
                }
            };
        }

        @Override
        public Drawable getEmptyViewImageResource() {
            // The empty view for tracks shows text only, with no image.
            return null;
        }

        @Override
        public String getEmptyViewTextResource() {
            return getString(R.string.media_browser_music_playlists_no_songs_available);
        }
    }

}
