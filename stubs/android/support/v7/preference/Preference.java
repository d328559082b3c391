/*
 * Stand-in for preference-v7 (no version that fits support 25.3.1 is served): wraps the
 * framework's android.preference.Preference, which does the work.
 */
package android.support.v7.preference;

public class Preference {
    private final android.preference.Preference preference;

    /**
     * Built only around a framework preference, unlike the library's Preference, which is
     * constructed from a Context.
     */
    Preference(android.preference.Preference preference) {
        this.preference = preference;
    }

    public void setEnabled(boolean enabled) {
        preference.setEnabled(enabled);
    }

    public void setOnPreferenceClickListener(final OnPreferenceClickListener listener) {
        preference.setOnPreferenceClickListener(listener == null ? null : new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference clicked) {
                return listener.onPreferenceClick(Preference.this);
            }
        });
    }

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }
}
