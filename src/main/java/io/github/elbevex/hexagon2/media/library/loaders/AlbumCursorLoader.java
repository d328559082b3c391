/*
 * A CursorLoader fixed to the external media store's album table that returns each album's id,
 * name, artist and album art; callers pass only the filter, its arguments and the sort order.
 */
package io.github.elbevex.hexagon2.media.library.loaders;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public class AlbumCursorLoader extends CursorLoader {
    private static final Uri CONTENT_URI = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    /**
     * AudioProviderLoader turns each row of this projection into an album item through
     * MediaItemUtils.getAlbumFromCursor.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Albums._ID,
            MediaStore.Audio.AlbumColumns.ALBUM,
            MediaStore.Audio.AlbumColumns.ARTIST,
            MediaStore.Audio.AlbumColumns.ALBUM_ART
    };

    public AlbumCursorLoader(Context context, String selection, String[] selectionArgs, String orderBy) {
        super(context, CONTENT_URI, PROJECTION, selection, selectionArgs, orderBy);
    }
}
