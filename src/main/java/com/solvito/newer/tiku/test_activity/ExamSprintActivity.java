/*
 * Shows one ExamSprintFragment page per exam subject in a ViewPager, with a horizontal
 * RecyclerView of subject headings working as tabs above it. The subject list comes from
 * StaticMemberUtils, or is parsed from JSON cached in shared preferences; if both are empty the
 * activity finishes. Tapping a heading and swiping a page both update mPosition and call
 * setRecyclerViewPosition, which keeps the two views in step. A type-1 NavEventBusMsg rebuilds the
 * headings and pages, then reselects the exam saved under "isSlectExam". The list of fragments is
 * shared between the activity and its pager adapter, and back handling is passed to the page at
 * mPosition.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.solvito.newer.tiku.adapter.HeadNavAdapterLastPaper;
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

public class ExamSprintActivity extends FragmentActivity {


    private ViewPager mViewPager;
    private MyPagerAdapter1 mMyPagerAdapter;
    /**
     * Holds one fragment per entry of mHeadLists, in the same order, so a heading index is also a
     * page index; the pager adapter reads and overwrites entries here.
     */
    private ArrayList<Fragment> list = null;

    private int mPosition = 0; // 当前选中的fragment
    private RecyclerView mRecyclerView;
    private List<ExamSubject> mHeadLists;
    private HeadNavAdapterLastPaper mHeadNavAdapter;
    private TextView header_title;
    private ImageView back;
    private ImageView head_nav_more_btn;
    private String mCurrentContent; // 导航json数据
    private RelativeLayout header_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this,false);
        // Registration happens before the possible early finish() below, and it stays paired with
        // the unregister in onDestroy, which still runs after finish().
        EventBus.getDefault().register(this);
        setContentView(R.layout.new_activity_exam_sprint_new);
        ExamApplication.mActivityList.add(this);
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null || mHeadLists.size() == 0) { // 通过保存在本地的试卷列表json数据重新获取实体类导航
            reGetHeadList();
        }
        if (mHeadLists == null || mHeadLists.size() == 0) {
            finish();
            return;
        }
        // Must run before initView, because initView's last two lines select whatever mPosition
        // holds at that point.
        initPosition();
        initView();
    }

    private void initView() {
        header_layout = findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(Color.parseColor("#FF5757"));

        header_title = findViewById(R.id.header_title);
        header_title.setText("阅后即焚");
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowBackDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        head_nav_more_btn = findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamSprintActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);
        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(Utils.dip2px(this, 14.3f), Utils.dip2px(this, 12)));
        mHeadNavAdapter = new HeadNavAdapterLastPaper(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);

        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapterLastPaper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View v1) {
                // setCurrentItem also fires onPageSelected when the page actually changes, so the
                // heading update and the type-2 event follow from there as well.
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });

        list = new ArrayList<Fragment>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject examSubject = mHeadLists.get(i);
            // Each page gets only this activity and its subject ID; pages are never reused across
            // subjects.
            list.add(new ExamSprintFragment(ExamSprintActivity.this, examSubject.getSubjectID()));
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side of the current one attached, so nearby subjects keep
        // their views while the user swipes.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                mPosition = arg0;
                setRecyclerViewPosition(arg0);
                // This activity's own subscriber reacts only to type 1, so this type-2 broadcast
                // passes through it without a rebuild.
                EventBus.getDefault().post(new NavEventBusMsg(2,mPosition,""));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Called explicitly because setCurrentItem(0) on a fresh pager does not fire
        // onPageSelected, which would leave the heading unhighlighted.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Marks the heading as selected in the adapter first, then scrolls the strip to it; both tab
     * taps and page swipes route through here.
     */
    private void setRecyclerViewPosition(int position) {
        mHeadNavAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onBackPressed() {
        ShowBackDialog();
    }

    private void ShowBackDialog() {
        // The cast holds because list is only ever filled with ExamSprintFragment instances.
        ExamSprintFragment examSprintFragment = (ExamSprintFragment) list.get(mPosition);
        examSprintFragment.ShowBackDialog();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg event) {
        // Any other type, including the type 2 this class posts itself, is ignored here.
        if (event.getType() == 1) {
            refresh();
        }
    }

    private void refresh() {
        mHeadLists.clear();
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null || mHeadLists.size() == 0) {
            reGetHeadList();
        }
        // Falls back to an empty list so the adapter call and the loop below do not receive null.
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<ExamSubject>();
        }
        mHeadNavAdapter.setList(mHeadLists);
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject examSubject = mHeadLists.get(i);
            list.add(new ExamSprintFragment(ExamSprintActivity.this, examSubject.getSubjectID()));
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop every existing
        // page and request fresh ones from the rebuilt list.
        mMyPagerAdapter.notifyDataSetChanged();
        reSetPosition();
    }

    /**
     * 主页所选试卷名称，以便第二次进入时自动定位到选中项
     */
    private void initPosition() {
        // Uses an exact name match, and the first match wins; with no match, mPosition keeps its
        // initial 0. For example, if the saved name equals the entry at index 2, the pager opens
        // on page 2.
        String title = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");// 主页选中的试卷
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(title)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Unlike initPosition, this explicitly falls back to 0 when there is no match, so an index
     * from the list before the refresh is never carried over to the new one.
     */
    private void reSetPosition() {
        String title = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        boolean isFinding = false;
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(title)) {
                mPosition = i;
                isFinding = true;
                break;
            }
        }

        if (isFinding) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(0);
        }
        mViewPager.setCurrentItem(mPosition);
    }

    private void reGetHeadList() {

        // The cache key joins the user ID and the subject parent with "_". An empty result means
        // nothing is cached, and mHeadLists is then left untouched.
        mCurrentContent = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
        if (!"".equals(mCurrentContent)) {
            SlidingMenuExamListInfoPare pare = new SlidingMenuExamListInfoPare();
            // The parser returns a map, and the subject list is read from it under this key with
            // an unchecked cast.
            mHeadLists = (List<ExamSubject>) pare.parser(mCurrentContent).get("slidingMenuEaxmList");
        }

    }

    public class MyPagerAdapter1 extends FragmentStatePagerAdapter {

        public MyPagerAdapter1(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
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
            // Reporting every page as gone is what forces a full rebuild whenever refresh() calls
            // notifyDataSetChanged.
            return POSITION_NONE;
        }
    }


}
