/*
 * Lets the app's resolver queries under Robolectric read rows that a test puts in. install
 * registers an instance under the media authority and keeps it in a static field, which the static
 * add helpers write into; close shuts its database and drops it. query turns the uri path into a
 * table name and narrows to one row when the path ends in an id. Resolver writes are refused, so
 * rows come only from the helpers, called after install.
 */
package io.github.elbevex.hexagon2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The host's media store: the "media" provider with the test's own rows, kept in an in-memory
 * database and queried with the app's projection, selection and order.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Set by install and cleared by close; the add helpers read it, so calling one before install
     * throws NullPointerException.
     */
    private static TestMediaStore current;
    private SQLiteDatabase database;
    // audio and video rows take their ids from one sequence, as in the media store's files table
    private long lastFileId;

    /**
     * Robolectric builds the provider, calls onCreate and registers it under the media authority,
     * so the tables exist before this returns.
     */
    static TestMediaStore install() {
        current = Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        return current;
    }

    static void close() {
        if (current != null)
            current.database.close();
        current = null;
    }

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        // Each table name is the two uri segments after the volume, joined by an underscore, which
        // is how query finds it: audio/media gives audio_media.
        database.execSQL("CREATE TABLE audio_media (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER,"
                + " album TEXT, album_id INTEGER, duration INTEGER, _data TEXT, mime_type TEXT, track INTEGER)");
        database.execSQL("CREATE TABLE audio_albums (_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, album_art TEXT)");
        database.execSQL("CREATE TABLE audio_artists (_id INTEGER PRIMARY KEY, artist TEXT)");
        database.execSQL("CREATE TABLE video_media (_id INTEGER PRIMARY KEY, title TEXT, duration INTEGER, _data TEXT,"
                + " mime_type TEXT, width INTEGER, height INTEGER)");
        database.execSQL("CREATE TABLE video_thumbnails (_id INTEGER PRIMARY KEY, video_id INTEGER, _data TEXT)");
        return true;
    }

    static long addVideo(String title, String path, long durationMs) {
        ContentValues values = new ContentValues();
        // The _id comes from the shared counter, so the row id that insert returns equals it;
        // after one addTrack, this video gets id 2.
        values.put("_id", ++current.lastFileId);
        values.put("title", title);
        values.put("duration", durationMs);
        values.put("_data", path);
        values.put("mime_type", "video/mp4");
        values.put("width", 640);
        values.put("height", 360);
        return current.database.insert("video_media", null, values);
    }

    /**
     * An album row that no track belongs to.
     */
    static long addAlbum(String album, String artist) {
        // Nothing checks for an album of that name already present: two calls make two rows, and
        // addTrack then reuses whichever row idOf's query returns first.
        ContentValues values = new ContentValues();
        values.put("album", album);
        values.put("artist", artist);
        return current.database.insert("audio_albums", null, values);
    }

    /**
     * A track, with its album and artist rows added when they are new.
     */
    static long addTrack(String title, String artist, String album, int track, String path, long durationMs) {
        long artistId = idOf("audio_artists", "artist", artist);
        if (artistId < 0) {
            ContentValues values = new ContentValues();
            values.put("artist", artist);
            artistId = current.database.insert("audio_artists", null, values);
        }
        // Albums are matched by title alone, not by artist: a second artist's track on a title
        // already present joins that row, whose artist stays the first one's.
        long albumId = idOf("audio_albums", "album", album);
        if (albumId < 0) {
            ContentValues values = new ContentValues();
            values.put("album", album);
            values.put("artist", artist);
            albumId = current.database.insert("audio_albums", null, values);
        }
        ContentValues values = new ContentValues();
        values.put("_id", ++current.lastFileId);
        values.put("title", title);
        values.put("artist", artist);
        values.put("artist_id", artistId);
        values.put("album", album);
        values.put("album_id", albumId);
        values.put("duration", durationMs);
        values.put("_data", path);
        values.put("mime_type", "audio/mpeg");
        values.put("track", track);
        return current.database.insert("audio_media", null, values);
    }

    private static long idOf(String table, String column, String value) {
        try (Cursor cursor = current.database.query(table, new String[]{"_id"}, column + " = ?", new String[]{value}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // content://media/external/<audio|video>/<table>[/<id>]
        List<String> segments = uri.getPathSegments();
        String table = segments.get(1) + "_" + segments.get(2);
        if (segments.size() > 3) {
            // The parentheses keep an OR in the caller's selection inside the id test: a = ? OR b
            // = ? becomes (a = ? OR b = ?) AND _id = ?.
            selection = selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
            // Copied into an ArrayList because the list from Arrays.asList has a fixed size; the
            // id goes last to match the last placeholder.
            List<String> args = new ArrayList<>(selectionArgs == null ? new ArrayList<String>() : Arrays.asList(selectionArgs));
            args.add(segments.get(3));
            selectionArgs = args.toArray(new String[0]);
        }
        return database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows are added only through the static helpers, never through the resolver.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
