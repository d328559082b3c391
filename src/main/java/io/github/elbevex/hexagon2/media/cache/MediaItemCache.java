package io.github.elbevex.hexagon2.media.cache;

import android.support.v4.media.MediaBrowserCompat;
import android.util.LruCache;

/**
 * A cache for media items
 * To limit memory usage, max entry count is set to 5
 */
public class MediaItemCache extends LruCache<Integer, MediaBrowserCompat.MediaItem> {
    public static MediaItemCache instance;

    private MediaItemCache() {
        super(5);
    }

    /**
     * Created on first call. The limit of 5 counts entries, because the default sizeOf weighs each
     * entry as one.
     */
    public static MediaItemCache getInstance() {
        if (instance == null) {
            instance = new MediaItemCache();
        }
        return instance;
    }
}
