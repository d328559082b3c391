package io.github.elbevex.hexagon2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;

import io.github.elbevex.hexagon2.app.MainActivity;
import io.github.elbevex.hexagon2.media.library.ui.widget.AllTrackListFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.MusicCatalogueFragment;
import io.github.elbevex.hexagon2.playback.LocalPlaybackManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that the system plays on a device: read access, and binding the app's own
 * services when the app asks for them. The services are the app's real classes.
 */
final class Host {
    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantReadAccess() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * What a new process would start with: the app's process-wide singletons are dropped or
     * emptied, as the test framework keeps static state from one test to the next.
     */
    static void endProcess() {
        // the process's services stop with it, with their players and timers
        for (Service service : services.values()) {
            try {
                service.onDestroy();
            } catch (RuntimeException ignored) {
                // a service that never got going has nothing to stop
            }
        }
        services.clear();
        TestMediaStore.close();
        try {
            for (String name : new String[]{"io.github.elbevex.iab3.InAppBillingManager",
                    "io.github.elbevex.hexagon2.media.cache.MetadataCache", "io.github.elbevex.hexagon2.media.cache.MediaItemCache",
                    "io.github.elbevex.hexagon2.media.Player", "io.github.elbevex.hexagon2.io.data.DataServerManager",
                    "com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager"}) {
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
            for (String name : new String[]{"io.github.elbevex.hexagon2.playback.LocalPlaybackManager",
                    "io.github.elbevex.servicediscovery.DiscoveryManager", "io.github.elbevex.hexagon2.app.ActivityStack",
                    "io.github.elbevex.hexagon2.media.library.providers.AudioTracksProvider",
                    "io.github.elbevex.hexagon2.media.library.providers.AlbumsProvider",
                    "io.github.elbevex.hexagon2.media.library.providers.MediaProvider",
                    "io.github.elbevex.hexagon2.media.library.providers.VideosProvider",
                    "io.github.elbevex.hexagon2.media.library.providers.ArtistsProvider"}) {
                Class<?> type = Class.forName(name);
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object fresh = constructor.newInstance();
                for (Field f : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(field.get(null), f.get(fresh));
                    }
                }
            }
            for (String name : new String[]{"io.github.elbevex.hexagon2.media.cache.BitmapCache",
                    "io.github.elbevex.hexagon2.storage.StorageCache"}) {
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                ((LruCache<?, ?>) field.get(null)).evictAll();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Mounts the device's one storage volume, the folder the app's external files lie in, and
     * returns its root.
     */
    static File mountStorage() {
        File root = ContextCompat.getExternalFilesDirs(app(), null)[0];
        while (!root.getName().equals("Android"))
            root = root.getParentFile();
        root = root.getParentFile();
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageEmulated(root, true);
        ShadowEnvironment.setExternalStorageRemovable(root, false);
        return root;
    }

    /**
     * Hands a start to the app's service that the intent names, creating it first, on the main
     * thread after the caller returns.
     */
    static void startService(final Intent intent) {
        final Service service = serviceFor(intent);
        if (service != null)
            new Handler(Looper.getMainLooper()).post(() -> service.onStartCommand(intent, 0, ++starts));
    }

    private static int starts;

    static void stopService(Intent intent) {
        if (intent.getComponent() != null) {
            Service service = services.remove(intent.getComponent().getClassName());
            if (service != null)
                service.onDestroy();
        }
    }

    /**
     * Creates the app's service that the intent names, once per process, and registers its
     * binder for that intent.
     */
    static void createService(Intent intent) {
        Service service = serviceFor(intent);
        if (service != null)
            shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    @SuppressWarnings("unchecked")
    private static Service serviceFor(Intent intent) {
        ComponentName component = intent.getComponent();
        Application app = app();
        if (component == null || !component.getPackageName().equals(app.getPackageName()))
            return null;
        Service service = services.get(component.getClassName());
        if (service == null) {
            try {
                Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(component.getClassName());
                ServiceController<? extends Service> controller = Robolectric.buildService(serviceClass, intent);
                // known before onCreate, which may start the service itself
                service = controller.get();
                services.put(component.getClassName(), service);
                controller.create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return service;
    }

    private static final Map<String, Service> services = new HashMap<>();

    @SuppressWarnings("unchecked")
    static <T extends Service> T service(Class<T> serviceClass) {
        return (T) services.get(serviceClass.getName());
    }

    /**
     * Lets the host's media player play the file, as a path or a file:// URI, for the given time.
     */
    static void playable(File file, int durationMs) {
        playable(file, durationMs, 0);
    }

    /**
     * The same, with a player that takes the given time to prepare (and so buffers).
     */
    static void playable(File file, int durationMs, int preparationMs) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, preparationMs);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(file).toString()), info);
    }

    /**
     * Opens the main screen as the splash screen does, once the playback service is connected.
     */
    static MainActivity startMainScreen() {
        waitFor(() -> LocalPlaybackManager.getInstance().getMediaController() != null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

/**
     * Plays the three tracks of the music library from the tapped one, in the all tracks tab.
     */
    static MainActivity playTracksFrom(String title) {
        for (String name : new String[]{"One", "Two", "Three"}) {
            String path = "/sdcard/Music/" + name + ".mp3";
            TestMediaStore.addTrack(name, "Alice", "First", Arrays.asList("One", "Two", "Three").indexOf(name) + 1, path, 60000);
            playable(new File(path), 60000);
        }
        MainActivity main = startMainScreen();
        openSection(main, R.id.nav_drawer_music_library);
        MusicCatalogueFragment catalogue = (MusicCatalogueFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        ViewPager pager = (ViewPager) catalogue.getView().findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(2);
        final RecyclerView[] tracks = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment page : catalogue.getChildFragmentManager().getFragments())
                if (page instanceof AllTrackListFragment && page.getChildFragmentManager().getFragments().size() == 1)
                    tracks[0] = (RecyclerView) page.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.mediaItemsListView);
            return tracks[0] != null && rows(tracks[0], R.id.mediaItemTitle).size() == 3;
        });
        clickRow(tracks[0], R.id.mediaItemTitle, title);
        waitFor(() -> title.equals(playing()) && LocalPlaybackManager.getInstance().isMediaPlaying());
        return main;
    }


/**
     * Types a link into the drawer's open-link dialog and taps Play.
     */
    static void openLink(MainActivity main, String link) {
        openSection(main, R.id.nav_drawer_open_link);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog)
                ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("OpenLinkDialog")).getDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(link);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static EditText findEditText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Taps the entry with the given title in the popup menu that shows.
     */
    static void tapPopupItem(String title) {
        idle();
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        android.widget.ListView entries = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < entries.getAdapter().getCount(); i++)
            if (title.equals(String.valueOf(((android.view.MenuItem) entries.getAdapter().getItem(i)).getTitle()))) {
                entries.performItemClick(entries.getChildAt(i), i, i);
                idle();
                return;
            }
        throw new AssertionError("no popup entry " + title);
    }

    private static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView)
            return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    static void openSection(MainActivity main, int drawerItem) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(drawerItem, 0);
        idle();
    }

    /**
     * The title of what the playback service says is playing, or null.
     */
    static String playing() {
        MediaMetadataCompat metadata = LocalPlaybackManager.getInstance().getMediaController().getMetadata();
        return metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
    }

    static List<String> queueTitles() {
        List<String> titles = new ArrayList<>();
        for (MediaSessionCompat.QueueItem item : LocalPlaybackManager.getInstance().getMediaController().getQueue())
            titles.add(item.getDescription().getTitle().toString());
        return titles;
    }

    /**
     * The colour at the centre of a drawable as it is drawn (tests that look run with real
     * graphics).
     */
    static int centreColour(android.graphics.drawable.Drawable drawable) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 24, 24);
        drawable.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(12, 12);
    }

    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The text of the given view in each row a list shows (tests run on a tall screen so that
     * every row shows).
     */
    static List<String> rows(RecyclerView list, int textViewId) {
        // rows are laid out, and bound rows show their data, on the next frames
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textViewId)).getText().toString());
        return texts;
    }

    static void clickRow(RecyclerView list, int textViewId, String text) {
        int index = rows(list, textViewId).indexOf(text);
        if (index < 0)
            throw new AssertionError(text + " not in " + rows(list, textViewId));
        list.getChildAt(index).performClick();
        idle();
    }

    /**
     * Runs the main looper, letting background work finish, until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean())
                return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }
}
