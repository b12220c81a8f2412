/*
 * Builds and submits a purchase order for one item type, showing its price after a sale discount,
 * a chosen coupon, a red packet or the user's balance, and a member discount. onCreate reads
 * intent extras and binds views, then initData fixes the sale price in OrderPrice and starts
 * GetAllExamsRunnable; its UI-thread callback calls setMoney, which computes the payable amount
 * and the deduction. onResume, the deduction toggle and a coupon returned through onActivityResult
 * all rerun that computation. Submitting posts the order from a worker thread, then opens the
 * result screen for a zero total or the payment choice screen otherwise.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.VipDiscountRes;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoDialog;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.view.VipPromotionBar;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.Coupon;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 显示支付订单信息
 */
public class SecurePayInfoActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 付款按钮
     */
    private Button mBtnSubmit;

    protected String time;

    /**
     * Filled from the order response's OrderName and forwarded to the result screen when nothing
     * is left to pay.
     */
    protected String ordername;
    /**
     * 订单的价格
     */
    protected double zhifumoney;
    /**
     * Filled from the order response's ExpireDesc and forwarded to the result screen.
     */
    protected String duration;
    /**
     * 试卷名称和收费项目名称的textView
     */
    private TextView mTvSubjectName, mTvSubjectMoney, mTvElseMoneyName;
    /**
     * Made visible by confirmVipFinalPrice only when the member discount is actually applied.
     */
    private View mPayInterView;
    private RelativeLayout mCouponLayout;
    /**
     * Payable amount last computed by setMoney; the balance branch clamps it at 0, and the red
     * packet branch subtracts the packet value as is.
     */
    private double mZhifuMoney;
    //折扣price
    private TextView mDacu, mDacuLineMoney, mJianJiangJin;
    /**
     * User balance from GetAllExamsRunnable, written on a worker thread and read by setMoney on
     * the UI thread; reset to 0 when there is neither balance nor a usable packet.
     */
    public double elseMoney;
    private double mTotalMoney;
    /**
     * price is the list price from the Price extra; mDacuPrice is a working value that setMoney
     * recomputes on every call; descMoney is the deduction sent as Deduct when the order is
     * created.
     */
    private double price, mDacuPrice, descMoney;
    private MyDialog mMyDialog;
    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;
    private ColorImageView mIvElseMoney;
    private LinearLayout mllElseMoney;
    /**
     * 1 applies the red packet or balance deduction and 0 skips it; it starts at 1 and is flipped
     * only by the mllElseMoney click handler.
     */
    protected int currentElseMoney = 1;
    /**
     * Price multiplier from the SaleDiscount extra; both 0 (extra absent) and 1 mean no sale
     * discount.
     */
    private double mSaleDiscount = 0;
    private TextView mCouponMoneyView;
    /**
     * Value of the coupon from RealCouponSelectActivity or GetTop1CouponForPaperRunnable,
     * subtracted from OrderPrice in setMoney.
     */
    private double couponPrice = 0d;
    /**
     * Price after the sale discount, set once in initData; setMoney, the coupon selector and the
     * coupon lookup URL all start from it.
     */
    private double OrderPrice;
    /**
     * 0 means no coupon; sent as TKCouponId and passed to the selector so it can show the current
     * choice.
     */
    private int couponId = 0;


    //商品类型 0-阅后即焚 1-全真模考 2-提分密卷 3-精品 4-密训宝典 5-名师密押 6-闯关特训
    private int mItemType = -1;

    /**
     * Display name of the order, built in initData and forwarded as ordername_s to the payment
     * choice screen.
     */
    private String ordername1 = "";
    /**
     * Red packet parsed by GetAllExamsRunnable; null until a complete one has been read.
     */
    public Coupon coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_securepay_info);
        // Registration is needed for onEventMain to receive member messages and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        // mItemType must be read before findViewById, because that method decides from it whether
        // the VIP entry and the coupon row are shown.
        mItemType = getIntent().getIntExtra("ItemType", -1);
        if (getIntent().hasExtra("NoticeId")) {
            NoticeId = getIntent().getIntExtra("NoticeId", -1);
        }
        if (getIntent().hasExtra("Channel")) {
            Channel = getIntent().getIntExtra("Channel", -1);
        }
        if (getIntent().hasExtra("SourceType")) {
            SourceType = getIntent().getIntExtra("SourceType", 100);
        }
        // findViewById has to run before initData, which writes into mDacu, mDacuLineMoney and
        // mTvSubjectName.
        findViewById();
        initData();
        if (mItemType == 3)
            MobclickAgent.onEvent(this, "jingpin_buy_detail_pv");//进入购买界面
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // When the extra is missing, mSaleDiscount stays 0, which the check below treats the same
        // as 1.
        if (getIntent().hasExtra("SaleDiscount"))
            mSaleDiscount = getIntent().getDoubleExtra("SaleDiscount", 1);

        DecimalFormat format = new DecimalFormat("0.00");
        DecimalFormat dcformat = new DecimalFormat("0.0");

        price = getIntent().getDoubleExtra("Price", 0);
        double dacuvalue = mSaleDiscount;
        // Example: price 50 with discount 0.8 shows the label with 8.0 and sets mDacuPrice to
        // 40.0; with 0 or 1 the label is hidden and mDacuPrice equals price.
        if (dacuvalue == 0 || dacuvalue == 1) {
            mDacuPrice = price;
            mDacu.setVisibility(View.GONE);
        } else {
            mDacu.setText("限时" + dcformat.format(dacuvalue * 10) + "折");
            mDacuPrice = price * dacuvalue;
            mDacu.setVisibility(View.VISIBLE);
        }
        // OrderPrice keeps the sale price, because mDacuPrice is later overwritten by setMoney.
        OrderPrice = mDacuPrice;
        mDacuLineMoney.setText("￥" + format.format(price));
        // The list price is struck through; setMoney later hides it whenever the payable amount is
        // not below the list price.
        mDacuLineMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        String itemName = "阅后即焚 ";

        // Type 0 and any unlisted type keep the default name; type 3 takes the DisplayTitle extra,
        // which can be null.
        if (mItemType == 2) itemName = "提分密卷";
        else if (mItemType != 0)
            if (mItemType == 1) itemName = "全真模考 ";
            else if (mItemType == 3) itemName = getIntent().getStringExtra("DisplayTitle");
            else if (mItemType == 4)
                itemName = "密训宝典";
            else if (mItemType == 5)
                itemName = "名师密押";
            else if (mItemType == 6)
                itemName = "闯关特训";


        mTvSubjectName.setText(getString(R.string.app_paper) + "  " + ExamApplication.currentExamName
                + "  " + itemName);

        // This replaces the text set just above; a nameStr extra then replaces the exam name in
        // the same pattern.
        ordername1 = getString(R.string.app_paper) + "    " + ExamApplication.currentExamName
                + "    " + itemName;
        mTvSubjectName.setText(ordername1);

        if (getIntent().hasExtra("nameStr")) {
            ordername1 = getString(R.string.app_paper) + "    " + getIntent().getStringExtra("nameStr")
                    + "    " + itemName;
            mTvSubjectName.setText(ordername1);
        }

        // Cancelling the progress dialog, for example with back while an order is being created,
        // closes this screen with the slide-out animation.
        mMyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                finish();
                overridePendingTransition(R.anim.animation,
                        R.anim.animation_right_out);
            }
        });
        // First fetch of balance and red packet; the price shown is only complete once its UI
        // callback runs setMoney.
        Utils.executeTask(new GetAllExamsRunnable());
    }
    VipPrivilegeRes vipPrivilege;

    /**
     * Shows the VIP entry only when a member privilege config exists, privilege 21 has a nonzero
     * level, and the user does not hold it yet; every other case hides it. It is called only for
     * type 3.
     */
    private void setViplayout() {
        if (ExamApplication.VipPrivilege != null) {
            if (ExamApplication.VipPrivilege.getHasSubjectConfig()) {//兼容没个学科
                if (VipUtils.getVipLevelByPrivilege(21) > 0) {//这个特权如果等级显示为0，则取消显示这个条目
                    if (VipUtils.hasPrivilege(21)) {//如果你有这个特权
                        vip_layout.setVisibility(View.GONE);
                    } else {
                        MobclickAgent.onEvent(this, "jingsan_deail_vipenter_pv");//进入购买界面（vip入口）
                        vip_level_text.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(21)) + "");
                        vip_layout.setVisibility(View.VISIBLE);
                        vip_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(SecurePayInfoActivity.this, "jingsan_deail_vipenter_click");//（vip入口）点击
                                Intent i = new Intent(SecurePayInfoActivity.this, MemberActivityNew.class);
                                // The member screen opens on the level tied to privilege 21.
                                i.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(21));//跳转到颜色展示对应的会员等级
                                i.putExtra("source", 41);
                                startActivity(i);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                } else {
                    vip_layout.setVisibility(View.GONE);
                }
            } else {
                vip_layout.setVisibility(View.GONE);
            }
        } else {
            vip_layout.setVisibility(View.GONE);
        }
    }

    private TextView vip_level_text;
    private TextView vip_btn;
    private RelativeLayout vip_layout;

    /**
     * 查找界面的View
     */
    private void findViewById() {
        // The VIP views are bound before setViplayout, which uses them.
        vip_layout = (RelativeLayout) findViewById(R.id.vip_layout);
        vip_level_text = (TextView) findViewById(R.id.vip_level_text);
        vip_btn = (TextView) findViewById(R.id.vip_btn);
        if (mItemType == 3)
            setViplayout();
        mJianJiangJin = (TextView) findViewById(R.id.jian_jiangjin);
        mTvElseMoneyName = (TextView) findViewById(R.id.tv_elsemoney_name);
        mIvElseMoney = (ColorImageView) findViewById(R.id.iv_elsemoney);
        mllElseMoney = (LinearLayout) findViewById(R.id.ll_elsemoney);

        setTitle("安全支付");
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

        mTvSubjectName = ((TextView) findViewById(R.id.tv_subjectname));
        mTvSubjectMoney = ((TextView) findViewById(R.id.tv_subjectmoney));
        mTvExpire = ((TextView) findViewById(R.id.tv_expire));
        mDacu = (TextView) findViewById(R.id.tv_dacu);
        mDacuLineMoney = (TextView) findViewById(R.id.tv_huaxian_money);//打折之前有划线的钱
        mTvExpire.setText(getIntent().getStringExtra("ExpireDesc"));

        findViewById(R.id.ll_expire).setVisibility(View.VISIBLE);

        mPayInterView = findViewById(R.id.view_inter_pay);

        mLayoutPayMoney = findViewById(R.id.rl_pay_money);

        mPromotionBar = findViewById(R.id.vip_promotion_bar);
        mVipPayReducePriceView = findViewById(R.id.text_pay_vip_reduce);
        // Each tap flips currentElseMoney, swaps the icon and deduction label, then reruns
        // setMoney so the payable amount follows the toggle.
        mllElseMoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (currentElseMoney == 0) {
                    currentElseMoney = 1;
                    mIvElseMoney.setImageRes(R.attr.new_secure_pay_select_pre);
                    mJianJiangJin.setVisibility(View.VISIBLE);
                } else {
                    currentElseMoney = 0;
                    mIvElseMoney.setImageRes(R.attr.new_secure_pay_select_nor);
                    mJianJiangJin.setVisibility(View.INVISIBLE);
                }
                setMoney();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });


        mCouponLayout = findViewById(R.id.coupon_layout);
        // For item types 4, 5 and 6 the coupon row is hidden and cannot be tapped.
        if (mItemType != 4 && mItemType != 5 && mItemType != 6) {//密训宝典，名师密押，闯关特训去掉红包
            mCouponLayout.setVisibility(View.VISIBLE);
            mCouponLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Request code 2 is the one onActivityResult handles for coupons; OrderPrice
                    // is sent as text, e.g. "40.0".
                    Intent intent = new Intent(SecurePayInfoActivity.this, RealCouponSelectActivity.class);
                    intent.putExtra("RealCouponID", couponId);
                    intent.putExtra("type", 1);
                    intent.putExtra("ItemType", mItemType);
                    intent.putExtra("OrderPrice", OrderPrice + "");
                    startActivityForResult(intent, 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
        } else {
            mCouponLayout.setVisibility(View.GONE);
        }

        mCouponMoneyView = findViewById(R.id.coupon_money);
    }

    //再次进来刷新VipDiscount
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a membership bought from the VIP entry takes
        // effect in the price.
        refreshVipDiscountInfo();
    }

    /**
     * Only types 0, 2 and 3 map to a discount type; other types skip this. The two flags are
     * recomputed only when VipPrivilege is set, otherwise they keep their last values. On success
     * the rate is stored and GetAllExamsRunnable runs again so setMoney sees it; failures are
     * ignored and VipDiscount keeps its value.
     */
    private void refreshVipDiscountInfo() {
        vipPrivilege = ExamApplication.VipPrivilege;
        VipDiscountRes.VipDiscountType discountType = getDiscountType();
        if (discountType != null) {
            if (vipPrivilege != null) {
                setPurchaseDiscountPrivilege = VipUtils.getVipLevelByPrivilege(3) > 0;
                HasVipPrivilege = VipUtils.hasPrivilege(3) && setPurchaseDiscountPrivilege;
            }
            if (setPurchaseDiscountPrivilege)
                NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipDiscountRes>() {
                    @Override
                    public void success(VipDiscountRes res) {
                        VipDiscountRes.VipDiscountData data = res.getData();
                        // VipDiscount is a price multiplier, where 1 leaves the price unchanged.
                        VipDiscount = (float) data.getDiscount();
                        Log.e("PayDiscountInfo ", data.toString());
                        Utils.executeTask(new GetAllExamsRunnable());
                    }

                    @Override
                    public void failed(String msg) {

                    }
                }).getGetVipDiscountInfo(discountType);
        }
    }

    /**
     * Maps item types 0, 2 and 3 to their discount category; null for every other type.
     */
    private VipDiscountRes.VipDiscountType getDiscountType() {
        if (mItemType == 0) return VipDiscountRes.VipDiscountType.YHJF;
        else if (mItemType == 2) return VipDiscountRes.VipDiscountType.TFMJ;
        else if (mItemType == 3) return VipDiscountRes.VipDiscountType.JPSTJ;
        return null;
    }

    /**
     * Types 0, 2 and 3 are both the ones whenDCExcludeVip lists and the only ones that can set the
     * privilege flags, so an active sale discount turns the member discount off.
     */
    private double confirmVipFinalPrice(double price) {
        boolean canDiscount = mSaleDiscount != 0 && mSaleDiscount != 1;
        if (canDiscount && whenDCExcludeVip()) return price;
        if (setPurchaseDiscountPrivilege) {
            // Example: price 40 and VipDiscount 0.9 give discountMoney 4.00 and nowPrice 36.
            double discountMoney = price * (1 - VipDiscount);
            double nowPrice = (price - discountMoney);
            // With only the privilege level set but not held, the price is returned unchanged and
            // the promotion bar is left as it is.
            if (HasVipPrivilege) {
                mPromotionBar.setVisibility(View.GONE);
                mPayInterView.setVisibility(View.VISIBLE);
                mVipPayReducePriceView.setVisibility(View.VISIBLE);
                mVipPayReducePriceView.setText("会员已减 " + new DecimalFormat("0.00").format(discountMoney));
                return nowPrice;
            }
        }

        return price;
    }

    /**
     * True when privilege 3 has a nonzero level.
     */
    boolean setPurchaseDiscountPrivilege = false;

    /**
     * True only when the level exists and the user holds privilege 3; only then is the discount
     * applied.
     */
    boolean HasVipPrivilege = false;
    private VipPromotionBar mPromotionBar;
    private View mLayoutPayMoney;
    private TextView mVipPayReducePriceView;
    private float VipDiscount = 1;

    /**
     * 展示已有多少金额可以抵扣
     */
    private void showElseMoney(double elseMoney) {
        // Reveals the deduction row, then recomputes the amount through setMoney.
        mllElseMoney.setVisibility(View.VISIBLE);
        // 计算付款的金额
        setMoney();
    }

    protected void setMoney() {
        DecimalFormat format = new DecimalFormat("0.00");
        // Starting again from OrderPrice on each call keeps repeated calls from stacking
        // discounts; example: OrderPrice 40 and couponPrice 5 give 35.
        mDacuPrice = OrderPrice - couponPrice;

        // Red packet branch: taken when a packet exists and its minimum payment is at most the
        // price after the coupon. Example: minimum 30, packet 10, price 35 with the toggle on
        // gives payable 25 and descMoney 10. This branch skips the member discount and the
        // balance.
        if (coupon != null && Double.parseDouble(coupon.minPayment) <= mDacuPrice) {
            mTvElseMoneyName.setText("红包￥ " + format.format(Double.parseDouble(coupon.deductmoney)));
            mJianJiangJin.setText("-￥" + format.format(Double.parseDouble(coupon.deductmoney)));
            if (currentElseMoney == 1) {
                mTvSubjectMoney.setText("￥ " + format.format(mDacuPrice - Double.parseDouble(coupon.deductmoney)));
                descMoney = Double.parseDouble(coupon.deductmoney);
                mZhifuMoney = mDacuPrice - Double.parseDouble(coupon.deductmoney);
            } else {
                mTvSubjectMoney.setText("￥ " + format.format(mDacuPrice));
                mZhifuMoney = mDacuPrice;
                descMoney = 0;
            }
        } else {
            mTvElseMoneyName.setText(format.format(elseMoney));
            mJianJiangJin.setText("-￥" + format.format(elseMoney));
            // The member discount is applied only in the balance branch, before the balance is
            // subtracted.
            mDacuPrice = confirmVipFinalPrice(mDacuPrice);
            if (currentElseMoney == 1) {
                mTvElseMoneyName.setText(format.format(elseMoney));
                // The shown deduction is capped at the price: price 36 with balance 50 shows -36,
                // payable 0 and descMoney 36; with balance 10 the payable amount is 26.
                if (mDacuPrice >= elseMoney)
                    mJianJiangJin.setText("-￥" + format.format(elseMoney));
                else
                    mJianJiangJin.setText("-￥" + format.format(mDacuPrice));

                if (mDacuPrice >= elseMoney) {
                    mTvSubjectMoney.setText("￥ " + format.format(mDacuPrice - elseMoney));
                    mZhifuMoney = mDacuPrice - elseMoney;
                    descMoney = elseMoney;
                } else {
                    mTvSubjectMoney.setText("￥ " + format.format(0));
                    mZhifuMoney = 0;
                    descMoney = mDacuPrice;
                }


            } else {
                // With the toggle off, the balance is still listed but nothing is deducted.
                mTvElseMoneyName.setText(format.format(elseMoney));
                mJianJiangJin.setText("-￥" + format.format(elseMoney));
                mTvSubjectMoney.setText("￥ " + format.format(mDacuPrice));
                mZhifuMoney = mDacuPrice;
                descMoney = 0;
            }
        }
        // The struck list price appears only when the payable amount is below it; INVISIBLE keeps
        // its space in the layout.
        if (mZhifuMoney < price) {
            mDacuLineMoney.setText("￥" + format.format(price));
            mDacuLineMoney.setVisibility(View.VISIBLE);
        } else {
            mDacuLineMoney.setVisibility(View.INVISIBLE);
        }
    }

    private boolean whenDCExcludeVip() {
        return mItemType == 0 || mItemType == 3 || mItemType == 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; other result codes leave the screen as it was.
        if (resultCode == RESULT_OK) {
            // 273 is the request used for the payment choice screen; its success passes this
            // screen's intent back to the caller and closes this one.
            if (requestCode == 273) {
                setResult(RESULT_OK, getIntent());
                finish();
            } else if (requestCode == 2) {
                // The coupon selector returns both values as strings; a price of 0 clears the
                // coupon label.
                couponPrice = Double.parseDouble(data.getStringExtra("realCouponPrice"));
                couponId = Integer.parseInt(data.getStringExtra("realCouponID"));
                if (couponPrice == 0)
                    mCouponMoneyView.setText("");
                else
                    mCouponMoneyView.setText("-￥" + couponPrice);
                setMoney();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Logs the confirm events and a statistic task with this screen's Channel, NoticeId and
        // SourceType before the order is created.
        if (v.getId() == R.id.btn_submit) {

            MobclickAgent.onEvent(this, "V2_5_BuyConfirm");//确认消费

            if (mItemType == 5)
                MobclickAgent.onEvent(this, "t_confirm_buy");//确认消费
            else if (mItemType == 3) {
                MobclickAgent.onEvent(this, "jingpin_buy_detail_pv");//进入购买界面
            }
            Utils.executeTask(new StatisticRunnable(this, Channel, NoticeId, 4, SourceType));
            createForm();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 生成订单的表单信息
     */
    private void createForm() {
        // The dialog stays up until the order response is handled; cancelling it closes this
        // screen.
        mMyDialog.setTextTip("生成订单中");
        mMyDialog.show();
        // The network call runs off the UI thread; every view change below goes back through
        // runOnUiThread.
        Utils.executeTask(new Runnable() {

            @Override
            public void run() {
                DecimalFormat format = new DecimalFormat("0.00");
                try {
                    // Each map is one key/value pair, and the order of params.add is the order in
                    // which they are posted.
                    List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> param1 = new HashMap<String, String>();
                    HashMap<String, String> param2 = new HashMap<String, String>();
                    HashMap<String, String> param3 = new HashMap<String, String>();
                    HashMap<String, String> param4 = new HashMap<String, String>();
                    HashMap<String, String> param44 = new HashMap<String, String>();
                    HashMap<String, String> param6 = new HashMap<String, String>();
                    HashMap<String, String> param66 = new HashMap<String, String>();
                    HashMap<String, String> param7 = new HashMap<String, String>();
                    HashMap<String, String> param77 = new HashMap<String, String>();

                    param1.put("key", "UserId");
                    param1.put(
                            "value",
                            ExamApplication.getAccountInfo().userId + "");

                    param2.put("key", "SubjectId");
                    param2.put("value", ExamApplication.getAccountInfo().subjectId
                            + "");

                    param3.put("key", "PaperId");
                    param3.put("value", getIntent().getIntExtra("PaperId", -1)
                            + "");

                    param4.put("key", "DiscountType");
                    param4.put("value", 1 + "");

                    //抵扣的价格 这里控制一下
                    param44.put("key", "Deduct");
                    param44.put("value", format.format(descMoney) + "");

                    // This check compares against the post-coupon price, the same one setMoney
                    // uses, so the two agree about whether the packet applies. When the check
                    // passes, the packet id is sent with Deduct 0. Otherwise the balance deduction
                    // is sent with CouponId 0.
                    if (coupon != null && Double.parseDouble(coupon.minPayment) <= OrderPrice - couponPrice) {
                        param44.put("key", "Deduct");
                        param44.put("value", "0");
                        param6.put("key", "CouponId");
                        // With the toggle off, CouponId is 0 and Deduct is 0, so neither the
                        // packet nor the balance is used.
                        if (currentElseMoney == 1)
                            param6.put("value", coupon.couponid);
                        else
                            param6.put("value", "0");
                    } else {
                        param44.put("key", "Deduct");
                        param44.put("value", format.format(descMoney) + "");
                        param6.put("key", "CouponId");
                        param6.put("value", "0");
                    }

                    //电子券的id
                    param66.put("key", "TKCouponId");
                    // 0 when no coupon was chosen.
                    param66.put("value", couponId + "");

                    params.add(param1);
                    params.add(param2);
                    params.add(param3);
                    params.add(param4);
                    params.add(param44);
                    params.add(param6);
                    params.add(param66);

                    // Types 5 and 6 send the PaperId extra again as ProjectId. param77 is shared
                    // with the type 0 case, which cannot hold at the same time, so it is added at
                    // most once.
                    if (mItemType == 5 || mItemType == 6) {
                        param7.put("key", "ProjectId");
                        param7.put("value", getIntent().getIntExtra("PaperId", -1)
                                + "");
                        params.add(param7);

                        param77.put("key", "SubjectIds");
                        param77.put("value", getIntent().getStringExtra("SubjectIds"));
                        params.add(param77);
                    }

                    if (mItemType == 0) {
                        param77.put("key", "SubjectIds");
                        param77.put("value", getIntent().getStringExtra("SubjectIds"));
                        params.add(param77);
                    }

                    // Only type 6 sends the statistics channel with the order.
                    if (mItemType == 6) {
                        HashMap<String, String> param8 = new HashMap<String, String>();
                        param8.put("key", "Channel");
                        param8.put("value", Channel + "");
                        params.add(param8);
                    }


                    String url = getOrderInfoURL();
                    String post = HttpUtil.post(url, params);

                    JSONObject json = new JSONObject(post);

                    // Any MsgCode other than 1 shows the server's Msg and keeps the screen open; a
                    // malformed response instead falls to the catch below, which closes it.
                    if (json.getInt("MsgCode") != 1) {
                        final String msg = json.getString("Msg");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                MyToast.show(SecurePayInfoActivity.this, msg, Toast.LENGTH_SHORT);
                            }
                        });
                        return;
                    }

                    // These fields are written on the worker thread and read by the UI runnable
                    // posted next.
                    ordername = json.getString("OrderName");
                    duration = json.getString("ExpireDesc");
                    zhifumoney = json.getDouble("OrderPaymentAmount");

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mMyDialog.dismiss();

                            // The 0.0001 threshold counts floating-point remainders below a cent
                            // as free; a server amount of 0.00 goes straight to the result screen.
                            if (zhifumoney < 0.0001) {
                                Intent intent = new Intent(
                                        SecurePayInfoActivity.this,
                                        SecurePayResultActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("ordername", ordername);
                                intent.putExtra("duration", duration);
                                intent.putExtra("ExpireDesc", getIntent().getStringExtra("ExpireDesc"));
                                intent.putExtra("Channel", Channel);
                                intent.putExtra("NoticeId", NoticeId);
                                intent.putExtra("SourceType", SourceType);
                                ExamApplication.intent = intent;
                                startActivity(intent);
                                overridePendingTransition(R.anim.animation_right_in,
                                        R.anim.animation);
                                // The second setResult call, which carries this screen's intent,
                                // sets the result that is returned.
                                setResult(RESULT_OK);
                                Intent data = getIntent();
                                setResult(RESULT_OK, data);
                                finish();
                            } else {
                                Intent intent = new Intent(
                                        SecurePayInfoActivity.this,
                                        SecurePayChoice2Activity.class);
                                intent.putExtra("duration",
                                        getIntent().getStringExtra("duration"));
                                // The server's payable amount, not mZhifuMoney, goes to the
                                // payment screen, along with the raw response in post.
                                intent.putExtra("Price", zhifumoney);
                                intent.putExtra("ItemType", getIntent().getIntExtra("ItemType", -1));
                                intent.putExtra("currentExamName",
                                        getIntent().getStringExtra("currentExamName"));
                                intent.putExtra("ordername_s", ordername1);
                                intent.putExtra("DisplayTitle", getIntent().getStringExtra("DisplayTitle"));
                                intent.putExtra("ExpireDesc", getIntent().getStringExtra("ExpireDesc"));
                                intent.putExtra("post", post);
                                intent.putExtra("Channel", Channel);
                                intent.putExtra("NoticeId", NoticeId);
                                intent.putExtra("SourceType", SourceType);
                                startActivityForResult(intent, 273);
                                overridePendingTransition(R.anim.animation_right_in,
                                        R.anim.animation);
                            }
                        }
                    });

                } catch (Exception e) {
                    // Any failure while building, posting or parsing shows a toast and closes this
                    // screen.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            MyToast.show(SecurePayInfoActivity.this, "订单生成失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                            finish();
                        }
                    });
                    e.printStackTrace();
                }
            }

            // Types 0 to 4 are read from the ItemType extra and types 5 and 6 from mItemType,
            // which holds the same value; any other type gets an empty URL.
            private String getOrderInfoURL() {
                if (getIntent().getIntExtra("ItemType", -1) == 0) {
                    return getString(R.string.url_order_info_vip);
                } else if (getIntent().getIntExtra("ItemType", -1) == 1) {
                    return getString(R.string.url_order_info1);
                } else if (getIntent().getIntExtra("ItemType", -1) == 2) {
                    return getString(R.string.url_order_topic_paper_vip);

                } else if (getIntent().getIntExtra("ItemType", -1) == 3) {
                    return getString(R.string.url_order_info_last_paper_vip);

                } else if (getIntent().getIntExtra("ItemType", -1) == 4) {
                    return getString(R.string.url_MiXunBaoDianOrderConfirm);

                } else if (mItemType == 5) {
                    return getString(R.string.url_TGMJOrderConfirmModel);
                } else if (mItemType == 6) {
                    return getString(R.string.Url_specialtrainingtask_specialtrainingconfirm);
                }
                return "";
            }
        });
    }

    /**
     * Text form of OrderPrice, e.g. "40.0", used in the coupon lookup URL.
     */
    private String getOrderPrice() {
        return OrderPrice + "";
    }

    /**
     * 获取当前订单价格下可用的电子券
     */
    class GetTop1CouponForPaperRunnable implements Runnable {

        /**
         * On S equal to 1, sets couponPrice and couponId from Data, or resets both to 0 when Data
         * is missing, then updates the label and reruns setMoney on the UI thread. Other S values
         * leave the coupon as it was, and errors are only printed.
         */
        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {

                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject json = new JSONObject(content);
                if (json.optInt("S") == 1) {
                    JSONObject obj = json.optJSONObject("Data");
                    if (obj != null && !obj.equals("null")) {
                        couponPrice = obj.optDouble("CouponMoney");
                        couponId = obj.optInt("CouponID");
                    } else {
                        couponPrice = 0;
                        couponId = 0;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (couponPrice == 0)
                                mCouponMoneyView.setText("");
                            else
                                mCouponMoneyView.setText("-￥" + couponPrice);
                            setMoney();
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills the lookup URL with the order price and a per-type category string; types without
         * a case, including 1, return an empty string.
         */
        private String getExerciseCountURL() {
            String link = "";
            switch (mItemType) {
                case 0:
                    link = String.format(getString(R.string.url_GetTop1CouponForPaper),
                            getOrderPrice(), "8");//此处应与分类确保一致
                    break;
                case 1:
                    //暂时无用
                    break;
                case 2:
                    link = String.format(getString(R.string.url_GetTop1CouponForPaper),
                            getOrderPrice(), "4");//此处应与分类确保一致
                    break;
                case 3:
                    link = String.format(getString(R.string.url_GetTop1CouponForPaper),
                            getOrderPrice(), "2");//此处应与分类确保一致
                    break;
            }
            return link;
        }
    }

    /**
     * 获取用户余额和红包信息
     */
    class GetAllExamsRunnable implements Runnable {
        public GetAllExamsRunnable() {
        }

        /**
         * Builds the user info URL from the current account's userId.
         */
        private String getExerciseCountURL() {
            return String.format(getString(R.string.url_getuserinfo),ExamApplication.getAccountInfo().userId);
        }

        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {

                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();

                JSONObject json = new JSONObject(content);
                // A missing UserInfo or UserMoney throws to the outer catch, so no UI update runs
                // and the previous balance stays.
                elseMoney = json.getJSONObject("UserInfo").getDouble("UserMoney");

                //增加红包信息
                try {
                    // The red packet is optional. If any of its fields is missing, parsing stops
                    // silently, and coupon keeps its previous value.
                    JSONObject couponInfo = new JSONObject(content).getJSONObject("CouponInfo");
                    Coupon coupon = new Coupon();
                    coupon.couponid = couponInfo.getString("CouponId");//红包的id
                    coupon.couponName = couponInfo.getString("CouponName");//红包的名称
                    coupon.createDateFormat = couponInfo.getString("CreateDateFormat");//红包的创建时间
                    coupon.deductmoney = couponInfo.getString("DeductMoney");//红包的金额
                    coupon.expirationDateFormat = couponInfo.getString("ExpirationDateFormat");//红包的截止日期
                    coupon.minPayment = couponInfo.getString("MinPayment");//使用红包的要求
                    SecurePayInfoActivity.this.coupon = coupon;
                } catch (Exception e) {

                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        //没有电子兑换券并且现金也没有，就不显示电子兑换卷
                        if (elseMoney < 0.0001 && (coupon == null || Double.parseDouble(coupon.minPayment) > price)) {
                            elseMoney = 0;
                            setMoney();
                        } else {
                            showElseMoney(elseMoney);
                        }




                        // Only type 4 looks up the best matching coupon. For every other type, the
                        // coupon price is reset to 0 here unless a coupon has been selected.
                        if (mItemType != 4)//不是密训宝典，不走这个接口
                            couponPrice = couponId == 0 ? 0 : couponPrice;
                        else
                            Utils.executeTask(new GetTop1CouponForPaperRunnable());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onBackTopPressed() {
        back();
    }

    private boolean isShowDialog = false;

    /**
     * The first back press on a type 3 order, with subject config and a nonzero level for
     * privilege 21, shows the member dialog and sets isShowDialog; any later back press finishes
     * at once. Closing the dialog also finishes.
     */
    private void back() {

        if (isShowDialog) {
            finish();
        } else {
            if (VipUtils.HasSubjectConfig()) {//配置了学科才去处理返回挽回逻辑
                if (mItemType == 3) {
                    if (VipUtils.getVipLevelByPrivilege(21) > 0) {//这个特权如果等级显示为0，则取消显示这个条目
                        isShowDialog = true;
                        new MemberNewYinDaoDialog(this, 21, new MemberNewYinDaoDialog.Listener() {
                            @Override
                            public void close() {
                                finish();
                            }
                        }).show();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    private TextView mTvExpire;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg msg) {
        // Runs on the main thread; a member message of type 2 closes this screen.
        if (msg.getType() == 2) {
            refresh();
        }
    }

    private void refresh() {
        finish();
    }

    //统计所需的变量
    private int Channel = -1;
    /**
     * These defaults stay when the matching extras are absent; all three are forwarded to the
     * statistic task and to the next screens.
     */
    private int SourceType = 100;
    private int NoticeId = -1;

}
