/*
 * Binds the classroom materials layout, which declares no data variables. It walks the inflated
 * tree once to collect the four id-bearing views and the root, hands the views to the parent's
 * fields and tracks one dirty flag. The constructor calls invalidateAll, so one rebind is
 * scheduled; executeBindings then only clears the flag, because no expression reads a variable.
 */
package com.solvito.wantiku.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solvito.lyyCustom.view.topbarswich.TopBarSwitch;
import com.solvito.wantiku.R;
import com.solvito.wantiku.view.EmptyRecyclerView;
import com.solvito.wantiku.view.EmptyView;

public class ActivityClassroomMaterialsBindingImpl extends ActivityClassroomMaterialsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to a slot in the bindings array. Slot 0 is reserved for the root, so
        // four ids need an array of five, which is the count given to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bar, 1);
        sViewsWithIds.put(R.id.recycler_View, 2);
        sViewsWithIds.put(R.id.not_more, 3);
        sViewsWithIds.put(R.id.empty_view, 4);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivityClassroomMaterialsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityClassroomMaterialsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot numbers must match the put calls above: 4 is the empty view, 3 the not-more
        // text, 2 the recycler and 1 the top bar. A mismatch would cast the wrong view.
        super(bindingComponent, root, 0
            , (EmptyView) bindings[4]
            , (AppCompatTextView) bindings[3]
            , (EmptyRecyclerView) bindings[2]
            , (TopBarSwitch) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root came from slot 0. Its plain tag is set to null after mapBindings has read it.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view, so a later lookup on that view returns this same
        // instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A value of 1 marks a pending rebind. hasPendingBindings reports true until
                // executeBindings sets the flag back to zero.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // The layout has no variables, so every id is accepted and true is returned without
            // storing anything.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
