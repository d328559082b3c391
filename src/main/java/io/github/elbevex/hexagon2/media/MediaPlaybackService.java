/*
 * Plays a queue of media items through the shared Player and reports what the player does to a
 * MediaSessionCompat, so clients see playback state, session events, metadata and a media
 * notification. Requests arrive through session callbacks, custom actions and started-service
 * intents, and they end in skipToQueueItem, skipToNext or skipToPrevious, which call playFromUri
 * to take audio focus and set the data source. Once the player reports it is prepared, playback
 * starts and a worker thread builds metadata from the item's extras or from a cached
 * MediaMetadataRetriever pass, then looks for subtitles through Rx. The queue, queuePosition and
 * shuffle fields are shared by the skip checks, the allowed playback actions and the notification
 * buttons. Browse requests are answered with a root, music, artists, albums and all tree built
 * from provider loaders, and a videos parent id is also answered.
 */
package io.github.elbevex.hexagon2.media;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.NotificationCompat;
import android.support.v7.graphics.Palette;
import android.util.Base64;

import io.github.elbevex.captions.TimedText;
import io.github.elbevex.captions.TimedTextHelper;
import io.github.elbevex.captions.TimedTextResource;
import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.app.HexagonMediaPlayerApplication;
import io.github.elbevex.hexagon2.collec.IndexedLinkedHashMap;
import io.github.elbevex.hexagon2.files.File;
import io.github.elbevex.hexagon2.files.LocalFile;
import io.github.elbevex.hexagon2.io.handlers.ContentUriHandler;
import io.github.elbevex.hexagon2.io.handlers.ProtocolHandler;
import io.github.elbevex.hexagon2.media.cache.MetadataCache;
import io.github.elbevex.hexagon2.media.library.LoaderTags;
import io.github.elbevex.hexagon2.media.library.loaders.AudioProviderLoader;
import io.github.elbevex.hexagon2.media.library.loaders.MediaItemLoader;
import io.github.elbevex.hexagon2.media.library.loaders.VideosProviderLoader;
import io.github.elbevex.hexagon2.media.library.providers.AlbumsProvider;
import io.github.elbevex.hexagon2.media.library.providers.ArtistsProvider;
import io.github.elbevex.hexagon2.media.library.providers.AudioTracksProvider;
import io.github.elbevex.hexagon2.media.library.providers.MediaProvider;
import io.github.elbevex.hexagon2.media.library.providers.VideosProvider;
import io.github.elbevex.hexagon2.playback.AudioPlayerActivity;
import io.github.elbevex.hexagon2.utils.DrawableUtils;
import io.github.elbevex.hexagon2.utils.MediaItemUtils;
import io.github.elbevex.hexagon2.utils.MediaPlayerUtils;
import io.github.elbevex.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.HandlerScheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Media browser service that plays queued media through a {@link Player} and exposes the playback
 * through a {@link MediaSessionCompat}.
 */
public class MediaPlaybackService extends MediaBrowserServiceCompat {


    /**
     * Key of the int percentage carried in the EVENT_BUFFERING_UPDATE bundle.
     */
    public static final String EXTRA_PERCENT = "com.example.mediaplayer.EXTRA_PERCENT";
    /**
     * Compared in the player listener's onError: code 0 leads to the authentication event instead
     * of STATE_ERROR, and every other code, such as ERROR_DECODE_ERROR, ends in STATE_ERROR.
     */
    public static final int ERROR_AUTHENTICATION_REQUIRED = 0;
    /**
     * Returned by onGetRoot. The music ids below extend PARENT_ID_MUSIC with path segments, and
     * onLoadMusic strips that prefix to get "/all", "/albums", "/artists" or "/artists/<digits>".
     */
    public static final String PARENT_ID_ROOT = "com.example.mediaplayer.media_browser";
    public static final String PARENT_ID_VIDEOS = "com.example.mediaplayer.media_browser/videos";
    public static final String PARENT_ID_MUSIC = "com.example.mediaplayer.media_browser/music";
    public static final String PARENT_ID_MUSIC_ALBUMS = "com.example.mediaplayer.media_browser/music/albums";
    public static final String PARENT_ID_MUSIC_ALL = "com.example.mediaplayer.media_browser/music/all";
    public static final String PARENT_ID_MUSIC_ARTISTS = "com.example.mediaplayer.media_browser/music/artists";
    public static final String PARENT_ID_MUSIC_PLAYLISTS = "com.example.mediaplayer.media_browser/music/playlists";
    public static final String EXTRA_SELECTED_SUBTITLES = "com.example.mediaplayer.EXTRA_SELECTED_SUBTITLES";
    public static final String EVENT_TIMED_TEXT_RESOURCES_DETECTED = "com.example.mediaplayer.EVENT_TIMED_TEXT_RESOURCES_DETECTED";
    public static final String EXTRA_TIMED_TEXT_RESOURCES = "com.example.mediaplayer.EXTRA_TIMED_TEXT_RESOURCES";
    public static final String ACTION_LOAD_QUEUE = "com.example.mediaplayer.ACTION_LOAD_QUEUE";
    public static final String ACTION_CLEAR_QUEUE = "com.example.mediaplayer.ACTION_CLEAR_QUEUE";
    public static final String EXTRA_QUEUE = "com.example.mediaplayer.EXTRA_QUEUE";
    public static final String EXTRA_QUEUE_POSITION = "com.example.mediaplayer.EXTRA_QUEUE_POSITION";
    public static final String EXTRA_SHUFFLE = "com.example.mediaplayer.EXTRA_SHUFFLE";
    private static final String TAG = "MediaPlaybackService";
    /**
     * String.hashCode is deterministic, so the id is the same on every run. The same id is passed
     * to startForeground, notify and cancel, so they all act on one notification.
     */
    private static final int NOTIFICATION_ID = MediaPlaybackService.class.getSimpleName().hashCode();
    public static final String EXTRA_SUBTITLES = "com.example.mediaplayer.EXTRA_SUBTITLES";

