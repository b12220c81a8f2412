package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.test_activity.SecurePayChoice4Activity;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MemberNewBuyDialog extends DialogFragment implements View.OnClickListener {
    private int CouponPrice;
    private String CouponTitle;
    private int CouponType;
    private String CouponTypeName;
    private int CouponVipLevel;
    private String ExpireBeginTimeTitle;
    private int ExpireCountdownSecond;
    private String ExpireEndTimeTitle;
    private String GetTime;
    private int MinPayPrice;
    private int UserId;
    private int UserVipExpireDays;
    protected String ordername;
    protected String time;
    protected String duration;
    protected double zhifumoney;
    private TextView vip_lijian_tv4;
    private TextView vip_lijian_tv_bottom;
    private int currentPosition = 1;//四个会员专区的当前页面
    private ArrayList<Fragment> list = null;
    private Activity mContext;
    private MyDialog mMyDialog;
    private int current1_price_p = 0;//当前vip1选择的价格
    private int current2_price_p = 0;//当前vip2选择的价格
    private int current3_price_p = 0;//当前vip3选择的价格
    private int current4_price_p = 0;//当前vip4选择的价格
    private List<VipPriceInfo> mPriceInfoList = new ArrayList<>();
    private boolean isUseYHQ = false;//记录当前是否使用优惠券
    private int VipCouponUserRecordId;//优惠券id
    private int source = 0;
    private double Deduct = 0.0;
    private long countdown4 = 0;//记录活动倒计时毫秒数
    Listener mListener;
    private boolean isHasVipCoupon = false;//是否拥有会员券

    /**
     * 创建表单
     */
    private void createForm() {
        // The progress dialog stays up until the UI-thread block dismisses it, on every path
        // including failure.
        mMyDialog.setTextTip("\u751f\u6210\u8ba2\u5355\u4e2d");
        mMyDialog.show();
        Utils.executeTask(new Runnable() {
            public void run() {
                try {
                    List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> param = new HashMap<String, String>();
                    HashMap<String, String> param1 = new HashMap<String, String>();
                    HashMap<String, String> param2 = new HashMap<String, String>();
                    HashMap<String, String> param3 = new HashMap<String, String>();
                    HashMap<String, String> param4 = new HashMap<String, String>();

                    VipPriceInfo info = null;
                    VipPri vipPri = null;
                    if (currentPosition == 1) {
                        // If several entries share a level, the last one wins. If none matches,
                        // info stays null and the lookup below throws into the catch, which shows
                        // the generic failure toast.
                        for (int i = 0; i < mPriceInfoList.size(); i++) {
                            VipPriceInfo vipPriceInfo = mPriceInfoList.get(i);
                            if (vipPriceInfo.VipLevel == 1) {
                                info = vipPriceInfo;
                            }
                        }
                        vipPri = info.Prices.get(current1_price_p);
                    } else if (currentPosition == 2) {
                        for (int i = 0; i < mPriceInfoList.size(); i++) {
                            VipPriceInfo vipPriceInfo = mPriceInfoList.get(i);
                            if (vipPriceInfo.VipLevel == 2) {
                                info = vipPriceInfo;
                            }
                        }
                        vipPri = info.Prices.get(current2_price_p);
                    } else if (currentPosition == 4) {
                        for (int i = 0; i < mPriceInfoList.size(); i++) {
                            VipPriceInfo vipPriceInfo = mPriceInfoList.get(i);
                            if (vipPriceInfo.VipLevel == 4) {
                                info = vipPriceInfo;
                            }
                        }
                        // The level-4 page reads its choice from current3_price_p, and level 8
                        // reads from current4_price_p, so the price index fields follow page
                        // order, not level numbers.
                        vipPri = info.Prices.get(current3_price_p);
                    } else if (currentPosition == 8) {
                        for (int i = 0; i < mPriceInfoList.size(); i++) {
                            VipPriceInfo vipPriceInfo = mPriceInfoList.get(i);
                            if (vipPriceInfo.VipLevel == 8) {
                                info = vipPriceInfo;
                            }
                        }
                        vipPri = info.Prices.get(current4_price_p);
                    }

                    // PriceType取自所选价格项的PriceType
                    param.put("key", "PriceType");
                    param.put("value", "" + vipPri.PriceType);

                    param1.put("key", "OrderSource");
                    param1.put("value", "" + source);

                    param2.put("key", "Deduct");
                    // A double concatenates with a decimal point, so the default value is sent as
                    // "0.0".
                    param2.put("value", "" + Deduct);

                    param3.put("key", "VipLevel");
                    // currentPosition holds the level value itself (1, 2, 4 or 8), not a
                    // zero-based page index. Any other value leaves vipPri null and ends in the
                    // catch.
                    param3.put("value", "" + currentPosition);//会员类型

                    param4.put("key", "VipCouponUserRecordId");
                    if (isUseYHQ) {
                        param4.put("value", "" + VipCouponUserRecordId);
                    } else {
                        // Without a coupon, the record id is sent as 0 rather than left out, so
                        // the request always has the same five keys.
                        param4.put("value", "" + 0);
                    }

                    params.add(param);
                    params.add(param1);
                    params.add(param2);
                    params.add(param3);
                    params.add(param4);
                    // The parameters go as key/value maps in the order added. Any exception from
                    // here on, including a missing JSON field, takes the generic failure path.
                    final String post = HttpUtil.post(getOrderInfoURL(), params);
                    JSONObject json = new JSONObject(post);
                    int MsgCode = json.getInt("MsgCode");
                    if (MsgCode != 1) {
                        // getString throws if "Msg" is absent. The catch then shows the generic
                        // toast instead.
                        final String msg = json.getString("Msg");
                        mContext.runOnUiThread(new Runnable() {
                            public void run() {
                                mMyDialog.dismiss();
                                MyToast.show(mContext, msg, 0);
                            }
                        });
                    } else {
                        // These fields are filled on the worker thread and read inside the
                        // runOnUiThread block below.
                        ordername = json.getString("OrderName");
                        time = json.getString("ExpireDesc");
                        duration =
                                json.getString("ExpireDate");
                        zhifumoney =
                                json.getDouble("OrderPaymentAmount");
                        mContext.runOnUiThread(new Runnable() {
                            public void run() {
                                mMyDialog.dismiss();
                                //如果支付金额为0（或者是负数）。直接进入操作成功页面
                                //如果支付金额不为0，进入支付页面
                                if (zhifumoney < 0.0001) {
                                    Intent intent = new Intent(mContext   ,
                                                               SecurePayResultActivity.class);
                                    intent.putExtra("type", 2);
                                    intent.putExtra("ordername", ordername);
                                    intent.putExtra("time", time);
                                    intent.putExtra("duration", duration);
                                    // The intent is also kept in a static field on
                                    // ExamApplication, so code outside this dialog can reach it.
                                    ExamApplication.intent = intent;
                                    mContext.startActivity(intent);
                                    mContext.overridePendingTransition(R.anim.animation_right_in   , R.anim.animation);
                                    if(mListener !=null){
                                        // In this class, success() is called only on the
                                        // zero-amount path. The paid path reports back through the
                                        // Activity result instead.
                                        mListener.success();
                                    }
                                } else {
                                    Intent intent = new Intent(mContext  ,
                                                               SecurePayChoice4Activity.class);
                                    intent.putExtra("Price", zhifumoney);
                                    // The whole raw response is passed on, so the payment screen
                                    // gets every field the server returned.
                                    intent.putExtra("post", post);
                                    // This goes through the hosting Activity, so the result for
                                    // request code 1638 arrives in that Activity's
                                    // onActivityResult, not in this fragment.
                                    mContext.startActivityForResult(intent  ,
                                             1638);
                                    mContext.overridePendingTransition(R.anim.animation_right_in   , R.anim.animation);
                                }

                            }
                        });
                    }
                } catch (final Exception e) {
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            MyToast.show(mContext, "\u8ba2\u5355\u751f\u6210\u5931\u8d25", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });

                    e.printStackTrace();
                }
            }

            private String getOrderInfoURL() {
                String BigVIPOrderConfirm = mContext.getResources().getString(R.string.url_BigVIPOrderConfirm);
                return BigVIPOrderConfirm;
            }

        });

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // list starts as null, so it must be filled before this adapter is attached to a
            // pager.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * 创建新人专区倒计时对象
     *
     * @return
     */
    private Timer createNewTimer() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                NewTimerHandler.sendEmptyMessage(0);
            }
        };
        // The first tick runs immediately, then once per second. It posts to a handler instead of
        // updating views from the timer thread.
        timer.schedule(task, 0, 1000);
        return timer;
    }

    /**
     * 倒计时
     */
    private void refreshVipTime() {
        Double countDown = ExamApplication.VipPrivilege.getLimitCountDown();
        int level = 0;
        if (currentPosition == 1) {
            switch (current1_price_p){
                case  0:
                    level = ExamApplication.VipPrivilege.getLevel1_1();
                    break;
                case  1:
                    level = ExamApplication.VipPrivilege.getLevel1_2();
                    break;
                case  2:
                    level = ExamApplication.VipPrivilege.getLevel1_3();
                    break;
            }
            vip_lijian_tv_bottom.setVisibility(View.VISIBLE);
        } else if (currentPosition == 2) {
            switch (current2_price_p){
                case  0:
                    level = ExamApplication.VipPrivilege.getLevel2_1();
                    break;
                case  1:
                    level = ExamApplication.VipPrivilege.getLevel2_2();
                    break;
                case  2:
                    level = ExamApplication.VipPrivilege.getLevel2_3();
                    break;
            }
            vip_lijian_tv_bottom.setVisibility(View.VISIBLE);
        } else if (currentPosition == 4) {
            switch (current3_price_p){
                case  0:
                    level = ExamApplication.VipPrivilege.getLevel4_1();
                    break;
                case  1:
                    level = ExamApplication.VipPrivilege.getLevel4_2();
                    break;
                case  2:
                    level = ExamApplication.VipPrivilege.getLevel4_3();
                    break;
            }
            vip_lijian_tv_bottom.setVisibility(View.VISIBLE);
        } else if (currentPosition == 8) {
            // The level-8 page hides this view, but the text below is still set.
            vip_lijian_tv_bottom.setVisibility(View.GONE);
        }

        // The countdown is truncated to whole seconds, so 12.9 becomes 12.
        vip_lijian_tv_bottom.setText("\u65b0\u4eba\u8d60" + level + "\u5929" + " " + Utils.getSecToTime(countDown.intValue()));
    }

    /**
     * 创建活动倒计时的倒计时类
     *
     * @return
     */
    private Timer createNewTimer4() {
        // 创建计时器对象
        Timer timer = new Timer();
        // 创建计时器任务对象（new TimerTask{}表示创建一个任务任务，要做什么）
        TimerTask task = new TimerTask() {
            public void run() {
                NewTimerHandler4.sendEmptyMessage(0);
            }
        };
        // The first tick runs at once and then every 10 ms. Each tick only posts a message,
        // because TimerTask runs on the Timer's own thread and must not touch views.
        timer.schedule(task, 0, 10);
        // 返回计时器对象，以便后面关闭使用
        return timer;
    }

    /**
     * 活动倒计时的刷新类
     */
    private void refreshVipTime4() {
        vip_lijian_tv4.setText("\u6d3b\u52a8\u5012\u8ba1\u65f6" + Utils.getCountDown(countdown4));
        // This step must match the 10 ms period in createNewTimer4. For example, 5000 ms of
        // countdown takes 500 ticks, about five seconds.
        countdown4 -= 10;
    }

    /**
     * 创建优惠券的倒计时类
     *
     * @return
     */
    private Timer createNewTimer5() {
        // 创建计时器对象
        Timer timer = new Timer();
        // 创建计时器任务对象（new TimerTask{}表示创建一个任务任务，要做什么）
        TimerTask task = new TimerTask() {
            public void run() {
                NewYHQTimerHandler5.sendEmptyMessage(0);
            }
        };
        // The first tick waits 400 ms, then repeats every second.
        timer.schedule(task, 400, 1000);
        // 返回计时器对象，以便后面关闭使用
        return timer;
    }

    /**
     * These lifecycle overrides call super first, then forward the event to the Sensors Data
     * tracker, so page events stay paired with the fragment's real state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * 会员里获取自己的vip优惠券
     */
    private class GetUserVipCoupon implements Runnable {

        @Override
        public void run() {
            try {
                String serverUrl = getString(R.string.Url_GetUserVipCoupon);
                HttpDownload httpDownload = new HttpDownload(serverUrl);
                String response = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(response);

                // optInt gives 0 for a missing "S", so a response without it takes the message-2
                // path.
                int S = jsonObject.optInt("S");
                if (S == 1) {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("Data");
                    if (dataJsonObject != null) {
                        // This is set before the fields are copied. Nothing in this class sets it
                        // back to false.
                        isHasVipCoupon = true;
                        int vipCouponUserRecordId = dataJsonObject.optInt("VipCouponUserRecordId");//用户领取的优惠券编号
                        int userId = dataJsonObject.optInt("UserId");//用户ID
                        int couponVipLevel = dataJsonObject.optInt("CouponVipLevel");//优惠券针对的vip等级
                        int userVipExpireDays = dataJsonObject.optInt("UserVipExpireDays");
                        int couponType = dataJsonObject.optInt("CouponType");//优惠券类型
                        String couponTypeName = dataJsonObject.optString("CouponTypeName");//优惠券类型名称
                        String couponTitle = dataJsonObject.optString("CouponTitle");//优惠券标题
                        int couponPrice = dataJsonObject.optInt("CouponPrice");//优惠券价格
                        int minPayPrice = dataJsonObject.optInt("MinPayPrice");//最低消费金额
                        String getTime = dataJsonObject.optString("GetTime");//领取时间
                        String expireBeginTimeTitle = dataJsonObject.optString("ExpireBeginTimeTitle");//有效期开始时间描述
                        String expireEndTimeTitle = dataJsonObject.optString("ExpireEndTimeTitle");//有效期结束时间描述
                        // Missing numeric fields come back as 0 and missing strings as "", so an
                        // absent countdown reads as already expired.
                        int expireCountdownSecond = dataJsonObject.optInt("ExpireCountdownSecond");//有效期结束倒计时（单位:秒）

                        VipCouponUserRecordId = vipCouponUserRecordId;
                        UserId = userId;
                        CouponVipLevel = couponVipLevel;
                        UserVipExpireDays = userVipExpireDays;
                        CouponType = couponType;
                        CouponTypeName = couponTypeName;
                        CouponTitle = couponTitle;
                        CouponPrice = couponPrice;
                        MinPayPrice = minPayPrice;

                        GetTime = getTime;
                        ExpireBeginTimeTitle = expireBeginTimeTitle;
                        ExpireEndTimeTitle = expireEndTimeTitle;
                        ExpireCountdownSecond = expireCountdownSecond;
                        // Message 1 means a coupon was loaded. Message 2 covers no data, a non-1
                        // status and any exception.
                        mGetUserVipCouponHandler.sendEmptyMessage(1);
                        return;
                    }
                }
                mGetUserVipCouponHandler.sendEmptyMessage(2);
            } catch (Exception e) {
                e.printStackTrace();
                mGetUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Implemented by the caller to learn that an order completed without payment.
     */
    public interface Listener{
        void success();
    }

}
