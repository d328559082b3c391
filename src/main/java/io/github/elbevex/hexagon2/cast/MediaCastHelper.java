/*
 * Turns media URIs and their metadata bundles into Cast load and queue requests for the device
 * held by the VideoCastManager singleton. Each public entry point follows the same asynchronous
 * chain: prepareForStreaming resolves the URI through its ProtocolHandler, serving local files
 * through the DataServerManager. The three-argument getCastable then builds a MediaInfo and may
 * add album art from that server. Finally the result goes to loadMedia, queueLoad,
 * queueInsertItems or queueAppendItem. Every step reports through callbacks rather than return
 * values, so each request is issued from inside the innermost callback of its chain.
 */
package io.github.elbevex.hexagon2.cast;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.MediaQueue;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.app.HexagonMediaPlayerApplication;
import io.github.elbevex.hexagon2.io.data.DataDeliveryService;
import io.github.elbevex.hexagon2.io.data.DataServerManager;
import io.github.elbevex.hexagon2.io.handlers.ProtocolHandler;
import io.github.elbevex.hexagon2.io.handlers.ProtocolHandlers;
import io.github.elbevex.hexagon2.utils.IteratorUtils;
import io.github.elbevex.logging.Logger;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Holds only static methods and no state of its own; any shared state is in the VideoCastManager
 * and DataServerManager singletons it calls.
 */
public class MediaCastHelper {

    /**
     * Resolves the URI through its protocol handler and reports a URI the receiver can fetch.
     * mimeType is used only when the URI points to a local file, and it is passed on as that
     * file's content type.
     */
    public static void prepareForStreaming(@NonNull final Uri uri, @NonNull final Callback callback, final String mimeType) {
        // The handler is chosen from the URI itself, and onNewUri reports through one of the two
        // listener methods below, so the outcome always arrives asynchronously through callback.
        ProtocolHandler handler = ProtocolHandlers.get(uri);
        handler.onNewUri(uri, new ProtocolHandler.ProtocolHandlerListener() {
            @Override
            public void onUriReady(final Uri decodedUri) {
                // Local files have to be served through the data server to be reachable by the cast device
                if(uri.isRelative() || uri.getScheme().equals("file")) {
                    // The relative check comes first so getScheme, which has nothing to return for
                    // a relative URI, is only called on absolute ones. The file is registered only
                    // after the data server connection is up.
                    DataServerManager.getInstance(HexagonMediaPlayerApplication.getInstance()).connect(new DataServerManager.ConnectionCallback() {
                        @Override
                        public void onConnected(DataServerManager dataServerManager) {
                            File file = new File(uri.getPath());
                            // The data key is the decimal string of decodedUri's hash code, so the
                            // same decoded URI always maps to the same key; the file is wrapped
                            // with mimeType as its content type.
                            dataServerManager.addData(String.valueOf(decodedUri.hashCode()), new io.github.elbevex.http.io.File(file, mimeType), new DataDeliveryService.OnDataAddedListener() {
                                @Override
                                public void onDataAdded(String webAddress) {
                                    // The receiver is handed the server's web address for the file
                                    // instead of the local path.
                                    callback.onUriReady(Uri.parse(webAddress));
                                }
                            });
                        }
                    });
                }
                else {
                    // Non-file URIs are passed on as decoded, without going through the data
                    // server.
                    callback.onUriReady(decodedUri);
                }
            }

            @Override
            public void onDecodeError(int error) {
                // Decode errors are forwarded unchanged, and onUriReady is not called in that
                // case.
                callback.onDecodeError(error);
            }
        });
    }

