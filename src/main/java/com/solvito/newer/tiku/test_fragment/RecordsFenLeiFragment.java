/*
 * Pairs a horizontal strip of exam-subject tabs with a ViewPager holding one
 * RecordsFenLeiFragmentFragment per subject, and keeps the two in step through mPosition. The
 * subjects come from StaticMemberUtils. The starting tab is the first subject whose name matches
 * the saved "isSlectExam" value. A tab click moves the pager; a page change highlights and scrolls
 * to the tab and posts a type-2 NavEventBusMsg. A type-1 message, received on the main thread
 * while registered between onCreateView and onDestroy, rebuilds the tabs and pages.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.adapter.HeadNavAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.login.SelectExamActivity;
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

public class RecordsFenLeiFragment extends BaseFragment {
    private ViewPager mViewPager;
    /**
     * Page fragments, one per mHeadLists entry at the same index; MyPagerAdapter1 reads this list
     * directly.
     */
    private ArrayList<Fragment> list = null;
    private MyPagerAdapter1 mMyPagerAdapter;
    private View mainView;
    /**
     * Index of the selected subject, shared by the tab strip and the pager.
     */
    private int mPosition = 0;
    private RecyclerView mRecyclerView;
    private HeadNavAdapter mHeadNavAdapter;
    private List<ExamSubject> mHeadLists;
    private ImageView head_nav_more_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy. A second onCreateView on the same
        // instance before onDestroy keeps the existing registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mainView = inflater.inflate(R.layout.fragment_records_fenlei1, null);

        // With a null source it falls back to an empty list, so the loops and adapters work with
        // zero subjects.
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<ExamSubject>();
        }
        // initPosition must run first, because initView applies mPosition to the strip and the
        // pager at its end.
        initPosition();
        initView();

        return mainView;
    }

    private void initView() {
        head_nav_more_btn = (ImageView) mainView.findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        CenterLayoutManager layoutManager = new CenterLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds item spacing built from 14.3dp and 12dp, converted to pixels.
        HeadNavSpaceItemDecoration itemDecoration = new HeadNavSpaceItemDecoration(Utils.dip2px(getActivity(), 14.3f), Utils.dip2px(getActivity(), 12f));
        mRecyclerView.addItemDecoration(itemDecoration);

        mHeadNavAdapter = new HeadNavAdapter(getActivity(), mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);
        // A tab click updates mPosition and the strip, then moves the pager, which also fires
        // onPageSelected.
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View textView) {
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });

        // Pages are built in the same order as the tabs, so a tab index is also a page index.
        list = new ArrayList<>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject examSubject = mHeadLists.get(i);
            list.add(new RecordsFenLeiFragmentFragment(getActivity(), examSubject.getSubjectID()));
        }
        mViewPager = (ViewPager) mainView.findViewById(R.id.pager);

        mMyPagerAdapter = new MyPagerAdapter1(getChildFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);

        // Keeps up to five pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(position);
                // Posts a type-2 message carrying the new index; this fragment's own handler acts
                // only on type 1.
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

        // If initPosition found no match, mPosition is still 0 and the first tab is selected.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Marks the tab as current in the adapter and smooth-scrolls the strip to it.
     */
    private void setRecyclerViewPosition(int i) {
        mHeadNavAdapter.setCurrentPosition(i);
        mRecyclerView.smoothScrollToPosition(i);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg navEventBusMsg) {
        if (navEventBusMsg.getType() == 1) {
            refresh();
        }
    }

    /**
     * Replaces the subject list and hands it to the tab adapter, then rebuilds the page fragments
     * in the same order. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes
     * the pager drop and request every page again.
     */
    private void refresh() {
        mHeadLists.clear();
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<ExamSubject>();
        }
        mHeadNavAdapter.setList(mHeadLists);
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject examSubject = mHeadLists.get(i);
            list.add(new RecordsFenLeiFragmentFragment(getActivity(), examSubject.getSubjectID()));
        }

        mMyPagerAdapter.notifyDataSetChanged();
        reSetPosition();
    }

    /**
     * Takes the first subject whose exam name equals the saved value; with no match, mPosition
     * keeps its previous value.
     */
    private void initPosition() {
        String examName = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            String d = mHeadLists.get(i).getExamName();
            if (d.equals(examName)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Like initPosition, but resets to 0 when the saved exam is no longer in the list. For
     * example, if the saved name is missing from a new list of three subjects, tab 0 and page 0
     * are selected.
     */
    private void reSetPosition() {
        String ex = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("isSlectExam", "");
        boolean isContain = false;
        for (int i = 0; i < mHeadLists.size(); i++) {
            String d = mHeadLists.get(i).getExamName();
            if (d.equals(ex)) {
                mPosition = i;
                isContain = true;
                break;
            }
        }
        if (isContain) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(0);
        }
        mViewPager.setCurrentItem(mPosition);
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

        /**
         * Reporting every page as gone makes the pager rebuild from list after each refresh
         * instead of keeping stale fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
