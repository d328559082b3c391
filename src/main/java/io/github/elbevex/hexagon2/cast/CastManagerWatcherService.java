/*
 * Runs in the background to hand local playback over to a cast session. On creation it loads a
 * media browser and builds a media controller from the browser's session token, and only then
 * registers itself with the VideoCastManager singleton for cast callbacks. Most callbacks only
 * log. When a cast application connects while local media with a queue is loaded, it releases the
 * local player, broadcasts a local stop-for-casting intent, and casts the same queue from the same
 * position through MediaCastHelper.
 */
package io.github.elbevex.hexagon2.cast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.media.MediaRouter;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;

import io.github.elbevex.hexagon2.media.library.LoaderTags;
import io.github.elbevex.hexagon2.media.library.loaders.MediaBrowserLoader;
import io.github.elbevex.hexagon2.playback.LocalPlaybackManager;
import io.github.elbevex.hexagon2.playback.MediaQueue;
import io.github.elbevex.logging.Logger;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

import java.util.List;
import java.util.Locale;

public class CastManagerWatcherService extends Service implements VideoCastConsumer {
    private static final String TAG = "CastManagerWatcher";
    /**
     * Set from the browser's session token once loading completes, and stays null until then.
     */
    private MediaControllerCompat localMediaController;
    /**
     * Stays null until the media controller is ready, so onDestroy must null-check it before
     * unregistering.
     */
    private VideoCastManager videoCastManager;
    /**
     * Created in onCreate, so it is non-null whenever onDestroy runs.
     */
    private MediaBrowserLoader mediaBrowserLoader;

