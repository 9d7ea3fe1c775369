/*
 * Binds the otp_verify_bottom layout's three views with ids (the code entry, a button and a resend
 * text) to typed public fields when the binding is built. The static table gives each id a slot
 * from 1 to 3 in the array mapBindings returns, and the private constructor reads those same
 * slots. With no layout variables, a rebind only clears the dirty flag.
 */
package com.app.filmywood.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.filmywood.R;

/**
 * Stands in for the class the data-binding compiler generates for layout otp_verify_bottom
 * (no Gradle here): the views with ids, bound from the root tagged "layout/otp_verify_bottom_0".
 */
public class OtpVerifyBottomBinding extends ViewDataBinding {
    /**
     * Id-to-slot table. A slot changed here must also change in the index the private constructor
     * reads.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.otpView, 1);
        sViewsWithIds.put(R.id.btnFilter, 2);
        sViewsWithIds.put(R.id.resendOtp, 3);
    }

    @NonNull
    public final EditText otpView;
    @NonNull
    public final Button btnFilter;
    @NonNull
    public final TextView resendOtp;

    /**
     * All bits set at first, so hasPendingBindings is true until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public OtpVerifyBottomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 4 entries so that index 3, the highest slot, fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private OtpVerifyBottomBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.otpView = (EditText) bindings[1];
        this.btnFilter = (Button) bindings[2];
        this.resendOtp = (TextView) bindings[3];
        root.setTag(null);
        // The root's tag is cleared and then set to point back at this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings, which sets the flags back to 0 so hasPendingBindings turns
        // false.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so any id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
