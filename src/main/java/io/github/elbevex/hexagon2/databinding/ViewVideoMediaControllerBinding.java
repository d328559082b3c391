/*
 * Holds typed references to the views of a video controller bar: a play/pause icon, a seek bar, a
 * progress text, a captions icon, a screen mode icon and the root layout. It binds no variables,
 * so the dirty flag only tracks the initial invalidate and executeBindings writes no view. Callers
 * reach the views through the public fields after inflate or bind.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import io.github.elbevex.hexagon2.R;

public class ViewVideoMediaControllerBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each entry gives the slot in the six-slot bindings array where mapBindings places the
        // view with that id; slot 0 is the root.
        sViewsWithIds.put(R.id.media_controller_play_pause, 1);
        sViewsWithIds.put(R.id.media_controller_progress, 2);
        sViewsWithIds.put(R.id.media_controller_progress_text, 3);
        sViewsWithIds.put(R.id.media_controller_cc, 4);
        sViewsWithIds.put(R.id.screenModeView, 5);
    }
    // views
    public final android.widget.ImageView mediaControllerCc;
    public final android.widget.ImageView mediaControllerPlayPause;
    public final android.widget.SeekBar mediaControllerProgress;
    public final android.widget.TextView mediaControllerProgressText;
    public final android.widget.LinearLayout root;
    public final android.widget.ImageView screenModeView;

    private long mDirtyFlags = -1L;

    public ViewVideoMediaControllerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mediaControllerCc = (android.widget.ImageView) bindings[4];
        this.mediaControllerPlayPause = (android.widget.ImageView) bindings[1];
        this.mediaControllerProgress = (android.widget.SeekBar) bindings[2];
        this.mediaControllerProgressText = (android.widget.TextView) bindings[3];
        this.root = (android.widget.LinearLayout) bindings[0];
        // Only the root's tag is cleared, because the other five views are found by id.
        this.root.setTag(null);
        this.screenModeView = (android.widget.ImageView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit 0x1 stands for a full rebind, the only kind this layout has.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected and the value is ignored.
        boolean variableSet = false;
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags is the whole bind: hasPendingBindings turns false and no view is
            // written.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ViewVideoMediaControllerBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewVideoMediaControllerBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The layout id goes to DataBindingUtil, and the cast assumes that layout yields this
        // class.
        return (ViewVideoMediaControllerBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_video_media_controller, root, attachToRoot, bindingComponent);
    }
    public static ViewVideoMediaControllerBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewVideoMediaControllerBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflation has no parent, so the root gets no layout params, and then bind checks the
        // root tag.
        return bind(inflater.inflate(R.layout.view_video_media_controller, null, false), bindingComponent);
    }
    public static ViewVideoMediaControllerBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewVideoMediaControllerBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // A root without this layout tag, or with a null tag, throws a RuntimeException that names
        // the tag it found.
        if (!"layout/view_video_media_controller_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewVideoMediaControllerBinding(bindingComponent, view);
    }

}
