/*
 * Stand-in for the Cast Companion Library, which no registry serves: the notification that shows
 * the remote media while no screen of the app does, with previous, play/pause, next and
 * disconnect actions that act on the stand-in device.
 */
package com.google.android.libraries.cast.companionlibrary.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.MediaQueue;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

public class VideoCastNotificationService extends Service {
    private static final int NOTIFICATION_ID = 1;
    private static final String ACTION_TOGGLE = "ccl.action.TOGGLE";
    private static final String ACTION_PREVIOUS = "ccl.action.PREVIOUS";
    private static final String ACTION_NEXT = "ccl.action.NEXT";
    private static final String ACTION_DISCONNECT = "ccl.action.DISCONNECT";

    protected Notification mNotification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VideoCastManager manager = VideoCastManager.getInstance();
        try {
            String action = intent == null ? null : intent.getAction();
            if (ACTION_TOGGLE.equals(action))
                manager.togglePlayback();
            else if (ACTION_PREVIOUS.equals(action))
                move(manager, -1);
            else if (ACTION_NEXT.equals(action))
                move(manager, 1);
            else if (ACTION_DISCONNECT.equals(action)) {
                manager.disconnect();
                return START_NOT_STICKY;
            }
            MediaInfo info = manager.getRemoteMediaInformation();
            if (info == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            // The bitmap is always null, so the notification shows no artwork, where the real
            // service fetches the image named in the media metadata. The notification is also
            // posted with NotificationManager.notify rather than with startForeground as in the
            // real service.
            build(info, null, manager.isRemoteMediaPlaying());
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, mNotification);
        } catch (CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Jumps to the item before (-1) or after (+1) the current one, if there is one.
     */
    private static void move(VideoCastManager manager, int step) throws TransientNetworkDisconnectionException, NoConnectionException {
        MediaQueue queue = manager.getMediaQueue();
        int index = queue == null ? -1 : queue.getCurrentItemPosition() + step;
        if (index >= 0 && index < queue.getCount() && queue.getCurrentItemPosition() >= 0)
            manager.queueJumpToItem(queue.getQueueItems().get(index).getItemId(), null);
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    protected void build(MediaInfo info, Bitmap bitmap, boolean isPlaying)
            throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        MediaMetadata metadata = info.getMetadata();
        Intent content = new Intent(this, VideoCastManager.getInstance().getTargetActivity());
        mNotification = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setLargeIcon(bitmap)
                .setContentTitle(metadata == null ? null : metadata.getString(MediaMetadata.KEY_TITLE))
                .setContentText(VideoCastManager.getInstance().getDeviceName())
                .setContentIntent(PendingIntent.getActivity(this, 0, content, PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(getSkipPreviousAction())
                .addAction(getPlayPauseAction(info, isPlaying))
                .addAction(getSkipNextAction())
                .addAction(getDisconnectAction())
                .setOngoing(true)
                .build();
    }

    private PendingIntent intentFor(String action) {
        // Each action comes back to this same service as a start command and is handled in
        // onStartCommand; the real library sends these actions to its own broadcast receiver
        // instead.
        return PendingIntent.getService(this, 0, new Intent(this, getClass()).setAction(action), 0);
    }

    protected NotificationCompat.Action getPlayPauseAction(MediaInfo info, boolean isPlaying) {
        // The icon stays the play icon in both states, and info is not used; only the label
        // follows isPlaying. The real service shows a pause icon while playing, or a stop icon for
        // live streams.
        return new NotificationCompat.Action(android.R.drawable.ic_media_play, isPlaying ? "Pause" : "Play", intentFor(ACTION_TOGGLE));
    }

    protected NotificationCompat.Action getSkipPreviousAction() {
        return new NotificationCompat.Action(android.R.drawable.ic_media_previous, "Previous", intentFor(ACTION_PREVIOUS));
    }

    protected NotificationCompat.Action getSkipNextAction() {
        return new NotificationCompat.Action(android.R.drawable.ic_media_next, "Next", intentFor(ACTION_NEXT));
    }

    protected NotificationCompat.Action getDisconnectAction() {
        return new NotificationCompat.Action(android.R.drawable.ic_menu_close_clear_cancel, "Disconnect", intentFor(ACTION_DISCONNECT));
    }
}
