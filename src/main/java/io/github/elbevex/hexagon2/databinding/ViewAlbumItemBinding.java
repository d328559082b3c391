/*
 * Fills a card for one media item from the view_album_item layout. The title and subtitle text
 * views are set from the item's description, while the icon and popup menu views are only exposed
 * for other code. setPlaylist stores the item, sets a dirty bit under this object's lock and
 * requests a rebind; executeBindings later takes and clears the bits and writes the text. Bit 1
 * means the item changed and bit 2 means everything is invalid. No fields are observed, so a
 * changed item shows up only when it is passed in again through setPlaylist or setVariable.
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
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.github.elbevex.hexagon2.BR;
import io.github.elbevex.hexagon2.R;

public class ViewAlbumItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The icon and popup menu are found by id into slots 3 and 4. The title and subtitle fill
        // slots 1 and 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mediaItemIcon, 3);
        sViewsWithIds.put(R.id.popupMenu, 4);
    }

    private long mDirtyFlags;
    @Nullable
    private MediaBrowserCompat.MediaItem mPlaylist;
    @NonNull
    private final CardView mboundView0;
    @NonNull
    public final ImageView mediaItemIcon;
    @NonNull
    public final TextView mediaItemSubTitle;
    @NonNull
    public final TextView mediaItemTitle;
    @NonNull
    public final ImageView popupMenu;

    public ViewAlbumItemBinding(DataBindingComponent bindingComponent, View root) {
        // 0 local field ids, so nothing here is observed for field changes.
        super(bindingComponent, root, 0);
        mDirtyFlags = -1;
        // 5 slots: the root plus four child views.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        mboundView0 = (CardView) bindings[0];
        mboundView0.setTag(null);
        mediaItemIcon = (ImageView) bindings[3];
        mediaItemSubTitle = (TextView) bindings[2];
        mediaItemSubTitle.setTag(null);
        mediaItemTitle = (TextView) bindings[1];
        mediaItemTitle.setTag(null);
        popupMenu = (ImageView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 2 falls inside mask 3 in executeBindings, so both texts are rewritten on the next pass
     * even if no item was ever set.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * There are no child bindings, so only the local bits count.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId,
                               @Nullable Object variable) {
        switch (variableId) {
            // Other ids return false so the caller knows they were not handled.
            case BR.playlist:
                setPlaylist((MediaBrowserCompat.MediaItem) variable);
                return true;
        }
        return false;
    }

    /**
     * The field is written before the bit is set and the rebind requested, so the pending pass
     * reads the new item. notifyPropertyChanged tells listeners on this binding that playlist
     * changed.
     */
    public void setPlaylist(@Nullable MediaBrowserCompat.MediaItem Playlist) {
        this.mPlaylist = Playlist;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.playlist);
        super.requestRebind();
    }

    @Nullable
    public MediaBrowserCompat.MediaItem getPlaylist() {
        return mPlaylist;
    }

    /**
     * Nothing is registered for observation, so every change notice is ignored.
     */
    protected boolean onFieldChange(int localFieldId,
                                    @Nullable Object object,
                                    int fieldId) {
        return false;
    }

    /**
     * Takes and clears the flags under the lock, then works on the local copy, so changes made
     * during this pass set fresh bits.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaBrowserCompat.MediaItem Playlist = mPlaylist;
        CharSequence playlistMediaItemTitle = null;
        MediaDescriptionCompat playlistDescription = null;
        CharSequence playlistSubtitle = null;
        // Mask 3 covers both the item bit and the full-rebind bit. A null item or null description
        // leaves the title and subtitle null. For example, the first pass after construction reads
        // flags 2, finds no item and sets both views to null text.
        if ((dirtyFlags & 3) != 0) {
            if (Playlist != null) {
                playlistDescription = Playlist.getDescription();
            }
            if (playlistDescription != null) {
                playlistSubtitle = playlistDescription.getSubtitle();
                playlistMediaItemTitle = playlistDescription.getTitle();
            }
        }
        // Views are written only after all values are gathered. When neither bit is set, the views
        // keep their current text.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.mediaItemSubTitle, playlistSubtitle);
            TextViewBindingAdapter.setText(this.mediaItemTitle, playlistMediaItemTitle);
        }
    }

    public static ViewAlbumItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewAlbumItemBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Attaches to root only when attachToRoot is true.
        return (ViewAlbumItemBinding) DataBindingUtil.inflate(inflater, R.layout.view_album_item, root, attachToRoot, bindingComponent);
    }

    public static ViewAlbumItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewAlbumItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the view through bind.
        return bind(inflater.inflate(R.layout.view_album_item, null, false), bindingComponent);
    }

    public static ViewAlbumItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewAlbumItemBinding bind(@NonNull View view,
                                            @Nullable DataBindingComponent bindingComponent) {
        // A view without this layout's tag is rejected with an exception naming the tag found.
        if (!"layout/view_album_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewAlbumItemBinding(bindingComponent, view);
    }
}
