/*
 * Binds the course introduction layout, which declares no data variables. It maps 28 view ids to
 * slots, collects those views and the root in one walk of the tree, and passes them to the parent
 * constructor. A single dirty flag tracks pending work: the constructor sets it through
 * invalidateAll, and executeBindings clears it without touching any view, because nothing reads a
 * variable.
 */
package com.solvito.wantiku.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.lyyCustom.view.topbarswich.TopBarSwitch;
import com.solvito.wantiku.R;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;

public class ActivityCourseIntroductionBindingImpl extends ActivityCourseIntroductionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids are numbered 1 to 28 and slot 0 is left for the root, so the bindings array needs 29
        // entries, the size passed below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bar, 1);
        sViewsWithIds.put(R.id.scroll_view, 2);
        sViewsWithIds.put(R.id.class_big_layout, 3);
        sViewsWithIds.put(R.id.banner_view, 4);
        sViewsWithIds.put(R.id.banner_page_index, 5);
        sViewsWithIds.put(R.id.one_free_layout, 6);
        sViewsWithIds.put(R.id.one_free_title, 7);
        sViewsWithIds.put(R.id.one_free_class_number, 8);
        sViewsWithIds.put(R.id.two_layout, 9);
        sViewsWithIds.put(R.id.two_title, 10);
        sViewsWithIds.put(R.id.two_teacher_hand, 11);
        sViewsWithIds.put(R.id.two_content, 12);
        sViewsWithIds.put(R.id.two_name_or_date, 13);
        sViewsWithIds.put(R.id.two_yu_yue_btn, 14);
        sViewsWithIds.put(R.id.tree_layout, 15);
        sViewsWithIds.put(R.id.tree_title, 16);
        sViewsWithIds.put(R.id.tree_teacher_name, 17);
        sViewsWithIds.put(R.id.tree_teacher_position, 18);
        sViewsWithIds.put(R.id.tree_teacher_content, 19);
        sViewsWithIds.put(R.id.tree_teacher_hand, 20);
        sViewsWithIds.put(R.id.class_info, 21);
        sViewsWithIds.put(R.id.images_layout, 22);
        sViewsWithIds.put(R.id.bottom_list_layout, 23);
        sViewsWithIds.put(R.id.recyclerView, 24);
        sViewsWithIds.put(R.id.btn_register_now, 25);
        sViewsWithIds.put(R.id.tablayout, 26);
        sViewsWithIds.put(R.id.back_top, 27);
        sViewsWithIds.put(R.id.stack_view, 28);
    }

    public ActivityCourseIntroductionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings searches the tree under root and stores each view found at the slot its id
        // maps to, with the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ActivityCourseIntroductionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments must stay in the parent's field-name order. For example, the first argument,
        // backTop, reads slot 27 and the second, bannerPageIndex, reads slot 5. A wrong index
        // would cast a different view and fail, or bind the wrong widget.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[27]
            , (AppCompatTextView) bindings[5]
            , (Banner) bindings[4]
            , (LinearLayout) bindings[23]
            , (AppCompatTextView) bindings[25]
            , (LinearLayout) bindings[3]
            , (AppCompatTextView) bindings[21]
            , (LinearLayout) bindings[22]
            , (LinearLayout) bindings[0]
            , (AppCompatTextView) bindings[8]
            , (LinearLayout) bindings[6]
            , (AppCompatTextView) bindings[7]
            , (RecyclerView) bindings[24]
            , (NestedScrollView) bindings[2]
            , (View) bindings[28]
            , (TabLayout) bindings[26]
            , (TopBarSwitch) bindings[1]
            , (ConstraintLayout) bindings[15]
            , (AppCompatTextView) bindings[19]
            , (AppCompatImageView) bindings[20]
            , (AppCompatTextView) bindings[17]
            , (AppCompatTextView) bindings[18]
            , (AppCompatTextView) bindings[16]
            , (AppCompatTextView) bindings[12]
            , (ConstraintLayout) bindings[9]
            , (AppCompatTextView) bindings[13]
            , (AppCompatImageView) bindings[11]
            , (AppCompatTextView) bindings[10]
            , (AppCompatTextView) bindings[14]
            );
        // mainLayout was filled from bindings[0], the root, and its plain tag is cleared here
        // after mapBindings has used it.
        this.mainLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and schedules one rebind, which clears the all-ones starting value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero after invalidateAll, zero once executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // There are no variables, so any id returns true and the value is dropped.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent was told zero local fields, so no observable field can ever report a change
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag under the lock is the whole rebind, because no view depends on
            // data.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
