package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import io.github.elbevex.hexagon2.R;

/**
 * Binds the activity_connect_to_server layout, which only hosts the connect and recent servers
 * fragments; nothing in it is bound.
 */
public class ActivityConnectToServerBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags;

    static {
        // 1 slots: 0 is the root.
        // The count must match mapBindings.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ActivityConnectToServerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        mDirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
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
    public static ActivityConnectToServerBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view throws with the tag it had.
        if (!"layout/activity_connect_to_server_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityConnectToServerBinding(bindingComponent, view);
    }
}
