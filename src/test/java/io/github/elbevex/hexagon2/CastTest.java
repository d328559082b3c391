/*
 * Exercises casting from the app's screens: connecting, casting files and folders, the cast queue
 * screen, the controller screen and the cast notification. Each test gets read access, a media
 * store and a mounted storage root from the before method. Assertions read the device through
 * VideoCastManager: remoteTitles gives the queue in order and remoteCurrent the loaded item.
 * Helpers drive the UI by tapping the toolbar cast button, clicking or long-pressing file rows,
 * and choosing entries in the latest AlertDialog. Waits poll these readings, since the device's
 * answers arrive after the taps.
 */
package io.github.elbevex.hexagon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.libraries.cast.companionlibrary.cast.MediaQueue;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import io.github.elbevex.hexagon2.app.MainActivity;
import io.github.elbevex.hexagon2.cast.CastManagerWatcherService;
import io.github.elbevex.hexagon2.cast.CastQueueActivity;
import io.github.elbevex.hexagon2.cast.VideoCastControllerActivity;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;
import io.github.elbevex.hexagon2.playback.LocalPlaybackManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Casting to the stand-in cast device, whose queue and state the app's requests set.
 */
public class CastTest extends HostTest {
    /**
     * Root of the mounted volume; connectedFilesScreen builds its folder and files under it.
     */
    private File root;

    @Before
    public void device() {
        Host.grantReadAccess();
        TestMediaStore.install();
        root = Host.mountStorage();
    }

