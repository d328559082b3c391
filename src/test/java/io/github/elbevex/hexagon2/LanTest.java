/*
 * Tests drive the app's LAN screens against a real SMB server on the loopback address, and against
 * NSD callbacks that each test calls by hand. Each test starts from the device set up in the
 * before method. It opens a screen through Robolectric, then polls through the Host helpers until
 * rows, dialogs or toasts appear. The shared helpers cover three jobs: comparing a folder listing
 * as a set, finding whichever authentication dialog is showing, and filling in a login. The
 * playback tests make the shadow media player fetch its source URL. This proves the bytes pass
 * through the app's own data server. Static state left by a test is cleared by HostTest ending the
 * process afterwards.
 */
package io.github.elbevex.hexagon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.github.elbevex.hexagon2.app.ConnectToServerActivity;
import io.github.elbevex.hexagon2.app.MainActivity;
import io.github.elbevex.hexagon2.io.data.DataDeliveryService;
import io.github.elbevex.hexagon2.io.data.DataServerManager;
import io.github.elbevex.hexagon2.io.data.DrawableResource;
import io.github.elbevex.hexagon2.lan.smb.SmbServerActivity;
import io.github.elbevex.hexagon2.playback.LocalPlaybackManager;
import io.github.elbevex.iab3.InAppBillingManager;
import io.github.elbevex.servicediscovery.smb.SmbDiscoveryService;
import io.github.elbevex.servicediscovery.smb.SmbServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The LAN screens against Debian's samba on 127.0.0.1 (src/test/samba/start-samba): a guest
 * share "public" and a share "private" for the user "hexagon".
 */
public class LanTest extends HostTest {
    // the private share's password: '@', ':' and '/' must reach the server as typed
    private static final String PASSWORD = "hexagon@test:1/2";
    /**
     * On-disk folder that backs the server's shares; the folder comes from the samba.run system
     * property, with a default. The retry test creates and deletes entries under it directly, so
     * the server sees them.
     */
    private static final File SHARE = new File(System.getProperty("samba.run", "/tmp/hexagon-samba"), "share");

    /**
     * Runs before every test so that each screen starts on a device with read permission, the test
     * media store and one mounted volume.
     */
    @Before
    public void device() {
        Host.grantReadAccess();
        TestMediaStore.install();
        Host.mountStorage();
    }

    private static SmbServer localServer() throws IOException {
        return new SmbServer(InetAddress.getByName("127.0.0.1"), "local", 445);
    }

    /**
     * Builds the activity through setup (create, start, resume), then idles the main looper so
     * work posted at startup runs before the caller starts waiting on rows.
     */
    private static SmbServerActivity openServer(Intent intent) {
        SmbServerActivity screen = Robolectric.buildActivity(SmbServerActivity.class, intent).setup().get();
        Host.idle();
        return screen;
    }

    private static RecyclerView files(SmbServerActivity screen) {
        return (RecyclerView) screen.findViewById(R.id.filesList);
    }

    /**
     * The server lists a folder in its own order.
     */
    private static void waitForRows(SmbServerActivity screen, String... rows) {
        // Both sides become TreeSets, so order and duplicates are ignored: rows listed as
        // "public/", "IPC$/", "private/" match the expected "private/", "public/", "IPC$/".
        try {
            Host.waitFor(() -> new TreeSet<>(Host.rows(files(screen), R.id.fileName)).equals(new TreeSet<>(Arrays.asList(rows))));
        } catch (AssertionError e) {
            // Host.waitFor gives up after its polls with a bare message; this rethrows with the
            // rows shown at that moment, keeping the original as cause.
            throw new AssertionError("rows " + Host.rows(files(screen), R.id.fileName), e);
        }
    }

