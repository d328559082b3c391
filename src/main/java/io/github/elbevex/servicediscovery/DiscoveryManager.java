/*
 * Single shared hub that binds to SmbDiscoveryService, registers itself as that service's listener
 * and passes every event on to its own listeners. Found devices are also kept in a multimap keyed
 * by service type, so callers can read them with getDevices. setContext must be called before
 * startDiscovery or stopDiscovery, since binding and unbinding both use the static context.
 * Starting again while already bound does not bind a second time; it only replays the devices the
 * service already knows.
 */
package io.github.elbevex.servicediscovery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.common.collect.LinkedHashMultimap;

import io.github.elbevex.servicediscovery.smb.SmbDiscoveryService;

import java.util.ArrayList;
import java.util.Set;

public class DiscoveryManager implements DiscoveryService.DiscoveryListener {
    /**
     * SmbServer sets its serviceType to this value, so getDevices(SERVICE_TYPE_SMB) returns the
     * SMB servers found.
     */
    public static final String SERVICE_TYPE_SMB = "_smb._tcp";

    /**
     * Static and shared by the single instance; it stays null until setContext is called.
     */
    private static Context context;
    private static final DiscoveryManager instance = new DiscoveryManager();
    /**
     * Kept free of duplicates by addDiscoveryListener; events reach listeners in the order they
     * were added.
     */
    private ArrayList<DiscoveryService.DiscoveryListener> discoveryListeners;
    private ServiceConnection smbServiceConnection;
    private SmbDiscoveryService smbDiscoveryService;
    /**
     * Keys are service types and values keep insertion order. An equal key and value pair is
     * stored once, and Device does not override equals, so the same object put twice stays a
     * single entry.
     */
    private LinkedHashMultimap<String, Device> devices;

    private DiscoveryManager() {
        devices = LinkedHashMultimap.create();
        discoveryListeners = new ArrayList<>();
    }

    public static DiscoveryManager getInstance() {
        return instance;
    }

    public static void setContext(Context context) {
        DiscoveryManager.context = context;
    }

    public void startDiscovery() {
        startSmbDiscovery();
    }

    public void stopDiscovery() {
        stopSmbDiscovery();
    }

    public void addDiscoveryListener(DiscoveryService.DiscoveryListener listener) {
        if (!discoveryListeners.contains(listener)) discoveryListeners.add(listener);
    }

    public void removeDiscoveryListener(DiscoveryService.DiscoveryListener listener) {
        discoveryListeners.remove(listener);
    }

    private void startSmbDiscovery() {
        // One binding at a time: a start while the connection is pending waits for it.
        if (smbServiceConnection == null) {
            smbServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The binder is the LocalBinder that the service returns from getBinder, so
                    // the cast yields the running service instance.
                    smbDiscoveryService = ((SmbDiscoveryService.LocalBinder<SmbDiscoveryService>) service).getService();
                    // The listener is set before startDiscovery, so the service's start callback
                    // already reaches this manager.
                    smbDiscoveryService.setDiscoveryListener(DiscoveryManager.this);
                    smbDiscoveryService.startDiscovery();
                    // A service that kept discovering while unbound hands on what it found.
                    for (Device device : smbDiscoveryService.getDevices()) {
                        onDeviceAdded(device);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected then
            // arrives later, not during this call.
            context.bindService(new Intent(context, SmbDiscoveryService.class), smbServiceConnection, Context.BIND_AUTO_CREATE);
        } else if (smbDiscoveryService != null) {
            // Already connected: the service's known devices are passed through onDeviceAdded
            // again. The map keeps one entry per object, but listeners hear of each device once
            // more.
            for (Device device : smbDiscoveryService.getDevices()) {
                onDeviceAdded(device);
            }
        }
    }

    private void stopSmbDiscovery() {
        // Unbinds a connected or a still pending binding; the next start binds anew.
        if (smbServiceConnection != null) {
            // Only the binding is released; the service is not told to stop discovering.
            context.unbindService(smbServiceConnection);
            smbServiceConnection = null;
            smbDiscoveryService = null;
        }
    }

    public Set<Device> getDevices(String serviceType) {
        // Guava returns a live view, empty and not null for a type with no devices.
        return devices.get(serviceType);
    }

    @Override
    public void onDiscoveryStarted() {
        for (DiscoveryService.DiscoveryListener listener : discoveryListeners) {
            listener.onDiscoveryStarted();
        }
    }

    @Override
    public void onDiscoveryStopped() {
        for (DiscoveryService.DiscoveryListener listener : discoveryListeners) {
            listener.onDiscoveryStopped();
        }
    }

    @Override
    public void onStartDiscoveryFailed(int errorCode) {
        for (DiscoveryService.DiscoveryListener listener : discoveryListeners) {
            listener.onStartDiscoveryFailed(errorCode);
        }
    }

    @Override
    public void onStopDiscoveryFailed(int errorCode) {
    }

    @Override
    public void onDeviceAdded(Device device) {
        devices.put(device.serviceType, device);
        for (DiscoveryService.DiscoveryListener listener : discoveryListeners) {
            listener.onDeviceAdded(device);
        }
    }

    @Override
    public void onDeviceRemoved(Device device) {
        // True only if this exact device was stored, so listeners never hear of removing a device
        // the manager did not hold.
        boolean removed = devices.remove(device.serviceType, device);
        if (removed) {
            for (DiscoveryService.DiscoveryListener listener : discoveryListeners) {
                listener.onDeviceRemoved(device);
            }
        }
    }
}
