package io.github.elbevex.hexagon2.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import io.github.elbevex.captions.TimedText;
import io.github.elbevex.captions.TimedTextResource;
import io.github.elbevex.hexagon2.io.handlers.ProtocolHandler;
import io.github.elbevex.hexagon2.io.handlers.ProtocolHandlers;
import io.github.elbevex.logging.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that encapsulates the behavior of a {@link MediaPlayer} tailored for the requirements of
 * the project.
 *
 * This singleton handles and wraps every access to the internal {@link MediaPlayer}.
 *
 */
public class Player implements AbstractPlayer, ProtocolHandler.ProtocolHandlerListener,
        MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * All MediaPlayer callbacks are registered on this object. The two polling timers run their
     * tasks on java.util.Timer background threads, so listener methods such as onPositionUpdate
     * and onTimedTextChanged can be called off the thread that drives the player.
     */
    private static final String TAG = "Player";

    /**
     * Event code for a change of the video size of the internal {@link MediaPlayer}.
     */
    public static final int VIDEO_SIZE_CHANGED = -1996;
    /**
     * Event code for the internal {@link MediaPlayer} having finished preparing its media data.
     */
    public static final int MEDIA_INFO_PREPARED = -1995;
    /**
     * The internal {@link SurfaceHolder} object used to set the video rendering surface in
     * the {@link MediaPlayer} object.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * A context required for {@link MediaPlayer#setDataSource(Context, Uri)} precondition
     */
    private Context context;
    /**
     * Error code for an invalid URL.
     */
    public static final int ERROR_INVALID_URL = 1;
    /**
     * Instance of {@link Player} class.
     */
    private static Player instance;
    /**
     * Integer that points to the error code returned by the internal handlers.
     */
    private int errorCode;
    /**
     * {@link TimedTextResource} object passed from the media source
     */
    private TimedTextResource timedTextResource;
    /**
     * {@link TimedText} indicating the human-readable text that is being shown at the current position
     */
    private TimedText timedText;
    /**
     * {@link Timer} object used to poll for the current media position
     */
    private Timer positionUpdateTimer;
    /**
     * {@link Timer} object used to poll for changes in the <code>timedText</code> object.
     */
    private Timer timedTextUpdateTimer;
    /**
     * external {@link MediaPlayerListener} used to fire every event in this class. See {@link MediaPlayerListener}
     * members to know when this events are fired.
     */
    private MediaPlayerListener mediaPlayerListener;
    /**
     * Fallback {@link MediaPlayerListener} that only logs the events; it is used when no listener is set.
     * See {@link MediaPlayerListener} members to know when this events are fired.
     */
    private MediaPlayerListener defaultMediaPlayerListener = new MediaPlayerListener() {
        @Override
        public void onPrepared() {
            Logger.getLogger().logDebug(TAG, "onPrepared: ");
        }

        @Override
        public void onPlay() {
            Logger.getLogger().logDebug(TAG, "onPlay: ");
        }

        @Override
        public void onPause() {
            Logger.getLogger().logDebug(TAG, "onPause: ");
        }

        @Override
        public void onSeek() {
            Logger.getLogger().logDebug(TAG, "onSeek: ");
        }

        @Override
        public void onStop() {
            Logger.getLogger().logDebug(TAG, "onStop: ");
        }

        // Left silent because it fires once a second during playback.
        @Override
        public void onPositionUpdate(long currentPosition) {
        }

        @Override
        public void onSeekComplete() {
            Logger.getLogger().logDebug(TAG, "onSeekComplete: ");
        }

        @Override
        public void onBuffering() {
            Logger.getLogger().logDebug(TAG, "onBuffering: ");
        }

        @Override
        public void onError(int errorCode) {
            Logger.getLogger().logDebug(TAG, "onError: ");
        }

        @Override
        public void onCompletion() {
            Logger.getLogger().logDebug(TAG, "onCompletion: ");
        }

        @Override
        public void onConnecting() {
            Logger.getLogger().logDebug(TAG, "onConnecting: ");
        }

        @Override
        public void onConnected() {
            Logger.getLogger().logDebug(TAG, "onConnected: ");
        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight) {
            Logger.getLogger().logDebug(TAG, "onVideoSizeChanged: ");
        }

        @Override
        public void onTimedTextChanged(TimedText timedText) {
            Logger.getLogger().logDebug(TAG, "onTimedTextChanged: ");
        }

        @Override
        public void onTimedTextEnabled() {
            Logger.getLogger().logDebug(TAG, "onTimedTextEnabled: ");
        }

        @Override
        public void onTimedTextDisabled() {
            Logger.getLogger().logDebug(TAG, "onTimedTextDisabled: ");
        }

        @Override
        public void onBufferingUpdate(int percent) {
            Logger.getLogger().logDebug(TAG, "onBufferingUpdate: " + percent);
        }
    };
    /**
     * Original data source passed to {@link #setDataSource(Uri)}
     */
    private Uri originalDataSource;
    /**
     * Uri decoded from {@link ProtocolHandlers}
     */
    private Uri decodedDataSource;
    /**
     * Duration of the media source
     */
    private long duration = 0;
    /**
     * Internal MediaPlayer that Player wraps around
     */
    private MediaPlayer internalMediaPlayer;
    /**
     * Flag to declare if the internalMediaPlayer is ready to be used.
     */
    private boolean internalMediaPlayerIsValid = false;

    /**
     * Simple constructor; this class is declared private as it is a singleton class.
     * Use {@link #getInstance(Context)} instead.
     */
    private Player() {
        mediaPlayerListener = defaultMediaPlayerListener;
    }

    /**
     * Gets the singleton instance of {@link Player} class
     *
     * @return The player object
     */
    public static Player getInstance(Context context) {
        // The context is stored only on the first call. Later calls return the existing instance
        // and ignore their argument.
        if (instance == null) {
            instance = new Player();
            instance.context = context;
        }
        return instance;
    }

    /**
     * Sets the data source of the internal media player. The internal media player is reset and the
     * data source is passed to the matching protocol handler, which decodes the actual uri to play.
     *
     * @param dataSource An {@link Uri} object pointing to the address of the media file.
     */
    @Override
    public void setDataSource(Uri dataSource) {
        originalDataSource = dataSource;
        // Reset comes before the handler lookup, so the previous playback is stopped and its
        // timed-text resource cleared before a new URI is decoded.
        resetMediaPlayer();

        mediaPlayerListener.onConnecting();
        // The handler calls back onUriReady or onDecodeError on this object. onConnecting has
        // already fired at that point.
        ProtocolHandlers.get(dataSource).onNewUri(dataSource, this);
    }

    /**
     * Sets the timed text resource used for the timed text updates
     */
    public void setTimedTextResource(TimedTextResource timedTextResource) {
        this.timedTextResource = timedTextResource;
        // Timed text is enabled only once a MediaPlayer exists. Otherwise the disabled path runs
        // and null clears any caption on screen.
        if(timedTextResource != null && internalMediaPlayer != null) {
            mediaPlayerListener.onTimedTextEnabled();
            // Polling starts now only while playing. Otherwise play() starts it.
            if(internalMediaPlayer.isPlaying())
                updateTimedText();
        }else {
            mediaPlayerListener.onTimedTextDisabled();
            stopUpdatingTimedText();
            mediaPlayerListener.onTimedTextChanged(null);
        }
    }

    /**
     * Updates the timed text content of the internal timed text resource.
     */
    private void updateTimedText(){
        if(timedTextResource == null){
            stopUpdatingTimedText();
            return;
        }
        // A timer already running (play() while playing) is cancelled before its replacement.
        stopUpdatingTimedText();
        timedTextUpdateTimer = new Timer();
        // Polls every 100 ms after a 100 ms delay. Each call creates a fresh Timer and replaces
        // the field.
        timedTextUpdateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Read once: stop() or completion may clear the field on the main thread meanwhile.
                TimedTextResource timedTextResource = Player.this.timedTextResource;
                if (timedTextResource != null) {
                    TimedText timedText = timedTextResource.getNextTimedText(getPosition());
                    // A null from the resource sends onTimedTextChanged(null) on every 100 ms
                    // tick, not just once.
                    if(timedText != null) {
                        // A new caption is reported only when nothing was shown yet or its index
                        // differs, so a caption held over several ticks is delivered once.
                        if (Player.this.timedText == null || Player.this.timedText.getIndex() != timedText.getIndex()) {
                            Player.this.timedText = timedText;
                            mediaPlayerListener.onTimedTextChanged(Player.this.timedText);
                        }
                    }else
                        mediaPlayerListener.onTimedTextChanged(null);
                }else{
                    // The resource can become null while the task runs (stop, completion,
                    // setTimedTextResource(null)), so the task cancels its own timer on the next
                    // tick.
                    stopUpdatingTimedText();
                }
            }
        }, 100, 100);
    }

    private void stopUpdatingTimedText(){
        if(timedTextUpdateTimer != null) {
            timedTextUpdateTimer.cancel();
            timedTextUpdateTimer.purge();
            // Clearing the current caption makes the next polling run report its first caption
            // again even if the index is unchanged.
            timedText = null;
        }
    }

    /**
     * Creates a new {@link MediaPlayer} object if the internal media player is null, otherwise
     * calls {@link MediaPlayer#reset()} after first calling {@link #stop()}.
     */
    private void resetMediaPlayer(){
        if(internalMediaPlayer == null){
            internalMediaPlayer = new MediaPlayer();
            onInternalMediaPlayerCreated();
        }else {
            // stop() runs before reset(), so onStop fires and the timed-text state is cleared for
            // the old source.
            stop();
            internalMediaPlayer.reset();
            // Listeners are registered again after reset(), the same as after creation.
            onInternalMediaPlayerCreated();
        }
    }

    /**
     * Returns the data source decoded by the protocol handler
     *
     * @return {@link Uri} object of the decoded data source, or null if none was decoded yet
     */
    public Uri getDecodedDataSource() {
        return decodedDataSource;
    }

    /**
     * Returns the original data source.
     * See {@link #setDataSource(Uri)}.
     *
     * @return {@link Uri} object of the original data source
     */
    public Uri getOriginalDataSource() {
        return originalDataSource;
    }

    @Override
    public void play() {
        Logger.getLogger().logDebug(TAG, "play: ");
        if(internalMediaPlayer == null)
            onNullMediaPlayer();
        else if(originalDataSource != null || decodedDataSource != null){
            try {
                internalMediaPlayer.start();
                mediaPlayerListener.onPlay();
                // Both timers start only after start() succeeds and onPlay has fired.
                updateTimedText();
                updatePosition();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pause() {
        Logger.getLogger().logDebug(TAG, "pause: ");
        if(internalMediaPlayer == null)
            onNullMediaPlayer();
        else{
            if(internalMediaPlayer.isPlaying())
                try {
                    // Timers are stopped before pausing, so no position or caption is polled for a
                    // paused player. When not playing, nothing happens and onPause does not fire.
                    stopUpdatingTimedText();
                    stopUpdatingPosition();
                    internalMediaPlayer.pause();
                    mediaPlayerListener.onPause();
                }catch(IllegalStateException e){
                    e.printStackTrace();
                }
        }
    }

    /**
     * Sets the playback volume of the internal media player, for both channels.
     *
     * @param value designated volume
     */
    public void setVolume(float value){
        if(internalMediaPlayer != null)
            internalMediaPlayer.setVolume(value, value);
        else{
            Logger.getLogger().logDebug(TAG, "setVolume: ");
            onNullMediaPlayer();
        }
    }

    @Override
    public int getStatus() {
        return 0;
    }

    /**
     * Returns the internal media player's playback position
     *
     * @return the current playback position
     */
    @Override
    public long getPosition() {
        try {
            // Returns 0 both with no player and in states where getCurrentPosition throws, so 0
            // can also mean "unknown".
            return internalMediaPlayer != null ? internalMediaPlayer.getCurrentPosition() : 0;
        }catch(IllegalStateException e) {
            return 0;
        }

    }

    @Override
    public void seekTo(long position) {
        Logger.getLogger().logDebug(TAG, "seekTo: ");
        if(internalMediaPlayer == null)
            onNullMediaPlayer();
        else{
            try {
                // onSeek fires before the request. onSeekComplete arrives later through the
                // MediaPlayer callback.
                mediaPlayerListener.onSeek();
                // The long is cast to int milliseconds. Positions above Integer.MAX_VALUE
                // (2147483647 ms, about 24.8 days) wrap, so 2147483648 becomes -2147483648.
                internalMediaPlayer.seekTo((int) position);
            }catch(IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        timedText = null;
        // Nulling the resource makes a running timed-text task stop itself on its next tick.
        timedTextResource = null;

        if(internalMediaPlayer != null && internalMediaPlayer.isPlaying()) {
            try {
                stopUpdatingPosition();
                internalMediaPlayer.stop();
                mediaPlayerListener.onStop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else
            mediaPlayerListener.onStop();
    }

    @Override
    public void release() {
        // The polling timers of a playing player stop with it.
        stopUpdatingTimedText();
        stopUpdatingPosition();
        // Data sources are cleared only when a player existed. The next setDataSource creates a
        // new MediaPlayer.
        if(internalMediaPlayer != null){
            internalMediaPlayer.release();
            internalMediaPlayer = null;
            originalDataSource = null;
            decodedDataSource = null;
        }
    }

    @Override
    public void onUriReady(Uri decodedUri) {
        Logger.getLogger().logDebug(TAG, "onUriReady: " + decodedUri.toString());
        decodedDataSource = decodedUri;
        mediaPlayerListener.onConnected();
        try {
            // Preparation is asynchronous. Duration and onPrepared arrive later through
            // onPrepared(MediaPlayer).
            internalMediaPlayer.setDataSource(context, decodedUri);
            internalMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayerListener.onError(MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * Method that assigns the internal {@link MediaPlayer#setOnPreparedListener(MediaPlayer.OnPreparedListener)},
     * etc to <i>this</i> class; this method should be called whenever the internal
     * {@link MediaPlayer} is created or reset
     */
    private void onInternalMediaPlayerCreated(){
        internalMediaPlayer.setOnPreparedListener(this);
        internalMediaPlayer.setOnErrorListener(this);
        internalMediaPlayer.setOnCompletionListener(this);
        internalMediaPlayer.setOnBufferingUpdateListener(this);
        internalMediaPlayer.setOnSeekCompleteListener(this);
        internalMediaPlayer.setOnInfoListener(this);
        internalMediaPlayer.setOnVideoSizeChangedListener(this);
        // A holder given before this player existed is applied now.
        if (surfaceHolder != null)
            internalMediaPlayer.setSurface(surfaceHolder.getSurface());
    }

    @Override
    public void onDecodeError(int errorCode) {
        mediaPlayerListener.onError(errorCode);
    }

    /**
     * Logs an error because the {@link MediaPlayer} object is null.
     */
    private void onNullMediaPlayer(){
        Logger.getLogger().logError(TAG, "onNullMediaPlayer: MediaPlayer is null");
    }

    /**
     * Throws an {@link IllegalStateException} when a precondition is not met
     * for some class member.
     *
     * @param message Message that summarizes the cause of the {@link IllegalStateException}.
     */
    private void onIllegalState(String message){
        throw new IllegalStateException(message);
    }

    public void releaseSurface() {
        if(internalMediaPlayer != null)
            internalMediaPlayer.setSurface(null);
        surfaceHolder = null;
    }

    /**
     * Sets the value of {@link #mediaPlayerListener}; null restores the default listener
     */
    public void setMediaPlayerListener(@Nullable MediaPlayerListener value) {
        mediaPlayerListener = value != null ? value : defaultMediaPlayerListener;
    }

    /**
     * Gets the value of {@link #errorCode}.
     *
     * @return the value of {@link #errorCode}.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the current {@link SurfaceHolder} assigned in {@link #setSurfaceHolder(SurfaceHolder)}
     * @return Internal {@link SurfaceHolder}.
     */
    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    /**
     * Sets a {@link SurfaceHolder} to use for rendering a video. This call is not mandatory. If it is not
     * called, only audio will be played. If it is called, then video will be rendered to the given
     * {@link SurfaceHolder}.
     *
     * This method internally gets the Surface in surfaceHolder.getSurface() and sets it as the rendering
     * surface for the internal {@link MediaPlayer}.
     *
     * @param surfaceHolder The {@link SurfaceHolder} that will be asigned to the internal {@link MediaPlayer}
     *                      whose getSurface will return the surface relative to the internal {@link MediaPlayer}.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if(internalMediaPlayer != null)
            internalMediaPlayer.setSurface(surfaceHolder.getSurface() );
    }

    /**
     * First update comes after 1 s and then every second.
     */
    private void updatePosition(){
        Logger.getLogger().logDebug(TAG, "updatePosition: ");
        stopUpdatingPosition();
        positionUpdateTimer = new Timer();
        positionUpdateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mediaPlayerListener.onPositionUpdate(getPosition());
            }
        }, 1000, 1000);
    }

    private void stopUpdatingPosition(){
        Logger.getLogger().logDebug(TAG, "stopUpdatingPosition: ");
        if(positionUpdateTimer != null) {
            positionUpdateTimer.cancel();
            positionUpdateTimer.purge();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.getLogger().logDebug(TAG, "onError: " + what);
        switch(what){
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            case MediaPlayer.MEDIA_ERROR_IO:
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Logger.getLogger().logDebug(TAG, "onError: " + what + " can be handled");
                mediaPlayerListener.onError(what);
                break;
            default:
                break;
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion. Codes outside the listed set are dropped without notifying the listener.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.getLogger().logDebug(TAG, "onCompletion: ");
        stopUpdatingPosition();
        mediaPlayerListener.onCompletion();
        // After completion isMediaLoaded returns false, while the decoded source stays set.
        originalDataSource = null;
        timedText = null;
        timedTextResource = null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.getLogger().logDebug(TAG, "onBufferingUpdate: " + percent);
        mediaPlayerListener.onBufferingUpdate(percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mediaPlayerListener.onSeekComplete();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.getLogger().logDebug(TAG, "onInfo: " + what);
        switch (what){
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mediaPlayerListener.onBuffering();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // The end of buffering is reported as onPlay, so listeners see it as a resume.
                mediaPlayerListener.onPlay();
                break;
            default:
                break;
        }
        return true;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // In milliseconds. MediaPlayer reports -1 when no duration is available, such as for live
        // streams.
        duration = mp.getDuration();
        mediaPlayerListener.onPrepared();
    }

    public boolean hasVideoOutput(){
        // Based only on whether a holder is set, not on whether the media has a video track.
        return getSurfaceHolder() != null;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.getLogger().logDebug(TAG, "onVideoSizeChanged: " + width + " x " + height);
        mediaPlayerListener.onVideoSizeChanged(width, height);
    }

    public int getVideoWidth(){
        // Requires a MediaPlayer. This throws after release() or before the first setDataSource.
        return internalMediaPlayer.getVideoWidth();
    }

    public int getVideoHeight(){
        return internalMediaPlayer.getVideoHeight();
    }

    /**
     * Whether if a video is loaded or not.
     *
     * @return true if the internal MediaPlayer has a valid data source.
     */
    public boolean isMediaLoaded() {
        return originalDataSource != null;
    }
}
