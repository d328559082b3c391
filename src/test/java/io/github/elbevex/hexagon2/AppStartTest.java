package io.github.elbevex.hexagon2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.github.elbevex.hexagon2.app.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends HostTest {

    @Test
    public void splashOpensTheMainScreen() {
        Host.grantReadAccess();
        TestMediaStore.install();
        TestMediaStore.addVideo("Clip", "/sdcard/Movies/clip.mp4", 60000);
        TestMediaStore.addTrack("Song", "Artist", "Album", 1, "/sdcard/Music/song.mp3", 180000);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
