/*
 * A CursorLoader over the external media store's video table with a fixed set of columns; callers
 * supply the filter, its arguments and the sort order.
 */
package io.github.elbevex.hexagon2.media.library.loaders;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public class VideosCursorLoader extends CursorLoader {
    /**
     * Public so MediaItemLoader can query the same table and columns for one file; its
     * getVideoFromCursor reads each column listed here.
     */
    public static final Uri CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final String[] PROJECTION = {
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.HEIGHT
    };

    public VideosCursorLoader(Context context, String selection, String[] selectionArgs, String orderBy) {
        super(context, CONTENT_URI, PROJECTION, selection, selectionArgs, orderBy);
    }
}
