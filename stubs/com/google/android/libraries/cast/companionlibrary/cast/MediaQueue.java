/*
 * Stand-in for the Cast Companion Library, which no registry serves: no network, one stand-in
 * device, the remote queue and playback state kept in memory from what the app sends.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import com.google.android.gms.cast.MediaQueueItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The receiver's queue as last sent.
 */
public class MediaQueue {
    private final List<MediaQueueItem> queueItems;
    private final int currentItemPosition;

    MediaQueue(List<MediaQueueItem> queueItems, int currentItemPosition) {
        this.queueItems = new ArrayList<>(queueItems);
        this.currentItemPosition = currentItemPosition;
    }

    public List<MediaQueueItem> getQueueItems() {
        return queueItems;
    }

    public MediaQueueItem getCurrentItem() {
        return currentItemPosition < 0 ? null : queueItems.get(currentItemPosition);
    }

    public int getCount() {
        return queueItems.size();
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }
}
