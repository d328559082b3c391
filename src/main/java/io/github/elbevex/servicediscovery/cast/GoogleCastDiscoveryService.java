/*
 * Runs the base class's NSD discovery for Google Cast receivers ("_googlecast._tcp.") and hands
 * binders that return this service.
 */
package io.github.elbevex.servicediscovery.cast;

import android.content.Intent;

import io.github.elbevex.servicediscovery.DiscoveryService;

public class GoogleCastDiscoveryService extends DiscoveryService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void startDiscovery() {
        // Being started as well as bound keeps the service running after its clients unbind.
        startService(new Intent(this, GoogleCastDiscoveryService.class));
        super.startDiscovery();
    }

    @Override
    protected LocalBinder<GoogleCastDiscoveryService> getBinder() {
        return new LocalBinder<>(this);
    }

    @Override
    protected String getServiceType() {
        return "_googlecast._tcp.";
    }
}
