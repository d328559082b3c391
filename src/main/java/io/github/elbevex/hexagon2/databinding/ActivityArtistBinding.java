/*
 * Data binding for the artist screen layout: it finds the layout's views once, exposes them as
 * fields, and tracks the included content layout as its only observed field. Dirty flags record
 * whether a full rebind or a content change is pending. executeBindings clears those flags and
 * forwards the work to the content binding. The static inflate and bind methods create instances,
 * checking the root view's layout tag.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class ActivityArtistBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The included content layout sits inside view slot 1, and its binding goes to slot 2 of
        // the bindings array.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1, 
            new String[] {"activity_artist_content"},
            new int[] {2},
            new int[] {io.github.elbevex.hexagon2.R.layout.activity_artist_content});
        // Each id maps to its slot in the bindings array that the constructor reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(io.github.elbevex.hexagon2.R.id.app_bar, 3);
        sViewsWithIds.put(io.github.elbevex.hexagon2.R.id.toolbar_layout, 4);
        sViewsWithIds.put(io.github.elbevex.hexagon2.R.id.audio_info_cover, 5);
        sViewsWithIds.put(io.github.elbevex.hexagon2.R.id.mediaItemIcon, 6);
        sViewsWithIds.put(io.github.elbevex.hexagon2.R.id.toolbar, 7);
        sViewsWithIds.put(io.github.elbevex.hexagon2.R.id.fab, 8);
    }
    public final android.support.design.widget.AppBarLayout appBar;
    public final android.widget.FrameLayout audioInfoCover;
    /**
     * Same view as mboundView0, the root in slot 0.
     */
    public final View bottomView;
    public final io.github.elbevex.hexagon2.databinding.ActivityArtistContentBinding content;
    public final android.support.design.widget.FloatingActionButton fab;
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.TextView mediaItemIcon;
    private final android.support.design.widget.CoordinatorLayout mboundView1;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.support.design.widget.CollapsingToolbarLayout toolbarLayout;

    public ActivityArtistBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Passing 1 reserves one local field, the content binding, which onFieldChange handles as
        // field 0.
        super(bindingComponent, root, 1);
        // There are nine slots: 0 is the root, 1 the coordinator, 2 the included binding, and 3 to
        // 8 the views with ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.appBar = (android.support.design.widget.AppBarLayout) bindings[3];
        this.audioInfoCover = (android.widget.FrameLayout) bindings[5];
        this.bottomView = (View) bindings[0];
        // The tags of the root and coordinator are cleared once their views are found.
        this.bottomView.setTag(null);
        this.content = (io.github.elbevex.hexagon2.databinding.ActivityArtistContentBinding) bindings[2];
        this.fab = (android.support.design.widget.FloatingActionButton) bindings[8];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mediaItemIcon = (android.widget.TextView) bindings[6];
        this.mboundView1 = (android.support.design.widget.CoordinatorLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[7];
        this.toolbarLayout = (android.support.design.widget.CollapsingToolbarLayout) bindings[4];
        setRootTag(root);
        // Marks everything for rebinding right after construction, replacing the all-ones initial
        // flags with 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets flag 1 only, leaving flag 0 for changes reported by the content binding. The
        // included binding is invalidated as well.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        content.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Bindings are pending if either this binding's flags or the included binding report
        // pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (content.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContent((io.github.elbevex.hexagon2.databinding.ActivityArtistContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContent(io.github.elbevex.hexagon2.databinding.ActivityArtistContentBinding content, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change of the content binding sets flag 0. Other field ids are
            // ignored and return false.
            case io.github.elbevex.hexagon2.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are read and cleared under the lock, so a change that arrives during binding is
        // kept for the next pass. The only work done is running the content binding's pending
        // bindings.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        content.executePendingBindings();
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): content
        flag 1 (0x2L): null
    flag mapping end*/
    public static ActivityArtistBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArtistBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityArtistBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, io.github.elbevex.hexagon2.R.layout.activity_artist, root, attachToRoot, bindingComponent);
    }
    public static ActivityArtistBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArtistBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Without a parent, the view is inflated directly and passed to bind, which checks its
        // tag.
        final android.view.View view = inflater.inflate(io.github.elbevex.hexagon2.R.layout.activity_artist, null, false);
        return bind(view, bindingComponent);
    }
    public static ActivityArtistBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArtistBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/activity_artist_0". Otherwise bind throws a
        // RuntimeException that names the tag it found.
        if (!"layout/activity_artist_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityArtistBinding(bindingComponent, view);
    }
}
