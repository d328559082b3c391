/*
 * A CursorLoader over the external video thumbnail table that returns each thumbnail's id, the id
 * of its video and its file path.
 */
package io.github.elbevex.hexagon2.media.library.loaders;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public class VideoThumbnailsCursorLoader extends CursorLoader {

    private static final Uri CONTENT_URI = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
    private static final String[] PROJECTION = {
            MediaStore.Video.Thumbnails._ID,
            MediaStore.Video.Thumbnails.VIDEO_ID,
            MediaStore.Video.Thumbnails.DATA
    };


    /**
     * Private, so instances come only through create.
     */
    private VideoThumbnailsCursorLoader(Context context, String selection, String[] selectionArgs, String orderBy) {
        super(context, CONTENT_URI, PROJECTION, selection, selectionArgs, orderBy);
    }

    /**
     * A static factory that passes its arguments straight to the constructor; VideosProviderLoader
     * calls it with no filter and no order.
     */
    public static VideoThumbnailsCursorLoader create(Context context, String selection, String[] selectionArgs, String orderBy) {
        return new VideoThumbnailsCursorLoader(context, selection, selectionArgs, orderBy);
    }
}
