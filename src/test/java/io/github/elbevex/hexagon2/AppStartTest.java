/*
 * Starts the app from its splash screen with granted read access and a media store holding one
 * video and one track, checks that the splash icon is drawn, and waits for the splash to launch
 * MainActivity.
 */
package io.github.elbevex.hexagon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.github.elbevex.hexagon2.app.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

public class AppStartTest extends HostTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashOpensTheMainScreen() {
        // Media is present so the later screens have content to load.
        Host.grantReadAccess();
        TestMediaStore.install();
        TestMediaStore.addVideo("Clip", "/sdcard/Movies/clip.mp4", 60000);
        TestMediaStore.addTrack("Song", "Artist", "Album", 1, "/sdcard/Music/song.mp3", 180000);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // its icon shows on its background
        ViewGroup screen = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // Native graphics mode renders real pixels, so the centre colour of the icon is not just
        // the default and can be compared with colorPrimary.
        assertNotEquals(ContextCompat.getColor(splash, R.color.colorPrimary), Host.centreColour(((ImageView) screen.getChildAt(0)).getDrawable()));
        // The lambda cannot assign a local, so the started intent is kept in a one-element array.
        final Intent[] next = new Intent[1];
        // The condition stores the intent as it checks, so once waitFor returns the array holds
        // the started activity.
        Host.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
