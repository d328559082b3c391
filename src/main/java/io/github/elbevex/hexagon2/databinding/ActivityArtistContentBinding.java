/*
 * Data binding for the artist content layout: it finds six views with ids under a scrolling root
 * and exposes them as fields. The layout has no variables, includes or observed fields, so binding
 * only clears a single dirty flag. The parent artist binding invalidates this binding and runs it.
 * Static inflate and bind methods build instances after checking the root view's layout tag.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class ActivityArtistContentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, and each id below maps to its slot in the bindings array.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(io.github.elbevex.hexagon2.R.id.mediaItemTitle, 1);
        sViewsWithIds.put(io.github.elbevex.hexagon2.R.id.myLibraryTitle, 2);
        sViewsWithIds.put(io.github.elbevex.hexagon2.R.id.moreButton, 3);
        sViewsWithIds.put(io.github.elbevex.hexagon2.R.id.myLibrary, 4);
        sViewsWithIds.put(io.github.elbevex.hexagon2.R.id.albumsTitle, 5);
        sViewsWithIds.put(io.github.elbevex.hexagon2.R.id.albums, 6);
    }
    public final android.support.v7.widget.RecyclerView albums;
    public final android.widget.TextView albumsTitle;
    private final android.support.v4.widget.NestedScrollView mboundView0;
    public final android.widget.TextView mediaItemTitle;
    public final android.widget.TextView moreButton;
    public final android.support.v7.widget.RecyclerView myLibrary;
    public final android.widget.TextView myLibraryTitle;

    public ActivityArtistContentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero local fields, so onFieldChange never has anything to handle.
        super(bindingComponent, root, 0);
        // There are seven slots: the scroll view root at 0 and the six id views at 1 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.albums = (android.support.v7.widget.RecyclerView) bindings[6];
        this.albumsTitle = (android.widget.TextView) bindings[5];
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        // The root's tag is cleared once the view is found.
        this.mboundView0.setTag(null);
        this.mediaItemTitle = (android.widget.TextView) bindings[1];
        this.moreButton = (android.widget.TextView) bindings[3];
        this.myLibrary = (android.support.v7.widget.RecyclerView) bindings[4];
        this.myLibraryTitle = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1, the only flag this binding has.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the single flag is enough. The parent binding also calls this from its
                // own invalidateAll.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own flags count, since it holds no nested bindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so every change report is ignored.
        return false;
    }


    @Override
    protected void executeBindings() {
        // The flags are read and cleared under the lock. No view is updated, because nothing is
        // bound.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ActivityArtistContentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArtistContentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityArtistContentBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, io.github.elbevex.hexagon2.R.layout.activity_artist_content, root, attachToRoot, bindingComponent);
    }
    public static ActivityArtistContentBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArtistContentBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Without a parent, the view is inflated directly and handed to bind for the tag check.
        final android.view.View view = inflater.inflate(io.github.elbevex.hexagon2.R.layout.activity_artist_content, null, false);
        return bind(view, bindingComponent);
    }
    public static ActivityArtistContentBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArtistContentBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/activity_artist_content_0". Otherwise bind throws a
        // RuntimeException that names the tag it found.
        if (!"layout/activity_artist_content_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityArtistContentBinding(bindingComponent, view);
    }
}
