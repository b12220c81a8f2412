/*
 * Loads one coupon, named by the "couponCode" intent extra, into a dialog-styled activity that
 * shows its name, price, minimum spend, expiry and scope, and lets the user claim it. On creation
 * the activity registers itself with ExamApplication under the "message" extra key, and onDestroy
 * removes that key. Loading runs RealCouponReceiveRunnable as a background task, which parses the
 * JSON reply and posts either a RealCouponInfo or a failure code to mHadler; the handler then
 * fills the views on the main thread or closes the dialog. Claiming runs CouponReceiveRunnable,
 * which updates the button itself through runOnUiThread. refresh() repeats the load.
 */
package com.solvito.tiku.live.vod;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DialogActivityInfo;
import com.solvito.tiku.info.RealCouponInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

public class RealCouponReceiveDialog extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout title_layout;

    private TextView tv_coupon_explain;
    private TextView tv_coupon_name;
    private TextView tv_coupon_date;
    private TextView tv_couponFullQuota;
    private TextView tv_coupon_price;
    private Button btn_Receive;
    private TextView btn_negative;
    private String key = "";
    /**
     * Read once in initData and substituted into the URLs of both the load request and the claim
     * request.
     */
    private String couponCode ; //领取券编码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(3);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.realcoupon_receive_dialog);
        setLinearContentBg(R.color.xn_black_half);
        hideTitleView();

        // Views must be bound before initData runs, because initData touches title_layout and
        // starts a task whose handler writes to every bound view.
        findViewById();
        initData();
    }

    private void findViewById() {
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        btn_Receive = (Button) findViewById(R.id.btn_Receive);
        btn_negative = (TextView) findViewById(R.id.btn_negative);
        tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
        tv_couponFullQuota = (TextView) findViewById(R.id.tv_couponFullQuota);
        tv_coupon_name = (TextView) findViewById(R.id.tv_coupon_name);
        tv_coupon_date = (TextView) findViewById(R.id.tv_coupon_date);
        tv_coupon_explain = (TextView) findViewById(R.id.tv_coupon_explain);
        btn_Receive.setOnClickListener(this);
        btn_negative.setOnClickListener(this);
    }


    private void initData() {
        couponCode = getIntent().getStringExtra("couponCode");
        // This extra is the key under which this activity is registered with ExamApplication, and
        // onDestroy unregisters the same key, so the two calls stay paired.
        key = getIntent().getStringExtra("message");
        DialogActivityInfo info = new DialogActivityInfo();
        info.key = key;
        info.activity = this;
        ExamApplication.addDialog(info);
        // title_layout stays visible while the coupon loads; the Success branch of mHadler hides
        // it once the data is shown.
        title_layout.setVisibility(View.VISIBLE);
        Utils.executeTask(new RealCouponReceiveRunnable());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExamApplication.removeDialog(key);
    }

    /**
     * Shows the loading layout again and re-runs the same load as initData, so the views and
     * button state are rebuilt from a fresh server reply.
     */
    public void refresh() {
        title_layout.setVisibility(View.VISIBLE);
        Utils.executeTask(new RealCouponReceiveRunnable());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Receive:
                // The claim request does network I/O, so it runs through Utils.executeTask instead
                // of on the click thread.
                Utils.executeTask(new CouponReceiveRunnable());
                break;
            case R.id.btn_negative:
                finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                break;

            default:
                break;
        }
        // Reached for every click, including cancel after finish() has been called, so the click
        // is still reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class CouponReceiveRunnable implements Runnable {

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_GetpushReceive),couponCode);
            try {
                Log.v("CouponReceiveRunnable", "url = " + url);
                String content = new HttpDownload(url).getContent();
                Log.v("CouponReceiveRunnable", "content = " + content);
                JSONObject object = new JSONObject(content);
                // Only an "S" value of 1 counts as success; a missing "S" reads as 0 through
                // optInt and lands in the failure toast.
                if (object.optInt("S") == 1) {
                    // run() executes off the main thread, so every view change is posted with
                    // runOnUiThread; disabling the button keeps a claimed coupon from being
                    // submitted again from this dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(RealCouponReceiveDialog.this,"恭喜领取成功~",Toast.LENGTH_LONG);
                            btn_Receive.setText("已领取");
                            btn_Receive.setEnabled(false);
                            btn_Receive.setBackgroundResource(R.drawable.new_selector_realconpon_receive_dissable);
                            btn_Receive.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(RealCouponReceiveDialog.this,"领取失败~",Toast.LENGTH_LONG);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.show(RealCouponReceiveDialog.this,"领取失败,检查你的网络~",Toast.LENGTH_LONG);
                    }
                });
            }
        }
    }

    class RealCouponReceiveRunnable implements Runnable {

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_GetpushCoupon),couponCode);
            try {
                String content = new HttpDownload(url).getContent();
                Log.v("RealCouponReceive", "content = " + content);
                JSONObject mobObject = new JSONObject(content);
                // Any non-1 status sends Failed, which closes the dialog rather than showing an
                // empty coupon.
                if (mobObject.optInt("S") == 1) {
                    RealCouponInfo couponInfo = new RealCouponInfo();
                    // If "couponifo" is absent, optJSONObject returns null and the next line
                    // throws; the catch below then sends Failed.
                    JSONObject couponifo = mobObject.optJSONObject("couponifo");
                    couponInfo.couponData = couponifo.optString("EndTimeStr");
                    // IsInvalid is true when IsReceive is 0 (claimable), and the handler reads
                    // true as "enable the claim button"; any other IsReceive value shows it as
                    // already claimed.
                    if (couponifo.optInt("IsReceive") == 0) { //0可以领取
                        couponInfo.IsInvalid = true;//0可以领取
                    } else {
                        couponInfo.IsInvalid = false;//1已经领取
                    }
                    couponInfo.couponPrice = couponifo.optDouble("CouponMoney");
                    couponInfo.couponName = couponifo.optString("CouponName");
                    couponInfo.couponExplain = couponifo.optString("ApplyScopeDesc");
                    // MinCost is read as an int; 0 makes the handler label the coupon as a cash
                    // coupon instead of a spend threshold.
                    couponInfo.couponFullQuota = couponifo.optInt("MinCost");
                    // The parsed coupon travels in msg.obj to mHadler, which applies it to the
                    // views on the main thread.
                    Message msssage = new Message();
                    msssage.what = Success;
                    msssage.obj = couponInfo;
                    mHadler.sendMessage(msssage);
                } else {
                    mHadler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHadler.sendEmptyMessage(Failed);
            }
        }
    }

    /**
     * The two message codes only need to differ from each other; mHadler switches on them.
     */
    private final int Success = 0x0111;
    private final int Failed = 0x2222;
    /**
     * Created during activity construction on the main thread, so the no-argument Handler binds to
     * the main looper and handleMessage may touch views.
     */
    private Handler mHadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    RealCouponInfo couponInfo = (RealCouponInfo) msg.obj;
                    if (couponInfo == null) {
                        finish();
                        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                        return;
                    }
                    title_layout.setVisibility(View.GONE);
                    tv_coupon_explain.setText(couponInfo.couponExplain);
                    tv_coupon_date.setText(couponInfo.couponData + " 到期");
                    tv_coupon_name.setText(couponInfo.couponName);
                    // For example, MinCost 0 shows "现金劵", and MinCost 100 shows "满￥100可用".
                    if (couponInfo.couponFullQuota == 0) {
                        tv_couponFullQuota.setText("现金劵");
                    } else {
                        tv_couponFullQuota.setText("满￥" + couponInfo.couponFullQuota + "可用");
                    }

                    // Drops the decimals when the fractional part is under 0.1. For example, 20.05
                    // has fraction 0.05 and shows "20", while 20.5 shows "20.5"; 19.95 has
                    // fraction 0.95 and keeps "19.95".
                    if (couponInfo.couponPrice - (int) couponInfo.couponPrice < 0.1) {
                        tv_coupon_price.setText(((int) couponInfo.couponPrice) + "");
                    } else {
                        tv_coupon_price.setText(couponInfo.couponPrice + "");
                    }
                    // The claimable and claimed branches use the same button states that
                    // CouponReceiveRunnable applies after a successful claim.
                    if (couponInfo.IsInvalid) { //可以领取
                        btn_Receive.setText("领取");
                        btn_Receive.setEnabled(true);
                        btn_Receive.setBackgroundResource(R.drawable.new_selector_button_orange);
                        btn_Receive.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        btn_Receive.setText("已领取");
                        btn_Receive.setEnabled(false);
                        btn_Receive.setBackgroundResource(R.drawable.new_selector_realconpon_receive_dissable);
                        btn_Receive.setTextColor(Color.parseColor("#FFFFFF"));
                    }

                    break;
                // A failed load closes the dialog with the same exit animation as the cancel
                // button.
                case Failed:
                    finish();
                    overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                    break;
            }
        }
    };

}
