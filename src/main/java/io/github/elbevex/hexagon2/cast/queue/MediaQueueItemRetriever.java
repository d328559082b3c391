/*
 * Base for retrievers that hold one file of some file type. Subclasses build an observable of
 * queue items from that file.
 */
package io.github.elbevex.hexagon2.cast.queue;

import android.support.v4.media.session.MediaSessionCompat;

import io.github.elbevex.hexagon2.files.File;

import rx.Observable;

public abstract class MediaQueueItemRetriever<T extends File> {

    private T file;

    protected MediaQueueItemRetriever(T file) {
        this.file = file;
    }

    public T getFile() {
        return file;
    }

    protected abstract Observable<MediaSessionCompat.QueueItem> getObservable();


}
