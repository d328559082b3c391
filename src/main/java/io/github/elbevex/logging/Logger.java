/*
 * Provides a logging front end whose public methods forward to four abstract level hooks, and
 * getLogger creates AndroidLogger as the implementation. Only debug output is gated, by the static
 * debugEnabled flag shared by every instance, so toggling it affects all loggers at once.
 * Warnings, errors and wtf messages always pass through.
 */
package io.github.elbevex.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class Logger {
    /**
     * Builds a new instance on each call rather than caching one.
     */
    public static Logger getLogger() {
        return new AndroidLogger();
    }

    protected abstract void onLogDebug(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable);
    protected abstract void onLogWarning(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable);
    protected abstract void onLogError(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable);
    protected abstract void onLogWtf(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable);

    /**
     * The overloads without a throwable forward null, so every hook must accept a null throwable.
     */
    public void logDebug(@NonNull String tag, @NonNull String message) {
        if (debugEnabled) {
            onLogDebug(tag, message, null);
        }
    }

    public void logDebug(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        if (debugEnabled) {
            onLogDebug(tag, message, throwable);
        }
    }

    public void logWarning(@NonNull String tag, @NonNull String message) {
        onLogWarning(tag, message, null);
    }

    public void logWarning(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        onLogWarning(tag, message, throwable);
    }

    public void logError(@NonNull String tag, @NonNull String message) {
        onLogError(tag, message, null);
    }

    public void logError(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        onLogError(tag, message, throwable);
    }

    public void logWTF(@NonNull String tag, @NonNull String message) {
        onLogWtf(tag, message, null);
    }

    public void logWTF(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        onLogWtf(tag, message, throwable);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Public and non-final, so it can be set directly as well as through setDebugEnabled; its
     * default of false hides debug output.
     */
    public static boolean debugEnabled = false;
}
