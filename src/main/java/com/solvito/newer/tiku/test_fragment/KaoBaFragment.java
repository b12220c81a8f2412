/*
 * Hosts a tab strip of exam categories above a ViewPager, with one KaoBaListFragment page per
 * category. The categories are a deep copy of the static sliding-menu exam list with an extra "最新"
 * entry, subject ID 0, inserted at index 0, so tab index and page index match one-to-one. Tapping
 * a tab moves the pager, and swiping the pager marks and scrolls the tab; both paths keep
 * mPosition in step. Events of type 1 or 11 arriving over EventBus rebuild the categories and
 * pages, then return to the exam name stored in preferences, or to the first page.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.adapter.KaoBaListRVAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.bean.ZiLiaoEventBusMsg;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.KaoBaSearchActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.ZiliaoHeadSpaceItemDecorationTeQuan;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KaoBaFragment extends BaseFragment {
    private LayoutInflater inflater;
    private View mainView;
    private HomeActivity mainActity;
    private RelativeLayout empty_layout;
    private ImageView head_nav_more_btn;
    private ViewPager mViewPager;
    private MyPagerAdapter1 mMyPagerAdapter;
    /**
     * Pages for MyPagerAdapter1, kept in the same order as mHeadLists.
     */
    private ArrayList<Fragment> list = null;
    private RelativeLayout search_btn;

    private List<ExamSubject> mHeadLists;
    private RecyclerView mRecyclerView;
    private KaoBaListRVAdapter mKaoBaListRVAdapter;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Index of the selected tab and page; it starts at 0, the "最新" entry.
     */
    private int mPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration must happen before events can be delivered; it is undone in onDestroy.
        EventBus.getDefault().register(this);

        List<ExamSubject> slidingMenuExamList = StaticMemberUtils.geSlidingMenuExamList();
        if (slidingMenuExamList != null) {
            // The insert below needs mHeadLists to be non-null, so an empty list is used when the
            // static exam list is null.
            mHeadLists = Utils.deepCopy(slidingMenuExamList);
        } else {
            mHeadLists = new ArrayList<ExamSubject>();
        }
        // The leading entry shifts every real exam one index to the right, which the page-change
        // listener undoes with mPosition - 1.
        ExamSubject examSubject = new ExamSubject();
        examSubject.setExamName("最新");
        examSubject.setSubjectID(0);
        mHeadLists.add(0, examSubject);

        this.inflater = inflater;
        mainView = inflater.inflate(R.layout.fragment_kaoba_list, null);
        head_nav_more_btn = (ImageView) mainView
                .findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                        SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        search_btn = (RelativeLayout) mainView.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                        KaoBaSearchActivity.class);
                startActivity(intent);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        empty_layout = (RelativeLayout) mainView
                .findViewById(R.id.empty_layout);

        mRecyclerView = (RecyclerView) mainView
                .findViewById(R.id.recyclerView);
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);

        // Both spacing arguments are 14.3dp converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new ZiliaoHeadSpaceItemDecorationTeQuan(Utils.dip2px(getActivity(), 14.3f), Utils
                .dip2px(getActivity(), 14.3f)));
        mKaoBaListRVAdapter = new KaoBaListRVAdapter(getActivity(), mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mKaoBaListRVAdapter);
        // A tab tap updates the selected state first and then moves the pager, which in turn fires
        // onPageSelected for the same index.
        mKaoBaListRVAdapter.setOnItemClickListener(new KaoBaListRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion, View rootView) {

                mPosition = postion;
                setRecyclerViewPosition(postion);

                mViewPager.setCurrentItem(postion);
            }
        });

        // Each page gets its category's subject ID and name; its animation callbacks do nothing.
        list = new ArrayList<Fragment>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject headBean = mHeadLists.get(i);
            list.add(new KaoBaListFragment(headBean.getSubjectID(), headBean.getExamName(), new KaoBaListFragment.Listener() {
                @Override
                public void animIn() {
                }

                @Override
                public void animOut() {
                }
            }));
        }

        mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getChildFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(position);

                // The "最新" page posts nothing; for other pages the index is converted back to the
                // static exam list, so page 3 posts index 2.
                if (mPosition != 0) {
                    EventBus.getDefault().post(new NavEventBusMsg(2, mPosition - 1, ""));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Syncs the tab strip and pager to mPosition, which is 0 on first creation.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);

        return mainView;
    }

    /**
     * Marks the tab as current in the adapter and scrolls the strip so it comes into view.
     */
    private void setRecyclerViewPosition(int position) {
        mKaoBaListRVAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    public KaoBaFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity is not a HomeActivity.
        mainActity = (HomeActivity) getActivity();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Runs every time BaseFragment reports this fragment visible, each time sending one
        // request on a worker thread.
        Utils.executeTask(new SaveTKKaoBaJiangTangMeta());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ZiLiaoEventBusMsg msg) {
        msg.getType();
    }

    /**
     * Types 1 and 11 both rebuild the tabs and pages; other types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg msg) {
        int tpye = msg.getType();
        switch (tpye) {
            case 1:
                refresh();
                break;
            case 11:
                refresh();
            break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the categories, tabs and pages from the current static exam list and then restores
     * the selection.
     */
    public void refresh() {
        // If the static list is null, this cleared list is kept and only the "最新" entry is added
        // back, leaving a single tab.
        mHeadLists.clear();
        List<ExamSubject> slidingMenuExamList = StaticMemberUtils.geSlidingMenuExamList();
        if (slidingMenuExamList != null) {
            mHeadLists = Utils.deepCopy(slidingMenuExamList);
        }
        ExamSubject examSubject = new ExamSubject();
        examSubject.setExamName("最新");
        examSubject.setSubjectID(0);
        mHeadLists.add(0, examSubject);
        mKaoBaListRVAdapter.setList(mHeadLists);

        // Pages are rebuilt in place so the pager adapter, which reads this list, sees the new
        // categories.
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject headBean = mHeadLists.get(i);
            list.add(new KaoBaListFragment(headBean.getSubjectID(), headBean.getExamName(), new KaoBaListFragment.Listener() {
                @Override
                public void animIn() {
                }

                @Override
                public void animOut() {
                }
            }));
        }
        // Because getItemPosition returns POSITION_NONE, this change makes the pager drop and
        // recreate every page instead of keeping old ones.
        mMyPagerAdapter.notifyDataSetChanged();
        // Must run after the pager is notified so setCurrentItem targets an index that exists in
        // the new page set.
        reSetPosition();
    }

    /**
     * Selects the first category whose name equals the "isSlectExam" preference; with no match
     * mPosition keeps its old value.
     */
    private void initPosition() {
        String examName = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            String headInfo = mHeadLists.get(i).getExamName();
            if (headInfo.equals(examName)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Like initPosition, but with no match it falls back to index 0, so a stale mPosition cannot
     * point past the rebuilt list.
     */
    private void reSetPosition() {
        String examName = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("isSlectExam", "");
        boolean isOwner = false;
        for (int i = 0; i < mHeadLists.size(); i++) {
            String headInfo = mHeadLists.get(i).getExamName();
            if (headInfo.equals(examName)) {
                mPosition = i;
                isOwner = true;
                break;
            }
        }

        if (isOwner) {
            setRecyclerViewPosition(mPosition);
        } else {
            {//当原来选的考试,再次切换到现在,如果成立,就默认点最新
                mPosition = 0;
                setRecyclerViewPosition(0);
            }
        }

        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Sends one request with both format arguments set to "1"; the response is ignored and
     * failures are only logged.
     */
    class SaveTKKaoBaJiangTangMeta implements Runnable {

        @Override
        public void run() {
            String Url = String.format(getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), "1", "1");
            try {
                new HttpDownload(Url).getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
        public int getCount() {
            return list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
