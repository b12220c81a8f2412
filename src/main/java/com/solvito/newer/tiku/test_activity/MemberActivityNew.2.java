package com.solvito.newer.tiku.test_activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.test_fragment.VipPriceFragment;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

// This file is an excerpt of MemberActivityNew. It covers the activity's fields, the pager adapter,
// and the message handlers that build the VIP price pages and update the countdown and poster text.
// Members from other parts that this code uses:
//   private void setPosterVisibility()
//   private void setPricePanel(int i)
//   private void setPosterLayout(VipPriceInfo info)
//   private Timer createNewTimer4()
//   private void refreshVipTime4()
//   private void refreshVipTime()
public class MemberActivityNew extends FragmentActivity
        implements View.OnClickListener, ViewPagerModify.PageTransformer {

    private TextView nav_title_logo4;
    private TextView nav_title_logo4_s;
    private ImageView nav_title_logo4_im;
    private ImageView nav_title_logo4_s_im;
    private ViewPager mViewPager;
    /**
     * Replaced by a new adapter every time price data loads, so notifyDataSetChanged calls reach
     * only the previous instance.
     */
    private MyPagerAdapter mMyPagerAdapter;
    /**
     * Must be non-null before price data arrives. The load handler appends pages to it and never
     * clears it.
     */
    private ArrayList<Fragment> list = null;
    private VipPriceFragment fragment1;
    private VipPriceFragment fragment2;
    private VipPriceFragment fragment3;
    private VipPriceFragment fragment4;
    /**
     * The indexes apply per level: 1 is VipLevel 1, 2 is VipLevel 2, 3 is VipLevel 4 and 4 is
     * VipLevel 8.
     */
    private int current1_price_p = 0;//选中价格区选中的position
    private int current2_price_p = 0;//选中价格区选中的position
    private int current3_price_p = 0;//选中价格区选中的position
    private int current4_price_p = 0;//选中价格区选中的position
    /**
     * Holds a VipLevel value (1, 2, 4 or 8), not a page index. It is matched against VipLevel to
     * choose the starting page.
     */
    private int currentPosition = 1;
    private LinearLayout vip_lijian_layout;
    private LinearLayout vip_lijian_layout4;
    private LinearLayout vip_lijian_layout_bottom;
    private TextView tvPosterTip;
    private List<VipPriceInfo> mPriceInfoList = new ArrayList<>();
    private MyDialog mMyDialog;
    private String mAgentKickbackRate;
    private Timer mTimer;
    /**
     * Milliseconds left on the fourth level's countdown. It starts as CountdownSecond * 1000.
     */
    private long countdown4 = 0L;
    private Timer mTimer4;
    private BigDecimal scale;
    private double aprice;

    /**
     * Serves the pages in list order, so page i shows mPriceInfoList entry i.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
          return list.get(position);
        }
    }

    //Handle数据回调
    Handler mPriceHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The loading dialog is dismissed only if it is still showing. Case 2
                    // dismisses it unconditionally.
                    if (mMyDialog.isShowing()){
                        mMyDialog.dismiss();
                    }
                    if(mMyPagerAdapter!=null) mMyPagerAdapter.notifyDataSetChanged();
                    // the last recommended price of each level becomes the selected one
                    for (int i=0; i<mPriceInfoList.size(); i++) {

                        // If a level has no recommended price, its index keeps its old value,
                        // which starts at 0.
                        if (mPriceInfoList.get(i).VipLevel == 1) {
                            for (int j=0; j<mPriceInfoList.get(i).Prices.size(); j++) {
                                if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                                    current1_price_p = j;
                                }
                            }
                        }
                        if (mPriceInfoList.get(i).VipLevel == 2) {
                            for (int j=0; j<mPriceInfoList.get(i).Prices.size(); j++) {
                                if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                                    current2_price_p = j;
                                }
                            }
                        }
                        // VipLevel 4 is stored in the third index, not the fourth.
                        if (mPriceInfoList.get(i).VipLevel == 4) {
                            for (int j=0; j<mPriceInfoList.get(i).Prices.size(); j++) {
                                if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                                    current3_price_p = j;
                                }
                            }
                        }
                        if (mPriceInfoList.get(i).VipLevel == 8) {
                            for (int j=0; j<mPriceInfoList.get(i).Prices.size(); j++) {
                                if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                                    current4_price_p = j;
                                }
                            }
                        }
                    }
                    // Only lists of 1 to 4 entries build pages. With 0 or more than 4 entries,
                    // nothing is added and the pager has no pages.
                    if (mPriceInfoList.size() == 1) {
                        fragment1 = new VipPriceFragment(mPriceInfoList.get(0), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                // currentPosition 1 and 2 update their own index. Any other value,
                                // including levels 4 and 8, writes current3_price_p.
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        list.add(fragment1);
                    }else if (mPriceInfoList.size() == 2) {
                        fragment1 = new VipPriceFragment(mPriceInfoList.get(0), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        fragment2 = new VipPriceFragment(mPriceInfoList.get(1), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        list.add(fragment1);
                        list.add(fragment2);
                    }else if (mPriceInfoList.size() == 3){
                        fragment1 = new VipPriceFragment(mPriceInfoList.get(0), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        fragment2 = new VipPriceFragment(mPriceInfoList.get(1), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        fragment3 = new VipPriceFragment(mPriceInfoList.get(2), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        list.add(fragment1);
                        list.add(fragment2);
                        list.add(fragment3);
                    }else if (mPriceInfoList.size() == 4) {
                        fragment1 = new VipPriceFragment(mPriceInfoList.get(0), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        fragment2 = new VipPriceFragment(mPriceInfoList.get(1), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        fragment3 = new VipPriceFragment(mPriceInfoList.get(2), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        fragment4 = new VipPriceFragment(mPriceInfoList.get(3), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        list.add(fragment1);
                        list.add(fragment2);
                        list.add(fragment3);
                        // Without this flag, fragment4 is built but never paged. Its countdown and
                        // tag handling are also skipped.
                        if (ExamApplication.isVipWanNengShow) {
                            list.add(fragment4);
                            if (mPriceInfoList.get(3).IsShowActive) {
                                // The 1000L literal makes the multiplication long arithmetic. For
                                // example, 90 seconds becomes 90000 ms.
                                countdown4 = mPriceInfoList.get(3).CountdownSecond * 1000L;
                                // mTimer4 exists only when the countdown is positive at load.
                                // NewTimerHandler4 cancels it later, so it must not be posted to
                                // otherwise.
                                if ((countdown4) > 0) {
                                    mTimer4 = createNewTimer4();
                                }
                                // A tag equal to the text "null" is treated like an empty one, and
                                // the animated image is shown instead.
                                if (!TextUtils.isEmpty(mPriceInfoList.get(3).Tag) && !"null".equals(mPriceInfoList.get(3).Tag)) {
                                    nav_title_logo4.setVisibility(View.VISIBLE);
                                    nav_title_logo4_s.setVisibility(View.VISIBLE);
                                    nav_title_logo4.setText(mPriceInfoList.get(3).Tag);
                                    nav_title_logo4_s.setText(mPriceInfoList.get(3).Tag);
                                    nav_title_logo4_im.setVisibility(View.GONE);
                                    nav_title_logo4_s_im.setVisibility(View.GONE);
                                } else {
                                    nav_title_logo4.setVisibility(View.GONE);
                                    nav_title_logo4_s.setVisibility(View.GONE);
                                    // The image drawables must be AnimationDrawable, or this cast
                                    // throws.
                                    nav_title_logo4_im.setVisibility(View.VISIBLE);
                                    ((AnimationDrawable) nav_title_logo4_im.getDrawable()).start();
                                    nav_title_logo4_s_im.setVisibility(View.VISIBLE);
                                    ((AnimationDrawable) nav_title_logo4_s_im.getDrawable()).start();
                                }
                            } else {
                                nav_title_logo4.setVisibility(View.GONE);
                                nav_title_logo4_s.setVisibility(View.GONE);
                                nav_title_logo4_im.setVisibility(View.VISIBLE);
                                ((AnimationDrawable) nav_title_logo4_im.getDrawable()).start();
                                nav_title_logo4_s_im.setVisibility(View.VISIBLE);
                                ((AnimationDrawable) nav_title_logo4_s_im.getDrawable()).start();
                            }
                        }
                    }
                        // Created after list is filled, so getCount sees every page added above.
                        mMyPagerAdapter=new MyPagerAdapter(getSupportFragmentManager());
                        mViewPager.setAdapter(mMyPagerAdapter);
                        // Falls back to page 0 when no entry has the current level. With levels
                        // [1, 2, 4] and currentPosition 4, the pager starts on page 2.
                        int index = 0;
                        for (int i = 0; i < mPriceInfoList.size(); i++) {
                            if (mPriceInfoList.get(i).VipLevel == currentPosition) {
                                index = i;
                                break;
                            }
                        }
                        mViewPager.setCurrentItem(index);
                        setPricePanel(currentPosition);
                        // Poster visibility is set only after the pages and price panel exist.
                        posterHandler.sendEmptyMessage(1);
                    break;
                case 2:
                    mMyDialog.dismiss();
                    if(mMyPagerAdapter!=null) mMyPagerAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    if (!TextUtils.isEmpty(mAgentKickbackRate)){
                        // Converts a rate text to a fraction. "15%" becomes 15 and then 0.15.
                        // Division by 100 always terminates, so no rounding mode is needed. Text
                        // that is not numeric once the % is removed throws NumberFormatException.
                        BigDecimal multiply = (new BigDecimal(mAgentKickbackRate.replace("%",""))).divide(BigDecimal.valueOf(100));
                        BigDecimal aprice1 = BigDecimal.valueOf(aprice);
                        // Rounds to whole units, half up. For example, a price of 199 at 0.15
                        // gives 29.85, which becomes 30. The result is also kept in scale.
                        scale = (aprice1.multiply(multiply)).setScale(0, BigDecimal.ROUND_HALF_UP);
                        tvPosterTip.setText("好友下单，可领现金" + String.valueOf(scale) + "元");
                    }
                    break;
                case 4:
                    // Applies the poster layout once per price entry, in list order.
                    for (VipPriceInfo info : mPriceInfoList){
                        setPosterLayout(info);
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the main looper. Case 1 is sent after the price pages are built. Cases 2 and 3
     * repeat the work of mPriceHandler cases 4 and 3.
     */
    private Handler posterHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setPosterVisibility();
                    break;
                case 2:
                    for (VipPriceInfo info : mPriceInfoList){
                        setPosterLayout(info);
                    }
                    break;
                case 3:
                    // Same rate calculation as mPriceHandler case 3. For example, "20%" on 50
                    // gives 10. An empty rate leaves the tip text unchanged.
                    if (!TextUtils.isEmpty(mAgentKickbackRate)){
                        BigDecimal multiply = (new BigDecimal(mAgentKickbackRate.replace("%",""))).divide(BigDecimal.valueOf(100));
                        BigDecimal aprice1 = BigDecimal.valueOf(aprice);
                        scale = (aprice1.multiply(multiply)).setScale(0, BigDecimal.ROUND_HALF_UP);
                        tvPosterTip.setText("好友下单，可领现金" + String.valueOf(scale) + "元");
                    }
                    break;
            }
        }
    };

    /**
     * Has no explicit looper, so it runs on the thread that creates the activity. Messages with
     * what 0 tick the shared limit countdown.
     */
    Handler NewTimerHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The countdown comes from ExamApplication.VipPrivilege, not from this
                    // activity. When it reaches 0, mTimer must exist to be cancelled.
                    if (ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
                        refreshVipTime();
                    } else {
                        // The timer is cancelled before the bars are hidden, so no later tick can
                        // refresh text on hidden views.
                        mTimer.cancel();
                        vip_lijian_layout.setVisibility(View.GONE);
                        vip_lijian_layout_bottom.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Ticks the fourth level's countdown. Each tick either refreshes the time or ends the
     * countdown.
     */
    Handler NewTimerHandler4 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // At 0 or below, the countdown ends. This branch needs non-null mTimer4 and
                    // fragment4, which exist only when four price entries were loaded with a
                    // positive countdown.
                    if (countdown4 > 0) {
                        refreshVipTime4();
                    } else {
                        // When the countdown ends, the tag text is replaced by the animated
                        // images, the same state as when no tag is given.
                        mTimer4.cancel();
                        vip_lijian_layout4.setVisibility(View.GONE);
                        nav_title_logo4.setVisibility(View.GONE);
                        nav_title_logo4_s.setVisibility(View.GONE);
                        nav_title_logo4_im.setVisibility(View.VISIBLE);
                        ((AnimationDrawable) nav_title_logo4_im.getDrawable()).start();
                        nav_title_logo4_s_im.setVisibility(View.VISIBLE);
                        ((AnimationDrawable) nav_title_logo4_s_im.getDrawable()).start();
                        // Lets the fourth page redraw once its countdown has ended.
                        fragment4.refeshUI();
                    }
                    break;
            }
        }
    };
}
