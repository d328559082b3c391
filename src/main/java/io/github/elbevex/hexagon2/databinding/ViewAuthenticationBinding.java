/*
 * Connects the authentication form's username and password fields and its anonymous checkbox to
 * one boolean variable. setAnonymous stores the value, marks flag 0x1 and requests a rebind.
 * executeBindings later takes the dirty bits, checks the box to match, and enables the two text
 * fields only when the value is false. invalidateAll sets flag 0x2, which forces the same update
 * with whatever value is stored, false by default. mDirtyFlags is the state shared between the
 * setter and the rebind pass, and it is only read or written under the object's lock.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.github.elbevex.hexagon2.BR;
import io.github.elbevex.hexagon2.R;

public class ViewAuthenticationBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // No view is looked up by id; mapBindings locates all four views through the tags that the
    // constructor then clears.
    sViewsWithIds = null;
  }

  // views
  @NonNull
  public final CheckBox anonymous;

  @NonNull
  public final EditText password;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final EditText username;
  // variables
  private boolean mAnonymous;
  /**
   * Starts at -1 until invalidateAll runs. Bit 0x1 means the anonymous value changed, and bit 0x2
   * means refresh everything.
   */
  private long mDirtyFlags = -1;

  public ViewAuthenticationBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // Index 0 is the root, 1 the username field, 2 the password field and 3 the checkbox.
    final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
    this.anonymous = (CheckBox) bindings[3];
    this.anonymous.setTag(null);
    this.password = (EditText) bindings[2];
    this.password.setTag(null);
    this.root = (LinearLayout) bindings[0];
    this.root.setTag(null);
    this.username = (EditText) bindings[1];
    this.username.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replacing the whole word with 0x2 loses nothing, since executeBindings treats 0x1 and 0x2
      // alike through the mask 0x3.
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
    // Only BR.anonymous is accepted. A null value there throws NullPointerException when unboxed,
    // and a non-Boolean value throws ClassCastException.
    boolean variableSet = true;
    switch (variableId) {
      case BR.anonymous :
        setAnonymous((Boolean) variable);
        break;
      default:
        variableSet = false;
    }
    return variableSet;
  }

  /**
   * Only the dirty bit is guarded by the lock; the field itself is written outside it. Several
   * calls made before the rebind collapse into one update that uses the last value.
   */
  public void setAnonymous(boolean Anonymous) {
    this.mAnonymous = Anonymous;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies observers registered for BR.anonymous before the views are refreshed.
    notifyPropertyChanged(BR.anonymous);
    super.requestRebind();
  }

  public boolean getAnonymous() {
    return mAnonymous;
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
    // The variable is read after the flags are cleared, so a set that lands in between is applied
    // by the following pass.
    boolean anonymous = mAnonymous;
    boolean anonymousNot = false;
    // The mask 0x3 covers both a changed value and a full invalidation. Right after construction
    // the flags are 0x2 and anonymous is false, so anonymousNot is true and both fields start
    // enabled.
    if ((dirtyFlags & 0x3L) != 0) {
      anonymousNot = !anonymous;
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // Values only flow from the variable to the box here; nothing in this class reads the box
      // back into mAnonymous.
      CompoundButtonBindingAdapter.setChecked(this.anonymous, anonymous);
      // credentials can only be edited when not logging in anonymously
      this.password.setEnabled(anonymousNot);
      this.username.setEnabled(anonymousNot);
    }
  }
  @NonNull
  public static ViewAuthenticationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewAuthenticationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates the layout, optionally attaching it to root, and returns the
    // binding built for it.
    return (ViewAuthenticationBinding)DataBindingUtil.<ViewAuthenticationBinding>inflate(inflater, io.github.elbevex.hexagon2.R.layout.view_authentication, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ViewAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewAuthenticationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent and then routes through bind for the tag check.
    return bind(inflater.inflate(io.github.elbevex.hexagon2.R.layout.view_authentication, null, false), bindingComponent);
  }
  @NonNull
  public static ViewAuthenticationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewAuthenticationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Rejects a view from any other layout, and also a view whose tag was already cleared by an
    // earlier bind.
    if (!"layout/view_authentication_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ViewAuthenticationBinding(bindingComponent, view);
  }
  /* flag mapping
      flag 0 (0x1L): anonymous
      flag 1 (0x2L): null
    flag mapping end*/
}
