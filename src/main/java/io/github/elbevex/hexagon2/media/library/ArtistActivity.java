/*
 * Shows one artist, received as a MediaItem intent extra, with a cover sized to half the screen
 * height, the title and its first letter, up to five of the artist's tracks and a grid of the
 * artist's albums. Tracks and albums are both looked up with an artist ID made by Base64-encoding
 * the artist title. The floating button queues every track from the first, a single tapped row
 * plays just that track, and the "more" button opens PlaylistActivity with a Playlist of the
 * artist and all its tracks. onCreate must set the binding and read the artist before the display
 * methods run.
 */
package io.github.elbevex.hexagon2.media.library;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import io.github.elbevex.hexagon2.PlaylistActivity;
import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ActivityArtistBinding;
import io.github.elbevex.hexagon2.media.MediaPlaybackHelper;
import io.github.elbevex.hexagon2.media.library.providers.AlbumsProvider;
import io.github.elbevex.hexagon2.media.library.providers.AudioTracksProvider;
import io.github.elbevex.hexagon2.media.library.ui.widget.MediaItemViewHolder;
import io.github.elbevex.hexagon2.media.library.ui.widget.OnMediaItemSelectedListener;
import io.github.elbevex.hexagon2.playback.MediaControllerActivity;

import java.util.ArrayList;
import java.util.List;

public class ArtistActivity extends MediaControllerActivity {
    /**
     * Key under which the caller passes the artist MediaItem; it must be present, since
     * displayArtistInfo dereferences it without a check.
     */
    public static final String EXTRA_ARTIST = "cf.charly1811.android.charlyvideoplayer.EXTRA_ARTIST";

    /**
     * Every track of the artist, assigned in displaySongsFromLibrary and read later by the
     * floating button and "more" button listeners.
     */
    List<MediaBrowserCompat.MediaItem> songs;
    List<MediaBrowserCompat.MediaItem> albums;
    private MediaBrowserCompat.MediaItem artist;
    private ActivityArtistBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21 (Lollipop), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        // Every later step reads views through this binding, so it has to be set first.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_artist);
        setupToolbar();
        // Read before displayArtistInfo, which uses the artist's title and ID.
        artist = getIntent().getParcelableExtra(EXTRA_ARTIST);
        // We set the height to half of screen height
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup.LayoutParams layoutParams = binding.audioInfoCover.getLayoutParams();
        // For a display 1920 px tall the cover becomes 960 px high.
        layoutParams.height = displayMetrics.heightPixels / 2;
        binding.audioInfoCover.setLayoutParams(layoutParams);
        binding.audioInfoCover.invalidate();
        // Fills songs and albums; setupViews only attaches listeners, which read songs when
        // clicked.
        displayArtistInfo();
        setupViews();
    }

    private void setupViews() {
        binding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array is sized to the list, so toArray fills it and returns it; playback is
                // queued from index 0.
                MediaBrowserCompat.MediaItem[] mediaItems = new MediaBrowserCompat.MediaItem[songs.size()];
                MediaPlaybackHelper.loadQueue(songs.toArray(mediaItems), 0, false);
            }
        });
        binding.content.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the full songs list, not the five-item sample shown on screen.
                Playlist playlist = new Playlist(artist, songs);
                Intent intent = new Intent(ArtistActivity.this, PlaylistActivity.class);
                intent.putExtra(PlaylistActivity.EXTRA_PLAYLIST, playlist);
                startActivity(intent);
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = binding.toolbar;
        setSupportActionBar(toolbar);
        binding.toolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void displayArtistInfo() {
        binding.content.mediaItemTitle.setText(artist.getDescription().getTitle());
        // Uses the first character of the title as the icon letter, so the title must be
        // non-empty.
        binding.mediaItemIcon.setText(String.valueOf(artist.getDescription().getTitle().charAt(0)));
        displaySongsFromLibrary();
        displayAlbums();
    }

    private void displaySongsFromLibrary() {
        final int sampleSongListSize = 5;
        // Derived the same way as in displayAlbums; Base64.DEFAULT output ends with a newline,
        // which stays part of the ID passed to the provider.
        String artistID = Base64.encodeToString(artist.getDescription().getTitle().toString().getBytes(), Base64.DEFAULT);
        songs = AudioTracksProvider.getInstance().findTracksByArtistID(artistID);
        List<MediaBrowserCompat.MediaItem> sampleSongList = new ArrayList<>();
        // Loops to the smaller of the list size and five: with 8 tracks it takes 5, with 3 it
        // takes all 3.
        for (int i = 0; i < (songs.size() < sampleSongListSize ? songs.size() : sampleSongListSize); ++i) {
            sampleSongList.add(songs.get(i));
        }
        // With 8 tracks this is 3 and the button shows that count; with 3 tracks it is 0 and the
        // button is hidden.
        int remainingSongs = songs.size() - sampleSongList.size();
        binding.content.moreButton.setVisibility(remainingSongs > 0 ? View.VISIBLE : View.GONE);
        binding.content.moreButton.setText(getString(R.string.more, remainingSongs));
        ArtistSongsAdapter artistSongsAdapter = new ArtistSongsAdapter(sampleSongList);
        artistSongsAdapter.setOnMediaItemSelectedListener(new OnMediaItemSelectedListener() {
            @Override
            public void onMediaItemSelected(MediaBrowserCompat.MediaItem item) {
                MediaPlaybackHelper.loadAudio(ArtistActivity.this, item);
            }

            // View holder state changes need no handling on this screen.
            @Override
            public void onStateChanged(MediaItemViewHolder holder) {
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.content.myLibrary.setLayoutManager(linearLayoutManager);
        binding.content.myLibrary.setAdapter(artistSongsAdapter);
    }

    private void displayAlbums() {
        String artistID = Base64.encodeToString(artist.getDescription().getTitle().toString().getBytes(), Base64.DEFAULT);
        albums = AlbumsProvider.getInstance().getAlbums(artistID);
        ArtistAlbumsAdapter artistAlbumsAdapter = new ArtistAlbumsAdapter(albums);
        // The resource value becomes the span count, which for a vertical grid sets how many
        // albums sit side by side in each row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                this,
                getResources().getInteger(R.integer.music_library_albums_num_rows),
                GridLayoutManager.VERTICAL, false);
        binding.content.albums.setLayoutManager(gridLayoutManager);
        binding.content.albums.setAdapter(artistAlbumsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Adds the cast route button to the menu item inflated just above, so the inflate must
        // come first.
        getVideoCastManager().addMediaRouterButton(menu, R.id.media_route_menu_item);
        return true;
    }
}
