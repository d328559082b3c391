/*
 * Shows one entry of a file list: its name, an icon chosen from its MIME type and tinted by kind,
 * and a description line. executeBindings derives extra bits from the file in its local copy of
 * the flags: 0x4 or 0x8 for not-directory or directory, 0x40 or 0x80 for not-storage or storage,
 * and, within not-storage, 0x10 or 0x20 for plain file or directory. Those bits then decide which
 * description is built. A Storage shows its remaining-space string, any other directory a fixed
 * directory label, and a plain file its byte count. setFile stores 0x1 and invalidateAll stores
 * 0x2; either one triggers the full recomputation.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.github.elbevex.hexagon2.BR;
import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.files.File;
import io.github.elbevex.hexagon2.files.ui.FileListFragment;
import io.github.elbevex.hexagon2.storage.Storage;
import io.github.elbevex.hexagon2.utils.NumberUtils;

public class ViewFileBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // No id table is needed, because all four views are found through their tags.
    sViewsWithIds = null;
  }

  // views
  @NonNull
  public final TextView fileDescription;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final TextView fileName;

  @NonNull
  private final RelativeLayout rootLayout;
  // variables
  private File mFile;
  /**
   * Only 0x1 and 0x2 are ever stored here. Bits 0x4 to 0x80 exist only in executeBindings' local
   * copy and are never written back.
   */
  private long mDirtyFlags = -1;

  public ViewFileBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
    this.fileDescription = (TextView) bindings[3];
    this.fileDescription.setTag(null);
    this.fileIcon = (ImageView) bindings[1];
    this.fileIcon.setTag(null);
    this.fileName = (TextView) bindings[2];
    this.fileName.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The 0x2 bit passes every 0x3 check, so all views are recomputed from the stored file.
      mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    switch (variableId) {
      case BR.file :
        setFile((File) variable);
        break;
      default:
        variableSet = false;
    }
    return variableSet;
  }

  /**
   * The parameter is the project's own File type from the files package, not java.io.File.
   */
  public void setFile(File File) {
    this.mFile = File;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.file);
    super.requestRebind();
  }

  public File getFile() {
    return mFile;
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
    // These defaults apply when file is null: no MIME type, not a directory, length 0 and a null
    // name.
    String fileMimeType = null;
    String bytesString = null;
    boolean fileIsStorage = false;
    int iconTintColor = 0;
    String directoryOrBytesString = null;
    File file = mFile;
    String remainingStorageString = null;
    boolean isDirectory = false;
    long fileLength = 0;
    Storage storage = null;
    String descriptionString = null;
    String filename = null;
    if ((dirtyFlags & 0x3L) != 0) {
      if (file != null) {
        fileMimeType = file.getMimeType();
        isDirectory = file.isDirectory();
        filename = file.getName();
      }
      // Records the directory state as 0x8 or 0x4.
      if ((dirtyFlags & 0x3L) != 0) {
        if (isDirectory) {
          dirtyFlags |= 0x8L;
        } else {
          dirtyFlags |= 0x4L;
        }
      }
      // instanceof is false for null, so a null file takes the not-storage path and shows a
      // plain-file description with length 0.
      fileIsStorage = file instanceof Storage;
      if ((dirtyFlags & 0x3L) != 0) {
        if (fileIsStorage) {
          dirtyFlags |= 0x80L;
        } else {
          dirtyFlags |= 0x40L;
        }
      }
      // Only non-storage entries get 0x20 (directory) or 0x10 (plain file), so a byte string is
      // never built for a Storage.
      if ((dirtyFlags & 0x40L) != 0) {
        if (isDirectory) {
          dirtyFlags |= 0x20L;
        } else {
          dirtyFlags |= 0x10L;
        }
      }
      // The tint follows isDirectory alone, whether or not the entry is a Storage.
      if (isDirectory) {
        iconTintColor = DynamicUtil.getColorFromResource(getRoot(), R.color.grey_600);
      } else {
        iconTintColor = DynamicUtil.getColorFromResource(getRoot(), R.color.colorPrimary);
      }
    }
    // The mask 0x90 selects plain files (0x10) and storages (0x80), the only cases needing a
    // formatted string; non-storage directories skip this block.
    if ((dirtyFlags & 0x90L) != 0) {
      if ((dirtyFlags & 0x10L) != 0) {
        if (file != null) {
          fileLength = file.getLength();
        }
        // The length is passed as a long into the num_bytes resource format; a 2048-byte file
        // formats 2048.
        bytesString = String.format(getRoot().getResources().getString(R.string.num_bytes), fileLength);
      }
      if ((dirtyFlags & 0x80L) != 0) {
        if (file != null) {
          // Bit 0x80 is set only when file instanceof Storage holds, so the cast succeeds and
          // storage is non-null here.
          storage = (Storage) file;
        }
        remainingStorageString = NumberUtils.getRemainingStorageString(storage);
      }
    }
    // For non-storage entries, a directory gets the fixed directory string and a plain file gets
    // bytesString from above.
    if ((dirtyFlags & 0x40L) != 0) {
      if (isDirectory) {
        directoryOrBytesString = getRoot().getResources().getString(R.string.directory);
      } else {
        directoryOrBytesString = bytesString;
      }
    }
    // Final choice. For example, a plain 2048-byte file carries 0x40 and 0x10, so its description
    // is the formatted byte string.
    if ((dirtyFlags & 0x3L) != 0) {
      if (fileIsStorage) {
        descriptionString = remainingStorageString;
      } else {
        descriptionString = directoryOrBytesString;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.fileDescription, descriptionString);
      // Passes the MIME type, which is null for a null file, to
      // FileListFragment.FileViewHolder.setIcon to set the icon image.
      FileListFragment.FileViewHolder.setIcon(this.fileIcon, fileMimeType);
      TextViewBindingAdapter.setText(this.fileName, filename);
      // setImageTintList exists only from API 21, so older devices keep the icon untinted.
      if (getBuildSdkInt() >= 21) {
        this.fileIcon.setImageTintList(Converters.convertColorToColorStateList(iconTintColor));
      }
    }
  }
  @NonNull
  public static ViewFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates the file row layout, optionally attaching it to root, and returns
    // its binding.
    return (ViewFileBinding)DataBindingUtil.<ViewFileBinding>inflate(inflater, io.github.elbevex.hexagon2.R.layout.view_file, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ViewFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent and then routes through bind for the tag check.
    return bind(inflater.inflate(io.github.elbevex.hexagon2.R.layout.view_file, null, false), bindingComponent);
  }
  @NonNull
  public static ViewFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewFileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Rejects views from other layouts, and also roots whose tag an earlier bind already cleared.
    if (!"layout/view_file_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ViewFileBinding(bindingComponent, view);
  }
  /* flag mapping
      flag 0 (0x1L): file
      flag 1 (0x2L): null
      flag 2 (0x4L): not a directory
      flag 3 (0x8L): directory
      flag 4 (0x10L): not a storage, not a directory
      flag 5 (0x20L): not a storage, directory
      flag 6 (0x40L): not a storage
      flag 7 (0x80L): storage
    flag mapping end*/
}
