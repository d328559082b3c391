/*
 * Connects the fragment_local_files_list layout to code. It finds the root LinearLayout and two
 * included sub-layouts, exposes the includes as child bindings, and passes invalidation, pending
 * checks and binding runs on to them. The static tables are built once and handed to mapBindings
 * in the constructor, which fills a three-slot array from which every field is taken. mDirtyFlags
 * is guarded by this object's lock and shared by the change callbacks, invalidateAll and
 * executeBindings. Instances come from inflate or bind, and bind rejects any view whose tag does
 * not name this layout.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.github.elbevex.hexagon2.BR;
import io.github.elbevex.hexagon2.R;

public class FragmentLocalFilesListBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ViewCurrentLocationBinding currentLocation;
    @NonNull
    public final FragmentFilesListBinding filesListContainer;
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        // Three slots: 0 is the root, and 1 and 2 are the included layouts. The three arrays line
        // up by position, so view_current_location goes to slot 1 and fragment_files_list goes to
        // slot 2.
        sIncludes = new IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"view_current_location", "fragment_files_list"}, new int[]{1, 2}, new int[]{R.layout.view_current_location, R.layout.fragment_files_list});
        // No views are looked up by id, so every field comes from the root or an include.
        sViewsWithIds = null;
    }

    public FragmentLocalFilesListBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 reserves two local field ids for the included bindings, matching the two cases in
        // onFieldChange.
        super(bindingComponent, root, 2);
        // -1 has every bit set, and invalidateAll at the end of the constructor replaces it with
        // 4.
        mDirtyFlags = -1;
        // The count 3 must match the size given to IncludedLayouts and the highest index read
        // below.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        currentLocation = (ViewCurrentLocationBinding) bindings[1];
        filesListContainer = (FragmentFilesListBinding) bindings[2];
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        // Records this binding on the root view so it can be found again from that view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 4 marks a full rebind, and plain assignment drops any earlier bits. Both child bindings
     * are invalidated too, so the next pass redraws the whole tree.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4;
        }
        currentLocation.invalidateAll();
        filesListContainer.invalidateAll();
        requestRebind();
    }

    /**
     * Pending if this object has any dirty bit or either child has pending work. The child checks
     * run outside the lock and stop at the first true.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (currentLocation.hasPendingBindings() ||
                filesListContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * No variable id is accepted here, so every call returns false and nothing is stored.
     */
    public boolean setVariable(int variableId,
                               @Nullable Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId,
                                    @Nullable Object object,
                                    int fieldId) {
        // Local field 0 is filesListContainer and 1 is currentLocation. Any other id changes
        // nothing and returns false.
        switch (localFieldId) {
            case 0:
                return onChangeFilesListCon((FragmentFilesListBinding) object, fieldId);
            case 1:
                return onChangeCurrentLocat((ViewCurrentLocationBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Sets bit 1 so the next executeBindings sees work. For example, from flags 0 a BR._all notice
     * leaves mDirtyFlags at 1 and returns true.
     */
    private boolean onChangeFilesListCon(FragmentFilesListBinding filesListContainer,
                                         int fieldId) {
        switch (fieldId) {
            // A change of the whole included object. Any other field id leaves the flags
            // untouched.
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
     * Same as onChangeFilesListCon but for currentLocation, using bit 2 so the two sources stay
     * apart in the flags. For example, flags 1 become 3.
     */
    private boolean onChangeCurrentLocat(ViewCurrentLocationBinding currentLocation,
                                         int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The flags are cleared under the lock before any work, so changes that arrive while the
     * children run set fresh bits and are not lost. Each child then applies its own pending
     * bindings, currentLocation first.
     */
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        currentLocation.executePendingBindings();
        filesListContainer.executePendingBindings();
    }

    /**
     * Uses the app-wide default component.
     */
    public static FragmentLocalFilesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLocalFilesListBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates its binding, attaching it to root only
        // when attachToRoot is true.
        return (FragmentLocalFilesListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_local_files_list, root, attachToRoot, bindingComponent);
    }

    public static FragmentLocalFilesListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLocalFilesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and never attaches, then checks the result through bind.
        return bind(inflater.inflate(R.layout.fragment_local_files_list, null, false), bindingComponent);
    }

    public static FragmentLocalFilesListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLocalFilesListBinding bind(@NonNull View view,
                                                     @Nullable DataBindingComponent bindingComponent) {
        // A missing or foreign tag throws, with the tag found included in the message.
        if (!"layout/fragment_local_files_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLocalFilesListBinding(bindingComponent, view);
    }
}
