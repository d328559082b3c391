package io.github.elbevex.captions;

import java.io.Serializable;

/**
 * One cue of a subtitle file: the text shown from start to end (milliseconds).
 */
public class TimedText implements Serializable {
    private final int index;
    private final long start;
    private final long end;
    private final String text;

    public TimedText(int index, long start, long end, String text) {
        this.index = index;
        this.start = start;
        this.end = end;
        this.text = text;
    }

    /**
     * Position of the cue in its resource; unique per cue.
     */
    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    boolean isShownAt(long positionMs) {
        return positionMs >= start && positionMs < end;
    }

    long getStart() {
        return start;
    }
}
