/*
 * Lists the videos that the media browser service publishes under PARENT_ID_VIDEOS, either as a
 * vertical list or as a grid of cards. A display-mode preference read once in onCreate chooses
 * between the two. That mode drives both getLayoutManager and the adapter's choice of view holder,
 * and in both places any unknown value falls back to the list. onLoadItems subscribes to the
 * videos parent and forwards loaded children to onMediaItemsLoaded, onDetach unsubscribes, and
 * onAttach sets the title and reports this screen to the host's navigation. Tapping a row or card
 * passes its item to MediaPlaybackHelper.loadVideo.
 */
package io.github.elbevex.hexagon2.media.library.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.app.NavigationCallbacks;
import io.github.elbevex.hexagon2.databinding.ViewCardVideoItemBinding;
import io.github.elbevex.hexagon2.databinding.ViewVideoItemBinding;
import io.github.elbevex.hexagon2.media.MediaPlaybackHelper;
import io.github.elbevex.hexagon2.utils.MediaItemUtils;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

import java.io.File;
import java.util.List;

public class VideoListFragment extends MediaListFragment {

    private static final String TAG = "VideoListFragment";
    public static final String NAVIGATION_TAG = "VideoListFragment";

    /**
     * Holds displayModeList or displayModeGrid as parsed from preferences; until onCreate runs it
     * is 0, which means list.
     */
    private int displayMode;
    /**
     * These are final with constant initialisers, which makes them compile-time constants, so they
     * can serve as switch case labels even though they are instance fields.
     */
    private final int displayModeList = 0;
    private final int displayModeGrid = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The preference is stored as a string, so the default integer resource is converted to a
        // string to go through the same parsing path.
        String displayModeString = settings.getString(getString(R.string.preference_display_mode), String.valueOf(getResources().getInteger(R.integer.preference_display_mode_default)));
        // parseInt throws NumberFormatException if the stored value is not a whole number.
        displayMode = Integer.parseInt(displayModeString);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        RecyclerView.LayoutManager layoutManager = null;
        switch (displayMode) {
            case displayModeList:
                layoutManager = new LinearLayoutManager(getContext());
                break;
            case displayModeGrid:
                // The span count comes from the same integer resource that VideoItemCardViewHolder
                // divides the screen width by, so each card fills one column.
                layoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.video_library_num_rows));
                break;
            // Any other stored value is treated as list mode.
            default:
                layoutManager = new LinearLayoutManager(getContext());

        }
        return layoutManager;
    }

    @Override
    protected MediaItemsListAdapter getAdapter(List<MediaBrowserCompat.MediaItem> mediaItems) {
        return new MediaItemsListAdapter(mediaItems) {
            @Override
            public MediaItemViewHolder createMediaItemViewHolder(ViewGroup parent) {
                // Must stay in step with getLayoutManager: cards for grid mode, rows for every
                // other value.
                return displayMode == displayModeGrid ? new VideoItemCardViewHolder(parent) : new VideoItemViewHolder(parent);
            }

            @Override
            public void onBindViewHolder(MediaItemViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        };
    }

    @Override
    public Drawable getEmptyViewImageResource() {
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_movie_black_24dp);
    }

    @Override
    public String getEmptyViewTextResource() {
        return getString(R.string.media_browser_music_playlists_no_videos);
    }

    @Override
    protected void onLoadItems() {
        MediaBrowserCompat mediaBrowser = getSupportMediaBrowser();
        MediaBrowserCompat.SubscriptionCallback subscriptionCallback = new MediaBrowserCompat.SubscriptionCallback(){
            @Override
            public void onChildrenLoaded(@NonNull String parentId, List<MediaBrowserCompat.MediaItem> children) {
                super.onChildrenLoaded(parentId, children);
                onMediaItemsLoaded(children);
            }
        };
        mediaBrowser.subscribe(MediaPlaybackService.PARENT_ID_VIDEOS, subscriptionCallback);
    }

    /**
     * Does nothing, so items here never react to playback state changes.
     */
    @Override
    public void onStateChanged(MediaItemViewHolder playing) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity implements
        // NavigationCallbacks.
        getMediaPlaybackActivity().setTitle(R.string.media_browser_videos);
        ((NavigationCallbacks) getMediaPlaybackActivity()).onEntrySelected(NAVIGATION_TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MediaBrowserCompat mediaBrowser = getSupportMediaBrowser();
        // Unsubscribes only when a browser is available, using the same parent id as onLoadItems.
        if(mediaBrowser != null) {
            mediaBrowser.unsubscribe(MediaPlaybackService.PARENT_ID_VIDEOS);
        }
    }

    /**
     * List-mode row with a fixed-size thumbnail.
     */
    public static class VideoItemViewHolder extends MediaItemViewHolder implements View.OnClickListener {
        protected ViewVideoItemBinding binding;

        public VideoItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_item, parent, false));
            itemView.setOnClickListener(this);
            binding = DataBindingUtil.bind(itemView);

            // The cast requires the item view's context to be an AppCompatActivity; any other
            // context makes it throw.
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // COMPLEX_UNIT_PX returns the value unchanged, so the thumbnail is 256 by 192 pixels
            // at any screen density and the metrics do not alter it.
            int originalWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 256, metrics);
            int originalHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 192, metrics);

            ViewGroup.LayoutParams layoutParams = binding.mediaItemIcon.getLayoutParams();
            layoutParams.width = originalWidth;
            layoutParams.height = originalHeight;
            binding.mediaItemIcon.setLayoutParams(layoutParams);
            binding.mediaItemIcon.invalidate();
        }

        @Override
        public void setMediaItem(MediaBrowserCompat.MediaItem mediaItem) {
            super.setMediaItem(mediaItem);

            binding.setMediaItem(mediaItem);
            // The parent is the directory holding the video file, taken from the media URI's path.
            // An item without a media URI throws here, and a path with no directory part gives a
            // null parent.
            binding.setParent(new File(mediaItem.getDescription().getMediaUri().getPath()).getParentFile());
            // Thumbnail loading is delegated to MediaItemUtils and targets the same icon view that
            // the constructor sized.
            MediaItemUtils.loadVideoThumbnail(mediaItem, binding.mediaItemIcon);

        }

        @Override
        public void onClick(View view) {
            // Hands the bound item to MediaPlaybackHelper, so it depends on setMediaItem having
            // been called for this holder.
            MediaPlaybackHelper.loadVideo(itemView.getContext(), binding.getMediaItem());
        }


    }

    /**
     * Grid-mode card that uses the same binding and click handling as VideoItemViewHolder; only
     * the layout and the thumbnail sizing differ.
     */
    public static class VideoItemCardViewHolder extends MediaItemViewHolder implements View.OnClickListener {
        protected ViewCardVideoItemBinding binding;

        public VideoItemCardViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_video_item, parent, false));
            itemView.setOnClickListener(this);
            binding = DataBindingUtil.bind(itemView);

            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int originalWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 256, metrics);
            int originalHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 192, metrics);

            // Fill one grid column and keep the thumbnail's aspect ratio
            ViewGroup.LayoutParams layoutParams = binding.mediaItemIcon.getLayoutParams();
            // For example, a 1080-pixel-wide screen and 3 columns give a width of 360, and the
            // height is then 192*360/256 = 270, with integer division dropping any fraction.
            layoutParams.width = metrics.widthPixels / itemView.getContext().getResources().getInteger(R.integer.video_library_num_rows);
            // Multiplying before dividing keeps precision; dividing 192 by 256 first would give 0
            // in integer arithmetic.
            layoutParams.height = (originalHeight * layoutParams.width) / originalWidth;
            binding.mediaItemIcon.setLayoutParams(layoutParams);
            binding.mediaItemIcon.invalidate();
        }

        @Override
        public void setMediaItem(MediaBrowserCompat.MediaItem mediaItem) {
            super.setMediaItem(mediaItem);

            binding.setMediaItem(mediaItem);
            // As in the list holder, the parent directory comes from the media URI path and needs
            // that URI to be present.
            binding.setParent(new File(mediaItem.getDescription().getMediaUri().getPath()).getParentFile());
            MediaItemUtils.loadVideoThumbnail(mediaItem, binding.mediaItemIcon);

        }

        @Override
        public void onClick(View view) {
            MediaPlaybackHelper.loadVideo(itemView.getContext(), binding.getMediaItem());
        }
    }


}
