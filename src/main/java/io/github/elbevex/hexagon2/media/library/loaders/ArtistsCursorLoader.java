/*
 * A CursorLoader fixed to the external media store's artist table that returns only each artist's
 * id and name; callers supply the filter, its arguments and the sort order.
 */
package io.github.elbevex.hexagon2.media.library.loaders;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public class ArtistsCursorLoader extends CursorLoader {
    private static final Uri CONTENT_URI = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
    /**
     * AudioProviderLoader turns each row into an artist item through
     * MediaItemUtils.getArtistFromCursor.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Artists._ID,
            MediaStore.Audio.Artists.ARTIST
    };

    public ArtistsCursorLoader(Context context, String selection, String[] selectionArgs, String orderBy) {
        super(context, CONTENT_URI, PROJECTION, selection, selectionArgs, orderBy);
    }
}
