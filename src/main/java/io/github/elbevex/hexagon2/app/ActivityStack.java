/*
 * A single shared list of activity names that reports each successful add or remove to at most one
 * registered listener, and also remembers which name is currently active. Only add(String) and
 * remove(Object) notify the listener. The other ArrayList mutators, such as addAll, clear or
 * remove(int), are not overridden and change the list without any callback.
 */
package io.github.elbevex.hexagon2.app;

import java.util.ArrayList;

public class ActivityStack extends ArrayList<String> {

    public interface OnActivityStackUpdateListener {
        void onActivityAdded(String activityName);
        void onActivityRemoved(String activityName);
    }

    private static final ActivityStack instance = new ActivityStack();
    /**
     * Only one listener is held. Setting a new one replaces the old one, and setting null turns
     * notifications off.
     */
    private OnActivityStackUpdateListener onActivityStackUpdateListener;

    /**
     * Kept apart from the list contents: setting it neither adds the name to the list nor checks
     * that the list contains it.
     */
    private String activeActivity;

    private ActivityStack() {
        super();
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public void setOnActivityStackUpdateListener(OnActivityStackUpdateListener onActivityStackUpdateListener) {
        this.onActivityStackUpdateListener = onActivityStackUpdateListener;
    }

    @Override
    public boolean add(String object) {
        // ArrayList.add always returns true, so the listener hears every add, including duplicates
        // and null entries.
        boolean modified = super.add(object);
        if (modified && onActivityStackUpdateListener != null)
            onActivityStackUpdateListener.onActivityAdded(object);
        return modified;
    }

    @Override
    public boolean remove(Object object) {
        // super.remove drops only the first equal entry. A name added twice therefore needs two
        // calls, and each call fires one callback.
        boolean modified = super.remove(object);
        if (modified && onActivityStackUpdateListener != null)
            onActivityStackUpdateListener.onActivityRemoved(object.toString());
        return modified;
    }

    public String getActiveActivity() {
        return activeActivity;
    }

    public void setActiveActivity(String activeActivity) {
        this.activeActivity = activeActivity;
    }
}
