/*
 * Reads every saved server row on a background thread and turns each into a Device. The last
 * delivered list is kept, so each start hands it back at once and then queries the database again.
 */
package io.github.elbevex.hexagon2.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.support.v4.content.AsyncTaskLoader;

import io.github.elbevex.servicediscovery.Device;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class RecentServersLoader extends AsyncTaskLoader<List<Device>> {

    private List<Device> servers;

    public RecentServersLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        if (servers != null) {
            deliverResult(servers);
        }

        forceLoad();
    }

    @Override
    public List<Device> loadInBackground() {
        List<Device> devices = new ArrayList<>();

        RecentServersDatabaseHelper helper = new RecentServersDatabaseHelper(getContext());
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.query(
                "SERVERS",
                new String[]{BaseColumns._ID, ServerColumns.NAME, ServerColumns.ADDRESS, ServerColumns.HOST},
                null,
                null,
                null,
                null,
                ServerColumns._ID);

        // Rewinding to before the first row lets the moveToNext loop visit every row from row
        // zero; with no rows the loop body never runs and an empty list is returned.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // Indices follow the projection order above: 1 is the name, 2 the address and 3 the
            // host.
            String name = cursor.getString(1);
            String address = cursor.getString(2);
            String host = cursor.getString(3);

            try {
                // getByName may perform a network lookup when host is a name rather than a literal
                // address; a host that cannot be resolved is printed and its row is left out.
                Device device = new Device(InetAddress.getByName(host), name, null, 0, address);
                devices.add(device);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        cursor.close();
        database.close();

        return devices;
    }

    @Override
    public void deliverResult(List<Device> data) {
        super.deliverResult(data);

        // Cached after delivery so the next onStartLoading can show it before the fresh query
        // finishes.
        servers = data;
    }
}
