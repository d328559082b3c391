/*
 * Lets the user type a server URI and, for smb: URIs, asks for credentials, resolves the host off
 * the main thread, records the server in the recent-servers database and opens the SMB browsing
 * screen. A click on the connect button parses the text, and an smb scheme leads to
 * onConnectToSmbServer. That method shows an authentication dialog whose login callback starts a
 * parallel AsyncTask. The task builds the SmbServer and writes it to the database in the
 * background. Its onPostExecute then either launches SmbServerActivity with the server as an extra
 * or shows an invalid-address toast.
 */
package io.github.elbevex.hexagon2.app;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.os.AsyncTaskCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.app.database.RecentServersDatabaseHelper;
import io.github.elbevex.hexagon2.app.database.ServerColumns;
import io.github.elbevex.hexagon2.databinding.ViewConnectToServerBinding;
import io.github.elbevex.hexagon2.lan.smb.SmbAuthenticationDialog;
import io.github.elbevex.hexagon2.lan.smb.SmbServerActivity;
import io.github.elbevex.logging.Logger;
import io.github.elbevex.servicediscovery.Device;
import io.github.elbevex.servicediscovery.smb.SmbServer;

import java.net.InetAddress;
import java.net.UnknownHostException;

import jcifs.smb.NtlmPasswordAuthentication;

public class ConnectFragment extends Fragment {

    private static final String TAG = "ConnectFragment";
    /**
     * Set in onCreateView and read by the click handler installed in onViewCreated, which the
     * fragment lifecycle runs afterwards.
     */
    ViewConnectToServerBinding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.view_connect_to_server, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String serverAddress = binding.serverAddress.getText().toString();
                // An empty field does nothing. Any other text is parsed, and schemes other than
                // smb are ignored without feedback.
                if (!serverAddress.isEmpty()) {
                    Uri uri = Uri.parse(serverAddress);
                    switch (String.valueOf(uri.getScheme())) {
                        case "smb":
                            onConnectToSmbServer(uri);
                            break;
                    }
                }
            }
        });
    }

    private void onConnectToSmbServer(final Uri uri) {

        SmbAuthenticationDialog dialog = SmbAuthenticationDialog.newInstance(uri.getHost(), false);
        dialog.setAuthenticationListener(new SmbAuthenticationDialog.SmbAuthenticationListener() {
            @Override
            public void onLoginAttempt(final NtlmPasswordAuthentication authentication) {

                // executeParallel runs the task on the thread-pool executor, so this lookup does
                // not queue behind other serially executed AsyncTasks.
                AsyncTaskCompat.executeParallel(new AsyncTask<Object, Object, SmbServer>() {
                    @Override
                    protected SmbServer doInBackground(Object... params) {
                        SmbServer smbServer = null;
                        try {
                            // Port 445 is the standard SMB-over-TCP port. An unresolvable or
                            // missing host skips saving and leaves null, which shows the
                            // invalid-address toast.
                            if (uri.getHost() == null) throw new UnknownHostException(uri.toString());
                            // InetAddress.getByName may block on a DNS lookup, which is why this
                            // runs in doInBackground. The full URI text is passed along with the
                            // resolved address.
                            smbServer = new SmbServer(InetAddress.getByName(uri.getHost()), uri.getHost(), 445, authentication, uri.toString());
                            // Saving happens only after resolution succeeded, and it stays on the
                            // background thread because it opens the database synchronously.
                            addToRecentServers(smbServer);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        return smbServer;
                    }

                    @Override
                    protected void onPostExecute(SmbServer smbServer) {
                        super.onPostExecute(smbServer);
                        // The screen may have been left or rotated while the host was looked up.
                        if (!isAdded()) return;
                        // null here means the host was missing or could not be resolved.
                        if (smbServer != null) {
                            Intent intent = new Intent(getContext(), SmbServerActivity.class);
                            // The server travels as an Intent extra, so SmbServer has to be
                            // Parcelable or Serializable for this overload to compile.
                            intent.putExtra(SmbServerActivity.EXTRA_SMB_SERVER, smbServer);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), R.string.invalid_address, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationCanceled() {

            }
        });
        // The child fragment manager ties the dialog to this fragment rather than to the activity.
        dialog.show(getChildFragmentManager(), SmbAuthenticationDialog.class.getSimpleName());
    }

    /**
     * Runs on the AsyncTask worker thread. It maps the device's name, its resolved IP text and its
     * address into one row of the SERVERS table.
     */
    private void addToRecentServers(Device server) {
        ContentValues values = new ContentValues();
        values.put(ServerColumns.NAME, server.serviceName);
        values.put(ServerColumns.HOST, server.host.getHostAddress());
        values.put(ServerColumns.ADDRESS, server.address);

        // The application context: the fragment may be detached while this runs.
        RecentServersDatabaseHelper helper = new RecentServersDatabaseHelper(HexagonMediaPlayerApplication.getInstance());
        SQLiteDatabase database = helper.getWritableDatabase();
        // With CONFLICT_IGNORE, a row that would break a constraint of the table is dropped
        // instead of raising an error, and the call then returns -1, which is logged below as a
        // failure.
        long id = database.insertWithOnConflict("SERVERS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // Each call creates its own helper and connection and closes the database right after this
        // single insert.
        database.close();

        if (id == -1)
            Logger.getLogger().logError(TAG, "addToRecentServers: Failed to add " + server.serviceName + " to the database");
        else
            Logger.getLogger().logDebug(TAG, "addToRecentServers: " + server.serviceName + " added to the database");
    }
}
