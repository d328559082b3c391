/*
 * Binds a media item and a parent directory to the three text views of a video list row. Each
 * setter stores its value, sets a bit in mDirtyFlags under the instance lock and requests a
 * rebind. executeBindings later takes and clears those bits and rewrites only the views whose
 * inputs changed. The static inflate and bind methods build an instance, and the constructor maps
 * the row's views and forces a first full bind through invalidateAll.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import io.github.elbevex.hexagon2.BR;
import io.github.elbevex.hexagon2.R;

import java.io.File;

public class ViewVideoItemBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.mediaItemIcon, 4);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.ImageView mediaItemIcon;
    public final android.widget.TextView mediaItemLocation;
    public final android.widget.TextView mediaItemSubTitle;
    public final android.widget.TextView mediaItemTitle;
    // variables
    private android.support.v4.media.MediaBrowserCompat.MediaItem mMediaItem;
    private File mParent;

    /**
     * Bit 0x1 marks a mediaItem change, 0x2 a parent change and 0x4 a full rebind; starting at -1
     * sets every bit, so nothing is skipped before the constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public ViewVideoItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root and the three text views have their tags cleared once mapped, while the icon,
        // found by id through sViewsWithIds at slot 4, is left as it is.
        this.rootLayout.setTag(null);
        this.mediaItemIcon = (android.widget.ImageView) bindings[4];
        this.mediaItemLocation = (android.widget.TextView) bindings[3];
        this.mediaItemLocation.setTag(null);
        this.mediaItemSubTitle = (android.widget.TextView) bindings[1];
        this.mediaItemSubTitle.setTag(null);
        this.mediaItemTitle = (android.widget.TextView) bindings[2];
        this.mediaItemTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the flags rather than OR-ing them. 0x4 alone passes both the 0x5
                // and the 0x6 checks in executeBindings, so every text view is rewritten.
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        if (BR.mediaItem == variableId) {
            setMediaItem((android.support.v4.media.MediaBrowserCompat.MediaItem) variable);
        }
        else if (BR.parent == variableId) {
            setParent((File) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMediaItem(android.support.v4.media.MediaBrowserCompat.MediaItem MediaItem) {
        this.mMediaItem = MediaItem;
        synchronized(this) {
            // OR-ing keeps a pending parent change (0x2). Bit 0x1 alone makes the next bind
            // rewrite only the title and subtitle.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mediaItem);
        super.requestRebind();
    }
    public android.support.v4.media.MediaBrowserCompat.MediaItem getMediaItem() {
        return mMediaItem;
    }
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
        // No observable fields are tracked, since the constructor passes 0 to super, so field
        // change events never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter that runs during the
            // bind sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence mediaItemDescriptionSubtitle = null;
        android.support.v4.media.MediaDescriptionCompat mediaItemDescription = null;
        android.support.v4.media.MediaBrowserCompat.MediaItem mediaItem = mMediaItem;
        java.lang.CharSequence mediaItemDescriptionTitle = null;
        java.lang.String parentName = null;
        java.io.File parent = mParent;

        // Mask 0x5 covers a mediaItem change or a full rebind. A null item or a null description
        // leaves the title and subtitle null, which clears those views.
        if ((dirtyFlags & 0x5L) != 0) {
            if (mediaItem != null) {
                // read mediaItem.description
                mediaItemDescription = mediaItem.getDescription();
            }


            if (mediaItemDescription != null) {
                // read mediaItem.description.subtitle
                mediaItemDescriptionSubtitle = mediaItemDescription.getSubtitle();
                // read mediaItem.description.title
                mediaItemDescriptionTitle = mediaItemDescription.getTitle();
            }
        }
        // Mask 0x6 covers a parent change or a full rebind. For example, after only setParent the
        // flags are 0x2, and 0x2 & 0x5 is 0, so the title views stay untouched while the location
        // shows the file's own name, or null for a null parent.
        if ((dirtyFlags & 0x6L) != 0) {



                if (parent != null) {
                    // read Parent.name
                    parentName = parent.getName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mediaItemLocation, parentName);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mediaItemSubTitle, mediaItemDescriptionSubtitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mediaItemTitle, mediaItemDescriptionTitle);
        }
    }

    public static ViewVideoItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewVideoItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewVideoItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_video_item, root, attachToRoot, bindingComponent);
    }
    public static ViewVideoItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewVideoItemBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.view_video_item, null, false), bindingComponent);
    }
    public static ViewVideoItemBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewVideoItemBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout tag. Any other tag, including null, throws.
        if (!"layout/view_video_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewVideoItemBinding(bindingComponent, view);
    }

}
