/*
 * Top-level music screen. On attach it sets the activity title and reports its navigation tag.
 * Once its view exists, it gets the shared media browser from the activity's loader and subscribes
 * to the music root. Each delivery of children rebuilds the tab pager, with one page per category.
 * MusicCatalogAdapter maps each category's media id to a list fragment, and those fragments reach
 * the same browser through the same loader id. The host must be a MediaPlaybackActivity that also
 * implements NavigationCallbacks.
 */
package io.github.elbevex.hexagon2.media.library.ui.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.app.NavigationCallbacks;
import io.github.elbevex.hexagon2.databinding.FragmentMusicCatalogueBinding;
import io.github.elbevex.hexagon2.media.MediaPlaybackActivity;
import io.github.elbevex.hexagon2.media.library.LoaderTags;
import io.github.elbevex.hexagon2.media.library.loaders.MediaBrowserLoader;
import io.github.elbevex.logging.Logger;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

import java.util.List;

public class MusicCatalogueFragment extends Fragment
{
    /**
     * The tag reported to the host through onEntrySelected on every attach.
     */
    public static final String NAVIGATION_TAG = "MusicCatalogueFragment";

    private static final String TAG = "MusicCatalogueFragment";

    FragmentMusicCatalogueBinding binding;
    private MediaBrowserCompat mediaBrowser;
    private MediaPlaybackActivity mediaPlaybackActivity;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host. The cast two lines down also
        // requires the host to implement NavigationCallbacks.
        mediaPlaybackActivity = (MediaPlaybackActivity) context;
        mediaPlaybackActivity.setTitle(R.string.media_browser_music);
        ((NavigationCallbacks) getMediaPlaybackActivity()).onEntrySelected(NAVIGATION_TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.getLogger().logDebug(TAG, "onCreate: ");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Null when permission was denied or the loader was reset, in which case there is nothing
        // to unsubscribe.
        if (mediaBrowser != null) mediaBrowser.unsubscribe(MediaPlaybackService.PARENT_ID_MUSIC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_music_catalogue, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // onLoadFinished reads binding to check the pager, and updateViews uses it to fill the
        // pager, so it must be set before loadCatalogue.
        binding = DataBindingUtil.bind(view);

        // Runs on every view creation, including one restored from the back stack. The loader then
        // redelivers its browser, and the new pager has no adapter yet, so the tabs are built
        // again.
        loadCatalogue();
    }

    public void loadCatalogue()
    {
        Logger.getLogger().logDebug(TAG, "loadCatalogue: ");
        // When permission is denied, no browser is requested and the pager stays without tabs.
        if ((ContextCompat.checkSelfPermission(getMediaPlaybackActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_DENIED)
        {
            Logger.getLogger().logError(TAG, "onViewCreated: Read access to external storage is denied");
        }
        else
        {
            LoaderManager.LoaderCallbacks<MediaBrowserCompat> loaderCallbacks = new LoaderManager.LoaderCallbacks<MediaBrowserCompat>()
            {

                @Override
                public Loader<MediaBrowserCompat> onCreateLoader(int id, Bundle args)
                {
                    return new MediaBrowserLoader(getMediaPlaybackActivity().getApplicationContext());
                }

                @Override
                public void onLoadFinished(Loader<MediaBrowserCompat> loader, MediaBrowserCompat data)
                {
                    // Only the first delivered browser is used while the pager has its tabs. Later
                    // deliveries are ignored until onLoaderReset clears it, or until a new view
                    // (one recreated from the back stack) has no tabs yet.
                    if (mediaBrowser == null || binding.viewPager.getAdapter() == null)
                    {
                        Logger.getLogger().logDebug(TAG, "onLoadFinished: ");
                        mediaBrowser = data;
                        onMediaBrowserReady();
                    }
                }

                @Override
                public void onLoaderReset(Loader<MediaBrowserCompat> loader)
                {
                    Logger.getLogger().logDebug(TAG, "onLoaderReset: ");
                    // Cleared so that onLoadFinished accepts the next browser delivered.
                    mediaBrowser = null;
                }
            };

            // The same id MediaListFragment uses on this activity's LoaderManager, so both share an
            // existing loader.
            mediaPlaybackActivity.getSupportLoaderManager().initLoader(LoaderTags.MEDIA_BROWSER_LOADER, null, loaderCallbacks);
        }
    }

    private void onMediaBrowserReady()
    {
        // The callback rebuilds the pager each time children for the music root are delivered.
        mediaBrowser.subscribe(MediaPlaybackService.PARENT_ID_MUSIC, new MediaBrowserCompat.SubscriptionCallback()
        {
            @Override
            public void onChildrenLoaded(@NonNull String parentId, List<MediaBrowserCompat.MediaItem> children)
            {
                super.onChildrenLoaded(parentId, children);
                updateViews(children);
            }
        });
    }

    private void updateViews(List<MediaBrowserCompat.MediaItem> children)
    {
        ViewPager viewPager = binding.viewPager;
        // A new adapter on each delivery, using the child fragment manager so the tab fragments
        // belong to this fragment.
        MusicCatalogAdapter adapter = new MusicCatalogAdapter(getChildFragmentManager(), children);
        viewPager.setAdapter(adapter);
        // The tabs take their labels from getPageTitle.
        binding.musicCatalogueTabs.setupWithViewPager(viewPager);
    }

    public MediaPlaybackActivity getMediaPlaybackActivity()
    {
        return mediaPlaybackActivity;
    }

    public static class MusicCatalogAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Held by reference and read for the page count, titles and page types.
         */
        List<MediaBrowserCompat.MediaItem> categories;

        public MusicCatalogAdapter(FragmentManager fm, List<MediaBrowserCompat.MediaItem> categories)
        {
            super(fm);
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;

            // Switching on a String throws NullPointerException for a null media id. Unknown ids
            // get a plain Fragment, so the page still exists.
            switch (categories.get(position).getMediaId())
            {
                case MediaPlaybackService.PARENT_ID_MUSIC_ALL:
                    fragment = new AllTrackListFragment();
                    break;
                case MediaPlaybackService.PARENT_ID_MUSIC_ARTISTS:
                    fragment = new ArtistsCatalogFragment();
                    break;
                case MediaPlaybackService.PARENT_ID_MUSIC_ALBUMS:
                    fragment = new AlbumsCatalogueFragment();
                    break;
                default:
                    fragment = new Fragment();
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // The category's description title becomes the tab label.
            return categories.get(position).getDescription().getTitle();
        }

        @Override
        public int getCount()
        {
            return categories.size();
        }
    }
}
