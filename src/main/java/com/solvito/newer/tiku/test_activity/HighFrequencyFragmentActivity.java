/*
 * Shows a horizontal strip of exam subjects above a ViewPager that holds one
 * HighFrequencyNewFragment per subject, and keeps the highlighted tab and the visible page in
 * step. Subjects come from StaticMemberUtils, or from a stored string that is parsed when that
 * list is empty; if neither gives any subjects, the activity finishes. A popup opened from the
 * right-hand header text switches every fragment between modes 0 and 2 and saves the choice under
 * "GAOPIN_Index". The fragment list is shared by the pager adapter, back handling, activity
 * results and mode switching, and a NavEventBusMsg of type 1 rebuilds it. Back presses and
 * activity results go to the fragment at mPosition.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.solvito.newer.tiku.inter.OnPopupListener;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.tools.PopupWindowUtils;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HighFrequencyFragmentActivity extends FragmentActivity {

    /**
     * Subjects that drive both the tab strip and the pager; subject i corresponds to fragment i in
     * list.
     */
    private List<ExamSubject> mHeadLists;
    /**
     * Saved mode index, read once in onCreate with default 2; it sets the popup's starting state
     * and the header label.
     */
    public int intValue;
    private ImageView head_nav_more_btn;
    private RecyclerView mRecyclerView;
    private ViewPager mViewPager;
    private HeadNavAdapter mHeadNavAdapter;
    private MyPagerAdapter1 mMyPagerAdapter;
    /**
     * Index of the current subject, shared by the tab strip, pager, back handling and activity
     * results, so it has to stay below list.size().
     */
    private int mPosition = 0;
    private RelativeLayout header_layout;
    private TextView header_title;
    private ImageView back;
    private PopupWindowUtils mPopupWindowUtils;
    private TextView tv_right;
    private String mCurrentContent;
    /**
     * One fragment per subject in mHeadLists order; the adapter reads it and can replace entries
     * with restored instances.
     */
    private ArrayList<Fragment> list =null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
        // Registration happens before the early finish() below, so the unregister in onDestroy
        // still has a registration to match.
        EventBus.getDefault().register(this);
        setContentView(R.layout.new_activity_exam_sprint_new);
        ExamApplication.mActivityList.add(this);
        intValue = MySharedPreferences.getMySharedPreferences(this).getIntValue("GAOPIN_Index", 2);
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        // The stored-string fallback runs only when the in-memory list is null or empty.
        if (mHeadLists == null || mHeadLists.size() == 0) {
            reGetHeadList();
        }
        // Checked again after the fallback; with no subjects there is nothing to page through, so
        // the activity closes before initView runs.
        if (mHeadLists == null || mHeadLists.size() == 0) {
            finish();
        } else {
            // initPosition must run before initView, which opens the pager at mPosition, and
            // popupPattern must follow initView because it uses tv_right, which is found there.
            initPosition();
            initView();
            popupPattern();
        }

    }

    private void popupPattern() {
        mPopupWindowUtils = new PopupWindowUtils(this, new OnPopupListener() {
            @Override
            public void onShuaTi() {
                super.onShuaTi();
                // Every fragment is switched, not just the visible one, so swiping keeps the
                // chosen mode; the cast relies on list holding only HighFrequencyNewFragment.
                for (int i=0;i<list.size();i++){
                    ((HighFrequencyNewFragment) list.get(i)).selectShuaTi();
                }
                // Saving 0 makes the next onCreate start the popup and label in this mode.
                MySharedPreferences.getMySharedPreferences(HighFrequencyFragmentActivity.this)
                        .setIntValue("GAOPIN_Index", 0);
                tv_right.setText(mPopupWindowUtils.getModeStr(0));
            }

            @Override
            public void onJieXi() {
                super.onJieXi();
                for (int i=0;i<list.size();i++){
                    ((HighFrequencyNewFragment) list.get(i)).selectJieXi();
                }
                // Saving 2 matches the default that onCreate reads when nothing has been stored
                // yet.
                MySharedPreferences.getMySharedPreferences(HighFrequencyFragmentActivity.this)
                        .setIntValue("GAOPIN_Index", 2);
                tv_right.setText(mPopupWindowUtils.getModeStr(2));
            }

        });
        // Pattern 1 is hidden, which leaves only the two modes the listener handles, 0 and 2.
        mPopupWindowUtils.GonePattern(1);
        mPopupWindowUtils.RefreshState(intValue);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(mPopupWindowUtils.getModeStr(intValue));
        // The arrow needs explicit bounds, because setCompoundDrawables draws nothing for a
        // drawable without them.
        Drawable drawable = getResources().getDrawable(R.drawable.new_arrow_down);// 获取资源图片
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_right.setCompoundDrawables(null, null, drawable, null);// 设置图片
    }

    private void initView() {
        tv_right=(TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(HighFrequencyFragmentActivity.this, "V3_HighFrequencyFragmentActivity_model");
                if (mPopupWindowUtils.isShowing()) {
                    mPopupWindowUtils.dismiss();
                } else {
                    mPopupWindowUtils.PopupWindowShow(tv_right);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
        header_title = (TextView) findViewById(R.id.header_title);
        // The caller's "DisplayTitle" extra is used as the title when present; otherwise a fixed
        // default title is shown.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DisplayTitle")) {
            String displayTitle = getIntent().getExtras().getString("DisplayTitle");
            header_title.setText("" + displayTitle);
        } else {
            header_title.setText("高频数据");
        }
        back = (ImageView) findViewById(R.id.back);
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
                Intent intent = new Intent(HighFrequencyFragmentActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin",false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRecyclerView = findViewById(R.id.recyclerView);
        //创建默认的线性LayoutManager
        CenterLayoutManager mLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(Utils.dip2px(this, 14.3f), Utils.dip2px(this, 12.0f)));
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View item) {
                // A tab tap sets the position, highlights the tab and moves the pager, which then
                // fires onPageSelected for the same index.
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });

        // The fragments must be built before setAdapter, because getCount returns list.size().
        list=new ArrayList<>();
        for(int i=0;i<mHeadLists.size();i++){
            ExamSubject subjectBean=mHeadLists.get(i);
            list.add(new HighFrequencyNewFragment(this,subjectBean.getSubjectID()));
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        mViewPager.setOffscreenPageLimit(0);
        // Swipes drive the tab strip and post a NavEventBusMsg of type 2 with the new index; this
        // activity's own subscriber acts only on type 1.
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
        // Applies the position found by initPosition to both the strip and the pager when the
        // screen first opens.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Highlights the tab first, then scrolls the strip so that the tab is brought into view.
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
     * super.onBackPressed is never called, so whether the screen closes is left to the current
     * fragment's back().
     */
    private void ShowBackDialog() {
        ((HighFrequencyNewFragment) list.get(mPosition)).back();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, since refresh touches the adapters and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg navEventBusMsg) {
        switch (navEventBusMsg.getType()) {
            case 1:
                refresh();
                break;
        }
    }

    private void refresh() {
        mHeadLists.clear();
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        mHeadNavAdapter.setList(mHeadLists);
        // The list is refilled in place, so the adapter, which reads this field, sees the new
        // fragments.
        list.clear();
        for(int i=0;i<mHeadLists.size();i++){
            ExamSubject subjectBean=mHeadLists.get(i);
            list.add(new HighFrequencyNewFragment(this,subjectBean.getSubjectID()));
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop every page and
        // request fresh ones from list.
        mMyPagerAdapter.notifyDataSetChanged();
        // The position is chosen again because the new subject set may be shorter or in a
        // different order.
        reSetPosition();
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

        /**
         * POSITION_NONE for every object means a data change replaces all pages rather than
         * keeping stale fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * Picks the first subject whose exam name equals the stored "isSlectExam" value; for names [A,
     * B, C] with "B" stored, mPosition becomes 1, and with no match it stays 0.
     */
    private void initPosition() {
        String exam = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(exam)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Works like initPosition, but it sets mPosition back to 0 when the stored name is missing
     * from the new list; for example, an old index of 3 with a two-subject list becomes 0, so the
     * index stays in range before it is applied to the strip and pager.
     */
    private void reSetPosition() {
        boolean isContain = false;
        String exam = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(exam)) {
                isContain = true;
                mPosition = i;
                break;
            }
        }
        if (isContain) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(mPosition);
        }
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * The result is passed only to the fragment on screen, found through mPosition.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((HighFrequencyNewFragment) list.get(mPosition)).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the string stored under userId + "_" + subject parent; an empty value means nothing
     * was stored, so mHeadLists is left unchanged.
     */
    private void reGetHeadList() {
        mCurrentContent = MySharedPreferences.getMySharedPreferences(this)
                .getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
        if (!"".equals(mCurrentContent)) {
            Map<String, Object> map = new SlidingMenuExamListInfoPare().parser(mCurrentContent);
            // The parser returns a map, and the subject list is taken from its
            // "slidingMenuEaxmList" entry.
            mHeadLists = (List<ExamSubject>) map.get("slidingMenuEaxmList");
        }

    }
}
