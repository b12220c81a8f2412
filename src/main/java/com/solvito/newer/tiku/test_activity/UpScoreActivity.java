/*
 * Shows one pager page per exam subject, with a horizontal tab strip kept in step with the pager.
 * onCreate loads the subject list from StaticMemberUtils and, if that is empty, from a cached JSON
 * string; if both are empty it finishes. Otherwise initPosition picks the page whose exam name
 * matches the stored "isSlectExam" value, and initView builds the strip and the pager. mHeadLists,
 * the fragment list and mPosition are shared by the tab click, page change, back press and
 * activity result paths, and all of them index list by mPosition. An EventBus message of type 1
 * rebuilds the subjects and pages through refresh.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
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
import androidx.viewpager.widget.PagerAdapter;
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

/**
 * 押题卷
 */
public class UpScoreActivity extends FragmentActivity {
    private RelativeLayout header_layout;
    private TextView header_title;
    private ImageView back;
    private ViewPager mViewPager;
    /**
     * Index of the selected subject, valid in mHeadLists, the tab strip and list alike; it starts
     * at 0, so the first page shows when no stored exam name matches.
     */
    private int mPosition = 0;

    private HeadNavAdapter mHeadNavAdapter;
    private List<ExamSubject> mHeadLists;
    private MyPagerAdapter1 mMyPagerAdapter;

    private RecyclerView mRecyclerView;

    private ImageView head_nav_more_btn;// 切换考试

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this,false);//字体是否为黑色

        // Registration happens before the possible finish() below; onDestroy still runs after
        // finish and unregisters, so the pair stays balanced.
        EventBus.getDefault().register(this);

        setContentView(R.layout.new_activity_exam_sprint_new);
        ExamApplication.mActivityList.add(this);

        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null || mHeadLists.size() == 0) {
            //从本地缓存重新获取考试导航数据
            reGetHeadList();
        }
        // Checked again after the cache fallback: if both sources gave nothing, the activity
        // closes before initPosition and initView, so list and the views stay null.
        if (mHeadLists == null || mHeadLists.size() == 0) {
            finish();
            return;
        }
        // initPosition must run first, because initView ends by selecting mPosition in both the
        // strip and the pager.
        initPosition();
        initView();
    }

    private void initView() {
        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("考前金卷");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowBackDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        head_nav_more_btn = (ImageView) findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpScoreActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        CenterLayoutManager mCenterLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mCenterLayoutManager);
        // 设置导航项间距
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(
                Utils.dip2px(this, 14.3F), Utils.dip2px(this, 12.0F)));
        // 顶部导航adapter
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View holder) {
                // Moving the pager to a different page also fires onPageSelected, which repeats
                // the strip update and posts the navigation event.
                mPosition = position;
                setRecyclerViewPosition(mPosition);
                mViewPager.setCurrentItem(position);

            }
        });
        // One UpScoreFragment per subject, in mHeadLists order, so index i in the strip, the pager
        // and list all name the same subject.
        list = new ArrayList<Fragment>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject mExamSubject = mHeadLists.get(i);
            list.add(new UpScoreFragment(this, mExamSubject.getSubjectID()));
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side of the current one alive instead of destroying them.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(mPosition);
                // Broadcasts type 2 with the new index; onEventMain in this class acts only on
                // type 1, so it ignores this message.
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Applies the position chosen by initPosition to both the strip and the pager; for stored
        // name "B" in subjects [A, B, C], page 1 opens.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Marks the tab as current in the adapter and scrolls the strip to it; every selection path
     * goes through here so the tab highlight follows mPosition.
     */
    private void setRecyclerViewPosition(int position) {
        mHeadNavAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Fragments by page index, shared with MyPagerAdapter1; it stays null until initView and is
     * refilled in place by refresh.
     */
    private ArrayList<Fragment> list = null;

    /**
     * Reads count and pages from the outer list, so it follows whatever refresh puts there.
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
            return PagerAdapter.POSITION_NONE;
        }
    }


    @Override
    public void onBackPressed() {
        ShowBackDialog();
    }

    private void ShowBackDialog() {
        // Expects list to hold an UpScoreFragment at mPosition.
        UpScoreFragment mUpScoreFragment = (UpScoreFragment) list.get(mPosition);
        mUpScoreFragment.ShowBackDialog();
    }

    @Override
    protected void onDestroy() {

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg event) {
        int type = event.getType();
        if (type == 1) {//更换了考试
            refresh();
        }
    }

    /**
     * Reloads the subjects with the same fallback as onCreate; unlike onCreate, an empty result
     * does not finish the activity but leaves the strip and pager empty.
     */
    private void refresh() {
        mHeadLists.clear();
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null || mHeadLists.size() == 0) {
            reGetHeadList();
        }
        // A null result becomes an empty list so that setList and the loop below still get a list.
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<ExamSubject>();
        }
        mHeadNavAdapter.setList(mHeadLists);

        this.list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject mExamSubject = mHeadLists.get(i);
            this.list.add(new UpScoreFragment(this, mExamSubject.getSubjectID()));
        }
        // Notified only after list is refilled, so the pager sees the new count; reSetPosition
        // then selects a page within it.
        mMyPagerAdapter.notifyDataSetChanged();

        reSetPosition();
    }

    /**
     * Takes the first subject whose exam name equals the stored one; with no match mPosition keeps
     * its value.
     */
    private void initPosition() {
        MySharedPreferences mySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
        String currentExamName = mySharedPreferences.getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(currentExamName)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Unlike initPosition, a missing match resets to 0; for example, if the stored exam is gone
     * from the new list, the first subject is selected.
     */
    private void reSetPosition() {
        MySharedPreferences mySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
        String currentExamName = mySharedPreferences.getValue("isSlectExam", "");
        boolean bl = false;
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(currentExamName)) {
                mPosition = i;
                bl = true;
                break;
            }
        }
        if (bl) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(0);
        }
        mViewPager.setCurrentItem(mPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page at mPosition receives the result.
        UpScoreFragment mUpScoreFragment = (UpScoreFragment) list.get(mPosition);
        mUpScoreFragment.onActivityResult(requestCode, resultCode, data);
    }

    private String mCurrentContent;

    // 将考试导航数据重新进行获取
    private void reGetHeadList() {
        mCurrentContent = MySharedPreferences.getMySharedPreferences(this)
                .getValue(
                        ExamApplication.getAccountInfo().userId + "_"
                                + VersionConfig.getSubjectParent(), "");
        if (!"".equals(mCurrentContent)) {// 有缓存，直接呈现缓存
            SlidingMenuExamListInfoPare parser = new SlidingMenuExamListInfoPare();
            mHeadLists = (List<ExamSubject>) parser.parser(mCurrentContent).get("slidingMenuEaxmList");
        }
    }

}
