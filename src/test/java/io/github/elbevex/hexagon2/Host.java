package io.github.elbevex.hexagon2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part that the system plays on a device: read access, and binding the app's own
 * services when the app asks for them. The services are the app's real classes.
 */
final class Host {
    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantReadAccess() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Mounts the device's one storage volume, the folder the app's external files lie in, and
     * returns its root.
     */
    static File mountStorage() {
        File root = ContextCompat.getExternalFilesDirs(app(), null)[0];
        while (!root.getName().equals("Android"))
            root = root.getParentFile();
        root = root.getParentFile();
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageEmulated(root, true);
        ShadowEnvironment.setExternalStorageRemovable(root, false);
        return root;
    }

    /**
     * Creates the app's service that the intent names, once per application, and registers its
     * binder for that intent.
     */
    @SuppressWarnings("unchecked")
    static void createService(Intent intent) {
        ComponentName component = intent.getComponent();
        Application app = app();
        if (component == null || !component.getPackageName().equals(app.getPackageName()))
            return;
        if (servicesOf != app) {
            servicesOf = app;
            services.clear();
        }
        Service service = services.get(component.getClassName());
        if (service == null) {
            try {
                Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(component.getClassName());
                service = Robolectric.buildService(serviceClass, intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            services.put(component.getClassName(), service);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
    }

    private static Application servicesOf;
    private static final Map<String, Service> services = new HashMap<>();

    @SuppressWarnings("unchecked")
    static <T extends Service> T service(Class<T> serviceClass) {
        return (T) services.get(serviceClass.getName());
    }

    /**
     * Runs the main looper, letting background work finish, until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean())
                return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }
}
