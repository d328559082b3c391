/*
 * Fills the shared VideosProvider from the media store in two steps. It first reads the thumbnail
 * table into a map from video id to thumbnail path. Then, from that loader's completion listener,
 * it starts the video query and builds each item with the map. The provider is delivered when the
 * video step finishes and is kept, so later starts hand it back without querying.
 */
package io.github.elbevex.hexagon2.media.library.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v4.media.MediaBrowserCompat;

import io.github.elbevex.hexagon2.media.library.LoaderTags;
import io.github.elbevex.hexagon2.media.library.providers.VideosProvider;
import io.github.elbevex.hexagon2.utils.MediaItemUtils;
import io.github.elbevex.logging.Logger;

import java.util.LinkedHashMap;

public class VideosProviderLoader extends Loader<VideosProvider> {

    private static final String TAG = "VideosProviderLoader";

    /**
     * Last delivered result; null until the first load completes.
     */
    private VideosProvider videosProvider;

    public VideosProviderLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // Once a provider has been delivered, later starts return it and run no query.
        if (videosProvider != null) {
            deliverResult(videosProvider);
        } else {
            Context context = getContext();
            // Maps video ids to thumbnail paths; filled before the videos are loaded
            final LinkedHashMap<String, String> thumbnails = new LinkedHashMap<>();

            // Videos come back sorted by title and are added to the provider in that order.
            final VideosCursorLoader videosCursorLoader = new VideosCursorLoader(context, null, null, MediaStore.Video.VideoColumns.TITLE);
            // Registered now but started only by the thumbnail listener, so the map is complete
            // before the first video is built.
            videosCursorLoader.registerListener(LoaderTags.VIDEO_LOADER,
                    new OnLoadCompleteListener<Cursor>() {
                        @Override
                        public void onLoadComplete(@NonNull Loader<Cursor> loader, @Nullable Cursor data) {
                            VideosProvider videosProvider = VideosProvider.getInstance();
                            data.moveToPosition(-1);
                            while (data.moveToNext()) {
                                MediaBrowserCompat.MediaItem mediaItem = MediaItemUtils.getVideoFromCursor(data, thumbnails);

                                videosProvider.addVideo(mediaItem);
                            }
                            data.close();
                            videosCursorLoader.unregisterListener(this);
                            // Delivers the singleton itself; the overridden deliverResult caches
                            // it.
                            deliverResult(VideosProvider.getInstance());
                        }
                    }
            );

            final VideoThumbnailsCursorLoader videoThumbnailsCursorLoader = VideoThumbnailsCursorLoader.create(context, null, null, null);
            videoThumbnailsCursorLoader.registerListener(LoaderTags.VIDEO_THUMBNAILS_LOADER,
                    new OnLoadCompleteListener<Cursor>() {
                        @Override
                        public void onLoadComplete(@NonNull Loader<Cursor> loader, @Nullable Cursor data) {
                            Logger.getLogger().logDebug(TAG, "onLoadComplete: " + data.getCount());
                            data.moveToPosition(-1);
                            while (data.moveToNext()) {
                                // A later row with the same video id overwrites the earlier path
                                // in the map.
                                String videoId = data.getString(data.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID));
                                String path = data.getString(data.getColumnIndex(MediaStore.Video.Thumbnails.DATA));

                                thumbnails.put(videoId, path);
                            }
                            data.close();
                            // Each listener removes itself after reading its one cursor, since
                            // these loaders are not run through a LoaderManager.
                            videoThumbnailsCursorLoader.unregisterListener(this);

                            videosCursorLoader.startLoading();
                        }
                    }
            );
            videoThumbnailsCursorLoader.startLoading();

        }
    }

    /**
     * Stores the result after passing it on, so the next start takes the cached branch.
     */
    @Override
    public void deliverResult(VideosProvider data) {
        super.deliverResult(data);
        videosProvider = data;
    }
}
