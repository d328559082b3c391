/*
 * Shows the file servers found by the shared DiscoveryManager and opens SmbServerActivity for the
 * one tapped. Discovery starts in onViewCreated, with this fragment registered as listener, and
 * the listener is removed in onDetach. Two parallel lists track servers by IP address, and the
 * adapter shares one of them directly. Each change therefore reaches the screen through
 * notifyDataSetChanged. The scanning view is shown while no server is known and hidden when the
 * first one arrives.
 */
package io.github.elbevex.hexagon2.lan.smb;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.FragmentSmbServerListBinding;
import io.github.elbevex.hexagon2.databinding.ViewSmbServerBinding;
import io.github.elbevex.logging.Logger;
import io.github.elbevex.servicediscovery.Device;
import io.github.elbevex.servicediscovery.DiscoveryManager;
import io.github.elbevex.servicediscovery.DiscoveryService;
import io.github.elbevex.servicediscovery.smb.SmbServer;

import java.util.ArrayList;
import java.util.List;

public class SmbServerListFragment extends Fragment implements DiscoveryService.DiscoveryListener {

    private FragmentSmbServerListBinding binding;
    private static final String TAG = "SmbServerListFragment";
    /**
     * Parallel to servers: index i of each list refers to the same host, so both must always
     * change together.
     */
    private List<String> serverAddresses = new ArrayList<>();
    private List<SmbServer> servers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_smb_server_list, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getContext());
        // The adapter keeps a reference to this same list, not a copy, so edits to servers are
        // what it displays.
        RecyclerView.Adapter adapter = new SmbServerListAdapter(servers);
        binding.serverList.setLayoutManager(layoutManager);
        binding.serverList.setAdapter(adapter);

        // If the view is rebuilt while servers are already known, the scanning view stays hidden.
        if (serverAddresses.isEmpty()) {
            showScanningView();
        }
        onRetrieveServers();
    }

    private void onRetrieveServers() {
        DiscoveryManager discoveryManager = DiscoveryManager.getInstance();
        discoveryManager.addDiscoveryListener(this);
        discoveryManager.startDiscovery();
    }

    @Override
    public void onDiscoveryStarted() {
        Logger.getLogger().logDebug(TAG, "onDiscoveryStarted: ");
    }

    private void showScanningView() {
        AnimatorSet animator = (AnimatorSet) AnimatorInflater
                .loadAnimator(getContext(), R.animator.show);
        animator.setTarget(binding.scanningView);
        animator.start();
    }

    private void hideScanningView() {
        AnimatorSet animator = (AnimatorSet) AnimatorInflater
                .loadAnimator(getContext(), R.animator.hide);
        animator.setTarget(binding.scanningView);
        animator.start();
    }

    @Override
    public void onDiscoveryStopped() {

    }

    @Override
    public void onStartDiscoveryFailed(int error) {

    }

    @Override
    public void onStopDiscoveryFailed(int error) {

    }

    @Override
    public void onDeviceAdded(Device server) {
        // Only a file server hides the scanning view; other services leave the list empty.
        if (serverAddresses.isEmpty() && DiscoveryManager.SERVICE_TYPE_SMB.equals(server.serviceType)) {
            hideScanningView();
        }

        if (DiscoveryManager.SERVICE_TYPE_SMB.equals(server.serviceType)) {
            String host = server.host.getHostAddress();

            if (serverAddresses.contains(host)) {
                int position = serverAddresses.indexOf(host);
                servers.set(position, (SmbServer) server);
            } else {
                serverAddresses.add(host);
                servers.add((SmbServer) server);
            }
            binding.serverList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDeviceRemoved(Device device) {
        String host = device.host.getHostAddress();

        // Only the file server's own loss removes its row; another service of the host leaves it.
        if (DiscoveryManager.SERVICE_TYPE_SMB.equals(device.serviceType) && serverAddresses.contains(host)) {
            // The index is read before the removal so that the matching SmbServer is removed from
            // the parallel list at the same position.
            int position = serverAddresses.indexOf(host);
            serverAddresses.remove(host);
            servers.remove(position);
            binding.serverList.getAdapter().notifyDataSetChanged();

            // Losing the last server brings the scanning view back.
            if (serverAddresses.isEmpty()) {
                showScanningView();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops callbacks into this fragment after it leaves its activity; discovery itself is not
        // stopped here.
        DiscoveryManager.getInstance().removeDiscoveryListener(this);
    }

    private static class SmbServerViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private static final String TAG = "SmbServerViewHolder";
        protected ViewSmbServerBinding binding;

        public SmbServerViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_smb_server,
                    parent, false));
            binding = DataBindingUtil.bind(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Before a server is bound, the device is null and the tap is ignored.
            if (binding.getDevice() != null) {
                Intent intent = new Intent(itemView.getContext(), SmbServerActivity.class);
                // The server is passed as an Intent extra to SmbServerActivity.
                intent.putExtra(SmbServerActivity.EXTRA_SMB_SERVER, binding.getDevice());
                itemView.getContext().startActivity(intent);
            }
        }
    }

    private static class SmbServerListAdapter extends RecyclerView.Adapter<SmbServerViewHolder> {

        private List<SmbServer> servers;

        private SmbServerListAdapter(List<SmbServer> servers) {
            this.servers = servers;

            // Item ids come from the host's hashCode, so a server replaced in onDeviceAdded keeps
            // the same id and row.
            setHasStableIds(true);
        }

        @Override
        public long getItemId(int position) {
            return servers.get(position).host.hashCode();
        }

        @Override
        public SmbServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SmbServerViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(SmbServerViewHolder holder, int position) {
            holder.binding.setDevice(servers.get(position));
        }

        @Override
        public int getItemCount() {
            return servers.size();
        }
    }
}
