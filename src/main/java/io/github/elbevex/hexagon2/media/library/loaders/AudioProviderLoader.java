/*
 * Fills the shared track, album and artist singletons from the media store by running three cursor
 * loaders one after another. Each loader is started from the completion listener of the one before
 * it, and the track provider is delivered when the last one finishes. Every kept track also goes
 * into the MediaProvider singleton. The delivered provider is kept, so a later start hands it back
 * at once instead of querying again.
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
import io.github.elbevex.hexagon2.media.library.providers.AlbumsProvider;
import io.github.elbevex.hexagon2.media.library.providers.ArtistsProvider;
import io.github.elbevex.hexagon2.media.library.providers.AudioTracksProvider;
import io.github.elbevex.hexagon2.media.library.providers.MediaProvider;
import io.github.elbevex.hexagon2.utils.MediaItemUtils;
import io.github.elbevex.logging.Logger;

public class AudioProviderLoader extends Loader<AudioTracksProvider> {
    private static final String TAG = "AudioProviderLoader";
    public boolean albumLoaded;
    public boolean songsLoaded;
    public boolean artistsLoaded;
    /**
     * Last delivered result; it is null until a result is first delivered and is set in
     * deliverResult.
     */
    private AudioTracksProvider audioTracksProvider;

    public AudioProviderLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        Logger.getLogger().logDebug(TAG, "onStartLoading: ");

        // Once a result has been delivered, later starts reuse it and run no query.
        if (audioTracksProvider != null) {
            deliverResult(audioTracksProvider);
        } else {
            Context context = getContext();

            final ArtistsProvider artists = ArtistsProvider.getInstance();
            final AlbumsProvider albums = AlbumsProvider.getInstance();

            // Tracks are loaded first, then albums, then artists; the result is delivered at the end of the chain
            final MusicCursorLoader musicCursorLoader = new MusicCursorLoader(context, null, null, MediaStore.Audio.Media.TRACK);
            final ArtistsCursorLoader artistsCursorLoader = new ArtistsCursorLoader(getContext(), null, null, null);
            // These loaders are driven directly through registerListener and startLoading rather
            // than by a LoaderManager, so each listener unregisters itself once its cursor has
            // been read.
            artistsCursorLoader.registerListener(LoaderTags.MUSIC_ARTISTS_LOADER,
                    new OnLoadCompleteListener<Cursor>() {
                        @Override
                        public void onLoadComplete(@NonNull Loader<Cursor> loader, @Nullable Cursor data) {
                            // Rewinds to before the first row so the while loop visits every row,
                            // whatever position the cursor was left at.
                            data.moveToPosition(-1);
                            while (data.moveToNext()) {
                                MediaBrowserCompat.MediaItem mediaItem = MediaItemUtils.getArtistFromCursor(data);
                                artists.addArtists(mediaItem);
                            }
                            data.close();
                            artistsCursorLoader.unregisterListener(this);

                            // Tracks were added to this singleton in the first step, so at the end
                            // of the chain it holds the full track list.
                            audioTracksProvider = AudioTracksProvider.getInstance();

                            // Goes through the overridden deliverResult, which also caches the
                            // provider for later starts.
                            deliverResult(audioTracksProvider);
                        }
                    }
            );



            final AlbumCursorLoader albumCursorLoader = new AlbumCursorLoader(getContext(), null, null, null);
            // Second step: each album row becomes an item in the shared AlbumsProvider. The artist
            // loader starts only after this, which keeps the three steps strictly in order.
            albumCursorLoader.registerListener(LoaderTags.MUSIC_ALBUMS_LOADER, new OnLoadCompleteListener<Cursor>() {
                        @Override
                        public void onLoadComplete(@NonNull Loader<Cursor> loader, @Nullable Cursor data) {
                            data.moveToPosition(-1);
                            while (data.moveToNext()) {
                                MediaBrowserCompat.MediaItem mediaItem = MediaItemUtils.getAlbumFromCursor(data);
                                albums.addAlbum(mediaItem);
                            }
                            data.close();
                            albumCursorLoader.unregisterListener(this);

                            artistsCursorLoader.startLoading();
                        }
                    }
            );


            // First step; its rows arrive sorted by track number.
            musicCursorLoader.registerListener(LoaderTags.MUSIC_LOADER,
                    new OnLoadCompleteListener<Cursor>() {
                        @Override
                        public void onLoadComplete(@NonNull Loader<Cursor> loader, @Nullable Cursor data) {
                            data.moveToPosition(-1);
                            while (data.moveToNext()) {
                                // Keeps only rows whose MIME type begins with "audio"; for example
                                // "audio/mpeg" passes, and a row of any other type is skipped.
                                String mimeType = data.getString(data.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                                if (mimeType.startsWith("audio")) {
                                    MediaBrowserCompat.MediaItem mediaItem = MediaItemUtils.getAudioFromCursor(data);
                                    AudioTracksProvider.getInstance().addAudioTrack(mediaItem);
                                    // Each kept track is added both to the track list and to the
                                    // general MediaProvider.
                                    MediaProvider.getInstance().addMediaItem(mediaItem);
                                }
                            }

                            data.close();
                            musicCursorLoader.unregisterListener(this);

                            albumCursorLoader.startLoading();
                        }
                    }
            );

            // Only the track loader is started here; the other two start from the listeners above.
            musicCursorLoader.startLoading();
        }
    }

    /**
     * Stores the result after handing it on, so the next onStartLoading takes the cached branch.
     */
    @Override
    public void deliverResult(AudioTracksProvider data) {
        super.deliverResult(data);
        audioTracksProvider = data;
    }
}
