/*
 * Shows an artist's tracks in a RecyclerView, reusing the track row of AllTrackListFragment; list
 * handling comes from MediaItemsListAdapter, and only the view holder created for each row
 * differs.
 */
package io.github.elbevex.hexagon2.media.library;

import android.support.v4.media.MediaBrowserCompat;
import android.view.ViewGroup;

import io.github.elbevex.hexagon2.media.library.ui.widget.AllTrackListFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.MediaItemViewHolder;
import io.github.elbevex.hexagon2.media.library.ui.widget.MediaItemsListAdapter;

import java.util.List;

public class ArtistSongsAdapter extends MediaItemsListAdapter {
    public ArtistSongsAdapter(List<MediaBrowserCompat.MediaItem> mediaItems) {
        super(mediaItems);
    }

    @Override
    public MediaItemViewHolder createMediaItemViewHolder(ViewGroup parent) {
        return new AllTrackListFragment.TrackItemViewHolder(parent);
    }
}
