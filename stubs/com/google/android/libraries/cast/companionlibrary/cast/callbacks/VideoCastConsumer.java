/*
 * Stand-in for the Cast Companion Library, which no registry serves: no network, one stand-in
 * device, the remote queue and playback state kept in memory from what the app sends.
 */
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;

import java.util.List;
import java.util.Locale;

/**
 * Callbacks of the cast manager.
 */
public interface VideoCastConsumer {
    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);
    void onApplicationConnectionFailed(int errorCode);
    void onApplicationStopFailed(int errorCode);
    void onApplicationStatusChanged(String appStatus);
    void onVolumeChanged(double value, boolean isMute);
    void onApplicationDisconnected(int errorCode);
    void onRemoteMediaPlayerMetadataUpdated();
    void onRemoteMediaPlayerStatusUpdated();
    void onNamespaceRemoved();
    void onDataMessageSendFailed(int errorCode);
    void onDataMessageReceived(String message);
    void onTextTrackStyleChanged(TextTrackStyle style);
    void onTextTrackEnabledChanged(boolean isEnabled);
    void onTextTrackLocaleChanged(Locale locale);
    void onMediaLoadResult(int statusCode);
    void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem item, int repeatMode, boolean shuffle);
    void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item);
    void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem);
    void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem);
    void onMediaQueueOperationResult(int operationId, int statusCode);
    /**
     * From here to the end, the Cast Companion Library declares these callbacks on a base consumer
     * interface that VideoCastConsumer extends; this stub declares them itself and has no parent
     * interface.
     */
    void onConnected();
    void onFailed(int resourceId, int statusCode);
    void onConnectionSuspended(int cause);
    void onDisconnected();
    void onDisconnectionReason(int reason);
    void onConnectionFailed(ConnectionResult result);
    void onCastDeviceDetected(MediaRouter.RouteInfo info);
    void onCastAvailabilityChanged(boolean castPresent);
    void onRouteRemoved(MediaRouter.RouteInfo info);
    void onConnectivityRecovered();
    void onUiVisibilityChanged(boolean visible);
    void onReconnectionStatusChanged(int status);
    void onDeviceSelected(CastDevice device, MediaRouter.RouteInfo routeInfo);
}
