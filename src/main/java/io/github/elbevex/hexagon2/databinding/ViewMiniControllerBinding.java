/*
 * Holds typed references to the identified child views of the view_mini_controller layout and its
 * LinearLayout root, so callers can reach them without searching the tree. Every static inflate
 * and bind factory ends in the constructor, which calls mapBindings once to walk the view tree and
 * fill an array whose slots follow sViewsWithIds. The layout declares no variables. setVariable
 * refuses every id, and executeBindings only clears the dirty flag, so a rebind never changes what
 * is on screen.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.github.elbevex.hexagon2.R;

public class ViewMiniControllerBinding extends ViewDataBinding {
    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ProgressBar bufferingView;
    public final ImageView mediaControllerIcon;
    public final FrameLayout mediaControllerIconContainer;
    public final ImageView mediaControllerPlayPause;
    public final ProgressBar mediaControllerProgress;
    public final TextView mediaControllerSubtitle;
    public final TextView mediaControllerTitle;
    public final LinearLayout root;
    public final View shadow;

    static {
        sIncludes = null;
        // Maps each view resource id to its slot in the bindings array. Slot 0 is reserved for the
        // root, which is why the numbering starts at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.shadow, 1);
        sViewsWithIds.put(R.id.media_controller_icon_container, 2);
        sViewsWithIds.put(R.id.media_controller_icon, 3);
        sViewsWithIds.put(R.id.bufferingView, 4);
        sViewsWithIds.put(R.id.media_controller_title, 5);
        sViewsWithIds.put(R.id.media_controller_subtitle, 6);
        sViewsWithIds.put(R.id.media_controller_play_pause, 7);
        sViewsWithIds.put(R.id.media_controller_progress, 8);
    }

    /**
     * Nonzero while a rebind is pending. Every read and write of this field happens inside
     * synchronized(this).
     */
    private long mDirtyFlags;

    public ViewMiniControllerBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells the base class that no observable fields are tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Nine slots: the root in slot 0 plus the eight ids registered above.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.bufferingView = (ProgressBar) bindings[4];
        this.mediaControllerIcon = (ImageView) bindings[3];
        this.mediaControllerIconContainer = (FrameLayout) bindings[2];
        this.mediaControllerPlayPause = (ImageView) bindings[7];
        this.mediaControllerProgress = (ProgressBar) bindings[8];
        this.mediaControllerSubtitle = (TextView) bindings[6];
        this.mediaControllerTitle = (TextView) bindings[5];
        this.root = (LinearLayout) bindings[0];
        // The tag used to locate the root is cleared once the root is stored. setRootTag, from the
        // base class, then registers this binding on the root view.
        this.root.setTag(null);
        this.shadow = (View) bindings[1];
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only one flag bit is used here. Any nonzero value makes hasPendingBindings report
            // true.
            this.mDirtyFlags = 1;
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

    /**
     * No variable id is known to this layout, so every call returns false and stores nothing.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected void executeBindings() {
        // Clearing the flag under the lock is the whole rebind, because there are no expressions
        // to evaluate.
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Shorthand for the four-argument form, using DataBindingUtil's default component.
     */
    public static ViewMiniControllerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewMiniControllerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaches it to root only when attachToRoot is true,
        // and returns the binding that is cast here.
        return (ViewMiniControllerBinding) DataBindingUtil.inflate(inflater, R.layout.view_mini_controller, root, attachToRoot, bindingComponent);
    }

    public static ViewMiniControllerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewMiniControllerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent, so the view is not attached and gets no layout params from
        // a parent, then validates it through bind.
        return bind(inflater.inflate(R.layout.view_mini_controller, null, false), bindingComponent);
    }

    public static ViewMiniControllerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewMiniControllerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this exact layout tag is accepted. Any other tag, including null,
        // reaches the exception, whose message shows the tag actually found.
        if ("layout/view_mini_controller_0".equals(view.getTag())) {
            return new ViewMiniControllerBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
