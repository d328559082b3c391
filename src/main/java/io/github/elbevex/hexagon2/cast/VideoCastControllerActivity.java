/*
 * Shows the title and subtitle of the media on the cast device and toggles its playback.
 * castConsumer is registered with the VideoCastManager singleton only between onResume and
 * onPause, and each remote status update re-reads the remote media into the views. The screen
 * closes when the cast app disconnects, when no remote media is loaded, or when a cast call fails.
 */
package io.github.elbevex.hexagon2.cast;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import io.github.elbevex.hexagon2.BaseActivity;
import io.github.elbevex.hexagon2.R;

/**
 * The cast library's target activity: shows the media on the cast device and plays or pauses it.
 */
public class VideoCastControllerActivity extends BaseActivity {
    private TextView title;
    private TextView subtitle;
    private View playPause;

    /**
     * Kept as a field so the same instance added in onResume is the one removed in onPause.
     */
    private final VideoCastConsumer castConsumer = new CastConsumerImpl() {
        @Override
        public void onRemoteMediaPlayerStatusUpdated() {
            updateViews();
        }

        @Override
        public void onApplicationDisconnected(int errorCode) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cast_controller);
        title = (TextView) findViewById(R.id.mediaItemTitle);
        subtitle = (TextView) findViewById(R.id.mediaItemSubTitle);
        playPause = findViewById(R.id.media_controller_play_pause);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    VideoCastManager.getInstance().togglePlayback();
                } catch (CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status updates are not received while paused, so the views are refreshed here after
        // re-registering.
        VideoCastManager.getInstance().incrementUiCounter();
        VideoCastManager.getInstance().addVideoCastConsumer(castConsumer);
        updateViews();
    }

    @Override
    protected void onPause() {
        // Undoes the onResume steps in reverse order, keeping each increment of the UI counter
        // paired with one decrement.
        VideoCastManager.getInstance().removeVideoCastConsumer(castConsumer);
        VideoCastManager.getInstance().decrementUiCounter();
        super.onPause();
    }

    private void updateViews() {
        MediaInfo info = VideoCastManager.getInstance().getRemoteMediaInformation();
        try {
            if (info == null) {
                // finish does not end this method, so without the return getMetadata would be
                // called on null.
                finish();
                return;
            }
            title.setText(info.getMetadata().getString(MediaMetadata.KEY_TITLE));
            subtitle.setText(info.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
            // selected while playing, so the button offers pause
            playPause.setSelected(VideoCastManager.getInstance().isRemoteMediaPlaying());
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            finish();
        }
    }
}
