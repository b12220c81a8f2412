/*
 * Shows a horizontal strip of exam-subject tabs above a ViewPager with one ZZCListFragment page
 * per tab. A head tab with subject ID 0 always sits at index 0. The tab list comes from
 * StaticMemberUtils. When that list is null or empty, it comes instead from JSON cached in
 * MySharedPreferences under the user ID plus the subject parent. Tab clicks and page swipes both
 * write mPosition and call setRecyclerViewPosition, which keeps the strip and the pager aligned. A
 * type-1 NavEventBusMsg rebuilds the tabs and pages, and each resume checks the application-wide
 * unlock dialog state.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ZZCListRVAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.test_fragment.ZZCListFragment;
import com.solvito.newer.tiku.tools.ZZCUnlockDialog2;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.ZiliaoHeadSpaceItemDecorationTeQuan;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZZCActivity extends BaseFragmentActivity {

    /**
     * Tab data shared with the strip adapter; index i here matches page i in list.
     */
    private List<ExamSubject> mHeadLists;
    private MyPagerAdapter mMyPagerAdapter;

    /**
     * Index of the selected tab and page; initPosition and reSetPosition set it from the saved
     * exam name, and 0 means the head tab.
     */
    private int mPosition = 0;
    private ImageView head_nav_more_btn;
    private String mCurrentContent;
    private RecyclerView mRecyclerView;
    private ZZCListRVAdapter mZZCListRVAdapter;
    private ViewPager mViewPager;
    /**
     * Pages in tab order, read by MyPagerAdapter; rebuilt in initView and again in refresh.
     */
    private ArrayList<Fragment> list = null;
    /**
     * Added to each position to form page item IDs; it grows by the old page count on every
     * refresh, so 5 pages followed by a rebuild give IDs starting at 5.
     */
    private long mPageIdBase = 0;
    public String name = "周周测";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_zzc);
        EventBus.getDefault().register(this);

        // The cached JSON is only read when the in-memory list is null or empty, and an empty
        // cached string leaves subjects unchanged.
        List<ExamSubject> subjects = StaticMemberUtils.geSlidingMenuExamList();
        if (subjects == null || subjects.size() == 0) {
            mCurrentContent = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
            if (!"".equals(mCurrentContent)) {
                Map<String, Object> map = new SlidingMenuExamListInfoPare().parser(mCurrentContent);
                subjects = (List<ExamSubject>) map.get("slidingMenuEaxmList");
            }
        }
        // If neither source yields a list, mHeadLists starts empty and holds only the head item.
        // A deep copy keeps the inserted head item out of the shared list.
        if (subjects != null) {
            mHeadLists = Utils.deepCopy(subjects);
        } else {
            mHeadLists = new ArrayList<>();
        }
        ExamSubject item = new ExamSubject();
        item.setExamName("最新");
        item.setSubjectID(0);
        // Inserting the head tab at index 0 shifts every subject one place to the right, which is
        // why onPageSelected posts position - 1.
        mHeadLists.add(0, item);

        if (getIntent().hasExtra("DisplayTitle")) {
            name = getIntent().getStringExtra("DisplayTitle");
            // A title extra holding the literal text "null" is treated the same as a missing one.
            if (TextUtils.isEmpty(name) || "null".equals(name)) {
                name = "周周测";
            }
        } else {
            name = "周周测";
        }
        // This name wins over any DisplayTitle extra when the package name minus its prefix is
        // zikao or when subjectParentId is 549.
        if ("zikao".equals(ExamApplication.getInstance().getPackageName().replace("com.solvito.", "")) || ExamApplication.subjectParentId == 549) {
            name = "套卷密训";
        }
        setTitle(name);

        // initPosition must run before initView, because initView applies mPosition as the first
        // selection.
        initPosition();
        initView();

        MobclickAgent.onEvent(this, "zhouzhouce_liebiao_exposure");
        ApiConstant.setBurialPoint(1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so an unlock flag set while another screen was in front is handled
        // when this one returns.
        UnlockDialogseResult();
    }

    private void initView() {
        head_nav_more_btn = (ImageView) findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(ZZCActivity.this, SelectExamActivity.class);
                intent2.putExtra("RegistLogin", false);
                startActivity(intent2);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // 设置两个item之间的间隔
        mRecyclerView.addItemDecoration(new ZiliaoHeadSpaceItemDecorationTeQuan(Utils.dip2px(this, 14.3f), Utils.dip2px(this, 14.3f)));
        mZZCListRVAdapter = new ZZCListRVAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mZZCListRVAdapter);
        mZZCListRVAdapter.setOnItemClickListener(new ZZCListRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, View view) {
                // The click drives the pager, and setCurrentItem fires onPageSelected when the
                // page actually changes.
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });

        list = new ArrayList<>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject item = mHeadLists.get(i);
            // Each page is built for its tab's subject ID, so the head tab's page gets ID 0; both
            // listener callbacks are empty.
            ZZCListFragment topicHelpEquipmentItemFragment = new ZZCListFragment(item.getSubjectID(), new ZZCListFragment.Listener() {
                @Override
                public void animIn() {
                }

                @Override
                public void animOut() {
                }
            });
            list.add(topicHelpEquipmentItemFragment);
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter(this.getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps pages up to ten positions away from the current one attached, so their content is
        // not rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(position);
                // The head tab posts nothing; other tabs send their index minus one, so tab 3
                // posts 2, the subject's place in the list without the head item.
                if (mPosition != 0) {
                    NavEventBusMsg navEventBusMsg = new NavEventBusMsg(2, mPosition - 1, "");
                    EventBus.getDefault().post(navEventBusMsg);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Applies the position chosen by initPosition to both the strip and the pager.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Marks the tab in the adapter and scrolls the strip toward it using the CenterLayoutManager
     * set in initView.
     */
    private void setRecyclerViewPosition(int position) {
        mZZCListRVAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the parent teardown so no NavEventBusMsg reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Acts only when the first dialog exists and the unlock flag is set, and clears the flag first
     * so a later resume does nothing. If 10000 ms or more have passed since mZZCUnlockTime, the
     * first dialog's unLockSucess runs; otherwise a new second dialog is created and stored.
     */
    private void UnlockDialogseResult() {
        if (ExamApplication.zccUnlockDialog1 != null && ExamApplication.mZZCUnlockPay) {


            ExamApplication.mZZCUnlockPay = false;
            ExamApplication.zccUnlockDialog1.dismiss();
            if (ExamApplication.zccUnlockDialog2 != null) {

                ExamApplication.zccUnlockDialog2.dismiss();
            }
            if (System.currentTimeMillis() - ExamApplication.mZZCUnlockTime >= 10000) {

                ExamApplication.zccUnlockDialog1.unLockSucess();
            } else {
                ExamApplication.zccUnlockDialog2 = new ZZCUnlockDialog2(this);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg navEventBusMsg) {
        // Only type 1 triggers a rebuild; the type-2 messages this screen posts are ignored here.
        if (navEventBusMsg.getType() == 1) {
            refresh();
        }
    }

    private void refresh() {
        // Clearing first means a null subject list leaves only the head tab; otherwise the field
        // is replaced by a fresh deep copy.
        mHeadLists.clear();
        List<ExamSubject> subjects = StaticMemberUtils.geSlidingMenuExamList();
        if (subjects != null) {
            mHeadLists = Utils.deepCopy(subjects);
        }
        ExamSubject subjec = new ExamSubject();
        subjec.setExamName("最新");
        subjec.setSubjectID(0);
        mHeadLists.add(0, subjec);
        // The adapter is handed the list again because the field may now point to a new object.
        mZZCListRVAdapter.setList(mHeadLists);

        // Uses the old page count before list.clear(), so 4 old pages move the base up by 4.
        mPageIdBase += list.size();
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject item = mHeadLists.get(i);
            ZZCListFragment topicHelpEquipmentItemFragment = new ZZCListFragment(item.getSubjectID(), new ZZCListFragment.Listener() {
                @Override
                public void animIn() {
                }

                @Override
                public void animOut() {
                }
            });
            list.add(topicHelpEquipmentItemFragment);
        }
        // FragmentPagerAdapter holds on to fragments it has already created, keyed by item id.
        // The id base moves on each rebuild, so every position gets its new page after this call.
        mMyPagerAdapter.notifyDataSetChanged();
        // Reselects the saved exam's tab in the new list, or falls back to 0 if its name is gone.
        reSetPosition();
    }

    private void initPosition() {
        // Matches by exam name, not ID; the first equal name wins, and no match leaves mPosition
        // unchanged.
        String isSlecExamName = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject item = mHeadLists.get(i);
            String Name = item.getExamName();
            if (Name.equals(isSlecExamName)) {
                mPosition = i;
                break;
            }
        }
    }

    private void reSetPosition() {
        String isSlecExamName = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        boolean isRest = false;
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject item = mHeadLists.get(i);
            String Name = item.getExamName();
            if (Name.equals(isSlecExamName)) {
                isRest = true;
                mPosition = i;
                break;
            }
        }
        if (isRest) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(0);
        }
        // Runs after the strip update, with either the matched index or 0.
        mViewPager.setCurrentItem(mPosition);
    }


    /**
     * 自定义适配器
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter only asks for a fragment when none is attached under the
            // current item ID.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return mPageIdBase + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-place every page, which
            // together with the shifted IDs brings in the new fragments.
            return POSITION_NONE;
        }
    }
}
