package io.github.elbevex.hexagon2;

import android.media.session.MediaController;

import org.robolectric.annotation.Implements;

/**
 * Lets the framework's real MediaController run against ShadowHostMediaSession, in place of the
 * stand-alone controller that the test framework provides.
 */
@Implements(MediaController.class)
public class ShadowHostMediaController {
}
