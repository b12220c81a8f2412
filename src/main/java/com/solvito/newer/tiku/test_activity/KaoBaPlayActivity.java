/*
 * Hosts a two-page screen: a pager with the play fragment at index 0 and the comment fragment at
 * index 1, plus two title tabs that switch between them. Tab clicks and page-selection callbacks
 * both set mPosition and then call setRecyclerViewPosition, which restyles the background, back
 * icon, status bar mode and tab highlight for that index. Each resume checks application-wide
 * unlock dialog state and closes or replaces the dialogs once a payment flag is set. Fragments
 * call public methods here to relabel the left tab, hide the title, lock swiping or jump to
 * comments, and back presses are handed to the play fragment.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.newer.tiku.test_fragment.KaoBaPingLunFragment;
import com.solvito.newer.tiku.test_fragment.KaoBaPlayFragment;
import com.solvito.newer.tiku.tools.KaoBaUnlockDialog2;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.NoScrollViewPager;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class KaoBaPlayActivity extends FragmentActivity {

    private RelativeLayout layout;
    private ImageView back;
    private LinearLayout title_layout;
    private LinearLayout left_btn;
    private LinearLayout right_btn;
    private TextView left_tv;
    private TextView right_tv;
    private View left_line;
    private View right_line;
    /**
     * Order in this list defines the page indices the adapter and mPosition use: 0 is play, 1 is
     * comments.
     */
    private ArrayList<Fragment> list=null;
    private NoScrollViewPager pager;
    private MyPagerAdapter1 mMyPagerAdapter;
    private KaoBaPingLunFragment mKaoBaPingLunFragment;
    private KaoBaPlayFragment mKaoBaPlayFragment;
    /**
     * Index of the current page; setRecyclerViewPosition only restyles for 0 and 1.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoba_play);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();

        // The toast runs one second after creation; onDestroy clears this handler, so leaving
        // within that second cancels it.
        mRenWuHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                new RenWuToast().shotToast(KaoBaPlayActivity.this, 15);
            }
        }, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so unlock state is rechecked each time the user returns from
        // another screen.
        UnlockDialogseResult();
    }

    private void initView() {
        layout = (RelativeLayout) findViewById(R.id.layout);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KaoBaPlayActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        left_btn = (LinearLayout) findViewById(R.id.left_btn);
        right_btn = (LinearLayout) findViewById(R.id.right_btn);

        left_tv = (TextView) findViewById(R.id.left_tv);
        right_tv = (TextView) findViewById(R.id.right_tv);

        left_line = (View) findViewById(R.id.left_line);
        right_line = (View) findViewById(R.id.right_line);


        mKaoBaPlayFragment = new KaoBaPlayFragment();
        mKaoBaPingLunFragment = new KaoBaPingLunFragment();
        list =new ArrayList<>();
        list.add(mKaoBaPlayFragment);
        list.add(mKaoBaPingLunFragment);

        pager = (NoScrollViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        pager.setAdapter(mMyPagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the other is shown.
        pager.setOffscreenPageLimit(2);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // Swipes also land here, so the styling follows the page whichever way it was
                // changed.
                setRecyclerViewPosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //点击事件
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = 0;
                pager.setCurrentItem(mPosition);
                // Called directly because ViewPager does not fire onPageSelected when the
                // requested page is already current, so the styling is still applied then.
                setRecyclerViewPosition();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = 1;
                pager.setCurrentItem(mPosition);
                setRecyclerViewPosition();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 设置文字
     * @param mType 1:视频 其余为声音
     */
    public void setLeftTv(int mType) {
        // Any value other than 1 gives the sound label.
        if (mType==1){
            left_tv.setText("视频");
        }else {
            left_tv.setText("声音");
        }
    }


    private void setRecyclerViewPosition() {
        if (mPosition==0){
            layout.setBackgroundResource(R.drawable.kaoba_play_bg);
            back.setImageResource(R.drawable.new_back_bai);
            // The dark play background pairs with false here; the white comment page passes true.
            StatusBarUtil.setAndroidNativeLightStatusBar(this, false);

            left_tv.setTextColor(Color.parseColor("#FFFFFF"));
            right_tv.setTextColor(Color.parseColor("#999999"));
            left_line.setVisibility(View.VISIBLE);
            right_line.setVisibility(View.INVISIBLE);

            // The selected tab is drawn at 15.36sp and the other at 14.4sp; the else branch swaps
            // the sizes.
            left_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.36f);
            right_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.4f);

        }else if (mPosition==1){
            layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            back.setImageResource(R.drawable.new_back);
            StatusBarUtil.setAndroidNativeLightStatusBar(this, true);

            left_tv.setTextColor(Color.parseColor("#999999"));
            right_tv.setTextColor(Color.parseColor("#333333"));
            left_line.setVisibility(View.INVISIBLE);
            right_line.setVisibility(View.VISIBLE);
            left_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.4f);
            right_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.36f);

            // Posted each time the comment page is styled as selected, so subscribers hear of
            // every switch to it.
            EventBus.getDefault().post(new KaoBaEventBusMsg(33, 2, "", ""));
        }
    }

    /**
     * Does not restyle directly; it relies on onPageSelected, so if page 1 is already current no
     * restyle or event follows.
     */
    public void clickPingLun(){
        mPosition = 1;
        pager.setCurrentItem(mPosition);
    }

    public class MyPagerAdapter1 extends FragmentStatePagerAdapter {

        public MyPagerAdapter1(FragmentManager fragmentManager) {
            super(fragmentManager);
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

            // POSITION_NONE makes the pager treat every item as changed after
            // notifyDataSetChanged, so pages are rebuilt rather than reused.
            return POSITION_NONE;
        }
    }


    /**
     * Created during instance setup on the main thread, so delayed runnables run there;
     * handleMessage adds nothing beyond the base class.
     */
    private Handler mRenWuHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    //------------- 订阅解锁  ------------//
    /**
     * 订阅解锁  ui
     */
    private void UnlockDialogseResult() {
        // Acts only when the first dialog exists and the payment flag is set; the flag is cleared
        // first so this runs once per payment.
        if (ExamApplication.kaobaUnlockDialog1!=null){
            if (ExamApplication.mKaobaUnlockPay){
                ExamApplication.mKaobaUnlockPay = false;
                ExamApplication.kaobaUnlockDialog1.dismiss();
                if (ExamApplication.kaobaUnlockDialog2!=null){
                    ExamApplication.kaobaUnlockDialog2.dismiss();
                }

                // Elapsed time since the unlock started: returning after 4 s (4000 < 10000)
                // creates a new second dialog, while after 12 s the first dialog's unLockSucess is
                // called.
                long betWeenTime = System.currentTimeMillis() - ExamApplication.mKaoBaUnlockTime;
                if (betWeenTime<10*1000L){ // 10秒以内返回
                    ExamApplication.kaobaUnlockDialog2 = new KaoBaUnlockDialog2(this);
                }else { // 10秒之后返回
                    ExamApplication.kaobaUnlockDialog1.unLockSucess();
                }

            }
        }
    }


    //-------------- 页面显示和隐藏 ------------//

    /**
     * 标题栏隐藏展示
     * @param show true时隐藏标题栏和返回键
     */
    public void hiddenTitle(boolean show) {
        // true hides both the title bar and the back icon with GONE, so they take no layout space.
        if (show){
            title_layout.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
        }else {
            title_layout.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * pager是否可以滑动
     */
    public void setPagerScroll(boolean showtitle) {
        // Ignored until initView has assigned the pager.
        if (pager != null) {
            pager.setNoScroll(showtitle);
        }
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // mKaoBaPlayFragment is assigned in initView, so after onCreate the fragment decides
        // whether the screen closes.
        if (mKaoBaPlayFragment!=null){
            mKaoBaPlayFragment.onBackPress();
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mRenWuHanlder != null){
            // Drops the pending delayed toast so it cannot run after destruction.
            mRenWuHanlder.removeCallbacksAndMessages(null);
        }
        // Posted before super.onDestroy so subscribers learn the screen is closing.
        EventBus.getDefault().post(new KaoBaEventBusMsg(2, 2, "", ""));
        super.onDestroy();
    }
}
