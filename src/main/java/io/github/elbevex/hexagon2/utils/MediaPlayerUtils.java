/*
 * Converts track metadata between the Bundle form kept in media item extras and
 * MediaMetadataCompat, and supplies the playback error text. Going to metadata, it copies the
 * fixed keys and adds artist and album only when present. It attaches art either decoded from
 * embedded bytes or loaded for the album_id through AlbumsProvider, with BitmapCache checked
 * before a Picasso load. The reverse direction copies only text and duration.
 */
package io.github.elbevex.hexagon2.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.squareup.picasso.Picasso;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.app.HexagonMediaPlayerApplication;
import io.github.elbevex.hexagon2.media.cache.BitmapCache;
import io.github.elbevex.hexagon2.media.library.providers.AlbumsProvider;
import io.github.elbevex.logging.Logger;

import java.io.IOException;

public class MediaPlayerUtils {

    private static final String TAG = "MediaPlayerUtils";

    /**
     * Returns a generic, human-readable playback error message.
     *
     * @param errorCode The error code from an {@link android.media.MediaPlayer} (currently ignored)
     */
    public static String getErrorMessage(int errorCode) {
        return HexagonMediaPlayerApplication.getInstance()
                .getString(R.string.error_media_playback_error);
    }

    /**
     * Needs a Bundle with the media id, titles, duration and mime_type keys; a missing duration
     * reads as 0. The album path loads the image synchronously, so the call can block on I/O.
     */
    public static MediaMetadataCompat bundleToMediaMetadata(Bundle metadata) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        builder.putString("mime_type", metadata.getString("mime_type"));
        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_ARTIST)) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        }
        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_ALBUM)) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        }
        // Embedded art bytes win over the album lookup; inJustDecodeBounds false asks for the full
        // bitmap, not just its size.
        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_ART)) {
            byte[] data;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.outWidth = 300;
            options.outHeight = 300;
            data = metadata.getByteArray(MediaMetadataCompat.METADATA_KEY_ART);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap);
        } else if (metadata.containsKey("album_id")) {
            String id = metadata.getString("album_id");
            Logger.getLogger().logDebug(TAG, "bundleToMediaMetadata: " + id);
            MediaBrowserCompat.MediaItem album = AlbumsProvider.getInstance().getAlbum(id);
            if (album != null) {
                Uri uri = album.getDescription().getIconUri();
                // The cache key is the URI's hash code as text, so tracks of the same album share
                // one fetched bitmap while it stays cached.
                Bitmap bitmap = BitmapCache.getInstance().get(String.valueOf(uri.hashCode()));
                if (bitmap == null) {
                    try {
                        // Picasso's get() loads on the calling thread; an I/O failure is printed
                        // and leaves bitmap null.
                        bitmap = Picasso.with(HexagonMediaPlayerApplication.getInstance())
                                .load(uri)
                                .get();
                        BitmapCache.getInstance().put(String.valueOf(uri.hashCode()), bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // With no bitmap the metadata has no art entry at all, rather than a null one.
                if (bitmap != null) {
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap);
                }
            } else {
                Logger.getLogger().logError(TAG, "bundleToMediaMetadata: album is null");
            }
        }

        return builder.build();
    }

    /**
     * Inverse of bundleToMediaMetadata for the text keys and duration only. Art and album_id are
     * not copied, so converting this bundle back yields metadata without album art.
     */
    public static Bundle mediaMetadataToBundle(MediaMetadataCompat metadataCompat) {
        Bundle bundle = new Bundle();
        bundle.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        bundle.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        bundle.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
        bundle.putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                metadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        bundle.putString("mime_type",
                metadataCompat.getString("mime_type"));
        // Optional keys are copied only when set, matching the checks in bundleToMediaMetadata.
        if (metadataCompat.containsKey(MediaMetadataCompat.METADATA_KEY_ARTIST)) {
            bundle.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                    metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        }

        if (metadataCompat.containsKey(MediaMetadataCompat.METADATA_KEY_ALBUM)) {
            bundle.putString(MediaMetadataCompat.METADATA_KEY_ALBUM,
                    metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        }

        return bundle;
    }
}
