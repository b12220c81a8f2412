/*
 * Shows one special-practice page per exam subject in a swipeable pager under a horizontal tab
 * strip. It adds an answering-mode picker and a clear button that act on those pages. Subjects
 * come from the in-memory store or from the per-user JSON cached in preferences, and the screen
 * closes if there are none. The mode is kept in bShuaTi and saved under "SpacShuaTi_Index", and
 * each choice is pushed to every page. A type-1 NavEventBusMsg rebuilds the subjects and pages,
 * while a type-1 ZDYEventBusMsg refreshes only the current page.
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
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpacialExamActivity extends FragmentActivity {

    private ImageView back, head_nav_more_btn, clear_btn;

    private TextView header_title;
    private TextView tv_right;//模式切换

    private ViewPager mViewPager;

    private String mCurrentContent;

    private List<ExamSubject> mHeadLists;

    private RecyclerView mRecyclerView;

    private HeadNavAdapter mHeadNavAdapter;

    private RelativeLayout header_layout;

    private MyPagerAdapter1 mMyPagerAdapter;

    /**
     * Index of the selected subject in mHeadLists, list and the tab strip. The clear dialog, the
     * event handlers and onActivityResult all act on the page at this index.
     */
    private int mPosition = 0;

    /**
     * One SpacialExamFragment per subject, in mHeadLists order. The pager adapter and the mode
     * callbacks read it, and the callbacks cast each entry to SpacialExamFragment.
     */
    private ArrayList<Fragment> list = null;

    /**
     * Created in popupPattern. The header click handler and the three mode callbacks use it, so it
     * must exist before the header is tapped.
     */
    private PopupWindowUtilsNew mPopupWindowUtils;

    public int bShuaTi = 2;//(0：刷题 1：智能 2：解析)

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(SpacialExamActivity.this, false);

        // Registered before any early finish(). onDestroy still runs after finish() is called from
        // onCreate, so the unregister there always has a matching register.
        EventBus.getDefault().register(this);

        setContentView(R.layout.new_activity_exam_sprint_new_zdy);

        ExamApplication.mActivityList.add(this);

        // Reads the saved mode before the popup is built, falling back to 2 when nothing is
        // stored. This lets the popup state and the header label start from the last choice.
        bShuaTi = MySharedPreferences.getMySharedPreferences(this).getIntValue("SpacShuaTi_Index", 2);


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
            initPosition();
            initView();

            // Must follow initView: popupPattern writes to tv_right, and its callbacks walk list,
            // and both are assigned in initView.
            popupPattern();
        }


        // Runs whether or not the screen was finished above.
        ApiConstant.setBurialPoint(1);

    }

    /**
     * 初始化模式切换弹窗，选择后保存模式并通知所有页面
     */
    private void popupPattern() {
        // Each of the three callbacks does the same steps in order: set bShuaTi, save it so the
        // next launch starts in that mode, tell every page, then relabel the header. Example:
        // picking the smart option sets bShuaTi to 1, stores 1, and calls selectZhiNeng on each
        // page.
        mPopupWindowUtils = new PopupWindowUtilsNew(SpacialExamActivity.this, new OnPopupListener() {
            @Override
            public void onZhiNeng() {
                super.onZhiNeng();
                bShuaTi = 1;
                MySharedPreferences.getMySharedPreferences(SpacialExamActivity.this).setIntValue("SpacShuaTi_Index", 1);

                // Walks every page, not just the visible one. Because instantiateItem swaps
                // restored pages into list, the mode change also reaches pages recreated by the
                // system.
                for (int i = 0; i < list.size(); i++) {
                    SpacialExamFragment simulationPaperFragment = (SpacialExamFragment) list.get(i);
                    simulationPaperFragment.selectZhiNeng();
                }
                tv_right.setText(mPopupWindowUtils.getModeStr(bShuaTi));
            }

            @Override
            public void onShuaTi() {
                super.onShuaTi();

                bShuaTi = 0;
                MySharedPreferences.getMySharedPreferences(SpacialExamActivity.this).setIntValue("SpacShuaTi_Index", 0);

                for (int i = 0; i < list.size(); i++) {
                    SpacialExamFragment simulationPaperFragment = (SpacialExamFragment) list.get(i);
                    simulationPaperFragment.selectShuaTi();
                }
                tv_right.setText(mPopupWindowUtils.getModeStr(bShuaTi));
            }

            @Override
            public void onJieXi() {
                super.onJieXi();

                bShuaTi = 2;
                MySharedPreferences.getMySharedPreferences(SpacialExamActivity.this).setIntValue("SpacShuaTi_Index", 2);

                for (int i = 0; i < list.size(); i++) {
                    SpacialExamFragment simulationPaperFragment = (SpacialExamFragment) list.get(i);
                    simulationPaperFragment.selectJieXi();
                }
                tv_right.setText(mPopupWindowUtils.getModeStr(bShuaTi));
            }
        });

        // The popup is given the current mode so that it opens with that option selected.
        mPopupWindowUtils.RefreshState(bShuaTi);
        mPopupWindowUtils.setHight(150);

        tv_right.setText(mPopupWindowUtils.getModeStr(bShuaTi));

        // setCompoundDrawables draws a drawable only within bounds already set on it. The
        // drawable's minimum size is therefore set first, and the arrow is placed on the right of
        // the mode label.
        Drawable nav_up = getResources().getDrawable(R.drawable.new_arrow_down);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv_right.setCompoundDrawables(null, null, nav_up, null);
    }

    private void initView() {

        clear_btn = findViewById(R.id.clear_btn);
        // The dialog shows the current subject's exam name. When confirmed, it clears the page at
        // mPosition.
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ZDYClearDialog(SpacialExamActivity.this, mHeadLists.get(mPosition).getExamName(), new ZDYClearDialog.Listener() {
                    @Override
                    public void submit() {
                        // mPosition is read when the dialog is confirmed, not when it opened, so
                        // this targets whichever page is selected at that moment.
                        SpacialExamFragment zdyFragment = (SpacialExamFragment) list.get(mPosition);
                        zdyFragment.clearList();
                    }
                }).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tv_right = findViewById(R.id.tv_right);

        tv_right.setVisibility(View.VISIBLE);
        // Tapping the label toggles the popup: a second tap while it is showing dismisses it.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SpacialExamActivity.this, "V3_spacialExam_model");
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
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DisplayTitle")) {
            String mDisplayTitle = getIntent().getExtras().getString("DisplayTitle");
            header_title.setText(mDisplayTitle + "");
        } else {
            header_title.setText("专项智能");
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
                Intent ichange = new Intent(SpacialExamActivity.this,
                        SelectExamActivity.class);
                ichange.putExtra("RegistLogin", false);
                startActivity(ichange);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new CenterLayoutManager(SpacialExamActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        HeadNavSpaceItemDecoration headNavSpaceItemDecoration = new HeadNavSpaceItemDecoration(Utils.dip2px(SpacialExamActivity.this, 14.3f), Utils.dip2px(SpacialExamActivity.this, 12f));
        mRecyclerView.addItemDecoration(headNavSpaceItemDecoration);

        mHeadNavAdapter = new HeadNavAdapter(SpacialExamActivity.this, mHeadLists);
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
            SpacialExamFragment simulationPaperFragment = new SpacialExamFragment(this, examSubject.getSubjectID());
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

        setRecyclerViewPosition(mPosition);

        mViewPager.setCurrentItem(mPosition);

    }

    /**
     * Marks the position on the tab adapter and scrolls the strip to it, keeping the highlight and
     * the scroll position together.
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
     * Delivered on the main thread, since refresh touches views and the pager. EventBus routes by
     * parameter type, so this handler and the ZDYEventBusMsg overload below each receive only
     * their own message class.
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
     * indexes the new list and moves the pager over the new pages. New pages are built from the
     * list as it now stands, not with the mode last chosen.
     */
    private void refresh() {
        mHeadLists.clear();
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        mHeadNavAdapter.setList(mHeadLists);
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject examSubject = mHeadLists.get(i);
            SpacialExamFragment simulationPaperFragment = new SpacialExamFragment(this, examSubject.getSubjectID());
            list.add(simulationPaperFragment);
        }
        mMyPagerAdapter.notifyDataSetChanged();
        reSetPosition();
    }

    /**
     * Picks the first subject whose exam name equals the saved "isSlectExam" value. With no match,
     * mPosition keeps its current value, which is 0 on first creation. Example: for names [A, B,
     * C] with "C" saved, mPosition becomes 2.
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
     * index may be past the end of a shorter new list. Example: an old mPosition of 3 with a new
     * two-subject list becomes 0 unless the saved name is found.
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
        // Only request code 546 with RESULT_OK is handled. The intent is not forwarded; the
        // current page's onActivityResult1 is called with no arguments.
        if (requestCode == 546 && resultCode == RESULT_OK) {
            SpacialExamFragment simulationPaperFragment = (SpacialExamFragment) list.get(mPosition);
            simulationPaperFragment.onActivityResult1();
        }
    }


    /**
     * Only type 1 is handled, and only the page at mPosition is refreshed; other pages and other
     * types are left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ZDYEventBusMsg zdyEventBusMsg) {
        if (zdyEventBusMsg.getType() == 1) {
            SpacialExamFragment zdyFragment = (SpacialExamFragment) list.get(mPosition);
            zdyFragment.refreshZDY();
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
        mCurrentContent = MySharedPreferences.getMySharedPreferences(SpacialExamActivity.this)
                .getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(),
                        "");
        if (!"".equals(mCurrentContent)) {
            SlidingMenuExamListInfoPare mSlidingMenuExamListInfoPare = new SlidingMenuExamListInfoPare();
            HashMap<String, Object> hashMap = mSlidingMenuExamListInfoPare.parser(mCurrentContent);
            mHeadLists = (List<ExamSubject>) hashMap.get("slidingMenuEaxmList");
        }

    }

}
