/*
 * Shared store that maps media IDs to media items for both the audio and video providers. Storing
 * a second item under the same ID replaces the item but keeps its first position, and a lookup of
 * an unknown ID returns null.
 */
package io.github.elbevex.hexagon2.media.library.providers;

import android.support.v4.media.MediaBrowserCompat;

import java.util.LinkedHashMap;

public class MediaProvider {
    private static final MediaProvider instance = new MediaProvider();

    private LinkedHashMap<String, MediaBrowserCompat.MediaItem> mediaItems = new LinkedHashMap<>();

    private MediaProvider() {
    }

    public static MediaProvider getInstance() {
        return instance;
    }

    public void addMediaItem(MediaBrowserCompat.MediaItem mediaItem) {
        mediaItems.put(mediaItem.getMediaId(), mediaItem);
    }

    public MediaBrowserCompat.MediaItem getMediaItem(String mediaId) {
        return mediaItems.get(mediaId);
    }
}
