/*
 * Maps layout ids and root-view tags to the app's two binding classes. getDataBinder first checks
 * that the view's tag is the expected "layout/<name>_0" string and only then builds the binding,
 * so a view inflated from an unexpected layout fails at once. getLayoutId does the reverse lookup
 * from tag to layout id. Layouts and tags this mapper does not know give null or 0.
 */
package com.app.filmywood;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.filmywood.databinding.EpisodesSelectBinding;
import com.app.filmywood.databinding.OtpVerifyBottomBinding;

/**
 * Stands in for the mapper the data-binding compiler generates for this app (no Gradle here):
 * maps the two bound layouts, otp_verify_bottom and episodes_select, to their bindings.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (layoutId == R.layout.otp_verify_bottom) {
            if ("layout/otp_verify_bottom_0".equals(tag)) {
                return new OtpVerifyBottomBinding(component, view);
            }
            // A matching layout id with a wrong or null tag is an error here, not a null result.
            throw new IllegalArgumentException("The tag for otp_verify_bottom is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.episodes_select) {
            if ("layout/episodes_select_0".equals(tag)) {
                return new EpisodesSelectBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for episodes_select is invalid. Received: " + tag);
        }
        // Any other layout id returns null, meaning this mapper cannot bind it.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No multi-root layouts are mapped, so this always returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/otp_verify_bottom_0".equals(tag)) {
            return R.layout.otp_verify_bottom;
        }
        if ("layout/episodes_select_0".equals(tag)) {
            return R.layout.episodes_select;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only BR id 0 has a name, "_all"; every other id gives null.
        return localId == 0 ? "_all" : null;
    }
}
