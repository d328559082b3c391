package io.github.elbevex.hexagon2.app;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import io.github.elbevex.hexagon2.BaseActivity;
import io.github.elbevex.hexagon2.R;

/**
 * Connect to a server by its address, or reopen one of the recent servers.
 */
public class ConnectToServerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_connect_to_server);
    }
}
