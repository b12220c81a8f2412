/*
 * Shows practice history per exam subject. A horizontal subject bar sits above a ViewPager that
 * holds one NewPaperHistoryFragment for each subject. The subject list comes from
 * StaticMemberUtils, and the first page is the subject whose exam name matches the saved
 * "isSlectExam" preference. Tapping the bar and swiping the pager both update mPosition and keep
 * the two in step. Each page change posts a type-2 NavEventBusMsg. A type-1 NavEventBusMsg
 * received over EventBus rebuilds the subjects and pages. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.HeadNavAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.util.StatusBarUtil;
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
 * 练习历史
 */
public class NewPaperHistoryActivity extends FragmentActivity {


    //头部
    private RelativeLayout header_layout;
    private TextView header_title;
    private ImageView back;
    private ImageView head_nav_more_btn;


    //头部导航栏
    private RecyclerView mRecyclerView;
    private HeadNavAdapter mHeadNavAdapter;
    private List<ExamSubject> mHeadLists;

    /**
     * Index of the selected subject, shared by the nav bar and the pager; initPosition, taps, page
     * changes and reSetPosition all write it.
     */
    private int mPosition = 0;

    //viewpager
    private ViewPager mViewPager;
    private MyPagerAdapter1 mMyPagerAdapter;

    /**
     * Prebuilt page fragments in subject order, one per entry of mHeadLists; MyPagerAdapter1
     * serves them by index.
     */
    private ArrayList<Fragment> list = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //新版状态栏
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(NewPaperHistoryActivity.this, false);
        EventBus.getDefault().register(NewPaperHistoryActivity.this);
        setContentView(R.layout.new_activity_exam_sprint_new);
        ExamApplication.mActivityList.add(this);
        //侧滑栏科目列表
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<ExamSubject>();
        }
        // Must run before initView, which reads mPosition to pick the starting page.
        initPosition();
        initView();
    }


    private void initView() {
        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("练习历史");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon and the system back key both go through ShowBackDialog, which only
                // finishes the activity.
                ShowBackDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //右侧默认（更多）按钮
        head_nav_more_btn = (ImageView) findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewPaperHistoryActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        //头部科目导航栏
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(this, CenterLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(Utils.dip2px(this, 14.3f), Utils.dip2px(this, 12)));
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View itemView) {
                mPosition = position;
                setRecyclerViewPosition(position);
                // Moving the pager also fires onPageSelected below, which posts the EventBus
                // message for this tap.
                mViewPager.setCurrentItem(position);
            }
        });

        list = new ArrayList<>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject subject = mHeadLists.get(i);
            // The fragment takes the subject id, and page i matches entry i of the nav bar.
            NewPaperHistoryFragment mNewPaperHistoryFragment = new NewPaperHistoryFragment(NewPaperHistoryActivity.this, subject.getSubjectID());
            list.add(mNewPaperHistoryFragment);
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side alive, so nearby subjects are not rebuilt when
        // swiped back into view.
        mViewPager.setOffscreenPageLimit(5);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(position);
                // The activity also subscribes to NavEventBusMsg, but it reacts only to type 1, so
                // its own type-2 posts do not trigger refresh.
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Applies the starting position from initPosition to both widgets. With an empty subject
        // list this stays at 0.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    private void setRecyclerViewPosition(int position) {
        // Highlights the item in the adapter and scrolls the bar so it comes into view.
        mHeadNavAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    //返回按钮
    @Override

    public void onBackPressed() {

        ShowBackDialog();

    }

    private void ShowBackDialog() {

        finish();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(NewPaperHistoryActivity.this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg msg) {
        // Only type 1 rebuilds the page; other types, including the type 2 this activity posts,
        // are ignored.
        if (msg.getType() == 1) {
            refresh();
        }
    }


    private void refresh() {
        mHeadLists.clear();
        // The list is fetched again rather than refilled in place, and the adapter receives the
        // new reference.
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<ExamSubject>();
        }
        mHeadNavAdapter.setList(mHeadLists);
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject subject = mHeadLists.get(i);
            NewPaperHistoryFragment mNewPaperHistoryFragment = new NewPaperHistoryFragment(NewPaperHistoryActivity.this, subject.getSubjectID());
            list.add(mNewPaperHistoryFragment);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop every existing
        // page and call getItem again, so the newly built fragments are shown.
        mMyPagerAdapter.notifyDataSetChanged();
        reSetPosition();
    }


    private void initPosition() {
        // If no exam name equals the saved value, mPosition keeps its current value, which is 0 on
        // first creation.
        String isSlectValue = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(isSlectValue)) {
                mPosition = i;
                break;
            }
        }

    }


    private void reSetPosition() {
        //判断是否选中这个考试
        boolean isSelect = false;
        String isSlectValue = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(isSlectValue)) {
                mPosition = i;
                isSelect = true;
                break;
            }
        }
        // Unlike initPosition, a failed match resets the selection to the first subject. For
        // example, if the saved exam was removed from the list, page 0 is selected.
        if (isSelect) {
            setRecyclerViewPosition(mPosition);
        } else {
            //如果没有找到备考对应的考试，默认第一个
            mPosition = 0;
            setRecyclerViewPosition(0);
        }
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Returns the prebuilt fragments from list instead of creating new ones. Its state-saving base
     * class lets pages far from the current one release their views.
     */
    public class MyPagerAdapter1 extends FragmentStatePagerAdapter {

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

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so notifyDataSetChanged in refresh rebuilds all
            // pages.
            return POSITION_NONE;
        }
    }
}
