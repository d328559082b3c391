/*
 * Turns MediaStore cursor rows into MediaBrowserCompat items for a media browser. Albums and
 * artists become browsable nodes; audio and video become playable items whose extras Bundle
 * carries metadata for later playback. Video items also collect subtitle files named after the
 * video and a thumbnail path from a map the caller supplies. Each cursor method reads only the row
 * the cursor currently points at and expects the columns it reads to be in the projection.
 * loadVideoThumbnail shows an item's icon URI and falls back to a MediaStore thumbnail generated
 * off the main thread.
 */
package io.github.elbevex.hexagon2.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.widget.ImageView;

import cf.charly1811.java.utils.MimeTypes;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.github.elbevex.captions.util.TimeUtils;
import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.HandlerScheduler;
import rx.schedulers.Schedulers;

public class MediaItemUtils {

    /**
     * The media id joins the albums parent id and the album _ID with a slash, so id 42 gives
     * PARENT_ID_MUSIC_ALBUMS + "/42". The media URI is the albums content URI with that id
     * appended, and the icon is the album art path as a file URI.
     */
    public static MediaBrowserCompat.MediaItem getAlbumFromCursor(Cursor cursor) {
        return new MediaBrowserCompat.MediaItem(
                new MediaDescriptionCompat.Builder()
                        .setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM)))
                        .setMediaUri(Uri.withAppendedPath(
                                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                                cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums._ID))
                        ))
                        .setMediaId(MediaPlaybackService.PARENT_ID_MUSIC_ALBUMS + "/" + cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums._ID)))
                        .setIconUri(Uri.parse("file://" + cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART))))
                        .setSubtitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST)))
                        .build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);

    }

    /**
     * Built like an album item but without an icon, with the artist name as both title and
     * subtitle and the artists parent id as the media id prefix.
     */
    public static MediaBrowserCompat.MediaItem getArtistFromCursor(Cursor cursor) {
        return new MediaBrowserCompat.MediaItem(
                new MediaDescriptionCompat.Builder()
                        .setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST)))
                        .setMediaUri(Uri.withAppendedPath(
                                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                                cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists._ID))
                        ))
                        .setMediaId(MediaPlaybackService.PARENT_ID_MUSIC_ARTISTS + "/" + cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists._ID)))
                        .setSubtitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST)))
                        .build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);

    }

    /**
     * Copies the row into a Bundle first, so the same values serve both the description and the
     * extras. The mime_type and album_id keys are read back by
     * MediaPlayerUtils.bundleToMediaMetadata, which uses album_id to look up album art. The media
     * URI is the DATA file path, not a content URI.
     */
    public static MediaBrowserCompat.MediaItem getAudioFromCursor(Cursor cursor) {
        Bundle bundle = new Bundle();
        bundle.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)));
        bundle.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));
        bundle.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));
        bundle.putString("artist_id", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID)));
        bundle.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
        bundle.putString("album_id", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID)));
        bundle.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
        bundle.putString("mime_type", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.MIME_TYPE)));
        bundle.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)));
        bundle.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TRACK)));
        return new MediaBrowserCompat.MediaItem(
                new MediaDescriptionCompat.Builder()
                        .setTitle(String.valueOf(bundle.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)))
                        .setSubtitle(String.valueOf(bundle.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)))
                        .setMediaId(bundle.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                        .setMediaUri(Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA))))
                        .setExtras(bundle).build(),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * thumbnails maps a video _ID to a thumbnail file path. The subtitle shows the duration
     * formatted by TimeUtils, while METADATA_KEY_DURATION keeps the raw milliseconds, and the
     * media URI is the raw file path parsed without a scheme.
     */
    public static MediaBrowserCompat.MediaItem getVideoFromCursor(Cursor cursor, LinkedHashMap<String, String> thumbnails) {


        // Subtitle lookup probes the file system once per row, so its cost grows with the number
        // of videos.
        File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
        ArrayList<File> subtitles = retrieveSubtitleFiles(file);

        Bundle bundle = new Bundle();

        bundle.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE)));
        bundle.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, TimeUtils.millisToString(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION))));
        bundle.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)));
        bundle.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)));
        bundle.putString("mime_type", cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE)));
        bundle.putInt("width", cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH)));
        // Stored as a Serializable ArrayList so the list survives Bundle parceling.
        bundle.putSerializable(MediaPlaybackService.EXTRA_SUBTITLES, subtitles);
        bundle.putInt("height", cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT)));

        return new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setTitle(bundle.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
                .setSubtitle(bundle.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE))
                .setMediaId(bundle.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                .setMediaUri(Uri.parse(file.getPath()))
                .setIconUri(Uri.parse("file://" + thumbnails.get(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)))))
                .setExtras(bundle)
                .build(),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }


    /**
     * Candidate paths swap the text MimeTypes reports as the extension for srt and vtt. Each is
     * kept only if it exists, SubRip first, so the list holds zero, one or two files and is never
     * null.
     */
    public static ArrayList<File> retrieveSubtitleFiles(File file) {
        ArrayList<File> files = new ArrayList<>();
        String extension = String.valueOf(MimeTypes.getExtension(file));
        // Only the extension at the end is replaced, not the same text elsewhere in the path.
        File subrip = new File(file.getPath().replaceFirst(Pattern.quote(extension) + "$", "srt"));
        // Quoting makes characters in the extension match literally rather than as regex syntax.
        File webvtt = new File(file.getPath().replaceFirst(Pattern.quote(extension) + "$", "vtt"));
        if (subrip.exists()) {
            files.add(subrip);
        }
        if (webvtt.exists()) {
            files.add(webvtt);
        }
        return files;
    }

    /**
     * Loads the item's icon URI, which getVideoFromCursor sets to the thumbnail path, and shows a
     * placeholder meanwhile. On failure the fallback parses the media id as a MediaStore video id,
     * so it fits items whose media id is that numeric _ID.
     */
    public static void loadVideoThumbnail(MediaBrowserCompat.MediaItem mediaItem, final ImageView imageView) {
        Picasso.with(imageView.getContext())
                .load(mediaItem.getDescription().getIconUri())
                .placeholder(R.drawable.ic_default_video_artwork)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // Fall back to the MediaStore thumbnail, generated off the main thread
                        Observable.create(new Observable.OnSubscribe<Bitmap>() {
                            @Override
                            public void call(Subscriber<? super Bitmap> subscriber) {
                                // getThumbnail may decode or generate the image and block, which
                                // is why this runs on the io scheduler; a null result emits
                                // nothing, leaving the placeholder shown.
                                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(imageView.getContext().getContentResolver(), Long.parseLong(mediaItem.getMediaId()), MediaStore.Images.Thumbnails.MINI_KIND, null);
                                if (bitmap != null)
                                    subscriber.onNext(bitmap);
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(HandlerScheduler.from(new Handler(Looper.getMainLooper())))
                                .subscribe(new Subscriber<Bitmap>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Errors are only printed to the stack trace; the view
                                        // keeps whatever it already shows.
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(Bitmap bitmap) {
                                        // Runs on the main looper because of observeOn, since the
                                        // ImageView may only be touched from the main thread.
                                        imageView.setImageBitmap(bitmap);
                                    }
                                });
                    }
                });

    }

}
