/*
 * Shows local-network browsing as a tabbed pager with one page per discovery service type in
 * SUPPORTED_SERVICES, which currently holds only SMB. When attached, it sets the activity title
 * and tells the host that this navigation entry is selected. The view is inflated through data
 * binding, and in onViewCreated the adapter is attached to the pager and the tab layout is linked
 * to that pager.
 */
package io.github.elbevex.hexagon2.lan;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.app.NavigationCallbacks;
import io.github.elbevex.hexagon2.databinding.FragmentLocalAreaNetworkBinding;
import io.github.elbevex.hexagon2.lan.smb.SmbServerListFragment;
import io.github.elbevex.servicediscovery.DiscoveryManager;

public class LocalAreaNetworkFragment extends Fragment{
    private static final String TAG = "LocalAreaNetworkFragment";
    /**
     * The array's length sets the page count. getItem returns an SmbServerListFragment for every
     * position, and getPageTitle names only position 0. Adding a service type therefore needs both
     * methods extended.
     */
    private static final String[] SUPPORTED_SERVICES = new String[]{
            DiscoveryManager.SERVICE_TYPE_SMB
    };
    public static final String NAVIGATION_TAG = "LocalAreaNetworkFragment";

    FragmentLocalAreaNetworkBinding binding;

    @Override
    public void onAttach(Context context) {
        // The host context is cast to AppCompatActivity and to NavigationCallbacks. An activity
        // lacking either throws ClassCastException here.
        super.onAttach(context);
        ((AppCompatActivity)context).setTitle(R.string.media_browser_lan);
        ((NavigationCallbacks)context).onEntrySelected(NAVIGATION_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_local_area_network, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        binding.viewPager.setAdapter(new ServicesAdapter(getContext(), getChildFragmentManager()));
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    private static class ServicesAdapter extends FragmentStatePagerAdapter{
        /**
         * The adapter keeps the context only to load tab title strings.
         */
        private Context context;

        public ServicesAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0:
                    return context.getString(R.string.service_samba);
                default:
                    return context.getString(R.string.metadata_unknown);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return new SmbServerListFragment();
        }

        @Override
        public int getCount() {
            return SUPPORTED_SERVICES.length;
        }
    }
}
