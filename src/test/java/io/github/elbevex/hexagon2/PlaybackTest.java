/*
 * Exercises audio and video playback end to end under Robolectric: each test starts from the main
 * screen, opens the player activities from the intents the app records, and checks the outcome
 * through LocalPlaybackManager, the posted notification and the dialogs shown. The field main
 * holds the main screen that the current test assigns. The helpers fit together like this:
 * waitForPlaying is the common sync point after any control; notification, action and tap turn a
 * notification button into a call on MediaPlaybackService; playVideo stages a video with a
 * subtitle file and returns its player once it is playing.
 */
package io.github.elbevex.hexagon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import io.github.elbevex.hexagon2.app.MainActivity;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;
import io.github.elbevex.hexagon2.media.Player;
import io.github.elbevex.hexagon2.media.library.ui.widget.AllTrackListFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.MusicCatalogueFragment;
import io.github.elbevex.hexagon2.playback.AudioPlayerActivity;
import io.github.elbevex.hexagon2.files.ui.LocalFileListDialog;
import io.github.elbevex.hexagon2.playback.LocalPlaybackManager;
import io.github.elbevex.hexagon2.playback.LocalPlaybackQueueActivity;
import io.github.elbevex.hexagon2.playback.VideoPlayerActivity;
import io.github.elbevex.iab3.InAppBillingManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Playing audio and video through the playback service, the players, the mini controller, the
 * notification and the queue screen.
 */
public class PlaybackTest extends HostTest {
    /**
     * Set by each test that starts the main screen; nothing reads it from one test to the next.
     */
    private MainActivity main;

    /**
     * Runs before every test, so each one starts with read access granted, the test media store
     * installed and storage mounted, in that order.
     */
    @Before
    public void device() {
        Host.grantReadAccess();
        TestMediaStore.install();
        Host.mountStorage();
    }