    @Test
    public void lanScreenListsTheAnnouncedServersAndOpensOne() throws IOException {
        MainActivity main = Host.startMainScreen();
        Host.openSection(main, R.id.nav_drawer_browser_lan);
        View scanning = main.findViewById(R.id.scanningView);
        // Waits until the scanning indicator is fully shown before any server is announced.
        Host.waitFor(() -> scanning.getAlpha() == 1f);

        // the host's network announces the server
        ShadowNsdManager nsd = shadowOf((NsdManager) Host.app().getSystemService(Context.NSD_SERVICE));
        // The listener exists only once the LAN section has started discovery for the SMB type, so
        // get(0) below runs after this wait.
        Host.waitFor(() -> !nsd.getDiscoveryListeners("_smb._tcp.").isEmpty());
        NsdManager.DiscoveryListener discovery = nsd.getDiscoveryListeners("_smb._tcp.").get(0);
        // The NSD callbacks are invoked directly in the order the system uses: started, then
        // found, then resolved on the resolve listener the app registered for the found service.
        discovery.onDiscoveryStarted("_smb._tcp.");
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("Shelf");
        found.setServiceType("_smb._tcp.");
        discovery.onServiceFound(found);
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName("Shelf");
        resolved.setServiceType("_smb._tcp.");
        resolved.setHost(InetAddress.getByName("127.0.0.1"));
        resolved.setPort(445);
        nsd.getResolveListeners(found).get(0).onServiceResolved(resolved);
        Host.idle();

        RecyclerView servers = (RecyclerView) main.findViewById(R.id.serverList);
        Host.waitFor(() -> Host.rows(servers, R.id.serverName).contains("Shelf"));
        // The address column shows the resolved host, not the service name.
        assertEquals(Arrays.asList("127.0.0.1"), Host.rows(servers, R.id.serverAddress));
        // The indicator hides again once a server is listed.
        Host.waitFor(() -> scanning.getAlpha() == 0f);
        Host.clickRow(servers, R.id.serverName, "Shelf");

        // Robolectric records the intent the row click started without launching it, so the test
        // builds the server screen from that intent.
        SmbServerActivity screen = openServer(shadowOf(main).getNextStartedActivity());
        waitForRows(screen, "private/", "public/", "IPC$/");
    }

    /**
     * A null host leaves host and port unset, as NSD reports a found or lost service before it is
     * resolved.
     */
    private static NsdServiceInfo service(String name, String host) throws IOException {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType("_smb._tcp.");
        if (host != null) {
            info.setHost(InetAddress.getByName(host));
            info.setPort(445);
        }
        return info;
    }

    @Test
    public void serverListFollowsTheServersFoundAndLost() throws IOException {
        MainActivity main = Host.startMainScreen();
        Host.openSection(main, R.id.nav_drawer_browser_lan);
        ShadowNsdManager nsd = shadowOf((NsdManager) Host.app().getSystemService(Context.NSD_SERVICE));
        Host.waitFor(() -> !nsd.getDiscoveryListeners("_smb._tcp.").isEmpty());
        NsdManager.DiscoveryListener discovery = nsd.getDiscoveryListeners("_smb._tcp.").get(0);
        discovery.onDiscoveryStarted("_smb._tcp.");

        // two servers at once: NSD resolves one at a time and refuses the other meanwhile
        NsdServiceInfo shelf = service("Shelf", null), attic = service("Attic", null);
        discovery.onServiceFound(shelf);
        discovery.onServiceFound(attic);
        // The second resolve is refused as already active; the app must retry it after the first
        // resolve completes.
        nsd.getResolveListeners(attic).get(0).onResolveFailed(attic, NsdManager.FAILURE_ALREADY_ACTIVE);
        nsd.getResolveListeners(shelf).get(0).onServiceResolved(service("Shelf", "127.0.0.1"));
        // A second resolve listener for Attic shows the app retried; that newer listener, index 1,
        // gets the answer.
        Host.waitFor(() -> nsd.getResolveListeners(attic).size() == 2);
        nsd.getResolveListeners(attic).get(1).onServiceResolved(service("Attic", "127.0.0.2"));
        RecyclerView servers = (RecyclerView) main.findViewById(R.id.serverList);
        // Shelf is resolved first and listed first.
        Host.waitFor(() -> Host.rows(servers, R.id.serverName).equals(Arrays.asList("Shelf", "Attic")));

        // NSD reports a lost server unresolved, without its host
        discovery.onServiceLost(service("Shelf", null));
        // The lost report carries only the name and type, so the app must match the server by name
        // to drop Shelf.
        Host.waitFor(() -> Host.rows(servers, R.id.serverName).equals(Arrays.asList("Attic")));

        // a stopped discovery service stops its discovery
        Host.stopService(new Intent(Host.app(), SmbDiscoveryService.class));
        // Stopping the discovery service must unregister its listener, leaving the shadow nothing
        // for the SMB type.
        assertNull(nsd.getDiscoveryListeners("_smb._tcp."));
    }

