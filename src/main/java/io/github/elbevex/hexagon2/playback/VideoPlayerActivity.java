package io.github.elbevex.hexagon2.playback;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.github.elbevex.captions.TimedText;
import io.github.elbevex.captions.TimedTextResource;
import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ActivityVideoPlayerBinding;
import io.github.elbevex.hexagon2.media.Player;
import io.github.elbevex.hexagon2.playback.widget.MediaController;
import io.github.elbevex.hexagon2.playback.widget.VideoMediaController;
import io.github.elbevex.logging.Logger;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

import java.util.ArrayList;

public class VideoPlayerActivity extends MediaControllerActivity
        implements SurfaceHolder.Callback {

    private static final String TAG =
            "VideoPlayerActivity";
    /**
     * Delay between UI widget updates and a change of the status and
     * navigation bar.
     */
    private static final int UI_ANIMATION_DELAY = 300;
    /**
     * Whether or not the system UI should be auto-hidden after
     * {@link #AUTO_HIDE_DELAY_MILLIS} milliseconds.
     */
    private static final boolean AUTO_HIDE = true;
    /**
     * If {@link #AUTO_HIDE} is set, the number of milliseconds to wait after
     * user interaction before hiding the system UI.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    /**
     * Current mode of the activity.
     */
    private VideoMode videoMode = VideoMode.MODE_AUTO;
    /**
     * Whether or not the system UI is currently visible. This is a cached value
     * from calls to {@link #hide()} and {@link #show()}.
     */
    private boolean mVisible;
    /**
     * The controls view shown over the video
     */
    private View mControlsView;
    /**
     * Handler used to delay hide
     */
    private final Handler mHideHandler = new Handler();
    /**
     * This Video Player specific media controller
     */
    private VideoMediaController mediaController;
    /**
     * The surface the video is displayed on
     */
    private SurfaceView surfaceView;
    /**
     * Binding of the activity layout
     */
    private ActivityVideoPlayerBinding binding;
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Hide the status and navigation bars
            surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Show the action bar and the controls
            ActionBar actionBar = getSupportActionBar();
            // No action bar means only the controls are shown.
            if (actionBar != null) {
                actionBar.show();
            }
            mControlsView.setVisibility(View.VISIBLE);
        }
    };
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Buffering progress view
     */
    private View bufferingView;
    /**
     * Touch listener to use for in-layout UI controls to delay hiding the
     * UI.
     */
    private final View.OnTouchListener mDelayHideTouchListener =
            new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    delayedHide(AUTO_HIDE_DELAY_MILLIS);
                    // Returning false lets the touched control still handle the event. The touch
                    // only delays the hide.
                    return false;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_player);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The controls start out visible. The hide set up in onPostCreate changes this.
        mVisible = true;
        mControlsView = binding.fullscreenContentControls;
        surfaceView = binding.surfaceView;
        bufferingView = binding.bufferingView;
        mediaController = binding.mediaController;

        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        delayedHide(100);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // add the Cast button to the menu
        getMenuInflater().inflate(R.menu.activity_video_player, menu);
        getVideoCastManager().addMediaRouterButton(menu, R.id.media_route_menu_item);
        // Returning true makes the menu, including the Cast button, show.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger.getLogger().logDebug(TAG, "onStart: ");
        //Initialize connection to the MediaBrowserService. onMediaSessionTokenReady() will be called
        // when it finishes connection
        prepareMediaBrowser(null);

        //set surfaceholder to handle video view
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //increment the count of the reference to the activity
        getVideoCastManager().incrementUiCounter();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // pause local playback.
        if (getSupportMediaController() != null)
            getSupportMediaController().getTransportControls().pause();
        // Decrement activity reference for cast session manager
        getVideoCastManager().decrementUiCounter();
    }

    private void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    private void hide() {
        // Hide UI first
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mControlsView.setVisibility(View.GONE);
        mVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    @SuppressLint("InlinedApi")
    private void show() {
        // Show the system bar
        surfaceView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        mVisible = true;

        // Schedule a runnable to display UI elements after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable);
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY);
    }

    /**
     * Schedules a call to hide() in [delayMillis] milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        // Only one hide is ever pending. Each call restarts the countdown, so repeated touches
        // keep pushing the hide back.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    @Override
    public boolean shouldReleasePlayerOnExit() {
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.getLogger().logDebug(TAG, "surfaceCreated: ");
        Player.getInstance(this).setSurfaceHolder(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.getLogger().logDebug(TAG, "surfaceChanged: ");
        // The holder is set again on every change as well as on creation.
        Player.getInstance(this).setSurfaceHolder(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.getLogger().logDebug(TAG, "surfaceDestroyed: ");
        Player.getInstance(this).releaseSurface();
    }

    /**
     * Called once the media session token is available.
     */
    @Override
    public void onMediaSessionTokenReady() {
        super.onMediaSessionTokenReady();
        //send custom action to clear queue
        getSupportMediaController().getTransportControls()
                .sendCustomAction(MediaPlaybackService.ACTION_CLEAR_QUEUE
                        , null);
        //play the video the activity was opened with
        playFromUri(getIntent().getData(), getIntent().getExtras());
    }

    @Override
    public MediaController getMediaControllerView() {
        return mediaController;
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        super.onMetadataChanged(metadata);
        Logger.getLogger().logDebug(TAG, "onMetadataChanged: ");
        // if the metadata has a title set it as the activity title
        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
            setTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
    }

    @Override
    public void onBuffering() {
        super.onBuffering();
        Logger.getLogger().logDebug(TAG, "onBuffering: ");
        // Taps on the surface are ignored while buffering, so the controls cannot be toggled.
        // onPlaying restores this.
        surfaceView.setClickable(false);
        binding.bufferingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaying(long positionInMilliseconds) {
        super.onPlaying(positionInMilliseconds);
        // Each field is changed only when it differs, so repeated playing updates do nothing once
        // the state is set.
        if (bufferingView.getVisibility() != View.GONE)
            bufferingView.setVisibility(View.GONE);
        if (!surfaceView.isClickable())
            surfaceView.setClickable(true);
    }

    @Override
    public void onError(CharSequence errorMessage) {
        super.onError(errorMessage);

        //hide buffering view
        bufferingView.setVisibility(View.GONE);
        //release the media player, retry or exit
        if (getSupportMediaController() != null)
            getSupportMediaController().getTransportControls()
                    .sendCustomAction(MediaPlaybackService.ACTION_RELEASE,
                            null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.error_media_playback_error)
                .setMessage(errorMessage)
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playFromUri(getIntent().getData(),
                                getIntent().getExtras());
                    }
                }).create();
        // The dialog cannot be dismissed with back or an outside tap, so the user must choose exit
        // or retry.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width and height swap on rotation, so the surface size is recomputed from the
        // current video size.
        onVideoSizeChanged(Player.getInstance(this).getVideoWidth(),
                Player.getInstance(this).getVideoHeight());
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        Logger.getLogger().logDebug(TAG, "onVideoSizeChanged: " + width + "x" + height);
        Size size;
        switch (videoMode) {
            case MODE_FULLSCREEN:
                size = switchToModeFullScreen();
                break;
            // MODE_AUTO and any mode without its own case take the aspect-preserving size.
            default:
                size = switchToModeAuto(width, height);
                break;
        }
        // The existing params are changed in place and set back, because the new size only takes
        // effect through setLayoutParams.
        ViewGroup.LayoutParams layoutParams = binding.surfaceView.getLayoutParams();
        layoutParams.width = size.width;
        layoutParams.height = size.height;
        binding.surfaceView.setLayoutParams(layoutParams);
        binding.surfaceView.invalidate();
        onModeChanged();
    }

    private void onModeChanged() {
        binding.mediaController.onVideoModeChanged(videoMode);
    }

    @Override
    public void onChangeVideoMode() {
        super.onChangeVideoMode();
        // Steps to the next mode in declaration order and wraps from the last back to the first.
        // Adding a constant to VideoMode adds it to this cycle.
        int i = videoMode.ordinal() + 1;
        if (i >= VideoMode.values().length)
            i = 0;
        videoMode = VideoMode.values()[i];
        onVideoSizeChanged(Player.getInstance(this).getVideoWidth(),
                Player.getInstance(this).getVideoHeight());
    }

    private Size switchToModeFullScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }

    private Size switchToModeAuto(int videoWidth, int videoHeight) {
        //find the dimensions of the devices to manage the controllers within it
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Logger.getLogger().logDebug(TAG, "switchToModeAuto: Device dimensions: " + metrics.widthPixels
                + "x" + metrics.heightPixels);
        // When neither branch applies, such as a 0x0 video before the size is known, the surface
        // is sized to 0x0.
        int height = 0, width = 0;
        if (videoWidth >= videoHeight && videoWidth > 0) {
            width = metrics.widthPixels;
            // Integer division truncates. A 1920x1080 video on a 1080-pixel-wide screen gives 1080
            // * 1080 / 1920 = 607 (not 607.5). The videoWidth > 0 test keeps a 0x0 size from
            // dividing by zero.
            height = width * videoHeight / videoWidth;
        } else if (videoHeight > videoWidth) {
            height = metrics.heightPixels;
            // A portrait 720x1280 video on a 1920-pixel-tall screen gives width 1920 * 720 / 1280
            // = 1080.
            width = height * videoWidth / videoHeight;
        }
        // A screen of another aspect than the video's can leave the other side too large: the
        // size then shrinks to fit it, keeping the video's aspect.
        if (height > metrics.heightPixels) {
            width = width * metrics.heightPixels / height;
            height = metrics.heightPixels;
        }
        if (width > metrics.widthPixels) {
            height = height * metrics.widthPixels / width;
            width = metrics.widthPixels;
        }
        return new Size(width, height);
    }

    @Override
    public void onTimedTextResourcesListChanged(ArrayList<TimedTextResource> resources) {
        super.onTimedTextResourcesListChanged(resources);
        Logger.getLogger().logDebug(TAG, "onTimedTextResourcesListChanged: ");
    }

    @Override
    public void onTimedTextChanged(TimedText timedText) {
        super.onTimedTextChanged(timedText);
        boolean visibleText = false;
        // A null caption clears the text and hides the view, so no old subtitle stays on screen.
        if (timedText != null) {
            binding.timedTextView.setText(timedText.getText());
            visibleText = true;
        } else {
            binding.timedTextView.setText(null);
        }
        //manage visibility of subtitle container
        binding.timedTextView.setVisibility(visibleText ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReadAccessDenied(boolean asked) {
        super.onReadAccessDenied(asked);
        // The activity is finished only when access was actually requested and refused. When asked
        // is false it stays open.
        if (asked) {
            Toast.makeText(this, R.string.error_read_access_denied,
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void releaseMediaPlayer() {
        //clear player queue
        getSupportMediaController().getTransportControls()
                .sendCustomAction(MediaPlaybackService.ACTION_CLEAR_QUEUE
                        , null);
        super.releaseMediaPlayer();
    }

    @Override
    public void onAuthenticated(String url) {
        // A URL from authentication has no intent extras, so null is passed.
        playFromUri(Uri.parse(url), null);
    }

    @Override
    public void onAuthenticationCanceled() {
        super.onAuthenticationCanceled();
        finish();
    }

    @Override
    public void onSessionEvent(String event, Bundle extras) {
        super.onSessionEvent(event, extras);
        switch (event) {
            // Only the shutdown event closes the activity. Other events go only to the base class.
            case MediaPlaybackService.EVENT_SHUTDOWN:
                finish();
                break;
        }
    }

    @Override
    protected void onPrepared() {
        super.onPrepared();
    }

    /**
     * Declaration order sets the order onChangeVideoMode cycles through, starting at MODE_AUTO.
     */
    public enum VideoMode {
        MODE_AUTO,
        MODE_FULLSCREEN
    }

    /**
     * A fixed width and height in pixels, used as the layout size of the surface.
     */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
