package io.github.elbevex.hexagon2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host starting and binding services: as on a device, starting or binding one of the app's
 * own services creates that service; a start is then handed to it, and a bind gets its binder.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowHostContext extends ShadowContextImpl {

    @Override
    @Implementation
    protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
        Host.createService(service);
        return super.bindService(service, connection, flags);
    }

    @Override
    @Implementation
    protected ComponentName startService(Intent service) {
        Host.startService(service);
        return super.startService(service);
    }

    @Override
    @Implementation
    protected boolean stopService(Intent service) {
        Host.stopService(service);
        return super.stopService(service);
    }
}
