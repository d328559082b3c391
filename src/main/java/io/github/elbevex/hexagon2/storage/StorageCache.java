/*
 * Keeps one process-wide LRU cache of Storage objects keyed by path, with its capacity fixed at
 * class load to the number of app-specific external directories the device reports.
 */
package io.github.elbevex.hexagon2.storage;

import android.support.v4.content.ContextCompat;
import android.util.LruCache;

import io.github.elbevex.hexagon2.app.HexagonMediaPlayerApplication;

public class StorageCache extends LruCache<String, Storage> {

    public static final StorageCache instance = new StorageCache();

    private StorageCache() {
        super(ContextCompat.getExternalFilesDirs(HexagonMediaPlayerApplication.getInstance(), null).length);
    }

    public static StorageCache getInstance() {
        return instance;
    }

}
