/*
 * Drives the main screen through its drawer, the open-link dialog, the read-access panel and the
 * Play Services check. Before each test the media store is installed and storage mounted with a
 * music folder holding an empty song.mp3; most tests then grant read access themselves before
 * starting the screen, and the refused-access test deliberately does not. Drawer items are chosen
 * through select(), which acts on the navigation menu as a tap would and checks the item's checked
 * state. Results are read from the fragment in the container, the next started activity, the
 * latest dialog or toast, and LocalPlaybackManager's controller.
 */
package io.github.elbevex.hexagon2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import io.github.elbevex.hexagon2.app.ConnectToServerActivity;
import io.github.elbevex.hexagon2.app.MainActivity;
import io.github.elbevex.hexagon2.files.ui.LocalFilesListFragment;
import io.github.elbevex.hexagon2.lan.LocalAreaNetworkFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.MusicCatalogueFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.VideoListFragment;
import io.github.elbevex.hexagon2.playback.LocalPlaybackManager;
import io.github.elbevex.hexagon2.settings.SettingsActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen: its drawer, the open-link dialog and the read-access panel.
 */
public class MainScreenTest extends HostTest {
    private File root;
    private MainActivity main;

    @Before
    public void device() throws IOException {
        TestMediaStore.install();
        // Kept in root so tests can build paths under the mounted storage.
        root = Host.mountStorage();
        new File(root, "music").mkdirs();
        new File(root, "music/song.mp3").createNewFile();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private void select(int itemId) {
        NavigationView drawer = (NavigationView) main.findViewById(R.id.navigationView);
        // Goes through the menu's own action so the activity handles the item as it would a tap.
        drawer.getMenu().performIdentifierAction(itemId, 0);
        Host.idle();
        // Skipped when the container is empty and for the files item; otherwise a checkable item
        // must end up checked.
        if (shown() != null && itemId != R.id.nav_drawer_files)
            assertTrue(drawer.getMenu().findItem(itemId).isChecked() || !drawer.getMenu().findItem(itemId).isCheckable());
    }

    private RecyclerView files() {
        return (RecyclerView) main.findViewById(R.id.filesList);
    }

    @Test
    public void drawerOpensEachSection() {
        Host.grantReadAccess();
        main = Host.startMainScreen();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.navigationView);
        // The files section is what the screen shows first, before any drawer item is chosen.
        assertTrue(shown() instanceof LocalFilesListFragment);
        assertTrue(drawer.getMenu().findItem(R.id.nav_drawer_files).isChecked());

        select(R.id.nav_drawer_video_library);
        assertTrue(shown() instanceof VideoListFragment);
        assertTrue(drawer.getMenu().findItem(R.id.nav_drawer_video_library).isChecked());
        select(R.id.nav_drawer_music_library);
        assertTrue(shown() instanceof MusicCatalogueFragment);
        assertTrue(drawer.getMenu().findItem(R.id.nav_drawer_music_library).isChecked());
        select(R.id.nav_drawer_browser_lan);
        assertTrue(shown() instanceof LocalAreaNetworkFragment);
        select(R.id.nav_drawer_files);
        assertTrue(shown() instanceof LocalFilesListFragment);
        assertTrue(drawer.getMenu().findItem(R.id.nav_drawer_files).isChecked());
    }

