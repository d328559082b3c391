package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import io.github.elbevex.hexagon2.R;

/**
 * Binds the activity_special_code layout: the code field, the form panel and the loading view.
 * The validate button calls the activity through android:onClick.
 */
public class ActivitySpecialCodeBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final View contentPanel;
    @NonNull
    public final View loadingView;
    @NonNull
    private final FrameLayout mboundView0;
    private long mDirtyFlags;
    @NonNull
    public final EditText specialCode;

    static {
        // 4 slots: 0 is the root, then the three id-only views.
        // The count must match mapBindings.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contentPanel, 1);
        sViewsWithIds.put(R.id.loadingView, 2);
        sViewsWithIds.put(R.id.specialCode, 3);
    }

    public ActivitySpecialCodeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        mDirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        contentPanel = (View) bindings[1];
        loadingView = (View) bindings[2];
        specialCode = (EditText) bindings[3];
        mboundView0 = (FrameLayout) bindings[0];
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
    public static ActivitySpecialCodeBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view throws with the tag it had.
        if (!"layout/activity_special_code_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySpecialCodeBinding(bindingComponent, view);
    }
}