    /**
     * Maps a long key to its item, and its insertion order gives the positions that queuePosition
     * indexes. loadQueue uses the media id's hashCode as the key and appendToQueue uses the item's
     * queue id. clearQueue replaces null with an empty map.
     */
    IndexedLinkedHashMap<Long,MediaSessionCompat.QueueItem> queue;
    /**
     * -1 means no item is selected. At -1, canSkipToNext is true for any non-empty queue, because
     * 0 < size.
     */
    int queuePosition = -1;
    private MediaSessionCompat mediaSessionCompat;
    private Player mediaPlayer;
    private Bundle extras;
    /**
     * Holds the most recent metadata job. release cancels it with interruption allowed.
     */
    private Future retrieveMediaMetadataFuture;
    /**
     * A cached pool makes a thread on demand for each metadata job and reuses idle threads.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Replaced on every playFromUri and handed to abandonAudioFocus. It is null until the first
     * item is played.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    /**
     * True only between startForeground() and stopForeground(). updateNotification posts only
     * while it is true, and startForeground uses it to choose between promoting the service and
     * refreshing the notification.
     */
    private boolean isForeground;
    private BroadcastReceiver receiver;
    public static final String ACTION_STOP_FOR_CASTING = "com.example.mediaplayer.ACTION_STOP_FOR_CASTING";
    public static final String ACTION_CHANGE_VIDEO_MODE = "com.example.mediaplayer.ACTION_CHANGE_VIDEO_MODE";
    /**
     * When true, skipToNext and skipToPrevious jump to a random position, and the notification
     * shows both skip buttons whatever the playback actions are.
     */
    private boolean shuffle;
    private AudioManager audioManager;
    public static final String ACTION_SKIP_TO_NEXT = "com.example.mediaplayer.SKIP_TO_NEXT";
    public static final String ACTION_SKIP_TO_PREVIOUS = "com.example.mediaplayer.SKIP_TO_PREVIOUS";
    public static final String ACTION_RELEASE = "com.example.mediaplayer.RELEASE";
    public static final String ACTION_PAUSE = "com.example.mediaplayer.PAUSE";
    public static final String ACTION_PLAY = "com.example.mediaplayer.PLAY";
    public static final String ACTION_STOP_FOREGROUND = "com.example.mediaplayer.ACTION_STOP_FOREGROUND";
    public static final String EVENT_ON_AUTHENTICATION_REQUIRED = "com.example.mediaplayer.EVENT_ON_AUTHENTICATION_REQUIRED";
    public static final String EVENT_TIMED_TEXT_ENABLED = "com.example.mediaplayer.EVENT_TIMED_TEXT_ENABLED";
    public static final String EVENT_TIMED_TEXT_DISABLED = "com.example.mediaplayer.EVENT_TIMED_TEXT_DISABLED";
    public static final String EXTRA_TIMED_TEXT = "com.example.mediaplayer.EXTRA_TIMED_TEXT";
    public static final int ERROR_DECODE_ERROR = 2;
    public static final String EVENT_BUFFERING_UPDATE = "com.example.mediaplayer.EVENT_BUFFERING_UPDATE";
    /**
     * Holds the same string as EXTRA_TIMED_TEXT. It serves as the event name in
     * onTimedTextChanged, while EXTRA_TIMED_TEXT is the key inside that event's bundle.
     */
    public static final String ACTION_TIMED_TEXT_CHANGED = "com.example.mediaplayer.EXTRA_TIMED_TEXT";
    public static final String ACTION_APPEND_TO_QUEUE = "com.example.mediaplayer.EXTRA_APPEND_TO_QUEUE";
    public static final String EVENT_QUEUE_UPDATED = "com.example.mediaplayer.EVENT_QUEUE_UPDATED";
    public static final String EVENT_QUEUE_CLEARED = "com.example.mediaplayer.EVENT_QUEUE_CLEARED";
    public static final String EXTRA_QUEUE_ITEM = "com.example.mediaplayer.EXTRA_QUEUE_ITEM";
    public static final String EVENT_CURRENT_QUEUE_ITEM_UPDATED = "com.example.mediaplayer.EVENT_CURRENT_QUEUE_ITEM_UPDATED";
    public static final String EXTRA_URI = "com.example.mediaplayer.EXTRA_URI";
    public static final String EVENT_SHUTDOWN = "com.example.mediaplayer.EVENT_SHUTDOWN";
    /**
     * One Random shared by every instance, seeded from the clock. It supplies the shuffle
     * positions in skipToNext, skipToPrevious and loadQueue.
     */
    public static final Random random = new Random(System.currentTimeMillis());

