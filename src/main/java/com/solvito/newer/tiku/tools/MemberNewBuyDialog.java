package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.test_fragment.VipPriceFragment;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MemberNewBuyDialog extends DialogFragment implements View.OnClickListener {

    private View mMainView;

    private int currentPosition = 1;
    private ArrayList<Fragment> list = null;
    protected String ordername;
    protected String time;
    protected double zhifumoney;
    protected String duration;
    /**
     * Indexes into the Prices list of the selected entry, one per tab, for VIP levels 1, 2, 4 and
     * 8.
     */
    private int current1_price_p = 0;
    private int current2_price_p = 0;
    private int current3_price_p = 0;
    private int current4_price_p = 0;
    private List<VipPriceInfo> mPriceInfoList = new ArrayList<VipPriceInfo>();
    private List<VipNewInfo> mVipNewInfoLists;


    Listener mListener;
    private boolean isYhqDuiHaoSelect = true;//优惠券按钮

    private boolean isUseYHQ = false;//是否正在使用优惠券
    private boolean isCheckYuanBao = true;
    private int source = 0;

    private Dialog dialog;
    private Activity mContext;

    /***
     * timer*
     ********/

    private Timer mTimer;
    private Timer mTimer4;
    private Timer mYHQTimer5;//优惠券定时器

    private String GetTime;
    private double Deduct = 0;
    public double elseMoney = 0;
    private int ExpireCountdownSecond;//优惠券倒计时
    private LinearLayout upgrade_layout;
    /************ 会员UI***************/
    private RelativeLayout member1;
    private RelativeLayout member2;
    private RelativeLayout member3;
    private RelativeLayout member4;
    private RelativeLayout yuanbao_layout;
    private ImageView nav_title_logo4_im;
    private ImageView yuanbao_duihao;
    private TextView vip_lijian_tv_bottom;
    private TextView vip_lijian_tv4;
    private LinearLayout vip_lijian_layout4;
    private TextView nav_title_logo1;
    private ImageView nav_title_logo1_im;
    private TextView nav_title_logo2;
    private ImageView nav_title_logo2_im;
    private TextView nav_title_logo3;
    private ImageView nav_title_logo3_im;
    private TextView nav_title_logo4;
    private TextView nav_title1;
    private TextView nav_title2;
    private TextView nav_title3;
    private TextView nav_title4;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private ViewPager mViewPager;
    private MyPagerAdapter mMyPagerAdapter;
    private VipPriceFragment fragment1;
    private VipPriceFragment fragment2;
    private VipPriceFragment fragment3;
    private VipPriceFragment fragment4;
    private boolean isActivityS = false;//是否有运营倒计时
    private long countdown4 = 0;//地推倒计时时间
    private MyDialog mMyDialog;
    private int mIsFromYhq = 0;
    private LinearLayout yhq_layout;//优惠券父布局
    private TextView yhq_time;//优惠券时间
    private TextView yhq_info;//优惠券信息
    private ImageView yhq_duihao;//优惠券对号
    private int CouponPrice;
    private int CouponType;
    private String CouponTypeName;
    private String CouponTitle;
    private int CouponVipLevel;//优惠券所属VIP等级
    private String ExpireBeginTimeTitle;//优惠券开始时间文字
    private String ExpireEndTimeTitle;//优惠券结束时间文字
    private int VipCouponUserRecordId;
    private int UserId;
    private int UserVipExpireDays;
    private int MinPayPrice;
    private LinearLayout xieyi_layout;//同意开通协议
    private ImageView xieyi_iv_btn;//勾 未勾
    private TextView xieyi_tv_btn;//文字
    private TextView buy_text;//支付按钮
    private boolean isXieYicheck = false;//协议勾选状态
    private boolean isHasVipCoupon = false;


    private TextView yuanbao;
    private TextView jian_jiangjin;

    private TextView xieyi;

    public MemberNewBuyDialog(Activity context, int currentPosition, int mIsFromYhq, int source, double elseMoney,
                              List<VipPriceInfo> price, Listener listener) {
        this.mContext = context;
        mListener = listener;
        this.elseMoney = elseMoney;
        this.mIsFromYhq = mIsFromYhq;
        this.source = source;
        // A negative balance is clamped to zero, so later price maths never adds money.
        if (elseMoney < 0)
            this.elseMoney = 0.0;
        // member_countDown is in seconds and countdown4 is kept in milliseconds, so 90 becomes
        // 90000.
        this.countdown4 = ExamApplication.member_countDown * 1000L;
        this.currentPosition = currentPosition;
        mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
        mPriceInfoList = price;
        // Picks each level's default price. Levels 1, 2, 4 and 8 map to current1 through current4,
        // so level 4 fills current3_price_p. If several prices are flagged IsRecommend, the last
        // one wins; if none is, the index stays 0.
        for (int i = 0; i < mPriceInfoList.size(); i++) {
            if (mPriceInfoList.get(i).VipLevel == 1) {
                for (int j = 0; j < mPriceInfoList.get(i).Prices.size(); j++) {
                    if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                        current1_price_p = j;
                    }
                }
            }
            if (mPriceInfoList.get(i).VipLevel == 2) {
                for (int j = 0; j < mPriceInfoList.get(i).Prices.size(); j++) {
                    if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                        current2_price_p = j;
                    }
                }
            }
            if (mPriceInfoList.get(i).VipLevel == 4) {
                for (int j = 0; j < mPriceInfoList.get(i).Prices.size(); j++) {
                    if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                        current3_price_p = j;
                    }
                }
            }
            //++++++++++++++++++++++++++++++++地推++++++++++++++++++++++++++++++
            if (mPriceInfoList.get(i).VipLevel == 8) {
                for (int j = 0; j < mPriceInfoList.get(i).Prices.size(); j++) {
                    if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                        current4_price_p = j;
                    }
                }
                // The operations countdown is on only when the level-8 entry says so. If the list
                // has no level-8 entry it stays false.
                isActivityS = mPriceInfoList.get(i).IsShowActive;
            }

        }
        // Opened from a coupon: preselect the second price of the current level
        if (mIsFromYhq == 3) {
            if (this.currentPosition == 1) {
                current1_price_p = 1;
            } else if (this.currentPosition == 2) {
                current2_price_p = 1;
            } else if (this.currentPosition == 4) {
                current3_price_p = 1;
            } else if (this.currentPosition == 8) {
                // While the level-8 activity is shown, its recommended price is kept instead of
                // the coupon preselection.
                if (!isActivityS) {
                    current4_price_p = 1;
                }
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.upgrade_dialog);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.dialog_member_new_buy, container, false);
        // The title feature has to be requested before the dialog's content is set, which happens
        // after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        initView(mMainView);
        return mMainView;
    }


    public class MyPagerAdapter extends FragmentPagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Pages come straight from list, so it must be filled before the adapter is attached
            // to the pager.
            return list.get(position);
        }

        @Override
        public int getCount() {

            return list.size();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog is started, so its size and position are set
        // here. It fills the width and sits at the bottom.
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Adds horizontal fill to the bottom gravity set just above.
        getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Timer tasks run off the main thread and post what 0 here, so the views are only touched on
     * the handler's thread.
     */
    Handler NewTimerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
                    refreshVipTime();
                } else {
                    // Once the shared limit countdown reaches zero, the timer stops and the bottom
                    // discount label is hidden for good.
                    mTimer.cancel();
                    vip_lijian_tv_bottom.setVisibility(View.GONE);
                }
            }
        }

        ;
    };

    Handler NewTimerHandler4 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                /********（4）倒计时*************/
                if (countdown4 > 0) {
                    refreshVipTime4();
                } else {
                    // When the level-8 countdown runs out, the activity flag is cleared, the
                    // static logo is swapped for its animation and the level-8 page is redrawn.
                    // The cast requires that image's drawable to be an AnimationDrawable.
                    mTimer4.cancel();
                    vip_lijian_layout4.setVisibility(View.GONE);
                    isActivityS = false;
                    nav_title_logo4.setVisibility(View.GONE);
                    nav_title_logo4_im.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) nav_title_logo4_im.getDrawable()).start();
                    fragment4.refeshUI();
                }

            }
        };
    };

    private Handler mGetUserVipCouponHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                setCurrentPosition(currentPosition);
            } else if (msg.what == 2) {
                isHasVipCoupon = false;
                setCurrentPosition(currentPosition);
            }
        };
    };

    Handler NewYHQTimerHandler5 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // 优惠券倒计时
                if (ExpireCountdownSecond >= 0) {
                    yhq_time.setText(Utils.getCountDown2(ExpireCountdownSecond));
                    ExpireCountdownSecond = ExpireCountdownSecond - 1;
                } else {
                    mYHQTimer5.cancel();
                    // An expired coupon is dropped and the price panel is rebuilt without it.
                    isHasVipCoupon = false;
                    setPricePanel(currentPosition);
                }
            }
        };
    };

    /**
     * Callback to the opener, with a single success notification.
     */
    public interface Listener {
        public void success();
    }

}
