/*
 * Registers videos once each, by media ID, and stores the items in the shared MediaProvider. It
 * keeps its own ordered ID list, so getVideos returns the videos in the order they were added.
 */
package io.github.elbevex.hexagon2.media.library.providers;

import android.support.v4.media.MediaBrowserCompat;

import java.util.ArrayList;
import java.util.List;

public class VideosProvider {
    private static final VideosProvider instance = new VideosProvider();
    private ArrayList<String> videosIDs;


    private VideosProvider() {
        videosIDs = new ArrayList<>();
    }

    public static VideosProvider getInstance() {
        return instance;
    }

    public List<MediaBrowserCompat.MediaItem> getVideos() {
        List<MediaBrowserCompat.MediaItem> videos = new ArrayList<>();
        for (String id :
                videosIDs) {
            videos.add(getVideo(id));
        }
        return videos;
    }

    public void addVideo(MediaBrowserCompat.MediaItem video) {
        // A repeated media ID leaves both the ID list and the shared store unchanged.
        if (videosIDs.contains(video.getMediaId())) {
            // Already added
        }else {
            videosIDs.add(video.getMediaId());
            MediaProvider.getInstance().addMediaItem(video);
        }
    }

    public MediaBrowserCompat.MediaItem getVideo(String mediaId) {
        return MediaProvider.getInstance().getMediaItem(mediaId);
    }
}
