/*
 * Headless store for a queue list and the current item index. The instance is retained across
 * activity re-creation, so both values survive configuration changes.
 */
package io.github.elbevex.hexagon2.playback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.List;

public class QueueManagerFragment<T> extends Fragment {
    List<T> queue;
    /**
     * Stays -1 until setCurrentItemPosition is called.
     */
    int currentItemPosition = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setQueue(List<T> queue) {
        this.queue = queue;
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setCurrentItemPosition(int currentItemPosition) {
        this.currentItemPosition = currentItemPosition;
    }

    public List<T> getQueue(){
        return queue;
    }


}
