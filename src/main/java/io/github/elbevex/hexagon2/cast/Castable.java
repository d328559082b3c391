/*
 * Pairs a cast MediaInfo with the ids of its active tracks; the getter returns the same array the
 * constructor received.
 */
package io.github.elbevex.hexagon2.cast;

import com.google.android.gms.cast.MediaInfo;

public class Castable {

    public final MediaInfo mediaInfo;
    public final long[] activeTrack;

    public Castable(MediaInfo mediaInfo, long[] activeTrack) {
        this.mediaInfo = mediaInfo;
        this.activeTrack = activeTrack;
    }

    public long[] getActiveTrack() {
        return activeTrack;
    }
}
