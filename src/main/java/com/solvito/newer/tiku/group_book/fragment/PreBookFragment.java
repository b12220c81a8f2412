/*
 * Shows the entry screen of a group purchase from the Group held in ExamApplication.group, filling
 * in the goods name, the subject parent name and the receive-page text. When that Group is null,
 * initData hands control to the host with triggerView(1) instead of filling the views. Tapping the
 * red-packet frame asks the host, cast to GroupBookActivity, to join the group.
 */
package com.solvito.newer.tiku.group_book.fragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.group_book.activity.GroupBookActivity;
import com.solvito.newer.tiku.group_book.activity.GroupTrigger;
import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.newer.tiku.group_book.bean.Group;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class PreBookFragment extends BaseFragment {
    public static final int REFRESH_TYPE = 2;

    ImageView mImageBg;
    FrameLayout mLayoutRedPacket;
    TextView mTextPrice;
    TextView mTextSubject;
    TextView mTextGoodsName;

    GroupTrigger mGroupTrigger;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement GroupTrigger; initData calls it when no Group is stored.
        mGroupTrigger = ((GroupTrigger) context);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_pre_book;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mLayoutRedPacket = (FrameLayout) root.findViewById(R.id.prebook_frame_get);
        mTextPrice = (TextView) root.findViewById(R.id.prebook_text_price);
        mTextSubject = (TextView) root.findViewById(R.id.prebook_text_subject);
        mTextGoodsName = (TextView) root.findViewById(R.id.prebook_text_goods_name);
        // The click needs a GroupBookActivity host for the cast; the tracking call runs after
        // joinGroup returns.
        mLayoutRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GroupBookActivity) getActivity()).joinGroup();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Read from static application state when initData runs, so later changes to
        // ExamApplication.group are not shown by this fragment.
        Group groupInfo =
                ExamApplication.group;
        if (groupInfo != null) {
            mTextGoodsName.setText(groupInfo.getGoodsName());
            mTextSubject.setText(ExamApplication.subjectParentName);
            mTextPrice.setText(groupInfo.getReceivePageText());
        } else {
            mGroupTrigger.triggerView(1);
        }
    }
}
