/*
 * Base activity that drives playback through a media session controller and turns session
 * callbacks into overridable hook methods. When the session token is ready, a single callback is
 * registered, the current playback state is replayed into it, and the on-screen controller view is
 * attached. From then on, onResume and onPause register and unregister that callback, and they
 * also raise and lower the cast manager's UI counter. The callback fans events, extras and state
 * codes out to hooks such as onPaused, onPlaying and onError. The static startPlayer methods
 * choose video, audio or a chooser dialog from the MIME type, and an SMB login restarts playback
 * with credentials in the URL.
 */
package io.github.elbevex.hexagon2.playback;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cf.charly1811.java.utils.MimeTypes;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import io.github.elbevex.captions.TimedText;
import io.github.elbevex.captions.TimedTextResource;
import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.lan.smb.SmbAuthenticationDialog;
import io.github.elbevex.hexagon2.media.MediaPlaybackActivity;
import io.github.elbevex.hexagon2.media.Player;
import io.github.elbevex.hexagon2.playback.widget.MediaController;
import io.github.elbevex.hexagon2.utils.UriUtil;
import io.github.elbevex.logging.Logger;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

import java.util.ArrayList;

import jcifs.smb.NtlmPasswordAuthentication;

public class MediaControllerActivity extends MediaPlaybackActivity {

