/*
 * Lets a screen tell its host which content fragment, by simple class name, is now showing.
 */
package io.github.elbevex.hexagon2.app;

public interface NavigationCallbacks {
    void onEntrySelected(String entryClass);
}
