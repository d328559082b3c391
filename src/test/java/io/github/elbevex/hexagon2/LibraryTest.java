/*
 * Drives the main screen's video library and music catalogue against a media store filled by each
 * test, then checks what the lists show and what playback does when rows, menus and buttons are
 * used. Each test grants read access, installs the test media store and mounts storage before any
 * rows are added, and only then opens a drawer section through open(). The music tests share three
 * tracks from addAlbums(), reach a catalogue tab through page(), and judge playback through
 * LocalPlaybackManager's controller and the rows that show the playing mark.
 */
package io.github.elbevex.hexagon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.github.elbevex.hexagon2.app.MainActivity;
import io.github.elbevex.hexagon2.media.library.ArtistActivity;
import io.github.elbevex.hexagon2.media.library.ui.widget.AlbumsCatalogueFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.AllTrackListFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.ArtistsCatalogFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.MusicCatalogueFragment;
import io.github.elbevex.hexagon2.playback.LocalPlaybackManager;
import io.github.elbevex.hexagon2.playback.VideoPlayerActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The video library and the music catalogue, over a media store with the test's own rows.
 */
public class LibraryTest extends HostTest {
    private MainActivity main;

    /**
     * Runs before every test, so rows added inside a test land in a freshly installed store that
     * the screen queries when it opens.
     */
    @Before
    public void device() {
        Host.grantReadAccess();
        TestMediaStore.install();
        Host.mountStorage();
    }

    /**
     * Starts a new main screen each call and keeps it in main, which shown() and the
     * started-activity checks read afterwards.
     */
    private void open(int drawerItem) {
        main = Host.startMainScreen();
        Host.openSection(main, drawerItem);
    }

