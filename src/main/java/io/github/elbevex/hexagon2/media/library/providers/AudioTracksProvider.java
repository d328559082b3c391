/*
 * Registers audio tracks and answers track lookups. addAudioTrack accepts each media ID once, then
 * stores the item in MediaProvider and passes it to the artist and album indexes. It also records
 * the ID under a Base64 key built from the subtitle. All reads resolve IDs through MediaProvider,
 * so results follow the order in which tracks were added.
 */
package io.github.elbevex.hexagon2.media.library.providers;

import android.support.v4.media.MediaBrowserCompat;
import android.util.Base64;

import com.google.common.collect.LinkedHashMultimap;

import java.util.ArrayList;
import java.util.List;

public class AudioTracksProvider {
    private static final AudioTracksProvider instance = new AudioTracksProvider();
    /**
     * Ordered list of registered track IDs. It drives getAudioTracks and the duplicate check,
     * which scans the whole list.
     */
    private ArrayList<String> audioTrackIDs;
    private LinkedHashMultimap<String, String> trackIDsByArtist = LinkedHashMultimap.create();
    private AudioTracksProvider() {
        audioTrackIDs = new ArrayList<>();
    }

    public static AudioTracksProvider getInstance() {
        return instance;
    }

    public List<MediaBrowserCompat.MediaItem> getAudioTracks() {
        List<MediaBrowserCompat.MediaItem> audioTracks = new ArrayList<>();
        for (String id :
                audioTrackIDs) {
            audioTracks.add(getAudioTrack(id));
        }
        return audioTracks;
    }

    public void addAudioTrack(MediaBrowserCompat.MediaItem mediaItem) {
        // Stops a repeated media ID from being stored or indexed a second time.
        if (audioTrackIDs.contains(mediaItem.getMediaId())) {
            // Already added
        }else {
            audioTrackIDs.add(mediaItem.getMediaId());
            MediaProvider.getInstance().addMediaItem(mediaItem);
            ArtistsProvider.getInstance().addAudioTrack(mediaItem);
            AlbumsProvider.getInstance().addAudioTrack(mediaItem);
            // Uses the same subtitle encoding as AlbumsProvider.addAlbum, so one artist key works
            // for both findTracksByArtistID and AlbumsProvider.getAlbums(String).
            String artistID = Base64.encodeToString(mediaItem.getDescription().getSubtitle().toString().getBytes(), Base64.DEFAULT);
            trackIDsByArtist.put(artistID, mediaItem.getMediaId());
        }
    }

    public MediaBrowserCompat.MediaItem getAudioTrack(String mediaId) {
        return MediaProvider.getInstance().getMediaItem(mediaId);
    }

    public List<MediaBrowserCompat.MediaItem> findTracksByArtistID(String artistID) {
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        // An unknown key gives an empty list.
        if(trackIDsByArtist.containsKey(artistID))
            for (String trackID :
                    trackIDsByArtist.get(artistID)) {
                mediaItems.add(getAudioTrack(trackID));
            }
        return mediaItems;
    }
}
