package io.github.elbevex.hexagon2;

import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's storage volumes: as on a device, a path on no volume is in the "unknown" state.
 */
@Implements(Environment.class)
public class ShadowHostEnvironment extends ShadowEnvironment {

    @Implementation
    protected static String getExternalStorageState(File path) {
        String state = ShadowEnvironment.getExternalStorageState(path);
        return state != null ? state : Environment.MEDIA_UNKNOWN;
    }

    @Implementation
    protected static String getStorageState(File path) {
        return getExternalStorageState(path);
    }
}
