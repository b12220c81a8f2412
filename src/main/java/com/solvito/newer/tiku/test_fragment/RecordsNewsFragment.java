/*
 * Shows a horizontal strip of exam-subject tabs above a ViewPager that holds one
 * RecordsNewsFragmentFragment for each subject, and keeps the two in step. Tab clicks and page
 * swipes both write the shared mPosition and then move both the strip and the pager, and a page
 * change also posts a type 2 NavEventBusMsg. The fragment registers with EventBus in onCreateView
 * and unregisters in onDestroy. In between, a type 1 message rebuilds the subjects and pages from
 * StaticMemberUtils. The starting selection and the selection after a refresh both come from the
 * "isSlectExam" preference, which is matched against exam names.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.adapter.HeadNavAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.util.ListUtils;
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

public class RecordsNewsFragment extends BaseFragment {

    private View mainView;
    private ViewPager mViewPager;
    /**
     * Index of the selected subject, shared by the strip and the pager; initPosition sets it
     * before initView, and clicks, swipes and reSetPosition change it later.
     */
    private int mPosition = 0;
    private RecyclerView mRecyclerView;
    private HeadNavAdapter mHeadNavAdapter;
    private ImageView head_nav_more_btn;
    private List<ExamSubject> mHeadLists;
    /**
     * Page fragments in the same order as mHeadLists, which MyPagerAdapter1 reads directly, so
     * this list must be rebuilt whenever mHeadLists changes.
     */
    private ArrayList<Fragment> list = null;
    private MyPagerAdapter1 mMyPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mainView = inflater.inflate(R.layout.new_activity_cuoti_new, null);
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        // A null subject list becomes an empty one, so the size loops and both adapters work with
        // zero tabs.
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<ExamSubject>();
        }
        // initPosition must run before initView, because initView ends by selecting mPosition.
        initPosition();
        initView();
        return mainView;
    }

    private void initView() {
        head_nav_more_btn = mainView.findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        mRecyclerView = mainView.findViewById(R.id.recyclerView);
        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(getActivity(), CenterLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //设置item之间的间隔
        HeadNavSpaceItemDecoration decoration = new HeadNavSpaceItemDecoration(Utils.dip2px(getActivity(), 14.3f), Utils.dip2px(getActivity(), 12));
        mRecyclerView.addItemDecoration(decoration);

        mHeadNavAdapter = new HeadNavAdapter(getActivity(), mHeadLists);
        mRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, View addView) {
                // A tab click updates the position, moves the strip and switches the page; when
                // the page differs, the pager's onPageSelected then also posts the type 2 message.
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });

        list = new ArrayList<Fragment>();

        //列表页面对象
        for (int myPosition = 0; myPosition < mHeadLists.size(); myPosition++) {
            ExamSubject examSubject = mHeadLists.get(myPosition);
            RecordsNewsFragmentFragment recordsFragment = new RecordsNewsFragmentFragment(getActivity(), examSubject.getSubjectID());
            list.add(recordsFragment);
        }

        mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getChildFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);

        // Keeps up to five pages on each side of the current one alive, so nearby subjects are not
        // recreated while swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(position);
                // Type 2 carries the new index for other subscribers; onEventMain here reacts only
                // to type 1, so this post does not trigger a refresh.
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);

    }

    public class MyPagerAdapter1 extends FragmentStatePagerAdapter {

        public MyPagerAdapter1(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance instead of creating a new page.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged discard and recreate every page, which
            // refresh needs because it swaps in new fragment instances.
            return POSITION_NONE;
        }
    }

    //设置滑动到什么位置
    private void setRecyclerViewPosition(int Position) {
        // Marks the tab as selected in the adapter before scrolling the strip to it.
        mHeadNavAdapter.setCurrentPosition(Position);
        mRecyclerView.smoothScrollToPosition(Position);
    }

    @Override
    public void onDestroy() {
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //在主线程执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg msg) {
        if (msg.getType() == 1) {
            refresh();
        }

    }

    /**
     * Order matters here: subjects, tab adapter, pages, pager notify, then position, because
     * reSetPosition needs the pager to already report the new page count.
     */
    private void refresh() {
        mHeadLists.clear();
        List<ExamSubject> tempList = StaticMemberUtils.geSlidingMenuExamList();
        //通知更新适配器
        mHeadLists = tempList;
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<ExamSubject>();
        }
        mHeadNavAdapter.setList(mHeadLists);

        //更新fragment
        list.clear();
        //列表页面对象
        for (int myPosition = 0; myPosition < mHeadLists.size(); myPosition++) {
            ExamSubject examSubject = mHeadLists.get(myPosition);
            RecordsNewsFragmentFragment recordsFragment = new RecordsNewsFragmentFragment(getActivity(), examSubject.getSubjectID());
            list.add(recordsFragment);
        }
        mMyPagerAdapter.notifyDataSetChanged();

        //设置滑动到什么位置
        reSetPosition();
    }

    /**
     * Leaves mPosition at 0 when the list is empty or no exam name matches; if several names
     * match, the first one wins.
     */
    private void initPosition() {
        String isSlectExam = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("isSlectExam", "");
        if (!ListUtils.isEmpty(mHeadLists)) {
            for (int index = 0; index < mHeadLists.size(); index++) {
                if (mHeadLists.get(index).getExamName().equals(isSlectExam)) {
                    mPosition = index;
                    break;

                }
            }
        }
    }

    /**
     * Unlike initPosition, this resets to 0 explicitly, e.g. if the saved exam is missing from a
     * new list of three subjects, index 0 is selected rather than an old index.
     */
    private void reSetPosition() {
        String isSlectExam = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("isSlectExam", "");
        boolean flag = false;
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
            setRecyclerViewPosition(0);
        }

        mViewPager.setCurrentItem(mPosition);
    }
}
