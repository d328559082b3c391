/*
 * Process-wide LRU cache of Bundles keyed by string, holding at most ten entries since each counts
 * as one; created lazily by the first getInstance call.
 */
package io.github.elbevex.hexagon2.media.cache;

import android.os.Bundle;
import android.support.v4.util.LruCache;

public class MetadataCache extends LruCache<String, Bundle> {
    private static MetadataCache instance;

    private MetadataCache() {
        super(10);
    }

    public static MetadataCache getInstance() {
        if (instance == null) {
            instance = new MetadataCache();
        }
        return instance;
    }
}
