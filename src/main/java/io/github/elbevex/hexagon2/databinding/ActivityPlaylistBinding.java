/*
 * The constructor maps the inflated tree into six slots: the root, four views found by id, and a
 * child binding for the included content layout. That child binding is the only observed local
 * field, numbered 0. When it reports a whole-object change, bit 1 of mDirtyFlags is set, while
 * invalidateAll sets bit 2. No variables are bound, so setVariable refuses every id and
 * executeBindings only clears the flags before running the include's own pending bindings.
 * invalidateAll and hasPendingBindings also forward to the include, so parent and child stay dirty
 * or clean together.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import io.github.elbevex.hexagon2.BR;
import io.github.elbevex.hexagon2.R;

/**
 * Binds the activity_playlist layout: the collapsing cover, toolbar and play button, and the
 * included content_playlist that lists the tracks.
 */
public class ActivityPlaylistBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView audioInfoCover;
    @NonNull
    public final ContentPlaylistBinding contentPlaylist;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    private final CoordinatorLayout mboundView0;
    /**
     * Read and written only under this object's lock; the constructor's -1 marks every bit dirty
     * until its invalidateAll call replaces it with 2.
     */
    private long mDirtyFlags;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final CollapsingToolbarLayout toolbarLayout;

    static {
        // 6 slots: 0 is the root, 1 to 4 the id-only views and 5 the include.
        // The count must match mapBindings.
        sIncludes = new IncludedLayouts(6);
        // The include hangs under the root view, index 0, and is stored in slot 5 as a binding
        // inflated from content_playlist.
        sIncludes.setIncludes(0, new String[]{"content_playlist"}, new int[]{5}, new int[]{R.layout.content_playlist});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.audio_info_cover, 1);
        sViewsWithIds.put(R.id.fab, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.toolbar_layout, 4);
    }

    public ActivityPlaylistBinding(DataBindingComponent bindingComponent, View root) {
        // Each include is an observed local field, numbered in onFieldChange.
        super(bindingComponent, root, 1);
        mDirtyFlags = -1;
        // The slot numbers the casts below read must match the table built in the static block, or
        // a cast fails when the binding is created.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        audioInfoCover = (ImageView) bindings[1];
        contentPlaylist = (ContentPlaylistBinding) bindings[5];
        fab = (FloatingActionButton) bindings[2];
        toolbar = (Toolbar) bindings[3];
        toolbarLayout = (CollapsingToolbarLayout) bindings[4];
        mboundView0 = (CoordinatorLayout) bindings[0];
        // Clearing the layout tag that bind checks means a second bind on this same root view
        // fails that check and throws.
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit value 2 forces a full rebind, above the change bits of the includes.
            mDirtyFlags = 2;
        }
        // The include is invalidated as well, so it rebinds in full in the same pass as its
        // parent.
        contentPlaylist.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work inside the include counts as pending work for the whole layout.
        if (contentPlaylist.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId,
                               @Nullable Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId,
                                    @Nullable Object object,
                                    int fieldId) {
        switch (localFieldId) {
            case 0:
                // Only local field 0, the include, is observed; any other id reports no change.
                return onChangeContentPlaylist((ContentPlaylistBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeContentPlaylist(ContentPlaylistBinding contentPlaylist,
                                         int fieldId) {
        switch (fieldId) {
            // A change of the whole included object.
            case BR._all:
                synchronized (this) {
                    // Bit 1 records that the include changed; returning true reports the change to
                    // the base class.
                    mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Called after the flags are cleared and outside the lock, so the include binds its own
        // views in this same pass.
        contentPlaylist.executePendingBindings();
    }

    @NonNull
    public static ActivityPlaylistBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view throws with the tag it had.
        if (!"layout/activity_playlist_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPlaylistBinding(bindingComponent, view);
    }
}