    /**
     * Builds the Castable synchronously and hands it to observer, adding album art first when
     * extras carry an album_id. When album_id is present, observer is called only after the data
     * server has connected and reported that it started.
     */
    public static void getCastable(final Uri uri, @Nullable final Bundle extras, final Action1<Castable> observer) {
        // No scheduler is applied, so this runs on the thread that calls subscribe. The Castable
        // reaches observer only through the direct observer.call calls inside, never through the
        // subscriber.
        Observable.create(new Observable.OnSubscribe<Castable>() {
            @Override
            public void call(Subscriber<? super Castable> subscriber) {
                // Uses the two-argument overload, so the MediaInfo and metadata are complete
                // before any image is added.
                final Castable castable = getCastable(uri, extras);
                if(extras != null && extras.containsKey("album_id")) {
                    DataServerManager.getInstance(HexagonMediaPlayerApplication.getInstance()).connect(new DataServerManager.ConnectionCallback() {
                        @Override
                        public void onConnected(final DataServerManager dataServerManager) {
                            // The server address is only read after onServerStarted fires;
                            // onServiceStopped does nothing, so observer is not called on that
                            // path.
                            dataServerManager.startServer(new DataDeliveryService.ServerStateListener() {
                                @Override
                                public void onServerStarted() {
                                    // Builds the art URL from the server address, for example
                                    // album_id 42 gives the server address followed by
                                    // /images/albums/42.png.
                                    Uri webAddress = Uri.parse(dataServerManager.getServerAddress().concat("/images/albums/").concat(extras.getString("album_id")).concat(".png"));
                                    castable.mediaInfo.getMetadata().addImage(new WebImage(webAddress));
                                    castable.mediaInfo.getMetadata().addImage(new WebImage(webAddress));
                                    // Images are added to the metadata object the Castable already
                                    // holds, so observer sees them on the same instance.
                                    observer.call(castable);
                                }

                                @Override
                                public void onServiceStopped() {

                                }
                            });
                        }
                    });
                }
                else {
                    // Without an album_id the Castable is delivered at once on the calling thread.
                    observer.call(castable);
                }
            }
        }).subscribe(observer);
    }

