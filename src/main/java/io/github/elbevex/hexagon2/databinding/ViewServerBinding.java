/*
 * Binds a Device to the view_server row, writing its serviceName into serverName and its address
 * into serverAddress. setDevice or setVariable(BR.device, ...) stores the device, sets dirty value
 * 1 and requests a rebind, while invalidateAll sets value 2. executeBindings clears the flags
 * under the lock and, if either bit was set, rewrites both TextViews from the public fields of the
 * device.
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
import io.github.elbevex.servicediscovery.Device;

public class ViewServerBinding extends ViewDataBinding {
    /**
     * Both maps are null: there are no includes, and every child view here is bound, so none is
     * looked up by plain id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final TextView serverAddress;
    public final TextView serverName;
    private Device mDevice;
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    public ViewServerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Three slots: root at 0, name at 1, address at 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Tags used to find the bound views are cleared once each view is stored in its field.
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
            // Value 2 marks a full invalidation. setDevice uses value 1.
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
                // A value that is not a Device fails the cast with a ClassCastException. Null is
                // allowed and empties both texts on the next rebind.
                setDevice((Device) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setDevice(Device Device) {
        // The device is stored before the dirty bit is raised, so the pending executeBindings
        // reads the new value.
        this.mDevice = Device;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies any property-change listeners that BR.device changed, then schedules a rebind.
        notifyPropertyChanged(BR.device);
        super.requestRebind();
    }

    public Device getDevice() {
        return this.mDevice;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing the flags under one lock means a setDevice arriving later sets
            // the bit again and triggers a fresh pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Device device = this.mDevice;
        String deviceAddress = null;
        String deviceServiceName = null;
        // The fields are read only when a bit in mask 3 is set and a device exists; otherwise both
        // strings stay null. For example, invalidateAll before any setDevice gives flags 2, and 2
        // & 3 = 2, so both TextViews are set to null and show empty.
        if (!((3 & dirtyFlags) == 0 || device == null)) {
            deviceAddress = device.address;
            deviceServiceName = device.serviceName;
        }
        if ((3 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.serverAddress, deviceAddress);
            TextViewBindingAdapter.setText(this.serverName, deviceServiceName);
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static ViewServerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewServerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaches it to root only when attachToRoot is true,
        // and returns the binding that is cast here.
        return (ViewServerBinding) DataBindingUtil.inflate(inflater, R.layout.view_server, root, attachToRoot, bindingComponent);
    }

    public static ViewServerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewServerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then validates the result through bind.
        return bind(inflater.inflate(R.layout.view_server, null, false), bindingComponent);
    }

    public static ViewServerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewServerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view tagged as the view_server root. Any other tag, or none, throws, and
        // the message shows the tag actually found.
        if ("layout/view_server_0".equals(view.getTag())) {
            return new ViewServerBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
