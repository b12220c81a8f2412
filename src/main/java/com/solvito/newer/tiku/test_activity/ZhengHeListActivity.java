/*
 * Hosts one ZhengHeFragment per exam subject in a ViewPager, with a horizontal tab strip kept in
 * step with the pager. Subjects come from StaticMemberUtils, or else from a cached JSON string in
 * preferences; with none, the activity finishes. Tab clicks and page swipes both end in
 * setRecyclerViewPosition, which highlights and scrolls to the tab and asks that page to post its
 * title. EventBus type 1 rebuilds every page from a fresh subject list, and type 239 sets the
 * header title.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZhengHeListActivity extends FragmentActivity {

    private RelativeLayout header_layout;
    private TextView header_title;
    private ImageView back;
    private ImageView head_nav_more_btn;
    private RecyclerView mRecyclerView;
    private ViewPager mViewPager;

    private MyPagerAdapter1 mMyPagerAdapter;

    /**
     * Index i here matches tab i and page i in list.
     */
    private List<ExamSubject> mHeadLists;
    /**
     * Public because each ZhengHeFragment reads it to decide whether its title belongs in the
     * header.
     */
    public int mPosition = 0;
    private HeadNavAdapter mHeadNavAdapter;
    /**
     * Cached subject-list JSON read by reGetHeadList.
     */
    private String mCurrentContent;
    /**
     * Pages in subject order; instantiateItem swaps in restored instances so list points at the
     * fragments on screen.
     */
    private ArrayList<Fragment> list = null;


    /**
     * Header text when a page posts an empty title or the text null.
     */
    private String DisplayTitle = "资源活动";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, false);

        // Registered before any page can post its title, and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        setContentView(R.layout.new_activity_exam_sprint_new);

        ExamApplication.mActivityList.add(this);

        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        // An empty static list falls back to the cached copy; if that also gives nothing, the
        // activity finishes without setting up views.
        if (mHeadLists == null || mHeadLists.size() == 0) {
            reGetHeadList();
        }

        if (mHeadLists == null || mHeadLists.size() == 0) {
            finish();
        } else {
            // initPosition must run before initView, because initView selects mPosition.
            initPosition();
            initView();

        }
    }

    private void initView() {

        header_layout = (RelativeLayout) this.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.new_head_bg));

        header_title = (TextView) this.findViewById(R.id.header_title);
        header_title.setText(DisplayTitle);
        back = (ImageView) this.findViewById(R.id.back);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowBackDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        head_nav_more_btn = (ImageView) this.findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhengHeListActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(ZhengHeListActivity.this,
                RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);
        // Tab spacing values given in dp and converted to pixels.
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(Utils.dip2px(this, 14.3f),
                Utils.dip2px(this, 12.0f)));
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);

        // Updates the index and tab before setCurrentItem; if the page actually changes,
        // onPageSelected runs the same update again and posts type 2.
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View convertView) {
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });

        // One page per subject, each given its index so it can compare it with mPosition.
        list = new ArrayList<Fragment>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject examSubject = mHeadLists.get(i);
            list.add(new ZhengHeFragment(ZhengHeListActivity.this, examSubject.getSubjectID(), i));
        }


        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());

        mViewPager.setAdapter(mMyPagerAdapter);
        // Up to five pages on each side stay alive, so their fetches finish early; each one checks
        // mPosition before posting a title.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {

                // mPosition is set before the event, which carries type 2 and the new index to
                // other subscribers; this activity itself acts only on 1 and 239.
                mPosition = position;
                setRecyclerViewPosition(position);
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
            }
        });
        // Explicit because setCurrentItem to the page already shown, such as 0 at start, fires no
        // onPageSelected.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }


    /**
     * position must be a valid index into list, because the page at that index is asked to post
     * its title.
     */
    private void setRecyclerViewPosition(int position) {
        mHeadNavAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
        ((ZhengHeFragment) list.get(position)).setTitle();
    }

    /**
     * getItem returns the page already built in list rather than creating one.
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
         * POSITION_NONE makes every page be dropped and rebuilt on notifyDataSetChanged, which
         * refresh relies on after refilling list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    @Override
    public void onBackPressed() {
        ShowBackDialog();
    }


    /**
     * Both the back arrow and the system back key end here, and it only finishes the activity.
     */
    private void ShowBackDialog() {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg message) {

        int type = message.getType();
        if (type == 1) {
            refresh();
        } else if (type == 239) {
            // An empty title or null in any case restores the default title.
            if (TextUtils.isEmpty(message.getStr()) || "null".equalsIgnoreCase(message.getStr())) {
                header_title.setText(DisplayTitle);
            } else {
                header_title.setText(message.getStr());
            }
        }
    }


    /**
     * Reloads subjects the same way onCreate does, rebuilds tabs and pages, then selects the
     * stored exam again.
     */
    private void refresh() {
        mHeadLists.clear();
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null || mHeadLists.size() == 0) {
            reGetHeadList();
        }
        // A list that is still null becomes empty before it reaches the tab adapter.
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<ExamSubject>();
        }
        mHeadNavAdapter.setList(mHeadLists);

        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject examSubject = mHeadLists.get(i);
            list.add(new ZhengHeFragment(ZhengHeListActivity.this, examSubject.getSubjectID(), i));
        }

        mMyPagerAdapter.notifyDataSetChanged();

        reSetPosition();

    }


    /**
     * Matches the stored isSlectExam value against each exam name. For example, a value equal to
     * entry 2's name gives mPosition 2; with no match, mPosition keeps its value, 0 at start.
     */
    private void initPosition() {
        String currentExamId = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(currentExamId)) {
                mPosition = i;
                break;
            }
        }
    }


    /**
     * Same match as initPosition, but with no match it resets to 0, then selects both the tab and
     * the page.
     */
    private void reSetPosition() {
        boolean isFind = false;
        String currentExamId = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(currentExamId)) {
                mPosition = i;
                isFind = true;
                break;
            }
        }

        if (isFind) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(mPosition);
        }
        mViewPager.setCurrentItem(mPosition);
    }


    /**
     * The key is the account's userId, an underscore, and VersionConfig's subject parent. An empty
     * stored string leaves mHeadLists as it was.
     */
    private void reGetHeadList() {
        mCurrentContent = MySharedPreferences
                .getMySharedPreferences(this)
                .getValue(
                        ExamApplication.getAccountInfo().userId + "_"
                                + VersionConfig.getSubjectParent(), "");

        if (!"".equals(mCurrentContent)) {
            SlidingMenuExamListInfoPare slidingMenuExamListInfoPare = new SlidingMenuExamListInfoPare();
            Map<String, Object> map = slidingMenuExamListInfoPare.parser(mCurrentContent);
            mHeadLists = (List<ExamSubject>) map.get("slidingMenuEaxmList");
        }
    }




    /**
     * Formats source and vType into the URL resource and ignores the reply; failures are only
     * printed.
     */
    class SaveTKKaoBaJiangTangMeta implements Runnable {
        int source;
        int vType;

        public SaveTKKaoBaJiangTangMeta(int source, int vType){
            this.source = source;
            this.vType = vType;
        }

        @Override
        public void run() {


            String GetTestApi = String.format(
                    getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), source + "", vType + "");

            try {
                new HttpDownload(GetTestApi).getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
