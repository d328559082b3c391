/*
 * Feeds a MediaItem list into a RecyclerView and leaves the row type to subclasses through
 * createMediaItemViewHolder. The list is held by reference, so the owning fragment refills it in
 * place and calls notifyDataSetChanged. Item ids are hashes of media ids, which lets the fragment
 * find a row by the playing track's id.
 */
package io.github.elbevex.hexagon2.media.library.ui.widget;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class MediaItemsListAdapter extends RecyclerView.Adapter<MediaItemViewHolder>
{
    private OnMediaItemSelectedListener onMediaItemSelectedListener;
    private List<MediaBrowserCompat.MediaItem> mediaItems;

    public MediaItemsListAdapter(List<MediaBrowserCompat.MediaItem> mediaItems)
    {
        this.mediaItems = mediaItems;
        // Stable ids are the values getItemId returns. MediaListFragment compares them with the
        // hash of the playing media id, both in onMetadataChanged and onStateChanged.
        setHasStableIds(true);
    }

    public void setOnMediaItemSelectedListener(OnMediaItemSelectedListener onMediaItemSelectedListener)
    {
        this.onMediaItemSelectedListener = onMediaItemSelectedListener;
    }

    @Override
    public MediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        MediaItemViewHolder mediaItemViewHolder = createMediaItemViewHolder(parent);
        if (mediaItemViewHolder != null)
            mediaItemViewHolder.setOnMediaItemSelectedListener(onMediaItemSelectedListener);
        return mediaItemViewHolder;
    }

    @Override
    public long getItemId(int position)
    {
        // For example, a media id "a" gives item id 97, its String.hashCode.
        return mediaItems.get(position).getMediaId().hashCode();
    }

    @Override
    public void onBindViewHolder(MediaItemViewHolder holder, int position)
    {
        holder.setMediaItem(mediaItems.get(position));
        // Refreshes the playing mark, because a recycled row may still show the state of the item
        // it held before.
        holder.onStateChanged();
    }

    @Override
    public int getItemCount()
    {
        return mediaItems.size();
    }

    public abstract MediaItemViewHolder createMediaItemViewHolder(ViewGroup parent);
}
