/*
 * Builds one playable media item for a given file on a background thread. It first looks in the
 * shared MediaItemCache under the file's hash code. On a miss it picks the video or audio table of
 * the media store from the file's MIME type and queries it by file path. When no row matches, it
 * falls back to an item built from the file itself. Each non-null result is written back to the
 * cache on delivery, so the next load of the same file skips the query.
 */
package io.github.elbevex.hexagon2.media.library.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import io.github.elbevex.captions.util.TimeUtils;
import io.github.elbevex.hexagon2.files.File;
import io.github.elbevex.hexagon2.media.cache.MediaItemCache;
import io.github.elbevex.hexagon2.utils.MediaItemUtils;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

import java.util.ArrayList;

public class MediaItemLoader extends AsyncTaskLoader<MediaBrowserCompat.MediaItem> {
    /**
     * The file to describe; its hash code is the cache key, and its path is the query value.
     */
    File file;

    public MediaItemLoader(File file, Context context) {
        super(context);
        this.file = file;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // On a cache hit the item is delivered directly, and loadInBackground does not run for
        // this start.
        MediaBrowserCompat.MediaItem mediaItem = MediaItemCache.getInstance().get(file.hashCode());
        if (mediaItem != null) {
            deliverResult(mediaItem);
        } else {
            // On a miss, forceLoad schedules loadInBackground on a worker thread.
            forceLoad();
        }
    }

    @Override
    public MediaBrowserCompat.MediaItem loadInBackground() {
        MediaBrowserCompat.MediaItem mediaItem = null;

        // Matches the row whose stored file path equals this file's path exactly.
        String selection = MediaStore.Files.FileColumns.DATA + "=?";
        String[] selectionArgs = new String[]{file.getPath()};

        Cursor cursor = null;

        String mimeType = file.getMimeType();
        // The MIME prefix picks the table: "video/mp4" queries videos and "audio/mpeg" queries
        // music. Any other type skips both queries and goes straight to the fallback.
        if (mimeType.startsWith("video")) {
            cursor = getContext().getContentResolver().query(
                    VideosCursorLoader.CONTENT_URI,
                    VideosCursorLoader.PROJECTION,
                    selection,
                    selectionArgs,
                    null
            );
            // Only the first matching row is used.
            if (cursor != null && cursor.moveToFirst()) {
                mediaItem = getVideoFromCursor(cursor);
            }
        } else if (mimeType.startsWith("audio")) {
            cursor = getContext().getContentResolver().query(
                    MusicCursorLoader.CONTENT_URI,
                    MusicCursorLoader.PROJECTION,
                    selection,
                    selectionArgs,
                    null
            );
            if (cursor != null && cursor.moveToFirst()) {
                mediaItem = getAudioFromCursor(cursor);
            }
        }


        // Closed after whichever branch ran; by this point the item has already copied everything
        // it needs from the row.
        if (cursor != null) {
            cursor.close();
        }

        // Fall back to the file's own data when the media store has no entry for it
        if (mediaItem == null) {
            mediaItem = getMediaItemFromFile();
        }

        return mediaItem;
    }

    /**
     * Builds an item from the file's name, path and MIME type alone. The media id is the decimal
     * string of the path's hash code. The description subtitle is the folder part of the path: for
     * "/music/a.mp3" named "a.mp3" it is "/music/". The extras subtitle holds the device name from
     * Build.DEVICE instead.
     */
    private MediaBrowserCompat.MediaItem getMediaItemFromFile() {
        String title = file.getName();
        String subtitle = Build.DEVICE;
        String mimeType = file.getMimeType();
        String mediaID = String.valueOf(file.getPath().hashCode());

        Bundle extras = new Bundle();
        extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
        extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle);
        extras.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaID);
        extras.putString(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);

        if (mimeType.startsWith("audio")) {
            // For audio the folder part also stands in for the artist and the album.
            // String.replace removes every occurrence of the name, not only the last one.
            extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, file.getPath().replace(file.getName(), ""));
            extras.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, file.getPath().replace(file.getName(), ""));
        }

        return new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setTitle(file.getName())
                .setSubtitle(file.getPath().replace(file.getName(), ""))
                .setMediaId(mediaID)
                .setMediaUri(Uri.parse(file.getPath()))
                .setExtras(extras)
                .build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * Copies one music row into extras under MediaMetadataCompat keys plus "artist_id" and
     * "album_id", then builds the description from those extras, with the row's DATA path as the
     * media URI. Every column read here must be present in MusicCursorLoader.PROJECTION.
     */
    private MediaBrowserCompat.MediaItem getAudioFromCursor(Cursor data) {
        Bundle extras = new Bundle();
        extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, data.getString(data.getColumnIndex(MediaStore.Audio.Media.TITLE)));
        extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, data.getString(data.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
        extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, data.getString(data.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
        extras.putString("artist_id", data.getString(data.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
        extras.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, data.getString(data.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
        extras.putString("album_id", data.getString(data.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
        extras.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, data.getString(data.getColumnIndex(MediaStore.Audio.Media._ID)));
        extras.putString(MediaStore.Files.FileColumns.MIME_TYPE, data.getString(data.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
        extras.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, data.getLong(data.getColumnIndex(MediaStore.Audio.Media.DURATION)));


        return new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setTitle(extras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
                .setSubtitle(extras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE))
                .setMediaId(extras.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                .setMediaUri(Uri.parse(data.getString(data.getColumnIndex(MediaStore.Audio.Media.DATA))))
                .setExtras(extras).build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);

    }

    /**
     * Copies one video row in the same way and adds width, height and the subtitle files that
     * MediaItemUtils.retrieveSubtitleFiles finds for the video. The description subtitle is the
     * duration formatted by TimeUtils.millisToString rather than an artist.
     */
    private MediaBrowserCompat.MediaItem getVideoFromCursor(Cursor data) {
        // The video file's own path; the same path becomes the media URI below.
        java.io.File videoFile = new java.io.File(data.getString(data.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
        ArrayList<java.io.File> subtitles = MediaItemUtils.retrieveSubtitleFiles(videoFile);



        Bundle extras = new Bundle();
        extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, data.getString(data.getColumnIndex(MediaStore.Video.VideoColumns.TITLE)));
        extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, TimeUtils.millisToString(data.getLong(data.getColumnIndex(MediaStore.Video.VideoColumns.DURATION))));
        // The raw duration in milliseconds is kept as well, next to the formatted text.
        extras.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, data.getLong(data.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)));
        extras.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, data.getString(data.getColumnIndex(MediaStore.Video.VideoColumns._ID)));
        extras.putString(MediaStore.Files.FileColumns.MIME_TYPE, data.getString(data.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE)));
        extras.putInt("width", data.getInt(data.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH)));
        // ArrayList is Serializable, which is what lets the list go into the bundle through
        // putSerializable.
        extras.putSerializable(MediaPlaybackService.EXTRA_SUBTITLES, subtitles);
        extras.putInt("height", data.getInt(data.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT)));

        return new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setTitle(extras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
                .setSubtitle(extras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE))
                .setMediaId(extras.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                .setMediaUri(Uri.parse(videoFile.getPath()))
                .setExtras(extras).build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    @Override
    public void deliverResult(MediaBrowserCompat.MediaItem data) {
        super.deliverResult(data);
        // Only non-null items are cached, under the same hash-code key that onStartLoading reads.
        if (data != null) {
            MediaItemCache.getInstance().put(file.hashCode(), data);
        }
    }
}
