/*
 * Loads the children of one media browser node by subscribing to it. It delivers the list each
 * time the subscription reports children, and it drops the subscription on reset. The last list is
 * kept, so a restart shows it before the fresh one arrives.
 */
package io.github.elbevex.hexagon2.media.library.loaders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;
import android.support.v4.media.MediaBrowserCompat;

import io.github.elbevex.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class BrowsableLoader extends Loader<List<MediaBrowserCompat.MediaItem>> {
    private static final String TAG = "BrowsableLoader";
    private String parentId;
    private MediaBrowserCompat mediaBrowser;

    /**
     * Last reported children, copied into a new list; null before the first report.
     */
    private ArrayList<MediaBrowserCompat.MediaItem> mediaItems;

    public BrowsableLoader(Context appContext, String parentId, MediaBrowserCompat mediaBrowser) {
        super(appContext);
        this.parentId = parentId;
        this.mediaBrowser = mediaBrowser;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // A missing or empty cache is not delivered, so a restart with nothing cached waits for
        // the subscription instead.
        if (mediaItems != null && !mediaItems.isEmpty()) {
            deliverResult(mediaItems);
        }

        // Cleared before subscribing again; the callback replaces it with a copy of the new
        // children.
        mediaItems = new ArrayList<>();

        //fetch data here
        mediaBrowser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(@NonNull String parentId, List<MediaBrowserCompat.MediaItem> children) {
                super.onChildrenLoaded(parentId, children);

                Logger.getLogger().logDebug(TAG, "onChildrenLoaded: " + children.size());
                // Kept, so a restart delivers them at once.
                mediaItems = new ArrayList<>(children);
                deliverResult(children);
            }
        });
    }

    @Override
    protected void onReset() {
        super.onReset();
        /*
         * Unsubscribe from changes of this list.
         */
        mediaBrowser.unsubscribe(parentId);
    }

    /**
     * Exposes the browser given to the constructor, so callers can reach it through the loader.
     */
    public MediaBrowserCompat getSupportMediaBrowser() {
        return mediaBrowser;
    }
}
