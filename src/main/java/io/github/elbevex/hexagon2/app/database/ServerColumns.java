/*
 * Column names for the SERVERS table, with _ID inherited from BaseColumns.
 */
package io.github.elbevex.hexagon2.app.database;

import android.provider.BaseColumns;

public class ServerColumns implements BaseColumns {
    public static final String NAME = "_name";
    public static final String HOST = "_host";
    public static final String ADDRESS = "_address";
}
