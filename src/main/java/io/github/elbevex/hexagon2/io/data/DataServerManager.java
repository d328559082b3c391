/*
 * Gives app code one shared entry point to DataDeliveryService: each request first goes through
 * bind, which reuses the cached service or binds to it and waits for the connection, then forwards
 * the call. The service reference and connection stay cached across requests until disconnect
 * unbinds and clears them. startServer also copies the server's address so getServerAddress can
 * return it later.
 */
package io.github.elbevex.hexagon2.io.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.github.elbevex.http.io.AbstractData;
import io.github.elbevex.logging.Logger;

public class DataServerManager {

    private static final String TAG = "DataServerManager";
    /**
     * Created by the first getInstance call; later calls ignore the context they pass.
     */
    private static DataServerManager instance;

    private Context applicationContext;
    private DataDeliveryService service;
    private ServiceConnection serviceConnection;
    private String serverAddress;

    private DataServerManager(Context applicationContext) {
        // Only the application context is kept, so the singleton does not hold on to the Activity
        // or Service passed in.
        this.applicationContext = applicationContext.getApplicationContext();
    }

    public static DataServerManager getInstance(Context context){
        if (instance == null){
            instance = new DataServerManager(context);
        }
        return instance;
    }

    public void connect(final ConnectionCallback connectionCallback){
        bind(new OnBindListener() {
            @Override
            public void onBind(DataDeliveryService service) {
                connectionCallback.onConnected(DataServerManager.this);
            }
        });
    }

    /**
     * The inner listener records the address before forwarding, so the caller's onServerStarted
     * can already read getServerAddress.
     */
    public void startServer(final DataDeliveryService.ServerStateListener listener){
        bind(new OnBindListener() {
            @Override
            public void onBind(final DataDeliveryService service) {

                service.startServer(new DataDeliveryService.ServerStateListener() {
                    @Override
                    public void onServerStarted() {
                        serverAddress =  service.getServerAddress();
                        Logger.getLogger().logDebug(TAG, "onServerStarted: ");
                        listener.onServerStarted();
                    }

                    @Override
                    public void onServiceStopped() {
                        listener.onServiceStopped();
                    }
                });
            }
        });
    }

    public void addData(final String id, final AbstractData data,
                        final DataDeliveryService.OnDataAddedListener listener){
        bind(new OnBindListener() {
            @Override
            public void onBind(DataDeliveryService service) {
                service.addData(id, data, listener);
            }
        });
    }

    public void removeData(String id) {

    }

    /**
     * With a cached service, the listener runs synchronously on the calling thread; otherwise
     * bindService with BIND_AUTO_CREATE creates the service if needed, and the listener runs later
     * from onServiceConnected. Each call made before the first connection completes starts its own
     * bind.
     */
    private void bind(final OnBindListener listener){
        if (service != null){
            Logger.getLogger().logDebug(TAG, "bind: Reusing service");
            listener.onBind(service);
        }
        else {
            Intent serviceIntent = new Intent(applicationContext, DataDeliveryService.class);
            applicationContext.bindService(serviceIntent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    Logger.getLogger().logDebug(TAG, "onBind: ");
                    // Kept only once connected, so a disconnect before this point has nothing to
                    // unbind.
                    serviceConnection = this;
                    // The cast relies on DataDeliveryService.onBind returning a LocalBinder.
                    DataDeliveryService.LocalBinder localBinder = (DataDeliveryService.LocalBinder) binder;
                    service =  localBinder.getService();
                    listener.onBind(service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    public void disconnect(){
        if (serviceConnection != null) {
            applicationContext.unbindService(serviceConnection);
            // Clearing service makes the next request bind again instead of reusing a reference
            // from the released connection.
            serviceConnection = null;
            service = null;
        }
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public interface OnBindListener {
        void onBind(DataDeliveryService service);
    }

    public interface ConnectionCallback{
        void onConnected(DataServerManager dataServerManager);
    }
}
