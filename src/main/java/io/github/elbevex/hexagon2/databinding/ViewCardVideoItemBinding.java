/*
 * Fills a card for one media item: title and subtitle come from the item's MediaDescriptionCompat,
 * and a location line comes from the name of a parent File. Each of the two variables, mediaItem
 * and parent, owns a dirty bit (0x1 and 0x2), so executeBindings rewrites only the text views
 * whose source changed. Bit 0x4, set by invalidateAll, is part of both masks and refreshes all
 * three texts. A null input leaves the matching texts null. The icon view is only looked up by id
 * and is never written by this class.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.github.elbevex.hexagon2.BR;
import io.github.elbevex.hexagon2.R;

import java.io.File;

public class ViewCardVideoItemBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Only the icon is found by id, at slot 4. The card and the three text views reach slots 0 to
    // 3 through their tags, which is why mapBindings is given a size of 5.
    sViewsWithIds.put(R.id.mediaItemIcon, 4);
  }

  // views
  @NonNull
  public final ImageView mediaItemIcon;

  @NonNull
  public final TextView mediaItemLocation;

  @NonNull
  public final TextView mediaItemSubTitle;

  @NonNull
  public final TextView mediaItemTitle;

  @NonNull
  private final CardView cardView;
  // variables
  private MediaBrowserCompat.MediaItem mMediaItem;
  private File mParent;
  /**
   * Bit 0x1 marks mediaItem changed, 0x2 marks parent changed, and 0x4 marks a full refresh.
   * Starting at -1 keeps the binding pending until invalidateAll.
   */
  private long mDirtyFlags = -1;

  public ViewCardVideoItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
    this.cardView = (CardView) bindings[0];
    this.cardView.setTag(null);
    this.mediaItemIcon = (ImageView) bindings[4];
    this.mediaItemLocation = (TextView) bindings[3];
    this.mediaItemLocation.setTag(null);
    this.mediaItemSubTitle = (TextView) bindings[1];
    this.mediaItemSubTitle.setTag(null);
    this.mediaItemTitle = (TextView) bindings[2];
    this.mediaItemTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Setting only 0x4 is enough to refresh everything, because both masks in executeBindings
      // include it.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for mediaItem and parent and false for any other id. A null value is accepted
    // for both and later clears the related texts.
    boolean variableSet = true;
    switch (variableId) {
      // A value of the wrong type throws ClassCastException.
      case BR.mediaItem :
        setMediaItem((MediaBrowserCompat.MediaItem) variable);
        break;
      case BR.parent :
        setParent((File) variable);
        break;
      default:
        variableSet = false;
    }
    return variableSet;
  }

  /**
   * Marks only 0x1, so the next pass rewrites title and subtitle but leaves the location text
   * untouched.
   */
  public void setMediaItem(MediaBrowserCompat.MediaItem MediaItem) {
    this.mMediaItem = MediaItem;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.mediaItem);
    super.requestRebind();
  }

  public MediaBrowserCompat.MediaItem getMediaItem() {
    return mMediaItem;
  }

  /**
   * Marks only 0x2, so the next pass rewrites only the location text.
   */
  public void setParent(File Parent) {
    this.mParent = Parent;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.parent);
    super.requestRebind();
  }

  public File getParent() {
    return mParent;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Copies the fields into locals after the flags are cleared, so one pass works on one
    // consistent set of values.
    MediaBrowserCompat.MediaItem mediaItem = mMediaItem;
    CharSequence mediaItemMediaItemDescriptionTitle = null;
    MediaDescriptionCompat mediaItemMediaItemDescription = null;
    File parent = mParent;
    String parentName = null;
    CharSequence mediaItemMediaItemDescriptionSubtitle = null;
    // The mask 0x5 means mediaItem changed or a full refresh. A null item or a null description
    // leaves both title and subtitle null, which empties those views.
    if ((dirtyFlags & 0x5L) != 0) {
      if (mediaItem != null) {
        mediaItemMediaItemDescription = mediaItem.getDescription();
      }
      if (mediaItemMediaItemDescription != null) {
        mediaItemMediaItemDescriptionTitle = mediaItemMediaItemDescription.getTitle();
        mediaItemMediaItemDescriptionSubtitle = mediaItemMediaItemDescription.getSubtitle();
      }
    }
    // The mask 0x6 means parent changed or a full refresh. For a parent of /storage/Movies,
    // getName gives "Movies"; a null parent leaves parentName null and empties the location.
    if ((dirtyFlags & 0x6L) != 0 && parent != null) {
      parentName = parent.getName();
    }
    if ((dirtyFlags & 0x6L) != 0) {
      TextViewBindingAdapter.setText(this.mediaItemLocation, parentName);
    }
    // Title and subtitle are written together because they share a source and a dirty bit.
    if ((dirtyFlags & 0x5L) != 0) {
      TextViewBindingAdapter.setText(this.mediaItemSubTitle, mediaItemMediaItemDescriptionSubtitle);
      TextViewBindingAdapter.setText(this.mediaItemTitle, mediaItemMediaItemDescriptionTitle);
    }
  }
  @NonNull
  public static ViewCardVideoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewCardVideoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates the card layout, optionally attaching it to root, and returns its
    // binding.
    return (ViewCardVideoItemBinding)DataBindingUtil.<ViewCardVideoItemBinding>inflate(inflater, io.github.elbevex.hexagon2.R.layout.view_card_video_item, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ViewCardVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewCardVideoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates detached and then routes through bind, so the tag check also applies here.
    return bind(inflater.inflate(io.github.elbevex.hexagon2.R.layout.view_card_video_item, null, false), bindingComponent);
  }
  @NonNull
  public static ViewCardVideoItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewCardVideoItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Rejects views from other layouts, and also roots whose tag an earlier bind already cleared.
    if (!"layout/view_card_video_item_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ViewCardVideoItemBinding(bindingComponent, view);
  }
  /* flag mapping
      flag 0 (0x1L): mediaItem
      flag 1 (0x2L): parent
      flag 2 (0x4L): null
    flag mapping end*/
}
