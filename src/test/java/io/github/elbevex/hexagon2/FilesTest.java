/*
 * Drives the files screen on a mounted volume filled by each test's setup: browsing folders,
 * ordering and hiding entries, going back, playing a file, and picking a subtitle file through
 * LocalFileListDialog. The main screen first lists the storage volume; clicking it opens the
 * volume root, and folder rows start with "..". Rows are read by the text in their fileName views.
 */
package io.github.elbevex.hexagon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;

import io.github.elbevex.hexagon2.app.MainActivity;
import io.github.elbevex.hexagon2.files.ui.LocalFileListDialog;
import io.github.elbevex.hexagon2.playback.LocalPlaybackManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The files screen, the app's first screen, on a storage volume with the test's own folders and
 * files.
 */
public class FilesTest extends HostTest {
    private File root;
    private MainActivity main;

    /**
     * Mixed-case folder names, a dot folder, a text file, a root audio file and one nested track
     * cover the ordering and hiding cases below.
     */
    @Before
    public void storage() throws IOException {
        Host.grantReadAccess();
        TestMediaStore.install();
        root = Host.mountStorage();
        new File(root, "music").mkdirs();
        new File(root, "Movies").mkdirs();
        new File(root, ".secret").mkdirs();
        new File(root, "b.txt").createNewFile();
        new File(root, "A song.mp3").createNewFile();
        new File(root, "music/track.mp3").createNewFile();
    }

    private RecyclerView list() {
        return (RecyclerView) main.findViewById(R.id.filesList);
    }

    /**
     * The volume is the first row of the start screen; opening it shows the root folder.
     */
    private void openStorage() {
        main = Host.startMainScreen();
        assertEquals("Internal storage", Host.rows(list(), R.id.fileName).get(0));
        Host.clickRow(list(), R.id.fileName, "Internal storage");
    }

    @Test
    public void browsesFoldersAndPlaysAnAudioFile() {
        // Gives the track a playable 120000 ms duration so it can start.
        Host.playable(new File(root, "music/track.mp3"), 120000);
        openStorage();
        Host.clickRow(list(), R.id.fileName, "music");
        assertEquals(Arrays.asList("..", "track.mp3"), Host.rows(list(), R.id.fileName));

        Host.clickRow(list(), R.id.fileName, "track.mp3");
        // Both conditions matter: playback can start before the metadata is published.
        Host.waitFor(() -> LocalPlaybackManager.getInstance().isMediaPlaying()
                && LocalPlaybackManager.getInstance().getMediaController().getMetadata() != null);
        // The display title is the file name.
        assertEquals("track.mp3", LocalPlaybackManager.getInstance().getMediaController().getMetadata()
                .getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
    }

    @Test
    public void listsFoldersFirstInNameOrderAndHidesHiddenFiles() {
        openStorage();
        // "..", then folders, then files; Android, not made by this test, is already on the
        // volume, and .secret is hidden by default.
        assertEquals(Arrays.asList("..", "Android", "Movies", "music", "A song.mp3", "b.txt"), Host.rows(list(), R.id.fileName));
    }

    @Test
    public void showsHiddenFilesWhenTheSettingIsOff() {
        // Turning off the hide preference before the screen starts makes .secret appear among the
        // folders.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putBoolean(Host.app().getString(R.string.preference_hide_hidden_file), false).commit();
        openStorage();
        assertEquals(Arrays.asList("..", ".secret", "Android", "Movies", "music", "A song.mp3", "b.txt"), Host.rows(list(), R.id.fileName));
    }

    @Test
    public void goingBackReturnsToTheParentFolder() {
        openStorage();
        Host.clickRow(list(), R.id.fileName, "music");
        // ".." returns to the same listing as opening the volume root.
        Host.clickRow(list(), R.id.fileName, "..");
        assertEquals(Arrays.asList("..", "Android", "Movies", "music", "A song.mp3", "b.txt"), Host.rows(list(), R.id.fileName));

        // Back from the volume root leads to the volume list.
        main.onBackPressed();
        Host.idle();
        assertEquals(Arrays.asList("Internal storage"), Host.rows(list(), R.id.fileName));
    }

    @Test
    public void subtitlePickerBrowsesFoldersAndHandsBackThePickedFile() throws IOException {
        new File(root, "music/track.srt").createNewFile();
        main = Host.startMainScreen();
        // The callback writes into an array because the lambda cannot assign a local.
        final io.github.elbevex.hexagon2.files.File[] picked = new io.github.elbevex.hexagon2.files.File[1];
        LocalFileListDialog dialog = new LocalFileListDialog();
        dialog.setLocalFileListDialogCallbacks(file -> picked[0] = file);
        dialog.show(main.getSupportFragmentManager(), "picker");
        Host.idle();
        RecyclerView list = (RecyclerView) dialog.getView().findViewById(R.id.filesList);

        Host.clickRow(list, R.id.fileName, "Internal storage");
        Host.clickRow(list, R.id.fileName, "music");
        // Going up and back down checks that the picker's own navigation keeps working.
        Host.clickRow(list, R.id.fileName, "..");
        Host.clickRow(list, R.id.fileName, "music");
        // The picker lists the audio file and the subtitle file alike.
        assertEquals(Arrays.asList("..", "track.mp3", "track.srt"), Host.rows(list, R.id.fileName));
        Host.clickRow(list, R.id.fileName, "track.srt");

        // Picking hands back the file's path and closes the dialog.
        assertEquals(new File(root, "music/track.srt").getPath(), picked[0].getPath());
        assertFalse(dialog.isAdded());
    }
}
