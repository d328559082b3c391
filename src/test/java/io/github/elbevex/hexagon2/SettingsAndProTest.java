/*
 * Covers the settings screen, the pro purchase and what it unlocks, the ad banner on the main
 * screen, and the special code screen. openSettings opens the settings screen through the
 * navigation drawer and builds SettingsActivity from the intent it records; screen and tapRow then
 * reach the nested preference fragment and click its rows as a user would. Purchases go through
 * PaidStore: install(false) sets up an unpaid store whose sell() result is delivered through
 * callOnActivityResult, while install() starts as already paid. Banners are counted as direct
 * AdView children of the main screen's root.
 */
package io.github.elbevex.hexagon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import io.github.elbevex.hexagon2.app.MainActivity;
import io.github.elbevex.hexagon2.iab.SpecialCodeActivity;
import io.github.elbevex.hexagon2.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, the pro purchase (the billing stand-in answers unpaid; paid only through PaidStore),
 * the special code screen and the ad banner.
 */
public class SettingsAndProTest extends HostTest {

    /**
     * Runs before every test: read access, the test media store and mounted storage.
     */
    @Before
    public void device() {
        Host.grantReadAccess();
        TestMediaStore.install();
        Host.mountStorage();
    }

    private SettingsActivity openSettings(MainActivity main) {
        Host.openSection(main, R.id.nav_drawer_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.idle();
        return settings;
    }

    private static PreferenceFragment screen(SettingsActivity settings) {
        // The preferences sit inside a child fragment, tagged preferences, of the settings
        // fragment; if either tag is missing, this throws NullPointerException.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("settings")
                .getChildFragmentManager().findFragmentByTag("preferences");
    }

    /**
     * Taps the row with the given title, as the user does.
     */
    private static void tapRow(SettingsActivity settings, String title) {
        ListView rows = (ListView) screen(settings).getView().findViewById(android.R.id.list);
        // An unattached ListView has no child views, so it is measured and laid out at 720 by 2000
        // first; performItemClick then needs row i to be among the laid-out children.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 2000);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Preference preference = (Preference) rows.getAdapter().getItem(i);
            if (title.equals(String.valueOf(preference.getTitle()))) {
                rows.performItemClick(rows.getChildAt(i), i, rows.getAdapter().getItemId(i));
                Host.idle();
                return;
            }
        }
        // Fails the test when no row has that exact title.
        throw new AssertionError("no row " + title);
    }

    private static Preference unlock(SettingsActivity settings) {
        // Looked up by its key, not by its title; isEnabled shows whether a purchase is still
        // offered.
        return screen(settings).findPreference(settings.getString(R.string.preference_unlock_all_features));
    }

    @Test
    public void settingsAreStoredUnderTheirKeysAndTheScreensFollowThem() {
        MainActivity main = Host.startMainScreen();
        SettingsActivity settings = openSettings(main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < screen(settings).getPreferenceScreen().getPreferenceCount(); i++)
            titles.add(String.valueOf(screen(settings).getPreferenceScreen().getPreference(i).getTitle()));
        // Exactly four top-level entries are expected on the screen.
        assertEquals(4, titles.size());
        assertTrue(titles.contains(settings.getString(R.string.preference_load_subtitles_automatically_title)));

        tapRow(settings, settings.getString(R.string.preference_hide_hidden_file_title));
        // The default of true makes false prove the tap stored a value; a missing key would read
        // true.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings)
                .getBoolean(settings.getString(R.string.preference_hide_hidden_file), true));
        tapRow(settings, settings.getString(R.string.preference_display_mode_title));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Host.idle();
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(settings)
                .getString(settings.getString(R.string.preference_display_mode), null));

        Host.openSection(main, R.id.nav_drawer_video_library);
        RecyclerView videos = (RecyclerView) main.findViewById(R.id.mediaItemsListView);
        // Display mode "1" shows the video library as a grid.
        assertTrue(videos.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void unlockingStaysUnpaidWithTheBillingStandIn() {
        MainActivity main = Host.startMainScreen();
        SettingsActivity settings = openSettings(main);
        assertTrue(unlock(settings).isEnabled());
        tapRow(settings, settings.getString(R.string.unlock_all_feature));
        Host.idle();
        assertTrue(unlock(settings).isEnabled());
        // An unpaid result shows no toast, and the banner stays.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, adViews(main));
    }

    @Test
    public void aPurchaseUnlocksTheProVersion() {
        PaidStore store = PaidStore.install(false);
        MainActivity main = Host.startMainScreen();
        SettingsActivity settings = openSettings(main);
        tapRow(settings, settings.getString(R.string.unlock_all_feature));
        Host.idle();

        // Hands the sold purchase back as the result of the purchase request; this should thank
        // the user and disable the unlock row.
        shadowOf(settings).callOnActivityResult(BaseActivity.REQUEST_PURCHASE_ITEM, Activity.RESULT_OK, store.sell());
        Host.idle();
        assertEquals(settings.getString(R.string.unlock_all_features_thank_you), ShadowToast.getTextOfLatestToast());
        assertFalse(unlock(settings).isEnabled());
        // The banner is removed asynchronously, so the count is polled until it reaches zero.
        Host.waitFor(() -> adViews(main) == 0);
    }

    private static int adViews(MainActivity main) {
        // Only direct children of the root are counted, so an AdView nested deeper would not
        // count.
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.root);
        int count = 0;
        for (int i = 0; i < banner.getChildCount(); i++)
            if (banner.getChildAt(i) instanceof AdView)
                count++;
        return count;
    }

    @Test
    public void oneBannerHoweverOftenTheMainScreenComesBack() {
        // Waits for the playback manager's media controller before the main screen is built.
        Host.waitFor(() -> io.github.elbevex.hexagon2.playback.LocalPlaybackManager.getInstance().getMediaController() != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        for (int i = 0; i < 3; i++) {
            // Three full cycles of leaving and returning; the test requires that these add no
            // second banner.
            controller.pause().stop().restart().start().resume();
            Host.idle();
        }
        assertEquals(1, adViews(controller.get()));

    }

    @Test
    public void theBannerIsGoneForProUsers() {
        PaidStore.install();
        MainActivity main = Host.startMainScreen();
        Host.waitFor(() -> adViews(main) == 0);
        // A pro user gets neither the banner nor its placeholder.
        assertEquals(View.GONE, main.findViewById(R.id.placeholder).getVisibility());
    }

    @Test
    public void specialCodeScreenOpensByNameAndRejectsEmptyAndWrongCodes() throws Exception {
        // as `am start -n` opens it from outside the app
        Intent byName = new Intent().setComponent(new ComponentName("io.github.elbevex.hexagon2", "io.github.elbevex.hexagon2.iab.SpecialCodeActivity"));
        // The screen must be exported for an outside start by name to work.
        assertTrue(Host.app().getPackageManager().getActivityInfo(byName.getComponent(), 0).exported);
        SpecialCodeActivity screen = Robolectric.buildActivity(SpecialCodeActivity.class, byName).setup().get();
        View form = screen.findViewById(R.id.contentPanel);
        // With the field still empty, the screen shows no toast and keeps the form.
        screen.validateCode(null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.getVisibility());

        ((EditText) screen.findViewById(R.id.specialCode)).setText("WRONG");
        screen.validateCode(null);
        // A wrong code shows the invalid code toast and returns to the form, with the loading view
        // hidden.
        assertEquals(screen.getString(R.string.invalid_code), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.loadingView).getVisibility());
    }
}
