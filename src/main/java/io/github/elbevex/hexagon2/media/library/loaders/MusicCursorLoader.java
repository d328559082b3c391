/*
 * A CursorLoader over the external media store's audio table with a fixed column set; callers
 * supply only the filter, its arguments and the sort order.
 */
package io.github.elbevex.hexagon2.media.library.loaders;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public class MusicCursorLoader extends CursorLoader {
    /**
     * Public so MediaItemLoader can run the same query for a single file directly through the
     * content resolver.
     */
    public static final Uri CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Must hold every column that MediaItemLoader.getAudioFromCursor reads, as well as the MIME
     * type used by the check in AudioProviderLoader.
     */
    public static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.TRACK
    };

    public MusicCursorLoader(Context context, String selection, String[] selectionArgs, String orderBy) {
        super(context, CONTENT_URI, PROJECTION, selection, selectionArgs, orderBy);
    }
}
