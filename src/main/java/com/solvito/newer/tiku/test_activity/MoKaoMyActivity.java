/*
 * Shows the "my mock exams" screen with the same layout and tab-and-pager setup as
 * MoKaoMatchActivity, but each page is a MoKaoedFragment for one exam subject. The subject list
 * comes only from StaticMemberUtils, and the starting tab is the one whose exam name matches the
 * "isSlectExam" preference. The shared index mPosition keeps the tab strip and pager in step. A
 * type 1 NavEventBusMsg rebuilds the tabs and pages, while page changes here post type 2 messages
 * that other subscribers, such as MoKaoMatchActivity, use to follow the selection.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.HeadNavAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.test_fragment.MoKaoedFragment;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.HeadNavSpaceItemDecoration;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的模考
 * 
 */

public class MoKaoMyActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Subject tabs in display order; tab i, page i and entry i of list all refer to the same
     * subject.
     */
    private List<ExamSubject> mHeadLists;
    private HeadNavAdapter mHeadNavAdapter;
    private ViewPager mViewPager;
    /**
     * Selected index shared by the tab strip and pager; 0 when no saved exam name matches.
     */
    private int mPosition = 0;
    private MyPagerAdapter1 mMyPagerAdapter;
    private ImageView head_nav_more_btn;


    /**
     * One fragment per subject, in the same order as mHeadLists, read directly by MyPagerAdapter1.
     */
    private ArrayList<Fragment> list = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_mokao_match);
        setTitle("我的模考");
        EventBus.getDefault().register(this);
        ExamApplication.mActivityList.add(this);
        // Unlike MoKaoMatchActivity, there is no cache fallback or empty-list check before the
        // views are built.
        mHeadLists=StaticMemberUtils.geSlidingMenuExamList();
        // Must run before initView, which applies mPosition to the tab strip and pager.
        initPosition();
        initView();
    }

    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initView() {
        head_nav_more_btn = (ImageView)this. findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(
                        MoKaoMyActivity.this,             //考试列表  选考试切换的地方
                        SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        mRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        HeadNavSpaceItemDecoration decoration=new HeadNavSpaceItemDecoration(Utils.dip2px(this,14.3f),Utils.dip2px(this,12));
        mRecyclerView.addItemDecoration(decoration);
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View v) {
                // A tab tap updates the shared index, highlights the tab and turns the pager to
                // the same index.
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });


        // Builds one page per subject ID so tabs and pages line up by index.
        list=new ArrayList<>();
        for (int i=0;i<mHeadLists.size();i++){
            ExamSubject examSubject = mHeadLists.get(i);
            list.add(new MoKaoedFragment(this, examSubject.getSubjectID()));
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(this.getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side of the current one alive between swipes.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(position);
                // This activity ignores type 2 messages, so the post only informs other
                // subscribers of the new index.
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Applies the starting index once the adapter and listeners are set.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Moves the highlight in the adapter and scrolls the strip to show the selected tab.
     */
    private void setRecyclerViewPosition(int position) {
        mHeadNavAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    public class MyPagerAdapter1 extends FragmentStatePagerAdapter {



        /**
         * POSITION_NONE makes notifyDataSetChanged recreate all pages, which refresh relies on to
         * show its rebuilt fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
        public MyPagerAdapter1(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * The back key finishes the activity through ShowBackDialog, which does nothing else.
     */
    @Override
    public void onBackPressed() {
        //回退键监听后，显示弹框
        ShowBackDialog();
    }

    /**
     * 直接finish
     */
    private void ShowBackDialog() {
        this.finish();
    }

    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread so the views can be updated; only type 1 messages trigger a rebuild.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg bean) {
        if (bean.getType() == 1) {
            refresh();
        }
    }

    /**
     * Reloads the subjects, swaps the adapter data, rebuilds the fragment list in step with it,
     * then picks the selection again.
     */
    private void refresh(){
        mHeadLists.clear();
        mHeadLists= StaticMemberUtils.geSlidingMenuExamList();
        mHeadNavAdapter.setList(mHeadLists);
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject list = mHeadLists.get(i);
            this.list.add(new MoKaoedFragment(this, list.getSubjectID()));
        }
        mMyPagerAdapter.notifyDataSetChanged();
        reSetPosition();
    }

    /**
     * Stops at the first exam name equal to the saved one; with no match, mPosition stays as it
     * was.
     */
    private void initPosition(){
        String currentSelectExamName = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for(int i=0;i<mHeadLists.size();i++){
            if (mHeadLists.get(i).getExamName().equals(currentSelectExamName)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Falls back to index 0 when the saved exam is no longer in the list: with [A, B] and "C"
     * saved, the selection becomes 0.
     */
    private void reSetPosition(){
        boolean isHave = false;
        String currentSelectExamName = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for(int i=0;i<mHeadLists.size();i++){
            if (mHeadLists.get(i).getExamName().equals(currentSelectExamName)) {
                isHave = true;
                mPosition = i;
                break;
            }
        }
        if (isHave) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(mPosition);
        }
        mViewPager.setCurrentItem(mPosition);
    }
}
