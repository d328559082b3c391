/*
 * Binds an SmbServer to the view_smb_server row: its serviceName goes into serverName, and the
 * string from getSmbAddress goes into serverAddress. Callers pass the server through setDevice or
 * setVariable(BR.device, ...). That stores it, sets dirty value 1 and requests a rebind, while
 * invalidateAll sets value 2. executeBindings takes and clears the flags under the lock, and if
 * either bit was set it rewrites both TextViews.
 */
package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.elbevex.hexagon2.BR;
import io.github.elbevex.hexagon2.R;
import io.github.elbevex.servicediscovery.smb.SmbServer;

public class ViewSmbServerBinding extends ViewDataBinding {
    /**
     * No includes, and every child view is bound through its tag, so neither map is needed.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final TextView serverAddress;
    public final TextView serverName;
    private SmbServer mDevice;
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    public ViewSmbServerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Three slots: root 0, name 1, address 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Tags used to locate the bound views are cleared once each view is stored in its field.
        this.mboundView0.setTag(null);
        this.serverAddress = (TextView) bindings[2];
        this.serverAddress.setTag(null);
        this.serverName = (TextView) bindings[1];
        this.serverName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Value 2 marks a full invalidation, kept apart from value 1 used by setDevice.
            this.mDirtyFlags = 2;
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

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.device:
                // A value that is not an SmbServer fails the cast with a ClassCastException. Null
                // is allowed and clears both texts on the next rebind.
                setDevice((SmbServer) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setDevice(SmbServer Device) {
        // Stored before the dirty bit is set, so the scheduled rebind reads this server.
        this.mDevice = Device;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies any property-change listeners that BR.device changed, then requests the rebind.
        notifyPropertyChanged(BR.device);
        super.requestRebind();
    }

    public SmbServer getDevice() {
        return this.mDevice;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The copy and clear happen in one locked step, so a setDevice that arrives afterwards
            // sets the bit again and triggers another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SmbServer device = this.mDevice;
        String deviceSmbAddress = null;
        String deviceServiceName = null;
        // getSmbAddress is called only when a bit in mask 3 is set and the server is not null. For
        // example, after construction the flags are 2, and 2 & 3 = 2; with no server set, both
        // strings stay null and both TextViews are emptied.
        if (!((3 & dirtyFlags) == 0 || device == null)) {
            deviceServiceName = device.serviceName;
            deviceSmbAddress = device.getSmbAddress();
        }
        if ((3 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.serverAddress, deviceSmbAddress);
            TextViewBindingAdapter.setText(this.serverName, deviceServiceName);
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static ViewSmbServerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewSmbServerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaches it to root only when attachToRoot is true,
        // and returns the binding that is cast here.
        return (ViewSmbServerBinding) DataBindingUtil.inflate(inflater, R.layout.view_smb_server, root, attachToRoot, bindingComponent);
    }

    public static ViewSmbServerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewSmbServerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent, so the view is not attached, then checks its tag through
        // bind.
        return bind(inflater.inflate(R.layout.view_smb_server, null, false), bindingComponent);
    }

    public static ViewSmbServerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewSmbServerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of view_smb_server carries this tag. Any other view, including one with a
        // null tag, reaches the exception.
        if ("layout/view_smb_server_0".equals(view.getTag())) {
            return new ViewSmbServerBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
