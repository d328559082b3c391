/*
 * Turns a local file or folder into a stream of session queue items. A folder's direct entries are
 * filtered to audio and video types, and each entry is loaded on its own through a media item
 * loader. Every loaded item is emitted, while a single file is loaded once. Work starts only when
 * a subscriber subscribes, and the stream completes after the last load callback.
 */
package io.github.elbevex.hexagon2.cast.queue;

import android.content.Loader;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import cf.charly1811.java.utils.MimeTypes;

import io.github.elbevex.hexagon2.app.HexagonMediaPlayerApplication;
import io.github.elbevex.hexagon2.files.LocalFile;
import io.github.elbevex.hexagon2.media.library.loaders.MediaItemLoader;
import io.github.elbevex.logging.Logger;

import java.io.File;
import java.io.FileFilter;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class LocalMediaQueueItemRetriever extends MediaQueueItemRetriever<LocalFile>{

    private static final String TAG = "MediaQueueItemRetriever";

    protected LocalMediaQueueItemRetriever(LocalFile file) {
        super(file);
    }

    /**
     * Nothing is read until the returned observable is subscribed to, and each subscription
     * repeats the listing and the loads.
     */
    public static Observable<MediaSessionCompat.QueueItem> create(LocalFile file){
        return new LocalMediaQueueItemRetriever(file).getObservable();
    }

    @Override
    protected Observable<MediaSessionCompat.QueueItem> getObservable() {
        return Observable.create(new Observable.OnSubscribe<MediaSessionCompat.QueueItem>() {
            @Override
            public void call(final Subscriber<? super MediaSessionCompat.QueueItem> subscriber) {
                if(getFile().isDirectory()){
                    final File[] files = getFile().getInternalFile().listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            // An unknown type gives null, which String.valueOf turns into "null",
                            // so it matches neither prefix and is skipped. "audio/x-mpequrl"
                            // starts with "audio" and so needs its own exclusion.
                            String mimeType = String.valueOf(MimeTypes.getMimeType(pathname));
                            return (mimeType.startsWith("audio") || mimeType.startsWith("video")) && !"audio/x-mpequrl".equals(mimeType);
                        }
                    });
                    // An empty or unreadable (null) listing completes at once with no items,
                    // because no load callback would ever fire to do it.
                    if(files == null || files.length == 0){
                        subscriber.onCompleted();
                    } else {
                        // One Action1 instance handles every file, so its index counter is shared
                        // by all loads and counts finished callbacks, not list positions.
                        Observable.from(files).subscribe(new Action1<File>() {
                            int index = -1;

                            @Override
                            public void call(File file) {
                                final LocalFile localFile = new LocalFile(file);
                                final MediaItemLoader mediaItemLoader = new MediaItemLoader(localFile, HexagonMediaPlayerApplication.getInstance());
                                // The listener is registered with the file's hash code as its id.
                                mediaItemLoader.registerListener(localFile.hashCode(), new Loader.OnLoadCompleteListener<MediaBrowserCompat.MediaItem>() {
                                    @Override
                                    public void onLoadComplete(Loader<MediaBrowserCompat.MediaItem> loader, MediaBrowserCompat.MediaItem data) {
                                        // index starts at -1 and rises once per callback. With
                                        // three files it reads 0, 1 and 2, and completion fires on
                                        // the third callback, whichever file that callback came
                                        // from.
                                        index++;
                                        // The queue item id is the hash code of the loaded media
                                        // item.
                                        subscriber.onNext(new MediaSessionCompat.QueueItem(data.getDescription(), data.hashCode()));
                                        Logger.getLogger().logDebug(TAG, "onLoadComplete: " + index);
                                        if(index == files.length - 1){
                                            subscriber.onCompleted();
                                        }
                                        // Each listener handles one result and then detaches from
                                        // its loader.
                                        mediaItemLoader.unregisterListener(this);
                                    }
                                });
                                // Loading starts only after the listener is in place, so the first
                                // result reaches it.
                                mediaItemLoader.startLoading();
                            }
                        });
                    }
                } else {
                    // A single file takes the same load path and completes right after its one
                    // item.
                    final MediaItemLoader mediaItemLoader = new MediaItemLoader(getFile(), HexagonMediaPlayerApplication.getInstance());
                    mediaItemLoader.registerListener(getFile().hashCode(), new Loader.OnLoadCompleteListener<MediaBrowserCompat.MediaItem>() {
                        @Override
                        public void onLoadComplete(Loader<MediaBrowserCompat.MediaItem> loader, MediaBrowserCompat.MediaItem data) {
                            subscriber.onNext(new MediaSessionCompat.QueueItem(data.getDescription(), data.hashCode()));
                            subscriber.onCompleted();
                            mediaItemLoader.unregisterListener(this);
                        }
                    });
                    mediaItemLoader.startLoading();
                }


            }
        });
    }
}
