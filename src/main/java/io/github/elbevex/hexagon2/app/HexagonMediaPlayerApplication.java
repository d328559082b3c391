/*
 * Process-wide setup that runs once when the application starts. It registers crash reporting,
 * stores itself as a static instance for code that has no Context, and then initialises logging,
 * service discovery, local playback, billing and the Cast manager in that order. The Cast step
 * also starts a watcher service. getInstance returns null until onCreate has run.
 */
package io.github.elbevex.hexagon2.app;

import android.app.Application;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import io.fabric.sdk.android.Fabric;
import io.github.elbevex.hexagon2.cast.CastManagerWatcherService;
import io.github.elbevex.hexagon2.cast.CastPlaybackNotificationService;
import io.github.elbevex.hexagon2.cast.VideoCastControllerActivity;
import io.github.elbevex.hexagon2.playback.LocalPlaybackManager;
import io.github.elbevex.iab3.InAppBillingManager;
import io.github.elbevex.logging.Logger;
import io.github.elbevex.servicediscovery.DiscoveryManager;

import java.util.Locale;

public class HexagonMediaPlayerApplication extends Application {

    /**
     * Read by code such as ConnectFragment's database helper, which needs a Context that outlives
     * any single screen.
     */
    private static HexagonMediaPlayerApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build());

        // Assigned before the managers below are set up, so getInstance already returns this
        // object while they initialise.
        instance = this;
        initLogger();
        DiscoveryManager.setContext(this);
        initLocalPlaybackManager();
        initInAppBillingManager();
        initCastManager();
    }

    private void initLogger() {
        // A static setting, so it applies to every user of Logger in the process.
        Logger.setDebugEnabled(false);
    }

    private void initInAppBillingManager() {
        InAppBillingManager.setContext(this);
    }

    private void initLocalPlaybackManager() {
        LocalPlaybackManager.getInstance().initialize(this);
    }

    private void initCastManager() {
        // The builder collects the receiver app id, the activity opened from Cast controls, the
        // reconnection, caption, lock-screen and notification features, a custom notification
        // service, the notification actions and the forward step, and build() hands them to
        // initialize as one configuration.
        CastConfiguration options = new CastConfiguration.Builder("CAST_APP_ID")
                .setTargetActivity(VideoCastControllerActivity.class)
                .enableAutoReconnect()
                .enableCaptionManagement()
                .enableDebug()
                .enableLockScreen()
                .enableNotification()
                .enableWifiReconnection()
                .setCastControllerImmersive(true)
                .setLaunchOptions(false, Locale.getDefault())
                .setCustomNotificationService(CastPlaybackNotificationService.class)
                .setNextPrevVisibilityPolicy(1)
                .addNotificationAction(4, false)
                .addNotificationAction(3, true)
                .addNotificationAction(1, true)
                .addNotificationAction(2, true)
                .setForwardStep(10)
                .build();
        // MainActivity calls VideoCastManager.getInstance(), which relies on this initialisation
        // having happened here in onCreate.
        VideoCastManager.initialize(this, options);
        // Started from the application, so the watcher service does not depend on any particular
        // activity.
        startService(new Intent(this, CastManagerWatcherService.class));
    }

    public static HexagonMediaPlayerApplication getInstance() {
        return instance;
    }
}
