/*
 * Runs a small HTTP server inside the app and hands out URLs for data registered on it. Clients
 * bind through LocalBinder and call addData or startServer; both create the server on first use
 * and report back through listener callbacks. addData builds its URL from the device's Wi-Fi
 * address, the server's port and the data ID. The custom server also answers album-art requests
 * with PNG-encoded art, and the server is stopped when the service is destroyed.
 */
package io.github.elbevex.hexagon2.io.data;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.graphics.BitmapCompat;
import android.support.v4.media.MediaBrowserCompat;

import com.squareup.picasso.Picasso;

import fi.iki.elonen.NanoHTTPD;

import io.github.elbevex.hexagon2.app.HexagonMediaPlayerApplication;
import io.github.elbevex.hexagon2.app.ServiceBinder;
import io.github.elbevex.hexagon2.media.library.providers.AlbumsProvider;
import io.github.elbevex.http.DataServer;
import io.github.elbevex.http.io.AbstractData;
import io.github.elbevex.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Locale;

public class DataDeliveryService extends Service {


    private static final String TAG = "DataDeliveryService";

    /**
     * Null until startServer succeeds and set back to null if starting fails; addData and
     * startServer test it to decide whether a server must be created.
     */
    private DataServer dataServer;
    private String serverAddress;

    @Override
    public void onCreate() {
        super.onCreate();
        // Starting itself makes this a started service as well as a bound one, so it does not go
        // away when the last client unbinds.
        startService(new Intent(this, DataDeliveryService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public void addData(final String id, final AbstractData data, final OnDataAddedListener listener) {
        ServerStateListener serverStateListener = new ServerStateListener() {
            @Override
            public void onServerStarted() {
                dataServer.addData(id, data);
                String ipAddress = getDeviceIpAddress();
                int port = dataServer.getListeningPort();
                final String dataUrl = String.format(Locale.getDefault(),
                        "http://%s:%d/%s", ipAddress, port, id);
                listener.onDataAdded(dataUrl);
            }

            @Override
            public void onServiceStopped() {

            }
        };

        if (dataServer == null)
            startServer(serverStateListener);
        else serverStateListener.onServerStarted();
    }

    private String getDeviceIpAddress() {
        String ipAddress = "localhost";
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null){
            int ip = wifiInfo.getIpAddress();

            // WifiInfo reports the address in little-endian order
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
                ip = Integer.reverseBytes(ip);

            byte[] ipByteArray = BigInteger.valueOf(ip).toByteArray();
            try {
                ipAddress = InetAddress.getByAddress(ipByteArray).getHostAddress();
            } catch (UnknownHostException e) {
                Logger.getLogger().logError(TAG, "Unable to get host address.");
            }
        }
        return ipAddress;
    }

    /**
     * Dereferences dataServer without a check, so call it only after the server has started.
     */
    public void removeData(String id) {
        dataServer.removeData(id);
    }

    /**
     * A running server is reused and the listener told at once; otherwise a new server is created
     * and started, and the listener hears onServerStarted or, if start throws IOException,
     * onServiceStopped.
     */
    public void startServer(ServerStateListener serverStateListener) {
        Logger.getLogger().logDebug(TAG, "startServer: ");
        if (dataServer != null){
            serverStateListener.onServerStarted();
        }
        else{
            Logger.getLogger().logDebug(TAG, "startServer: Starting server");
            initDataServer();
            try {
                dataServer.start();
                // Set before the listener runs, so a caller can read getServerAddress inside
                // onServerStarted, as DataServerManager does.
                serverAddress = "http://" + getDeviceIpAddress() + ":" + dataServer.getListeningPort();
                serverStateListener.onServerStarted();
            } catch (IOException e) {
                e.printStackTrace();
                // No server runs: the next request starts one again.
                dataServer = null;
                serverStateListener.onServiceStopped();
            }
        }
    }

    private void initDataServer() {
        dataServer = new CustomDataServer(0);
    }

    public String getServerAddress() {
        return serverAddress;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.getLogger().logDebug(TAG, "onDestroy: ");
        // The server's socket and threads go with the service.
        if (dataServer != null) dataServer.stop();
    }

    public interface OnDataAddedListener{
        void onDataAdded(String address);
    }

    public interface ServerStateListener{
        void onServerStarted();
        void onServiceStopped();
    }

    public static class CustomDataServer extends DataServer{

        public CustomDataServer(int port) {
            super(port);
        }

        @Override
        public NanoHTTPD.Response onServe(NanoHTTPD.IHTTPSession session) {
            NanoHTTPD.Response response = null;
            String uri = session.getUri();

            if (uri.startsWith("/images/albums/")){
                uri = uri.replace("/images/albums/", "").replace(".png", "");

                MediaBrowserCompat.MediaItem album = AlbumsProvider
                        .getInstance()
                        .getAlbum(uri);

                Uri albumArtUri = album.getDescription().getIconUri();

                try {
                    Bitmap bitmap = Picasso
                            .with(HexagonMediaPlayerApplication.getInstance())
                            .load(albumArtUri).get();
                    if (bitmap != null) {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
                                BitmapCompat.getAllocationByteCount(bitmap));

                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                        ByteArrayInputStream inputStream = new ByteArrayInputStream(
                                outputStream.toByteArray());

                        // The length given is the exact byte count in the input stream, so the
                        // response goes out with a fixed Content-Length.
                        response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                                "image/png", inputStream, outputStream.size());

                        addHeaders(response);

                        return response;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return response;
        }
    }

    /**
     * Carries the outer service instance; DataServerManager casts the binder to this type, which
     * holds only for clients in the same process.
     */
    public class LocalBinder extends ServiceBinder<DataDeliveryService>{

        public LocalBinder() {
            super(DataDeliveryService.this);
        }


    }

    public static class ServerThread extends HandlerThread{

        private Handler handler;

        public ServerThread(String name, int priority) {
            super(name, priority);
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            // The handler posts to the main looper, not this thread's own, so runOnUiThread runs
            // work on the UI thread; the handler is null until onLooperPrepared has run after
            // start().
            handler = new Handler(Looper.getMainLooper());
        }

        public void runOnUiThread(Runnable runnable){
            handler.post(runnable);
        }
    }
}
