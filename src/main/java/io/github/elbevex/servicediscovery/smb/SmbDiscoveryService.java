/*
 * Runs the base NSD discovery for "_smb._tcp." and turns each resolved service into an SmbServer
 * with anonymous access.
 */
package io.github.elbevex.servicediscovery.smb;

import android.content.Intent;
import android.net.nsd.NsdServiceInfo;

import io.github.elbevex.servicediscovery.Device;
import io.github.elbevex.servicediscovery.DiscoveryService;

public class SmbDiscoveryService extends DiscoveryService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void startDiscovery() {
        // Started as well as bound, so discovery can go on after the manager unbinds.
        startService(new Intent(this, SmbDiscoveryService.class));
        super.startDiscovery();
    }

    @Override
    protected LocalBinder<SmbDiscoveryService> getBinder() {
        return new LocalBinder<>(this);
    }

    @Override
    protected String getServiceType() {
        return "_smb._tcp.";
    }

    @Override
    protected Device getDeviceFromServiceInfo(NsdServiceInfo serviceInfo) {
        // The type NSD reports is dropped. SmbServer always uses
        // DiscoveryManager.SERVICE_TYPE_SMB, which is the key the manager files it under.
        return new SmbServer(serviceInfo.getHost(), serviceInfo.getServiceName(), serviceInfo.getPort());
    }
}
