/*
 * Defines binary size units, each 1024 times the previous one, so ONE_MEGABYTES is 1,048,576
 * bytes, plus a Unit interface for converting a value between them.
 */
package io.github.elbevex.hexagon2.utils;

public class ByteUtils {

    private static final long ONE_BYTE = 1L;
    private static final long ONE_KILOBYTES = ONE_BYTE << 10;
    private static final long ONE_MEGABYTES = ONE_KILOBYTES << 10;
    private static final long ONE_GIGABYTES = ONE_MEGABYTES << 10;
    private static final long ONE_TERABYTES = ONE_GIGABYTES << 10;

    public interface Unit {
        long toBytes(long value);

        long toKilobytes(long value);

        long toMegabytes(long value);

        long toGigabytes(long value);

        long toTerabytes(long value);
    }
}
