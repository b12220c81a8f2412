/*
 * Shows a two-page screen whose pages are a "latest" fragment and a "by category" fragment,
 * switched by a pair of title buttons. onCreate inflates the layout, then initView binds the
 * buttons and pager, then initData labels the buttons from the "type" intent extra and builds the
 * fragment list that the pager adapter reads. currentTag holds the selected button. The shared
 * click listener updates it, restyles both buttons through doChange and moves the pager to the
 * matching page. Index 0 and 1 therefore mean the same page in the list, the tag and the pager.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.RecordsFenLeiFragment;
import com.solvito.newer.tiku.test_fragment.RecordsNewsFragment;
import com.solvito.tiku.view.CustomViewPager;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class RecordsActivity extends BaseFragmentActivity {
    private ColorTextView mBtnLeft;
    private ColorTextView mBtnRight;
    private CustomViewPager mViewPager;
    /**
     * Selected page index, 0 for the left button and 1 for the right; it starts at 0 to match the
     * pager's first page.
     */
    private int currentTag = 0;
    private ArrayList<Fragment> list = null;
    private RecordsFenLeiFragment fenleiFragment;
    private RecordsNewsFragment zuixinFragment;
    /**
     * Only the values 1, 2 and 3 relabel the buttons; any other value, including the default -1,
     * keeps the texts set in the layout.
     */
    private int type = -1;
    private ImageView mBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideTitleView();
        setContentLayout(R.layout.activity_records);

        initView();
        initData();
    }


    /**
     * Must run before initData, which writes to mBtnLeft and mBtnRight and sets the adapter on
     * mViewPager.
     */
    private void initView() {

        mBtnLeft = (ColorTextView) getContentView().findViewById(R.id.btn_left);
        mBtnRight = (ColorTextView) getContentView().findViewById(R.id.btn_right);
        mBtnBack = (ImageView)getContentView().findViewById(R.id.back);

        mBtnLeft.setOnClickListener(onClick);
        mBtnRight.setOnClickListener(onClick);
        mBtnBack.setOnClickListener(onClick);


        mViewPager = (CustomViewPager) getContentView().findViewById(R.id.pager);
        mViewPager.setScanScroll(false);

    }

    private void initData() {
        type = getIntent().getIntExtra("type", -1);
        switch (type) {
            case 1:
                mBtnLeft.setText("最新错题");
                mBtnRight.setText("错题分类");
                break;
            case 2:
                mBtnLeft.setText("最新收藏");
                mBtnRight.setText("收藏分类");
                break;
            case 3:
                mBtnLeft.setText("最新笔记");
                mBtnRight.setText("笔记分类");
                break;
        }
        // Order in this list is page order: index 0 is the news fragment for the left button and
        // index 1 the category fragment for the right one.
        list = new ArrayList<>();
        zuixinFragment = new RecordsNewsFragment();
        fenleiFragment = new RecordsFenLeiFragment();
        list.add(zuixinFragment);
        list.add(fenleiFragment);

        // The list is filled before the adapter is set because getCount and getItem read it
        // directly.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
    }


    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_left:
                    // A click on the already selected button returns early but still records the
                    // click for analytics, so the tracking call runs on both exits.
                    if (currentTag == 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    currentTag = 0;
                    doChange(currentTag);
                    mViewPager.setCurrentItem(currentTag);

                    break;
                case R.id.btn_right:
                    if (currentTag == 1) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    currentTag = 1;
                    doChange(currentTag);
                    mViewPager.setCurrentItem(currentTag);
                    break;
                case R.id.back:
                    onBackTopPressed();
                    break;
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * Gives the selected button the focus background and one text color attribute, and the other
     * button the normal background and the other attribute; values other than 0 or 1 change
     * nothing.
     */
    private void doChange(int currentTag) {
        if (currentTag == 0) {
            mBtnLeft.setBackgroundResource(R.drawable.btn_records_title_left_bg_focus);
            mBtnRight.setBackgroundResource(R.drawable.btn_records_title_right_bg_normal);
            mBtnLeft.setColorResource(R.attr.new_wenzi_cheng);
            mBtnRight.setColorResource(R.attr.new_wenzi_bai);
        } else if (currentTag == 1) {
            mBtnRight.setBackgroundResource(R.drawable.btn_records_title_right_bg_focus);
            mBtnLeft.setBackgroundResource(R.drawable.btn_records_title_left_bg_normal);
            mBtnLeft.setColorResource(R.attr.new_wenzi_bai);
            mBtnRight.setColorResource(R.attr.new_wenzi_cheng);


        }
    }


    /**
     * Serves fragments straight from the activity's list, so the page count is that list's size,
     * two here.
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
