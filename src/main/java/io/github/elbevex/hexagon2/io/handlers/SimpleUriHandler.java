/*
 * Reports the given URI as ready, unchanged and synchronously on the caller's thread.
 */
package io.github.elbevex.hexagon2.io.handlers;

import android.net.Uri;

public class SimpleUriHandler implements ProtocolHandler {
    @Override
    public void onNewUri(Uri uri, ProtocolHandlerListener listener) {
        listener.onUriReady(uri);
    }
}
