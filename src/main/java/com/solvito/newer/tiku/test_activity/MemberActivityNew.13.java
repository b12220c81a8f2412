package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.solvito.wantiku.view.ZiXunImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.ToastUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MemberActivityNew extends FragmentActivity implements View.OnClickListener, ViewPagerModify.PageTransformer {
    private ZiXunImageView zixun;

    private int current1_price_p = 0;
    private int current2_price_p = 0;
    private int current3_price_p = 0;
    private int currentPosition = 1;

    private FrameLayout back;
    private String examTime = "";
    private boolean isShowZiXun = false;
    private boolean isShowZiXun2 = false;

    private List<VipNewInfo> mVipNewInfoLists;
    private List<MemberNewInfo> mMemberNewInfosLast;
    private VipNewInfo mVipNewInfo1;
    private VipNewInfo mVipNewInfo2;
    private VipNewInfo mVipNewInfo3;
    private VipNewInfo mVipNewInfo4;


    private Timer mTimer;
    private TextView vip_lijian_tv;
    private LinearLayout vip_lijian_layout;
    private LinearLayout vip_lijian_layout_bottom;
    private TextView vip_lijian_tv4;


    private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
    private HeadMasterInfo mHeadMasterInfo2 = new HeadMasterInfo();


    private int mVipCardCount = 0;
    private boolean isHasVipCoupon = false;
    private boolean isAcceptUserVipCoupon = false;
    private int VipCouponUserRecordId;
    private int UserId;
    private int CouponVipLevel;
    private int UserVipExpireDays;
    private int CouponType;
    private String CouponTypeName;
    private String CouponTitle;
    private int CouponPrice;
    private int MinPayPrice;
    private String GetTime;
    private String ExpireBeginTimeTitle;
    private String ExpireEndTimeTitle;
    private int ExpireCountdownSecond;
    private boolean IsEnableVipCenter = false;
    private String IconUrl = "";


    private void refresh2() {
        new RenWuToast().shotToast(this, 22);
        Utils.executeTask(new GetAllExamsRunnable(false));
        NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
            @Override
            public void success(VipPrivilegeRes bean) {
                ExamApplication.VipPrivilege = bean;
                mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                if (ExamApplication.isVipWanNengShow) {
                    // With isVipWanNengShow set, the privileges come from the last config.
                    // Otherwise, a list of exactly 4 uses the second-to-last entry (index 2), and
                    // any other size uses the last. This assumes at least one config: an empty
                    // list gives index -1 and get() throws.
                    mMemberNewInfosLast = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
                } else {
                    if (mVipNewInfoLists.size() == 4) {
                        mMemberNewInfosLast = mVipNewInfoLists.get(mVipNewInfoLists.size() - 2).getPris();
                    } else {
                        mMemberNewInfosLast = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
                    }
                }
                // Level ids 1, 2, 4 and 8 fill mVipNewInfo1 to mVipNewInfo4 in that order. Other
                // ids are ignored, and a repeated id overwrites the earlier entry. A level missing
                // from the list leaves its field at its previous value.
                for (int i = 0; i < mVipNewInfoLists.size(); i++) {
                    VipNewInfo mVipNewInfo = mVipNewInfoLists.get(i);
                    if (mVipNewInfo.getLevelId() == 1) {
                        mVipNewInfo1 = mVipNewInfo;
                    } else if (mVipNewInfo.getLevelId() == 2) {
                        mVipNewInfo2 = mVipNewInfo;
                    } else if (mVipNewInfo.getLevelId() == 4) {
                        mVipNewInfo3 = mVipNewInfo;
                    } else if (mVipNewInfo.getLevelId() == 8) {
                        mVipNewInfo4 = mVipNewInfo;
                    }

                }
                String time = ExamApplication.VipPrivilege.getExpireTime();

                // Turns the server's "yyyy-MM-dd'T'HH:mm:ss" expiry into the shorter "yyyy.MM.dd"
                // display form. If parsing fails, examTime keeps its previous value, which starts
                // as "".
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
                try {
                    Date d = sdf1.parse(time);
                    examTime = sdf2.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The card and price panel are redrawn for the page the user is on, so the
                // selection survives the refresh.
                setMainCard(currentPosition);
                setPricePanel(currentPosition);
                ExamApplication.IsOldPeople = true;//不是新用户
                // After a refresh the user is marked as no longer new, so the new-user countdown
                // stops and both of its banners are hidden.
                if (mTimer != null) {
                    mTimer.cancel();
                    vip_lijian_layout.setVisibility(View.GONE);
                    vip_lijian_layout_bottom.setVisibility(View.GONE);
                }

                // Tells other screens listening on EventBus that membership data has changed.
                EventBus.getDefault().post(new MemberEventBusMsg(2, 1));
                EventBus.getDefault().post(new KaoBaEventBusMsg(100, 1, "", ""));
                // The consult view is only considered for level 8 with isShowZiXun2 set. setZiXun
                // itself also needs isShowZiXun, and it only shows the view when its argument is
                // 8.
                if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                    if (ExamApplication.VipPrivilege.getUserVipLevel() == 8 && isShowZiXun2) {
                        setZiXun(currentPosition);
                    }
                }
            }

            @Override
            public void failed(String msg) {
                // Only the global privilege is cleared. This screen keeps whatever it last
                // displayed.
                ExamApplication.VipPrivilege = null;
            }
        }).getHasVipPrivilege();
    }


    /**
     * 每秒触发一次刷新
     */
    private Timer createNewTimer() {
        // The first tick is immediate, then one every 1000 ms. TimerTask runs on the Timer's own
        // thread, so it only sends a message and never touches views.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NewTimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }

    private Timer createNewTimer4() {
        // Ticks every 10 ms. This matches refreshVipTime4, which takes 10 from countdown4 on each
        // tick, so countdown4 is in milliseconds: 100 ticks lower it by 1000.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NewTimerHandler4.sendEmptyMessage(0);
            }
        }, 0, 10);
        return timer;
    }

    private long countdown4 = 0;

    /**
     * The text shows the value before the subtraction. Nothing here stops countdown4 going below
     * zero, so the timer must be cancelled elsewhere.
     */
    private void refreshVipTime4() {
        vip_lijian_tv4.setText("活动倒计时" + Utils.getCountDown(countdown4));
        countdown4 -= 10;
    }

    /**
     * Requires ExamApplication.VipPrivilege and its limit countdown to be non-null. Position 1
     * reads the level-1 prices, position 2 reads level 2, and any other position reads level 4. A
     * price index outside 0 to 2 leaves price at 0.
     */
    private void refreshVipTime() {
        int price = 0;
        Double secondss = ExamApplication.VipPrivilege.getLimitCountDown();
        switch (currentPosition) {
            case 1:
                switch (current1_price_p) {
                    case 0:
                        price = ExamApplication.VipPrivilege.getLevel1_1();
                        break;
                    case 1:
                        price = ExamApplication.VipPrivilege.getLevel1_2();
                        break;
                    case 2:
                        price = ExamApplication.VipPrivilege.getLevel1_3();
                        break;
                }
                vip_lijian_layout.setVisibility(View.VISIBLE);
                break;
            case 2:
                switch (current2_price_p) {
                    case 0:
                        price = ExamApplication.VipPrivilege.getLevel2_1();
                        break;
                    case 1:
                        price = ExamApplication.VipPrivilege.getLevel2_2();
                        break;
                    case 2:
                        price = ExamApplication.VipPrivilege.getLevel2_3();
                        break;
                }
                vip_lijian_layout.setVisibility(View.VISIBLE);
                break;
            default:
                switch (current3_price_p) {
                    case 0:
                        price = ExamApplication.VipPrivilege.getLevel4_1();
                        break;
                    case 1:
                        price = ExamApplication.VipPrivilege.getLevel4_2();
                        break;
                    case 2:
                        price = ExamApplication.VipPrivilege.getLevel4_3();
                        break;
                }
                vip_lijian_layout.setVisibility(View.VISIBLE);
                break;
        }
        // intValue() drops the fractional part of the seconds, so 59.9 is shown as 59.
        vip_lijian_tv.setText("新人赠" + price + "天 " + Utils.getSecToTime(secondss.intValue()));
    }

    /**
     * 设置文字渐变
     */
    private void setTextViewStyle(TextView textView) {
        float textSize = textView.getPaint().getTextSize();
        // The gradient spans textSize times the character count, for example 14 px × 5 chars = 70
        // px. Past that point, CLAMP repeats the end colour. The shader stays on the paint until
        // clearTextViewStyle runs.
        float startX = textSize * textView.getText().length();
        int firstColor = Color.parseColor("#FFFAFAF7");//开始颜色
        int centerColor = Color.parseColor("#FFEE9FAA");//结束颜色
        LinearGradient mLinearGradient = new LinearGradient(0, 0, startX, 0, firstColor, centerColor, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mLinearGradient);
        textView.invalidate();
    }

    /**
     * 清除文字渐变
     */
    private void clearTextViewStyle(TextView textView) {
        textView.getPaint().setShader(null);
        textView.invalidate();
    }


    private void setZiXun(int type) {
        if (isShowZiXun) {
            if (type == 8) {
                zixun.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The first back press with no coupon starts a coupon request instead of leaving. The flag is
     * set before the task runs, so repeated presses cannot start a second request. Any later press
     * finishes the activity.
     */
    private void back() {
        if (!isHasVipCoupon && !isAcceptUserVipCoupon) {
            isAcceptUserVipCoupon = true;
            Utils.executeTask(new AcceptUserVipCoupon());
        } else {
            finish();
        }
    }

    private Timer createNewTimer5() {
        // The first tick comes after 400 ms, then one every second.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NewYHQTimerHandler5.sendEmptyMessage(0);
            }
        }, 400, 1000);
        return timer;
    }

    /**
     * The screen is only built once privileges have loaded. On failure it closes, because init()
     * has nothing to show.
     */
    private void initRefresh() {
        NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
            @Override
            public void success(VipPrivilegeRes bean) {
                ExamApplication.VipPrivilege = bean;
                init();
            }

            @Override
            public void failed(String msg) {
                ExamApplication.VipPrivilege = null;
                finish();
            }
        }).getHasVipPrivilege();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume-down is consumed, so the volume does not change. Instead, a profile counter is
        // incremented and "+1" is shown.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            //点减声音键
            SensorsDataAPI.sharedInstance().profileIncrement("vip_center_click", 1);
            ToastUtil.showLong(this, "+1");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch reaches zixun before normal dispatch, including touches that a child view
        // later consumes.
        if (zixun != null) {
            zixun.onParentTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Left empty, so pages are shown without any transform.
     */
    @Override
    public void transformPage(View view, float position) {
    }

    private class GetVipCarConfigRunnable implements Runnable {


        public GetVipCarConfigRunnable() {
        }

        public void run() {
            try {
                String mGetAllExamsUrl = getString(R.string.Url_GetVipCardActiveConfig);
                String content = new HttpDownload(mGetAllExamsUrl).getContent();
                Log.e("memberactivity", "memberactivity: " + content);
                JSONObject jsonObject = new JSONObject(content);
                // Message 1 means the VIP centre is enabled. Message 2 covers disabled, a non-1
                // status and any exception. A missing "Data" object throws inside the try and also
                // ends in 2.
                int s = jsonObject.optInt("S");
                if (s == 1) {//接受成功
                    JSONObject mDataJsonObject = jsonObject.optJSONObject("Data");


                    // These fields are written on the worker thread before the message is sent, so
                    // the handler sees them when it runs.
                    IsEnableVipCenter = mDataJsonObject.optBoolean("IsEnableVipCenter");
                    IconUrl = mDataJsonObject.optString("IconUrl");


                    if (IsEnableVipCenter) {
                        VipCarConfigHandler.sendEmptyMessage(1);
                    } else {
                        VipCarConfigHandler.sendEmptyMessage(2);
                    }
                } else {
                    VipCarConfigHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                VipCarConfigHandler.sendEmptyMessage(2);
            }
        }
    }


    /**
     * On the first call the result is message 1 (coupon present) or 2 (none). On later calls,
     * every outcome, including errors, is message 3.
     */
    private class GetUserVipCoupon implements Runnable {

        boolean isFirst = false;

        public GetUserVipCoupon(boolean isFirst) {
            this.isFirst = isFirst;
        }


        public void run() {
            try {
                String mGetAllExamsUrl = getString(R.string.Url_GetUserVipCoupon);
                String content = new HttpDownload(mGetAllExamsUrl).getContent();
                JSONObject jsonObject = new JSONObject(content);
                int s = jsonObject.optInt("S");
                if (s == 1) {//接受成功
                    JSONObject mDataJsonObject = jsonObject.optJSONObject("Data");
                    // All coupon fields are filled before the message is sent. Keys that are
                    // absent read as 0 or "".
                    if (mDataJsonObject != null) {
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = mDataJsonObject.optInt("VipCouponUserRecordId");
                        UserId = mDataJsonObject.optInt("UserId");
                        CouponType = mDataJsonObject.optInt("CouponType");
                        CouponVipLevel = mDataJsonObject.optInt("CouponVipLevel");
                        UserVipExpireDays = mDataJsonObject.optInt("UserVipExpireDays");
                        CouponTypeName = mDataJsonObject.optString("CouponTypeName");
                        CouponTitle = mDataJsonObject.optString("CouponTitle");
                        CouponPrice = mDataJsonObject.optInt("CouponPrice");
                        MinPayPrice = mDataJsonObject.optInt("MinPayPrice");
                        GetTime = mDataJsonObject.optString("GetTime");
                        ExpireBeginTimeTitle = mDataJsonObject.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = mDataJsonObject.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = mDataJsonObject.optInt("ExpireCountdownSecond");
                        if (isFirst) {
                            mGetUserVipCouponHandler.sendEmptyMessage(1);
                        } else {
                            mGetUserVipCouponHandler.sendEmptyMessage(3);
                        }
                    } else {
                        isHasVipCoupon = false;
                        if (isFirst) {
                            mGetUserVipCouponHandler.sendEmptyMessage(2);
                        } else {
                            mGetUserVipCouponHandler.sendEmptyMessage(3);
                        }
                    }
                } else {
                    isHasVipCoupon = false;
                    if (isFirst) {
                        mGetUserVipCouponHandler.sendEmptyMessage(2);
                    } else {
                        mGetUserVipCouponHandler.sendEmptyMessage(3);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isHasVipCoupon = false;
                if (isFirst) {
                    mGetUserVipCouponHandler.sendEmptyMessage(2);
                } else {
                    mGetUserVipCouponHandler.sendEmptyMessage(3);
                }
            }
        }
    }

    /**
     * 请求接口，领取优惠券
     */
    private class AcceptUserVipCoupon implements Runnable {


        public AcceptUserVipCoupon() {

        }

        public void run() {
            try {
                // On success the coupon fields are overwritten and message 1 is sent. Any other
                // outcome sends 2 and leaves isHasVipCoupon unchanged. Because
                // isAcceptUserVipCoupon was already set in back(), the next back press finishes
                // either way.
                String mAcceptUserVipCouponUrl = getString(R.string.Url_AcceptUserVipCoupon, "1", "0");
                String content = new HttpDownload(mAcceptUserVipCouponUrl).getContent();
                JSONObject jsonObject = new JSONObject(content);
                int s = jsonObject.optInt("S");
                if (s == 1) {//接受成功
                    JSONObject mDataJsonObject = jsonObject.optJSONObject("Data");
                    if (mDataJsonObject != null) {
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = mDataJsonObject.optInt("VipCouponUserRecordId");
                        UserId = mDataJsonObject.optInt("UserId");
                        CouponVipLevel = mDataJsonObject.optInt("CouponVipLevel");
                        UserVipExpireDays = mDataJsonObject.optInt("UserVipExpireDays");
                        CouponType = mDataJsonObject.optInt("CouponType");
                        CouponTypeName = mDataJsonObject.optString("CouponTypeName");
                        CouponTitle = mDataJsonObject.optString("CouponTitle");
                        CouponPrice = mDataJsonObject.optInt("CouponPrice");
                        MinPayPrice = mDataJsonObject.optInt("MinPayPrice");
                        GetTime = mDataJsonObject.optString("GetTime");
                        ExpireBeginTimeTitle = mDataJsonObject.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = mDataJsonObject.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = mDataJsonObject.optInt("ExpireCountdownSecond");

                        mAcceptUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                    }
                } else {
                    mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAcceptUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }


    /**
     * 读取卡包数量
     */
    private class GetKaBaoListRunnable implements Runnable {


        public GetKaBaoListRunnable() {

        }

        @Override
        public void run() {
            try {
                String mGetPaperIdsUrl = getString(R.string.url_GetVipCard);
                String content = new HttpDownload(mGetPaperIdsUrl).getContent();
                JSONObject jsonObject = new JSONObject(content);
                int s = jsonObject.optInt("S");
                if (s == 1) {
                    // "Count" is read from the top level, not from "Data". If it is absent the
                    // count becomes 0, and message 1 is still sent.
                    mVipCardCount = jsonObject.optInt("Count");
                    mVipCardCountHandler.sendEmptyMessage(1);

                } else {
                    // 获取失败
                    mVipCardCountHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mVipCardCountHandler.sendEmptyMessage(2);
            }
        }
    }


    /**
     * 获取店长信息，结果以消息 3/4 通知
     */
    class HeadMasterRunnable2 implements Runnable {
        /**
         * Same request as HeadMasterRunnable, but the result goes to mHeadMasterInfo2 and is
         * reported with messages 3 and 4, so the two lookups can run without overwriting each
         * other.
         */
        int masterId;

        public HeadMasterRunnable2(int masterId) {
            this.masterId = masterId;
        }

        public void run() {
            String url = String.format(getString(R.string.url_HeadMaster_masterType), "" + masterId);
            Log.v("HeadMaster", "url = " + url);
            try {
                String content = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo2 = HeadMasterParser.parse(content);
                // 内容不是合法 JSON 时抛出异常，按失败处理
                new JSONObject(content);
                // A name that is empty or the literal text "null" counts as no head master found.
                if (mHeadMasterInfo2 != null && !TextUtils.isEmpty(mHeadMasterInfo2.masterName) && !"null".equals(mHeadMasterInfo2.masterName)) {
                    HeadMasterHandler.sendEmptyMessage(3);
                } else {
                    HeadMasterHandler.sendEmptyMessage(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                HeadMasterHandler.sendEmptyMessage(4);
            }
        }
    }


    /**
     * 获取店长信息，结果以消息 1/2 通知
     */
    class HeadMasterRunnable implements Runnable {
        int masterId;

        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }

        public void run() {
            String url = String.format(getString(R.string.url_HeadMaster_masterType), "" + masterId);
            Log.v("HeadMaster", "url = " + url);
            try {
                String content = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                // 内容不是合法 JSON 时抛出异常，按失败处理
                new JSONObject(content);
                // A name that is empty or the literal text "null" counts as no head master found.
                // The result is reported as message 2, the same as a network or parse error.
                if (mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.masterName) && !"null".equals(mHeadMasterInfo.masterName)) {
                    HeadMasterHandler.sendEmptyMessage(1);
                } else {
                    HeadMasterHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                HeadMasterHandler.sendEmptyMessage(2);
            }
        }
    }

}
