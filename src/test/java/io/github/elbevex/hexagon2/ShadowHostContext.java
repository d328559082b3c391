package io.github.elbevex.hexagon2;

import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host binding a service: as on a device, binding to one of the app's own services creates
 * that service and hands its binder to the caller.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowHostContext extends ShadowContextImpl {

    @Override
    @Implementation
    protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
        Host.createService(service);
        return super.bindService(service, connection, flags);
    }
}
