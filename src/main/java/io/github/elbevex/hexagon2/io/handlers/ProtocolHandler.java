/*
 * Contract for resolving a URI: a handler answers through the listener with either a ready URI or
 * an error code.
 */
package io.github.elbevex.hexagon2.io.handlers;

import android.net.Uri;

public interface ProtocolHandler {
    interface ProtocolHandlerListener{
        void onUriReady(Uri uri);
        void onDecodeError(int reason);
    }
    void onNewUri(Uri uri, ProtocolHandlerListener listener);
}
