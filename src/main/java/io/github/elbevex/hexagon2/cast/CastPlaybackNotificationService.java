/*
 * Customises the cast playback notification built by the companion library. Each override calls
 * the superclass first and then adjusts its result. The notification gets the app's primary colour
 * on Lollipop and later, and the disconnect, play/pause and skip actions get the app's white
 * icons. The superclass's titles and intents are kept.
 */
package io.github.elbevex.hexagon2.cast;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.notification.VideoCastNotificationService;

import io.github.elbevex.hexagon2.R;

public class CastPlaybackNotificationService extends VideoCastNotificationService{
    @Override
    protected void build(MediaInfo info, Bitmap bitmap, boolean isPlaying) throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        super.build(info, bitmap, isPlaying);
        // The notification colour field exists only from Lollipop on. The null check skips
        // recolouring when the superclass left no notification built.
        if (mNotification != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNotification.color = ContextCompat.getColor(this, R.color.colorPrimary);
        }
    }

    @Override
    protected NotificationCompat.Action getDisconnectAction() {
        NotificationCompat.Action action = super.getDisconnectAction();
        // Only the icon is replaced; the action returned by the superclass keeps its title and
        // pending intent.
        action.icon = R.drawable.ic_close_white_24dp;
        return action;
    }

    @Override
    protected NotificationCompat.Action getPlayPauseAction(MediaInfo info, boolean isPlaying) {
        NotificationCompat.Action action = super.getPlayPauseAction(info, isPlaying);
        // The icon shows the action a tap would take: while playing it shows pause, and while
        // paused it shows play.
        action.icon = isPlaying ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp;
        return action;
    }

    @Override
    protected NotificationCompat.Action getSkipPreviousAction() {
        NotificationCompat.Action action = super.getSkipPreviousAction();
        action.icon = R.drawable.ic_skip_previous_white_24dp;
        return action;
    }

    @Override
    protected NotificationCompat.Action getSkipNextAction() {
        NotificationCompat.Action action = super.getSkipNextAction();
        action.icon = R.drawable.ic_skip_next_white_24dp;
        return action;
    }
}
