/*
 * Main screen that hosts a navigation drawer and one content fragment in a single container, with
 * each content fragment added under the tag FRAGMENT_ACTIVE_FRAGMENT. Drawer choices either swap
 * that fragment (video library, music catalogue, local files, LAN browser) or open other screens
 * and dialogs (queue, open link, connect to server, settings, feedback email). Fragments report
 * back through onEntrySelected, which keeps selectedMenuItemID and the drawer's checked item in
 * step. That ID is saved across recreation and chooses the fragment that initFragments shows
 * first. Permission and media-session callbacks from the MediaControllerActivity base find the
 * active fragment by tag and make it reload its content.
 */
package io.github.elbevex.hexagon2.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.libraries.cast.companionlibrary.cast.MediaQueue;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.cast.CastQueueActivity;
import io.github.elbevex.hexagon2.databinding.ActivityMainBinding;
import io.github.elbevex.hexagon2.files.ui.FileListFragment;
import io.github.elbevex.hexagon2.files.ui.LocalFilesListFragment;
import io.github.elbevex.hexagon2.lan.LocalAreaNetworkFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.MediaListFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.MusicCatalogueFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.VideoListFragment;
import io.github.elbevex.hexagon2.playback.LocalPlaybackManager;
import io.github.elbevex.hexagon2.playback.LocalPlaybackQueueActivity;
import io.github.elbevex.hexagon2.playback.MediaControllerActivity;
import io.github.elbevex.hexagon2.settings.SettingsActivity;
import io.github.elbevex.logging.Logger;

public class MainActivity extends MediaControllerActivity implements NavigationCallbacks {

    private static final String TAG = "MainActivity";
    /**
     * Every content fragment in this class is added under this one tag, which is how the drawer,
     * permission and media-session handlers find the current one.
     */
    public static final String FRAGMENT_ACTIVE_FRAGMENT = "FRAGMENT_ACTIVE_FRAGMENT";
    private static final String FRAGMENT_TAG_MUSIC_CATALOG = "FRAGMENT_TAG_MUSIC_CATALOG";
    private static final String FRAGMENT_TAG_MY_VIDEOS = "FRAGMENT_TAG_MY_VIDEOS";
    private ActionBarDrawerToggle drawerToggle;
    private ActivityMainBinding binding;
    /**
     * -1 means no drawer entry has been chosen yet, and initFragments then falls back to local
     * files.
     */
    private int selectedMenuItemID = -1;