    private RecyclerView list(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.mediaItemsListView);
    }

    /**
     * Returns whatever fragment the drawer put in the container, so its type depends on the last
     * section opened.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void videoLibraryListsTheVideosAndPlaysATappedOne() {
        // Durations are in milliseconds: 125000 is 125 s, shown as 2:05, and 3661000 is 3661 s,
        // shown as 1:01:01.
        TestMediaStore.addVideo("Holiday", "/sdcard/Movies/holiday.mp4", 125000);
        TestMediaStore.addVideo("Birthday", "/sdcard/Clips/birthday.mp4", 3661000);
        open(R.id.nav_drawer_video_library);
        RecyclerView videos = list(shown());
        // The checks below run only once both rows are present, so they never read a half-filled
        // list.
        Host.waitFor(() -> Host.rows(videos, R.id.mediaItemTitle).size() == 2);
        // Expected in title order, so Birthday, added second, comes first, and the other two
        // columns follow the same row order.
        assertEquals(Arrays.asList("Birthday", "Holiday"), Host.rows(videos, R.id.mediaItemTitle));
        assertEquals(Arrays.asList("1:01:01", "2:05"), Host.rows(videos, R.id.mediaItemSubTitle));
        // The location column expects the name of the folder holding each file, Clips from
        // /sdcard/Clips/birthday.mp4.
        assertEquals(Arrays.asList("Clips", "Movies"), Host.rows(videos, R.id.mediaItemLocation));

        Host.clickRow(videos, R.id.mediaItemTitle, "Holiday");
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("/sdcard/Movies/holiday.mp4", player.getData().getPath());
    }

    @Test
    public void videoLibraryShowsAGridWhenTheSettingSaysSo() {
        // Written with commit() before the screen opens, so the fragment finds display mode "1"
        // when it builds its list.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putString(Host.app().getString(R.string.preference_display_mode), "1").commit();
        TestMediaStore.addVideo("Holiday", "/sdcard/Movies/holiday.mp4", 125000);
        open(R.id.nav_drawer_video_library);
        RecyclerView videos = list(shown());
        Host.waitFor(() -> Host.rows(videos, R.id.mediaItemTitle).size() == 1);
        assertTrue(videos.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(videos.getChildAt(0) instanceof android.support.v7.widget.CardView);
    }

    @Test
    public void emptyLibraryShowsItsEmptyText() {
        open(R.id.nav_drawer_video_library);
        View empty = shown().getView().findViewById(R.id.emptyView);
        // With no videos added, the list stays empty and the empty view is what becomes visible.
        Host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.media_browser_music_playlists_no_videos),
                ((TextView) shown().getView().findViewById(R.id.emptyViewText)).getText().toString());
    }

    /**
     * Tab indexes used by the tests are 0 for artists, 1 for albums and 2 for all tracks.
     */
    private Fragment page(MusicCatalogueFragment catalogue, Class<? extends Fragment> type, int index) {
        ViewPager pager = (ViewPager) catalogue.getView().findViewById(R.id.viewPager);
        // setCurrentItem is only meaningful once the pager has an adapter, so the helper waits for
        // one first.
        Host.waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(index);
        // A one-slot array lets the lambda below store the found page, since it cannot assign a
        // local variable.
        final Fragment[] page = new Fragment[1];
        Host.waitFor(() -> {
            for (Fragment fragment : catalogue.getChildFragmentManager().getFragments())
                if (type.isInstance(fragment) && fragment.getView() != null)
                    page[0] = fragment;
            return page[0] != null;
        });
        return page[0];
    }

    private void addAlbums() {
        // Each entry is title, artist, album and track number, giving album First with One and Two
        // by Alice and album Second with Three by Bob.
        for (String[] track : new String[][]{{"One", "Alice", "First", "1"}, {"Two", "Alice", "First", "2"},
                {"Three", "Bob", "Second", "1"}}) {
            String path = "/sdcard/Music/" + track[0] + ".mp3";
            TestMediaStore.addTrack(track[0], track[1], track[2], Integer.parseInt(track[3]), path, 60000);
            // Each file is also registered as playable for 60000 ms so playback of these paths can
            // start in the test.
            Host.playable(new File(path), 60000);
        }
    }

    private Intent openFromCatalogue(Class<? extends Fragment> tab, int index, String row) {
        addAlbums();
        open(R.id.nav_drawer_music_library);
        Fragment page = page((MusicCatalogueFragment) shown(), tab, index);
        RecyclerView rows = list(page);
        Host.waitFor(() -> Host.rows(rows, R.id.mediaItemTitle).contains(row));
        Host.clickRow(rows, R.id.mediaItemTitle, row);
        // Returns the intent of the screen the tapped row started, or null when the tap started
        // none.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The music library's all tracks tab, once its three tracks show.
     */
    private AllTrackListFragment allTracksTab() {
        addAlbums();
        open(R.id.nav_drawer_music_library);
        AllTrackListFragment all = (AllTrackListFragment) page((MusicCatalogueFragment) shown(), AllTrackListFragment.class, 2);
        // tracks() reads child fragment 0, so this waits until exactly one child fragment exists
        // before counting rows.
        Host.waitFor(() -> all.getChildFragmentManager().getFragments().size() == 1);
        Host.waitFor(() -> Host.rows(tracks(all), R.id.mediaItemTitle).size() == 3);
        return all;
    }

    private RecyclerView tracks(AllTrackListFragment all) {
        return list(all.getChildFragmentManager().getFragments().get(0));
    }

    @Test
    public void allTracksPlaysTheListFromTheTappedTrack() {
        // Title order in this tab is One, Three, Two, so the queue below holds all three tracks in
        // that order.
        RecyclerView tracks = tracks(allTracksTab());

        Host.clickRow(tracks, R.id.mediaItemTitle, "Three");
        // Tapping Three queues the whole list and starts from the tapped row, not from the top.
        Host.waitFor(() -> "Three".equals(Host.playing()) && LocalPlaybackManager.getInstance().isMediaPlaying());
        assertEquals(3, LocalPlaybackManager.getInstance().getMediaController().getQueue().size());
        Host.waitFor(() -> marked(tracks).equals(Arrays.asList("Three")));

        // the mark follows Next to the next row
        LocalPlaybackManager.getInstance().getMediaController().getTransportControls().skipToNext();
        // Three is second in One, Three, Two, so Next moves playback and the mark to Two.
        Host.waitFor(() -> "Two".equals(Host.playing()) && marked(tracks).equals(Arrays.asList("Two")));
    }

    /**
     * The titles of the rows that show the playing mark.
     */
    private static java.util.List<String> marked(RecyclerView list) {
        // Relies on the title list having one entry per visible child in child order, and on it
        // being mutable since entries are removed.
        java.util.List<String> titles = Host.rows(list, R.id.mediaItemTitle);
        // Runs from the last child down so each remove(i) leaves the indexes of children not yet
        // checked unchanged.
        for (int i = list.getChildCount() - 1; i >= 0; i--)
            if (list.getChildAt(i).findViewById(R.id.playing).getVisibility() != View.VISIBLE)
                titles.remove(i);
        return titles;
    }

    @Test
    public void trackMenuAddsToTheQueueAndShuffleAllPlaysEverything() {
        AllTrackListFragment all = allTracksTab();
        // With nothing playing, the first track added to the queue starts playing and becomes the
        // whole queue.
        addToQueue(tracks(all), "Two");
        Host.waitFor(() -> "Two".equals(Host.playing()));
        assertEquals(Arrays.asList("Two"), Host.queueTitles());
        addToQueue(tracks(all), "Three");
        Host.waitFor(() -> Host.queueTitles().equals(Arrays.asList("Two", "Three")));
        // one "added" toast for each track added
        Host.idle();
        assertEquals(2, ShadowToast.shownToastCount());

        // Shuffle all replaces the two-track queue with all three tracks and plays.
        all.getView().findViewById(R.id.shuffle_all_view).performClick();
        Host.waitFor(() -> Host.queueTitles().size() == 3 && LocalPlaybackManager.getInstance().isMediaPlaying());
    }

    private void addToQueue(RecyclerView tracks, String title) {
        // The title must be a visible row; indexOf returns -1 otherwise and getChildAt finds no
        // row to click.
        tracks.getChildAt(Host.rows(tracks, R.id.mediaItemTitle).indexOf(title)).findViewById(R.id.popupMenu).performClick();
        Host.tapPopupItem(main.getString(R.string.add_to_queue));
    }

    @Test
    public void albumMenuShufflesTheAlbum() {
        addAlbums();
        open(R.id.nav_drawer_music_library);
        RecyclerView albums = list(page((MusicCatalogueFragment) shown(), AlbumsCatalogueFragment.class, 1));
        Host.waitFor(() -> Host.rows(albums, R.id.mediaItemTitle).contains("First"));
        albums.getChildAt(Host.rows(albums, R.id.mediaItemTitle).indexOf("First")).findViewById(R.id.popupMenu).performClick();
        Host.tapPopupItem(main.getString(R.string.shuffle));
        Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPlaying());
        // Compared as sets because shuffling leaves the order open; only album First's two tracks
        // may be queued.
        assertEquals(new java.util.HashSet<>(Arrays.asList("One", "Two")), new java.util.HashSet<>(Host.queueTitles()));
    }

    @Test
    public void artistsTabOpensTheArtistScreen() {
        Intent artist = openFromCatalogue(ArtistsCatalogFragment.class, 0, "Alice");
        assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());

        ArtistActivity screen = Robolectric.buildActivity(ArtistActivity.class, artist).setup().get();
        Host.idle();
        // The icon holds the artist name's first letter, A for Alice.
        assertEquals("A", ((TextView) screen.findViewById(R.id.mediaItemIcon)).getText().toString());
        assertEquals("Alice", ((TextView) screen.findViewById(R.id.mediaItemTitle)).getText().toString());
        RecyclerView songs = (RecyclerView) screen.findViewById(R.id.myLibrary);
        assertEquals(Arrays.asList("One", "Two"), Host.rows(songs, R.id.mediaItemTitle));
        RecyclerView albums = (RecyclerView) screen.findViewById(R.id.albums);
        assertEquals(Arrays.asList("First"), Host.rows(albums, R.id.mediaItemTitle));

        screen.findViewById(R.id.fab).performClick();
        Host.waitFor(() -> "One".equals(Host.playing()));
        // The play button queues only Alice's two tracks and starts with One, the first of them.
        assertEquals(2, LocalPlaybackManager.getInstance().getMediaController().getQueue().size());
    }

    @Test
    public void anAlbumWithNoTracksHasNothingToPlay() {
        // Added before openFromCatalogue calls addAlbums, so the albums tab lists Empty alongside
        // the other two albums.
        TestMediaStore.addAlbum("Empty", "Nobody");
        PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class,
                openFromCatalogue(AlbumsCatalogueFragment.class, 1, "Empty")).setup().get();
        Host.idle();
        screen.findViewById(R.id.fab).performClick();
        Host.idle();
        // With no tracks to queue, the play button leaves nothing playing.
        assertEquals(null, Host.playing());
    }

    @Test
    public void albumScreenPlaysTheAlbumFromTheTappedTrack() {
        Intent album = openFromCatalogue(AlbumsCatalogueFragment.class, 1, "First");
        assertEquals(PlaylistActivity.class.getName(), album.getComponent().getClassName());

        PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class, album).setup().get();
        Host.idle();
        RecyclerView tracks = (RecyclerView) screen.findViewById(R.id.tracksListView);
        Host.waitFor(() -> Host.rows(tracks, R.id.mediaItemTitle).size() == 2);
        assertEquals(Arrays.asList("One", "Two"), Host.rows(tracks, R.id.mediaItemTitle));

        Host.clickRow(tracks, R.id.mediaItemTitle, "Two");
        Host.waitFor(() -> "Two".equals(Host.playing()) && LocalPlaybackManager.getInstance().isMediaPlaying());
        // Tapping Two queues the whole album in track order and starts from Two.
        assertEquals(Arrays.asList("One", "Two"), Host.queueTitles());
        Host.waitFor(() -> marked(tracks).equals(Arrays.asList("Two")));
        Host.clickRow(tracks, R.id.mediaItemTitle, "One");
        Host.waitFor(() -> marked(tracks).equals(Arrays.asList("One")));

        // the album opened again marks the playing row as it shows it
        PlaylistActivity again = Robolectric.buildActivity(PlaylistActivity.class, album).setup().get();
        RecyclerView shown = (RecyclerView) again.findViewById(R.id.tracksListView);
        // The new screen is built while One still plays, so the mark must appear as rows show,
        // without another tap.
        Host.waitFor(() -> marked(shown).equals(Arrays.asList("One")));
    }
}
