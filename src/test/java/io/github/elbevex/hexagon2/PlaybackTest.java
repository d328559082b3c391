package io.github.elbevex.hexagon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import io.github.elbevex.hexagon2.app.MainActivity;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;
import io.github.elbevex.hexagon2.media.Player;
import io.github.elbevex.hexagon2.media.library.ui.widget.AllTrackListFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.MusicCatalogueFragment;
import io.github.elbevex.hexagon2.playback.AudioPlayerActivity;
import io.github.elbevex.hexagon2.playback.LocalPlaybackManager;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Playing audio and video through the playback service, the players, the mini controller, the
 * notification and the queue screen.
 */
public class PlaybackTest extends HostTest {
    private MainActivity main;

    @Before
    public void device() {
        Host.grantReadAccess();
        TestMediaStore.install();
        Host.mountStorage();
    }

    /**
     * Plays the three tracks of the music library from the tapped one, in the all tracks tab.
     */
    private void playTracksFrom(String title) {
        for (String name : new String[]{"One", "Two", "Three"}) {
            String path = "/sdcard/Music/" + name + ".mp3";
            TestMediaStore.addTrack(name, "Alice", "First", Arrays.asList("One", "Two", "Three").indexOf(name) + 1, path, 60000);
            Host.playable(new File(path), 60000);
        }
        main = Host.startMainScreen();
        Host.openSection(main, R.id.nav_drawer_music_library);
        MusicCatalogueFragment catalogue = (MusicCatalogueFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        ViewPager pager = (ViewPager) catalogue.getView().findViewById(R.id.viewPager);
        Host.waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(2);
        final RecyclerView[] tracks = new RecyclerView[1];
        Host.waitFor(() -> {
            for (Fragment page : catalogue.getChildFragmentManager().getFragments())
                if (page instanceof AllTrackListFragment && page.getChildFragmentManager().getFragments().size() == 1)
                    tracks[0] = (RecyclerView) page.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.mediaItemsListView);
            return tracks[0] != null && Host.rows(tracks[0], R.id.mediaItemTitle).size() == 3;
        });
        Host.clickRow(tracks[0], R.id.mediaItemTitle, title);
        Host.waitFor(() -> title.equals(Host.playing()) && LocalPlaybackManager.getInstance().isMediaPlaying());
    }

    private static void waitForPlaying(String title) {
        Host.waitFor(() -> title.equals(Host.playing()) && LocalPlaybackManager.getInstance().isMediaPlaying());
    }

    @Test
    public void audioPlaysWithTheMiniControllerTheNowPlayingScreenAndTheNotification() {
        playTracksFrom("One");

        View mini = main.findViewById(R.id.media_controller);
        Host.waitFor(() -> mini.getVisibility() == View.VISIBLE);
        assertEquals("One", ((TextView) mini.findViewById(R.id.media_controller_title)).getText().toString());
        mini.findViewById(R.id.media_controller_play_pause).performClick();
        Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPaused());
        mini.findViewById(R.id.media_controller_play_pause).performClick();
        waitForPlaying("One");

        mini.performClick();
        Intent nowPlaying = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), nowPlaying.getComponent().getClassName());
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, nowPlaying).setup().get();
        Host.idle();
        assertEquals("One", ((TextView) player.findViewById(R.id.audio_info_title)).getText().toString());
        Host.waitFor(() -> "1:00".equals(((TextView) player.findViewById(R.id.media_controller_duration)).getText().toString()));

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.media_controller_progress);
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        Host.waitFor(() -> Player.getInstance(player).getPosition() >= 30000);

        player.findViewById(R.id.media_controller_next).performClick();
        waitForPlaying("Two");
        player.findViewById(R.id.media_controller_previous).performClick();
        waitForPlaying("One");

        Notification notification = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("One", shadowOf(notification).getContentTitle().toString());
        tap(notification, R.string.notification_action_next);
        waitForPlaying("Two");
        tap(notification, R.string.notification_action_pause);
        Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPaused());
    }

    /**
     * Taps a notification action: the host hands its intent to the playback service.
     */
    private static void tap(Notification notification, int title) {
        for (Notification.Action action : notification.actions)
            if (action.title.toString().equals(Host.app().getString(title))) {
                Intent intent = shadowOf(action.actionIntent).getSavedIntent();
                Host.service(MediaPlaybackService.class).onStartCommand(intent, 0, 1);
                Host.idle();
                return;
            }
        throw new AssertionError("no action " + Host.app().getString(title));
    }

    @Test
    public void skippingStopsAtTheEndsOfTheQueue() {
        playTracksFrom("Three");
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
}
