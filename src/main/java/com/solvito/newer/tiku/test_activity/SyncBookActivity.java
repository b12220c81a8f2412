/*
 * Shows one practice page per exam subject in a swipeable pager, with a horizontal tab strip kept
 * in step with the pager and a header label that opens a popup to switch the answer mode of every
 * page. Subjects come from StaticMemberUtils or, if that list is empty, from cached JSON in shared
 * preferences; with neither, the activity finishes. mPosition indexes mHeadLists, the fragment
 * list and the pager alike, and tab clicks, page changes and reSetPosition each update it.
 * EventBus messages rebuild all subjects and pages or refresh the current one, and back presses,
 * clear requests and activity results go to the page at mPosition.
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
import com.solvito.newer.tiku.bean.ZDYEventBusMsg;
import com.solvito.newer.tiku.dialog.ZDYClearDialog;
import com.solvito.newer.tiku.inter.OnPopupListener;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.tools.PopupWindowUtilsNew;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyncBookActivity extends FragmentActivity {
    private ViewPager mViewPager;
    private MyPagerAdapter1 mMyPagerAdapter;
    /**
     * Index of the selected subject; the same value addresses mHeadLists, list and the pager page,
     * so all three must keep the same length and order.
     */
    private int mPosition = 0;
    /**
     * Fragments built one per subject in mHeadLists order; the pager adapter reads and overwrites
     * entries here, and every per-page call casts an entry back to SyncBookFragment.
     */
    private ArrayList<Fragment> list = null;
    private TextView tv_right;

    private ImageView clear_btn;
    private List<ExamSubject> mHeadLists;
    private RecyclerView mRecyclerView;
    private HeadNavAdapter mHeadNavAdapter;
    private ImageView head_nav_more_btn;
    private RelativeLayout header_layout;
    private TextView header_title;
    private ImageView back;
    public int bShuaTi = 2;//0 刷题模式 1 智能学习模式 2 解析模式
    private PopupWindowUtilsNew mPopupWindowUtils;
    /**
     * Raw cached subject-list JSON read by reGetHeadList; empty when nothing is cached for this
     * user and subject parent.
     */
    private String mCurrentContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiConstant.setBurialPoint(1);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(SyncBookActivity.this, false);
        // Registered before any early finish(); onDestroy still runs after finish, so the
        // unregister there balances this even when the subject list turns out empty.
        EventBus.getDefault().register(this);
        setContentView(R.layout.new_activity_sync_book_new);
        ExamApplication.mActivityList.add(this);

        //获取刷题模式
        bShuaTi = MySharedPreferences.getMySharedPreferences(SyncBookActivity.this).getIntValue("SyncShuaTi_Index", 2);

        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        //列表为空时从缓存中读取
        if (mHeadLists == null || mHeadLists.size() == 0)
            reGetHeadList();
        // Checked again because reGetHeadList may leave the list null or empty when no cache
        // exists; without subjects there are no pages, so the activity closes.
        if (mHeadLists == null || mHeadLists.size() == 0)
            finish();
        else {
            // Order matters: initPosition picks mPosition before initView selects that tab and
            // page, and popupPattern comes last because it writes to tv_right, which initView
            // looks up.
            initPosition();
            initView();
            popupPattern();
        }
    }

    /**
     * 初始化弹窗
     */
    private void popupPattern() {
        // Each mode callback stores the mode in bShuaTi and in the "SyncShuaTi_Index" preference
        // (read back in onCreate with default 2), pushes it to every page in list, and relabels
        // tv_right with the popup's mode string.
        mPopupWindowUtils = new PopupWindowUtilsNew(SyncBookActivity.this, new OnPopupListener() {
            @Override
            public void onZhiNeng() {
                super.onZhiNeng();
                bShuaTi = 1;
                MySharedPreferences.getMySharedPreferences(SyncBookActivity.this).setIntValue("SyncShuaTi_Index", 1);
                // Loops over all pages rather than only the visible one, so pages already created
                // offscreen switch mode too.
                for (int i = 0; i < list.size(); i++) {
                    ((SyncBookFragment) list.get(i)).selectZhiNeng();
                }
                tv_right.setText(mPopupWindowUtils.getModeStr(bShuaTi));
            }

            @Override
            public void onShuaTi() {
                super.onShuaTi();
                bShuaTi = 0;
                MySharedPreferences.getMySharedPreferences(SyncBookActivity.this).setIntValue("SyncShuaTi_Index", 0);
                for (int i = 0; i < list.size(); i++) {
                    ((SyncBookFragment) list.get(i)).selectShuaTi();
                }
                tv_right.setText(mPopupWindowUtils.getModeStr(bShuaTi));
            }

            @Override
            public void onJieXi() {
                super.onJieXi();
                bShuaTi = 2;
                MySharedPreferences.getMySharedPreferences(SyncBookActivity.this).setIntValue("SyncShuaTi_Index", 2);
                for (int i = 0; i < list.size(); i++) {
                    ((SyncBookFragment) list.get(i)).selectJieXi();
                }
                tv_right.setText(mPopupWindowUtils.getModeStr(bShuaTi));
            }
        });
        // Syncs the popup's selected state with the mode loaded in onCreate before the popup is
        // first shown.
        mPopupWindowUtils.RefreshState(bShuaTi);
        mPopupWindowUtils.setHight(150);
        tv_right.setText(mPopupWindowUtils.getModeStr(bShuaTi));
        // setCompoundDrawables draws a drawable with its existing bounds, so the bounds are first
        // set to its minimum size; left at zero the arrow would not appear.
        Drawable rightDrawable = getResources().getDrawable(R.drawable.new_arrow_down);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv_right.setCompoundDrawables(null, null, rightDrawable, null);
    }

    private void initView() {
        clear_btn = (ImageView) findViewById(R.id.clear_btn);
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject name is read at click time but the page to clear is looked up at
                // submit time, so each uses whatever mPosition holds at that moment.
                new ZDYClearDialog(SyncBookActivity.this, mHeadLists.get(mPosition).getExamName(), new ZDYClearDialog.Listener() {
                    @Override
                    public void submit() {
                        ((SyncBookFragment) list.get(mPosition)).clearList();
                    }
                }).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //V3刷题标签相关
                MobclickAgent.onEvent(SyncBookActivity.this, "V3_spacialExam_model");
                // The same label toggles the popup, so a second tap closes it instead of opening
                // another.
                if (mPopupWindowUtils.isShowing())
                    mPopupWindowUtils.dismiss();
                else
                    mPopupWindowUtils.PopupWindowShow(tv_right);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(SyncBookActivity.this.getResources().getColor(R.color.new_head_bg));
        header_title = (TextView) findViewById(R.id.header_title);
        // The title comes from the "DisplayTitle" extra when the launching intent supplies one;
        // otherwise a fixed default is shown.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DisplayTitle")) {
            String mTabTitle = getIntent().getExtras().getString("DisplayTitle");
            header_title.setText("" + mTabTitle);
        } else {
            header_title.setText("教材章节练习");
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
                Intent intent = new Intent(SyncBookActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        CenterLayoutManager cl = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(cl);
        // Spacing values are given in dp and converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(Utils.dip2px(this, 14.3f), Utils.dip2px(this, 12)));
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);

        // Tab clicks move the pager; when the page actually changes, setCurrentItem fires
        // onPageSelected, which sets the same position again and broadcasts it.
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View textView) {
                mPosition = position;
                setRecyclerViewPosition(mPosition);
                mViewPager.setCurrentItem(mPosition);
            }
        });

        // One page per subject in the same order, so a tab index is also a page index and a list
        // index.
        list = new ArrayList<Fragment>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject bean = mHeadLists.get(i);
            SyncBookFragment mMyTestFragment = new SyncBookFragment(this,bean.getSubjectID());
            list.add(mMyTestFragment);
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so their state survives
        // swiping between nearby subjects.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                mPosition = arg0;
                setRecyclerViewPosition(mPosition);
                // Broadcasts the new position as a type 2 NavEventBusMsg; this activity's own
                // subscriber acts only on type 1, so the message is meant for other subscribers.
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Highlights the tab explicitly because onPageSelected does not fire when the requested
        // item equals the pager's current one, as it does when mPosition is 0.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Marks the tab at position as selected through the adapter and scrolls the strip toward it.
     */
    private void setRecyclerViewPosition(int position) {
        mHeadNavAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // super is not called, so whether the screen is left is decided by the current page's
        // back().
        ShowBackDialog();
    }

    //返回操作交给当前页面处理
    private void ShowBackDialog() {
        ((SyncBookFragment) list.get(mPosition)).back();
    }

    /**
     * Serves pages straight from list; because getItemPosition always returns POSITION_NONE,
     * notifyDataSetChanged discards every existing page and asks getItem again, which is how
     * refresh swaps in new fragments.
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
        // Only type 1 rebuilds; other types, including the type 2 this activity posts on page
        // changes, are ignored.
        if (event.getType()==1){
            refresh();
        }
    }

    /**
     * Reloads subjects from StaticMemberUtils only, without the cache fallback used in onCreate,
     * rebuilds list in place so the adapter sees the new fragments, then reselects the remembered
     * subject.
     */
    private void refresh() {
        mHeadLists.clear();
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        mHeadNavAdapter.setList(mHeadLists);

        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject bean = mHeadLists.get(i);
            SyncBookFragment mMyTestFragment = new SyncBookFragment(this,bean.getSubjectID());
            list.add(mMyTestFragment);
        }
        // With POSITION_NONE this drops all old pages, so it must follow the rebuild of list.
        mMyPagerAdapter.notifyDataSetChanged();
        reSetPosition();
    }

    //初始化默认位置
    private void initPosition() {
        // Matches exam names against the "isSlectExam" preference; the first match wins, and with
        // no match mPosition keeps its value, 0 on a fresh activity. Example: names [A, B, C] with
        // "B" stored gives 1.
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
        // Unlike initPosition, this falls back to 0 when no name matches, since the old mPosition
        // may lie past the end of the rebuilt list: mPosition 4 with a new list of 3 subjects and
        // no match becomes 0.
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

    //接收自定义刷新消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ZDYEventBusMsg zdyEventBusMsg) {
        // Type 1 refreshes only the visible page; other types are ignored.
        if (zdyEventBusMsg.getType() ==1){
            ((SyncBookFragment) list.get(mPosition)).refreshZDY();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code with RESULT_OK makes the current page reload; other codes or results
        // skip that step, though the flags below are set after every result.
        if (requestCode == 0x111 && resultCode == RESULT_OK) {
            ((SyncBookFragment) list.get(mPosition)).onActivityResult1();
        }
        else if (requestCode == 0x222 && resultCode == RESULT_OK) {
            ((SyncBookFragment) list.get(mPosition)).onActivityResult1();
        }
        //刷新消息标志
        ExamApplication.goRefreshVedio = true;
        ExamApplication.goRefreshHandout = true;
        ExamApplication.goRefreshSyncExercise = true;
    }

    //重新获取head数据
    private void reGetHeadList() {
        // The cache key joins the account's userId and the subject parent with an underscore, so
        // each user and subject parent has its own cached list.
        mCurrentContent = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
        if ("".equals(mCurrentContent))
            return;
        // The subject list sits under the "slidingMenuEaxmList" entry of the parsed result and is
        // cast unchecked; if that yields null or an empty list, onCreate's second check finishes
        // the activity.
        mHeadLists = (List<ExamSubject>) new SlidingMenuExamListInfoPare().parser(mCurrentContent).get("slidingMenuEaxmList");
    }
}
