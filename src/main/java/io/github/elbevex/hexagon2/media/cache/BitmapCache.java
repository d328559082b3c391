package io.github.elbevex.hexagon2.media.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap cache
 * Size is limited to 1/8 of the free memory at startup
 */
public class BitmapCache extends LruCache<String, Bitmap> {
    private static final BitmapCache instance = new BitmapCache(
            (int) (Runtime.getRuntime().freeMemory() / 8));

    private BitmapCache(int maxSize) {
        super(maxSize);
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Entries are weighed in bytes, so the limit of one eighth of free heap bytes at class
        // load is a byte budget.
        return value.getByteCount();
    }
}
