/*
 * Chooses a handler for a URI by its scheme. Relative URIs and file, http and https URIs go to the
 * pass-through handler. Smb URIs go to the SMB handler, and content URIs to the content handler.
 * Everything else, android.resource included, goes to the dummy handler, which reports an error.
 * Each handler is a single static instance shared by all callers, and none of them keeps state
 * between calls.
 */
package io.github.elbevex.hexagon2.io.handlers;

import android.net.Uri;

public class ProtocolHandlers {
    private static final SimpleUriHandler SIMPLE_URI_HANDLER = new SimpleUriHandler();
    private static final ContentUriHandler CONTENT_URI_HANDLER = new ContentUriHandler();
    private static final DummyProtocolHandler DUMMY_PROTOCOL_HANDLER = new DummyProtocolHandler();
    private static final SmbUriHandler SMB_URI_HANDLER = new SmbUriHandler();

    public static SimpleUriHandler getSimpleUriHandler(){
        return SIMPLE_URI_HANDLER;
    }

    public static DummyProtocolHandler getDummyProtocolHandler(){
        return DUMMY_PROTOCOL_HANDLER;
    }

    public static ProtocolHandler get(Uri uri){
        ProtocolHandler protocolHandler;

        if (uri.isRelative()){
            protocolHandler = SIMPLE_URI_HANDLER;
        }else {
            // An absolute Uri always has a scheme, so getScheme is non-null here. Lowercasing lets
            // "HTTP" or "Smb" match the cases below.
            switch (uri.getScheme().toLowerCase()){
                case "smb":
                    protocolHandler = SMB_URI_HANDLER;
                    break;
                case "file":
                case "http":
                case "https":
                    protocolHandler = SIMPLE_URI_HANDLER;
                    break;
                case "content":
                    protocolHandler = CONTENT_URI_HANDLER;
                    break;
                case "android.resource":
                default:
                    protocolHandler = DUMMY_PROTOCOL_HANDLER;
                    break;
            }
        }

        return protocolHandler;
    }
}
