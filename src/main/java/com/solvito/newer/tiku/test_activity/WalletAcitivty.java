/*
 * Hosts MyWalletFragment2 and MyShoppingFragment as the two pages of a ViewPager, switched by
 * swiping or by the two header buttons. Both ways set currentTag and call setMode, which colors
 * the selected button and its underline one way and the other pair another way. The right title
 * button opens RechargeListActivity, onResume calls the wallet fragment's resume(), and one
 * activity result is passed on to that fragment.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.MyShoppingFragment;
import com.solvito.newer.tiku.test_fragment.MyWalletFragment2;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WalletAcitivty extends BaseFragmentActivity implements View.OnClickListener {

    private ColorButton mBtnNearLive;
    private ColorButton mBtnTodayLive;
    private ColorTextView mTvTodayLive;
    private ColorTextView mTvNearLive;
    private ViewPager mViewPager;
    /**
     * 0 means the first page and 1 the second. It starts at 0, but setMode does not run until the
     * first page change or button tap.
     */
    private int currentTag;
    /**
     * The order of this list sets the page positions: the wallet fragment at 0, the shopping
     * fragment at 1.
     */
    private ArrayList<Fragment> list = null;
    private MyWalletFragment2 mMyWalletFragment;
    private MyShoppingFragment mMyShoppingFragment;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(R.layout.new_activity_wallet);
        findViewById();
        initData();
    }

    private void initData() {
        list = new ArrayList<>();
        mMyWalletFragment = new MyWalletFragment2();
        mMyShoppingFragment = new MyShoppingFragment();
        list.add(mMyWalletFragment);
        list.add(mMyShoppingFragment);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 2 keeps both fragments created while either is shown.
        mViewPager.setOffscreenPageLimit(2);
        // Called for swipes and also when setCurrentItem changes the page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    MobclickAgent.onEvent(WalletAcitivty.this, "V3_slide_my_wallet");
                    currentTag = 0;
                } else if (i == 1) {
                    MobclickAgent.onEvent(WalletAcitivty.this, "V3_slide_my_shopping");
                    currentTag = 1;
                }
                setMode();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * For tab 0, mBtnTodayLive and mTvTodayLive get new_wenzi_cheng; for tab 1, mBtnNearLive and
     * mTvNearLive get it. The other button gets new_wenzi_shen and the other underline gets
     * new_fenge_line.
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
     * A no-argument helper. The findViewById(int) calls inside it resolve to the Activity method.
     * onCreate runs it before initData because initData needs mViewPager.
     */
    private void findViewById() {

        getbtn_right().setText("充值记录");
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WalletAcitivty.this, RechargeListActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // btn_first, labelled as the wallet tab, is held in mBtnTodayLive, and btn_second in
        // mBtnNearLive.
        mBtnTodayLive = (ColorButton) findViewById(R.id.btn_first);
        mBtnNearLive = (ColorButton) findViewById(R.id.btn_second);
        mTvTodayLive = (ColorTextView) findViewById(R.id.tv_first);
        mTvNearLive = (ColorTextView) findViewById(R.id.tv_second);
        mBtnTodayLive.setText("我的钱包");
        mBtnNearLive.setText("我的购买");
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mBtnTodayLive.setOnClickListener(this);
        mBtnNearLive.setOnClickListener(this);
        setTitle("钱包");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in initData during onCreate, so it is normally present by the time onResume runs.
        if (mMyWalletFragment != null) {
            mMyWalletFragment.resume();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_first:
                MobclickAgent.onEvent(this, "V3_click_my_wallet");
                currentTag = 0;
                setMode();
                // If the page changes, setCurrentItem also fires onPageSelected, so a tap logs the
                // slide event too and runs setMode a second time; tapping the current tab logs
                // only the click event.
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_second:
                MobclickAgent.onEvent(this, "V3_click_my_shopping");
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is passed on to the wallet fragment only for request code 273 with result code
        // -1. All other results stop at the base class.
        if (requestCode == 273) {
            if (resultCode == -1) {
                // -1 is the value of Activity.RESULT_OK.
                mMyWalletFragment.onActResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Serves the fragments from list. FragmentPagerAdapter calls getItem only when it has to
     * create a page's fragment.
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