    @Test
    public void itemsThatOpenAnotherScreenKeepTheOpenFolder() {
        Host.grantReadAccess();
        main = Host.startMainScreen();
        // Enters Internal storage and then the music folder, so the list shows that folder before
        // the drawer is used.
        Host.clickRow(files(), R.id.fileName, "Internal storage");
        Host.clickRow(files(), R.id.fileName, "music");

        select(R.id.nav_drawer_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        select(R.id.nav_drawer_connect_to_server);
        assertEquals(ConnectToServerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        select(R.id.nav_drawer_help);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, help.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, help.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // After three items that start other screens, the list still shows the music folder: the
        // parent entry and song.mp3.
        assertEquals(Arrays.asList("..", "song.mp3"), Host.rows(files(), R.id.fileName));
        // Back from the music folder returns to its parent, whose list includes music.
        main.onBackPressed();
        Host.idle();
        assertTrue(Host.rows(files(), R.id.fileName).contains("music"));
    }

    @Test
    public void queueItemWithNoQueueSaysSo() {
        Host.grantReadAccess();
        main = Host.startMainScreen();
        select(R.id.queue_menu_item);
        // With no queue, choosing the queue item shows this toast instead of opening anything.
        assertEquals(main.getString(R.string.no_queue_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openLinkPlaysTheTrimmedLinkByItsType() {
        Host.grantReadAccess();
        File song = new File(root, "music/song.mp3");
        Host.playable(song, 60000);
        main = Host.startMainScreen();
        // Spaces around the path are added on purpose; playback starting shows the link was
        // trimmed before its type was judged from the .mp3 name.
        Host.openLink(main, "  " + song.getPath() + "  ");
        Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPlaying());
    }

    @Test
    public void openLinkPlaysAServersRootByTheTypeItSends() throws IOException {
        Host.grantReadAccess();
        // Port 0 lets the system pick a free port, read back through getAddress() below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            // A length of -1 sends no body, so only the Content-Type header tells the app the link
            // is audio.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String link = "http://127.0.0.1:" + server.getAddress().getPort();
            // Registers a 60000 ms duration for this exact link so the shadow media player can
            // prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(60000, 0));
            main = Host.startMainScreen();
            Host.openLink(main, link);
            Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPlaying());
        } finally {
            // Stopped in finally so a failed wait does not leave the server running into other
            // tests.
            server.stop(0);
        }
    }

    @Test
    public void openLinkToAContentUriOfNoProviderEndsInAnError() {
        Host.grantReadAccess();
        main = Host.startMainScreen();
        Host.openLink(main, "content://no.such.provider/media/1");
        android.widget.ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the choice at position 1 from the dialog the content link brings up.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        // Waits for the controller to report STATE_ERROR, checking for a null state first since
        // none may exist yet.
        Host.waitFor(() -> LocalPlaybackManager.getInstance().getMediaController().getPlaybackState() != null
                && LocalPlaybackManager.getInstance().getMediaController().getPlaybackState().getState()
                == android.support.v4.media.session.PlaybackStateCompat.STATE_ERROR);
    }

    @Test
    public void openLinkAsksHowToPlayALinkOfUnknownType() {
        Host.grantReadAccess();
        main = Host.startMainScreen();
        // notes.xyz is never created; its unknown extension is what brings up the play-as dialog.
        Host.openLink(main, new File(root, "music/notes.xyz").getPath());
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(main.getString(R.string.play_as), title.getText().toString());
    }

    @Test
    public void refusedReadAccessShowsThePanelUntilGranted() {
        main = Host.startMainScreen();
        View panel = main.findViewById(R.id.permissionDeniedView);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Kept to show that the button below issues a fresh request rather than leaving only the
        // one made at start.
        Object askedAtStart = shadowOf(main).getLastRequestedPermission();
        panel.findViewById(R.id.requestPermissionButton).performClick();
        assertNotSame(askedAtStart, shadowOf(main).getLastRequestedPermission());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        Host.grantReadAccess();
        // Called directly with a granted result, after grantReadAccess, as the system would report
        // it.
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idle();
        assertEquals(View.GONE, panel.getVisibility());
        // With access granted, the panel hides and the files list shows its single storage root.
        assertEquals(Arrays.asList("Internal storage"), Host.rows(files(), R.id.fileName));
    }

    @Test
    public void aHostWithoutPlayServicesGetsTheirErrorDialog() {
        // A static flag on the shadow, so it is reset in finally to keep it from reaching later
        // tests.
        ShadowHostGoogleApiAvailability.installed = false;
        try {
            Host.grantReadAccess();
            main = Host.startMainScreen();
            // the library's own check finds none, and its own dialog says so
            android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Only checks that the dialog carries some message, not its wording.
            assertTrue(shadowOf(dialog).getMessage().length() > 0);
        } finally {
            ShadowHostGoogleApiAvailability.installed = true;
        }
    }
}