    @Override
    protected void onResume() {
        super.onResume();
        checkGooglePlayServices();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the drawer choice before initFragments reads it at the end of onCreate.
        if (savedInstanceState != null) {
            selectedMenuItemID = savedInstanceState.getInt("selectedMenuItemID");
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, R.string.nav_drawer_open, R.string.nav_drawer_close);
        // The toggle must receive drawer slide events to animate its icon. onPostCreate and
        // onConfigurationChanged keep it in sync.
        binding.drawerLayout.addDrawerListener(drawerToggle);

        binding.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The fragment currently shown, used to avoid recreating a screen that is already
                // on display.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ACTIVE_FRAGMENT);

                switch (item.getItemId()) {
                    case R.id.queue_menu_item:
                        showActiveQueue();
                        // Another screen or dialog opens; the shown fragment stays as it is.
                        fragment = null;
                        break;

                    case R.id.nav_drawer_video_library:
                        // Choosing the entry that is already shown sets fragment to null, so
                        // nothing is replaced and only the drawer closes. The three cases below
                        // follow the same pattern.
                        if (fragment != null && fragment instanceof VideoListFragment)
                            fragment = null;
                        else
                            fragment = new VideoListFragment();
                        break;

                    case R.id.nav_drawer_music_library:
                        if (fragment != null && fragment instanceof MusicCatalogueFragment)
                            fragment = null;
                        else
                            fragment = new MusicCatalogueFragment();
                        break;

                    case R.id.nav_drawer_files:
                        if (fragment != null && fragment instanceof LocalFilesListFragment)
                            fragment = null;
                        else
                            fragment = new LocalFilesListFragment();
                        break;

                    case R.id.nav_drawer_open_link:
                        showOpenLinkDialog();
                        fragment = null;
                        break;

                    case R.id.nav_drawer_browser_lan:
                        if (fragment != null && fragment instanceof LocalAreaNetworkFragment)
                            fragment = null;
                        else
                            fragment = new LocalAreaNetworkFragment();
                        break;

                    case R.id.nav_drawer_connect_to_server:
                        openConnectToServerActivity();
                        fragment = null;
                        break;

                    case R.id.nav_drawer_settings:
                        openSettingsActivity();
                        fragment = null;
                        break;

                    case R.id.nav_drawer_help:
                        startHelpIntent();
                        fragment = null;
                        break;
                }
                if (fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Any fragment other than a FileListFragment first pops every back-stack entry
                    // down to and including the one named local_files, so Back no longer returns
                    // to those entries.
                    if (!(fragment instanceof FileListFragment)) {
                        getSupportFragmentManager().popBackStackImmediate("local_files", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        clearBackStack();
                    }
                    // This replacement is not added to the back stack itself, so Back does not
                    // return to the previous drawer screen.
                    transaction.replace(R.id.fragmentContainer, fragment, FRAGMENT_ACTIVE_FRAGMENT)
                            .commit();
                }

                // The drawer closes for every entry, including those that open another activity or
                // a dialog.
                binding.drawerLayout.closeDrawer(Gravity.START);

                return true;
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        initFragments();
    }

    private void clearBackStack() {
    }

    private void showActiveQueue() {
        MediaQueue castQueue = VideoCastManager.getInstance().getMediaQueue();
        // Fully qualified because the Cast library's MediaQueue is already imported under the same
        // simple name.
        io.github.elbevex.hexagon2.playback.MediaQueue localQueue = LocalPlaybackManager.getInstance().getMediaQueue();
        // The Cast queue takes precedence: a non-empty Cast queue opens CastQueueActivity even if
        // local playback also has items. When both queues are empty or null, a toast reports that
        // there is no queue.
        if (castQueue != null && castQueue.getCount() > 0) {
            startActivity(new Intent(this, CastQueueActivity.class));
        } else if (localQueue != null && localQueue.getCount() > 0) {
            startActivity(new Intent(this, LocalPlaybackQueueActivity.class));
        } else {
            Toast.makeText(MainActivity.this, R.string.no_queue_available, Toast.LENGTH_SHORT).show();
        }
    }

    private void openConnectToServerActivity() {
        startActivity(new Intent(this, ConnectToServerActivity.class));
    }

    private void startHelpIntent() {
        // Builds a plain-text email share intent with a prefilled subject and a body that carries
        // a placeholder line and the version text.
        String receiver = "feedback@mail.example";
        String subject = "Hexagon Media Player: Feedback";
        String content = "[YOUR MESSAGE HERE]\n\nVersion: 2.0.5";
        Intent intent = ShareCompat.IntentBuilder.from(this)
                .addEmailTo(receiver)
                .setSubject(subject)
                .setText(content)
                .setType("text/plain")
                .getIntent();
        startActivity(intent);
    }

    private void openSettingsActivity() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    private void showOpenLinkDialog() {
        OpenLinkDialog dialog = new OpenLinkDialog();
        dialog.show(getSupportFragmentManager(), OpenLinkDialog.class.getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        prepareMediaBrowser(null);
    }

    /**
     * Runs at the end of every onCreate, including after recreation, and replaces whatever
     * fragment the FragmentManager restored with a fresh instance for the saved choice.
     */
    private void initFragments() {
        Fragment fragment;
        switch (selectedMenuItemID) {
            case R.id.nav_drawer_video_library:
                fragment = new VideoListFragment();
                break;
            case R.id.nav_drawer_music_library:
                fragment = new MusicCatalogueFragment();
                break;
            case R.id.nav_drawer_files:
                fragment = new LocalFilesListFragment();
                break;
            case R.id.nav_drawer_browser_lan:
                fragment = new LocalAreaNetworkFragment();
                break;
            // -1, and any ID not listed above, shows local files.
            default:
                fragment = new LocalFilesListFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, FRAGMENT_ACTIVE_FRAGMENT)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and the normal back handling runs only when the drawer
        // is shut.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START))
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    public void onReadAccessDenied(boolean askedTheUser) {
        super.onReadAccessDenied(askedTheUser);
        // Shows the permission-denied view, and onReadAccessGranted hides it again.
        findViewById(R.id.permissionDeniedView).setVisibility(View.VISIBLE);
    }

    @Override
    public void onMediaSessionTokenReady() {
        super.onMediaSessionTokenReady();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ACTIVE_FRAGMENT);
        // Only these two fragment types are asked to reload here. Any other active fragment is
        // left untouched.
        if (fragment instanceof MusicCatalogueFragment) {
            ((MusicCatalogueFragment) fragment).loadCatalogue();
        } else if (fragment instanceof MediaListFragment) {
            ((MediaListFragment) fragment).loadMediaItems();
        }
    }

    @Override
    public void onReadAccessGranted() {
        super.onReadAccessGranted();
        Logger.getLogger().logDebug(TAG, "onReadAccessGranted: ");
        findViewById(R.id.permissionDeniedView).setVisibility(View.GONE);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ACTIVE_FRAGMENT);
        if (fragment != null) {
            // Unlike onMediaSessionTokenReady, this also reloads local files, and it tests
            // MediaListFragment before MusicCatalogueFragment.
            if (fragment instanceof MediaListFragment) {
                ((MediaListFragment) fragment).loadMediaItems();
            } else if (fragment instanceof LocalFilesListFragment) {
                ((LocalFilesListFragment) fragment).onLoadFiles();
            } else if (fragment instanceof MusicCatalogueFragment) {
                ((MusicCatalogueFragment) fragment).loadCatalogue();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer's open or closed state after the view state has
        // been restored.
        drawerToggle.syncState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here and read back in onCreate. The drawer listener never changes this value; only
        // onEntrySelected does.
        outState.putInt("selectedMenuItemID", selectedMenuItemID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Attaches the Cast route button to the media_route_menu_item entry.
        getVideoCastManager().addMediaRouterButton(menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // The toggle consumes the home/up tap to open or close the drawer, and every other item
        // goes to the base class.
        if (drawerToggle.onOptionsItemSelected(item)) {
            handled = true;
        } else {
            switch (item.getItemId()) {
                default:
                    handled = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return handled;
    }

    @Override
    public void onEntrySelected(String entryClass) {
        // Maps a fragment's simple class name to a drawer entry. For example,
        // "MusicCatalogueFragment" gives 1, which then becomes nav_drawer_music_library.
        int selectedMenuItem = -1;
        // Before onCreate has set binding there is no drawer menu yet, so only the ID is stored
        // for initFragments. An unknown name leaves the previous ID unchanged.
        if (binding == null) {

            switch (entryClass) {
                case "VideoListFragment":
                    selectedMenuItem = 0;
                    break;
                case "MusicCatalogueFragment":
                    selectedMenuItem = 1;
                    break;
                case "LocalFilesListFragment":
                    selectedMenuItem = 2;
                    break;
                case "LocalAreaNetworkFragment":
                    selectedMenuItem = 3;
                    break;
            }

            switch (selectedMenuItem) {
                case 0:
                    this.selectedMenuItemID = R.id.nav_drawer_video_library;
                    break;
                case 1:
                    this.selectedMenuItemID = R.id.nav_drawer_music_library;
                    break;
                case 2:
                    this.selectedMenuItemID = R.id.nav_drawer_files;
                    break;
                case 3:
                    this.selectedMenuItemID = R.id.nav_drawer_browser_lan;
                    break;
            }
        } else {
            Fragment activeFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ACTIVE_FRAGMENT);
            Menu menu = binding.navigationView.getMenu();
            MenuItem currentMenuItem = menu.findItem(selectedMenuItemID);
            // Unchecks the previously selected drawer item before the new one is marked.
            if (selectedMenuItemID != -1 && currentMenuItem != null)
                currentMenuItem.setChecked(false);

            Logger.getLogger().logDebug(TAG, "onEntrySelected: " + entryClass);
            switch (entryClass) {
                case "VideoListFragment":
                    selectedMenuItem = 0;
                    break;
                case "MusicCatalogueFragment":
                    selectedMenuItem = 1;
                    break;
                case "LocalFilesListFragment":
                    selectedMenuItem = 2;
                    break;
                case "LocalAreaNetworkFragment":
                    selectedMenuItem = 3;
                    break;
                default:
                    // For an unknown name, selectedMenuItemID keeps its value and currentMenuItem
                    // still points at the old item, so the old entry is checked again below.
                    selectedMenuItem = -1;
            }

            switch (selectedMenuItem) {
                case 0:
                    this.selectedMenuItemID = R.id.nav_drawer_video_library;
                    currentMenuItem = menu.findItem(selectedMenuItemID);
                    break;
                case 1:
                    this.selectedMenuItemID = R.id.nav_drawer_music_library;
                    currentMenuItem = menu.findItem(selectedMenuItemID);
                    break;
                case 2:
                    this.selectedMenuItemID = R.id.nav_drawer_files;
                    currentMenuItem = menu.findItem(selectedMenuItemID);
                    break;
                case 3:
                    this.selectedMenuItemID = R.id.nav_drawer_browser_lan;
                    currentMenuItem = menu.findItem(selectedMenuItemID);
                    break;
            }
            if (currentMenuItem != null)
                currentMenuItem.setChecked(true);
        }
    }
}