    /**
     * Built from the runtime class, so log lines carry the subclass name rather than this base
     * class.
     */
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Volume keys go to the cast manager first, with its own volume step. Normal dispatch runs
     * only when the cast manager does not consume the event, because || skips super when the first
     * call returns true.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        return getVideoCastManager().onDispatchVolumeKeyEvent(event, getVideoCastManager().getVolumeStep())
                || super.dispatchKeyEvent(event);
    }

    /**
     * Receives every session event the callback does not recognise; it is empty here, so
     * subclasses override only what they need.
     */
    public void onSessionEvent(String event, Bundle extras){}

    /**
     * Hook for EVENT_BUFFERING_UPDATE, given the percent read from the event extras.
     */
    public void onBufferingUpdate(int percent){}

    /**
     * Chooses an authentication flow from the scheme of the URI in the extras. Only smb is
     * handled; any other scheme falls through without action.
     */
    private void onAuthenticationRequired(Bundle extras){
        final Uri uri = extras.getParcelable(MediaPlaybackService.EXTRA_URI);
        switch (uri.getScheme()){
            case "smb":
                onSmbAuthenticationRequired(uri);
                break;
        }
    }

    /**
     * Shows a login dialog for the URI's host. A login attempt folds the credentials into the URI
     * string and restarts playback through onAuthenticated, while cancelling only shows a toast.
     */
    private void onSmbAuthenticationRequired(final Uri uri) {
        SmbAuthenticationDialog smbAuthenticationDialog = SmbAuthenticationDialog.newInstance(uri.getHost(), false);
        smbAuthenticationDialog
                .setAuthenticationListener(new SmbAuthenticationDialog.SmbAuthenticationListener() {
                    @Override
                    public void onLoginAttempt(NtlmPasswordAuthentication ntlmPasswordAuthentication) {
                        String url = UriUtil.integrateAuthentication(uri.toString(), ntlmPasswordAuthentication);
                        onAuthenticated(url);
                    }

                    @Override
                    public void onAuthenticationCanceled() {
                        MediaControllerActivity.this.onAuthenticationCanceled();
                    }

                });
        smbAuthenticationDialog.show(getSupportFragmentManager(), SmbAuthenticationDialog.class.getSimpleName());
    }

    /**
     * Goes back through startPlayer with no extras, so the MIME type is derived again from the
     * credential-bearing URL and the video, audio or chooser path is picked afresh.
     */
    public void onAuthenticated(String url) {
        startPlayer(MediaControllerActivity.this, Uri.parse(url), null);
    }

    public void onAuthenticationCanceled() {
        Toast.makeText(MediaControllerActivity.this, R.string.authentication_required, Toast.LENGTH_SHORT).show();
    }

    public void onTimedTextChanged(TimedText timedText){
    }

    public void onTimedTextResourcesListChanged(ArrayList<TimedTextResource> timedTextResources) {
    }

    public void onChangeVideoMode(){
    }

    public void onVideoSizeChanged(int width, int height){
    }

    public void onError(CharSequence errorMessage) {
        Logger.getLogger().logDebug(TAG, "onError: " + errorMessage);
    }

    protected void onPrepared() {
        Logger.getLogger().logDebug(TAG, "onPrepared: ");
    }

    /**
     * Reached from the callback's onMetadataChanged, which forwards every metadata update here.
     */
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        Logger.getLogger().logDebug(TAG, "onMetadataChanged: ");
    }

    /**
     * Registers the shared callback, then replays the controller's current playback state into it,
     * because a newly registered callback only hears later changes and the UI would otherwise wait
     * for the next state change. The controller view is attached only when the layout contains
     * one.
     */
    @Override
    public void onMediaSessionTokenReady() {
        super.onMediaSessionTokenReady();
        MediaControllerCompat supportMediaController = getSupportMediaController();
        supportMediaController.registerCallback(mediaControllerCallback);

        if (supportMediaController.getPlaybackState() != null) {
            mediaControllerCallback.onPlaybackStateChanged(supportMediaController.getPlaybackState());
        }
        if(getMediaControllerView() != null){
            Logger.getLogger().logDebug(TAG, "onMediaSessionTokenReady: Attaching media controller");
            getMediaControllerView().attachMediaController(supportMediaController);
        }
    }

    /**
     * Wraps the playFromUri transport call in a task. When there is no media browser yet, the task
     * is handed to prepareMediaBrowser instead of running now; otherwise it runs at once on the
     * calling thread.
     */
    public void playFromUri(final Uri uri, final Bundle extras) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MediaControllerCompat supportMediaController = getSupportMediaController();
                supportMediaController.getTransportControls().playFromUri(uri, extras);
            }
        };
        if(getSupportMediaBrowser() == null) {
            prepareMediaBrowser(task);
        }else{
            task.run();
        }
    }

    /**
     * The cast manager's UI counter is raised here and lowered in onPause, so the two calls must
     * stay paired. The callback is re-registered only when a controller already exists, which
     * covers returning from pause after onMediaSessionTokenReady has run.
     */
    @Override
    protected void onResume() {
        getVideoCastManager().incrementUiCounter();
        super.onResume();
        if (getSupportMediaController() != null && mediaControllerCallback != null) {
            getSupportMediaController().registerCallback(mediaControllerCallback);
        }
    }

    /**
     * Unregistering stops session callbacks from reaching the activity while it is paused.
     */
    @Override
    protected void onPause() {
        getVideoCastManager().decrementUiCounter();
        super.onPause();
        Logger.getLogger().logDebug(TAG, "onPause: ");
        if (getSupportMediaController() != null) {
            getSupportMediaController().unregisterCallback(mediaControllerCallback);
        }
    }

    /**
     * Filled on first use by getVideoCastManager. Read it through that getter, since the field
     * stays null until then.
     */
    private VideoCastManager videoCastManager;

    public VideoCastManager getVideoCastManager() {
        if (videoCastManager == null) {
            videoCastManager = VideoCastManager.getInstance();
        }
        return videoCastManager;
    }

    /**
     * A single callback object, created with the activity, is registered and unregistered across
     * lifecycle methods; reusing the same object lets unregisterCallback remove exactly what was
     * registered.
     */
    private MediaControllerCompat.Callback mediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
            switch (event) {
                case MediaPlaybackService.EVENT_BUFFERING_UPDATE:
                    onBufferingUpdate(extras.getInt(MediaPlaybackService.EXTRA_PERCENT));
                    break;
                case MediaPlaybackService.EVENT_ON_AUTHENTICATION_REQUIRED:
                    onAuthenticationRequired(extras);
                    break;
                case MediaPlaybackService.ACTION_TIMED_TEXT_CHANGED:
                    // The timed text arrives as a Serializable in the extras and is cast back to
                    // TimedText.
                    onTimedTextChanged((TimedText) extras.getSerializable(MediaPlaybackService.EXTRA_TIMED_TEXT));
                    break;
                case MediaPlaybackService.ACTION_CHANGE_VIDEO_MODE:
                    onChangeVideoMode();
                    break;
                default:
                    MediaControllerActivity.this.onSessionEvent(event, extras);
            }
        }


        // Only a non-null extras bundle that contains the resources key updates the subtitle track
        // list; any other extras change is only logged.
        @Override
        public void onExtrasChanged(Bundle extras) {
            super.onExtrasChanged(extras);
            Logger.getLogger().logDebug(TAG, "onExtrasChanged: ");

            // The service clears its extras (null) when playback completes.
            if (extras != null && extras.containsKey(MediaPlaybackService.EXTRA_TIMED_TEXT_RESOURCES)) {
                ArrayList<TimedTextResource> timedTextResources = (ArrayList<TimedTextResource>) extras.getSerializable(MediaPlaybackService.EXTRA_TIMED_TEXT_RESOURCES);
                onTimedTextResourcesListChanged(timedTextResources);
            }
        }

        // Maps each session state to one hook. STATE_NONE is treated as completion, and BUFFERING
        // and CONNECTING share onBuffering. States not listed, such as fast-forwarding, are
        // ignored.
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PAUSED:
                    MediaControllerActivity.this.onPaused();
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    MediaControllerActivity.this.onPlaying(state.getPosition());
                    break;
                case PlaybackStateCompat.STATE_BUFFERING:
                case PlaybackStateCompat.STATE_CONNECTING:
                    MediaControllerActivity.this.onBuffering();
                    break;
                case PlaybackStateCompat.STATE_NONE:
                    MediaControllerActivity.this.onCompletion();
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    MediaControllerActivity.this.onStopped();
                    break;
                // custom player state: video size changed
                case Player.VIDEO_SIZE_CHANGED:
                    // The state carries no dimensions, so width and height are read from the
                    // Player singleton at the moment the state arrives.
                    int width = Player.getInstance(MediaControllerActivity.this).getVideoWidth();
                    int height = Player.getInstance(MediaControllerActivity.this).getVideoHeight();
                    onVideoSizeChanged(width, height);
                    break;
                // custom player state: player prepared
                case Player.MEDIA_INFO_PREPARED:
                    onPrepared();
                    break;
                case PlaybackStateCompat.STATE_ERROR:
                    onError(state.getErrorMessage());
                    break;
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            MediaControllerActivity.this.onMetadataChanged(metadata);
        }
    };

    /**
     * Returns false here, so onDestroy never releases the player unless a subclass overrides this
     * to return true.
     */
    public boolean shouldReleasePlayerOnExit(){
        return false;
    }

    /**
     * The release request is sent only when the subclass opts in and a controller still exists,
     * since releaseMediaPlayer calls through the controller directly.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.getLogger().logDebug(TAG, "onDestroy: ");
        if (shouldReleasePlayerOnExit()) {
            if (getSupportMediaController() != null) {
                releaseMediaPlayer();
            }
        }
    }

    /**
     * Asks the playback service to release its player through the custom ACTION_RELEASE action,
     * with no extras.
     */
    public void releaseMediaPlayer(){
        getSupportMediaController().getTransportControls().sendCustomAction(MediaPlaybackService.ACTION_RELEASE, null);
    }

    /**
     * Looks for the media_controller view inside bottom_view. It returns null when the layout has
     * no bottom_view, and onMediaSessionTokenReady then skips attaching.
     */
    @Nullable
    public MediaController getMediaControllerView(){
        View bottomView = findViewById(R.id.bottom_view);
        return bottomView != null ? (MediaController) bottomView.findViewById(R.id.media_controller) : null;
    }

    public void onPaused(){
        Logger.getLogger().logDebug(TAG, "onPaused: ");
    }

    /**
     * Hook given the playback position from the state that reported STATE_PLAYING.
     */
    public void onPlaying(long position){}

    public void onBuffering(){
        Logger.getLogger().logDebug(TAG, "onBuffering: ");
    }

    public void onCompletion(){
        Logger.getLogger().logDebug(TAG, "onCompletion: ");
    }

    public void onStopped(){
        Logger.getLogger().logDebug(TAG, "onStopped: ");
    }

    /**
     * Derives the MIME type from the URI string. Appending an empty string turns a null result
     * into the text "null", which matches neither prefix and so leads to the chooser dialog
     * instead of a NullPointerException.
     */
    public static void startPlayer(final MediaControllerActivity context, final Uri uri, Bundle extras) {
        String mimeType = MimeTypes.getMimeType(uri.toString()) + "";
        startPlayer(context, uri, mimeType, extras);
    }

    /**
     * Branches on the MIME prefix. For example, "video/mp4" opens VideoPlayerActivity, and
     * "audio/mpeg" plays through this activity's media session with the given extras. Anything
     * else, such as "application/octet-stream", asks the user which way to play.
     */
    public static void startPlayer(final MediaControllerActivity context, final Uri uri, String mimeType, Bundle extras) {
        if (mimeType.startsWith("video")) {
            playVideo(context, uri, mimeType);
        } else if (mimeType.startsWith("audio")) {
            playAudio(context, uri, extras);
        } else {
            showSelectModeDialog(context, uri, mimeType);
        }
    }

    /**
     * Audio stays in the current activity and is sent to the session through playFromUri.
     */
    private static void playAudio(MediaControllerActivity context, Uri uri, Bundle extras) {
        context.playFromUri(uri, extras);
    }

    /**
     * Video is handed to a separate VideoPlayerActivity with the URI and MIME type as intent data;
     * extras are not passed along.
     */
    private static void playVideo(MediaControllerActivity context, Uri uri, String mimeType) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.setDataAndType(uri, mimeType);
        context.startActivity(intent);
    }

    /**
     * The index of the chosen list item decides the mode: 0 plays as video, and 1 plays as audio
     * with no extras. The entries of play_mode_items must therefore stay in that order, and any
     * other index does nothing.
     */
    private static void showSelectModeDialog(final MediaControllerActivity context,final Uri uri, final String mimeType) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.play_as)
                .setItems(R.array.play_mode_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                playVideo(context, uri, mimeType);
                                break;
                            case 1:
                                playAudio(context, uri, null);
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
