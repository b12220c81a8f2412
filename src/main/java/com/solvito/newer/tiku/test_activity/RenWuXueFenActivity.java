/*
 * Shows two fragment pages in a pager under two tab headers, each with a text label and an
 * indicator view. initView builds the fragment list and hooks the headers to onClick and the pager
 * to a page change listener. Both paths set currentTag and call setMode, which colors the selected
 * label and shows only its indicator. onCreate also runs NaiLiRunnable on a worker through
 * Utils.executeTask to request a JSON reply and read its Data object.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.test_fragment.RenWuXueFen1Fragment;
import com.solvito.newer.tiku.test_fragment.RenWuXueFen2Fragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @title:我的学分
 */
public class RenWuXueFenActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_live_course_detail;
    private RelativeLayout rl_live_course_date;
    private TextView btn_live_course_detail;
    private TextView btn_live_course_date;
    private View tv_live_course_detail;
    private View tv_live_course_date;

    private ViewPager mViewPager;
    private RenWuXueFen1Fragment mRenWuXueFen1Fragment;
    private RenWuXueFen2Fragment mRenWuXueFen2Fragment;
    private ArrayList<Fragment> list = null;

    /**
     * Selected tab, 0 for the detail header and 1 for the date header, matching the pager
     * positions.
     */
    private int currentTag = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so the value is in place before the base class's own
        // onCreate runs.
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_renwu_xuefen);

        setTitle("学分详情");
        initView();
        Utils.executeTask(new NaiLiRunnable());
    }


    private void initView() {
        mRenWuXueFen1Fragment = new RenWuXueFen1Fragment();
        mRenWuXueFen2Fragment = new RenWuXueFen2Fragment();
        // Index order here is both page order and tab order; the adapter reads this list, so it is
        // filled before setAdapter.
        list = new ArrayList<>();
        list.add(mRenWuXueFen1Fragment);
        list.add(mRenWuXueFen2Fragment);
        rl_live_course_detail = (RelativeLayout) findViewById(R.id.rl_live_course_detail);
        rl_live_course_date = (RelativeLayout) findViewById(R.id.rl_live_course_date);

        btn_live_course_detail = (TextView) findViewById(R.id.btn_live_course_detail);
        btn_live_course_date = (TextView) findViewById(R.id.btn_live_course_date);

        tv_live_course_detail = (View) findViewById(R.id.tv_live_course_detail);
        tv_live_course_date = (View) findViewById(R.id.tv_live_course_date);

        rl_live_course_detail.setOnClickListener(this);
        rl_live_course_date.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.pager);

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With two pages and a limit of 2, neither fragment is destroyed when the user switches
        // pages.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps currentTag in step with swipes as well as clicks; a header click that
                // moves the pager reaches here again and repeats setMode with the same value.
                if (i == 0) {
                    currentTag = 0;
                } else if (i == 1) {
                    currentTag = 1;
                }
                setMode();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Selecting page 0 on a fresh pager does not fire onPageSelected, so setMode is called
        // directly to style the first tab.
        mViewPager.setCurrentItem(currentTag);
        setMode();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_live_course_detail:
                currentTag = 0;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.rl_live_course_date:
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Styles the two headers from currentTag: the selected one gets orange text and a visible
     * orange indicator, and the other gets gray text and a hidden indicator. Values other than 0
     * or 1 leave the styles unchanged.
     */
    private void setMode() {
        if (currentTag == 0) {
            btn_live_course_detail.setTextColor(Color.parseColor("#FF7E00"));
            btn_live_course_date.setTextColor(Color.parseColor("#666666"));

            tv_live_course_detail.setBackgroundColor(Color.parseColor("#FF7E00"));
            tv_live_course_detail.setVisibility(View.VISIBLE);
            tv_live_course_date.setBackgroundColor(Color.parseColor("#EBEBEB"));
            tv_live_course_date.setVisibility(View.GONE);
        } else if (currentTag == 1) {
            btn_live_course_detail.setTextColor(Color.parseColor("#666666"));
            btn_live_course_date.setTextColor(Color.parseColor("#FF7E00"));

            tv_live_course_detail.setBackgroundColor(Color.parseColor("#666666"));
            tv_live_course_detail.setVisibility(View.GONE);
            tv_live_course_date.setBackgroundColor(Color.parseColor("#FF7E00"));
            tv_live_course_date.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Pages come straight from list, so getCount is its size, two here.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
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
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };

    class NaiLiRunnable implements Runnable {

        @Override
        public void run() {
            // Runs on a worker thread started from onCreate; network and JSON errors are caught
            // and only printed, so the screen does not change on failure.
            String path = getString(R.string.url_GetRallyRank);

            try {
                String jsonData = new HttpDownload(path).getContent();
                JSONObject jsonObject = new JSONObject(jsonData);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
