package io.github.elbevex.hexagon2.settings;

import android.os.Bundle;

import io.github.elbevex.hexagon2.BaseActivity;

/**
 * Shows SettingsFragment. Being a BaseActivity, it hands the purchase result of the unlock entry
 * to the billing manager, and the entry follows the purchase state.
 */
public class SettingsActivity extends BaseActivity {
    private static final String TAG_SETTINGS = "settings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment(), TAG_SETTINGS)
                    .commit();
        }
    }

    @Override
    protected void onProVersionPurchased() {
        super.onProVersionPurchased();
        updatePreferences();
    }

    @Override
    protected void unlockProFeatures() {
        super.unlockProFeatures();
        updatePreferences();
    }

    private void updatePreferences() {
        SettingsFragment fragment = (SettingsFragment) getFragmentManager().findFragmentByTag(TAG_SETTINGS);
        if (fragment != null) {
            fragment.updatePreferences();
        }
    }
}
