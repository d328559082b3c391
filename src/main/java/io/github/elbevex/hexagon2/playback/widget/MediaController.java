/*
 * Abstract base for the playback controller views. It keeps the play/pause button and progress bar
 * found by id in onFinishInflate and binds them to the MediaControllerCompat passed to
 * attachMediaController. That call wires seeking and play/pause to the session's transport
 * controls, registers a callback and pushes the current metadata. The callback turns session
 * changes into overridable hooks: metadata goes to setMetadata, the buffering event to
 * onBufferingUpdate, and other events to onSessionEvent. Each playback state goes to
 * onPositionUpdate and then to at most one state hook. Progress is kept as a 0 to 100 percentage
 * of the Player's duration.
 */
package io.github.elbevex.hexagon2.playback.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;
import io.github.elbevex.hexagon2.media.Player;
import io.github.elbevex.logging.Logger;

public abstract class MediaController extends LinearLayout {

    private final static String TAG = "MediaController";
    private MediaControllerCompat mediaController;
    /**
     * Turns session callbacks into the overridable hooks below. It is registered in
     * attachMediaController and unregistered on detach.
     */
    private MediaControllerCompat.Callback mediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            setMetadata(metadata);
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
            // MediaController.this is needed in the default branch: an unqualified call would run
            // the callback's own onSessionEvent and recurse.
            switch (event){
                case MediaPlaybackService.EVENT_BUFFERING_UPDATE:
                    // The percentage comes from EXTRA_PERCENT; Bundle.getInt gives 0 if the extra
                    // is absent.
                    onBufferingUpdate(extras.getInt(MediaPlaybackService.EXTRA_PERCENT));
                    break;
                default:
                    MediaController.this.onSessionEvent(event, extras);
                    break;
            }

        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            super.onExtrasChanged(extras);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // Position is pushed on every state change, before the state hook, so states not
            // matched below still move the progress.
            onPositionUpdate(state.getPosition());
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_BUFFERING:
                case PlaybackStateCompat.STATE_CONNECTING:
                    onBuffering();
                    break;
                case PlaybackStateCompat.STATE_ERROR:
                    onError();
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    onPaused();
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    onPlaying();
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    onStop();
                    break;
                // STATE_NONE is treated as the end of playback.
                case PlaybackStateCompat.STATE_NONE:
                    onCompletion();
                    break;
            }
        }
    };
    private View playPauseButton;
    private ProgressBar progressBar;

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Empty or logging-only defaults, so subclasses override only the hooks they need.
     */
    public void onSessionEvent(String event, Bundle extras) {
    }

    public void onBufferingUpdate(int percent) {
    }

    public void onError() {
    }

    public void onStop() {
        Logger.getLogger().logDebug(TAG, "onStop: ");
    }

    public void onBuffering() {
        Logger.getLogger().logDebug(TAG, "onBuffering: ");
    }

    public void onPositionUpdate(long position) {
        // Works in percent of the Player's duration: position 30000 ms of 120000 ms gives
        // 30000*100/120000 = 25. The multiplication is done in long before the int cast, and a
        // duration of 0 or less shows 0 rather than dividing by zero.
        long duration = Player.getInstance(getContext()).getDuration();
        int progress = duration > 0 ? (int) ((position * 100) / duration) : 0;
        progressBar.setProgress(progress);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playPauseButton = findViewById(R.id.media_controller_play_pause);
        progressBar = (ProgressBar) findViewById(R.id.media_controller_progress);
        progressBar.setProgress(0);
        // Max 100 matches the percentage scale used by onPositionUpdate and the seek listener.
        progressBar.setMax(100);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers a view that was never attached.
        if (mediaController != null) {
            mediaController.unregisterCallback(mediaControllerCallback);
        }
    }

    protected abstract void onPlaying();

    protected abstract void onPaused();

    public void attachMediaController(final MediaControllerCompat mediaController) {
        this.mediaController = mediaController;

        // A null controller throws IllegalStateException before any listener is wired or callback
        // registered.
        if (mediaController == null) throw new IllegalStateException();

        // Seeking is offered only when the layout's progress view is a SeekBar. A plain
        // ProgressBar only displays progress.
        if (progressBar instanceof SeekBar) {
            ((SeekBar) progressBar).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks once, when the drag ends, turning the percentage back into
                    // milliseconds. For example, 40 on a 250000 ms track seeks to 40*250000/100 =
                    // 100000. With no known duration, no seek is sent.
                    int progress = seekBar.getProgress();
                    long duration = Player.getInstance(getContext()).getDuration();
                    if (duration > 0) {
                        mediaController.getTransportControls().seekTo(progress * duration / 100);
                    }
                }
            });
        }

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no playback state the click does nothing. Any state other than PLAYING,
                // buffering included, sends play.
                PlaybackStateCompat playbackState = mediaController.getPlaybackState();
                if (playbackState != null) {
                    if (playbackState.getState() != PlaybackStateCompat.STATE_PLAYING) {
                        mediaController.getTransportControls().play();
                    } else {
                        mediaController.getTransportControls().pause();
                    }
                }
            }
        });

        // Registering before the push lets later changes reach the hooks. The push fills the view
        // now instead of waiting for the next metadata change.
        mediaController.registerCallback(mediaControllerCallback);

        if (mediaController.getMetadata() != null) {
            setMetadata(mediaController.getMetadata());
        }
    }

    public MediaControllerCompat getSupportMediaController() {
        return mediaController;
    }

    public void onCompletion() {
        // Shows the bar full and puts the button back in its not-playing state.
        progressBar.setProgress(100);
        playPauseButton.setSelected(false);
    }

    public void setMetadata(MediaMetadataCompat metadata) {
    }

    public void setProgressBarColor(int accent) {
        // Progress tint lists exist only from API 21, so on older devices the colour stays
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressTintList(ColorStateList.valueOf(accent));
        }
    }
}
