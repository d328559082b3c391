/*
 * Makes an SMB file playable by serving it through the app's local data server. A worker thread
 * builds the jcifs file and checks that it is readable. Then, on the main thread, the code
 * connects to the DataServerManager, starts the server and registers the file under Base64-encoded
 * JSON metadata. The URL the server returns is what the listener receives. Failures during the
 * readability check are reported from the worker thread: access denied and logon failure become
 * authentication-required, a malformed URL becomes an invalid-URL error, and anything else becomes
 * a decode error.
 */
package io.github.elbevex.hexagon2.io.handlers;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import cf.charly1811.java.utils.MimeTypes;

import io.github.elbevex.hexagon2.app.HexagonMediaPlayerApplication;
import io.github.elbevex.hexagon2.io.data.DataDeliveryService;
import io.github.elbevex.hexagon2.io.data.DataServerManager;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;
import io.github.elbevex.hexagon2.media.Player;

import java.net.MalformedURLException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import org.json.JSONException;
import org.json.JSONObject;

public class SmbUriHandler implements ProtocolHandler {
    @Override
    public void onNewUri(final Uri uri, final ProtocolHandlerListener listener) {
        // The Handler is bound to the main looper, so the data server calls run on the main thread
        // while the network check stays on the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Building the SmbFile parses the URL; a malformed one lands in the
                    // MalformedURLException branch below.
                    final SmbFile smbFile = new SmbFile(uri.toString());
                    // The call forces contact with the server, so bad credentials raise
                    // SmbException here, before any server is started; a missing file answers
                    // false and is reported like other SMB errors.
                    if (!smbFile.canRead()) {
                        listener.onDecodeError(MediaPlaybackService.ERROR_DECODE_ERROR);
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DataServerManager.getInstance(HexagonMediaPlayerApplication.getInstance())
                                    .connect(new DataServerManager.ConnectionCallback() {
                                        @Override
                                        public void onConnected(final DataServerManager dataServerManager) {
                                            // The MIME type is guessed from the path's extension
                                            // and is sent both to the served file and in the
                                            // metadata.
                                            final String mimeType = MimeTypes.getMimeType(smbFile.getPath());
                                            // This wrapper is the HTTP-side file type, which is
                                            // why it is fully qualified to keep it apart from the
                                            // imported jcifs SmbFile.
                                            final io.github.elbevex.http.io.SmbFile data = new io.github.elbevex.http.io.SmbFile(smbFile, mimeType);
                                            dataServerManager.startServer(new DataDeliveryService.ServerStateListener() {
                                                @Override
                                                public void onServerStarted() {
                                                    String title = smbFile.getName();
                                                    String server = smbFile.getServer();
                                                    JSONObject metadata = new JSONObject();
                                                    try {
                                                        metadata.put("title", title);
                                                        metadata.put("subtitle", server);
                                                        metadata.put("mimeType", mimeType);
                                                    } catch (JSONException ignored) {}
                                                    // URL_SAFE uses - and _ instead of + and /, and
                                                    // NO_WRAP drops line breaks, so the encoded metadata
                                                    // can travel inside a URL.
                                                    String encodedMetadata = Base64.encodeToString(metadata.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                                                    dataServerManager.addData(encodedMetadata, data, new DataDeliveryService.OnDataAddedListener() {
                                                        @Override
                                                        public void onDataAdded(String url) {
                                                            // The player receives this local server URL in place
                                                            // of the smb URI.
                                                            listener.onUriReady(Uri.parse(url));
                                                        }
                                                    });
                                                }
                                                @Override
                                                public void onServiceStopped() {}
                                            });
                                        }
                                    });
                        }
                    });
                } catch (MalformedURLException e) {
                    // This runs on the worker thread, so the listener's error callback is called
                    // off the main thread.
                    e.printStackTrace();
                    listener.onDecodeError(Player.ERROR_INVALID_URL);
                } catch (SmbException e) {
                    e.printStackTrace();
                    // Access denied and logon failure both mean credentials may help. Every other
                    // SMB error is a failed lookup.
                    switch (e.getNtStatus()) {
                        case SmbException.NT_STATUS_ACCESS_DENIED:
                        case SmbException.NT_STATUS_LOGON_FAILURE:
                            onAuthenticationRequired(listener);
                            break;
                        default:
                            listener.onDecodeError(MediaPlaybackService.ERROR_DECODE_ERROR);
                            break;
                    }
                }
            }
        }).start();
    }

    /**
     * Marks failures that credentials may resolve.
     */
    private void onAuthenticationRequired(ProtocolHandlerListener listener){
        // A separate error code lets callers tell credential problems apart from
        // ERROR_DECODE_ERROR.
        listener.onDecodeError(MediaPlaybackService.ERROR_AUTHENTICATION_REQUIRED);
    }
}
