/*
 * Rejects every URI by reporting a decode error whose reason is the queue item's unknown id;
 * onUriReady is never called.
 */
package io.github.elbevex.hexagon2.io.handlers;

import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;

public class DummyProtocolHandler implements ProtocolHandler {
    @Override
    public void onNewUri(Uri uri, ProtocolHandlerListener listener) {
        listener.onDecodeError(MediaSessionCompat.QueueItem.UNKNOWN_ID);
    }
}
