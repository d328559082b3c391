/*
 * Gates ad display with a static counter: increments only count while counting is enabled, and
 * shouldShowAd returns true when the counter is 0 or exactly 7, then resets it to 0.
 */
package io.github.elbevex.hexagon2.utils;

public class AdDisplayCounter {

    private static final int WAITING_LIMIT = 7;
    private static int counter = 0;
    private static boolean count;

    public static void incrementCounter() {
        if (count)
            counter++;
    }

    public static boolean shouldShowAd() {
        boolean shouldShow;
        if (counter == WAITING_LIMIT || counter == 0) {
            shouldShow = true;
            counter = 0;
        } else
            shouldShow = false;
        return shouldShow;
    }

    public static void enableCount() {
        count = true;
    }

    public static void disableCount() {
        count = false;
    }
}