    private static void waitForPlaying(String title) {
        // Both conditions must hold together: the title alone can already name a track that has
        // not yet begun to play.
        Host.waitFor(() -> title.equals(Host.playing()) && LocalPlaybackManager.getInstance().isMediaPlaying());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void audioPlaysWithTheMiniControllerTheNowPlayingScreenAndTheNotification() {
        // The queue built here is One, Two, Three, as the queue screen test asserts, so next from
        // One reaches Two.
        main = Host.playTracksFrom("One");

        View mini = main.findViewById(R.id.media_controller);
        // Polled rather than asserted at once, because the controller only shows after the
        // playback state reaches the activity.
        Host.waitFor(() -> mini.getVisibility() == View.VISIBLE);
        assertEquals("One", ((TextView) mini.findViewById(R.id.media_controller_title)).getText().toString());
        // The first click pauses and the second resumes; each one is followed by a wait on the
        // manager's state, not on the button.
        mini.findViewById(R.id.media_controller_play_pause).performClick();
        Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPaused());
        mini.findViewById(R.id.media_controller_play_pause).performClick();
        waitForPlaying("One");

        mini.performClick();
        // Robolectric only records a started activity, so the test builds AudioPlayerActivity
        // itself from the recorded intent.
        Intent nowPlaying = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), nowPlaying.getComponent().getClassName());
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, nowPlaying).setup().get();
        Host.idle();
        assertEquals("One", ((TextView) player.findViewById(R.id.audio_info_title)).getText().toString());
        // The duration label reads 1:00, which means a track 60000 ms long; the seek below relies
        // on that length.
        Host.waitFor(() -> "1:00".equals(((TextView) player.findViewById(R.id.media_controller_duration)).getText().toString()));

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.media_controller_progress);
        // With 60000 ms of length, progress 50 is expected to land at or past 30000 ms, half way,
        // so the bar works as a 0 to 100 scale.
        seekBar.setProgress(50);
        // setProgress by itself does not call onStopTrackingTouch, so the end of a drag is
        // delivered to the listener by hand; that is what triggers the seek.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        Host.waitFor(() -> Player.getInstance(player).getPosition() >= 30000);

        // next and previous look apart, here and in the notification
        ImageView next = (ImageView) player.findViewById(R.id.media_controller_next);
        // Compares the pixel at the centre of each icon, so two drawables that render the same
        // colour there would fail this check.
        assertNotEquals(Host.centreColour(next.getDrawable()),
                Host.centreColour(((ImageView) player.findViewById(R.id.media_controller_previous)).getDrawable()));
        next.performClick();
        waitForPlaying("Two");
        player.findViewById(R.id.media_controller_previous).performClick();
        waitForPlaying("One");

        // Kept for the next two taps; the later taps fetch notification() again, because the
        // labels of its actions change with the state.
        Notification notification = notification();
        assertEquals("One", shadowOf(notification).getContentTitle().toString());
        tap(notification, R.string.notification_action_next);
        waitForPlaying("Two");
        assertNotEquals(Host.centreColour(action(notification(), R.string.notification_action_next).getIcon().loadDrawable(player)),
                Host.centreColour(action(notification(), R.string.notification_action_previous).getIcon().loadDrawable(player)));
        tap(notification, R.string.notification_action_pause);
        Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPaused());
        tap(notification(), R.string.notification_action_previous);
        waitForPlaying("One");
        tap(notification(), R.string.notification_action_pause);
        Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPaused());
        // paused, the notification offers play under its own label
        tap(notification(), R.string.notification_action_play);
        waitForPlaying("One");
        tap(notification(), R.string.notification_action_stop);
        // Stop is checked only as not playing, which also allows a paused state.
        Host.waitFor(() -> !LocalPlaybackManager.getInstance().isMediaPlaying());
    }

    /**
     * Takes the first posted notification, so the playback notification must be the only one, or
     * at least the first; with none posted, get(0) throws.
     */
    private static Notification notification() {
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
    }

    /**
     * Taps a notification action: the host hands its intent to the playback service.
     */
    private static void tap(Notification notification, int title) {
        // The shadow PendingIntent hands back the intent it wraps, which goes straight to
        // onStartCommand with no flags and start id 1, as a delivered start would.
        Intent intent = shadowOf(action(notification, title).actionIntent).getSavedIntent();
        Host.service(MediaPlaybackService.class).onStartCommand(intent, 0, 1);
        // Lets the main looper run whatever the service posted before the caller checks its state.
        Host.idle();
    }

    private static Notification.Action action(Notification notification, int title) {
        // Matches by the visible title, resolved from the string resource, so a renamed string
        // breaks the lookup rather than picking a wrong action.
        for (Notification.Action action : notification.actions)
            if (action.title.toString().equals(Host.app().getString(title)))
                return action;
        throw new AssertionError("no action " + Host.app().getString(title));
    }

    private static long timerThreads() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on, so this counts live timers
        // of that kind in the whole process.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void playWhilePlayingKeepsOnePositionTimer() {
        main = Host.playTracksFrom("One");
        // Baseline taken while one track is already playing, before the repeated play calls.
        long timers = timerThreads();
        // a headset's play button, or focus coming back after a ducking sound
        for (int i = 0; i < 3; i++)
            LocalPlaybackManager.getInstance().play();
        Host.idle();
        waitForPlaying("One");
        // Passes once the count is back to the baseline or below, which means the repeated plays
        // left no extra timer running.
        Host.waitFor(() -> timerThreads() <= timers);
    }

    @Test
    public void aVideoThePlayerCannotOpenShowsThePlaybackError() throws IOException {
        File video = new File(Host.mountStorage(), "Movies/broken.mp4");
        video.getParentFile().mkdirs();
        // An empty file: it exists for the link and the file listing, and the player is made to
        // fail on it below.
        video.createNewFile();
        // The failure is registered for both the plain path and its file URI, since the player
        // could be handed either form.
        for (String source : new String[]{video.getPath(), Uri.fromFile(video).toString()})
            ShadowMediaPlayer.addException(DataSource.toDataSource(source), new IOException("unreadable"));
        main = Host.startMainScreen();
        Host.openLink(main, video.getPath());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // AppCompat's alert title view; its text must be the playback error string.
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(player.getString(R.string.error_media_playback_error), title.getText().toString());
    }

    @Test
    public void skippingStopsAtTheEndsOfTheQueue() {
        main = Host.playTracksFrom("Three");
        // Three is the last item, so skipping to next leaves it playing.
        LocalPlaybackManager.getInstance().getMediaController().getTransportControls().skipToNext();
        Host.idle();
        assertEquals("Three", Host.playing());

        LocalPlaybackManager.getInstance().getMediaController().getTransportControls()
                .skipToQueueItem(LocalPlaybackManager.getInstance().getMediaController().getQueue().get(0).getQueueId());
        Host.idle();
        LocalPlaybackManager.getInstance().getMediaController().getTransportControls().skipToPrevious();
        Host.idle();
        assertEquals("One", Host.playing());
    }

    /**
     * Opens a video of the library, with a subtitle file beside it, in the video player.
     */
    private VideoPlayerActivity playVideo() throws IOException {
        File video = new File(Host.mountStorage(), "Movies/clip.mp4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        // A single cue, from 0.2 s to 60 s, reading Hello there, stored as clip.srt beside
        // clip.mp4.
        Files.write(new File(video.getParentFile(), "clip.srt").toPath(),
                "1\n00:00:00,200 --> 00:01:00,000\nHello there\n".getBytes(StandardCharsets.UTF_8));
        // 120000 ms matches the duration that the media store entry gives below, so the library
        // and the player agree on two minutes.
        Host.playable(video, 120000, 1000);
        TestMediaStore.addVideo("Clip", video.getPath(), 120000);
        main = Host.startMainScreen();
        Host.openSection(main, R.id.nav_drawer_video_library);
        RecyclerView videos = (RecyclerView) main.findViewById(R.id.mediaItemsListView);
        Host.waitFor(() -> Host.rows(videos, R.id.mediaItemTitle).contains("Clip"));
        Host.clickRow(videos, R.id.mediaItemTitle, "Clip");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the player takes a second to prepare: buffering shows meanwhile
        View buffering = player.findViewById(R.id.bufferingView);
        // The order matters: buffering must show first, then playback starts, and only then does
        // buffering go.
        Host.waitFor(() -> buffering.getVisibility() == View.VISIBLE);
        waitForPlaying("Clip");
        Host.waitFor(() -> buffering.getVisibility() == View.GONE);
        return player;
    }

    @Test
    @Config(qualifiers = "w800dp-h360dp-land")
    public void aVideoFitsAScreenWiderThanItsAspect() throws IOException {
        // Every MediaPlayer shadow created from here on reports 1920 by 1080, which includes the
        // one the player creates.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 1920);
            ReflectionHelpers.setField(shadow, "videoHeight", 1080);
        });
        VideoPlayerActivity player = playVideo();
        // the screen mode goes to full screen and back to the video's own aspect
        for (int i = 0; i < 2; i++) {
            player.findViewById(R.id.screenModeView).performClick();
            Host.idle();
        }
        android.util.DisplayMetrics screen = new android.util.DisplayMetrics();
        player.getWindowManager().getDefaultDisplay().getMetrics(screen);
        ViewGroup.LayoutParams surface = player.findViewById(R.id.surfaceView).getLayoutParams();
        assertEquals(screen.heightPixels, surface.height);
        // Aspect fit on a screen wider than 16:9 fills the height and scales the width; a
        // 360-pixel height, for example, gives 360 * 1920 / 1080 = 640.
        assertEquals(screen.heightPixels * 1920 / 1080, surface.width);
    }

    private static void setLoadSubtitles(boolean load) {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putBoolean(Host.app().getString(R.string.preference_load_subtitles_automatically), load).commit();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoPlaysWithControlsAndTheSubtitlesBesideIt() throws IOException {
        VideoPlayerActivity player = playVideo();
        TextView subtitle = (TextView) player.findViewById(R.id.timedTextView);
        // The cue starts at 0.2 s, so the text shows shortly after playback begins.
        Host.waitFor(() -> "Hello there".equals(subtitle.getText().toString()) && subtitle.getVisibility() == View.VISIBLE);

        View controls = player.findViewById(R.id.fullscreen_content_controls);
        // The controls hide by themselves after a while; tapping the surface brings them back.
        Host.waitFor(() -> controls.getVisibility() == View.GONE);
        player.findViewById(R.id.surfaceView).performClick();
        Host.idle();
        assertEquals(View.VISIBLE, controls.getVisibility());

        View playPause = player.findViewById(R.id.media_controller_play_pause);
        playPause.performClick();
        // The button's selected state follows playback: not selected while paused, selected while
        // playing.
        Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPaused() && !playPause.isSelected());
        playPause.performClick();
        Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPlaying() && playPause.isSelected());

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.media_controller_progress);
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // The clip is 120000 ms long, so progress 50 should put the position at or past 60000 ms.
        Host.waitFor(() -> Player.getInstance(player).getPosition() >= 60000);

        ImageView screenMode = (ImageView) player.findViewById(R.id.screenModeView);
        int before = Host.centreColour(screenMode.getDrawable());
        screenMode.performClick();
        // Checks the drawable's source resource, and then the rendered colour, so a change of
        // resource that looks the same still fails.
        Host.waitFor(() -> shadowOf(screenMode.getDrawable()).getCreatedFromResId() == R.drawable.ic_fullscreen_exit_black_24dp);
        assertNotEquals(before, Host.centreColour(screenMode.getDrawable()));

        player.findViewById(R.id.media_controller_cc).performClick();
        Host.idle();
        android.support.v7.app.AlertDialog tracks = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = tracks.getListView();
        // The only choices are the loaded clip.srt and the entry for no subtitles.
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals("clip.srt", choices.getAdapter().getItem(0).toString());
        assertEquals(player.getString(R.string.no_subtitles), choices.getAdapter().getItem(1).toString());
    }

    @Test
    public void subtitlesAreNotLoadedWhenTheSettingIsOff() throws IOException {
        setLoadSubtitles(false);
        VideoPlayerActivity player = playVideo();
        // By 1000 ms the 0.2 s cue would already have shown if it had been loaded.
        Host.waitFor(() -> Player.getInstance(player).getPosition() > 1000);
        assertEquals(View.GONE, player.findViewById(R.id.timedTextView).getVisibility());
    }

    /**
     * Opens the subtitle track dialog and presses its positive button, which leads to the file
     * picker or to the purchase prompt.
     */
    private void openSubtitleFile(VideoPlayerActivity player) {
        player.findViewById(R.id.media_controller_cc).performClick();
        Host.idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    public void openingASubtitleFileIsForProUsers() throws IOException {
        // Installs a store in which the product is not yet owned; store.sell() later supplies the
        // result of a purchase.
        PaidStore store = PaidStore.install(false);
        VideoPlayerActivity player = playVideo();
        openSubtitleFile(player);
        assertTrue(player.getSupportFragmentManager().findFragmentByTag("BuyProDialogFragment") != null);
        assertEquals(null, player.getSupportFragmentManager().findFragmentByTag("LocalFileListDialog"));

        // the purchase goes through: the picker opens
        shadowOf(player).callOnActivityResult(BaseActivity.REQUEST_PURCHASE_ITEM, android.app.Activity.RESULT_OK, store.sell());
        Host.idle();
        assertTrue(player.getSupportFragmentManager().findFragmentByTag("LocalFileListDialog") != null);
    }

    @Test
    public void openingASubtitleFileShowsThePickerOncePaid() throws IOException {
        PaidStore.install();
        VideoPlayerActivity player = playVideo();
        // Waits until the product is owned, so the picker opens instead of the purchase prompt.
        Host.waitFor(() -> InAppBillingManager.getInstance().getOwnedProducts().contains("cvp_adfree"));
        TextView subtitle = (TextView) player.findViewById(R.id.timedTextView);
        // Waits until the subtitle beside the video is loaded, so that picking the same file below
        // hits the case where the track already exists.
        Host.waitFor(() -> "Hello there".equals(subtitle.getText().toString()));
        openSubtitleFile(player);
        LocalFileListDialog picker = (LocalFileListDialog) player.getSupportFragmentManager().findFragmentByTag("LocalFileListDialog");
        RecyclerView files = (RecyclerView) picker.getView().findViewById(R.id.filesList);
        // Walks down from the storage root to Movies and then to the file, by row name.
        Host.clickRow(files, R.id.fileName, "Internal storage");
        Host.clickRow(files, R.id.fileName, "Movies");
        Host.clickRow(files, R.id.fileName, "clip.srt");

        // the picked file is the track already loaded: it is selected, not added again
        player.findViewById(R.id.media_controller_cc).performClick();
        Host.idle();
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Still two choices, so the picked file did not add a duplicate track; position 0 is
        // checked, so clip.srt is the selected one.
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals(0, choices.getCheckedItemPosition());
    }

    @Test
    public void queueScreenListsTheQueueAndJumpsToATappedItem() {
        main = Host.playTracksFrom("One");
        Host.openSection(main, R.id.queue_menu_item);
        Intent queue = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalPlaybackQueueActivity.class.getName(), queue.getComponent().getClassName());
        LocalPlaybackQueueActivity screen = Robolectric.buildActivity(LocalPlaybackQueueActivity.class, queue).setup().get();
        Host.idle();
        // The queue list is the first child of the content view.
        RecyclerView rows = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Arrays.asList("One", "Two", "Three"), Host.rows(rows, R.id.mediaItemTitle));
        // Only the current row, One, shows its playing indicator.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.playing).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.playing).getVisibility());

        Host.clickRow(rows, R.id.mediaItemTitle, "Three");
        waitForPlaying("Three");
        // Waits until the list has been bound again, with Three now marked as playing.
        Host.waitFor(() -> Host.rows(rows, R.id.mediaItemTitle).size() == 3
                && rows.getChildAt(2).findViewById(R.id.playing).getVisibility() == View.VISIBLE);
        // The playing indicator also works as a pause and resume toggle.
        rows.getChildAt(2).findViewById(R.id.playing).performClick();
        Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPaused());
        rows.getChildAt(2).findViewById(R.id.playing).performClick();
        waitForPlaying("Three");
    }
}
