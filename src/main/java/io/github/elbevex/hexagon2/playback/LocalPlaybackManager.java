/*
 * Keeps one process-wide mirror of the media session. initialize loads a media browser, builds a
 * MediaControllerCompat from its session token, and registers a callback that caches the latest
 * playback state, metadata and queue. Each cached change is passed on to the registered
 * PlaybackConsumers. Custom session events from MediaPlaybackService rebuild or clear the cached
 * MediaQueue. Commands such as play, pause, skip, loading or appending a queue, and release go to
 * the service through the controller's transport controls. initialize's load must therefore have
 * completed before any command is called, or mediaController is still null.
 */
package io.github.elbevex.hexagon2.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.content.Loader;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import io.github.elbevex.hexagon2.app.HexagonMediaPlayerApplication;
import io.github.elbevex.hexagon2.media.Player;
import io.github.elbevex.hexagon2.media.library.LoaderTags;
import io.github.elbevex.hexagon2.media.library.loaders.MediaBrowserLoader;
import io.github.elbevex.logging.Logger;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

import java.util.ArrayList;
import java.util.List;

public class LocalPlaybackManager {
    /**
     * Created eagerly in the static block; the private constructor leaves getInstance as the only
     * way in.
     */
    private static final LocalPlaybackManager instance;
    private static final String TAG = "LocalPlaybackManager";

    static {
        instance = new LocalPlaybackManager();
    }

    /**
     * Token and controller stay null until the browser loader completes.
     */
    private MediaSessionCompat.Token mediaSessionToken;
    private MediaControllerCompat mediaController;
    /**
     * Notified in registration order; addPlaybackConsumer refuses duplicates, so each consumer
     * hears each event at most once.
     */
    private List<PlaybackConsumer> playbackConsumers = new ArrayList<>();
    /**
     * Last state and metadata seen by the callback, null before the first one arrives.
     */
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat mediaMetadata;
    /**
     * Null until the first queue arrives, and set back to null when the session reports a null
     * queue; clearQueue instead leaves an empty queue at position -1.
     */
    private MediaQueue mediaQueue;

    private LocalPlaybackManager() {

    }

    public static LocalPlaybackManager getInstance() {
        return instance;
    }