    /**
     * Triggers the media route item as if tapped, then idles so the connection can start before
     * the test reads the device.
     */
    private static void tapCastButton(Activity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.media_route_menu_item, 0);
        Host.idle();
    }

    private static VideoCastManager cast() {
        return VideoCastManager.getInstance();
    }

    /**
     * An empty list stands for no queue, so conditions can poll this before the device has one.
     */
    private static List<String> remoteTitles() {
        List<String> titles = new ArrayList<>();
        MediaQueue queue = cast().getMediaQueue();
        if (queue != null)
            for (MediaQueueItem item : queue.getQueueItems())
                titles.add(item.getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE));
        return titles;
    }

    /**
     * Null means either no queue or no loaded item.
     */
    private static String remoteCurrent() {
        MediaQueue queue = cast().getMediaQueue();
        return queue == null || queue.getCurrentItem() == null ? null
                : queue.getCurrentItem().getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE);
    }

    /**
     * Starting from the second of three tracks checks that the whole queue moves and that the
     * current item is kept.
     */
    @Test
    public void connectingHandsTheLocalQueueOverToTheDevice() {
        MainActivity main = Host.playTracksFrom("Two");
        // the notification's pause and play start the playback service again
        for (String action : new String[]{MediaPlaybackService.ACTION_PAUSE, MediaPlaybackService.ACTION_PLAY})
            Host.app().startService(new Intent(Host.app(), MediaPlaybackService.class).setAction(action));
        Host.idle();
        // Counter in an array because the callback below cannot change a local.
        final int[] shutdowns = new int[1];
        // Registered after the pause and play above, so only the shutdown sent while connecting is
        // counted.
        LocalPlaybackManager.getInstance().getMediaController().registerCallback(new MediaControllerCompat.Callback() {
            @Override
            public void onSessionEvent(String event, android.os.Bundle extras) {
                if (MediaPlaybackService.EVENT_SHUTDOWN.equals(event))
                    shutdowns[0]++;
            }
        });
        tapCastButton(main);
        Host.waitFor(() -> remoteTitles().size() == 3);
        assertEquals(Arrays.asList("One", "Two", "Three"), remoteTitles());
        assertEquals("Two", remoteCurrent());
        // The device taking over must stop local playback; waiting first lets the shutdown event
        // arrive before it is counted.
        Host.waitFor(() -> !LocalPlaybackManager.getInstance().isMediaPlaying());
        // the local players are told to shut down once
        assertEquals(1, shutdowns[0]);
    }

    @Test
    public void aStoppedWatcherLeavesLocalPlaybackAlone() {
        MainActivity main = Host.playTracksFrom("Two");
        Host.stopService(new Intent(Host.app(), CastManagerWatcherService.class));
        tapCastButton(main);
        assertEquals(new ArrayList<String>(), remoteTitles());
        assertTrue(LocalPlaybackManager.getInstance().isMediaPlaying());
    }

    /**
     * Clicks the entry at this position in the latest AlertDialog's list, then idles so the chosen
     * action runs.
     */
    private static void choose(int index) {
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(index), index, index);
        Host.idle();
    }

    /**
     * Done waiting once a choice dialog shows, or once the file is already on the device, as
     * happens when nothing was loaded.
     */
    private static void tapFile(MainActivity main, String name) {
        Host.clickRow(files(main), R.id.fileName, name);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                || remoteTitles().contains(name));
    }

    /**
     * Trace: single.mp3 is cast directly; add to queue (1) appends a.mp3; play next (2) puts b.mp3
     * after the current item; play now (0) puts a second a.mp3 first and makes it current, giving
     * four items.
     */
    @Test
    public void tappingAFileWhileConnectedCastsItAndOffersWhereToPutTheNext() throws IOException {
        MainActivity main = connectedFilesScreen();
        tapFile(main, "single.mp3");
        Host.waitFor(() -> "single.mp3".equals(remoteCurrent()));
        // Opens the album folder so its two files can be tapped.
        Host.clickRow(files(main), R.id.fileName, "album");

        // with something loaded: play now, add to queue, play next
        tapFile(main, "a.mp3");
        choose(1);
        Host.waitFor(() -> remoteTitles().equals(Arrays.asList("single.mp3", "a.mp3")));
        assertEquals("single.mp3", remoteCurrent());

        tapFile(main, "b.mp3");
        choose(2);
        Host.waitFor(() -> remoteTitles().equals(Arrays.asList("single.mp3", "b.mp3", "a.mp3")));
        assertEquals("single.mp3", remoteCurrent());

        tapFile(main, "a.mp3");
        choose(0);
        Host.waitFor(() -> remoteTitles().size() == 4);
        // The same file may appear twice in the queue.
        assertEquals(Arrays.asList("a.mp3", "single.mp3", "b.mp3", "a.mp3"), remoteTitles());
        assertEquals("a.mp3", remoteCurrent());
    }

    /**
     * Builds album/a.mp3, album/b.mp3 and single.mp3, connects on the main screen and opens the
     * storage volume, leaving the file list at the volume root.
     */
    private MainActivity connectedFilesScreen() throws IOException {
        new File(root, "album").mkdirs();
        for (String name : new String[]{"a.mp3", "b.mp3"})
            new File(root, "album/" + name).createNewFile();
        new File(root, "single.mp3").createNewFile();
        MainActivity main = Host.startMainScreen();
        tapCastButton(main);
        Host.clickRow(files(main), R.id.fileName, "Internal storage");
        return main;
    }

    private static RecyclerView files(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.filesList);
    }

    /**
     * Long-clicks the visible row whose name matches; the row's position among name views is its
     * child index in the list.
     */
    private static void longPress(MainActivity main, String name) {
        RecyclerView list = files(main);
        list.getChildAt(Host.rows(list, R.id.fileName).indexOf(name)).performLongClick();
        Host.idle();
    }

    @Test
    public void longPressOnAFileCastsItOrAddsItToTheQueue() throws IOException {
        MainActivity main = connectedFilesScreen();
        longPress(main, "single.mp3");
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A file offers two actions; the first casts it.
        assertEquals(2, choices.getAdapter().getCount());
        choose(0);
        Host.waitFor(() -> remoteTitles().equals(Arrays.asList("single.mp3")));
    }

    /**
     * Starts unpaid so the folder action is refused, then delivers a purchase through the activity
     * result and expects the folder to be appended.
     */
    @Test
    public void castingAFolderIsRefusedWhileUnpaidAndAppendsItAfterTheLastItemOncePaid() throws IOException {
        PaidStore store = PaidStore.install(false);
        MainActivity main = connectedFilesScreen();
        longPress(main, "single.mp3");
        choose(0);
        Host.waitFor(() -> remoteTitles().equals(Arrays.asList("single.mp3")));

        longPress(main, "album");
        choose(1);
        // Refusal shows the buy dialog and leaves the device's queue as it was.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("BuyProDialogFragment"));
        assertEquals(Arrays.asList("single.mp3"), remoteTitles());

        // Feeds the sold purchase back with the request code BaseActivity handles, as the billing
        // screen would.
        shadowOf(main).callOnActivityResult(BaseActivity.REQUEST_PURCHASE_ITEM, Activity.RESULT_OK, store.sell());
        Host.waitFor(() -> remoteTitles().size() == 3);
        // after the last item, in the folder's own order
        assertEquals("single.mp3", remoteTitles().get(0));
        // Only the set of the folder's files is checked, not their order.
        assertEquals(new HashSet<>(Arrays.asList("a.mp3", "b.mp3")), new HashSet<>(remoteTitles().subList(1, 3)));
    }

    @Test
    public void castQueueScreenJumpsToATappedItemAndTogglesPlayback() {
        MainActivity main = Host.playTracksFrom("One");
        tapCastButton(main);
        Host.waitFor(() -> remoteTitles().size() == 3);
        // With a device connected, the queue section opens CastQueueActivity rather than the local
        // queue.
        Host.openSection(main, R.id.queue_menu_item);
        Intent queue = shadowOf(main).getNextStartedActivity();
        assertEquals(CastQueueActivity.class.getName(), queue.getComponent().getClassName());
        // Robolectric does not launch started activities, so the screen is built by hand from the
        // captured intent.
        CastQueueActivity screen = Robolectric.buildActivity(CastQueueActivity.class, queue).setup().get();
        Host.idle();
        RecyclerView rows = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Arrays.asList("One", "Two", "Three"), Host.rows(rows, R.id.mediaItemTitle));
        // Row 0 is One, the item being played, so its playing indicator shows.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.playing).getVisibility());

        Host.clickRow(rows, R.id.mediaItemTitle, "Three");
        Host.waitFor(() -> "Three".equals(remoteCurrent()));
        // Tapping a row makes it current on the device, and the indicator follows to row 2.
        Host.waitFor(() -> rows.getChildAt(2).findViewById(R.id.playing).getVisibility() == View.VISIBLE);
        // Tapping the indicator of the playing row pauses the device.
        rows.getChildAt(2).findViewById(R.id.playing).performClick();
        Host.waitFor(() -> remotePaused());
    }

    /**
     * isRemoteMediaPaused declares checked exceptions; wrapping them lets the lambdas in waitFor
     * call it and turns a failure into a test failure.
     */
    private static boolean remotePaused() {
        try {
            return cast().isRemoteMediaPaused();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void controllerScreenAndNotificationShowTheRemoteMedia() {
        MainActivity main = Host.playTracksFrom("One");
        tapCastButton(main);
        Host.waitFor(() -> "One".equals(remoteCurrent()));

        ActivityController<VideoCastControllerActivity> controllerScreen = Robolectric.buildActivity(VideoCastControllerActivity.class).setup();
        VideoCastControllerActivity controller = controllerScreen.get();
        assertEquals("One", ((TextView) controller.findViewById(R.id.mediaItemTitle)).getText().toString());
        View playPause = controller.findViewById(R.id.media_controller_play_pause);
        // Selected means playing; the click must pause the device and clear the selection.
        assertTrue(playPause.isSelected());
        playPause.performClick();
        Host.waitFor(() -> remotePaused() && !playPause.isSelected());

        // no screen of the app shows: the cast notification does
        controllerScreen.pause();
        // Main was not built through an activity controller here, so it is paused through the
        // instrumentation.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        Host.idle();
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // Picks the notification whose title is the cast item's.
        for (Notification shown : shadowOf(notifications).getAllNotifications())
            if ("One".equals(String.valueOf(shadowOf(shown).getContentTitle())))
                notification = shown;
        assertEquals(ContextCompat.getColor(Host.app(), R.color.colorPrimary), notification.color);
        List<Integer> icons = new ArrayList<>();
        for (Notification.Action action : notification.actions)
            icons.add(action.icon);
        // The second action shows play because the device was paused above.
        assertEquals(Arrays.asList(R.drawable.ic_skip_previous_white_24dp, R.drawable.ic_play_arrow_white_24dp,
                R.drawable.ic_skip_next_white_24dp, R.drawable.ic_close_white_24dp), icons);
    }
}
