package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.dialog.MemberZiXun2Dialog;
import com.solvito.newer.tiku.tools.MemberOpenSucDialog;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.ScrollBanner;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MemberActivityNew extends FragmentActivity implements View.OnClickListener,
        ViewPagerModify.PageTransformer {

    private ArrayList<Fragment> list = null;

    /// ---------------------- 各个金额的档数 ---------------
    private int current1_price_p = 0;
    private int current2_price_p = 0;
    private int current3_price_p = 0;
    private int current4_price_p = 0;
    // --------- 当前选择的卡种
    private int currentPosition = 1;

    private String examTime = "";

    private List<VipPriceInfo> mPriceInfoList = new ArrayList<>();

    private TranslateAnimation anim;
    private boolean isVipToast;
    private List<MemberNewInfo> mMemberNewInfosLast;
    private MyPagerAdapter mMyPagerAdapter;
    private Timer mTimer;
    private VipNewInfo mVipNewInfo1;
    private VipNewInfo mVipNewInfo2;
    private VipNewInfo mVipNewInfo3;
    private VipNewInfo mVipNewInfo4;
    private List<VipNewInfo> mVipNewInfoLists;
    private String userRegisterUrl;
    private LinearLayout vip_lijian_layout;
    private LinearLayout vip_lijian_layout_bottom;
    private boolean isShowZiXun2 = false;
    private HeadMasterInfo mHeadMasterInfo2 = new HeadMasterInfo();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1638 is the request code used when opening the payment-choice screen in createForm. An
        // OK result from it means the purchase may have changed the VIP state, so the whole page
        // is reloaded.
        if (resultCode == RESULT_OK && requestCode == 1638) {
            refresh();
        }
    }

    private ScrollBanner mScrollBanner;

    /**
     * Pending handler messages are dropped so that results from background tasks are not handled
     * after the activity is gone. Only posterHandler is also set to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mScrollBanner != null) {
            mScrollBanner.stopScroll();
        }
        if (mVipCardCountHandler != null) {
            mVipCardCountHandler.removeCallbacksAndMessages(null);
        }
        if (mGetUserVipCouponHandler != null) {
            mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
        }
        if (posterHandler != null) {
            posterHandler.removeCallbacksAndMessages(null);
            posterHandler = null;
        }
    }

    /**
     * Type 1 triggers a full reload. Type 20 does the lighter refresh2 and then re-fetches the
     * card count in the background. Other types are ignored here, including the type 2 that
     * refresh() posts itself, so that post does not loop back into refresh().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg msg) {
        int type = msg.getType();
        if (type == 1) {
            refresh();
        } else if (type == 20) {
            refresh2();
            //考霸宝卡张数更新
            Utils.executeTask(new GetKaBaoListRunnable());
        }
    }

    private int VipCouponUserRecordId;

    //刷新函数
    private void refresh() {
        new RenWuToast().shotToast(this, 22);
        Utils.executeTask(new GetAllExamsRunnable(false));
        NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
            @Override
            public void success(VipPrivilegeRes data) {
                ExamApplication.VipPrivilege = data;
                mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                // When the all-purpose tier is hidden and four configs come back, the
                // second-to-last config's privileges are used instead of the last. Either way, a
                // list of 3 or of 4 ends up reading index 2. An empty list makes get(-1) throw.
                if (ExamApplication.isVipWanNengShow == false) {
                    //若万能VIP隐藏
                    if (mVipNewInfoLists.size() == 4) {
                        mMemberNewInfosLast = mVipNewInfoLists.get(mVipNewInfoLists.size() - 2).getPris();
                    } else {
                        mMemberNewInfosLast = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
                    }
                } else {
                    mMemberNewInfosLast = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
                }

                // Level ids 1, 2, 4 and 8 map to mVipNewInfo1..4, so level 4 lands in the third
                // field and level 8 in the fourth. Other ids are ignored. With duplicate ids the
                // last one wins. A level missing from this response keeps whatever the previous
                // refresh stored.
                for (int i = 0; i < mVipNewInfoLists.size(); i++) {
                    VipNewInfo item = mVipNewInfoLists.get(i);
                    if (item.getLevelId() == 1) {
                        mVipNewInfo1 = item;
                    } else if (item.getLevelId() == 2) {
                        mVipNewInfo2 = item;
                    } else if (item.getLevelId() == 4) {
                        mVipNewInfo3 = item;
                    } else if (item.getLevelId() == 8) {
                        mVipNewInfo4 = item;
                    }
                }

                String expireTime = ExamApplication.VipPrivilege.getExpireTime();
                // The server time has no zone part and is reformatted for display as
                // year.month.day. If parsing fails, examTime keeps its previous value, which
                // starts as "".
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy.MM.dd");
                Date date;
                try {
                    date = inputFormat.parse(expireTime);
                    examTime = outputFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // 卡片切换
                setMainCard(currentPosition);
                setPricePanel(currentPosition);
                //新老用户区分
                ExamApplication.IsOldPeople = true;
                // The offer banners are hidden only when a timer exists. A cancelled Timer cannot
                // be restarted, and calling cancel again on a later refresh has no effect.
                if (mTimer != null) {
                    mTimer.cancel();
                    //优惠活动入口
                    vip_lijian_layout.setVisibility(View.GONE);

                    vip_lijian_layout_bottom.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(new KaoBaEventBusMsg(100, 1, "", ""));
                //刷新列表
                EventBus.getDefault().post(new MemberEventBusMsg(2, 1));

                // userVipLevel > 0 with remainDays >= 0 counts as an active VIP. Level 8 gets its
                // own message or consultant dialog; every other level gets the generic success
                // dialog.
                if (ExamApplication.VipPrivilege != null) {
                    if (ExamApplication.VipPrivilege.getUserVipLevel() > 0
                            && ExamApplication.VipPrivilege.getRemainDays() >= 0) { // 用户是VIP会员
                        //若开通 万能VIP
                        if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                            if (isShowZiXun2) {
                                setZiXun(currentPosition);
                                MemberZiXun2Dialog dialog = new MemberZiXun2Dialog(MemberActivityNew.this, mHeadMasterInfo2.weChat, mHeadMasterInfo2.masterName, 2);
                                dialog.show();
                            } else {
                                ToastUtils.showToast(MemberActivityNew.this, "恭喜，万能会员开通成功", 1000);
                            }
                        } else {
                            new MemberOpenSucDialog(MemberActivityNew.this);
                        }
                    }
                }
            }

            @Override
            public void failed(String reason) {
                ExamApplication.VipPrivilege = null;
            }
        }).getHasVipPrivilege();
    }

    protected String ordername;
    protected String time;
    protected String duration;
    protected double zhifumoney;

    /**
     * 生成订单
     */
    private void createForm() {
        mMyDialog.setTextTip("生成订单中");
        mMyDialog.show();
        Utils.executeTask(new Runnable() { // 生成订单
                    @Override
                    public void run() {
                        try {
                            List<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
                            HashMap<String, String> hashlist = new HashMap<String, String>();
                            HashMap<String, String> orderSource = new HashMap<>();
                            HashMap<String, String> hashmap4deduct = new HashMap<>();
                            HashMap<String, String> vipLevel = new HashMap<>();
                            HashMap<String, String> limitSale = new HashMap<>();
                            HashMap<String, String> reDeduct = new HashMap<>();
                            HashMap<String, String> coupon = new HashMap<>();
                            VipPri item = null;

                            // 当前选项卡 支付的价格值
                            if (currentPosition == 1) {
                                VipPriceInfo findCurrentPriceInfo = null;
                                for (int i = 0; i < mPriceInfoList.size(); i++) {
                                    if (mPriceInfoList.get(i).VipLevel == 1) {
                                        findCurrentPriceInfo = mPriceInfoList.get(i);
                                    }
                                }
                                item = findCurrentPriceInfo.Prices.get(current1_price_p); // 当前所选哪个普通会员选项的价格
                            } else if (currentPosition == 2) {
                                VipPriceInfo findCurrentPriceInfo = null;
                                for (int i = 0; i < mPriceInfoList.size(); i++) {
                                    if (mPriceInfoList.get(i).VipLevel == 2) {
                                        findCurrentPriceInfo = mPriceInfoList.get(i);
                                    }
                                }
                                item = findCurrentPriceInfo.Prices.get(current2_price_p); // 当前所选哪个专业会员选项的价格
                            } else if (currentPosition == 4) {
                                VipPriceInfo findCurrentPriceInfo = null;
                                for (int i = 0; i < mPriceInfoList.size(); i++) {
                                    if (mPriceInfoList.get(i).VipLevel == 4) {
                                        findCurrentPriceInfo = mPriceInfoList.get(i);
                                    }
                                }
                                item = findCurrentPriceInfo.Prices.get(current3_price_p); // 当前所选哪个高级会员选项的价格
                            } else if (currentPosition == 8) {
                                VipPriceInfo findCurrentPriceInfo = null;
                                for (int i = 0; i < mPriceInfoList.size(); i++) {
                                    if (mPriceInfoList.get(i).VipLevel == 8) {
                                        findCurrentPriceInfo = mPriceInfoList.get(i);
                                    }
                                }
                                item = findCurrentPriceInfo.Prices.get(current4_price_p); // 当前所选哪个万能会员选项的价格
                            }

                            hashlist.put("key", "PriceType");
                            hashlist.put("value", item.PriceType + "");

                            orderSource.put("key", "OrderSource");
                            orderSource.put("value", source + "");

                            hashmap4deduct.put("key", "Deduct");
                            hashmap4deduct.put("value", Deduct + "");

                            vipLevel.put("key", "VipLevel");
                            vipLevel.put("value", currentPosition + "");

                            coupon.put("key", "VipCouponUserRecordId");
                            // The coupon record id is sent only when a coupon is in use; otherwise
                            // the server gets "0".
                            if (isUseYHQ) {
                                coupon.put("value", VipCouponUserRecordId + "");
                            } else {
                                coupon.put("value", "0");
                            }

                            map.add(hashlist);
                            map.add(orderSource);
                            map.add(hashmap4deduct);
                            map.add(vipLevel);
                            map.add(coupon);

                            // The tier number is the zero-based price index plus one. For example,
                            // level 2 with current2_price_p = 1 sends "Level2_2".
                            if (ExamApplication.IsOldPeople == false && ExamApplication.VipPrivilege.getLimitCountDown() > 0.0) {
                                int level = currentPosition;
                                // 限时抢购的价格档位序号（从1开始）
                                int price;
                                switch (level) {
                                    case 1:
                                        price = current1_price_p + 1;
                                        switch (current1_price_p) {
                                            case 0:
                                                ExamApplication.VipPrivilege.getLevel1_1();
                                                break;
                                            case 1:
                                                ExamApplication.VipPrivilege.getLevel1_2();
                                                break;
                                            case 2:
                                                ExamApplication.VipPrivilege.getLevel1_3();
                                                break;
                                        }
                                        break;
                                    case 2:
                                        price = current2_price_p + 1;
                                        switch (current2_price_p) {
                                            case 0:
                                                ExamApplication.VipPrivilege.getLevel2_1();
                                                break;
                                            case 1:
                                                ExamApplication.VipPrivilege.getLevel2_2();
                                                break;
                                            case 2:
                                                ExamApplication.VipPrivilege.getLevel2_3();
                                                break;
                                        }
                                        break;
                                    default:
                                        price = current3_price_p + 1;
                                        switch (current3_price_p) {
                                            case 0:
                                                ExamApplication.VipPrivilege.getLevel4_1();
                                                break;
                                            case 1:
                                                ExamApplication.VipPrivilege.getLevel4_2();
                                                break;
                                            case 2:
                                                ExamApplication.VipPrivilege.getLevel4_3();
                                                break;
                                        }
                                        break;
                                }
                                limitSale.put("key", "limitsale");
                                limitSale.put("value", "Level" + currentPosition + "_" + price);
                                map.add(limitSale);
                            }
                            // The extra deduction from the VIP toast offer is added only when that
                            // toast is active.
                            if (isVipToast) {
                                reDeduct.put("key", "rededuct");
                                reDeduct.put("value", ExamApplication.mVipToastInfo.Deduct + "");
                                map.add(reDeduct);
                            }

                            String url = getOrderInfoURL();
                            final String yy = HttpUtil.post(url, map);
                            final JSONObject json = new JSONObject(yy); // 后台返回订单号
                            // Any MsgCode other than 1 is a refusal. The server's Msg is shown and
                            // no payment screen is opened.
                            if (json.getInt("MsgCode") != 1) {
                                final String msg = json.getString("Msg");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        mMyDialog.dismiss();
                                        if (mMyPagerAdapter != null) {
                                            mMyPagerAdapter.notifyDataSetChanged();
                                        }

                                        MyToast.show(MemberActivityNew.this, msg, 0);
                                    }
                                });
                                return;
                            }

                            ordername = json.getString("OrderName");
                            time = json.getString("ExpireDesc");
                            duration = json.getString("ExpireDate");
                            zhifumoney = json.getDouble("OrderPaymentAmount");

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mMyDialog.dismiss();
                                    if (mMyPagerAdapter != null) {
                                        mMyPagerAdapter.notifyDataSetChanged();
                                    }
                                    // 可以跳转了
                                    if (zhifumoney < 0.0001) { // 免费
                                        Intent intent1 = new Intent(MemberActivityNew.this,
                                                SecurePayResultActivity.class);
                                        intent1.putExtra("type", 2);
                                        intent1.putExtra("ordername", ordername);
                                        intent1.putExtra("time", time);
                                        intent1.putExtra("duration", duration);
                                        startActivity(intent1);
                                        (MemberActivityNew.this).overridePendingTransition(R.anim.animation_right_in,
                                                R.anim.animation);
                                        refresh(); // 已经免费升级。要刷新
                                    } else { // 收费
                                        // A paid order is opened for result with 1638, so
                                        // onActivityResult reloads the page when payment succeeds.
                                        // The raw server response is passed along as "post".
                                        Intent mIntent = new Intent(MemberActivityNew.this, SecurePayChoice4Activity.class);
                                        mIntent.putExtra("Price", zhifumoney);
                                        mIntent.putExtra("post", yy);
                                        startActivityForResult(mIntent, 1638);
                                        (MemberActivityNew.this).overridePendingTransition(R.anim.animation_right_in,
                                                R.anim.animation);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    MyToast.show(MemberActivityNew.this, "订单生成失败", 0);
                                    mMyDialog.dismiss();
                                    if (mMyPagerAdapter != null) {
                                        mMyPagerAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            e.printStackTrace();
                        }
                    }

                    private String getOrderInfoURL() {
                        String url;
                        url = getString(R.string.url_BigVIPOrderConfirm);
                        return url;
                    }
                }
        );

    }

    private MyDialog mMyDialog;

    private int source = 0;
    private double Deduct = 0.00;
    private boolean isUseYHQ = false;
    private String mAgentKickbackRate;
    private double aprice;


    /**
     * Only a "超级会员" price list that has a "1年" entry goes on. That entry's price is kept in
     * aprice, and any other level returns before the network request.
     */
    private void setPosterLayout(final VipPriceInfo info) {
        if (info.LevelName.equals("超级会员")) {
            boolean found = false;
            for (VipPri item : info.Prices) {
                if (item.PriceTypeString.equals("1年")) {
                    aprice = item.Price;
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
        } else {
            return;
        }


        /**
         * 获取代理等级信息
         */
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.url_agentmember_getAgentLevelList);
                try {
                    String getContent = new HttpDownload(url).getContent();
                    JSONObject json = new JSONObject(getContent);
                    if (json.optInt("MsgCode") == 1) {
                        JSONObject data = json.optJSONObject("Data");
                        // userRegisterUrl becomes "" when Data is absent. Message 3 is sent only
                        // when MsgCode is 1. If CurrentAgentInfo or AgentKickbackRate is missing,
                        // getJSONObject/getString throws, control moves to the catch, and message
                        // 3 is not sent.
                        userRegisterUrl = data != null ? data.optString("UserRegisterUrl") : "";

                        if (data != null) {
                            JSONObject jsonObject = data.getJSONObject("CurrentAgentInfo");
                            mAgentKickbackRate = jsonObject.getString("AgentKickbackRate");
                        }
                        posterHandler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取考霸宝卡张数
     */
    private class GetKaBaoListRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String url = getString(R.string.url_GetVipCard);
                String getContent = new HttpDownload(url).getContent();
                JSONObject jsonObject = new JSONObject(getContent);
                int msgCode = jsonObject.optInt("S");
                if (msgCode == 1) {
                    mVipCardCount = jsonObject.optInt("Count");
                    mVipCardCountHandler.sendEmptyMessage(1);
                } else {
                    mVipCardCountHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mVipCardCountHandler.sendEmptyMessage(2);
            }
        }
    }

}
