package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import io.github.elbevex.hexagon2.playback.widget.VideoMediaController;

import io.github.elbevex.hexagon2.R;

/**
 * Binds the activity_video_player layout: the surface, the subtitle text, the buffering view and
 * the controls. The toolbar is found by id in VideoPlayerActivity.
 */
public class ActivityVideoPlayerBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final View bufferingView;
    @NonNull
    public final View fullscreenContentControls;
    @NonNull
    private final FrameLayout mboundView0;
    private long mDirtyFlags;
    @NonNull
    public final VideoMediaController mediaController;
    @NonNull
    public final SurfaceView surfaceView;
    @NonNull
    public final TextView timedTextView;

    static {
        // 6 slots: 0 is the root, then the five id-only views.
        // The count must match mapBindings.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bufferingView, 1);
        sViewsWithIds.put(R.id.fullscreen_content_controls, 2);
        sViewsWithIds.put(R.id.media_controller, 3);
        sViewsWithIds.put(R.id.surfaceView, 4);
        sViewsWithIds.put(R.id.timedTextView, 5);
    }

    public ActivityVideoPlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        mDirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        bufferingView = (View) bindings[1];
        fullscreenContentControls = (View) bindings[2];
        mediaController = (VideoMediaController) bindings[3];
        surfaceView = (SurfaceView) bindings[4];
        timedTextView = (TextView) bindings[5];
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
    public static ActivityVideoPlayerBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view throws with the tag it had.
        if (!"layout/activity_video_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityVideoPlayerBinding(bindingComponent, view);
    }
}
