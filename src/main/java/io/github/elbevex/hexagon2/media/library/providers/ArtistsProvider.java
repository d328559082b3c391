/*
 * Keeps one shared index of artists, keyed by the last path segment of each artist's media URI,
 * and a second index of track IDs grouped by the "artist_id" extra of each track. Tracks enter
 * through AudioTracksProvider, and getAudioTracks resolves their IDs back to items through it, in
 * insertion order.
 */
package io.github.elbevex.hexagon2.media.library.providers;

import android.support.v4.media.MediaBrowserCompat;

import com.google.common.collect.LinkedHashMultimap;

import io.github.elbevex.logging.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ArtistsProvider {
    private static final String TAG = "ArtistsProvider";
    private static final ArtistsProvider instance = new ArtistsProvider();
    private LinkedHashMap<String, MediaBrowserCompat.MediaItem> artists = new LinkedHashMap<>();
    /**
     * Keyed by each track's "artist_id" extra, which is separate from the URI-based keys of the
     * artists map.
     */
    private LinkedHashMultimap<String, String> tracksIDsByArtists = LinkedHashMultimap.create();

    public static ArtistsProvider getInstance() {
        return instance;
    }

    private ArtistsProvider() {
    }

    public List<MediaBrowserCompat.MediaItem> getArtists() {
        return new ArrayList<>(artists.values());
    }

    public List<MediaBrowserCompat.MediaItem> getAudioTracks(String artistId) {
        Logger.getLogger().logDebug(TAG, "getAudioTracks: "+artistId);
        List<MediaBrowserCompat.MediaItem> audioTracks = new ArrayList<>();
        // An unknown artist ID gives an empty list.
        if(tracksIDsByArtists.containsKey(artistId)) {
            for (String id :
                    tracksIDsByArtists.get(artistId)) {
                audioTracks.add(AudioTracksProvider.getInstance().getAudioTrack(id));
            }
        }
        return audioTracks;
    }

    public void addArtists(MediaBrowserCompat.MediaItem artist) {
        Logger.getLogger().logDebug(TAG, "addArtists: "+artist.getMediaId());
        // The first artist stored under a key is kept, and a later one with the same key is
        // ignored.
        if(!artists.containsKey(artist.getDescription().getMediaUri().getLastPathSegment()))
            artists.put(artist.getDescription().getMediaUri().getLastPathSegment(), artist);
    }

    public void addAudioTrack(MediaBrowserCompat.MediaItem mediaItem) {
        String artistKey = mediaItem.getDescription().getExtras().getString("artist_id");
        Logger.getLogger().logDebug(TAG, "addAudioTrack: "+artistKey);
        // A repeated artist and track pair is dropped by the multimap.
        tracksIDsByArtists.put(artistKey, mediaItem.getMediaId());
    }
}
