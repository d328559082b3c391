/*
 * Preferences screen that loads the user preference XML and ties the unlock-all-features entry to
 * an in-app purchase of cvp_adfree. onCreatePreferences loads the resource first, then
 * updatePreferences looks the entry up by key, so that key must exist in the loaded XML.
 */
package io.github.elbevex.hexagon2.settings;

import android.os.Bundle;
import android.support.v14.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.iab3.InAppBillingManager;
import io.github.elbevex.iab3.RxUtils;

import rx.functions.Action1;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Region Lifecycle Methods
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.user_prefs);
        addDebugPreferences();

        updatePreferences();
    }
    // End Region

    // Region Instance Methods
    public void updatePreferences() {
        Preference preferenceunlockAllFeatures = getPreferenceManager().findPreference(getString(R.string.preference_unlock_all_features));
        // The entry is disabled once the product is owned; updatePreferences is public, so it can
        // be called again to refresh that state.
        preferenceunlockAllFeatures.setEnabled(!InAppBillingManager.getInstance().getOwnedProducts().contains("cvp_adfree"));
        preferenceunlockAllFeatures.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The purchase starts only after the random string is emitted, and that string is
                // passed as the last purchaseItem argument.
                RxUtils.generateRandomString().subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        InAppBillingManager.getInstance().purchaseItem((AppCompatActivity) getActivity(), 123, "cvp_adfree", "inapp", s);
                    }
                });
                // Returning true reports the click as handled.
                return true;
            }
        });
    }

    private void addDebugPreferences() {
    }
    // End Region
}
