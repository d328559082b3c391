/*
 * Callback set a player uses to report its life cycle: connecting and preparation, play, pause,
 * stop and completion, seeking, buffering, position, errors, video size and timed-text captions.
 * Every method is abstract, so a subclass must implement all seventeen even if it ignores most.
 */
package io.github.elbevex.hexagon2.media;

import io.github.elbevex.captions.TimedText;

public abstract class MediaPlayerListener {
    public abstract void onConnecting();//The player is trying to open the content source

    public abstract void onPrepared();

    public abstract void onConnected();

    public abstract void onPlay();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onSeekComplete();

    public abstract void onSeek();

    public abstract void onError(int error);

    public abstract void onBufferingUpdate(int percent);

    public abstract void onBuffering();

    public abstract void onPositionUpdate(long pos);

    public abstract void onCompletion();

    public abstract void onVideoSizeChanged(int width, int height);

    public abstract void onTimedTextChanged(TimedText timedText);

    public abstract void onTimedTextDisabled();

    public abstract void onTimedTextEnabled();


}
