/*
 * Shows one TG2DetailFragment per exam subject in a swipeable pager, with a horizontal tab strip
 * kept in step with it and a header holding back, clear and avatar controls. Subjects come from
 * StaticMemberUtils or, failing that, from cached JSON in shared preferences; with neither, the
 * activity finishes. mPosition indexes mHeadLists, the fragment list and the pager alike, and tab
 * clicks, page changes and reSetPosition update it. A type 1 NavEventBusMsg rebuilds every subject
 * and page, while the clear button acts on the current page.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.HeadNavAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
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

public class TG2DetailActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private MyPagerAdapter1 mMyPagerAdapter;
    private int mPosition = 0;
    /**
     * Fragments in mHeadLists order; the adapter serves and overwrites entries, and the clear
     * button casts the current entry to TG2DetailFragment.
     */
    private ArrayList<Fragment> list = null;

    private ImageView back;
    private TextView clear;
    private ImageView head_icon;
    private List<ExamSubject> mHeadLists;
    private RecyclerView mRecyclerView;
    private HeadNavAdapter mHeadNavAdapter;
    private ImageView head_nav_more_btn;
    /**
     * Raw cached subject-list JSON read by reGetHeadList; empty when nothing is cached for this
     * user and subject parent.
     */
    private String mCurrentContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tg2_detail1);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(TG2DetailActivity.this, false);
        // onDestroy still runs after an early finish(), so its unregister balances this
        // registration even when no subjects load.
        EventBus.getDefault().register(this);
        ExamApplication.mActivityList.add(this);

        List<ExamSubject> list1 = StaticMemberUtils.geSlidingMenuExamList();
        mHeadLists = list1;
        //列表为空时从缓存中读取
        if (mHeadLists == null || mHeadLists.size() == 0)
            reGetHeadList();
        // Checked again because reGetHeadList may leave the list null or empty; with no subjects
        // there are no pages to show.
        if (mHeadLists == null || mHeadLists.size() == 0)
            finish();
        else {
            // initPosition must run before initView, whose last steps select the tab and page at
            // mPosition.
            initPosition();
            initView();
        }

    }


    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        clear = (TextView) findViewById(R.id.clear);
        head_icon = (ImageView) findViewById(R.id.head_icon);
        // Back and clear share the activity's onClick, which dispatches on view id.
        back.setOnClickListener(this);
        clear.setOnClickListener(this);
        head_nav_more_btn = (ImageView) findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TG2DetailActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        CenterLayoutManager cl = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(cl);

        // Spacing values are given in dp and converted to pixels for the screen density.
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(Utils.dip2px(this, 14.3f), Utils.dip2px(this, 12)));
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);


        // Tab clicks move the pager; when the page changes, onPageSelected then repeats the
        // position update and broadcasts it.
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View textView) {
                mPosition = position;
                setRecyclerViewPosition(mPosition);
                mViewPager.setCurrentItem(mPosition);
            }
        });

        // One page per subject in the same order, so tab, page and list indices coincide.
        list = new ArrayList<Fragment>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject bean = mHeadLists.get(i);
            TG2DetailFragment mTg2DetailFragment = new TG2DetailFragment(this,bean.getSubjectID());
            list.add(mTg2DetailFragment);
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side alive so nearby subjects keep their state while
        // swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                mPosition = arg0;
                setRecyclerViewPosition(mPosition);
                // Posted as type 2, which this activity's own subscriber ignores, so it serves
                // other subscribers.
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition,""));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Highlights the tab explicitly since onPageSelected does not fire when the requested item
        // is already current, as with position 0.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    private void setRecyclerViewPosition(int position) {
        mHeadNavAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Because getItemPosition always returns POSITION_NONE, notifyDataSetChanged discards every
     * page and rebuilds from list, which refresh relies on.
     */
    public class MyPagerAdapter1 extends FragmentStatePagerAdapter {

        public MyPagerAdapter1(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the adapter hands back the page it restored, not list's new one, so
            // list takes that page and calls into list reach the page on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            list.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg event) {
        if (event.getType() == 1) {
            refresh();
        }
    }

    /**
     * Reloads from StaticMemberUtils only, rebuilds list in place for the adapter, then reselects
     * the remembered subject.
     */
    private void refresh() {
        mHeadLists.clear();
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        mHeadNavAdapter.setList(mHeadLists);

        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject bean = mHeadLists.get(i);
            TG2DetailFragment mTg2DetailFragment = new TG2DetailFragment(this,bean.getSubjectID());
            list.add(mTg2DetailFragment);
        }
        // Must follow the rebuild, since it makes the pager drop all old pages and fetch the new
        // ones.
        mMyPagerAdapter.notifyDataSetChanged();
        reSetPosition();
    }

    //初始化默认位置
    private void initPosition() {
        // First subject whose exam name equals the "isSlectExam" preference wins; with no match
        // mPosition stays 0. Example: names [A, B, C] with "B" stored gives 1.
        String defaultName = MySharedPreferences.getMySharedPreferences(this).
                getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(defaultName)) {
                mPosition = i;
                return;
            }
        }
    }

    //重新设置默认位置
    private void reSetPosition() {
        // Falls back to 0 when no name matches, because the previous index may exceed the rebuilt
        // list: mPosition 4 with 3 new subjects and no match becomes 0.
        boolean isFindDefault = false;
        String defaultName = MySharedPreferences.getMySharedPreferences(this).
                getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(defaultName)) {
                mPosition = i;
                isFindDefault = true;
                break;
            }
        }

        if (isFindDefault) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(mPosition);
        }
        mViewPager.setCurrentItem(mPosition);
    }

    @Override
    public void onClick(View v) {
        // Back closes the activity directly rather than asking the page, and clear asks the
        // current page to clear its data.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear:
                ((TG2DetailFragment) list.get(mPosition)).clearData();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Loads the image at headIcon into the header avatar with Utils.optionAd display options;
     * head_icon is assigned only in initView, so this needs initView to have run.
     */
    public void setHeadIcon(String headIcon) {
        //设置头像
        ExamApplication.imageLoader.displayImage(headIcon, head_icon, Utils.optionAd);
    }

    //重新获取head数据
    private void reGetHeadList() {
        // The cache key joins the account's userId and the subject parent with an underscore,
        // giving each pair its own cached list.
        mCurrentContent = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
        if ("".equals(mCurrentContent))
            return;
        // The list is read from the "slidingMenuEaxmList" entry and cast unchecked; a null or
        // empty result makes onCreate finish.
        mHeadLists = (List<ExamSubject>) new SlidingMenuExamListInfoPare().parser(mCurrentContent).get("slidingMenuEaxmList");
    }
}
