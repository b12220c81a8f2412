/*
 * Shows a horizontal strip of exam subjects above a ViewPager that holds one HuangJinFragment per
 * subject, and keeps the highlighted tab and the current page in step through the shared
 * mPosition. The subject list comes from StaticMemberUtils. If that is empty, reGetHeadList parses
 * a cached JSON string from shared preferences instead, and if both give nothing the activity
 * finishes before any view is built. The first page is the subject whose exam name equals the
 * stored "isSlectExam" preference. An EventBus message of type 1 rebuilds tabs and fragments
 * through refresh, and selecting a page posts a type 2 message with the new index.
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

public class HuangjinListActivity extends FragmentActivity {

    private RelativeLayout header_layout;
    private ImageView back, head_nav_more_btn;
    private TextView header_title;

    private RecyclerView mRecyclerView;

    private HeadNavAdapter mHeadNavAdapter;

    /**
     * Source list for both the tab adapter and the fragment list; refresh replaces the reference,
     * so it is handed to the adapter again there.
     */
    private List<ExamSubject> mHeadLists;

    private MyPagerAdapter1 mMyPagerAdapter;

    /**
     * Index shared by the tab strip and the pager; it stays 0 when initPosition finds no stored
     * exam name.
     */
    private int mPosition = 0;
    private ViewPager mViewPager;

    private String mCurrentContent;

    /**
     * Fragments backing MyPagerAdapter1, one per entry of mHeadLists in the same order, so a tab
     * index is also a page index.
     */
    private ArrayList<Fragment> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
        // Registered here and unregistered in onDestroy, so onEventMain can be called for the
        // whole life of the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.new_activity_exam_sprint_new);

        ExamApplication.mActivityList.add(this);

        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null || mHeadLists.size() == 0) {
            reGetHeadList();
        }

        // The list is checked again because reGetHeadList leaves it unchanged when no cached
        // string exists; finishing here skips initView, so the views are never set up.
        if (mHeadLists == null || mHeadLists.size() == 0) {
            finish();
        } else {
            // initPosition must run before initView, because initView applies mPosition to the
            // first tab and page.
            initPosition();
            initView();
        }

        // Runs in the background and ignores the response; the two constants are only formatted
        // into the request URL.
        Utils.executeTask(new SaveTKKaoBaJiangTangMeta(10, 1));

    }

    /**
     * Formats the URL template with both ints as strings and makes one request through
     * HttpDownload, discarding the content; any exception is only printed.
     */
    class SaveTKKaoBaJiangTangMeta implements Runnable {

        int source, vType;
        public SaveTKKaoBaJiangTangMeta(int source, int vType) {
            this.source = source;
            this.vType = vType;
        }

        @Override
        public void run() {
            // Appending "" turns each int into a String, so source 10 and vType 1 become "10" and
            // "1" in the template.
            String url = String.format(getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), source + "", vType + "");

            try {
                HttpDownload down = new HttpDownload(url);
                down.getContent();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    private void initView() {
        header_layout = findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
        header_title = findViewById(R.id.header_title);
        header_title.setText("黄金AB卷");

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
                Intent intent = new Intent(HuangjinListActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);
        // Horizontal, non-reversed layout for the subject strip.
        CenterLayoutManager layoutmanager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutmanager);

        // Spacing values are given in dp and converted to pixels for this screen by dip2px.
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(Utils.dip2px(this, 14.3f), Utils.dip2px(this, 12f)));

        /**
         * 设置adapter
         */
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);
        /**
         * 单击事件的监听
         */
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View v) {
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });

        list=new ArrayList<Fragment>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject subject = mHeadLists.get(i);
            // Each fragment receives only its subject ID from the matching list entry.
            list.add(new HuangJinFragment(HuangjinListActivity.this,subject.getSubjectID()));
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so nearby subject
        // fragments are not rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                mPosition = position;
                setRecyclerViewPosition(position);
                // Posts type 2 with the new index; onEventMain here reacts only to type 1, so this
                // activity ignores its own post.
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The page listener is already attached, so a non-zero starting index also goes through
        // onPageSelected.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);


    }

    /**
     * Marks the highlighted tab in the adapter and smooth-scrolls the strip so that the tab comes
     * into view.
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
        finish();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so refresh can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg msg) {
        if (msg.getType() == 1) {
            refresh();
        }
    }

    /**
     * 重新加载考试列表并刷新界面
     */
    private void refresh() {
        mHeadLists.clear();
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null || mHeadLists.size() == 0) {
            reGetHeadList();
        }
        // A null result becomes an empty list, so the adapter and the fragment loop still get a
        // list, and the pager then has no pages.
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<ExamSubject>();
        }
        mHeadNavAdapter.setList(mHeadLists);

        // The same fragment list object is emptied and refilled, because MyPagerAdapter1 reads
        // this field on every call.
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject subject = mHeadLists.get(i);
            list.add(new HuangJinFragment(HuangjinListActivity.this,subject.getSubjectID()));
        }

        // Because getItemPosition returns POSITION_NONE, this call makes the pager drop every old
        // page and fetch the new fragments.
        mMyPagerAdapter.notifyDataSetChanged();

        // Reselects the stored exam in the new list, or page 0 when it is gone.
        reSetPosition();
    }


    /**
     * Linear search for the first subject whose exam name equals the stored preference (default
     * ""); with no match, mPosition keeps its current value.
     */
    private void initPosition() {
        String isShow = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");

        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(isShow)) {
                mPosition = i;
                break;
            }
        }

    }

    /**
     * Unlike initPosition, this falls back to index 0 when no name matches, so the old index never
     * points past a shorter list.
     */
    private void reSetPosition() {
        String isShow = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");

        boolean flag = false;
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(isShow)) {
                flag = true;
                mPosition = i;
                break;
            }
        }

        if (flag) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(0);
        }
        mViewPager.setCurrentItem(mPosition);

    }

    @SuppressWarnings("unchecked")
    private void reGetHeadList() {
        // The cache key is the user ID, "_" and the subject parent from VersionConfig; the empty
        // default means nothing is cached and mHeadLists is left as it was.
        mCurrentContent = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication
                .getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");

        if (!"".equals(mCurrentContent)) {
            SlidingMenuExamListInfoPare pare = new SlidingMenuExamListInfoPare();
            // The parser returns a map, and the list sits under the key "slidingMenuEaxmList"; the
            // cast is unchecked.
            mHeadLists = (List<ExamSubject>) pare.parser(mCurrentContent).get("slidingMenuEaxmList");
        }
    }


    /**
     * Serves pages straight from the list field; as a FragmentStatePagerAdapter it may destroy
     * fragments outside the offscreen limit and keep only their saved state.
     */
    public  class MyPagerAdapter1 extends FragmentStatePagerAdapter {
        public MyPagerAdapter1(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int num) {
            return list.get(num);
        }
        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Reporting every page as gone forces a full rebuild on notifyDataSetChanged, which
         * refresh needs after it swaps in new fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

}
