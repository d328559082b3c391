package io.github.elbevex.hexagon2;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Tests that run the app in its host: a tall screen, the host's services, storage, Play services
 * and media session routing, and a new process for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHostContext.class, ShadowHostEnvironment.class, ShadowHostMediaSession.class,
        ShadowHostMediaController.class, ShadowHostGoogleApiAvailability.class}, qualifiers = "h2000dp")
public abstract class HostTest {

    @After
    public void endProcess() {
        Host.endProcess();
    }
}
