/*
 * Connects a MediaBrowserCompat to the app's MediaPlaybackService and delivers the browser once
 * the connection is up. The single browser field holds the state: null means no browser exists,
 * non-null but not connected means a connect is under way, and connected means it can be handed
 * back at once. A failed or suspended connection clears the field, so the next start builds a new
 * browser. Reset disconnects the browser.
 */
package io.github.elbevex.hexagon2.media.library.loaders;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.content.Loader;
import android.support.v4.media.MediaBrowserCompat;

import io.github.elbevex.hexagon2.media.MediaPlaybackService;
import io.github.elbevex.logging.Logger;

public class MediaBrowserLoader extends Loader<MediaBrowserCompat> {
    private static final String TAG = "MediaBrowserLoader";
    private MediaBrowserCompat mediaBrowser;

    public MediaBrowserLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        if (mediaBrowser != null && mediaBrowser.isConnected()) {
            Logger.getLogger().logDebug(TAG, "onStartLoading: MediaBrowser already connected");
            deliverResult(mediaBrowser);
        } else if (mediaBrowser != null) {
            // A connect is still pending and onConnected will deliver the browser, so this start
            // does nothing else.
            Logger.getLogger().logDebug(TAG, "onStartLoading: Already loading a media browser");
        } else {
            Logger.getLogger().logDebug(TAG, "onStartLoading: Creating MediaBrowser");
            // The final null is the root hints bundle, so no hints are sent to the service.
            mediaBrowser = new MediaBrowserCompat(getContext(),
                    new ComponentName(getContext(), MediaPlaybackService.class),
                    new MediaBrowserCompat.ConnectionCallback() {
                        @Override
                        public void onConnected() {
                            super.onConnected();
                            Logger.getLogger().logDebug(TAG, "onConnected: ");
                            /*
                             * The media browser is connected, deliver the result
                             */
                            deliverResult(mediaBrowser);
                        }

                        @Override
                        public void onConnectionFailed() {
                            super.onConnectionFailed();
                            // Clearing the field lets the next onStartLoading begin a fresh
                            // connect instead of taking the pending branch.
                            mediaBrowser = null;
                        }

                        @Override
                        public void onConnectionSuspended() {
                            super.onConnectionSuspended();
                            // Its binding is released before the browser is dropped.
                            mediaBrowser.disconnect();
                            mediaBrowser = null;
                        }
                    }, null);
            // The connect completes asynchronously, and its outcome arrives through the callbacks
            // above.
            mediaBrowser.connect();
        }
    }

    /**
     * Overridden only to log; the delivery itself is unchanged.
     */
    @Override
    public void deliverResult(MediaBrowserCompat data) {
        Logger.getLogger().logDebug(TAG, "deliverResult: MediaBrowser ready");
        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        /*
         * disconnect the media browser
         */
        Logger.getLogger().logDebug(TAG, "onReset: ");
        Logger.getLogger().logDebug(TAG, "onReset: Disconnecting MediaBrowser");
        // Null when no connect was ever begun, or when the last one failed or was suspended. A
        // start after the reset builds a new browser.
        if (mediaBrowser != null)
            mediaBrowser.disconnect();
        mediaBrowser = null;
    }
}
