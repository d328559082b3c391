package io.github.elbevex.hexagon2.lan.smb;

import android.os.Bundle;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.playback.MediaControllerActivity;
import io.github.elbevex.servicediscovery.smb.SmbServer;

/**
 * Browses the share of one SMB server, given under EXTRA_SMB_SERVER, starting at its address.
 */
public class SmbServerActivity extends MediaControllerActivity {
    public static final String EXTRA_SMB_SERVER = "io.github.elbevex.hexagon2.EXTRA_SMB_SERVER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smb_server);
        SmbServer server = (SmbServer) getIntent().getSerializableExtra(EXTRA_SMB_SERVER);
        setTitle(server.serviceName);
        // Restored fragments (and their back stack of folders) come back by themselves.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, SmbFileListFragment.newInstance(server.host.getHostAddress(),
                            server.getSmbAddress(), server.getSmbAddress(), server.getAuthentication()))
                    .commit();
        }
    }
}
