/*
 * Binds a MediaItem to the view_track_item row: the title and subtitle of its description go into
 * two TextViews. The index TextView and the popup-menu ImageView are only exposed, and callers
 * fill or wire them themselves. setTrack or setVariable(BR.track, ...) stores the item, sets dirty
 * value 1 and requests a rebind, while invalidateAll sets value 2. executeBindings takes and
 * clears the flags under the lock and, when either bit is present, reads the description and
 * rewrites both texts.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.elbevex.hexagon2.BR;
import io.github.elbevex.hexagon2.R;

public class ViewTrackItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final TextView mediaIndex;
    public final TextView mediaItemSubTitle;
    public final TextView mediaItemTitle;
    public final ImageView popupMenu;
    private long mDirtyFlags;
    private MediaItem mTrack;
    private final LinearLayout mboundView0;

    static {
        sIncludes = null;
        // mediaIndex and popupMenu have no binding expressions, so they are found by plain id in
        // slots 3 and 4. Title and subtitle, in slots 1 and 2, are located by their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mediaIndex, 3);
        sViewsWithIds.put(R.id.popupMenu, 4);
    }

    public ViewTrackItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Five slots: root 0, title 1, subtitle 2, index 3, popup menu 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Tags used to find the bound views are cleared after lookup. The views found by id keep
        // whatever tags they had.
        this.mboundView0.setTag(null);
        this.mediaIndex = (TextView) bindings[3];
        this.mediaItemSubTitle = (TextView) bindings[2];
        this.mediaItemSubTitle.setTag(null);
        this.mediaItemTitle = (TextView) bindings[1];
        this.mediaItemTitle.setTag(null);
        this.popupMenu = (ImageView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Value 2 is the invalidate-all bit. setTrack uses 1, and executeBindings tests both
            // with mask 3.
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
            case BR.track:
                // A value that is not a MediaItem fails the cast with a ClassCastException. Null
                // is accepted and empties both texts on the next rebind.
                setTrack((MediaItem) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        // False means this layout has no variable with the given id, and nothing was stored.
        return variableSet;
    }

    public void setTrack(MediaItem Track) {
        // The item is stored before the bit is raised, so the pending executeBindings sees it.
        this.mTrack = Track;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies any property-change listeners that BR.track changed, then schedules a rebind.
        notifyPropertyChanged(BR.track);
        super.requestRebind();
    }

    public MediaItem getTrack() {
        return this.mTrack;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // A setTrack arriving after this clear raises the bit again and causes another pass,
            // so no change is lost.
            this.mDirtyFlags = 0;
        }
        MediaItem track = this.mTrack;
        CharSequence trackDescriptionSubtitle = null;
        CharSequence trackDescriptionTitle = null;
        MediaDescriptionCompat trackDescription = null;
        // For example, setTrack after a finished pass leaves the flags at 1, and 1 & 3 = 1, so the
        // texts are refreshed. A fresh binding has flags 2, and 2 & 3 = 2, which also refreshes
        // them.
        if ((dirtyFlags & 3) != 0) {
            // If the item or its description is null, both texts stay null and the TextViews are
            // cleared.
            if (track != null) {
                trackDescription = track.getDescription();
            }
            if (trackDescription != null) {
                trackDescriptionSubtitle = trackDescription.getSubtitle();
            }
            if (trackDescription != null) {
                trackDescriptionTitle = trackDescription.getTitle();
            }
        }
        if ((3 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mediaItemSubTitle, trackDescriptionSubtitle);
            TextViewBindingAdapter.setText(this.mediaItemTitle, trackDescriptionTitle);
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static ViewTrackItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewTrackItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaches it to root only when attachToRoot is true,
        // and returns the binding that is cast here.
        return (ViewTrackItemBinding) DataBindingUtil.inflate(inflater, R.layout.view_track_item, root, attachToRoot, bindingComponent);
    }

    public static ViewTrackItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewTrackItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent, so nothing is attached and no parent layout params apply,
        // then hands the view to bind.
        return bind(inflater.inflate(R.layout.view_track_item, null, false), bindingComponent);
    }

    public static ViewTrackItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewTrackItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of view_track_item carries this tag. Any other view, including one with a
        // null tag, throws, and the message shows the tag actually found.
        if ("layout/view_track_item_0".equals(view.getTag())) {
            return new ViewTrackItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
