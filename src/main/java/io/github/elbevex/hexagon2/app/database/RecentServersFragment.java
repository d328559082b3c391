/*
 * Shows the servers stored in the recent-servers database as a list and lets the user open an SMB
 * server from it. Once the view exists, the fragment starts a loader whose result replaces the
 * contents of a list shared by the fragment and its adapter, and the adapter is told to redraw.
 * Tapping a row whose address has the smb scheme opens an authentication dialog. A login attempt
 * there starts the server screen with a server built from that row and the entered credentials.
 */
package io.github.elbevex.hexagon2.app.database;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.FragmentSmbServerListBinding;
import io.github.elbevex.hexagon2.databinding.ViewServerBinding;
import io.github.elbevex.hexagon2.lan.smb.SmbAuthenticationDialog;
import io.github.elbevex.hexagon2.lan.smb.SmbServerActivity;
import io.github.elbevex.logging.Logger;
import io.github.elbevex.servicediscovery.Device;
import io.github.elbevex.servicediscovery.smb.SmbServer;

import java.util.ArrayList;
import java.util.List;

import jcifs.smb.NtlmPasswordAuthentication;

public class RecentServersFragment extends Fragment {

    private static final String TAG = "RecentServersFragment";
    private FragmentSmbServerListBinding binding;

    /**
     * The same list object is handed to the adapter, so the loader callback fills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<Device> servers = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_smb_server_list, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = binding.serverList;

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerView.Adapter adapter = new ServerListAdapter(servers);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The load starts only after the adapter is set, so onLoadFinished has an adapter to
        // notify even when a cached result arrives at once.
        onRetrieveServers();
    }

    /**
     * This uses the fragment's own loader manager, keyed by the loader class hash, so the loader
     * and its callbacks go with the fragment. A recreated fragment gets the existing loader and its
     * cached result back.
     */
    private void onRetrieveServers() {

        getLoaderManager()
                .initLoader(RecentServersLoader.class.hashCode(), null, new LoaderManager.LoaderCallbacks<List<Device>>() {
                    @Override
                    public Loader<List<Device>> onCreateLoader(int id, Bundle args) {
                        return new RecentServersLoader(getContext());
                    }

                    @Override
                    public void onLoadFinished(Loader<List<Device>> loader, List<Device> data) {
                        Logger.getLogger().logDebug(TAG, "onLoadFinished: " + data.size());

                        // Clearing and then adding keeps the object shared with the adapter; each
                        // delivery replaces the whole contents, so delivering the same data twice
                        // leaves no duplicates.
                        servers.clear();
                        servers.addAll(data);

                        binding.serverList.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onLoaderReset(Loader<List<Device>> loader) {

                    }
                });
    }

    private static class ServerViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private static final String TAG = "ServerViewHolder";
        protected ViewServerBinding binding;

        public ServerViewHolder(ViewGroup container) {
            // attachToRoot is false because the RecyclerView adds the row itself; bind then
            // attaches a binding to the row view that was just inflated.
            super(LayoutInflater.from(container.getContext()).inflate(R.layout.view_server, container, false));
            binding = DataBindingUtil.bind(itemView);

            itemView.setOnClickListener(this);

            Logger.getLogger().logDebug(TAG, "ServerViewHolder: ");
        }

        @Override
        public void onClick(View v) {
            // A holder tapped before onBindViewHolder has set a device does nothing.
            if (binding.getDevice() != null) {
                Uri serverUri = Uri.parse(binding.getDevice().address);

                switch (String.valueOf(serverUri.getScheme())) {
                    case "smb":
                        connectToSmbServer();
                        break;
                    default:
                        break;
                }
            }
        }

        private void connectToSmbServer() {
            SmbAuthenticationDialog dialog = SmbAuthenticationDialog.newInstance(binding.getDevice().host.getHostAddress(), false);
            dialog.setAuthenticationListener(new SmbAuthenticationDialog.SmbAuthenticationListener() {
                @Override
                public void onLoginAttempt(NtlmPasswordAuthentication authentication) {
                    // The device is read from the binding again when the login attempt arrives, so
                    // the server uses whatever device the holder shows at that moment.
                    SmbServer server = new SmbServer(binding.getDevice().host, binding.getDevice().serviceName, binding.getDevice().port, authentication, binding.getDevice().address);
                    Intent intent = new Intent(itemView.getContext(), SmbServerActivity.class);
                    intent.putExtra(SmbServerActivity.EXTRA_SMB_SERVER, server);
                    itemView.getContext().startActivity(intent);
                }

                @Override
                public void onAuthenticationCanceled() {
                }
            });
            // Showing the dialog needs the support fragment manager, so the row's context must be
            // an AppCompatActivity or this cast throws.
            dialog.show(((AppCompatActivity) itemView.getContext()).getSupportFragmentManager(), SmbAuthenticationDialog.class.getSimpleName());
        }
    }

    /**
     * Wraps the fragment's shared list without copying it, so changes the fragment makes appear
     * after notifyDataSetChanged.
     */
    private static class ServerListAdapter
            extends RecyclerView.Adapter<ServerViewHolder> {

        private List<Device> servers;

        private ServerListAdapter(List<Device> servers) {
            this.servers = servers;

            // Stable ids let the RecyclerView keep views for rows whose id is unchanged across a
            // refresh; the ids come from getItemId below.
            setHasStableIds(true);
        }

        @Override
        public long getItemId(int position) {
            // The id is the hash of the host address, so two rows with the same host share an id.
            return servers.get(position).host.hashCode();
        }

        @Override
        public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ServerViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ServerViewHolder holder, int position) {
            holder.binding.setDevice(servers.get(position));
        }

        @Override
        public int getItemCount() {
            return servers.size();
        }
    }

    private void showScanningView() {
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.show);
        animatorSet.setTarget(binding.scanningView);
        animatorSet.start();
    }

    private void hideScanningView() {
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.hide);
        animatorSet.setTarget(binding.scanningView);
        animatorSet.start();
    }
}
