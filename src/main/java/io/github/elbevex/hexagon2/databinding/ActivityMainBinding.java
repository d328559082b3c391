package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseIntArray;
import android.view.View;

import io.github.elbevex.hexagon2.R;

/**
 * Binds the activity_main layout: the drawer that is its root and the navigation view.
 * The toolbar, fragment container and permission panel are found by id in MainActivity.
 */
public class ActivityMainBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final DrawerLayout drawerLayout;
    private long mDirtyFlags;
    @NonNull
    public final NavigationView navigationView;

    static {
        // 2 slots: 0 is the root, and 1 is the navigation view.
        // The count must match mapBindings.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navigationView, 1);
    }

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        mDirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        drawerLayout = (DrawerLayout) bindings[0];
        drawerLayout.setTag(null);
        navigationView = (NavigationView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit value 1 forces a full rebind.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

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
        // No variables exist here, so every id is rejected with false.
        return false;
    }

    protected boolean onFieldChange(int localFieldId,
                                    @Nullable Object object,
                                    int fieldId) {
        return false;
    }

    /**
     * There are no expressions here, so binding just clears the flags.
     */
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view throws with the tag it had.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }
}
