/*
 * Binds the three views with ids in the episodes_select layout to typed public fields, once, at
 * construction. mapBindings fills an array in which the static id table places those views at
 * slots 1 to 3, and the private constructor casts each slot to its field. The layout has no
 * variables, so a rebind does nothing but clear the dirty flag.
 */
package com.app.filmywood.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.filmywood.R;

/**
 * Stands in for the class the data-binding compiler generates for layout episodes_select
 * (no Gradle here): the views with ids, bound from the root tagged "layout/episodes_select_0".
 */
public class EpisodesSelectBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the array from mapBindings. The slot numbers must match the
     * indexes the private constructor reads.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.movieName, 1);
        sViewsWithIds.put(R.id.ageListView, 2);
        sViewsWithIds.put(R.id.planPayLayout, 3);
    }

    @NonNull
    public final TextView movieName;
    @NonNull
    public final ListView ageListView;
    @NonNull
    public final LinearLayout planPayLayout;

    /**
     * Starts at -1 with all bits set, so the binding counts as pending even before invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1;

    public EpisodesSelectBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the array size, one more than the highest slot used, 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private EpisodesSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.movieName = (TextView) bindings[1];
        this.ageListView = (ListView) bindings[2];
        this.planPayLayout = (LinearLayout) bindings[3];
        root.setTag(null);
        // The root's own tag is cleared first. setRootTag then ties the root view to this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single flag bit. requestRebind schedules executeBindings, which resets the flags
            // to 0.
            mDirtyFlags = 0x1L;
        }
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
        // There are no layout variables, so every id is reported as not handled.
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
