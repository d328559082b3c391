/*
 * Fixed integer IDs for loaders started through a LoaderManager; a manager returns an existing
 * loader for a reused ID, so each value here must stay distinct.
 */
package io.github.elbevex.hexagon2.media.library;

/**
 * Tags for LoaderManager
 */
public class LoaderTags {
    public static final int MEDIA_BROWSER_LOADER = 0;
    public static final int VIDEO_LOADER = 1;
    public static final int MUSIC_LOADER = 2;
    public static final int VIDEOS_PROVIDER_LOADER = 3;
    public static final int AUDIO_PROVIDER_LOADER = 4;
    public static final int MUSIC_ARTISTS_LOADER = 5;
    public static final int MUSIC_ALBUMS_LOADER = 6;
    public static final int VIDEO_THUMBNAILS_LOADER = 7;
    public static final int STORAGE_DIRS_LOADER = 8;
    public static final int PURCHASED_ITEMS_LOADER = 9;
}
