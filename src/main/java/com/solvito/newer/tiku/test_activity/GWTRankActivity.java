/*
 * Shows a two-tab ranking screen for the TaskId passed in the intent. Two fragments built with
 * that id sit in list, and MyPagerAdapter serves them to a ViewPager. A tab click and a page swipe
 * both set currentTag (0 or 1) and call setMode, which colours the tab labels and shows only the
 * selected tab's underline.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.test_fragment.GWTRank1Fragment;
import com.solvito.newer.tiku.test_fragment.GWTRank2Fragment;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 描述:闯关排行榜
 */

public class GWTRankActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private GWTRank1Fragment mGWTRank1Fragment;
    private GWTRank2Fragment mGWTRank2Fragment;
    /**
     * The order of this list fixes the page index: page 0 is GWTRank1Fragment and page 1 is
     * GWTRank2Fragment.
     */
    private ArrayList<Fragment> list = null;

    /*******
     * 切换布局更改
     *********/
    private RelativeLayout rl_live_course_detail, rl_live_course_date;
    /**
     * The "detail" views belong to tab 0 and the "date" views to tab 1, matching the page indexes.
     */
    private TextView btn_live_course_detail, btn_live_course_date;
    private View tv_live_course_detail, tv_live_course_date;
    /**
     * Mirrors the selected page and is the only input setMode reads.
     */
    private int currentTag = 0;
    private int TaskId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTag runs before super.onCreate, so it comes ahead of the base class's own creation.
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_gwt_cg_rank);
        setTitle("闯关排行榜");
        // Defaults to -1 when the extra is absent. It must be read before initView, because both
        // fragment constructors take it.
        TaskId = getIntent().getIntExtra("TaskId",-1);
        initView();
    }
    private void initView() {
        mGWTRank1Fragment = new GWTRank1Fragment(TaskId);
        mGWTRank2Fragment = new GWTRank2Fragment(TaskId);
        list = new ArrayList<Fragment>();
        list.add(mGWTRank1Fragment);
        list.add(mGWTRank2Fragment);
        rl_live_course_detail = (RelativeLayout) this
                .findViewById(R.id.rl_live_course_detail);
        rl_live_course_date = (RelativeLayout) this
                .findViewById(R.id.rl_live_course_date);

        btn_live_course_detail = (TextView) this
                .findViewById(R.id.btn_live_course_detail);
        btn_live_course_date = (TextView) this
                .findViewById(R.id.btn_live_course_date);

        tv_live_course_detail = (View) this
                .findViewById(R.id.tv_live_course_detail);
        tv_live_course_date = (View) this
                .findViewById(R.id.tv_live_course_date);

        rl_live_course_detail.setOnClickListener(this);
        rl_live_course_date.setOnClickListener(this);

        mViewPager = (ViewPager) this.findViewById(R.id.pager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With a limit of 2 and only two pages, both fragments stay alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Positions other than 0 and 1 leave currentTag unchanged, but setMode still runs.
                if (arg0 == 0) {
                    currentTag = 0;
                } else if (arg0 == 1){
                    currentTag = 1;
                }
                setMode();

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }



        });
        // currentTag is 0 here, so the screen opens on the first page, and setMode applies tab 0's
        // styling before any swipe.
        mViewPager.setCurrentItem(currentTag);
        setMode();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // currentTag is set before setCurrentItem. When the page actually changes,
            // onPageSelected then runs and writes the same value again, so the two paths agree.
            case R.id.rl_live_course_date:
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.rl_live_course_detail:
                currentTag = 0;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With currentTag 1, the detail label turns grey (#666666), the date label turns blue
     * (#5494FF), and only the date underline is visible. Any other value leaves all styling as it
     * was.
     */
    private void setMode(){
        if (currentTag == 0) {
            btn_live_course_detail.setTextColor(Color
                    .parseColor("#5494FF"));
            btn_live_course_date.setTextColor(Color
                    .parseColor("#666666"));
            tv_live_course_detail.setBackgroundColor(Color
                    .parseColor("#5494FF"));
            tv_live_course_detail.setVisibility(View.VISIBLE);
            tv_live_course_date.setBackgroundColor(Color
                    .parseColor("#EBEBEB"));
            tv_live_course_date.setVisibility(View.GONE);
        } else if (currentTag == 1) {
            btn_live_course_detail.setTextColor(Color
                    .parseColor("#666666"));
            btn_live_course_date.setTextColor(Color
                    .parseColor("#5494FF"));
            tv_live_course_detail.setBackgroundColor(Color
                    .parseColor("#666666"));
            tv_live_course_detail.setVisibility(View.GONE);
            tv_live_course_date.setVisibility(View.VISIBLE);
            tv_live_course_date.setBackgroundColor(Color
                    .parseColor("#5494FF"));

        }
    }

    /**
     * Returns the existing fragment instances from list instead of creating new ones, so each page
     * keeps the TaskId given in initView; getCount is 2.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
