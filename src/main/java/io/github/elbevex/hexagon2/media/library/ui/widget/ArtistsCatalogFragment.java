/*
 * Shows the artist list as one tab of the music catalogue. Once the shared media browser is ready,
 * the base fragment calls onLoadItems, which subscribes to the artists parent and passes each
 * delivery to onMediaItemsLoaded for the linear list. Each row is an ArtistItemViewHolder. Its
 * click goes through MediaItemViewHolder.onSelected back to onMediaItemSelected here, which opens
 * ArtistActivity with the tapped item. The subscription made on load is dropped on detach.
 */
package io.github.elbevex.hexagon2.media.library.ui.widget;

import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ViewArtistItemBinding;
import io.github.elbevex.hexagon2.media.library.ArtistActivity;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

import java.util.List;

public class ArtistsCatalogFragment extends MediaListFragment
{
    @Override
    protected void onLoadItems()
    {
        // Runs only after the base fragment holds a browser, since loadMediaItems calls
        // onLoadItems only when getSupportMediaBrowser is non-null. Every delivery of children
        // replaces the whole list.
        getSupportMediaBrowser().subscribe(MediaPlaybackService.PARENT_ID_MUSIC_ARTISTS, new MediaBrowserCompat.SubscriptionCallback()
        {
            @Override
            public void onChildrenLoaded(@NonNull String parentId, List<MediaBrowserCompat.MediaItem> children)
            {
                super.onChildrenLoaded(parentId, children);
                onMediaItemsLoaded(children);
            }
        });
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // The browser is still null if storage permission was denied or the loader never
        // delivered, so unsubscribe is skipped then.
        if (getSupportMediaBrowser() != null)
            getSupportMediaBrowser().unsubscribe(MediaPlaybackService.PARENT_ID_MUSIC_ARTISTS);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager()
    {
        return new LinearLayoutManager(getMediaPlaybackActivity());
    }

    @Override
    protected MediaItemsListAdapter getAdapter(List<MediaBrowserCompat.MediaItem> mediaItems)
    {
        // The anonymous subclass only supplies the row type; listener wiring, stable ids and
        // binding come from MediaItemsListAdapter.
        return new MediaItemsListAdapter(mediaItems)
        {
            @Override
            public MediaItemViewHolder createMediaItemViewHolder(ViewGroup parent)
            {
                return new ArtistItemViewHolder(parent);
            }
        };
    }

    @Override
    public Drawable getEmptyViewImageResource()
    {

        // Null keeps the empty view's icon from the layout, because onViewCreated sets a drawable
        // only when one is returned.
        return null;
    }

    @Override
    public String getEmptyViewTextResource()
    {
        return getString(R.string.media_browser_music_playlists_no_artists);
    }

    /**
     * Left empty, so artist rows never get the playing mark that MediaListFragment.onStateChanged
     * would toggle.
     */
    @Override
    public void onStateChanged(MediaItemViewHolder playing)
    {

    }

    @Override
    public void onMediaItemSelected(MediaBrowserCompat.MediaItem mediaItem)
    {
        super.onMediaItemSelected(mediaItem);
        Intent artistIntent = new Intent(getContext(), ArtistActivity.class);
        // The whole MediaItem goes into the intent; MediaItem is Parcelable, which is what
        // putExtra accepts here.
        artistIntent.putExtra(ArtistActivity.EXTRA_ARTIST, mediaItem);
        startActivity(artistIntent);
    }

    public static class ArtistItemViewHolder extends MediaItemViewHolder implements View.OnClickListener
    {
        protected ViewArtistItemBinding binding;

        public ArtistItemViewHolder(ViewGroup parent)
        {
            // attachToRoot is false because RecyclerView attaches row views itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_artist_item, parent, false));
            // The binding is kept so that setMediaItem can push each newly bound item into the row
            // layout.
            binding = DataBindingUtil.bind(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setMediaItem(MediaBrowserCompat.MediaItem mediaItem)
        {
            super.setMediaItem(mediaItem);
            // The base stores the item for later taps, and the binding's artist variable updates
            // what the row shows.
            binding.setArtist(mediaItem);
        }

        /**
         * Binding adapter for app:artistName that shows at most the first two characters of the
         * name. For example, "Queen" becomes "Qu" and "X" stays "X". An empty string leaves the
         * text unchanged, because neither branch runs.
         */
        @BindingAdapter ("app:artistName")
        public static void substringArtistName(TextView artistName, String artist)
        {
            if (artist.length() < 2 && artist.length() > 0)
            {
                artistName.setText(String.valueOf(artist.charAt(0)));
                return;
            }
            if (artist.length() >= 2)
                artistName.setText(artist.substring(0, 2));
        }

        @Override
        public void onClick(View v)
        {
            // The tap goes through the holder's listener, which the adapter set to the owning
            // fragment.
            onSelected();
        }
    }
}
