package io.github.elbevex.hexagon2;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's Play services: installed and up to date, as on a device that has them, unless a test
 * takes them away; then the library's own check runs and finds none on the host.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowHostGoogleApiAvailability {
    static boolean installed = true;

    @RealObject
    private GoogleApiAvailability availability;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return installed ? ConnectionResult.SUCCESS
                : reflector(Availability.class, availability).isGooglePlayServicesAvailable(context);
    }

    @ForType(GoogleApiAvailability.class)
    interface Availability {
        @Direct
        int isGooglePlayServicesAvailable(Context context);
    }
}
