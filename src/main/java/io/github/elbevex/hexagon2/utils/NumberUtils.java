/*
 * Derives a truncated whole percentage of value in base, so 16 of 64 gives 25, or -1 when value
 * exceeds base, and formats a storage's free-space share with it.
 */
package io.github.elbevex.hexagon2.utils;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.app.HexagonMediaPlayerApplication;
import io.github.elbevex.hexagon2.storage.Storage;

public class NumberUtils {

    public static int getPercentage(double base, double value) {
        return value > base ? -1 : (int) (100.0 * value / base);
    }

    public static String getRemainingStorageString(Storage storage) {
        return HexagonMediaPlayerApplication.getInstance()
                .getString(R.string.storage_free_space, NumberUtils.getPercentage(storage.getTotalSpace(), storage.getFreeSpace()));
    }
}
