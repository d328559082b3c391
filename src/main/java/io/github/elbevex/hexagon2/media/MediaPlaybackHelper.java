/*
 * Static entry points that decide where media plays. Each load method and addToQueue checks
 * whether the cast manager reports a device name. If so, the item goes through MediaCastHelper;
 * otherwise it goes to a local player activity or to LocalPlaybackManager. loadMedia turns a raw
 * source string into a playable MediaItem. It probes http and https links on an IO thread for
 * their Content-Type, dispatches other sources by the MIME type guessed from the string, and opens
 * a chooser dialog for unknown types. Dispatch reads the "mime_type" extra that
 * getMediaItemFromLink writes.
 */
package io.github.elbevex.hexagon2.media;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.MediaSessionCompat.QueueItem;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import cf.charly1811.java.utils.MimeTypes;

import com.crashlytics.android.Crashlytics;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.app.HexagonMediaPlayerApplication;
import io.github.elbevex.hexagon2.cast.MediaCastHelper;
import io.github.elbevex.hexagon2.playback.LocalPlaybackManager;
import io.github.elbevex.hexagon2.playback.MediaControllerActivity;
import io.github.elbevex.hexagon2.playback.VideoPlayerActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.HandlerScheduler;
import rx.schedulers.Schedulers;

public class MediaPlaybackHelper {

    /**
     * A non-null device name is taken as a live cast session. Locally, the item's URI becomes the
     * intent data and its extras the intent extras for VideoPlayerActivity.
     */
    public static void loadVideo(Context context, MediaBrowserCompat.MediaItem item) {
        MediaDescriptionCompat desc = item.getDescription();
        if (VideoCastManager.getInstance().getDeviceName() != null) {
            MediaCastHelper.castMedia(desc.getMediaUri(), desc.getExtras(), context);
        } else {
            Intent i = new Intent(context, VideoPlayerActivity.class);
            i.setData(desc.getMediaUri());
            i.putExtras(desc.getExtras());
            context.startActivity(i);
        }
    }

    /**
     * The local branch requires context to be a MediaControllerActivity; any other context makes
     * the cast throw.
     */
    public static void loadAudio(Context context, MediaBrowserCompat.MediaItem item) {
        if (VideoCastManager.getInstance().getDeviceName() != null) {
            MediaCastHelper.castMedia(item.getDescription().getMediaUri(), item.getDescription().getExtras(), context);
        } else {
            ((MediaControllerActivity) context).playFromUri(item.getDescription().getMediaUri(), item.getDescription().getExtras());
        }
    }

    /**
     * The whole list goes either to the cast queue or to LocalPlaybackManager, starting at
     * firstIndex. newQueue is passed only to the local manager.
     */
    public static void loadQueue(ArrayList<MediaSessionCompat.QueueItem> items, int firstIndex, boolean newQueue) {
        if (VideoCastManager.getInstance().getDeviceName() != null) {
            MediaCastHelper.castQueue(items, firstIndex);
        } else {
            LocalPlaybackManager.getInstance().loadQueue(items, firstIndex, newQueue);
        }
    }

    /**
     * Copies the array into an ArrayList because the list overload takes that type.
     */
    public static void loadQueue(MediaSessionCompat.QueueItem[] items, int firstIndex, boolean newQueue) {
        ArrayList<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>(Arrays.asList(items));
        loadQueue(queueItems, firstIndex, newQueue);
    }

    /**
     * Each queue id is the hashCode of the media id, for example 97 for the id "a". addToQueue
     * looks items up by the same hash, so two items with equal ids share a queue id.
     */
    public static void loadQueue(MediaBrowserCompat.MediaItem[] items, int firstIndex, boolean newQueue) {
        ArrayList<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();
        for (MediaBrowserCompat.MediaItem item : items) {
            queueItems.add(new QueueItem(item.getDescription(), item.getMediaId().hashCode()));
        }
        loadQueue(queueItems, firstIndex, newQueue);
    }

