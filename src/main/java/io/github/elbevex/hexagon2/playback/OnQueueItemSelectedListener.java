/*
 * Callbacks from a queue row: its play/pause control, or the row itself.
 */
package io.github.elbevex.hexagon2.playback;

public interface OnQueueItemSelectedListener<T> {
    void onPlayPauseClicked(QueueFragment.QueueViewHolder<T> viewHolder);
    void onQueueItemSelected(T item);
}