    @Test
    public void serverScreenBrowsesTheShareAndGoesBackUp() throws IOException {
        SmbServerActivity screen = openServer(new Intent(Host.app(), SmbServerActivity.class)
                .putExtra(SmbServerActivity.EXTRA_SMB_SERVER, localServer()));
        waitForRows(screen, "private/", "public/", "IPC$/");
        Host.clickRow(files(screen), R.id.fileName, "public/");
        waitForRows(screen, "..", "Music/", "readme.txt", "Videos/");
        Host.clickRow(files(screen), R.id.fileName, "Music/");
        waitForRows(screen, "..", "song.mp3");
        // The ".." row goes up one folder, from Music back to the share's root.
        Host.clickRow(files(screen), R.id.fileName, "..");
        waitForRows(screen, "..", "Music/", "readme.txt", "Videos/");
        // Back from a share's root returns to the server's share list instead of leaving the
        // screen.
        screen.onBackPressed();
        Host.idle();
        waitForRows(screen, "private/", "public/", "IPC$/");
    }

    /**
     * With no earlier dialog to skip, the first showing login dialog is returned.
     */
    private static AlertDialog loginDialog(android.support.v4.app.FragmentActivity activity) {
        return loginDialog(activity, null);
    }

    /**
     * The login dialog that shows, other than the one given.
     */
    private static AlertDialog loginDialog(android.support.v4.app.FragmentActivity activity, AlertDialog before) {
        // One-element array, because the lambda below cannot assign a local variable.
        final DialogFragment[] found = new DialogFragment[1];
        // The condition finds and stores the dialog in one step. Comparing against the earlier
        // dialog makes a second call wait for the new dialog raised after a wrong login, rather
        // than returning the old one.
        Host.waitFor(() -> (found[0] = findDialog(activity.getSupportFragmentManager().getFragments())) != null
                && found[0].getDialog() != before);
        return (AlertDialog) found[0].getDialog();
    }

    /**
     * Depth-first over the fragments and their child fragments, skipping null lists and entries.
     * Only a dialog fragment whose tag ends in AuthenticationDialog and whose dialog is showing
     * counts.
     */
    private static DialogFragment findDialog(java.util.List<Fragment> fragments) {
        if (fragments == null)
            return null;
        for (Fragment fragment : fragments) {
            if (fragment == null)
                continue;
            if (fragment instanceof DialogFragment && fragment.getTag() != null && fragment.getTag().endsWith("AuthenticationDialog")
                    && ((DialogFragment) fragment).getDialog() != null && ((DialogFragment) fragment).getDialog().isShowing())
                return (DialogFragment) fragment;
            DialogFragment child = findDialog(fragment.getChildFragmentManager().getFragments());
            if (child != null)
                return child;
        }
        return null;
    }

