/*
 * Shows one practice-exam page per exam subject in a swipeable pager, with a horizontal tab strip
 * above it that follows the selected page. The subject list comes from the in-memory store, or
 * else from a JSON string cached in preferences for the current user; if there are still no
 * subjects, the screen closes at once. The fields mHeadLists, list and mPosition are shared by the
 * tab strip, the pager adapter and the event handlers, and they stay index-aligned. A type-1
 * NavEventBusMsg rebuilds everything from a fresh subject list, and each page change posts a
 * type-2 message carrying the new index.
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
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.HeadNavAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.HeadNavSpaceItemDecoration;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimulationPaperActivity extends FragmentActivity {

    private ImageView back, head_nav_more_btn;

    private TextView header_title;

    private ViewPager mViewPager;

    private String mCurrentContent;

    private List<ExamSubject> mHeadLists;

    private RecyclerView mRecyclerView;

    private HeadNavAdapter mHeadNavAdapter;

    private RelativeLayout header_layout;

    private MyPagerAdapter1 mMyPagerAdapter;

    public static int SimulationPaperState = -1;

    /**
     * Index of the selected subject, used for mHeadLists, list and the tab strip alike. It starts
     * at 0 and changes only in initPosition, reSetPosition, a tab click or a page change.
     */
    private int mPosition = 0;

    /**
     * One fragment per subject, in mHeadLists order. The pager adapter reads it for getItem and
     * getCount, so it must be filled before the adapter is set on the pager.
     */
    private ArrayList<Fragment> list = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(SimulationPaperActivity.this, false);

        // Registered before any early finish(). onDestroy still runs after finish() is called from
        // onCreate, so the unregister there always has a matching register.
        EventBus.getDefault().register(this);

        setContentView(R.layout.new_activity_exam_sprint_new);

        ExamApplication.mActivityList.add(this);

        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null || mHeadLists.size() == 0) {
            // 内存中没有考试列表时从本地缓存重新读取
            reGetHeadList();
        }
        // Checked again after the fallback because nothing may be cached, or the cache may parse
        // to an empty list. initPosition and initView both index mHeadLists and need at least one
        // subject.
        if (mHeadLists == null || mHeadLists.size() == 0) {
            finish();
        } else {
            // initPosition has to run before initView, because the last step of initView shows the
            // page at mPosition.
            initPosition();
            initView();
        }

    }

    private void initView() {

        ApiConstant.setBurialPoint(1);

        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.new_head_bg));

        header_title = (TextView) findViewById(R.id.header_title);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DisplayTitle")) {
            String mDisplayTitle = getIntent().getExtras().getString("DisplayTitle");
            header_title.setText(mDisplayTitle + "");
        } else {
            header_title.setText("全真模考");
        }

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
                Intent ichange = new Intent(SimulationPaperActivity.this,
                        SelectExamActivity.class);
                ichange.putExtra("RegistLogin", false);
                startActivity(ichange);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Horizontal tab strip; setRecyclerViewPosition scrolls it with smoothScrollToPosition on
        // every selection change.
        LinearLayoutManager layoutManager = new CenterLayoutManager(SimulationPaperActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        HeadNavSpaceItemDecoration headNavSpaceItemDecoration = new HeadNavSpaceItemDecoration(Utils.dip2px(SimulationPaperActivity.this, 14.3f), Utils.dip2px(SimulationPaperActivity.this, 12f));
        mRecyclerView.addItemDecoration(headNavSpaceItemDecoration);

        mHeadNavAdapter = new HeadNavAdapter(SimulationPaperActivity.this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);

        // A tab click updates the field, the strip highlight and the pager, in that order. When
        // the page actually changes, the pager then fires onPageSelected, which repeats the first
        // two steps and posts the type-2 event.
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion, View v) {
                mPosition = postion;
                setRecyclerViewPosition(postion);
                mViewPager.setCurrentItem(postion);
            }
        });

        // Pages are built in the same order as mHeadLists, so index i means the same subject in
        // the strip and in the pager. Each fragment is told its subject only by subject ID.
        list = new ArrayList<Fragment>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject examSubject = mHeadLists.get(i);
            SimulationPaperFragment simulationPaperFragment = new SimulationPaperFragment(this, examSubject.getSubjectID());
            list.add(simulationPaperFragment);
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side of the current one alive instead of destroying them
        // when they scroll away.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(position);
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Puts the strip and the pager on the subject chosen by initPosition.
        setRecyclerViewPosition(mPosition);

        mViewPager.setCurrentItem(mPosition);

    }

    /**
     * Marks the position on the tab adapter and scrolls the strip to it. Keeping both in one
     * helper keeps the highlight and the scroll position together.
     */
    private void setRecyclerViewPosition(int position) {
        mHeadNavAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onBackPressed() {
        ShowBackDialog();
    }

    /**
     * Both the back arrow and the system back key end up here, and it simply finishes the
     * activity.
     */
    private void ShowBackDialog() {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, since refresh touches views and the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg eventBusMsg) {
        if (eventBusMsg.getType() == 1) {
            refresh();
        }
    }

    /**
     * Rebuilds in a fixed order: new subject list, tab adapter, new page fragments,
     * notifyDataSetChanged, then the selection. The selection goes last because reSetPosition
     * indexes the new list and moves the pager over the new pages.
     */
    private void refresh() {
        mHeadLists.clear();
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null || mHeadLists.size() == 0) {
            reGetHeadList();
        }
        // A null result becomes an empty list, so the loop, getCount and reSetPosition see zero
        // subjects instead of null.
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<ExamSubject>();
        }
        mHeadNavAdapter.setList(mHeadLists);
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject examSubject = mHeadLists.get(i);
            SimulationPaperFragment simulationPaperFragment = new SimulationPaperFragment(this, examSubject.getSubjectID());
            list.add(simulationPaperFragment);
        }
        mMyPagerAdapter.notifyDataSetChanged();
        reSetPosition();
    }

    /**
     * Picks the first subject whose exam name equals the saved "isSlectExam" value. With no match,
     * mPosition keeps its current value, which is 0 on first creation. Example: for names [A, B,
     * C] with "B" saved, mPosition becomes 1.
     */
    private void initPosition() {
        String isSlectExam = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(isSlectExam)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Runs the same search as initPosition, but resets to 0 when nothing matches, because the old
     * index may be past the end of a shorter new list. Example: an old mPosition of 4 with a new
     * three-subject list becomes 0 unless the saved name is found.
     */
    private void reSetPosition() {
        boolean flag = false;
        String isSlectExam = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(isSlectExam)) {
                mPosition = i;
                flag = true;
                break;
            }
        }
        if (flag) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(mPosition);
        }
        mViewPager.setCurrentItem(mPosition);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 273 with RESULT_OK is passed on, to the fragment at the current index.
        // That fragment is the one on screen because instantiateItem keeps list in step with the
        // pager.
        if (requestCode == 273 && resultCode == RESULT_OK) {
            SimulationPaperFragment simulationPaperFragment = (SimulationPaperFragment) list.get(mPosition);
            simulationPaperFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Serves pages straight from the outer list, so the page count tracks list after each refresh.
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
            // POSITION_NONE makes notifyDataSetChanged treat every existing page as removed and
            // call getItem again. This is how the fragments that refresh rebuilds actually appear.
            return POSITION_NONE;
        }
    }

    /**
     * The cache key joins the current user's id and the subject parent with "_", so each user's
     * list is stored separately. When nothing is stored, the getter returns its "" default and
     * mHeadLists is left unchanged. Otherwise the parser's "slidingMenuEaxmList" entry, cast
     * without a check, replaces it.
     */
    private void reGetHeadList() {
        mCurrentContent = MySharedPreferences.getMySharedPreferences(SimulationPaperActivity.this)
                .getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(),
                        "");
        if (!"".equals(mCurrentContent)) {
            SlidingMenuExamListInfoPare mSlidingMenuExamListInfoPare = new SlidingMenuExamListInfoPare();
            HashMap<String, Object> hashMap = mSlidingMenuExamListInfoPare.parser(mCurrentContent);
            mHeadLists = (List<ExamSubject>) hashMap.get("slidingMenuEaxmList");
        }

    }

}