    public void initialize(final Context context) {
        // The loader gets the application context, while the controller and the extras' class
        // loader below use the context as passed in.
        MediaBrowserLoader loader = new MediaBrowserLoader(context.getApplicationContext());
        loader.registerListener(LoaderTags.MEDIA_BROWSER_LOADER, new Loader.OnLoadCompleteListener<MediaBrowserCompat>() {
            @Override
            public void onLoadComplete(Loader<MediaBrowserCompat> loader, MediaBrowserCompat data) {
                mediaSessionToken = data.getSessionToken();
                try {
                    // The constructor can throw RemoteException; the trace is then printed and
                    // mediaController keeps its earlier value, null on the first load.
                    mediaController = new MediaControllerCompat(context, mediaSessionToken);
                    // The callback is posted through a main-looper handler, so every consumer call
                    // below runs on the main thread and may touch views.
                    mediaController.registerCallback(new MediaControllerCompat.Callback() {
                        @Override
                        public void onSessionEvent(String event, Bundle extras) {
                            super.onSessionEvent(event, extras);
                            // Some events carry no extras. The app class loader lets parcelables
                            // inside them be read back.
                            if (extras != null) extras.setClassLoader(context.getClassLoader());
                            // QUEUE_UPDATED rereads the controller's queue and feeds it into this
                            // callback's own onQueueChanged, so consumers are told just as on a
                            // session queue change.
                            switch (event) {
                                case MediaPlaybackService.EVENT_CURRENT_QUEUE_ITEM_UPDATED:
                                    onQueueItemsUpdated(extras);
                                    break;
                                case MediaPlaybackService.EVENT_QUEUE_CLEARED:
                                    clearQueue();
                                    break;
                                case MediaPlaybackService.EVENT_QUEUE_UPDATED:
                                    onQueueChanged(mediaController.getQueue());
                                    break;
                            }
                        }

                        @Override
                        public void onMetadataChanged(MediaMetadataCompat metadata) {
                            super.onMetadataChanged(metadata);
                            mediaMetadata = metadata;
                            // This loop walks the live list, unlike the state and queue loops, so
                            // a consumer must not add or remove consumers from inside
                            // onMetadataChanged.
                            for (PlaybackConsumer consumer : playbackConsumers) {
                                consumer.onMetadataChanged(mediaMetadata);
                            }
                        }

                        @Override
                        public void onPlaybackStateChanged(PlaybackStateCompat state) {
                            super.onPlaybackStateChanged(state);
                            playbackState = state;
                            // Over a copy: one-shot consumers remove themselves when told.
                            for (PlaybackConsumer consumer : new ArrayList<>(playbackConsumers)) {
                                consumer.onPlaybackStateChanged(playbackState);
                            }
                        }

                        @Override
                        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
                            super.onQueueChanged(queue);
                            Logger.getLogger().logDebug(TAG, "onQueueChanged: ");
                            if (queue != null) {
                                // The previous current position is carried into the new queue, or
                                // -1 with no earlier queue. For example, if position 3 was current
                                // and a new list of 10 items arrives, the new MediaQueue keeps
                                // position 3.
                                mediaQueue = new MediaQueue(mediaQueue != null ? mediaQueue.getCurrentPosition() : -1, queue);
                                // Over a copy: one-shot consumers remove themselves when told.
                                for (PlaybackConsumer consumer : new ArrayList<>(playbackConsumers)) {
                                    consumer.onQueueChanged(mediaQueue.getQueueItems(), mediaQueue.getCurrentPosition());
                                }
                            } else {
                                // A null queue clears the cache, but consumers still get an empty
                                // list and -1 rather than null.
                                mediaQueue = null;
                                for (PlaybackConsumer consumer : new ArrayList<>(playbackConsumers)) {
                                    consumer.onQueueChanged(new ArrayList<MediaSessionCompat.QueueItem>(), -1);
                                }
                            }
                        }
                    }, new Handler(Looper.getMainLooper()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        loader.startLoading();
    }

    private void clearQueue() {
        // Replaced with an empty queue rather than null, so getMediaQueue stays non-null.
        // Consumers are told through onQueueItemsUpdated, not onQueueChanged.
        mediaQueue = new MediaQueue(-1, new ArrayList<MediaSessionCompat.QueueItem>());
        for (PlaybackConsumer consumer : playbackConsumers) {
            consumer.onQueueItemsUpdated(mediaQueue.getQueueItems(), -1);
        }
    }

    private void onQueueItemsUpdated(Bundle extras) {
        // Ignored while the controller has no queue. The position comes from the event extras, and
        // Bundle.getInt gives 0 when the key is missing.
        if (mediaController.getQueue() != null) {
            int position = extras.getInt(MediaPlaybackService.EXTRA_QUEUE_POSITION);
            mediaQueue = new MediaQueue(position, mediaController.getQueue());
            mediaQueue.setCurrentPosition(position);
            for (PlaybackConsumer consumer : playbackConsumers) {
                consumer.onQueueItemsUpdated(mediaQueue.getQueueItems(), position);
            }
        }
    }

    public void addPlaybackConsumer(PlaybackConsumer consumer) {
        // contains compares with equals, so registering the same consumer twice leaves one entry.
        if (!playbackConsumers.contains(consumer)) {
            playbackConsumers.add(consumer);
        }
    }

    public void removePlaybackConsumer(PlaybackConsumer consumer) {
        playbackConsumers.remove(consumer);
    }

    public MediaQueue getMediaQueue() {
        return mediaQueue;
    }

    public void skipToQueueItem(long id) {
        mediaController.getTransportControls().skipToQueueItem(id);
    }

    /**
     * Both state checks are false until the first playback state arrives.
     */
    public boolean isMediaPaused() {
        return playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PAUSED;
    }

    public boolean isMediaPlaying() {
        return playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    public void play() {
        mediaController.getTransportControls().play();
    }

    public void pause() {
        mediaController.getTransportControls().pause();
    }

    /**
     * Only sends the request; the cached queue changes when the service answers with queue events.
     */
    public void loadQueue(ArrayList<MediaSessionCompat.QueueItem> list, int currentItemIndex, boolean shuffle) {
        Bundle b = new Bundle();
        b.putParcelableArrayList(MediaPlaybackService.EXTRA_QUEUE, list);
        b.putInt(MediaPlaybackService.EXTRA_QUEUE_POSITION, currentItemIndex);
        b.putBoolean(MediaPlaybackService.EXTRA_SHUFFLE, shuffle);
        mediaController.getTransportControls().sendCustomAction(MediaPlaybackService.ACTION_LOAD_QUEUE, b);
    }

    public boolean isMediaLoaded() {
        // Asks the Player singleton directly instead of the cached session state.
        return Player.getInstance(HexagonMediaPlayerApplication.getInstance()).isMediaLoaded();
    }

    public void stop() {
        mediaController.getTransportControls().stop();
    }

    public void appendToQueue(MediaBrowserCompat.MediaItem track) {
        Bundle b = new Bundle();
        // The queue id is the media id's hashCode, the same value the queue fragment passes to
        // skipToQueueItem and uses as its adapter item id.
        MediaSessionCompat.QueueItem item = new MediaSessionCompat.QueueItem(track.getDescription(), track.getMediaId().hashCode());
        b.putParcelable(MediaPlaybackService.EXTRA_QUEUE_ITEM, item);
        mediaController.getTransportControls().sendCustomAction(MediaPlaybackService.ACTION_APPEND_TO_QUEUE, b);
    }

    public MediaControllerCompat getMediaController() {
        return mediaController;
    }

    public void release() {
        mediaController.getTransportControls().sendCustomAction(MediaPlaybackService.ACTION_RELEASE, null);
    }


    /**
     * onQueueItemsUpdated reports current-item and queue-cleared events, and onQueueChanged
     * reports a new queue content; both run on the main thread.
     */
    public interface PlaybackConsumer {
        void onQueueItemsUpdated(List<MediaSessionCompat.QueueItem> items, int currentPosition);

        void onQueueChanged(List<MediaSessionCompat.QueueItem> queue, int currentPosition);

        void onPlaybackStateChanged(PlaybackStateCompat playbackState);

        void onMetadataChanged(MediaMetadataCompat metadata);
    }

    /**
     * A do-nothing base for consumers that care about only some callbacks, such as the queue
     * fragment's one-shot play/pause listener.
     */
    public static class PlaybackConsumerImpl implements PlaybackConsumer {

        @Override
        public void onQueueItemsUpdated(List<MediaSessionCompat.QueueItem> items, int currentPosition) {
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue, int currentPosition) {
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
        }
    }
}