    public static void addToQueue(final MediaBrowserCompat.MediaItem item) {
        if (VideoCastManager.getInstance().getDeviceName() != null) {
            MediaCastHelper.appendToQueue(item.getDescription().getMediaUri(), item.getDescription().getExtras());
        } else {
            LocalPlaybackManager.getInstance().appendToQueue(item);
            // Registers a fresh consumer on every call. On the next queue change it shows a toast,
            // and if nothing is loaded it starts the last queue entry; then it removes itself.
            LocalPlaybackManager.getInstance().addPlaybackConsumer(new LocalPlaybackManager.PlaybackConsumerImpl() {
                @Override
                public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue, int previousIndex) {
                    LocalPlaybackManager.getInstance().removePlaybackConsumer(this);
                    Context context = HexagonMediaPlayerApplication.getInstance();
                    Toast.makeText(context, R.string.added_to_queue, Toast.LENGTH_SHORT).show();
                    // The appended item is taken to be the last queue entry, which is the one
                    // started when nothing is loaded yet.
                    if (!LocalPlaybackManager.getInstance().isMediaLoaded()) {
                        QueueItem lastMediaAdded = queue.get(queue.size() - 1);
                        LocalPlaybackManager.getInstance().skipToQueueItem(lastMediaAdded.getDescription().getMediaId().hashCode());
                    }
                }
            });
        }
    }

    public static void loadMedia(final Context context, String source) {
        final Uri uri = Uri.parse(source);
        // String.valueOf turns a null guess into "null", which matches neither "video" nor "audio"
        // and so leads to the chooser dialog.
        final String mimeType = String.valueOf(MimeTypes.getMimeType(source));
        final MediaBrowserCompat.MediaItem item = getMediaItemFromLink(uri, mimeType);
        if (uri == null) Crashlytics.log("loadMedia: " + source);
        else if (!uri.isRelative() && (uri.getScheme().equals("http") || uri.getScheme().equals("https"))) {
            loadHTTPMedia(context, item);
        } else {
            if (mimeType.startsWith("video")) loadVideo(context, item);
            else if (mimeType.startsWith("audio")) loadAudio(context, item);
            else {
                loadUnknownTypeUri(context, uri);
            }
        }
    }

    private static void loadHTTPMedia(final Context context, final MediaBrowserCompat.MediaItem item) {
        // Values are copied out here for use on the IO thread. extras is the same Bundle the item
        // holds, and its "mime_type" entry is overwritten with the server's answer.
        final Bundle extras = item.getDescription().getExtras();
        final Uri uri = item.getDescription().getMediaUri();
        // A link without a path segment, such as a bare host, has no title.
        final CharSequence title = item.getDescription().getTitle();
        final String description = item.getDescription().getSubtitle().toString();
        final String mediaID = item.getMediaId();
        Observable.create(new Observable.OnSubscribe<MediaBrowserCompat.MediaItem>() {
            @Override
            public void call(Subscriber<? super MediaBrowserCompat.MediaItem> subscriber) {
                try {
                    // Only the Content-Type header is needed, so the connection is closed right
                    // after connecting.
                    HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    final String mimeType = connection.getContentType();
                    connection.disconnect();
                    extras.putString("mime_type", mimeType);
                    MediaDescriptionCompat mediaDescriptionCompat = new MediaDescriptionCompat.Builder()
                            .setTitle(title)
                            .setSubtitle(description)
                            .setMediaUri(uri)
                            .setMediaId(mediaID)
                            .setExtras(extras)
                            .build();
                    subscriber.onNext(new MediaBrowserCompat.MediaItem(mediaDescriptionCompat, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.from(new Handler(Looper.getMainLooper())))
                .subscribe(new Subscriber<MediaBrowserCompat.MediaItem>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures show up only as a toast of the exception text.
                        Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(MediaBrowserCompat.MediaItem item) {
                        // A server that sends no Content-Type gives "null": not supported.
                        String mimeType = String.valueOf(item.getDescription().getExtras().getString("mime_type"));
                        // startsWith also matches types that carry parameters, so "video/mp4;
                        // charset=binary" still plays as video.
                        if (mimeType.startsWith("video")) loadVideo(context, item);
                        else if (mimeType.startsWith("audio")) loadAudio(context, item);
                        else Toast.makeText(context, R.string.error_format_not_supported, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Builds a playable item with the last path segment as title, the URI string as subtitle and
     * the URI's hash as media id. The extras repeat these under the metadata keys and carry the
     * given MIME type for later dispatch.
     */
    private static MediaBrowserCompat.MediaItem getMediaItemFromLink(Uri uri, String mimeType) {
        String title = uri.getLastPathSegment();
        String mediaId = String.valueOf(uri.hashCode());
        Bundle extras = new Bundle();
        extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
        extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, uri.toString());
        extras.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId);
        extras.putString("mime_type", mimeType);
        MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                .setTitle(title)
                .setSubtitle(uri.toString())
                .setMediaUri(uri)
                .setMediaId(mediaId)
                .setExtras(extras)
                .build();
        return new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    private static void loadUnknownTypeUri(final Context context, final Uri uri) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.play_as)
                .setItems(R.array.play_mode_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index follows the order of the play_mode_items array. 0 forces video
                        // with a fixed video/mp4 type, 1 forces audio with audio/mp3, and any
                        // other index does nothing.
                        switch (which) {
                            case 0:
                                loadVideo(context, getMediaItemFromLink(uri,"video/mp4"));
                                break;
                            case 1:
                                loadAudio(context, getMediaItemFromLink(uri,"audio/mp3"));
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }
}
