/*
 * Starts with the invite fragment, and each triggerView call switches between the invite fragment
 * and the book-success fragment, whatever code is passed in. The back arrow finishes the activity.
 * A nested runnable fetches group info by id and parses the reply as JSON, and any error is only
 * printed.
 */
package com.solvito.newer.tiku.group_book.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.group_book.fragment.GroupBookSuccessFragment;
import com.solvito.newer.tiku.group_book.fragment.GroupInviteFragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

public class GroupBookDetailActivity extends BaseActivity implements GroupTrigger {

    Fragment mBookSuccessFragment;
    Fragment mInviteFragment;
    Fragment mCurrentFragment;

    public static void show(Context context) {
        Intent intent = new Intent(context, GroupBookDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_group_book_detail;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        initToolbar();
        // The invite fragment goes in with add() here, and later triggerView calls use replace()
        // on the same container.
        mInviteFragment = new GroupInviteFragment();
        mCurrentFragment = mInviteFragment;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.group_result_layout_container, mCurrentFragment).commit();
    }

    protected void initToolbar() {
        ImageView ivBack = (ImageView) findViewById(R.id.group_image_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    public void triggerView(int messageCode) {

        Fragment fragment = null;
        // The message code is not read; the next fragment depends only on which one is current.
        // Starting from invite, the first call shows the success fragment and the second returns
        // to invite.
        if (mCurrentFragment == mBookSuccessFragment) {
            if (mInviteFragment == null) {
                mInviteFragment = new GroupInviteFragment();
            }
            fragment = mInviteFragment;
        } else {
            if (mBookSuccessFragment == null) {
                mBookSuccessFragment = new GroupBookSuccessFragment();
            }
            fragment = mBookSuccessFragment;
        }
        mCurrentFragment = fragment;
        // This uses commit(), so a call made after the activity's state has been saved throws
        // IllegalStateException.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.group_result_layout_container, fragment)
                .commit();
    }

    /** ----------------------- 网络请求 ----------------------- */
    private class GetUserGroupInfoRunnable implements Runnable {
        private int groupInfoId;

        public GetUserGroupInfoRunnable(int groupInfoId) {
            this.groupInfoId = groupInfoId;
        }
        @Override
        public void run() {
            try {
                // The id is appended directly to the query string. Network and parse errors are
                // printed and swallowed, and nothing is posted back to the activity.
                String url = "http://group.example/api/activity/GetUserGroupInfo?groupInfoId=" + groupInfoId;
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                Log.e("HomeActivity", url + "---" + content);
                jsonObject.optInt("MsgCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
