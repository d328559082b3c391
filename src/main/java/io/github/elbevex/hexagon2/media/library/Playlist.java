/*
 * Holds a playlist's ID, title, subtitle, cover and tracks, plus a list of track media IDs kept in
 * the same order as the tracks. getMediaItem finds a track by searching that ID list and reading
 * the track at the same index. A Playlist is built from a MediaItem and its tracks, copied from
 * another Playlist, or sent between activities as a Parcelable.
 */
package io.github.elbevex.hexagon2.media.library;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;

import io.github.elbevex.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains playlist metadata and its tracks
 */
public class Playlist implements Parcelable, Cloneable {
    /**
     * Android calls this to rebuild a Playlist from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
    public final String mediaId;
    public final String title;
    public final String subtitle;
    public final Uri playlistCover;
    public final List<MediaBrowserCompat.MediaItem> tracks;
    public final List<String> trackIds;

    /**
     * Keeps the given tracks list itself and builds trackIds in the same order, so trackIds.get(i)
     * is the ID of tracks.get(i); a null title or subtitle becomes the string "null".
     */
    public Playlist(MediaBrowserCompat.MediaItem mediaItem, List<MediaBrowserCompat.MediaItem> tracks) {
        this.tracks = tracks;
        this.mediaId = mediaItem.getMediaId();
        this.title = String.valueOf(mediaItem.getDescription().getTitle());
        this.subtitle = String.valueOf(mediaItem.getDescription().getSubtitle());
        this.playlistCover = mediaItem.getDescription().getIconUri();
        trackIds = new ArrayList<>();
        for (MediaBrowserCompat.MediaItem item : tracks) {
            trackIds.add(item.getMediaId());
        }
    }

    /**
     * Copies tracks into a new list but shares the source's trackIds list.
     */
    public Playlist(Playlist playlist) {
        this.tracks = new ArrayList<>(playlist.tracks);
        this.mediaId = playlist.mediaId;
        this.title = playlist.title;
        this.subtitle = playlist.subtitle;
        this.playlistCover = playlist.playlistCover;
        this.trackIds = playlist.trackIds;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order in one
     * method without the other misreads every later field.
     */
    protected Playlist(Parcel in) {
        mediaId = in.readString();
        title = in.readString();
        subtitle = in.readString();
        playlistCover = in.readParcelable(Uri.class.getClassLoader());
        tracks = in.createTypedArrayList(MediaBrowserCompat.MediaItem.CREATOR);
        trackIds = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeParcelable(playlistCover, flags);
        dest.writeTypedList(tracks);
        dest.writeStringList(trackIds);
    }

    public MediaBrowserCompat.MediaItem getMediaItem(String mediaId) {
        int index = trackIds.indexOf(mediaId);
        Logger.getLogger().logDebug("Playlist", "getMediaItem: " + index);
        // Returns null when the ID is absent; with duplicate IDs, indexOf picks the first match.
        return index < 0 ? null : tracks.get(index);
    }

}
