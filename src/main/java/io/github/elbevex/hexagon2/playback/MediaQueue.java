/*
 * Holds a list of session queue items together with the index of the current one. The list is kept
 * by reference, and getCurrentQueueItem needs the index to lie between 0 and getCount() - 1, since
 * List.get throws otherwise.
 */
package io.github.elbevex.hexagon2.playback;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

public class MediaQueue {
    private int currentPosition;

    public MediaQueue(int currentPosition, List<MediaSessionCompat.QueueItem> queue) {
        this.currentPosition = currentPosition;
        this.queue = queue;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    private List<MediaSessionCompat.QueueItem> queue;

    public MediaSessionCompat.QueueItem getCurrentQueueItem(){
        return queue.get(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public List<MediaSessionCompat.QueueItem> getQueueItems(){
        return queue;
    }

    public int getCount(){
        return queue.size();
    }
}
