/*
 * Sends each of the four levels to the matching android.util.Log call, passing the tag, message
 * and possibly null throwable straight through. Logger.getLogger returns this class, and Logger
 * applies its debug flag before onLogDebug is reached.
 */
package io.github.elbevex.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class AndroidLogger extends Logger {
    @Override
    protected void onLogWtf(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        Log.wtf(tag, message, throwable);
    }

    @Override
    protected void onLogError(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    @Override
    protected void onLogWarning(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    @Override
    protected void onLogDebug(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        Log.d(tag, message, throwable);
    }
}
