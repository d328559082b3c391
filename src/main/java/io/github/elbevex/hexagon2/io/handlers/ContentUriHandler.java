/*
 * Turns a content URI into a file URI by querying its content provider for title, MIME type and
 * file path, plus artist and album when the URI points at audio. The query runs asynchronously
 * through a CursorLoader, and its one-shot listener reads the first row into a metadata Bundle. It
 * stores that Bundle in the MetadataCache under a hash of the resulting file URI, then reports
 * that file URI to the listener.
 */
package io.github.elbevex.hexagon2.io.handlers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.media.MediaMetadataCompat;

import io.github.elbevex.hexagon2.app.HexagonMediaPlayerApplication;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;
import io.github.elbevex.hexagon2.media.cache.MetadataCache;
import io.github.elbevex.logging.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ContentUriHandler implements ProtocolHandler {
    private static final String TAG = "ContentUriHandler";

    @Override
    public void onNewUri(Uri uri, ProtocolHandlerListener listener) {
        onDecodeUri(uri, listener);
    }

    /**
     * The map's keys are the provider columns to query, and its values are the Bundle keys that
     * each column's value is stored under.
     */
    private void onDecodeUri(final Uri uri, final ProtocolHandlerListener listener) {
        Context context = HexagonMediaPlayerApplication.getInstance();

        final Map<String, String> projectionMap = new HashMap<>();
        // The title goes under the display-title metadata key. MIME type and DATA keep their own
        // column names as Bundle keys.
        projectionMap.put(MediaStore.MediaColumns.TITLE, MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
        projectionMap.put(MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.MIME_TYPE);
        projectionMap.put(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATA);

        if (uri.toString().matches("content://.+/audio/.+")) {
            projectionMap.put(MediaStore.Audio.AudioColumns.ARTIST, MediaMetadataCompat.METADATA_KEY_ARTIST);
            projectionMap.put(MediaStore.Audio.AudioColumns.ALBUM, MediaMetadataCompat.METADATA_KEY_ALBUM);
        }

        // The projection and the later loop both come from this one key set, so every column read
        // in onLoadComplete was part of the query.
        final Set<String> cursorKeys = projectionMap.keySet();
        String[] projection = cursorKeys.toArray(new String[cursorKeys.size()]);

        final CursorLoader cursor = new CursorLoader(context, uri, projection, null, null, null);
        // The listener id is the URI's hash. The listener unregisters itself after handling one
        // result, whether that result is a row, no rows or a null cursor.
        cursor.registerListener(uri.hashCode(), new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                // No cursor at all (unknown authority, failed query) is reported like no rows.
                if (data == null) {
                    listener.onDecodeError(MediaPlaybackService.ERROR_DECODE_ERROR);
                    cursor.unregisterListener(this);
                    return;
                }
                // Rewinding to before the first row makes moveToNext land on row 0. Only that
                // first row is ever used.
                data.moveToPosition(-1);
                if (data.moveToNext()) {
                    // The DATA column holds the file path. It is both the subtitle fallback and
                    // the base of the returned file URI.
                    String fileUri = data.getString(data.getColumnIndex(MediaStore.MediaColumns.DATA));
                    Bundle bundle = new Bundle();
                    for (String key : cursorKeys) {
                        String value = data.getString(data.getColumnIndex(key));
                        Logger.getLogger().logDebug(TAG, "onLoadComplete: " + key + ": " + value);
                        bundle.putString(projectionMap.get(key), value);
                    }

                    // The artist key exists whenever the audio columns were queried, even if its
                    // value is null. Only non-audio URIs fall back to the file path as subtitle.
                    if (bundle.containsKey(MediaMetadataCompat.METADATA_KEY_ARTIST)) {
                        bundle.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, bundle.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
                    }else {
                        bundle.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, fileUri);
                    }

                    Uri decodedUri = Uri.parse("file://" + fileUri);
                    String hash = String.valueOf(decodedUri.hashCode());
                    bundle.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, hash);

                    Logger.getLogger().logDebug(TAG, "onLoadComplete: Saving metadata to the cache under " + hash);
                    MetadataCache.getInstance().put(hash, bundle);

                    // The listener gets the file URI, not the original content URI.
                    listener.onUriReady(decodedUri);
                }else {
                    // A query with no rows is a failed lookup.
                    listener.onDecodeError(MediaPlaybackService.ERROR_DECODE_ERROR);
                }
                // The cursor is closed and the listener removed on both the row and no-row paths.
                data.close();
                cursor.unregisterListener(this);
            }
        });
        // This starts the query; results arrive later in onLoadComplete.
        cursor.startLoading();
    }
}
