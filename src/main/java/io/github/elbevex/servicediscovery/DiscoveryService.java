package io.github.elbevex.servicediscovery;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import io.github.elbevex.logging.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This base bound service runs one NSD discovery for the type the subclass names. It keeps the
 * resolved devices and relays events to a single listener.
 */
public abstract class DiscoveryService extends Service implements NsdManager.DiscoveryListener {
    private final String TAG = this.getClass().getSimpleName();
    private NsdManager nsdManager;
    private Handler handler;
    private DiscoveryListener discoveryListener;
    /**
     * startingDiscovery blocks a second discoverServices call while one is pending.
     * discoveryStarted turns true only when NSD confirms the start.
     */
    private boolean startingDiscovery = false;
    private boolean discoveryStarted = false;
    /**
     * Set by restartDiscovery: the start follows once NSD confirms the stop.
     */
    private boolean restartingDiscovery = false;
    /**
     * Kept in insertion order and keyed by host.toString(), so there is one entry per host. A
     * later service on the same host replaces the earlier one.
     */
    private LinkedHashMap<String, Device> devices;

    public DiscoveryService() {
        devices = new LinkedHashMap<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Listener callbacks are posted to the main thread, whatever thread NSD reports on.
        handler = new Handler(Looper.getMainLooper());
        nsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);
    }

    public static String getService() {
        return "";
    }

    public List<Device> getDevices() {
        // Returns a copy, so callers can iterate while resolutions change the map.
        return new ArrayList<>(devices.values());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.getLogger().logDebug(TAG, "onBind: ");
        return getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.getLogger().logDebug(TAG, "onUnbind: ");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Logger.getLogger().logDebug(TAG, "onDestroy: ");
        // A running or pending discovery would keep calling into the destroyed service.
        if (discoveryStarted || startingDiscovery) stopDiscovery();
        super.onDestroy();
    }

    public void startDiscovery() {
        // Only the first call starts NSD. If discovery is already running, a repeat call just
        // re-sends onDiscoveryStarted. While a start is pending, it does nothing.
        if (!discoveryStarted && !startingDiscovery) {
            startingDiscovery = true;
            startDiscovery(getServiceType());
        } else if (discoveryStarted && discoveryListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    discoveryListener.onDiscoveryStarted();
                }
            });
        }
    }

    /**
     * Discovers a given service type
     *
     * @param serviceType the service type to discover
     */
    private void startDiscovery(String serviceType) {
        // This object is the NSD listener, so every discovery callback arrives here.
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, this);
    }

    public void stopDiscovery() {
        nsdManager.stopServiceDiscovery(this);
    }

    public void restartDiscovery() {
        // NSD takes this listener back only once it confirms the stop, so the start waits for
        // onDiscoveryStopped.
        restartingDiscovery = true;
        stopDiscovery();
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, final int errorCode) {
        // Clears the pending flag so a later startDiscovery can try again.
        startingDiscovery = false;
        if (discoveryListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    discoveryListener.onStartDiscoveryFailed(errorCode);
                }
            });
        }
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {

    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
        discoveryStarted = true;
        startingDiscovery = false;
        if (discoveryListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    discoveryListener.onDiscoveryStarted();
                }
            });

        }
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
        discoveryStarted = false;
        if (discoveryListener != null) {
            // Posted like every other event, since NSD calls back on its own thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    discoveryListener.onDiscoveryStopped();
                }
            });
        }
        if (restartingDiscovery) {
            restartingDiscovery = false;
            startDiscovery();
        }
    }

    @Override
    public void onServiceFound(NsdServiceInfo serviceInfo) {
        Logger.getLogger().logDebug(TAG, "onServiceFound: Resolving " + serviceInfo.getServiceName());
        // Each found service is resolved separately to get its host and port. A failed resolve is
        // only logged and never becomes a device, but for one that met another resolve under way:
        // NSD resolves one at a time, so it is tried again shortly.
        nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(final NsdServiceInfo serviceInfo, int errorCode) {
                Logger.getLogger().logError(TAG, "onResolveFailed: " + serviceInfo.toString());
                if (errorCode == NsdManager.FAILURE_ALREADY_ACTIVE) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onServiceFound(serviceInfo);
                        }
                    }, 100);
                }
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Logger.getLogger().logDebug(TAG, "onServiceResolved: " + serviceInfo);
                final Device device = getDeviceFromServiceInfo(serviceInfo);
                devices.put(device.host.toString(), device);
                if (discoveryListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            discoveryListener.onDeviceAdded(device);
                        }
                    });
                }
            }
        });
    }

    /**
     * Subclasses override this to build a specialised Device. Passing a null address makes Device
     * fall back to the host IP.
     */
    protected Device getDeviceFromServiceInfo(NsdServiceInfo serviceInfo) {
        return new Device(serviceInfo.getHost(), serviceInfo.getServiceName(), serviceInfo.getServiceType(), serviceInfo.getPort(), null);
    }

    @Override
    public void onServiceLost(NsdServiceInfo serviceInfo) {
        // NSD reports a lost service unresolved, with no host, so its device is found by the
        // service name and removed under the host.toString() key used when adding.
        String host = null;
        for (Device known : getDevices()) {
            if (known.serviceName.equals(serviceInfo.getServiceName())) host = known.host.toString();
        }
        if (host != null && devices.containsKey(host)) {
            final Device device = devices.remove(host);
            if (discoveryListener != null && device != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        discoveryListener.onDeviceRemoved(device);
                    }
                });
            }
        }
    }

    public void setDiscoveryListener(DiscoveryListener discoveryListener) {
        this.discoveryListener = discoveryListener;
    }

    /**
     * Called when trying to get a binder to this service. It should return an instance of a class that extends from LocalBinder.
     *
     * @return a LocalBinder instance for this service.
     * @see #onBind(Intent)
     */
    protected abstract LocalBinder<? extends DiscoveryService> getBinder();

    /**
     * Gets the service type that identifies this service.
     *
     * @return the service_type to discover via NsdManager#discoverServices.
     */
    protected abstract String getServiceType();

    /**
     * Gives a client bound in the same process direct access to the service instance.
     */
    public static class LocalBinder<T extends DiscoveryService> extends Binder {
        private T service;

        public LocalBinder(T service) {
            this.service = service;
        }

        public T getService() {
            return service;
        }
    }

    public interface DiscoveryListener {
        void onDiscoveryStarted();

        void onDiscoveryStopped();

        void onStartDiscoveryFailed(int errorCode);

        void onStopDiscoveryFailed(int errorCode);

        void onDeviceAdded(Device device);

        void onDeviceRemoved(Device device);
    }
}
