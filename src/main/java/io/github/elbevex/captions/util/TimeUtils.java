package io.github.elbevex.captions.util;

import java.util.Locale;

public class TimeUtils {

    /**
     * Duration label: "m:ss" under an hour, "h:mm:ss" from an hour on.
     */
    public static String millisToString(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
