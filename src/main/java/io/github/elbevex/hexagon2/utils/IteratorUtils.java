/*
 * Feeds each iterator item with its zero-based position to a callback; starting at -1 makes the
 * first pre-increment yield 0.
 */
package io.github.elbevex.hexagon2.utils;

import java.util.Iterator;

public class IteratorUtils {

    public interface Callback<T> {
        void onItem(T item, int index);
    }

    public static <T> void forEach(Iterator<T> iterator, Callback<T> callback) {
        int index = -1;
        while (iterator.hasNext()) {
            callback.onItem(iterator.next(), ++index);
        }
    }
}
