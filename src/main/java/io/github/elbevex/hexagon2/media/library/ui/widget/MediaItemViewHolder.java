/*
 * Row holder shared by the media lists. It keeps the item bound to its position and the listener
 * the adapter gives it, and forwards taps and playing-state refreshes to that listener. onSelected
 * passes the stored item, so setMediaItem must run during bind before any click is handled.
 */
package io.github.elbevex.hexagon2.media.library.ui.widget;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MediaItemViewHolder extends RecyclerView.ViewHolder
{
    private MediaBrowserCompat.MediaItem mediaItem;
    private OnMediaItemSelectedListener onMediaItemSelectedListener;
    private boolean playing;

    public MediaItemViewHolder(View itemView)
    {
        super(itemView);
    }

    public void setMediaItem(MediaBrowserCompat.MediaItem mediaItem)
    {
        this.mediaItem = mediaItem;
    }

    public void setOnMediaItemSelectedListener(OnMediaItemSelectedListener onMediaItemSelectedListener)
    {
        this.onMediaItemSelectedListener = onMediaItemSelectedListener;
    }

    /**
     * Must be called manually from an OnClickListener
     */
    public void onSelected()
    {
        // With no listener set, a tap is silently dropped.
        if (onMediaItemSelectedListener != null)
            onMediaItemSelectedListener.onMediaItemSelected(mediaItem);

    }

    /**
     * Lets the listener decide whether this row shows the playing mark. The adapter calls it after
     * each bind, and the fragment calls it after a metadata change.
     */
    public void onStateChanged()
    {
        if (onMediaItemSelectedListener != null)
            onMediaItemSelectedListener.onStateChanged(this);
    }

    public MediaBrowserCompat.MediaItem getMediaItem()
    {
        return mediaItem;
    }

    public boolean isPlaying()
    {
        return playing;
    }
}
