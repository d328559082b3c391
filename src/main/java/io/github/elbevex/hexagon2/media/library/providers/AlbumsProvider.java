/*
 * Keeps one shared in-memory index of albums, with album items keyed by album ID, track IDs
 * grouped by album ID and album IDs grouped by an artist key. addAlbum fills the album map and the
 * artist index, while addAudioTrack, reached through AudioTracksProvider, fills the
 * album-to-tracks index. Track lookups resolve each stored ID through AudioTracksProvider, which
 * reads MediaProvider. The linked maps keep results in insertion order.
 */
package io.github.elbevex.hexagon2.media.library.providers;

import android.support.v4.media.MediaBrowserCompat;
import android.util.Base64;

import com.google.common.collect.LinkedHashMultimap;

import io.github.elbevex.logging.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlbumsProvider {
    private static final String TAG = "AlbumsProvider";
    private static final AlbumsProvider instance = new AlbumsProvider();
    /**
     * Albums keyed by album ID
     */
    private LinkedHashMap<String, MediaBrowserCompat.MediaItem> albums = new LinkedHashMap<>();
    /**
     * Track IDs grouped by album ID
     */
    private LinkedHashMultimap<String, String> tracksIDsByAlbums = LinkedHashMultimap.create();

    /**
     * Keyed by the Base64 form of an album's subtitle, not by an artist media ID taken from a URI.
     */
    private LinkedHashMultimap<String, String> albumIDsByArtists = LinkedHashMultimap.create();

    private AlbumsProvider() {
    }

    public static AlbumsProvider getInstance() {
        return instance;
    }

    public List<MediaBrowserCompat.MediaItem> getAlbums() {
        return new ArrayList<>(albums.values());
    }

    public List<MediaBrowserCompat.MediaItem> getAudioTracks(String albumId) {
        List<MediaBrowserCompat.MediaItem> audioTracks = new ArrayList<>();
        /*
            Loop on all track IDs stored for this album
         */
        if(tracksIDsByAlbums.containsKey(albumId)) {
            for (String id :
                    tracksIDsByAlbums.get(albumId)) {
                audioTracks.add(AudioTracksProvider.getInstance().getAudioTrack(id));
            }
        }
        return audioTracks;
    }

    public void addAlbum(MediaBrowserCompat.MediaItem album) {
        // The album ID is the last path segment of the media URI, so a URI ending in "/albums/42"
        // gives "42".
        String albumID = album.getDescription().getMediaUri().getLastPathSegment();
        Logger.getLogger().logDebug(TAG, "addAlbum: "+album.getDescription().getMediaUri().getLastPathSegment());
        // The first album registered under an ID wins, and a later duplicate changes neither the
        // album map nor the artist index.
        if(!albums.containsKey(albumID)) {
            albums.put(albumID, album);
            // Base64.DEFAULT ends its output with a line break, so any key passed to
            // getAlbums(String) must be encoded in exactly this way.
            String artistId = Base64.encodeToString(album.getDescription().getSubtitle().toString().getBytes(), Base64.DEFAULT);
            albumIDsByArtists.put(artistId, albumID);
        }
    }

    public void addAudioTrack(MediaBrowserCompat.MediaItem mediaItem) {
        String albumKey = mediaItem.getDescription().getExtras().getString("album_id");
        // The multimap drops a repeated album and track pair, so re-adding a track does not list
        // it twice.
        tracksIDsByAlbums.put(albumKey, mediaItem.getMediaId());
    }

    public MediaBrowserCompat.MediaItem getAlbum(String albumId) {
        return albums.get(albumId);
    }

    /**
     * Expects the Base64 subtitle key built in addAlbum, and returns an empty list for any other
     * key.
     */
    public List<MediaBrowserCompat.MediaItem> getAlbums(String artistMediaId) {
        List<MediaBrowserCompat.MediaItem> albums = new ArrayList<>();
        if(albumIDsByArtists.containsKey(artistMediaId)){
            for (String albumId : albumIDsByArtists.get(artistMediaId)) {
                Logger.getLogger().logDebug(TAG, "getAlbums: "+albumId);
                albums.add(getAlbum(albumId));
            }
        }
        return albums;
    }
}
