/*
 * Compact controller bar that starts hidden, opens AudioPlayerActivity when tapped, and attaches
 * itself to the controller held by LocalPlaybackManager. Its visibility follows the session.
 * onPlaying and onPaused show it. onStop, onError and onCompletion hide it and reset its title and
 * subtitle. setMetadata hides it unless the state is buffering, connecting, playing or paused and
 * the metadata has an artist. A buffering indicator appears on onBuffering and is hidden again
 * once playing or paused.
 */
package io.github.elbevex.hexagon2.playback.widget;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.View;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ViewMiniControllerBinding;
import io.github.elbevex.hexagon2.playback.AudioPlayerActivity;
import io.github.elbevex.hexagon2.playback.LocalPlaybackManager;
import io.github.elbevex.logging.Logger;

public class MiniController extends MediaController {
    private final static String TAG = "MiniController";
    ViewMiniControllerBinding binding;

    public MiniController(Context context) {
        super(context);
    }

    public MiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_mini_controller, this);
    }

    public MiniController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_mini_controller, this);
    }

    public MiniController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.view_mini_controller, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Hidden until a state or metadata callback decides to show it.
        setVisibility(GONE);
        binding = DataBindingUtil.bind(findViewById(R.id.root));
        // Tapping anywhere on the bar opens the full player screen.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), AudioPlayerActivity.class));
            }
        });
        Logger.getLogger().logDebug(TAG, "onFinishInflate: ");
        // Attaches itself to the shared session during inflation, so placing it in a layout is
        // enough. LocalPlaybackManager must return a non-null controller here, or
        // attachMediaController throws.
        attachMediaController(LocalPlaybackManager.getInstance().getMediaController());
    }

    @Override
    protected void onPaused() {
        // Playing or paused means buffering is over, so the indicator is hidden and the bar is
        // shown even if no metadata has shown it yet.
        binding.bufferingView.setVisibility(GONE);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        if (binding.mediaControllerPlayPause.isSelected()) {
            binding.mediaControllerPlayPause.setSelected(false);
        }
    }

    @Override
    protected void onPlaying() {
        binding.bufferingView.setVisibility(GONE);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        if (!binding.mediaControllerPlayPause.isSelected()) {
            binding.mediaControllerPlayPause.setSelected(true);
        }
    }


    @Override
    public void setMetadata(MediaMetadataCompat metadata) {
        super.setMetadata(metadata);

        // Reads state from the attached session, so this needs attachMediaController to have
        // run first.
        PlaybackStateCompat playbackState = getSupportMediaController().getPlaybackState();

        // Only show the controller while something is loaded, playing or paused
        if (playbackState == null || !(playbackState.getState() == PlaybackStateCompat.STATE_BUFFERING
                || playbackState.getState() == PlaybackStateCompat.STATE_CONNECTING
                || playbackState.getState() == PlaybackStateCompat.STATE_PLAYING
                || playbackState.getState() == PlaybackStateCompat.STATE_PAUSED)) {
            setVisibility(GONE);
            return;
        }

        // getText keeps any styling in the title and subtitle; a missing key keeps the previous
        // text.
        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)) {
            binding.mediaControllerTitle.setText(metadata.getText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        }

        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)) {
            binding.mediaControllerSubtitle.setText(metadata.getText(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
        }

        // Without cover art the default artwork replaces any image left from earlier metadata.
        Bitmap bitmap = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART);
        if (bitmap != null) {
            binding.mediaControllerIcon.setImageBitmap(bitmap);
        } else {
            binding.mediaControllerIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.default_album_artwork));
        }
        // Even in an active state, metadata without an artist key hides the bar. A later onPlaying
        // or onPaused can show it again.
        setVisibility(metadata.containsKey(MediaMetadataCompat.METADATA_KEY_ARTIST) ? View.VISIBLE : GONE);
    }

    @Override
    public void onBuffering() {
        super.onBuffering();
        binding.bufferingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop is handled like the end of playback: onCompletion hides the bar and resets its
        // text.
        onCompletion();
    }

    @Override
    public void onError() {
        super.onError();
        // An error is handled the same way as a stop.
        onCompletion();
    }

    @Override
    public void onCompletion() {
        // The base sets progress to 100 and deselects play/pause. The bound progress view is then
        // set to 0 and the bar hidden, so the next show starts from blank text and zero progress.
        super.onCompletion();
        binding.mediaControllerTitle.setText(R.string.metadata_unknown);
        binding.mediaControllerSubtitle.setText(R.string.metadata_unknown);
        binding.mediaControllerProgress.setProgress(0);
        setVisibility(GONE);
    }
}
