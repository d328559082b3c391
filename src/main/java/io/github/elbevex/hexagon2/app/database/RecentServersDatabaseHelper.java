/*
 * Creates the SQLite file that stores recently used servers, with a single SERVERS table keyed by
 * an autoincrement row id.
 */
package io.github.elbevex.hexagon2.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class RecentServersDatabaseHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "recent_servers.db";

    public RecentServersDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // %S upper-cases its argument, so the host and address columns are created as _HOST and
        // _ADDRESS; SQLite matches column names without regard to case, so queries using the
        // lower-case constants still find them.
        String createTable = String.format("create table SERVERS(%s integer primary key autoincrement, %s text, %S text, %S text);",
                BaseColumns._ID,
                ServerColumns.NAME,
                ServerColumns.HOST,
                ServerColumns.ADDRESS);

        db.execSQL(createTable);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
