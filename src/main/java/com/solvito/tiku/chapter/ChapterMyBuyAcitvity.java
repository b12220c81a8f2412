/*
 * Shows two fragments in a two-page ViewPager, with two buttons acting as tabs and two text views
 * acting as their underlines. The shared field currentTag holds the selected index. Button clicks
 * and page swipes both write it and then call setMode, which recolours buttons and underlines to
 * match, so tabs and pages stay in step whichever way the user switches. The first page comes from
 * the "currentTag" intent extra. findId must run before initData, because initData and setMode use
 * the views it looks up.
 */
package com.solvito.tiku.chapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class ChapterMyBuyAcitvity extends BaseFragmentActivity implements View.OnClickListener {

    private ColorButton mBtnTodayLive;
    private ColorButton mBtnNearLive;
    private ColorTextView mTvTodayLive;
    private ColorTextView mTvNearLive;
    private ViewPager mViewPager;
    /**
     * Read by setMode, which only recolours for 0 and 1, so any other value leaves the tab colours
     * as they were.
     */
    private int currentTag = 0;  //0 视频 1 讲义

    private ChapterVedioFragment framgent_tuhao;
    private ChapterHandoutFragment framgent_zuixin;

    /**
     * Backing list for MyPagerAdapter; it must hold both fragments before the adapter is set,
     * since getCount and getItem read it directly.
     */
    private ArrayList<Fragment> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentLayout(R.layout.new_activity_chapter_my_buy);
        findId();
        initData();

    }

    private void initData() {
        currentTag = getIntent().getIntExtra("currentTag", 0);

        list = new ArrayList<>();
        // Both fragments get the same constructor arguments and setOriginBuy(true); the first is
        // page 0 and the second page 1, matching the first and second buttons.
        framgent_tuhao = new ChapterVedioFragment("", ExamApplication.getSubjectID(), true, true);
        framgent_zuixin = new ChapterHandoutFragment("", ExamApplication.getSubjectID(), true, true);
        framgent_tuhao.setOriginBuy(true);
        framgent_zuixin.setOriginBuy(true);

        list.add(framgent_tuhao);
        list.add(framgent_zuixin);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // The page index is applied once the adapter is set, and the tab colours follow it, so the
        // "currentTag" extra decides which page and tab show first.
        mViewPager.setCurrentItem(currentTag);
        setMode();
        // With only two pages, a limit of 2 keeps both fragments' views alive, so switching tabs
        // rebuilds neither.
        mViewPager.setOffscreenPageLimit(2);				//预加载2个界面

        // Registered after the initial setCurrentItem, so the first page is coloured by the
        // explicit setMode call above; only later changes reach onPageSelected.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {

                if (index == 0) {
                    currentTag = 0;
                    setMode();
                } else if (index == 1) {
                    currentTag = 1;
                    setMode();

                }
            }

            @Override
            public void onPageScrollStateChanged(int index) {

            }
        });

    }

    private void findId() {
        mBtnTodayLive = (ColorButton) findViewById(R.id.btn_first);
        mBtnNearLive = (ColorButton) findViewById(R.id.btn_second);
        mTvTodayLive = (ColorTextView) findViewById(R.id.tv_first);
        mTvNearLive = (ColorTextView) findViewById(R.id.tv_second);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        mBtnTodayLive.setText("视频");
        mBtnNearLive.setText("讲义");

        mBtnTodayLive.setOnClickListener(this);
        mBtnNearLive.setOnClickListener(this);

        setTitle("章节课");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_first:
                // Colours change first, then the pager moves; if the page actually changes,
                // onPageSelected writes the same index and repaints once more.
                currentTag = 0;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_second:
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The selected side gets the highlight attribute for text and underline, and the other side
     * gets plain text and divider attributes; e.g. currentTag 1 highlights the second button and
     * its underline.
     */
    private void setMode() {
        if (currentTag == 0) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
            mTvNearLive.setBackResource(R.attr.new_fenge_line);
        } else if (currentTag == 1) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
            mTvTodayLive.setBackResource(R.attr.new_fenge_line);
            mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
        }

    }

    /**
     * Serves the prebuilt fragments from list by position, so the page count equals the list size.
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
}