    /**
     * Builds a buffered-stream MediaInfo whose content ID is the URI string and whose content type
     * is the bundle's mime_type. The fallback application/octet-stream applies only when extras is
     * null.
     */
    public static Castable getCastable(Uri uri, @Nullable Bundle extras) {
        MediaInfo.Builder builder = new MediaInfo.Builder(uri.toString())
                .setContentType(extras != null ? extras.getString("mime_type") : "application/octet-stream")
                .setMetadata(getCastMetadata(extras))
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
        // The duration is set only when the bundle has the METADATA_KEY_DURATION key, so a missing
        // key leaves the stream duration at the builder's default.
        if(extras != null && extras.containsKey(MediaMetadataCompat.METADATA_KEY_DURATION)) {
            builder.setStreamDuration(extras.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        }
        // An empty array selects no track IDs; the callers pass it to setActiveTrackIds unchanged.
        long[] activeTrack = new long[0];
        return new Castable(builder.build(), activeTrack);
    }


    /**
     * Picks the Cast media type from the MIME prefix and fills title, subtitle and, for audio,
     * artist and album fields from the bundle's MediaMetadataCompat keys.
     */
    private static MediaMetadata getCastMetadata(@Nullable Bundle extras) {

        // String.valueOf turns a missing mime_type into the text "null", which matches none of the
        // prefixes below, so mediaType stays 0.
        String mimeType = extras != null ? String.valueOf(extras.getString("mime_type")) : "application/octet-stream";

        // The value 0 is the Cast SDK's generic media type, used when the MIME type starts with
        // none of video, audio or image.
        int mediaType = 0;
        if(mimeType.startsWith("video")) {
            mediaType = MediaMetadata.MEDIA_TYPE_MOVIE;
        }
        else if(mimeType.startsWith("audio")) {
            mediaType = MediaMetadata.MEDIA_TYPE_MUSIC_TRACK;
        }
        else if(mimeType.startsWith("image")) {
            mediaType = MediaMetadata.MEDIA_TYPE_PHOTO;
        }

        // The media type is fixed at construction, so it has to be chosen before any field is put.
        final MediaMetadata metadata = new MediaMetadata(mediaType);
        // One localized fallback string is read from the application instance and reused for every
        // unknown field.
        final String unknown = HexagonMediaPlayerApplication.getInstance().getString(R.string.metadata_unknown);

        if(extras != null) {

            // Title and subtitle are copied without a fallback, so they carry whatever the bundle
            // holds for the display keys.
            metadata.putString(MediaMetadata.KEY_TITLE, extras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
            metadata.putString(MediaMetadata.KEY_SUBTITLE, extras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));

            if(mimeType.startsWith("audio")) {
                // For audio the subtitle set two lines above is overwritten with the artist, with
                // no fallback.
                metadata.putString(MediaMetadata.KEY_SUBTITLE, extras.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
                // Artist, album artist and album title fall back to the unknown string when the
                // key is absent or null. A track with no artist therefore shows that string in
                // both artist fields.
                metadata.putString(MediaMetadata.KEY_ARTIST, extras.getString(MediaMetadataCompat.METADATA_KEY_ARTIST, unknown));
                metadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, extras.getString(MediaMetadataCompat.METADATA_KEY_ARTIST, unknown));
                metadata.putString(MediaMetadata.KEY_ALBUM_TITLE, extras.getString(MediaMetadataCompat.METADATA_KEY_ALBUM, unknown));
            }

        }
        else {
            // With no bundle at all, only title and subtitle are set, both to the unknown string.
            metadata.putString(MediaMetadata.KEY_TITLE, unknown);
            metadata.putString(MediaMetadata.KEY_SUBTITLE, unknown);
        }

        return metadata;
    }

    /**
     * Plays the media right away when nothing is loaded on the receiver. Otherwise it asks the
     * user, through a dialog, where in the existing queue to put it.
     */
    public static void castMedia(final Uri uri, final Bundle extras, final Context context) {

        // A bundle without mime_type yields the text "null", and that is what prepareForStreaming
        // passes as a local file's content type.
        final String mimeType = extras != null ? String.valueOf(extras.getString("mime_type")) : "application/octet-stream";

        // Neither runnable runs until the branch at the end of this method picks one.
        final Runnable playNow = new Runnable() {
            @Override
            public void run() {
                // Resolve the URI first, so the MediaInfo content ID is the streamable address
                // rather than the one the caller gave.
                prepareForStreaming(uri, new Callback() {
                    @Override
                    public void onUriReady(Uri uri) {
                        getCastable(uri, extras, new Action1<Castable>() {
                            @Override
                            public void call(Castable castable) {
                                try {
                                    // Loads the single item with autoplay on and a start position
                                    // of 0, which replaces whatever the receiver was playing.
                                    VideoCastManager.getInstance().loadMedia(castable.mediaInfo, true, 0);
                                } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                                    e.printStackTrace();
                                    // The toast needs the caller's context, which is why castMedia
                                    // takes one.
                                    Toast.makeText(context, R.string.error_not_connected_to_cast_device, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onDecodeError(int error) {

                    }
                }, mimeType);
            }
        };
        // Used when media is already loaded; it builds the new item and offers the queue choices
        // in a dialog.
        final Runnable insertIntoQueue = new Runnable() {
            @Override
            public void run() {
                // The manager is read once and shared by every callback below.
                final VideoCastManager videoCastManager = VideoCastManager.getInstance();
                prepareForStreaming(uri, new Callback() {
                    @Override
                    public void onUriReady(final Uri uri) {

                        // The queue and current item are captured when the URI resolves, before
                        // the Castable and the dialog exist. Choices made later act on this
                        // snapshot.
                        final List<MediaQueueItem> castQueueItems = videoCastManager.getMediaQueue().getQueueItems();
                        final MediaQueueItem currentItem = videoCastManager.getMediaQueue().getCurrentItem();

                        // The dialog is built inside the callback because the queue item needs the
                        // finished MediaInfo.
                        getCastable(uri, extras, new Action1<Castable>() {
                            @Override
                            public void call(Castable castable) {

                                // Autoplay is on, so the item starts by itself when the receiver
                                // reaches it in the queue.
                                final MediaQueueItem item = new MediaQueueItem.Builder(castable.mediaInfo)
                                        .setAutoplay(true)
                                        .setActiveTrackIds(castable.activeTrack)
                                        .build();

                                // The option's position in this string array is the which value
                                // handled in the switch below, so the array order and the case
                                // numbers must stay in step.
                                String[] items = context.getResources().getStringArray(R.array.dialog_cast_already_playing);
                                AlertDialog dialog = new AlertDialog.Builder(context)
                                        .setItems(items, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                try {
                                                    // Each case issues one queue request, and a
                                                    // disconnection while doing so is caught and printed
                                                    // below.
                                                    switch(which){
                                                        case 0:
                                                            // Inserts before the current item and switches
                                                            // playback to the new one.
                                                            videoCastManager.queueInsertBeforeCurrentAndPlay(item, currentItem.getItemId(), null);
                                                            break;
                                                        case 1:
                                                            // The listener is registered before the request so
                                                            // the result is not missed. It unregisters itself
                                                            // after the first result; only status 0 is shown.
                                                            videoCastManager.addVideoCastConsumer(new CastConsumerImpl(){
                                                                @Override
                                                                public void onMediaQueueOperationResult(int operationId, int status) {
                                                                    super.onMediaQueueOperationResult(operationId, status);
                                                                    if(status == 0) {
                                                                        Toast.makeText(context, R.string.added_to_queue, Toast.LENGTH_SHORT).show();
                                                                    }
                                                                    videoCastManager.removeVideoCastConsumer(this);
                                                                }
                                                            });
                                                            videoCastManager.queueAppendItem(item, null);
                                                            break;
                                                        case 2:
                                                            // Same pattern as case 1: the listener is registered
                                                            // before the request and removes itself after the
                                                            // first result.
                                                            videoCastManager.addVideoCastConsumer(new CastConsumerImpl(){
                                                                @Override
                                                                public void onMediaQueueOperationResult(int operationId, int status) {
                                                                    super.onMediaQueueOperationResult(operationId, status);
                                                                    if(status == 0) {
                                                                        Toast.makeText(context, R.string.will_be_played_next, Toast.LENGTH_SHORT).show();
                                                                    }
                                                                    videoCastManager.removeVideoCastConsumer(this);
                                                                }
                                                            });
                                                            // Finds where the current item sits in the snapshot
                                                            // so the new item can be placed right after it.
                                                            int currentItemIndex = castQueueItems.indexOf(currentItem);
                                                            // When the current item is last, appending gives the
                                                            // same position. If currentItem is not in the list,
                                                            // indexOf returns -1. An empty list then takes this
                                                            // append branch, because -1 equals size minus 1.
                                                            if(currentItemIndex == castQueueItems.size() -1) {
                                                                videoCastManager.queueAppendItem(item, null);
                                                            }
                                                            else {
                                                                // Inserting before the next item's ID places the new
                                                                // one directly after the current one; for a queue A,
                                                                // B, C with B current, index 1 leads to insertion
                                                                // before C.
                                                                videoCastManager.queueInsertItems(new MediaQueueItem[]{item}, castQueueItems.get(currentItemIndex + 1).getItemId(), null);
                                                            }
                                                            break;
                                                    }
                                                } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                                                    // Failures here are only printed; no toast is shown
                                                    // and the dialog has already closed.
                                                    e.printStackTrace();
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
                                dialog.show();
                            }
                        });
                    }

                    @Override
                    public void onDecodeError(int error) {

                    }
                }, mimeType);
            }
        };

        try {
            // isRemoteMediaLoaded can throw the same connection exceptions as the queue calls, so
            // the choice of runnable sits inside the try.
            if (VideoCastManager.getInstance().isRemoteMediaLoaded()) {
                insertIntoQueue.run();
            } else {
                playNow.run();
            }
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the receiver's queue with all of queueItems, starting at currentItemIndex. It
     * resolves each item's URI asynchronously and loads only when every slot is filled.
     */
    public static void castQueue(final List<MediaSessionCompat.QueueItem> queueItems, final int currentItemIndex) {

        DataServerManager.getInstance(HexagonMediaPlayerApplication.getInstance()).connect(new DataServerManager.ConnectionCallback() {
            @Override
            public void onConnected(final DataServerManager dataServerManager) {

                // A fixed-size array indexed by position keeps the queue in list order, whatever
                // order the callbacks finish in.
                final MediaQueueItem[] mediaQueueItems = new MediaQueueItem[queueItems.size()];

                final Runnable onCastQueueReady = new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Starts at currentItemIndex with position 0 in that item; connection
                            // errors are printed and the queue is not loaded.
                            VideoCastManager.getInstance().queueLoad(mediaQueueItems, currentItemIndex, 0, null);
                        } catch (TransientNetworkDisconnectionException e) {
                            e.printStackTrace();
                        } catch (NoConnectionException e) {
                            e.printStackTrace();
                        }
                    }
                };

                // The item work runs inside this second connection callback, so the data server is
                // connected before any local file is registered.
                DataServerManager.getInstance(HexagonMediaPlayerApplication.getInstance()).connect(new DataServerManager.ConnectionCallback() {
                    @Override
                    public void onConnected(DataServerManager dataServerManager) {

                        // The size field belongs to this callback object, so every item's
                        // completion counts toward the same total.
                        IteratorUtils.forEach(queueItems.iterator(), new IteratorUtils.Callback<MediaSessionCompat.QueueItem>() {
                            // Allows us to know when to callback onCastQueueReady
                            int size = 0;

                            @Override
                            public void onItem(final MediaSessionCompat.QueueItem queueItem, final int position) {


                                final MediaDescriptionCompat descriptionCompat = queueItem.getDescription();
                                prepareForStreaming(descriptionCompat.getMediaUri(), new Callback() {
                                    @Override
                                    public void onUriReady(Uri uri) {

                                        // Album art is looked up from the item's own extras, the
                                        // same bundle the metadata comes from.
                                        getCastable(uri, descriptionCompat.getExtras(), new Action1<Castable>() {
                                            @Override
                                            public void call(Castable castable) {

                                                // Queue items here do not set autoplay; playback
                                                // order comes from queueLoad.
                                                mediaQueueItems[position] = new MediaQueueItem.Builder(castable.mediaInfo)
                                                        .setActiveTrackIds(castable.activeTrack)
                                                        .build();
                                                size++;
                                                Logger.getLogger().logDebug("CAST", "onUriReady: " + size);
                                                // The load is issued only from here, once the count
                                                // of built items reaches the list size. An item
                                                // whose decode fails never increments size, and then
                                                // the queue is not loaded.
                                                if(size == queueItems.size()) {
                                                    onCastQueueReady.run();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDecodeError(int error) {

                                    }
                                }, descriptionCompat.getExtras() != null ? descriptionCompat.getExtras().getString("mime_type") : "*/*");
                            }
                        });
                    }
                });


            }
        });
    }

    /**
     * Plays one item immediately: it is put in front of the current queue item when something is
     * loaded, or loaded alone otherwise. bundle must be non-null because its mime_type is read
     * when the call to prepareForStreaming is set up, before any callback runs.
     */
    public static void loadMedia(final Uri mediaUri, final Bundle bundle) {

        final VideoCastManager videoCastManager = VideoCastManager.getInstance();
        prepareForStreaming(mediaUri, new Callback() {
            @Override
            public void onUriReady(final Uri uri) {
                getCastable(uri, bundle, new Action1<Castable>() {
                    @Override
                    public void call(Castable castable) {

                        try {

                            // Checked after the URI and Castable are ready, so it reflects the
                            // receiver state at that moment rather than when loadMedia was called.
                            if (VideoCastManager.getInstance().isRemoteMediaLoaded()) {

                                MediaQueueItem currentItem = videoCastManager.getMediaQueue().getCurrentItem();

                                final MediaQueueItem item = new MediaQueueItem.Builder(castable.mediaInfo)
                                        .setAutoplay(true)
                                        .setActiveTrackIds(castable.activeTrack)
                                        .build();

                                // Inserting before the current item and playing keeps the rest of
                                // the queue intact while switching to the new media.
                                videoCastManager.queueInsertBeforeCurrentAndPlay(item, currentItem.getItemId(), null);
                            } else {
                                // With nothing loaded, the single item is loaded with autoplay on
                                // from position 0, using the Castable's empty track ID array.
                                videoCastManager.loadMedia(castable.mediaInfo, castable.activeTrack, true, 0, null);
                            }
                        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onDecodeError(int error) {

            }
        }, bundle.getString("mime_type", "application/octet-stream"));

    }

    /**
     * Adds every item in queueItems to the receiver's queue, or loads them as a new queue when
     * none exists. It uses the same fill-by-position counting as castQueue.
     */
    public static void appendToQueue(final List<MediaSessionCompat.QueueItem> queueItems) {

        Logger.getLogger().logDebug("HELP", String.valueOf(queueItems.size()));

        DataServerManager.getInstance(HexagonMediaPlayerApplication.getInstance()).connect(new DataServerManager.ConnectionCallback() {
            @Override
            public void onConnected(final DataServerManager dataServerManager) {

                // Sized to the list so each resolved item lands at its own index and the batch
                // keeps list order.
                final MediaQueueItem[] mediaQueueItems = new MediaQueueItem[queueItems.size()];

                final Runnable onCastQueueReady = new Runnable() {
                    @Override
                    public void run() {

                        // Registered before the request is sent so its result is not missed; it
                        // shows a toast for status 0 and removes itself after the first result.
                        VideoCastManager.getInstance().addVideoCastConsumer(new VideoCastConsumerImpl() {
                            @Override
                            public void onMediaQueueOperationResult(int operationId, int status) {
                                super.onMediaQueueOperationResult(operationId, status);
                                // The application instance is used as the toast context because
                                // this method receives no Context.
                                if(status == 0) Toast.makeText(HexagonMediaPlayerApplication.getInstance(), R.string.queue_updated, Toast.LENGTH_SHORT).show();
                                VideoCastManager.getInstance().removeVideoCastConsumer(this);
                            }
                        });


                        try {

                            MediaQueue queue = VideoCastManager.getInstance().getMediaQueue();

                            // An existing queue gets the items at its end (INVALID_ITEM_ID inserts
                            // after the last item); a null or empty one is loaded with them.
                            if(queue != null && queue.getCount() > 0) {
                                VideoCastManager.getInstance().queueInsertItems(mediaQueueItems, MediaQueueItem.INVALID_ITEM_ID, null);
                            }
                            else {
                                VideoCastManager.getInstance().queueLoad(mediaQueueItems, 0, 0, null);
                            }
                        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                            e.printStackTrace();
                        }
                    }
                };

                // As in castQueue, item preparation waits for this nested connection so local
                // files can be registered with the running server.
                DataServerManager.getInstance(HexagonMediaPlayerApplication.getInstance()).connect(new DataServerManager.ConnectionCallback() {
                    @Override
                    public void onConnected(DataServerManager dataServerManager) {

                        // The counter starts at 0 for each call and is shared by all item
                        // callbacks of this call only.
                        IteratorUtils.forEach(queueItems.iterator(), new IteratorUtils.Callback<MediaSessionCompat.QueueItem>() {
                            // Allows us to know when to callback onCastQueueReady
                            int size = 0;
                            @Override
                            public void onItem(final MediaSessionCompat.QueueItem queueItem, final int position) {


                                final MediaDescriptionCompat descriptionCompat = queueItem.getDescription();
                                prepareForStreaming(descriptionCompat.getMediaUri(), new Callback() {
                                    @Override
                                    public void onUriReady(Uri uri) {

                                        getCastable(uri, descriptionCompat.getExtras(), new Action1<Castable>() {
                                            @Override
                                            public void call(Castable castable) {

                                                // Each built item goes into its list position; slots
                                                // stay null until their callback runs.
                                                mediaQueueItems[position] = new MediaQueueItem.Builder(castable.mediaInfo)
                                                        .setActiveTrackIds(castable.activeTrack)
                                                        .build();
                                                size++;
                                                Logger.getLogger().logDebug("CAST", "onUriReady: " + size);
                                                // The insert or load is made only after the last
                                                // item arrives, so the receiver gets the whole batch
                                                // in one request.
                                                if(size == queueItems.size()) {
                                                    onCastQueueReady.run();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDecodeError(int error) {

                                    }
                                }, descriptionCompat.getExtras() != null ? descriptionCompat.getExtras().getString("mime_type") : "*/*");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Appends one item to the end of the receiver's queue and shows a toast for status 0. bundle
     * must be non-null because its mime_type is read before prepareForStreaming runs.
     */
    public static void appendToQueue(Uri mediaUri, final Bundle bundle) {
        final VideoCastManager videoCastManager = VideoCastManager.getInstance();
        prepareForStreaming(mediaUri, new Callback() {
            @Override
            public void onUriReady(final Uri uri) {

                // Registered in onUriReady, before getCastable runs, so the listener exists before
                // queueAppendItem sends the request. If getCastable never calls back, the listener
                // stays registered.
                videoCastManager.addVideoCastConsumer(new VideoCastConsumerImpl() {
                    @Override
                    public void onMediaQueueOperationResult(int operationId, int status) {
                        super.onMediaQueueOperationResult(operationId, status);
                        if(status == 0) Toast.makeText(HexagonMediaPlayerApplication.getInstance(), R.string.added_to_queue, Toast.LENGTH_SHORT).show();
                        videoCastManager.removeVideoCastConsumer(this);
                    }
                });

                // Builds the MediaInfo from the resolved URI, with album art when bundle has an
                // album_id.
                getCastable(uri, bundle, new Action1<Castable>() {
                    @Override
                    public void call(Castable castable) {

                        try {

                            // Autoplay lets the appended item start on its own when playback
                            // reaches it.
                            final MediaQueueItem item = new MediaQueueItem.Builder(castable.mediaInfo)
                                    .setAutoplay(true)
                                    .setActiveTrackIds(castable.activeTrack)
                                    .build();
                            videoCastManager.queueAppendItem(item, null);
                        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onDecodeError(int error) {

            }
        }, bundle.getString("mime_type", "application/octet-stream"));
    }


    /**
     * Result of prepareForStreaming: onUriReady gets an address the receiver can fetch, and
     * onDecodeError gets the handler's error code.
     */
    public interface Callback {
        void onUriReady(Uri uri);
        void onDecodeError(int error);
    }
}
