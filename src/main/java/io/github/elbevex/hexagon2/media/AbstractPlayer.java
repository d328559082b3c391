/*
 * Player contract: set a source Uri, drive playback with play, pause, stop and seekTo, query
 * position and status, then release.
 */
package io.github.elbevex.hexagon2.media;

import android.net.Uri;

public interface AbstractPlayer {

    void play();
    void pause();
    void stop();
    void seekTo(long pos);
    long getPosition();
    int getStatus();
    void release();



    void setDataSource(Uri uri);



}
