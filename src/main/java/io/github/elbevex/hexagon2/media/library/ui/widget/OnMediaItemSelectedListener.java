/*
 * Rows report taps and request playing-mark refreshes through this listener.
 */
package io.github.elbevex.hexagon2.media.library.ui.widget;

import android.support.v4.media.MediaBrowserCompat;

public interface OnMediaItemSelectedListener
{
    void onMediaItemSelected(MediaBrowserCompat.MediaItem mediaItem);
    void onStateChanged(MediaItemViewHolder playing);
}
