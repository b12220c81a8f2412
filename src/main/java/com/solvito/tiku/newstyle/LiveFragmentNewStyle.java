/*
 * Hosts three TodayFragmentNewStyle pages in a ViewPager inside a pull-to-refresh scroll view,
 * with three tab labels above them. Tab clicks and page swipes both update currentItem and restyle
 * the labels through setTitle, and a pull-to-refresh is forwarded to the page at currentItem.
 * Every page reports scrolling through its Listener: change1 fades the tab_menu background,
 * change2 moves it vertically, and change3 ends the refresh. onCreateView only inflates;
 * onActivityCreated binds views in initView before initData, because initData uses viewPager.
 */
package com.solvito.tiku.newstyle;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class LiveFragmentNewStyle extends BaseFragment {

    private View mainView;
    private LayoutInflater inflater;
    /**
     * Scroll distance passed to Utils.dip2px by change1 and change2 as the point where the fade
     * completes and the menu starts moving.
     */
    private static int height1 = 140;
    private static int height2 = 200;
    private PullToRefreshScrollView pulltorefreshscollview;
    private LinearLayout tab_menu;
    public static boolean isCanScroll = true;

    private ArrayList<Fragment> fragmentLists = null;
    private ViewPager viewPager = null;
    private TodayFragmentNewStyle fragment1;
    private TodayFragmentNewStyle fragment2;
    private TodayFragmentNewStyle fragment3;
    private MyPagerAdapter pagerAdapter = null;
    /**
     * Index of the shown page, 0 to 2; starts at 1 to match the setCurrentItem(1) in initData.
     */
    private int currentItem = 1;
    private TextView vip;
    private TextView today;
    private TextView recent;
    /**
     * Each case sets currentItem and moves the pager, then setTitle applies the final sizes and
     * alpha for that index.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vip:
                    currentItem = 0;
                    viewPager.setCurrentItem(currentItem);
                    setTitle(currentItem);
                    break;
                case R.id.today:
                    currentItem = 1;
                    viewPager.setCurrentItem(currentItem);
                    vip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    today.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                    recent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    setTitle(currentItem);
                    break;
                case R.id.recent:
                    currentItem = 2;
                    viewPager.setCurrentItem(currentItem);
                    vip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    today.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    recent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                    setTitle(currentItem);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_live_newstyle, null);
        this.inflater = inflater;
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        pulltorefreshscollview = (PullToRefreshScrollView) mainView.findViewById(R.id.pulltorefreshscollview);
        pulltorefreshscollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Sends the refresh to the visible page only; the null checks cover a pull that
                // arrives before initData has created the pages.
                switch (currentItem) {
                    case 0:
                        if (fragment1 != null) {
                            fragment1.initRefresh();
                        }
                        break;
                    case 1:
                        if (fragment2 != null) {
                            fragment2.initRefresh();
                        }
                        break;
                    case 2:
                        if (fragment3 != null) {
                            fragment3.initRefresh();
                        }
                        break;
                }
            }
        });

        vip = (TextView) mainView.findViewById(R.id.vip);
        today = (TextView) mainView.findViewById(R.id.today);
        recent = (TextView) mainView.findViewById(R.id.recent);
        vip.setOnClickListener(onClickListener);
        today.setOnClickListener(onClickListener);
        recent.setOnClickListener(onClickListener);
        tab_menu = (LinearLayout) mainView.findViewById(R.id.tab_menu);
        viewPager = (ViewPager)mainView. findViewById(R.id.viewpager);
        // onPageSelected keeps currentItem in step with swipes, so a later pull refreshes the page
        // actually shown.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                setTitle(currentItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }
    private void initData(){
        fragmentLists = new ArrayList<Fragment>();
        fragment1 = new TodayFragmentNewStyle();
        // All three pages get identical listeners, so scrolling in whichever page is shown drives
        // the same tab_menu.
        fragment1.setListener(new TodayFragmentNewStyle.Listener() {
            @Override
            public void onChange1(int y) {
                change1(y);
            }

            @Override
            public void onChange2(int y) {
                change2(y);
            }

            @Override
            public void onChange3() {
                change3();
            }
        });
        fragment2 = new TodayFragmentNewStyle();
        fragment2.setListener(new TodayFragmentNewStyle.Listener() {
            @Override
            public void onChange1(int y) {
                change1(y);
            }

            @Override
            public void onChange2(int y) {
                change2(y);
            }

            @Override
            public void onChange3() {
                change3();
            }
        });
        fragment3 = new TodayFragmentNewStyle();
        fragment3.setListener(new TodayFragmentNewStyle.Listener() {
            @Override
            public void onChange1(int y) {
                change1(y);
            }

            @Override
            public void onChange2(int y) {
                change2(y);
            }

            @Override
            public void onChange3() {
                change3();
            }
        });
        fragmentLists.add(fragment1);
        fragmentLists.add(fragment2);
        fragmentLists.add(fragment3);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        // A limit of 3 keeps all three pages alive whichever is shown, so fragment1 to fragment3
        // stay usable for refresh.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
    }

    /**
     * getItem returns the prebuilt instances from fragmentLists instead of creating new ones, so
     * the listeners set in initData stay attached.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentLists.get(position);
        }

        @Override
        public int getCount() {
            return fragmentLists.size();
        }

    }

    /**
     * Fades in the menu background as the page scrolls. Example: if dip2px(height1) returns 420
     * and scrollY is 210, scal is 0.5 and alp is (int) 127.5 = 127.
     */
    private void change1(int scrollY) {
        float scal = scrollY * 1.0f / Utils.dip2px(getActivity(), height1);
        int alp = (int) (scal * 255);
        tab_menu.getBackground().setAlpha(alp);

    }

    /**
     * Keeps the menu pinned relative to the scroll past height1. Example with a threshold of 420:
     * scrollY 500 gives s = 80 and y = -80; scrollY 300 gives s = -120 and y = 120.
     */
    public void change2(int scrollY) {
        int s = scrollY - Utils.dip2px(getActivity(), height1);
        tab_menu.setY(-s);

    }

    /**
     * Called through onChange3 to end the pull-to-refresh animation the host started.
     */
    public void change3() {
        pulltorefreshscollview.onRefreshComplete();
    }


    /**
     * The selected label gets 20sp at full opacity and the other two get 16sp at 0.7 alpha; an
     * index outside 0 to 2 changes nothing.
     */
    private void setTitle(int index) {
        switch (index) {
            case 0:
                vip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                today.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                recent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                vip.setAlpha(1.0f);
                today.setAlpha(0.7f);
                recent.setAlpha(0.7f);
                break;
            case 1:
                vip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                today.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                recent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                vip.setAlpha(0.7f);
                today.setAlpha(1.0f);
                recent.setAlpha(0.7f);
                break;
            case 2:
                vip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                today.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                recent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                vip.setAlpha(0.7f);
                today.setAlpha(0.7f);
                recent.setAlpha(1.0f);
                break;

        }
    }

}