    public CastManagerWatcherService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLocalMediaBrowser();
    }

    /**
     * The listener is registered before startLoading so that it is already in place when the load
     * completes.
     */
    private void initLocalMediaBrowser() {
        mediaBrowserLoader = new MediaBrowserLoader(this);
        mediaBrowserLoader.registerListener(LoaderTags.MEDIA_BROWSER_LOADER, new Loader.OnLoadCompleteListener<MediaBrowserCompat>() {
            @Override
            public void onLoadComplete(Loader<MediaBrowserCompat> loader, MediaBrowserCompat data) {
                try {
                    // The controller needs the token of the browser that has just loaded. If the
                    // constructor throws RemoteException, the trace is printed and
                    // onLocalMediaControllerReady is skipped, so this service never receives cast
                    // callbacks.
                    localMediaController = new MediaControllerCompat(CastManagerWatcherService.this, data.getSessionToken());
                    onLocalMediaControllerReady();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        mediaBrowserLoader.startLoading();
    }

    /**
     * The cast manager is fetched and subscribed to only here, after the controller exists, so any
     * cast events raised while the browser is still loading are not seen by this service.
     */
    private void onLocalMediaControllerReady() {
        videoCastManager = VideoCastManager.getInstance();
        videoCastManager.addVideoCastConsumer(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A stopped service hears no more cast callbacks and lets its media browser go.
        if (videoCastManager != null) videoCastManager.removeVideoCastConsumer(this);
        // Reset runs unconditionally because the loader is always created in onCreate.
        mediaBrowserLoader.reset();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
        Logger.getLogger().logDebug(TAG, "onApplicationConnected: ");

        // The handover happens only when local media is loaded and a queue exists; otherwise the
        // cast session starts without anything from local playback.
        if (LocalPlaybackManager.getInstance().isMediaLoaded()) {
            MediaQueue mediaQueue = LocalPlaybackManager.getInstance().getMediaQueue();
            if (mediaQueue != null) {
                // The queue reference is taken before release. Local playback is released before
                // the stop broadcast and before casting begins, so the local player stops before
                // the receiver is given the queue.
                LocalPlaybackManager.getInstance().release();
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MediaPlaybackService.ACTION_STOP_FOR_CASTING));
                // The receiver starts at the local current position, so a queue whose current
                // position is 3 resumes on the cast device at item 3.
                MediaCastHelper.castQueue(mediaQueue.getQueueItems(), mediaQueue.getCurrentPosition());
            }
        }

    }

    /**
     * Failure codes are logged at error level and disconnection at warning level. None of these
     * callbacks changes any state.
     */
    @Override
    public void onApplicationConnectionFailed(int errorCode) {
        Logger.getLogger().logError(TAG, "onApplicationConnectionFailed: " + errorCode);
    }

    @Override
    public void onApplicationStopFailed(int errorCode) {
        Logger.getLogger().logError(TAG, "onApplicationStopFailed: " + errorCode);
    }

    @Override
    public void onApplicationStatusChanged(String appStatus) {
        Logger.getLogger().logDebug(TAG, "onApplicationStatusChanged: " + appStatus);
    }

    /**
     * Volume changes on the cast device are ignored.
     */
    @Override
    public void onVolumeChanged(double value, boolean isMute) {

    }

    @Override
    public void onApplicationDisconnected(int errorCode) {
        Logger.getLogger().logWarning(TAG, "onApplicationDisconnected: " + errorCode);
    }

    /**
     * Remote player updates are only logged; the receiver's state is not mirrored back to local
     * playback.
     */
    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
        Logger.getLogger().logDebug(TAG, "onRemoteMediaPlayerMetadataUpdated: ");
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        Logger.getLogger().logDebug(TAG, "onRemoteMediaPlayerStatusUpdated: ");
    }

    @Override
    public void onNamespaceRemoved() {
        Logger.getLogger().logDebug(TAG, "onNamespaceRemoved: ");
    }

    @Override
    public void onDataMessageSendFailed(int errorCode) {

    }

    @Override
    public void onDataMessageReceived(String message) {

    }

    @Override
    public void onTextTrackStyleChanged(TextTrackStyle style) {
        Logger.getLogger().logDebug(TAG, "onTextTrackStyleChanged: ");
    }

    @Override
    public void onTextTrackEnabledChanged(boolean isEnabled) {
        Logger.getLogger().logDebug(TAG, "onTextTrackEnabledChanged: ");
    }

    @Override
    public void onTextTrackLocaleChanged(Locale locale) {
        Logger.getLogger().logDebug(TAG, "onTextTrackLocaleChanged: ");
    }

    @Override
    public void onMediaLoadResult(int statusCode) {
        Logger.getLogger().logDebug(TAG, "onMediaLoadResult: " + statusCode);
    }

    @Override
    public void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem item, int repeatMode, boolean shuffle) {
        Logger.getLogger().logDebug(TAG, "onMediaQueueUpdated: ");
    }

    @Override
    public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item) {
        Logger.getLogger().logDebug(TAG, "onRemoteMediaPreloadStatusUpdated: ");
    }

    @Override
    public void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem) {
        Logger.getLogger().logDebug(TAG, "onUpcomingPlayClicked: ");
    }

    @Override
    public void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem) {
        Logger.getLogger().logDebug(TAG, "onUpcomingStopClicked: ");
    }

    @Override
    public void onMediaQueueOperationResult(int operationId, int statusCode) {
        Logger.getLogger().logDebug(TAG, "onMediaQueueOperationResult: Operation: " + operationId + " Result: " + statusCode);
    }

    /**
     * The connection lifecycle callbacks only log, so a disconnect does not restart local
     * playback.
     */
    @Override
    public void onConnected() {
        Logger.getLogger().logDebug(TAG, "onConnected: ");
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {

    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.getLogger().logDebug(TAG, "onConnectionSuspended: " + cause);
    }

    @Override
    public void onDisconnected() {
        Logger.getLogger().logDebug(TAG, "onDisconnected: ");
    }

    @Override
    public void onDisconnectionReason(int reason) {
        Logger.getLogger().logDebug(TAG, "onDisconnectionReason: " + reason);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.getLogger().logDebug(TAG, "onConnectionFailed: ");
    }

    /**
     * Route, device, availability and reconnection events are all ignored here.
     */
    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {

    }

    @Override
    public void onCastAvailabilityChanged(boolean castPresent) {

    }

    @Override
    public void onRouteRemoved(MediaRouter.RouteInfo info) {

    }

    @Override
    public void onConnectivityRecovered() {

    }

    @Override
    public void onUiVisibilityChanged(boolean visible) {

    }

    @Override
    public void onReconnectionStatusChanged(int status) {

    }

    @Override
    public void onDeviceSelected(CastDevice device, MediaRouter.RouteInfo routeInfo) {

    }
}
