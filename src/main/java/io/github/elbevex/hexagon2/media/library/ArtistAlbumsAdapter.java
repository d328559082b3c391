/*
 * Shows an artist's albums in a RecyclerView, reusing the album cell of AlbumsCatalogueFragment;
 * list handling comes from MediaItemsListAdapter, and only the view holder created for each cell
 * differs.
 */
package io.github.elbevex.hexagon2.media.library;

import android.support.v4.media.MediaBrowserCompat;
import android.view.ViewGroup;

import io.github.elbevex.hexagon2.media.library.ui.widget.AlbumsCatalogueFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.MediaItemViewHolder;
import io.github.elbevex.hexagon2.media.library.ui.widget.MediaItemsListAdapter;

import java.util.List;

public class ArtistAlbumsAdapter extends MediaItemsListAdapter {
    public ArtistAlbumsAdapter(List<MediaBrowserCompat.MediaItem> mediaItems) {
        super(mediaItems);
    }

    @Override
    public MediaItemViewHolder createMediaItemViewHolder(ViewGroup parent) {
        return new AlbumsCatalogueFragment.AlbumItemViewHolder(parent);
    }
}
