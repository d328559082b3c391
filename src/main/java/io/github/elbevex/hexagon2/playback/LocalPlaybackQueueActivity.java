/*
 * Shows the local play queue by putting a LocalPlaybackQueueFragment into the activity's content
 * view.
 */
package io.github.elbevex.hexagon2.playback;

import android.os.Bundle;

import io.github.elbevex.hexagon2.BaseActivity;
import io.github.elbevex.hexagon2.R;

/**
 * Shows the local play queue.
 */
public class LocalPlaybackQueueActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.queue);
        // On recreation the restored fragment is reused; adding another here would stack a second
        // queue list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new LocalPlaybackQueueFragment())
                    .commit();
        }
    }
}
