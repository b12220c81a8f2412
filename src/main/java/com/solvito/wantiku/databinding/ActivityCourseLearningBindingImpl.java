package com.solvito.wantiku.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.lyyCustom.view.topbarswich.TopBarSwitch;
import com.solvito.wantiku.R;

public class ActivityCourseLearningBindingImpl extends ActivityCourseLearningBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bar, 1);
        sViewsWithIds.put(R.id.scroll_view, 2);
        sViewsWithIds.put(R.id.class_bre_layout, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.tv_date, 5);
        sViewsWithIds.put(R.id.start_ting_ke_jin_du, 6);
        sViewsWithIds.put(R.id.start_ting_ke_time, 7);
        sViewsWithIds.put(R.id.view_learning_report, 8);
        sViewsWithIds.put(R.id.start_tab_item, 9);
        sViewsWithIds.put(R.id.start_tab_icon, 10);
        sViewsWithIds.put(R.id.start_tab_name, 11);
        sViewsWithIds.put(R.id.end_tab_item, 12);
        sViewsWithIds.put(R.id.end_tab_icon, 13);
        sViewsWithIds.put(R.id.end_tab_name, 14);
        sViewsWithIds.put(R.id.teacher_layout, 15);
        sViewsWithIds.put(R.id.recycler_view, 16);
        sViewsWithIds.put(R.id.returns_layout, 17);
        sViewsWithIds.put(R.id.returns_title, 18);
        sViewsWithIds.put(R.id.returns_content, 19);
        sViewsWithIds.put(R.id.btn_returns_state, 20);
        sViewsWithIds.put(R.id.retract_layout, 21);
        sViewsWithIds.put(R.id.retract, 22);
        sViewsWithIds.put(R.id.add_we_chat_layout, 23);
        sViewsWithIds.put(R.id.chat_icon, 24);
        sViewsWithIds.put(R.id.tv_weixin_name, 25);
    }

    public ActivityCourseLearningBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivityCourseLearningBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[23]
            , (AppCompatTextView) bindings[20]
            , (AppCompatImageView) bindings[24]
            , (LinearLayout) bindings[3]
            , (AppCompatImageView) bindings[13]
            , (LinearLayout) bindings[12]
            , (AppCompatTextView) bindings[14]
            , (LinearLayout) bindings[0]
            , (RecyclerView) bindings[16]
            , (AppCompatImageView) bindings[22]
            , (RelativeLayout) bindings[21]
            , (AppCompatTextView) bindings[19]
            , (RelativeLayout) bindings[17]
            , (AppCompatTextView) bindings[18]
            , (NestedScrollView) bindings[2]
            , (AppCompatImageView) bindings[10]
            , (LinearLayout) bindings[9]
            , (AppCompatTextView) bindings[11]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[7]
            , (LinearLayout) bindings[15]
            , (TopBarSwitch) bindings[1]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[25]
            , (AppCompatTextView) bindings[8]
            );
        this.main.setTag(null);
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
