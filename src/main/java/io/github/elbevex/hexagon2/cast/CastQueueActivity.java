/*
 * Hosts CastQueueFragment as the whole content view, under the queue title.
 */
package io.github.elbevex.hexagon2.cast;

import android.os.Bundle;

import io.github.elbevex.hexagon2.BaseActivity;
import io.github.elbevex.hexagon2.R;

/**
 * Shows the queue of the cast device.
 */
public class CastQueueActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.queue);
        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new CastQueueFragment())
                    .commit();
        }
    }
}
