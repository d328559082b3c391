/*
 * Connects the fragment_smb_file_list layout to code. It maps a RelativeLayout root, one included
 * current-location layout, and two plain views found by resource id: a RecyclerView and a
 * LinearLayout. Only the include has bindings of its own, so invalidation, pending checks and
 * binding runs are passed to it alone. mDirtyFlags is guarded by this object's lock and shared by
 * the change callback, invalidateAll and executeBindings. Instances come from inflate or bind,
 * which rejects a view whose tag does not name this layout.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.github.elbevex.hexagon2.BR;
import io.github.elbevex.hexagon2.R;

public class FragmentSmbFileListBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ViewCurrentLocationBinding currentLocation;
    @NonNull
    public final RecyclerView filesList;
    private long mDirtyFlags;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final LinearLayout scanningView;

    static {
        // Four slots: 0 is the root, 1 is the view_current_location include, and 2 and 3 are the
        // views mapped by id below.
        sIncludes = new IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"view_current_location"}, new int[]{1}, new int[]{R.layout.view_current_location});
        // These views are found by resource id: filesList lands in slot 2 and scanningView in slot
        // 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.filesList, 2);
        sViewsWithIds.put(R.id.scanningView, 3);
    }

    public FragmentSmbFileListBinding(DataBindingComponent bindingComponent, View root) {
        // One local field id, number 0, for the included currentLocation binding.
        super(bindingComponent, root, 1);
        mDirtyFlags = -1;
        // The slot count 4 matches the IncludedLayouts size and is one more than the highest index
        // read, 3.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        currentLocation = (ViewCurrentLocationBinding) bindings[1];
        filesList = (RecyclerView) bindings[2];
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        scanningView = (LinearLayout) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 2 is the full-rebind flag, and bit 1 is left for currentLocation changes. filesList and
     * scanningView are not touched.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        currentLocation.invalidateAll();
        requestRebind();
    }

    /**
     * True while any local bit is set or while the included binding still has work.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (currentLocation.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Every variable id is turned down with false, and nothing is stored.
     */
    public boolean setVariable(int variableId,
                               @Nullable Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId,
                                    @Nullable Object object,
                                    int fieldId) {
        // Only local field 0 exists, so any other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeCurrentLocat((ViewCurrentLocationBinding) object, fieldId);
        }
        return false;
    }

    /**
     * A whole-object change of the include sets bit 1. For example, after invalidateAll the flags
     * read 2, and such a change makes them 3. Other field ids return false.
     */
    private boolean onChangeCurrentLocat(ViewCurrentLocationBinding currentLocation,
                                         int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Flags are cleared before passing control on, so bits set while the include runs are kept for
     * the next pass. The only work is the include's own pending bindings.
     */
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        currentLocation.executePendingBindings();
    }

    public static FragmentSmbFileListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSmbFileListBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Attaches the new view to root only if attachToRoot is true.
        return (FragmentSmbFileListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_smb_file_list, root, attachToRoot, bindingComponent);
    }

    public static FragmentSmbFileListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSmbFileListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through bind for the tag check.
        return bind(inflater.inflate(R.layout.fragment_smb_file_list, null, false), bindingComponent);
    }

    public static FragmentSmbFileListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSmbFileListBinding bind(@NonNull View view,
                                                  @Nullable DataBindingComponent bindingComponent) {
        // Throws on a wrong or missing tag, so a view from another layout is never wrapped.
        if (!"layout/fragment_smb_file_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSmbFileListBinding(bindingComponent, view);
    }
}
