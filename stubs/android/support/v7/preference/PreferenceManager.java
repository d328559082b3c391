/*
 * Stand-in for preference-v7 (no version that fits support 25.3.1 is served): finds preferences
 * through the framework's android.preference.PreferenceManager.
 */
package android.support.v7.preference;

public class PreferenceManager {
    private final android.preference.PreferenceManager manager;

    public PreferenceManager(android.preference.PreferenceManager manager) {
        this.manager = manager;
    }

    public Preference findPreference(CharSequence key) {
        android.preference.Preference preference = manager.findPreference(key);
        return preference == null ? null : new Preference(preference);
    }
}
