/*
 * Full-size audio controller that fills in its own inflated layout with title, subtitle, elapsed
 * time and total duration, and adds next and previous buttons. Play/pause, seeking and the
 * progress bar come from the base MediaController. The base's session callback, registered in
 * attachMediaController, drives setMetadata, onPlaying, onPaused and onPositionUpdate here. The
 * track duration is cached from metadata; while it is still 0, it is read from the Player instance
 * on each position update.
 */
package io.github.elbevex.hexagon2.playback.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.media.MediaMetadataCompat;
import android.util.AttributeSet;
import android.view.View;

import io.github.elbevex.captions.util.TimeUtils;
import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ViewAudioMediaControllerBinding;
import io.github.elbevex.hexagon2.media.Player;

public class AudioMediaController extends MediaController {
    ViewAudioMediaControllerBinding binding;
    /**
     * Track length in milliseconds from the last metadata that carried a duration. 0 means unknown
     * and triggers the Player fallback in onPositionUpdate.
     */
    private long duration = 0L;

    public AudioMediaController(Context context) {
        super(context);
        // Inflates with this view as parent, so the base can find media_controller_play_pause and
        // media_controller_progress by id in onFinishInflate.
        inflate(context, R.layout.view_audio_media_controller, this);
    }

    public AudioMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_audio_media_controller, this);
    }

    public AudioMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_audio_media_controller, this);
    }

    public AudioMediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.view_audio_media_controller, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        binding = DataBindingUtil.bind(findViewById(R.id.root));
        binding.mediaControllerNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the controller stored by attachMediaController, so next and
                // previous only act after that call.
                getSupportMediaController().getTransportControls().skipToNext();
            }
        });

        binding.mediaControllerPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportMediaController().getTransportControls().skipToPrevious();
            }
        });
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Also colours the inflated child layout, not only this container.
        binding.root.setBackgroundColor(color);
    }

    @Override
    public void setMetadata(MediaMetadataCompat metadata) {
        // Each value is updated only when its key is present, so metadata lacking a key keeps the
        // text or duration from earlier metadata.
        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)) {
            binding.audioInfoTitle.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        }
        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)) {
            binding.audioInfoSubtitle.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
        }
        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DURATION)) {
            duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        }
    }

    @Override
    protected void onPaused() {
        // The play/pause button's selected flag marks the playing state. Checking first skips
        // setSelected when nothing changes.
        if (binding.mediaControllerPlayPause.isSelected()) {
            binding.mediaControllerPlayPause.setSelected(false);
        }
    }

    @Override
    protected void onPlaying() {
        if (!binding.mediaControllerPlayPause.isSelected()) {
            binding.mediaControllerPlayPause.setSelected(true);
        }
    }

    @Override
    public void onPositionUpdate(long position) {
        super.onPositionUpdate(position);
        // Metadata without a duration leaves this at 0, so the Player is asked on every update
        // until it reports a non-zero length.
        if (duration == 0L) {
            duration = Player.getInstance(getContext()).getDuration();
        }
        binding.mediaControllerProgressText.setText(TimeUtils.millisToString(position));
        binding.mediaControllerDuration.setText(TimeUtils.millisToString(duration));
    }
}
