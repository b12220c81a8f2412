/*
 * Hosts a horizontal tab strip (a RecyclerView with HeadNavAdapter) above a ViewPager holding one
 * JieTiFragment per ExamSubject in mHeadLists, with the same index for tab and page. Tab clicks
 * and page swipes both update mPosition and sync the other widget, and each page selection posts a
 * NavEventBusMsg of type 2. The subject list comes from a static cache or from cached JSON in
 * shared preferences; the starting index is the subject whose name matches the stored
 * "isSlectExam" value. A type 1 NavEventBusMsg rebuilds the list, the fragments and the selection.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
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

public class JieTiActivity extends FragmentActivity {

    /**
     * Index shared by the tab strip and the pager; initPosition, clicks, swipes and reSetPosition
     * all write it.
     */
    private int mPosition = 0;
    private RecyclerView mRecyclerView;
    private HeadNavAdapter mHeadNavAdapter;
    private List<ExamSubject> mHeadLists;
    private ImageView head_nav_more_btn;
    private RelativeLayout header_layout;
    private TextView header_title;
    private ImageView back;
    public String TitleName = "高频专练";
    private ViewPager mViewPager;
    private ArrayList<Fragment> list = null;
    private MyPagerAdapter1 mMyPagerAdapter;
    /**
     * Raw cached JSON read by initHeadList when the static cache is null; it stays "" if nothing
     * is stored.
     */
    private String mCurrentContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
        // Registered here and unregistered in onDestroy, so events reach only a live activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.new_activity_jieti_new);
        ExamApplication.mActivityList.add(this);
        if (getIntent().hasExtra("DisplayTitle")) {
            this.TitleName = getIntent().getStringExtra("DisplayTitle");
            // An empty extra or the literal text "null" also falls back to the default title.
            if (TextUtils.isEmpty(TitleName) || "null".equals(TitleName)) {
                TitleName = "高频专练";
            }
        } else {
            TitleName = "高频专练";
        }
        // Order matters: initPosition and initView both iterate mHeadLists, so the list must be
        // loaded first.
        initHeadList();
        initPosition();
        initView();
        //kbjt
        Utils.executeTask(new SaveTKKaoBaJiangTangMeta(7,1));
    }

    private void initView() {
        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(TitleName);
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
            public void onClick(View view) {
                Intent intent = new Intent(JieTiActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                JieTiActivity.this.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        CenterLayoutManager layoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(Utils.dip2px(this, 14.3f), Utils.dip2px(this, 12.0f)));
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);
        // Scrolls the tab and switches the page; moving to a different page also fires
        // onPageSelected, which repeats the tab sync and posts the type 2 event.
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View parentView) {
                mPosition = position;
                setRecyclerViewPosition(mPosition);
                mViewPager.setCurrentItem(mPosition);
            }
        });

        // Fragments are created in the same order as mHeadLists, which keeps page index equal to
        // tab index.
        list = new ArrayList<>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject bean = mHeadLists.get(i);
            list.add(new JieTiFragment(JieTiActivity.this, bean.getSubjectID()));
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side of the current one alive instead of rebuilding them
        // while swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                mPosition = position;
                setRecyclerViewPosition(mPosition);
                // Sends type 2 with the new index; this activity's own subscriber reacts only to
                // type 1, so no loop results.
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the index chosen by initPosition to both widgets once they exist.
        setRecyclerViewPosition(mPosition);
        //当前页
        mViewPager.setCurrentItem(mPosition);

    }

    /**
     * Marks the tab as current in the adapter, then smooth-scrolls the strip to it.
     */
    private void setRecyclerViewPosition(int mPosition) {
        mHeadNavAdapter.setCurrentPosition(mPosition);
        mRecyclerView.smoothScrollToPosition(mPosition);
    }

    @Override
    public void onBackPressed() {
        ShowBackDialog();
    }

    /**
     * Both the header back arrow and the system back key come here, and it simply closes the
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
     * MAIN delivery runs refresh on the UI thread, where it can touch the adapters and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg msg) {
        if (msg.getType() == 1) {
            refresh();
        }
    }

    /**
     * initHeadList reassigns mHeadLists, so the tab adapter must receive the new reference through
     * setList. The fragment list is then rebuilt, and POSITION_NONE makes the pager drop its old
     * pages.
     */
    private void refresh() {
        mHeadLists.clear();
        initHeadList();
        mHeadNavAdapter.setList(mHeadLists);

        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject bean = mHeadLists.get(i);
            list.add(new JieTiFragment(JieTiActivity.this, bean.getSubjectID()));
        }
        mMyPagerAdapter.notifyDataSetChanged();
        reSetPosition();
    }

    /**
     * If no subject name matches the stored one, mPosition keeps its current value, 0 when first
     * created.
     */
    private void initPosition() {
        String subjectName = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(subjectName)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Unlike initPosition, a missing match resets to 0. Example: after a refresh the list holds
     * three subjects and none matches the stored name, so tab 0 and page 0 are selected.
     */
    private void reSetPosition() {
        String subjectName = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        boolean bFind = false;
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(subjectName)) {
                bFind = true;
                mPosition = i;
                break;
            }
        }
        if (bFind) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(mPosition);
        }
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Pages come straight from the activity's list field, so that list must be rebuilt before
     * notifyDataSetChanged.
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
            // Treats every existing page as removed on each notifyDataSetChanged, so the freshly
            // created fragments replace the old ones.
            return POSITION_NONE;
        }
    }

    /**
     * The list comes from the in-memory static cache first. Only when that is null does it fall
     * back to the cached JSON stored per user and subject parent. An unparsable or empty cache
     * leaves mHeadLists empty.
     */
    private void initHeadList() {
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null) {
            mCurrentContent = MySharedPreferences.getMySharedPreferences(this)
                    .getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
            if (!"".equals(mCurrentContent)) {
                SlidingMenuExamListInfoPare pareExam = new SlidingMenuExamListInfoPare();
                List slidingMenuEaxmList = (List) pareExam.parser(mCurrentContent)
                        .get("slidingMenuEaxmList");
                Message msg = new Message();
                // Only a non-empty parse result is put into the static cache; mHeadLists is then
                // read back from that cache.
                if (slidingMenuEaxmList != null && slidingMenuEaxmList.size() > 0) {
                    StaticMemberUtils.setSlidingMenuExamList(slidingMenuEaxmList);
                    mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
                }
            }
        }
        // Guarantees a non-null list, so the size-based loops in initPosition, initView and
        // refresh simply run zero times when nothing was loaded.
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<>();
        }
    }

    class SaveTKKaoBaJiangTangMeta implements Runnable {
        /**
         * source and vType fill the URL's two format arguments as strings.
         */
        int source;
        int vType;

        public SaveTKKaoBaJiangTangMeta(int source, int vType) {
            this.source = source;
            this.vType = vType;
        }

        @Override
        public void run() {
            String url = String.format(getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), source + "", vType + "");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                // The response body is fetched but not read; network errors are only printed.
                String content = httpDownload.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