    @Override
    public void onCreate() {
        super.onCreate();
        // Starting itself makes this a started service as well as a bound one, so it keeps running
        // after clients unbind until stopSelf. The intent has no action, so onStartCommand only
        // logs a warning for it, but that call still registers the casting receiver.
        startService(new Intent(getApplicationContext(), MediaPlaybackService.class));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The player must exist first, because getPlaybackState reads
        // mediaPlayer.getSurfaceHolder(). The listener callbacks use mediaSessionCompat, which is
        // assigned on the next line.
        initMediaPlayer();
        initMediaSession();
    }

    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            // Player.getInstance returns the player for this context. The listener below is
            // installed again on every call, because release sets it to null and playFromUri calls
            // this method before each item.
            mediaPlayer = Player.getInstance(getApplicationContext());
        }
        // Turns each player callback into a session playback state, a session event or a
        // notification update.
        mediaPlayer.setMediaPlayerListener(new MediaPlayerListener() {
            @Override
            public void onPrepared() {
                Logger.getLogger().logDebug(TAG, "onPrepared: ");
                // Custom state telling clients that the media is prepared
                mediaSessionCompat.setPlaybackState(getPlaybackState(Player.MEDIA_INFO_PREPARED, 0));
                // Playback starts at once on preparation, and the metadata job follows. The job
                // reads the extras that setDataSource saved for this item.
                MediaPlaybackService.this.play();
                retrieveMetadata(mediaPlayer.getDecodedDataSource(), extras);
            }

            @Override
            public void onPlay() {
                // The current position is sent with speed 1, so controllers can extrapolate
                // progress between updates.
                PlaybackStateCompat playbackState = getPlaybackState(PlaybackStateCompat.STATE_PLAYING, mediaPlayer.getPosition());
                mediaSessionCompat.setPlaybackState(playbackState);
                // This has no effect unless the service is in the foreground, which
                // retrieveMetadata decides from the artist key.
                updateNotification();
            }

            @Override
            public void onPause() {
                Logger.getLogger().logDebug(TAG, "onPause: ");
                PlaybackStateCompat playbackState = getPlaybackState(PlaybackStateCompat.STATE_PAUSED, mediaPlayer.getPosition());
                mediaSessionCompat.setPlaybackState(playbackState);
                updateNotification();
            }

            @Override
            public void onSeek() {
                Logger.getLogger().logDebug(TAG, "onSeek: ");
                // A seek is shown as STATE_BUFFERING. onSeekComplete then reports STATE_PLAYING
                // through onPlay.
                onBuffering();
            }

            @Override
            public void onStop() {
                Logger.getLogger().logDebug(TAG, "onStop: ");
                // stopForeground(true) also removes the notification, so a stopped player leaves
                // none behind.
                stopForeground();
                mediaSessionCompat.setPlaybackState(getPlaybackState(PlaybackStateCompat.STATE_STOPPED, mediaPlayer.getPosition()));
            }

            @Override
            public void onPositionUpdate(long position) {
                // Each position tick posts a fresh PLAYING state with the new position and
                // rebuilds the notification.
                onPlay();
            }

            @Override
            public void onSeekComplete() {
                Logger.getLogger().logDebug(TAG, "onSeekComplete: ");
                onPlay();
            }

            @Override
            public void onBuffering() {
                Logger.getLogger().logDebug(TAG, "onBuffering: ");
                mediaSessionCompat.setPlaybackState(getPlaybackState(PlaybackStateCompat.STATE_BUFFERING, mediaPlayer.getPosition()));
            }

            @Override
            public void onError(int errorCode) {
                Logger.getLogger().logDebug(TAG, "onError: " + errorCode);
                switch (errorCode) {
                    case ERROR_AUTHENTICATION_REQUIRED:
                        // An authentication error does not set STATE_ERROR. The player is released
                        // and the source uri is sent to clients in
                        // EVENT_ON_AUTHENTICATION_REQUIRED.
                        onAuthenticationRequired();
                        break;
                    default:
                        stopForeground();
                        // The error state uses position 0 and the error message that
                        // getPlaybackState sets on every state.
                        mediaSessionCompat.setPlaybackState(getPlaybackState(PlaybackStateCompat.STATE_ERROR, 0));
                        break;
                }
            }

            @Override
            public void onCompletion() {
                Logger.getLogger().logDebug(TAG, "onCompletion: ");
                // The foreground notification is dropped before the next item starts.
                // retrieveMetadata brings it back once the new metadata names an artist.
                stopForeground();
                mediaSessionCompat.setPlaybackState(getPlaybackState(PlaybackStateCompat.STATE_NONE, 0));
                // The check uses the position only, even in shuffle mode. Example: with 3 items at
                // position 2, 3 < 3 is false, so the queue is cleared and the service stops.
                if (canSkipToNext()) {
                    skipToNext();
                } else {
                    clearQueue();
                    abandonAudioFocus();
                    stopSelf();
                }
                // This runs after both branches, so it also follows the playFromUri that
                // skipToNext started.
                mediaSessionCompat.setExtras(null);
            }

            @Override
            public void onConnecting() {
                Logger.getLogger().logDebug(TAG, "onConnecting: ");
                mediaSessionCompat.setPlaybackState(getPlaybackState(PlaybackStateCompat.STATE_CONNECTING, 0));
            }

            @Override
            public void onConnected() {
                Logger.getLogger().logDebug(TAG, "onConnected: ");
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                // Custom state telling clients that the video size changed
                mediaSessionCompat.setPlaybackState(getPlaybackState(Player.VIDEO_SIZE_CHANGED, 0));
            }

            @Override
            public void onTimedTextChanged(TimedText timedText) {
                // This local Bundle hides the field of the same name. It only wraps the timed text
                // for the event.
                Bundle extras = new Bundle();
                extras.putSerializable(EXTRA_TIMED_TEXT, timedText);
                mediaSessionCompat.sendSessionEvent(ACTION_TIMED_TEXT_CHANGED, extras);
            }

            @Override
            public void onTimedTextEnabled() {
                Logger.getLogger().logDebug(TAG, "onTimedTextEnabled: ");
                mediaSessionCompat.sendSessionEvent(EVENT_TIMED_TEXT_ENABLED,null);
            }

            @Override
            public void onTimedTextDisabled() {
                Logger.getLogger().logDebug(TAG, "onTimedTextDisabled: ");
                mediaSessionCompat.sendSessionEvent(EVENT_TIMED_TEXT_DISABLED,null);
            }

            @Override
            public void onBufferingUpdate(int percent) {
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_PERCENT,percent);
                mediaSessionCompat.sendSessionEvent(EVENT_BUFFERING_UPDATE,bundle);
            }
        });
    }

    private void onAuthenticationRequired() {
        // The uri is read before release so the event carries the source that failed.
        Uri originalUri = mediaPlayer.getOriginalDataSource();
        mediaPlayer.release();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_URI, originalUri);
        mediaSessionCompat.sendSessionEvent(EVENT_ON_AUTHENTICATION_REQUIRED, bundle);
    }

    /**
     * In shuffle mode any index can come up, the current one included. For example, with 5 items
     * nextInt(5) gives 0 to 4. Otherwise the position moves forward by one only while
     * canSkipToNext holds. Neither path goes through skipToQueueItem, so the chosen item is always
     * played again.
     */
    private void skipToNext() {
        if (queue != null && !queue.isEmpty() && shuffle) {
            queuePosition = random.nextInt(queue.size());
            // The map values are copied into a list in insertion order so the item can be taken by
            // index. This copy happens on every skip.
            MediaSessionCompat.QueueItem queueItem = new ArrayList<>(queue.values()).get(queuePosition);
            sendQueuePositionUpdateEvent(queueItem);
            playFromUri(queueItem.getDescription().getMediaUri(), queueItem.getDescription().getExtras());
        } else {
            if (canSkipToNext()) {
                queuePosition++;
                MediaSessionCompat.QueueItem queueItem = new ArrayList<>(queue.values()).get(queuePosition);
                sendQueuePositionUpdateEvent(queueItem);
                playFromUri(queueItem.getDescription().getMediaUri(), queueItem.getDescription().getExtras());
            }
        }
    }

    /**
     * The position is always sent. The item is left out of the bundle when it is null.
     */
    private void sendQueuePositionUpdateEvent(MediaSessionCompat.QueueItem queueItem) {
        Bundle bundle = new Bundle();
        if (queueItem != null) {
            bundle.putParcelable(EXTRA_QUEUE_ITEM, queueItem);
        }
        bundle.putInt(EXTRA_QUEUE_POSITION, queuePosition);
        mediaSessionCompat.sendSessionEvent(EVENT_CURRENT_QUEUE_ITEM_UPDATED, bundle);
    }

    /**
     * Mirrors skipToNext. In shuffle mode "previous" is a random index, and otherwise the position
     * moves back by one while canSkipToPrevious holds.
     */
    private void skipToPrevious() {
        if (queue != null && !queue.isEmpty() && shuffle) {
            queuePosition = random.nextInt(queue.size());
            MediaSessionCompat.QueueItem queueItem = new ArrayList<>(queue.values()).get(queuePosition);
            sendQueuePositionUpdateEvent(queueItem);
            playFromUri(queueItem.getDescription().getMediaUri(), queueItem.getDescription().getExtras());
        } else {
            if (canSkipToPrevious()) {
                // Example: from position 1 the position becomes 0. canSkipToPrevious has ruled out
                // going below 0.
                queuePosition--;
                MediaSessionCompat.QueueItem queueItem = new ArrayList<>(queue.values()).get(queuePosition);
                sendQueuePositionUpdateEvent(queueItem);
                playFromUri(queueItem.getDescription().getMediaUri(), queueItem.getDescription().getExtras());
            }
        }
    }

    /**
     * Reads the session metadata without a null check. Only retrieveMetadata calls
     * startForeground, and it does so right after setting metadata, so metadata is present
     * whenever isForeground is true.
     */
    private void updateNotification() {
        if (isForeground) {
            final NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder builder = getNotification();
            if (mediaSessionCompat.getController().getMetadata().containsKey(MediaMetadataCompat.METADATA_KEY_ART)) {
                Bitmap art = mediaSessionCompat.getController().getMetadata().getBitmap(MediaMetadataCompat.METADATA_KEY_ART);
                // The notification is posted only when the async palette pass finishes. Its accent
                // color is the art's dark muted color, or colorPrimary when the art has none.
                Palette.from(art).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        builder.setColor(palette.getDarkMutedColor(ContextCompat.getColor(MediaPlaybackService.this,R.color.colorPrimary)));
                        notificationManager.notify(NOTIFICATION_ID,builder.build());
                    }
                });
            } else {
                notificationManager.notify(NOTIFICATION_ID,builder.build());
            }
        }
    }

    /**
     * Every state gets speed 1 and the same error message. Allowed actions are set only when the
     * player has no surface holder. With a video surface the actions are left unset and stay 0, so
     * the notification built from them shows no action buttons.
     */
    private PlaybackStateCompat getPlaybackState(int state, long position) {
        PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder()
                .setState(state, position, 1)
                .setErrorMessage(HexagonMediaPlayerApplication.getInstance().getString(R.string.error_media_playback_error));
        // Example: PLAYING with 3 items at position 1 gives PAUSE, SKIP_TO_NEXT, SKIP_TO_PREVIOUS
        // and STOP. PAUSED at position 0 gives PLAY, SKIP_TO_NEXT and STOP.
        if (mediaPlayer.getSurfaceHolder() == null) {
            long actions = 0L;
            switch (state) {
                case PlaybackStateCompat.STATE_PAUSED:
                    actions |= PlaybackStateCompat.ACTION_PLAY;
                    if (canSkipToNext()) {
                        actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
                    }
                    if (canSkipToPrevious()) {
                        actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
                    }
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    actions |= PlaybackStateCompat.ACTION_PAUSE;
                    if (canSkipToNext()) {
                        actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
                    }
                    if (canSkipToPrevious()) {
                        actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
                    }
            }
            // STOP is added for every state that reaches here, including BUFFERING, ERROR and the
            // custom player states.
            actions |= PlaybackStateCompat.ACTION_STOP;
            playbackStateBuilder.setActions(actions);
        }
        return playbackStateBuilder.build();
    }

    private boolean canSkipToPrevious() {
        // True only from position 1 upward. Positions -1 and 0 give false, and so does a null
        // queue.
        return queue != null && (queuePosition - 1) > -1;
    }

    private boolean canSkipToNext() {
        // Example with 3 items: positions -1, 0 and 1 give true, and 2 gives false. A null queue
        // gives false.
        return queue != null && (queuePosition + 1) < queue.size();
    }

    private void initMediaSession() {
        Logger.getLogger().logDebug(TAG, "initMediaSession: ");
        mediaSessionCompat = new MediaSessionCompat(getApplicationContext(), TAG);
        mediaSessionCompat.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onSkipToQueueItem(long id) {
                super.onSkipToQueueItem(id);
                Logger.getLogger().logDebug(TAG, "onSkipToQueueItem: " + id);
                // The id is used as a map key. Keys are media id hashCodes for items from
                // loadQueue and queue ids for items from appendToQueue.
                skipToQueueItem(id);
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                skipToNext();
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                skipToPrevious();
            }

            @Override
            public void onPlayFromUri(Uri uri, Bundle extras) {
                super.onPlayFromUri(uri, extras);
                // A uri equal to the player's current original source is ignored, so repeating a
                // play request does not restart the track.
                if (!uri.equals(mediaPlayer.getOriginalDataSource())) {
                    // loadMedia replaces the whole queue with this single item.
                    loadMedia(uri, extras);
                }
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                super.onPlayFromMediaId(mediaId, extras);
                Logger.getLogger().logDebug(TAG, "onPlayFromMediaId: " + mediaId);
                // The media id is resolved through the provider singleton, and the item is played
                // directly. The queue and queuePosition are left unchanged.
                MediaProvider mediaProvider = MediaProvider.getInstance();
                MediaBrowserCompat.MediaItem mediaItem = mediaProvider.getMediaItem(mediaId);
                if (mediaItem == null) {
                    Logger.getLogger().logError(TAG, "onPlayFromMediaId: Unable to find the specified media (" + mediaId + ")");
                } else {
                    playFromUri(mediaItem.getDescription().getMediaUri(), mediaItem.getDescription().getExtras());
                }
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                super.onCustomAction(action, extras);
                // Actions not listed here are ignored.
                switch (action) {
                    case ACTION_LOAD_QUEUE:
                        loadQueueFromBundle(extras);
                        break;
                    case ACTION_CHANGE_VIDEO_MODE:
                        // The request is passed back to every client as a session event of the
                        // same name. The service itself does nothing else with it.
                        mediaSessionCompat.sendSessionEvent(ACTION_CHANGE_VIDEO_MODE, null);
                        break;
                    case ACTION_RELEASE:
                        release();
                        break;
                    case ACTION_APPEND_TO_QUEUE:
                        appendToQueue(extras);
                        break;
                    case ACTION_CLEAR_QUEUE:
                        clearQueue();
                        break;
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                MediaPlaybackService.this.pause();
            }

            @Override
            public void onPlay() {
                super.onPlay();
                MediaPlaybackService.this.play();
            }

            @Override
            public void onStop() {
                super.onStop();
                MediaPlaybackService.this.stop();
            }

            @Override
            public void onSeekTo(long pos) {
                super.onSeekTo(pos);
                MediaPlaybackService.this.seekTo(pos);
            }
        });
        // The token must be published before browser clients connect, since they receive it
        // through the session token set here.
        mediaSessionCompat.setActive(true);
        setSessionToken(mediaSessionCompat.getSessionToken());
    }

    private void appendToQueue(Bundle extras) {
        // A Bundle that crossed processes needs the app's class loader before the QueueItem
        // parcelable can be read.
        extras.setClassLoader(getClassLoader());
        MediaSessionCompat.QueueItem queueItem = extras.getParcelable(EXTRA_QUEUE_ITEM);
        // The item is added with its queue id as key. queuePosition stays the same and playback
        // does not start.
        if (queue != null) {
            queue.put(queueItem.getQueueId(),queueItem);
        } else {
            queue = new IndexedLinkedHashMap<>();
            queue.put(queueItem.getQueueId(),queueItem);
        }
        // Clients get the full list again rather than just the new item, followed by
        // EVENT_QUEUE_UPDATED.
        mediaSessionCompat.setQueue(new ArrayList<>(queue.values()));
        sendQueueUpdateEvent();
    }

    private void sendQueueUpdateEvent() {
        mediaSessionCompat.sendSessionEvent(EVENT_QUEUE_UPDATED,null);
    }


    /**
     * The description is resolved, possibly later on a loader callback. A null result, which a
     * playlist file produces, loads nothing. The new queue holds one item at position 0 without
     * shuffle.
     */
    private void loadMedia(final Uri uri, Bundle extras) {
        Logger.getLogger().logDebug(TAG, "loadMedia: ");
        getMediaItemFromBundle(uri, extras, new Action1<MediaDescriptionCompat>() {
            @Override
            public void call(MediaDescriptionCompat mediaDescription) {
                if (mediaDescription != null) {
                    List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
                    // The queue id is the media id's hashCode, the same value loadQueue uses as
                    // the map key, so skipToQueueItem finds the item by either.
                    queue.add(new MediaSessionCompat.QueueItem(mediaDescription, mediaDescription.getMediaId().hashCode()));
                    loadQueue(queue,0,false);
                }
            }
        });
    }


    /**
     * Returns its result through onResult, either right away or later from a loader or the content
     * handler. Only extras that hold title, subtitle and media id skip the lookup. Local and
     * content uris go through MediaItemLoader, and other schemes get defaults taken from the uri.
     */
    private void getMediaItemFromBundle(Uri uri, Bundle extras, final Action1<MediaDescriptionCompat> onResult) {
        String defaultTitle = uri.getLastPathSegment();
        // Every occurrence of the last segment is removed from the full uri string. Example: a uri
        // ending in /music/song.ogg gets the title song.ogg and a subtitle that ends in /music/.
        // String.valueOf keeps replace from receiving null when there is no path segment.
        String defaultSubtitle = uri.toString().replace(String.valueOf(uri.getLastPathSegment()), "");
        String defaultMediaID = String.valueOf(uri.hashCode());
        // All three keys must be present. If any is missing, the file lookup below runs instead,
        // even when the extras hold other metadata.
        if (extras != null && extras.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
                && extras.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
                && extras.containsKey(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
            onResult.call(new MediaDescriptionCompat.Builder()
                    .setTitle(extras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,defaultTitle))
                    .setSubtitle(extras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,defaultSubtitle))
                    .setMediaId(extras.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,defaultMediaID))
                    .setMediaUri(uri)
                    .setExtras(extras)
                    .build());
        } else {
            // isRelative is checked first, so getScheme() is only compared when the uri is
            // absolute and therefore has a scheme.
            if (uri.isRelative() || uri.getScheme().equals("file") || uri.getScheme().equals("content")) {
                if ("content".equals(uri.getScheme())) {
                    ContentUriHandler handler = new ContentUriHandler();
                    // The content uri is turned into one whose path is read as a local file.
                    // onDecodeError is empty, so on a decode error onResult is never called and
                    // nothing is queued.
                    handler.onNewUri(uri, new ProtocolHandler.ProtocolHandlerListener() {
                        @Override
                        public void onUriReady(Uri uri) {
                            final File file = new LocalFile(new java.io.File(uri.getPath()));
                            MediaItemLoader loader = new MediaItemLoader(file, MediaPlaybackService.this);
                            // The listener removes itself after the first result, so a later
                            // reload of the same loader produces no second queue.
                            loader.registerListener(file.hashCode(), new Loader.OnLoadCompleteListener<MediaBrowserCompat.MediaItem>() {
                                @Override
                                public void onLoadComplete(Loader<MediaBrowserCompat.MediaItem> loader, MediaBrowserCompat.MediaItem item) {
                                    onResult.call(item.getDescription());
                                    loader.unregisterListener(this);
                                }
                            });
                            loader.startLoading();
                        }

                        @Override
                        public void onDecodeError(int decodeError) {

                        }
                    });
                } else {
                    File file = new LocalFile(new java.io.File(uri.getPath()));
                    // A playlist file reports null first, which makes loadMedia do nothing. It is
                    // then handed to loadMediaQueueFromPlaylistFile.
                    if (file.getMimeType().equals("audio/x-mpequrl")) {
                        onResult.call(null);
                        loadMediaQueueFromPlaylistFile(((LocalFile) file).getInternalFile());
                    } else {
                        MediaItemLoader loader = new MediaItemLoader(file, MediaPlaybackService.this);
                        loader.registerListener(file.hashCode(), new Loader.OnLoadCompleteListener<MediaBrowserCompat.MediaItem>() {
                            @Override
                            public void onLoadComplete(Loader<MediaBrowserCompat.MediaItem> loader, MediaBrowserCompat.MediaItem item) {
                                onResult.call(item.getDescription());
                                loader.unregisterListener(this);
                            }
                        });
                        loader.startLoading();
                    }
                }
            } else {
                // Other schemes, such as http, get a description built only from the uri defaults,
                // with no extras. Metadata is then taken from the stream in getMetadata.
                onResult.call(new MediaDescriptionCompat.Builder()
                        .setMediaUri(uri)
                        .setTitle(defaultTitle)
                        .setSubtitle(defaultSubtitle)
                        .setMediaId(defaultMediaID)
                        .build());
            }
        }
    }

    /**
     * Playlist files are not supported. The request is logged and ends in STATE_ERROR at position
     * 0.
     */
    private void loadMediaQueueFromPlaylistFile(java.io.File internalFile) {
        Logger.getLogger().logError(TAG, "loadMediaQueueFromPlaylistFile: Operation not supported");
        mediaSessionCompat.setPlaybackState(getPlaybackState(PlaybackStateCompat.STATE_ERROR, 0));
    }

    private void loadQueueFromBundle(Bundle extras) {
        // The player is stopped and the queue emptied before the bundle is read.
        // EXTRA_QUEUE_POSITION falls back to 0 when it is absent, and EXTRA_SHUFFLE falls back to
        // false.
        stop();
        clearQueue();
        extras.setClassLoader(getClassLoader());
        List<MediaSessionCompat.QueueItem> queue = extras.getParcelableArrayList(EXTRA_QUEUE);
        int position = extras.getInt(EXTRA_QUEUE_POSITION);
        boolean shuffle = extras.getBoolean(EXTRA_SHUFFLE, false);
        loadQueue(queue,position,shuffle);
    }

    private void loadQueue(List<MediaSessionCompat.QueueItem> newQueue, int position, boolean shuffle) {
        // Clearing leaves this.queue non-null and queuePosition at -1. Any real index then differs
        // from the current one, so skipToQueueItem below always plays.
        clearQueue();
        for (MediaSessionCompat.QueueItem item : newQueue) {
            // Keys are the media id's hashCode cast to long, the same value loadMedia uses for the
            // queue id.
            this.queue.put((long) item.getDescription().getMediaId().hashCode(), item);
        }
        mediaSessionCompat.setQueue(new ArrayList<>(this.queue.values()));
        // This event goes out while queuePosition is still -1, so it carries the item at
        // `position` with position -1. skipToQueueItem then sends the real position.
        sendQueuePositionUpdateEvent(queue.getValueAtPosition(position));
        // Set after clearQueue, which would otherwise have reset it to false.
        this.shuffle = shuffle;
        if (shuffle) {
            // Example: 4 items give nextInt(4), a start index from 0 to 3. The requested position
            // is ignored in this mode.
            skipToQueueItem(queue.getValueAtPosition(random.nextInt(newQueue.size())).getDescription().getMediaId().hashCode());
        } else {
            // Example: position 2 starts the third item, looked up through its media id hashCode
            // key.
            skipToQueueItem(queue.getValueAtPosition(position).getDescription().getMediaId().hashCode());
        }
    }

    private void skipToQueueItem(long id) {
        // Callers must pass a key that is present in the queue, because the item is used without a
        // null check. The index is found from the media id hashCode, which matches the key for
        // items added by loadQueue.
        if (queue != null) {
            MediaSessionCompat.QueueItem queueItem = queue.get(id);
            int queuePosition = queue.indexOfKey((long) queueItem.getDescription().getMediaId().hashCode());
            // Choosing the item already at the current position does nothing, so it is not
            // restarted.
            if (queuePosition != -1 && queuePosition != this.queuePosition) {
                this.queuePosition = queuePosition;
                sendQueuePositionUpdateEvent(queueItem);
                playFromUri(queueItem.getDescription().getMediaUri(), queueItem.getDescription().getExtras());
            }
        }
    }

    private void stopForeground() {
        Logger.getLogger().logDebug(TAG, "stopForeground: ");
        // true also removes the notification. Clearing the flag stops updateNotification from
        // posting it again.
        stopForeground(true);
        isForeground = false;
    }

    private void startForeground() {
        // The first call promotes the service with a new notification. Later calls only rebuild it
        // through updateNotification.
        if (isForeground) {
            updateNotification();
        } else {
            NotificationCompat.Builder builder = getNotification();
            startForeground(NOTIFICATION_ID, builder.build());
            isForeground = true;
        }
    }

    private Bitmap getArtFromMetadata(MediaMetadataCompat metadata) {
        Bitmap bitmap = null;
        // An art uri takes precedence: it is only logged, and the result is null. Embedded art is
        // returned only when there is no art uri.
        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_ART_URI)) {
            Logger.getLogger().logDebug(TAG, "getArtFromMetadata: Loading art from uri");
        } else {
            if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_ART)) {
                Logger.getLogger().logDebug(TAG, "getArtFromMetadata: loading art from bytes");
                bitmap = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART);
            }
        }
        return bitmap;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start intent, including the notification's PendingIntents, is routed through
        // onHandleIntent. START_NOT_STICKY means the system does not recreate the service after
        // killing it unless more start intents are pending.
        onHandleIntent(intent);
        // Registered on the first start only; onDestroy unregisters it.
        if (receiver == null) {
            // The receiver listens on local broadcasts only, and it only forwards EVENT_SHUTDOWN
            // to session clients. Playback is not changed here.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mediaSessionCompat != null) {
                        mediaSessionCompat.sendSessionEvent(EVENT_SHUTDOWN,null);
                    }
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(ACTION_STOP_FOR_CASTING));
        }
        return START_NOT_STICKY;
    }

    protected void onHandleIntent(Intent intent) {
        // These actions come from the notification buttons and media buttons. An intent that is
        // null or has no action is only logged.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case Intent.ACTION_MEDIA_BUTTON:
                    // MediaButtonReceiver turns the key event into the matching session callback,
                    // such as onPlay or onSkipToNext.
                    MediaButtonReceiver.handleIntent(mediaSessionCompat,intent);
                    break;
                case ACTION_SKIP_TO_NEXT:
                    skipToNext();
                    break;
                case ACTION_SKIP_TO_PREVIOUS:
                    skipToPrevious();
                    break;
                case ACTION_PAUSE:
                    pause();
                    break;
                case ACTION_RELEASE:
                    release();
                    break;
                case ACTION_PLAY:
                    play();
                    break;
            }
        } else {
            Logger.getLogger().logWarning(TAG,"onHandleIntent: Intent with no action has been received");
        }
    }


    private void setDataSource(Uri uri, Bundle extras) {
        Logger.getLogger().logDebug(TAG, "setDataSource: " + uri + ((extras != null) ? " (has extras)" : ""));
        mediaPlayer.setDataSource(uri);
        // Saved for onPrepared, which passes it to retrieveMetadata with the decoded uri.
        this.extras = extras;
    }

    private void retrieveMetadata(final Uri uri, final Bundle extras) {
        // Runs on a pool thread. Only the latest Future is kept for release to cancel.
        retrieveMediaMetadataFuture = executorService.submit(new Runnable() {
            @Override
            public void run() {
                final MediaMetadataCompat metadata;
                // With no extras, metadata comes from getMetadata and subtitles are looked for
                // beside the file at the uri's path. With extras, only the file list under
                // EXTRA_SUBTITLES is used.
                if (extras == null || extras.isEmpty()) {
                    // This local Bundle hides the parameter of the same name.
                    Bundle extras = getMetadata(uri);
                    //Retrieve subtitles
                    retrieveTimedTextResources(MediaItemUtils.retrieveSubtitleFiles(new java.io.File(uri.getPath())));
                    metadata = MediaPlayerUtils.bundleToMediaMetadata(extras);
                } else {
                    metadata = MediaPlayerUtils.bundleToMediaMetadata(extras);
                    if (extras.containsKey(EXTRA_SUBTITLES)) {
                        // Unchecked cast: EXTRA_SUBTITLES must hold an ArrayList of java.io.File.
                        ArrayList<java.io.File> subtitles = (ArrayList<java.io.File>) extras.getSerializable(EXTRA_SUBTITLES);
                        retrieveTimedTextResources(subtitles);
                    }
                }
                Logger.getLogger().logDebug(TAG, "onMetadataChanged: ");
                mediaSessionCompat.setMetadata(metadata);
                // getMetadata stores an artist only for audio mime types. Audio therefore enters
                // the foreground, while video and unknown types leave it and lose their
                // notification.
                if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_ARTIST)) {
                    Logger.getLogger().logDebug(TAG, "run: Starting foreground notification");
                    MediaPlaybackService.this.startForeground();
                } else {
                    MediaPlaybackService.this.stopForeground();
                }
            }
        });
    }

    private void retrieveTimedTextResources(final ArrayList<java.io.File> files) {
        // Builds the subtitle list on the io scheduler and delivers it on the main looper, once,
        // after every file has been checked.
        Observable.create(new Observable.OnSubscribe<ArrayList<TimedTextResource>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<TimedTextResource>> subscriber) {
                final ArrayList<TimedTextResource> resources = new ArrayList<>();
                Observable.from(files).subscribe(new Observer<java.io.File>() {
                    @Override
                    public void onCompleted() {
                        // The complete list is emitted only here, after every file has been
                        // handled. Errors are ignored.
                        subscriber.onNext(resources);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(java.io.File file) {
                        Logger.getLogger().logDebug(TAG,"onNext: " + Thread.currentThread().getName());
                        TimedTextResource resource = TimedTextHelper.getTimedTextResource(file);
                        // Files TimedTextHelper can't read yield null and are skipped. Each kept
                        // resource is named after its file.
                        if (resource != null) {
                            resource.setName(file.getName());
                            resources.add(resource);
                        }
                    }
                });
            }
        }).observeOn(HandlerScheduler.from(new Handler(Looper.getMainLooper()))).subscribeOn(Schedulers.io()).subscribe(new Action1<ArrayList<TimedTextResource>>() {
            @Override
            public void call(ArrayList<TimedTextResource> resources) {
                // An empty list sends no event.
                if (!resources.isEmpty()) {
                    Logger.getLogger().logDebug(TAG, "onNext: " + Thread.currentThread().getName());
                    int selectedSubtitles = -1;
                    SharedPreferences pref = PreferenceManager
                            .getDefaultSharedPreferences(MediaPlaybackService.this);
                    // The preference defaults to true. When it is on, the first resource is
                    // applied and reported as selected index 0. Otherwise -1 is reported and
                    // nothing is applied.
                    if (pref.getBoolean(getString(R.string.preference_load_subtitles_automatically),
                            true)) {
                        selectedSubtitles = 0;
                        Player.getInstance(MediaPlaybackService.this)
                                .setTimedTextResource(resources.get(0));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt(EXTRA_SELECTED_SUBTITLES, selectedSubtitles);
                    bundle.putSerializable(EXTRA_TIMED_TEXT_RESOURCES, resources);
                    mediaSessionCompat.sendSessionEvent(EVENT_TIMED_TEXT_RESOURCES_DETECTED, bundle);
                }
            }
        });
    }

    private Bundle getMetadata(final Uri uri) {
        // The uri's hashCode string is both the cache key and the media id, so two uris with the
        // same hashCode share one cached entry.
        String hash = String.valueOf(uri.hashCode());
        Logger.getLogger().logDebug(TAG, "getMetadata: " + hash);
        Bundle metadata = MetadataCache.getInstance().get(hash);
        // A cache hit is returned as stored, and none of the fallbacks below are applied again.
        if (metadata != null) {
            Logger.getLogger().logDebug(TAG, "getMetadata: loading from cache");
            //Metadata exists on the cache; therefore, use it
        } else {
            // Metadata does not exist on the cache; therefore, it is necessary to create it throughout the provided Uri
            metadata = new Bundle();
            metadata.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,hash);
            String artist = null,album = null,mimeType = null,title = null,subtitle = null;
            byte[] image = null;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(this, uri);
                title = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                album = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                mimeType = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                image = mediaMetadataRetriever.getEmbeddedPicture();
                // Released here on success. The catch block releases it again if anything threw.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                Logger.getLogger().logError(TAG, "getMetadata: Failed to get metadata");
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ignored) {
                    // released already, or never set up
                }
                // Fallback for sources the retriever can't open: the last path segment is read as
                // URL-safe Base64 JSON with title, subtitle and mimeType.
                if (uri.getLastPathSegment() != null) {
                    try {
                        // getString throws JSONException when a key is missing, but values already
                        // assigned stay. Example: JSON with only "title" keeps that title, and
                        // subtitle and mimeType stay null.
                        JSONObject jsonObject = new JSONObject(new String(Base64.decode(uri.getLastPathSegment(), Base64.URL_SAFE | Base64.NO_WRAP)));
                        title = jsonObject.getString("title");
                        subtitle = jsonObject.getString("subtitle");
                        mimeType = jsonObject.getString("mimeType");
                    } catch (JSONException | IllegalArgumentException e1) {
                        // IllegalArgumentException: a file name that is not Base64.
                        e1.printStackTrace();
                    }
                }
            }
            // A missing or empty title becomes the last path segment, and a missing subtitle
            // becomes the uri path.
            if (title == null || title.isEmpty()) {
                title = uri.getLastPathSegment();
            }
            if (subtitle == null || subtitle.isEmpty()) {
                subtitle = uri.getPath();
            }
            Logger.getLogger().logDebug(TAG, "getMetadata: " + mimeType);
            boolean isMedia = false;
            if (mimeType != null) {
                // The raw mime type is stored under the plain key "mime_type" next to the standard
                // metadata keys.
                metadata.putString("mime_type", mimeType);
                // Only audio gets artist and album. Example: audio with no artist gets android's
                // unknownName as artist, and that also becomes the subtitle. Album only replaces
                // the subtitle when the path fallback also left it empty.
                if (mimeType.startsWith("audio")) {
                    isMedia = true;
                    if (artist == null || artist.isEmpty()) {
                        artist = getString(android.R.string.unknownName);
                        subtitle = artist;
                    }
                    if (album == null || album.isEmpty()) {
                        album = getString(android.R.string.unknownName);
                    } else {
                        if (subtitle == null || subtitle.isEmpty()) {
                            subtitle = album;
                        }
                    }
                }
            }
            // The title is stored under both TITLE and DISPLAY_TITLE, which are the keys the
            // notification and clients read.
            metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
            metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
            metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle);
            if (isMedia) {
                metadata.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
                metadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album);
            }
            // Embedded art is kept as raw bytes under the ART key, and only when at least one byte
            // was returned.
            if (image != null && image.length > 0) {
                Logger.getLogger().logDebug(TAG, "getMetadata: " + image.length);
                metadata.putByteArray(MediaMetadataCompat.METADATA_KEY_ART, image);
            }
            Logger.getLogger().logDebug(TAG, "getMetadata: Metadata extracted");
            // The result is cached even when extraction failed, so later calls for the same uri
            // take the cached fallback.
            MetadataCache.getInstance().put(hash, metadata);
        }
        return metadata;
    }

    private void seekTo(long pos) {
        // The player's seek leads to onSeek and then onSeekComplete in the listener above.
        mediaPlayer.seekTo(pos);
    }

    private void play() {
        mediaPlayer.play();
    }

    private void pause() {
        mediaPlayer.pause();
    }

    private void stop() {
        mediaPlayer.stop();
    }

    private void release() {
        // Order matters: the player stops and the service leaves the foreground before the
        // notification is cancelled. The listener is then removed, so the released player no
        // longer reaches this service.
        stop();
        stopForeground();
        //Dismiss notification
        ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        mediaPlayer.setMediaPlayerListener(null);
        mediaPlayer.release();
        // cancel(true) may interrupt a metadata job that is still running.
        if (retrieveMediaMetadataFuture != null) {
            retrieveMediaMetadataFuture.cancel(true);
        }
        abandonAudioFocus();
        // This needs the session to still be active, since clearQueue sets the session queue and
        // sends an event.
        clearQueue();
        // The service ends once no client is bound.
        stopSelf();
    }

    private void clearQueue() {
        // The queue is never left null, so loadQueue can put items into it right after this call.
        if (queue != null) {
            queue.clear();
        } else {
            queue = new IndexedLinkedHashMap<>();
        }
        shuffle = false;
        queuePosition = -1;
        // Clients get a null queue and then EVENT_QUEUE_CLEARED.
        mediaSessionCompat.setQueue(null);
        sendQueueClearedEvent();
    }

    private void sendQueueClearedEvent() {
        mediaSessionCompat.sendSessionEvent(EVENT_QUEUE_CLEARED,null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Logger.getLogger().logDebug(TAG, "onTaskRemoved: ");
        // Removing the app's task tears playback down fully, notification included.
        release();
    }

    @Override
    public void onDestroy() {
        Logger.getLogger().logDebug(TAG, "onDestroy: ");
        super.onDestroy();
        // release runs while the session is still alive because it sends session events. The
        // session itself is released only afterwards.
        release();
        stopForeground();
        mediaSessionCompat.release();
        // The receiver is registered only in onStartCommand, which the startService call in
        // onCreate triggers.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.getLogger().logDebug(TAG, "onBind: ");
        // Binding and unbinding are only logged, and the base class handles both.
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.getLogger().logDebug(TAG, "onUnbind: ");
        return super.onUnbind(intent);
    }

    private void abandonAudioFocus() {
        // The current listener is passed. Before the first playFromUri it is null.
        audioManager.abandonAudioFocus(audioFocusChangeListener);
    }

    private void playFromUri(final Uri uri, final Bundle extras) {
        // The listener is installed again, because an earlier release set it to null.
        initMediaPlayer();
        // The listener of the previous track gives its focus back before a new one asks for it.
        abandonAudioFocus();
        // Focus gain restores full volume and resumes playback. A duckable loss lowers the volume
        // to 0.2. Any other loss pauses, and a later gain resumes.
        audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        Logger.getLogger().logDebug(TAG, "onAudioFocusChange: Gain of Audio Focus");
                        mediaPlayer.setVolume(1);
                        play();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        Logger.getLogger().logDebug(TAG, "onAudioFocusChange: Transient loss of Audio Focus");
                        Logger.getLogger().logDebug(TAG, "onAudioFocusChange: Ducking");
                        mediaPlayer.setVolume(0.2f);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        Logger.getLogger().logWarning(TAG, "onAudioFocusChange: Loss of Audio Focus for an unknown duration");
                        pause();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        Logger.getLogger().logDebug(TAG, "onAudioFocusChange: Transient loss of Audio Focus");
                        pause();
                        break;
                }
            }
        };
        // Asks for permanent focus on the music stream. Only when it is granted is the data source
        // set, which leads to preparation and playback.
        int result = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logger.getLogger().logDebug(TAG, "playFromUri: Gain of Audio Focus");
            setDataSource(uri, extras);
        } else {
            Logger.getLogger().logError(TAG, "playFromUri: Audio focus was not granted");
            // Without focus nothing is loaded, and the session reports STATE_NONE.
            mediaSessionCompat.setPlaybackState(getPlaybackState(PlaybackStateCompat.STATE_NONE,0));
        }
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client package gets the same root, with no extras.
        return new BrowserRoot(PARENT_ID_ROOT,null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Parent ids are matched exactly for root and videos. Any id that starts with the music
        // prefix goes to onLoadMusic. Unknown ids get a null result, which the browser delivers to
        // the client as an error.
        if (PARENT_ID_ROOT.equals(parentId)) {
            onMediaBrowserRoot(result);
        } else if (PARENT_ID_VIDEOS.equals(parentId)) {
            onMediaBrowserVideos(parentId, result);
        } else {
            if (parentId.startsWith(PARENT_ID_MUSIC)) {
                onLoadMusic(parentId, result);
            } else {
                Logger.getLogger().logDebug(TAG, "onLoadChildren: " + parentId);
                result.sendResult(null);
            }
        }
    }

    private void onLoadMusic(String parentId, final Result<List<MediaBrowserCompat.MediaItem>> result) {
        Logger.getLogger().logDebug(TAG, "onLoadMusic: " + parentId);
        // Example: an id of PARENT_ID_MUSIC followed by "/artists/12" gives the path
        // "/artists/12", which matches the artist pattern and loads artist key "12".
        final String path = parentId.replace(PARENT_ID_MUSIC,"");
        if (PARENT_ID_MUSIC.equals(parentId)) {
            onLoadMusicRoot(result);
        } else {
            // detach() is required before answering from the loader callback. Without it the base
            // class expects a result before this method returns.
            result.detach();
            AudioProviderLoader loader = new AudioProviderLoader(this);
            loader.registerListener(LoaderTags.AUDIO_PROVIDER_LOADER, new android.support.v4.content.Loader.OnLoadCompleteListener<AudioTracksProvider>() {
                @Override
                public void onLoadComplete(android.support.v4.content.Loader<AudioTracksProvider> loader, AudioTracksProvider data) {
                    // All branches wait for the audio tracks loader, and the album and artist
                    // singletons are read only after it completes. Keys that are not digits, such
                    // as "/albums/abc", get an empty list.
                    if (path.equals("/all")) {
                        result.sendResult(data.getAudioTracks());
                    } else if (path.equals("/albums")) {
                        result.sendResult(AlbumsProvider.getInstance().getAlbums());
                    } else if (path.equals("/artists")) {
                        result.sendResult(ArtistsProvider.getInstance().getArtists());
                    } else if (path.matches("/artists/\\d+")) {
                        onLoadArtist(path.replace("/artists/",""), result);
                    } else if (path.matches("/albums/\\d+")) {
                        onLoadAlbum(path.replace("/albums/",""), result);
                    } else {
                        Logger.getLogger().logDebug(TAG, "onLoadMusic: " + path);
                        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
                    }
                    // The listener removes itself after its one answer.
                    loader.unregisterListener(this);
                }
            });
            loader.startLoading();
        }
    }

    private void onLoadAlbum(String albumKey, Result<List<MediaBrowserCompat.MediaItem>> result) {
        Logger.getLogger().logDebug(TAG, "onLoadAlbum: " + albumKey);
        // Answers at once from the albums singleton. Called from onLoadMusic after the audio
        // loader completes.
        result.sendResult(AlbumsProvider.getInstance().getAudioTracks(albumKey));
    }

    private void onLoadArtist(String artistKey, Result<List<MediaBrowserCompat.MediaItem>> result) {
        Logger.getLogger().logDebug(TAG, "onLoadArtist: " + artistKey);
        // Answers at once from the artists singleton. Called from onLoadMusic after the audio
        // loader completes.
        result.sendResult(ArtistsProvider.getInstance().getAudioTracks(artistKey));
    }

    private void onLoadMusicRoot(Result<List<MediaBrowserCompat.MediaItem>> result) {
        Logger.getLogger().logDebug(TAG, "onLoadMusicRoot: ");
        // Each entry's media id is the full parent id that a client sends back to onLoadChildren
        // to open it.
        MediaDescriptionCompat all = new MediaDescriptionCompat.Builder()
                .setTitle(getString(R.string.media_browser_music_all))
                .setMediaId(PARENT_ID_MUSIC_ALL)
                .build();

        MediaDescriptionCompat albums = new MediaDescriptionCompat.Builder()
                .setTitle(getString(R.string.media_browser_music_albums))
                .setMediaId(PARENT_ID_MUSIC_ALBUMS)
                .build();

        MediaDescriptionCompat artists = new MediaDescriptionCompat.Builder()
                .setTitle(getString(R.string.media_browser_music_artists))
                .setMediaId(PARENT_ID_MUSIC_ARTISTS)
                .build();

        // Built but not listed
        MediaDescriptionCompat playlists = new MediaDescriptionCompat.Builder()
                .setTitle(getString(R.string.media_browser_music_playlists))
                .setMediaId(PARENT_ID_MUSIC_PLAYLISTS)
                .build();

        // Listed in the order artists, albums, all, and each one is browsable.
        List<MediaBrowserCompat.MediaItem> mediaItemList = new ArrayList<>();
        mediaItemList.add(new MediaBrowserCompat.MediaItem(artists, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        mediaItemList.add(new MediaBrowserCompat.MediaItem(albums, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        mediaItemList.add(new MediaBrowserCompat.MediaItem(all, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        result.sendResult(mediaItemList);

    }


    private void onMediaBrowserVideos(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Only the exact videos id loads anything.
        if (PARENT_ID_VIDEOS.equals(parentId)) {
            onLoadVideos(result);
        }
    }

    private void onLoadVideos(final Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The result is detached and answered when the videos loader completes.
        result.detach();
        VideosProviderLoader loader = new VideosProviderLoader(this);
        loader.registerListener(LoaderTags.VIDEOS_PROVIDER_LOADER, new android.support.v4.content.Loader.OnLoadCompleteListener<VideosProvider>() {
            @Override
            public void onLoadComplete(android.support.v4.content.Loader<VideosProvider> loader, VideosProvider data) {
                result.sendResult(data.getVideos());
            }
        });
        loader.startLoading();
    }

    private void onMediaBrowserRoot(Result<List<MediaBrowserCompat.MediaItem>> result) {
        Logger.getLogger().logDebug(TAG, "onMediaBrowserRoot: ");
        // Only the music node is listed here, although onLoadChildren also answers the videos id.
        ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        MediaBrowserCompat.MediaItem music = new MediaBrowserCompat.MediaItem(
                new MediaDescriptionCompat.Builder()
                        .setMediaId(PARENT_ID_MUSIC)
                        .setTitle(getString(R.string.media_browser_music))
                        .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
        mediaItems.add(music);
        result.sendResult(mediaItems);
    }

    private NotificationCompat.Builder getNotification() {
        // counter holds the index of the last action added. Stop takes index 0 but is never put in
        // the compact view. Example: PLAYING with both skips gives [stop, previous, pause, next]
        // and compact positions [1, 2, 3].
        int counter = -1;
        List<Integer> compactViewAvailablePositions = new ArrayList<>();
        // Metadata and playback state must both be set, since they are used without null checks.
        MediaMetadataCompat mediaMetadataCompat = mediaSessionCompat.getController().getMetadata();
        PlaybackStateCompat playbackStateCompat = mediaSessionCompat.getController().getPlaybackState();
        long playbackStateActions = playbackStateCompat.getActions();
        ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
        // `a == (a | FLAG)` holds exactly when FLAG is already set in a. Stop is wired to
        // ACTION_RELEASE, so it tears the service down rather than only stopping.
        if (playbackStateActions == (playbackStateActions | PlaybackStateCompat.ACTION_STOP)) {
            // Every PendingIntent uses request code 0 and differs only by action. Intents with
            // different actions are not equal, so each button keeps its own intent.
            PendingIntent intent = PendingIntent.getService(this,0,new Intent(this,MediaPlaybackService.class)
                    .setAction(ACTION_RELEASE),0);
            NotificationCompat.Action action = new NotificationCompat.Action(
                    R.drawable.ic_close_black_24dp,
                    getString(R.string.notification_action_stop),
                    intent);
            actions.add(action);
            counter++;
        }
        // Shuffle forces both skip buttons, even when the position rule would hide them.
        if (playbackStateActions == (playbackStateActions | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) || shuffle) {
            PendingIntent intent = PendingIntent.getService(this,0,new Intent(this,MediaPlaybackService.class)
                    .setAction(ACTION_SKIP_TO_PREVIOUS),0);
            NotificationCompat.Action action = new NotificationCompat.Action(
                    R.drawable.ic_skip_previous_black_24dp,
                    getString(R.string.notification_action_previous),
                    intent);
            actions.add(action);
            compactViewAvailablePositions.add(++counter);
        }
        if (playbackStateActions == (playbackStateActions | PlaybackStateCompat.ACTION_PLAY)) {
            PendingIntent intent = PendingIntent.getService(this,0,new Intent(this,MediaPlaybackService.class)
                    .setAction(ACTION_PLAY),0);
            NotificationCompat.Action action = new NotificationCompat.Action(
                    R.drawable.ic_play_arrow_black_24dp,
                    getString(R.string.notification_action_play),
                    intent);
            actions.add(action);
            compactViewAvailablePositions.add(++counter);
        }
        if (playbackStateActions == (playbackStateActions | PlaybackStateCompat.ACTION_PAUSE)) {
            PendingIntent intent = PendingIntent.getService(this,0,new Intent(this,MediaPlaybackService.class)
                    .setAction(ACTION_PAUSE),0);
            NotificationCompat.Action action = new NotificationCompat.Action(
                    R.drawable.ic_pause_black_24dp,
                    getString(R.string.notification_action_pause),
                    intent);
            actions.add(action);
            compactViewAvailablePositions.add(++counter);
        }
        if (playbackStateActions == (playbackStateActions | PlaybackStateCompat.ACTION_SKIP_TO_NEXT) || shuffle) {
            PendingIntent intent = PendingIntent.getService(this,0,new Intent(this,MediaPlaybackService.class)
                    .setAction(ACTION_SKIP_TO_NEXT),0);
            NotificationCompat.Action action = new NotificationCompat.Action(
                    R.drawable.ic_skip_next_black_24dp,
                    getString(R.string.notification_action_next),
                    intent);
            actions.add(action);
            compactViewAvailablePositions.add(++counter);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_music_note_black_24dp);
        builder.setContentTitle(mediaMetadataCompat.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
                ? mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
                : getString(R.string.metadata_unknown));
        builder.setContentText(mediaMetadataCompat.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
                ? mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
                : getString(R.string.metadata_unknown));
        // Dismissing the notification releases the service, but setOngoing(true) below keeps users
        // from swiping it away.
        builder.setDeleteIntent(PendingIntent.getService(this,0,new Intent(this,MediaPlaybackService.class)
                .setAction(ACTION_RELEASE),0));
        if (mediaMetadataCompat.containsKey(MediaMetadataCompat.METADATA_KEY_ART)) {
            builder.setLargeIcon(mediaMetadataCompat.getBitmap(MediaMetadataCompat.METADATA_KEY_ART));
        }
        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }
        // The compact view shows at most three actions
        int[] compactViewIndexes = new int[compactViewAvailablePositions.size() > 3 ? 3 : compactViewAvailablePositions.size()];
        // getPlaybackState never sets PLAY and PAUSE together, so at most three compact positions
        // occur. The cap guards the MediaStyle limit anyway.
        for (int i = 0; i < compactViewIndexes.length; i++) {
            compactViewIndexes[i] = compactViewAvailablePositions.get(i);
        }
        builder.setStyle(new NotificationCompat.MediaStyle()
                .setCancelButtonIntent(PendingIntent.getService(this,0,new Intent(this,MediaPlaybackService.class)
                        .setAction(ACTION_RELEASE),0))
                .setShowCancelButton(true)
                .setMediaSession(mediaSessionCompat.getSessionToken())
                .setShowActionsInCompactView(compactViewIndexes));
        // This large icon replaces the one set above. When there is no art, the placeholder
        // drawable is drawn at 500 by 500.
        Bitmap albumArt = mediaMetadataCompat.getBitmap(MediaMetadataCompat.METADATA_KEY_ART);
        if (albumArt == null) {
            Drawable placeholder = ContextCompat.getDrawable(HexagonMediaPlayerApplication.getInstance(), R.drawable.music_cover_placeholder);
            albumArt = DrawableUtils.drawableToBitmap(placeholder, 500, 500);
        }
        builder.setLargeIcon(albumArt);
        builder.setOngoing(true);
        // Tapping the notification opens AudioPlayerActivity.
        PendingIntent playerPendingIntent = PendingIntent.getActivity(this,0,new Intent(this,AudioPlayerActivity.class),0);
        builder.setContentIntent(playerPendingIntent);
        return builder;
    }


}
