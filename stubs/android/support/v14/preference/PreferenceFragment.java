/*
 * Stand-in for preference-v14 (no version that fits support 25.3.1 is served). The screen is a
 * framework android.preference.PreferenceFragment shown inside this fragment: it inflates the
 * preferences and stores each value in the default SharedPreferences under its key.
 */
package android.support.v14.preference;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PreferenceFragment extends Fragment {
    private static final String SCREEN_TAG = "preferences";
    private Screen screen;
    private int containerId;

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerId = savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt(SCREEN_TAG);
        screen = (Screen) getChildFragmentManager().findFragmentByTag(SCREEN_TAG);
        if (screen == null) {
            screen = new Screen();
            getChildFragmentManager().beginTransaction().add(containerId, screen, SCREEN_TAG).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setId(containerId);
        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SCREEN_TAG, containerId);
    }

    public void addPreferencesFromResource(int preferencesResId) {
        screen.addPreferencesFromResource(preferencesResId);
    }

    public PreferenceManager getPreferenceManager() {
        return new PreferenceManager(screen.getPreferenceManager());
    }

    /**
     * The framework's preference screen; once it has its PreferenceManager it lets the owner add
     * its preferences.
     */
    public static class Screen extends android.preference.PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceFragment owner = (PreferenceFragment) getParentFragment();
            owner.screen = this;
            owner.onCreatePreferences(savedInstanceState, null);
        }
    }
}
