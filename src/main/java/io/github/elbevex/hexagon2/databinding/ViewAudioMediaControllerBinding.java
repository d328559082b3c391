/*
 * Holds typed references to the views of the audio media controller layout: title, subtitle, seek
 * bar, progress and duration texts, and the previous, play/pause and next buttons. A static id
 * table maps each view id to a slot in the array that mapBindings fills from the inflated
 * hierarchy, and the constructor casts each slot into its field. The layout declares no binding
 * variables, so setVariable accepts nothing and executeBindings only clears the dirty flag.
 * Instances come from the inflate overloads or from bind, which checks the root's tag first.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import io.github.elbevex.hexagon2.R;

public class ViewAudioMediaControllerBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots 1 to 8 are the indices the constructor reads back, and slot 0 is the root, which is
    // why mapBindings is given a size of 9. Adding an id here means changing that size and the
    // constructor's casts together.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.audio_info_title, 1);
    sViewsWithIds.put(R.id.audio_info_subtitle, 2);
    sViewsWithIds.put(R.id.media_controller_progress, 3);
    sViewsWithIds.put(R.id.media_controller_progress_text, 4);
    sViewsWithIds.put(R.id.media_controller_duration, 5);
    sViewsWithIds.put(R.id.media_controller_previous, 6);
    sViewsWithIds.put(R.id.media_controller_play_pause, 7);
    sViewsWithIds.put(R.id.media_controller_next, 8);
  }

  // views
  @NonNull
  public final TextView audioInfoSubtitle;

  @NonNull
  public final TextView audioInfoTitle;

  @NonNull
  public final TextView mediaControllerDuration;

  @NonNull
  public final ImageView mediaControllerNext;

  @NonNull
  public final ImageView mediaControllerPlayPause;

  @NonNull
  public final ImageView mediaControllerPrevious;

  @NonNull
  public final SeekBar mediaControllerProgress;

  @NonNull
  public final TextView mediaControllerProgressText;

  @NonNull
  public final LinearLayout root;
  /**
   * Starts at -1, with all bits set, so the binding counts as pending even before invalidateAll
   * narrows it to the single flag 0x1.
   */
  private long mDirtyFlags = -1;

  public ViewAudioMediaControllerBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // Index 0 holds the root and indices 1 to 8 come from sViewsWithIds. A view whose runtime type
    // differs from its cast below throws ClassCastException.
    final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
    this.audioInfoSubtitle = (TextView) bindings[2];
    this.audioInfoTitle = (TextView) bindings[1];
    this.mediaControllerDuration = (TextView) bindings[5];
    this.mediaControllerNext = (ImageView) bindings[8];
    this.mediaControllerPlayPause = (ImageView) bindings[7];
    this.mediaControllerPrevious = (ImageView) bindings[6];
    this.mediaControllerProgress = (SeekBar) bindings[3];
    this.mediaControllerProgressText = (TextView) bindings[4];
    this.root = (LinearLayout) bindings[0];
    // Clears the layout tag that bind checked, then setRootTag records this binding on the root
    // view.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs because 0x1 is the only flag this layout has.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until the first executeBindings runs, because mDirtyFlags starts
      // nonzero.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables exist for this layout, so every id is rejected with false.
    boolean variableSet = false;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Reads and clears the flags under the lock so that an invalidateAll racing with this pass is
    // not lost. No view depends on the flag, so nothing else happens.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  @NonNull
  public static ViewAudioMediaControllerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewAudioMediaControllerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates the layout, attaching it to root only when attachToRoot is true,
    // and returns the binding built for it.
    return (ViewAudioMediaControllerBinding)DataBindingUtil.<ViewAudioMediaControllerBinding>inflate(inflater, io.github.elbevex.hexagon2.R.layout.view_audio_media_controller, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ViewAudioMediaControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewAudioMediaControllerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so the view stays detached, and then goes through bind for the tag
    // check.
    return bind(inflater.inflate(io.github.elbevex.hexagon2.R.layout.view_audio_media_controller, null, false), bindingComponent);
  }
  @NonNull
  public static ViewAudioMediaControllerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewAudioMediaControllerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The tag must match exactly. A view from another layout fails, and so does a root whose tag
    // was cleared by an earlier bind.
    if (!"layout/view_audio_media_controller_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ViewAudioMediaControllerBinding(bindingComponent, view);
  }
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
