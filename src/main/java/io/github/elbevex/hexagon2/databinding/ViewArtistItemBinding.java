/*
 * Fills a row for one artist from the view_artist_item layout. The title and subtitle come from
 * the artist item's description, and a third text view receives the title as a string through a
 * helper on the artist catalog fragment. setArtist stores the item, sets dirty bit 1 under this
 * object's lock and requests a rebind, while invalidateAll sets bit 2 instead. executeBindings
 * copies and clears the bits, works out every value, then writes all three views when either bit
 * was set. No fields are observed, so new data arrives only through setArtist or setVariable.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.github.elbevex.hexagon2.BR;
import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.media.library.ui.widget.ArtistsCatalogFragment;

public class ViewArtistItemBinding extends ViewDataBinding {

    /**
     * A text view in slot 1. executeBindings passes it the artist title as a string.
     */
    public final TextView mediaItemIcon;

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * No views are found by id. All four slots, root included, are read from the mapped array and
     * have their tags cleared.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @Nullable
    public final TextView mediaItemSubTitle;
    @Nullable
    public final TextView mediaItemTitle;
    private long mDirtyFlags;
    @Nullable
    private MediaBrowserCompat.MediaItem mArtist;
    @NonNull
    private final RelativeLayout mboundView0;

    public ViewArtistItemBinding(DataBindingComponent bindingComponent, View root) {
        // 0 local field ids, as nothing is observed.
        super(bindingComponent, root, 0);
        mDirtyFlags = -1;
        // 4 slots: 0 is the root, 1 the icon text, 2 the title and 3 the subtitle.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        mediaItemIcon = (TextView) bindings[1];
        mediaItemIcon.setTag(null);
        mediaItemSubTitle = (TextView) bindings[3];
        mediaItemSubTitle.setTag(null);
        mediaItemTitle = (TextView) bindings[2];
        mediaItemTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 2 falls inside mask 3, so all three views are rewritten on the next pass even without an
     * artist.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * Pending only while a bit is set, since there are no child bindings to ask.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.artist and stores it through setArtist.
     */
    public boolean setVariable(int variableId,
                               @Nullable Object variable) {
        switch (variableId) {
            // Other ids return false.
            case BR.artist:
                setArtist((MediaBrowserCompat.MediaItem) variable);
                return true;
        }
        return false;
    }

    /**
     * The item is stored before the bit is set and the rebind requested, so the pass reads it.
     * Listeners on this binding hear that BR.artist changed.
     */
    public void setArtist(@Nullable MediaBrowserCompat.MediaItem Artist) {
        this.mArtist = Artist;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.artist);
        super.requestRebind();
    }

    @Nullable
    public MediaBrowserCompat.MediaItem getArtist() {
        return mArtist;
    }

    /**
     * Returns false for every notice, since nothing is registered for observation.
     */
    protected boolean onFieldChange(int localFieldId,
                                    @Nullable Object object,
                                    int fieldId) {
        return false;
    }

    /**
     * Copies and clears the flags under the lock, leaving bits set during the pass for the next
     * one.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaBrowserCompat.MediaItem Artist = mArtist;
        String mediaItemIconAndroidStringArtistNameBlank = null;
        MediaDescriptionCompat artistDescription = null;
        CharSequence artistSubtitle = null;
        CharSequence artistMediaItemTitle = null;
        // Mask 3 covers both the artist bit and the full-rebind bit. A null artist or description
        // leaves the title and subtitle null.
        if ((dirtyFlags & 3) != 0) {
            if (Artist != null) {
                artistDescription = Artist.getDescription();
            }
            if (artistDescription != null) {
                artistSubtitle = artistDescription.getSubtitle();
                artistMediaItemTitle = artistDescription.getTitle();
            }
            // String.valueOf takes its Object overload here, so a null title becomes the
            // four-letter string "null" rather than null. For example, with no artist set the
            // helper receives "null" while the title view receives null.
            mediaItemIconAndroidStringArtistNameBlank = String.valueOf(artistMediaItemTitle);
        }
        if ((dirtyFlags & 3) != 0) {
            // The icon text goes through the fragment helper, while the title and subtitle use
            // TextViewBindingAdapter. All three are written in the same pass from the same item.
            ArtistsCatalogFragment.ArtistItemViewHolder.substringArtistName(this.mediaItemIcon, mediaItemIconAndroidStringArtistNameBlank);
            TextViewBindingAdapter.setText(this.mediaItemSubTitle, artistSubtitle);
            TextViewBindingAdapter.setText(this.mediaItemTitle, artistMediaItemTitle);
        }
    }

    public static ViewArtistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewArtistItemBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Attaches to root only if attachToRoot is true.
        return (ViewArtistItemBinding) DataBindingUtil.inflate(inflater, R.layout.view_artist_item, root, attachToRoot, bindingComponent);
    }

    public static ViewArtistItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewArtistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then checks the result through bind.
        return bind(inflater.inflate(R.layout.view_artist_item, null, false), bindingComponent);
    }

    public static ViewArtistItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewArtistItemBinding bind(@NonNull View view,
                                             @Nullable DataBindingComponent bindingComponent) {
        // The tag must name this layout. Otherwise a RuntimeException reports the tag found,
        // including when that tag is null.
        if (!"layout/view_artist_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewArtistItemBinding(bindingComponent, view);
    }
}