    /**
     * Unchecking anonymous makes the dialog use the typed user and password; the idle lets the
     * login attempt post its result.
     */
    private static void logIn(AlertDialog dialog, String user, String password) {
        ((android.widget.CheckBox) dialog.findViewById(R.id.anonymous)).setChecked(false);
        ((EditText) dialog.findViewById(R.id.username)).setText(user);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    public void aShareThatNeedsALoginAsksForOneUntilItIsRight() throws IOException {
        // a server given with no credentials at all
        SmbServerActivity screen = openServer(new Intent(Host.app(), SmbServerActivity.class)
                .putExtra(SmbServerActivity.EXTRA_SMB_SERVER, new SmbServer(InetAddress.getByName("127.0.0.1"), "local", 445, null, null)));
        waitForRows(screen, "private/", "public/", "IPC$/");
        Host.clickRow(files(screen), R.id.fileName, "private/");
        AlertDialog first = loginDialog(screen);
        // The wrong password must be refused with a fresh dialog, which the next line waits for.
        logIn(first, "hexagon", "wrong");
        logIn(loginDialog(screen, first), "hexagon", PASSWORD);
        // Only after the right login does the private share list its file.
        waitForRows(screen, "..", "secret.mp3");
    }

    /**
     * No idle here; each caller polls for the outcome afterwards.
     */
    private static void logInAnonymously(AlertDialog dialog) {
        ((android.widget.CheckBox) dialog.findViewById(R.id.anonymous)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void castingAShareThatRefusesItsListingSaysSo() throws IOException {
        PaidStore.install();
        MainActivity main = Host.startMainScreen();
        ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.media_route_menu_item, 0);
        // Waits until the billing manager lists the product as owned before the server screen
        // opens.
        Host.waitFor(() -> InAppBillingManager.getInstance().getOwnedProducts().contains("cvp_adfree"));
        SmbServerActivity screen = openServer(new Intent(Host.app(), SmbServerActivity.class)
                .putExtra(SmbServerActivity.EXTRA_SMB_SERVER, localServer()));
        waitForRows(screen, "private/", "public/", "IPC$/");
        // A long press on the private share opens a dialog of actions, and the first entry is
        // tapped. The test name says this casts the share; its listing is refused for this
        // anonymous server, and the toast must show the unknown issue text.
        files(screen).getChildAt(Host.rows(files(screen), R.id.fileName).indexOf("private/")).performLongClick();
        Host.idle();
        android.widget.ListView choices = ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Host.waitFor(() -> screen.getString(R.string.unknown_issue).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void retryListsTheFolderAgain() throws IOException {
        // Deleted first, so the start path is missing when the screen opens and the listing fails
        // with a dialog.
        File later = new File(SHARE, "public/Later");
        later.delete();
        SmbServerActivity screen = openServer(new Intent(Host.app(), SmbServerActivity.class)
                .putExtra(SmbServerActivity.EXTRA_SMB_SERVER,
                        new SmbServer(InetAddress.getByName("127.0.0.1"), "local", 445,
                                jcifs.smb.NtlmPasswordAuthentication.ANONYMOUS, "smb://127.0.0.1/public/Later/")));
        Host.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The folder appears only after the failure dialog shows. Setting it readable and
        // executable for everyone, not just the owner, lets the server read it.
        assertTrue(later.mkdir());
        new File(later, "new.mp3").createNewFile();
        later.setReadable(true, false);
        later.setExecutable(true, false);
        new File(later, "new.mp3").setReadable(true, false);
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button retries, and the same start path now lists the new file.
        waitForRows(screen, "new.mp3");
        // Removes what the test made, so the next run starts without the folder.
        new File(later, "new.mp3").delete();
        later.delete();
    }

    /**
     * The host's player fetches what it is given to play; the answer it got lands in served[0], its
     * address in served[1].
     */
    private static void playerFetchesItsSource(final String[] served) {
        // the host's player fetches what it is given to play
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Robolectric's DataSource keeps the source string in its dataSource field, which is
            // read here by reflection.
            String url = ReflectionHelpers.getField(source, "dataSource");
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                // Copies in 256-byte reads until read returns -1 at end of stream (or 0).
                for (int n; (n = in.read(buffer)) > 0; )
                    bytes.write(buffer, 0, n);
                served[0] = bytes.toString("UTF-8");
                served[1] = url;
            } catch (IOException e) {
                // A source that cannot be fetched gets no media info, so the shadow player cannot
                // prepare it.
                return null;
            }
            // A fetched source plays as 60 seconds long with no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    @Test
    public void anSmbFilePlaysThroughTheAppsOwnServer() throws IOException {
        final String[] served = new String[2];
        playerFetchesItsSource(served);
        // Waits for the playback service to connect before browsing, so the tapped file has a
        // controller to play on.
        Host.waitFor(() -> LocalPlaybackManager.getInstance().getMediaController() != null);
        SmbServerActivity screen = openServer(new Intent(Host.app(), SmbServerActivity.class)
                .putExtra(SmbServerActivity.EXTRA_SMB_SERVER, localServer()));
        waitForRows(screen, "private/", "public/", "IPC$/");
        Host.clickRow(files(screen), R.id.fileName, "public/");
        waitForRows(screen, "..", "Music/", "readme.txt", "Videos/");
        Host.clickRow(files(screen), R.id.fileName, "Music/");
        waitForRows(screen, "..", "song.mp3");
        Host.clickRow(files(screen), R.id.fileName, "song.mp3");
        Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPlaying());
        // The player read the file's bytes from a URL, proving the app serves the SMB file itself.
        assertEquals("song bytes for the test host\n", served[0]);
        // it plays under its own name, with its server below
        TextView title = (TextView) screen.findViewById(R.id.media_controller_title);
        Host.waitFor(() -> "song.mp3".equals(title.getText().toString()));
        assertEquals("127.0.0.1", ((TextView) screen.findViewById(R.id.media_controller_subtitle)).getText().toString());

        // the server stops with the service that runs it
        Host.stopService(new Intent(Host.app(), DataDeliveryService.class));
        try {
            new URL(served[1]).openStream().close();
            fail("the app's server still answers");
        } catch (IOException expected) {
            // refused
        }
    }

    /**
     * Native graphics mode gives real bitmaps, so the drawable can be encoded into an image the
     * decoder accepts.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAppsServerServesADrawableAsAnImageFile() throws IOException {
        final String[] address = new String[1];
        // The callback receives the URL the data server assigns to the added entry; the wait below
        // polls for it.
        DataServerManager.getInstance(Host.app()).addData("cover",
                new DrawableResource(R.drawable.default_album_artwork, "image/png"), url -> address[0] = url);
        Host.waitFor(() -> address[0] != null);
        try (InputStream in = new URL(address[0]).openStream()) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void aFileThatNeedsALoginWhilePlayingAsksUntilItIsRight() {
        final String[] served = new String[2];
        playerFetchesItsSource(served);
        MainActivity main = Host.startMainScreen();
        // The link names a file in the private share, so playing it raises the login dialog on the
        // main screen.
        Host.openLink(main, "smb://127.0.0.1/private/secret.mp3");
        AlertDialog first = loginDialog(main);
        logIn(first, "hexagon", "wrong");
        logIn(loginDialog(main, first), "hexagon", PASSWORD);
        Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPlaying());
        assertEquals("private song bytes\n", served[0]);
    }

    @Test
    public void connectToServerSavesTheServerAndOpensIt() {
        MainActivity main = Host.startMainScreen();
        Host.openSection(main, R.id.nav_drawer_connect_to_server);
        ConnectToServerActivity connect = Robolectric.buildActivity(ConnectToServerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.idle();

        ((EditText) connect.findViewById(R.id.serverAddress)).setText("smb://no-such-host.invalid/share");
        connect.findViewById(R.id.connect).performClick();
        logInAnonymously(loginDialog(connect));
        Host.waitFor(() -> connect.getString(R.string.invalid_address).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) connect.findViewById(R.id.serverAddress)).setText("smb://127.0.0.1/public");
        connect.findViewById(R.id.connect).performClick();
        logInAnonymously(loginDialog(connect));
        final Intent[] opened = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the poll stores it as soon as
        // it is non-null.
        Host.waitFor(() -> (opened[0] = shadowOf(connect).getNextStartedActivity()) != null);
        SmbServerActivity screen = openServer(opened[0]);
        waitForRows(screen, "Music/", "readme.txt", "Videos/");

        // the recent servers list shows the saved server and reopens it
        ConnectToServerActivity again = Robolectric.buildActivity(ConnectToServerActivity.class).setup().get();
        RecyclerView recent = (RecyclerView) again.findViewById(R.id.serverList);
        Host.waitFor(() -> Host.rows(recent, R.id.serverName).equals(Arrays.asList("127.0.0.1")));
        Host.clickRow(recent, R.id.serverName, "127.0.0.1");
        logInAnonymously(loginDialog(again));
        Host.waitFor(() -> (opened[0] = shadowOf(again).getNextStartedActivity()) != null);
        assertEquals(SmbServerActivity.class.getName(), opened[0].getComponent().getClassName());

        // the screen is left while the host is looked up: nothing opens
        java.util.List<Runnable> lookups = new java.util.ArrayList<>();
        // From here on, AsyncTask work is collected instead of run, so the host lookup stays
        // pending until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        ActivityController<ConnectToServerActivity> left = Robolectric.buildActivity(ConnectToServerActivity.class).setup();
        ((EditText) left.get().findViewById(R.id.serverAddress)).setText("smb://127.0.0.1/public");
        left.get().findViewById(R.id.connect).performClick();
        logInAnonymously(loginDialog(left.get()));
        Host.waitFor(() -> lookups.size() == 1);
        // The screen is destroyed first; the held lookup then finishes and must not start the
        // server screen.
        left.pause().stop().destroy();
        lookups.get(0).run();
        Host.idle();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void cancellingTheLoginDialogGoesBack() throws IOException {
        SmbServerActivity screen = openServer(new Intent(Host.app(), SmbServerActivity.class)
                .putExtra(SmbServerActivity.EXTRA_SMB_SERVER, localServer()));
        waitForRows(screen, "private/", "public/", "IPC$/");
        Host.clickRow(files(screen), R.id.fileName, "private/");
        // The negative button cancels the login and leaves the server's share list showing.
        loginDialog(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        waitForRows(screen, "private/", "public/", "IPC$/");
    }
}
