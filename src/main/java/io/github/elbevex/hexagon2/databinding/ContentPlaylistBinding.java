/*
 * Shows a Playlist's title and subtitle in two text views of the content_playlist layout, and
 * exposes the header container and track list for callers to fill. setPlayList, or setVariable
 * with the playlist id, stores the playlist, marks it dirty and asks for a rebind. invalidateAll
 * marks a full rebind. executeBindings later takes and clears the flags under the lock and copies
 * the playlist's fields into the views.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.elbevex.hexagon2.BR;
import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.media.library.Playlist;

/**
 * Binds the content_playlist layout: the playlist's title and subtitle over its track list.
 */
public class ContentPlaylistBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit value 1 means the playlist changed and bit value 2 means a full rebind; zero means
     * nothing is pending.
     */
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    public final View mediaInfoContainer;
    /**
     * Null until setPlayList runs; executeBindings reads it once into a local, so both texts come
     * from the same playlist.
     */
    @Nullable
    private Playlist mPlayList;
    @NonNull
    public final RecyclerView tracksListView;

    static {
        sIncludes = null;
        // The title (1) and subtitle (2) are bound; the container and the list are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mediaInfoContainer, 3);
        sViewsWithIds.put(R.id.tracksListView, 4);
    }

    public ContentPlaylistBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Sets every bit while the views are mapped; invalidateAll at the end of the constructor
        // replaces this with 2.
        mDirtyFlags = -1;
        // Five slots: the root is 0, the bound texts are 1 and 2, and the id-only views are 3 and
        // 4, so the count must exceed the highest index.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (TextView) bindings[1];
        mboundView1.setTag(null);
        mboundView2 = (TextView) bindings[2];
        mboundView2.setTag(null);
        mediaInfoContainer = (View) bindings[3];
        tracksListView = (RecyclerView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit value 2 forces a full rebind; setPlayList adds bit value 1.
            mDirtyFlags = 2;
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

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // setVariable(BR.playList, p) stores p and returns true; any other id changes nothing and
        // returns false.
        switch (variableId) {
            case BR.playList:
                setPlayList((Playlist) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPlayList(@Nullable Playlist PlayList) {
        this.mPlayList = PlayList;
        synchronized (this) {
            // OR keeps a pending full rebind, so the flags can be 3.
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.playList);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Playlist playList = mPlayList;
        String title = null;
        String subtitle = null;
        // A null playlist clears both texts.
        if ((dirtyFlags & 3) != 0 && playList != null) {
            title = playList.title;
            subtitle = playList.subtitle;
        }
        // If no bit is set, the views keep whatever text they already had.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(mboundView1, title);
            TextViewBindingAdapter.setText(mboundView2, subtitle);
        }
    }

    @NonNull
    public static ContentPlaylistBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view throws with the tag it had.
        if (!"layout/content_playlist_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentPlaylistBinding(bindingComponent, view);
    }
}
