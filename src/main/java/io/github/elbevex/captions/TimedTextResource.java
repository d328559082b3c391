package io.github.elbevex.captions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The cues of one subtitle file, ordered by start time.
 */
public class TimedTextResource implements Serializable {
    private final ArrayList<TimedText> timedTexts;
    private String name;

    public TimedTextResource(List<TimedText> timedTexts) {
        this.timedTexts = new ArrayList<>(timedTexts);
    }

    /**
     * The cue showing at the given position, or null when none is.
     */
    public TimedText getNextTimedText(long positionMs) {
        // last cue that starts at or before the position
        int low = 0, high = timedTexts.size() - 1, found = -1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            if (timedTexts.get(middle).getStart() <= positionMs) {
                found = middle;
                low = middle + 1;
            } else
                high = middle - 1;
        }
        if (found >= 0 && timedTexts.get(found).isShownAt(positionMs))
            return timedTexts.get(found);
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
