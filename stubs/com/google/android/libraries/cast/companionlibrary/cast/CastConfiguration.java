/*
 * Stand-in for the Cast Companion Library, which no registry serves: no network, one stand-in
 * device, the remote queue and playback state kept in memory from what the app sends.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import java.util.Locale;

/**
 * Options of the cast manager; the stand-in uses the target activity and the notification service.
 */
public class CastConfiguration {
    final Class<?> targetActivity;
    final Class<?> notificationService;

    private CastConfiguration(Builder builder) {
        targetActivity = builder.targetActivity;
        notificationService = builder.notificationEnabled ? builder.notificationService : null;
    }

    public static class Builder {
        private Class<?> targetActivity;
        private Class<?> notificationService;
        private boolean notificationEnabled;

        public Builder(String applicationId) {
        }

        public Builder setTargetActivity(Class<?> targetActivity) {
            this.targetActivity = targetActivity;
            return this;
        }

        public Builder enableNotification() {
            notificationEnabled = true;
            return this;
        }

        public Builder setCustomNotificationService(Class<?> notificationService) {
            this.notificationService = notificationService;
            return this;
        }

        public Builder enableAutoReconnect() {
            return this;
        }

        public Builder enableCaptionManagement() {
            return this;
        }

        public Builder enableDebug() {
            return this;
        }

        public Builder enableLockScreen() {
            return this;
        }

        public Builder enableWifiReconnection() {
            return this;
        }

        public Builder setCastControllerImmersive(boolean immersive) {
            return this;
        }

        public Builder setLaunchOptions(boolean relaunchIfRunning, Locale locale) {
            return this;
        }

        public Builder setNextPrevVisibilityPolicy(int policy) {
            return this;
        }

        public Builder addNotificationAction(int action, boolean showInCompactView) {
            return this;
        }

        public Builder setForwardStep(int seconds) {
            return this;
        }

        public CastConfiguration build() {
            return new CastConfiguration(this);
        }
    }
}
