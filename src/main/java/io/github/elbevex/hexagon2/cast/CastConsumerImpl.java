package io.github.elbevex.hexagon2.cast;

import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;

/**
 * The app's base for one-off cast consumers; each overrides the callbacks it waits for.
 */
public class CastConsumerImpl extends VideoCastConsumerImpl {
}
