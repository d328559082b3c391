/*
 * Binds a MediaItem to the view_playlist row: the title and subtitle of the item's description go
 * into two TextViews, and the icon ImageView is left for callers to fill. Callers hand over the
 * item through setPlaylist or setVariable(BR.playlist, ...). Either call sets a dirty bit and
 * requests a rebind, and executeBindings later copies the text across. mDirtyFlags uses value 1
 * for a changed item and value 2 for a full invalidation, so either one makes executeBindings
 * rewrite both texts.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.github.elbevex.hexagon2.BR;
import io.github.elbevex.hexagon2.R;

public class ViewPlaylistBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView mediaItemIcon;
    public final TextView mediaItemSubTitle;
    public final TextView mediaItemTitle;
    private long mDirtyFlags;
    private MediaItem mPlaylist;
    private final RelativeLayout mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the icon is found by plain id. Title and subtitle, in slots 1 and 2, carry binding
        // expressions, so mapBindings locates them by their tags and not through this map.
        sViewsWithIds.put(R.id.mediaItemIcon, 3);
    }

    public ViewPlaylistBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Four slots: root 0, title 1, subtitle 2, icon 3.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Tags used to locate the bound views are cleared once each view is stored in its field.
        this.mboundView0.setTag(null);
        this.mediaItemIcon = (ImageView) bindings[3];
        this.mediaItemSubTitle = (TextView) bindings[2];
        this.mediaItemSubTitle.setTag(null);
        this.mediaItemTitle = (TextView) bindings[1];
        this.mediaItemTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Value 2 is the invalidate-all bit. setPlaylist uses 1, so the two never overwrite
            // each other's meaning.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // A variable of the wrong type fails this cast with a ClassCastException. Null is
            // accepted and empties both texts on the next rebind.
            case BR.playlist:
                setPlaylist((MediaItem) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        // False tells the caller that this layout has no variable with that id.
        return variableSet;
    }

    public void setPlaylist(MediaItem Playlist) {
        // The item is stored before the dirty bit is raised, so the scheduled executeBindings
        // reads the new value.
        this.mPlaylist = Playlist;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies any property-change listeners that BR.playlist changed, then asks for a rebind.
        notifyPropertyChanged(BR.playlist);
        super.requestRebind();
    }

    public MediaItem getPlaylist() {
        return this.mPlaylist;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared in one locked step. A setPlaylist that arrives
            // after this point raises the bit again and causes another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        MediaItem playlist = this.mPlaylist;
        MediaDescriptionCompat playlistDescription = null;
        CharSequence subtitle = null;
        CharSequence title = null;
        // Mask 3 covers both bits. For example, right after construction the flags are 2, and 2 &
        // 3 = 2, so both texts are written, as null if no item has been set yet. After setPlaylist
        // alone the flags are 1, and 1 & 3 = 1, which also passes.
        if ((dirtyFlags & 3) != 0) {
            // A null item or a null description leaves title and subtitle null, which clears the
            // TextViews.
            if (playlist != null) {
                playlistDescription = playlist.getDescription();
            }
            if (playlistDescription != null) {
                subtitle = playlistDescription.getSubtitle();
            }
            if (playlistDescription != null) {
                title = playlistDescription.getTitle();
            }
        }
        if ((3 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mediaItemSubTitle, subtitle);
            TextViewBindingAdapter.setText(this.mediaItemTitle, title);
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static ViewPlaylistBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewPlaylistBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaches it to root only when attachToRoot is true,
        // and returns the binding that is cast here.
        return (ViewPlaylistBinding) DataBindingUtil.inflate(inflater, R.layout.view_playlist, root, attachToRoot, bindingComponent);
    }

    public static ViewPlaylistBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewPlaylistBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent, so the view is not attached and gets no parent layout
        // params, then passes it to bind.
        return bind(inflater.inflate(R.layout.view_playlist, null, false), bindingComponent);
    }

    public static ViewPlaylistBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewPlaylistBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of view_playlist carries this tag. Any other view, including one with a
        // null tag, throws.
        if ("layout/view_playlist_0".equals(view.getTag())) {
            return new ViewPlaylistBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
