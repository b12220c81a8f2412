/*
 * Handles JPush callbacks for the app: it reports the push registration id to Sensors Analytics,
 * reacts when a notification arrives, and sends the user to a screen when one is tapped. Both
 * notification handlers first call printBundle, which parses the notification's extras JSON into
 * the static mJpushExtraInfo, HeadMasterId and allLiveVodInfo. Every later decision reads PushType
 * and its payload from that shared state, so the parse has to run first. On arrival the receiver
 * raises the launcher badge, may broadcast live or mock-exam alerts to a foreground app, and
 * appends live pushes to a list in shared preferences. On open, a logged-in user goes through
 * startTargetActivity, whose switch on PushType picks the activity to start.
 */
package com.solvito.tiku.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.solvito.lyyCustom.push.SensorsFocusHelper;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.CouponFetchActivity;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.AddWeixinPushActivity;
import com.solvito.newer.tiku.test_activity.AddXnPushActivity;
import com.solvito.newer.tiku.test_activity.BigDataActivity;
import com.solvito.newer.tiku.test_activity.CouponAcitvity;
import com.solvito.newer.tiku.test_activity.ExamSprintIntroActivity;
import com.solvito.newer.tiku.test_activity.FXYaoQingActivity;
import com.solvito.newer.tiku.test_activity.GWTActivity;
import com.solvito.newer.tiku.test_activity.GWXFirstActivity;
import com.solvito.newer.tiku.test_activity.HighFrequencyFragmentActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.HuangjinListActivity;
import com.solvito.newer.tiku.test_activity.JieTiActivity;
import com.solvito.newer.tiku.test_activity.KaoHouActivity;
import com.solvito.newer.tiku.test_activity.KaoqianActivity;
import com.solvito.newer.tiku.test_activity.LastNPaperActivity;
import com.solvito.newer.tiku.test_activity.LuckyEventActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MemberAreaActivity;
import com.solvito.newer.tiku.test_activity.MiYaBActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.NewsFlashDetailActivity;
import com.solvito.newer.tiku.test_activity.NotificationInfoActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.OneYuanSpikeActivity;
import com.solvito.newer.tiku.test_activity.PassPaperActivity;
import com.solvito.newer.tiku.test_activity.PastExamActivity;
import com.solvito.newer.tiku.test_activity.RenWuActivity;
import com.solvito.newer.tiku.test_activity.SimulationPaperActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.SyncBookActivity;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.newer.tiku.test_activity.TestGodActivity;
import com.solvito.newer.tiku.test_activity.TrainBookActivity;
import com.solvito.newer.tiku.test_activity.UpScoreActivity;
import com.solvito.newer.tiku.test_activity.WanWenActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivityTest;
import com.solvito.newer.tiku.test_activity.WebviewActivityTwo12;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.test_activity.ZZCActivity;
import com.solvito.newer.tiku.test_activity.ZhengHeListActivity;
import com.solvito.newer.tiku.test_activity.ZiLiaoActivity;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.info.JpushExtraInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Each PushType constant below is matched by one case in startTargetActivity. Any value without a
 * constant falls to the default branch and opens the home screen. That includes 0, which optInt
 * yields when PushType is missing, and the gaps 18 to 33 and 37.
 */
public class JpushReceiver extends JPushMessageReceiver {
    /**
     * Shared by every receiver instance and every push; only printBundle fills it, and the arrived
     * and opened handlers first parse the message they are passed into it.
     */
    private static JpushExtraInfo mJpushExtraInfo = new JpushExtraInfo();
    private static final String TAG = "JpushReceiver";
    //高频易错
    private static final int gaopin = 1;
    //大数据
    private static final int dashuju = 2;
    //新教材
    private static final int jiaocai = 3;
    //提分秘诀
    private static final int tifen = 4;
    /**
     * PushType 5 opens ExamSprintIntroActivity with the push's NoticeId, SourceType 4 and a
     * statistics task.
     */
    private static final int yuehou = 5;
    //通知列表
    private static final int tzList = 6;
    //通知详情页
    private static final int tzXiangqing = 7;
    //优惠券
    private static final int tjYoujiang = 8;
    /**
     * PushType 9 opens LuckyEventActivity. It passes ExamApplication.mLuckyUrl, not the LuckyUrl
     * parsed from the push.
     */
    private static final int luckyEvent = 9;
    //直播
    private static final int LivePlay = 10;
    //直播列表
    private static final int LiveList = 11;
    //点播
    private static final int VodLiveList = 12;
    /**
     * PushType 13 opens LastNPaperActivity with NoticeId, SourceType 4 and a statistics task.
     */
    private static final int LastNPaper = 13;
    //模考大赛
    private static final int MoKaoMatch = 14;
    //点播课详情
    private static final int LiveVodDetail = 15;
    //模拟考试推送
    private static final int MoKaoPushOut = 16;
    //测试大神
    private static final int TestGod = 17;
    //添加微信
    private static final int AddWeixinPush = 34;
    /**
     * PushType 35 opens AddXnPushActivity with no extras.
     */
    private static final int AddXnPush = 35;
    //领取优惠券
    private static final int coupon = 36;
    //成绩查询
    private static final int ResultInquiry = 38;
    //宝库开放
    private static final int TreasureBook = 39;
    //名师秘笈的暴击预测
    private static final int Mingshimiya = 40;
    //会员VIP
    private static final int HuiYuanVIP = 41;
    //章节课
    private static final int Zhangjieke = 42;
    //一元秒杀
    private static final int OneYuan = 43;
    //学习计划
    private static final int StudyPlan = 44;
    //真题模考
    private static final int zhentimokao = 45;
    //巩固模考
    private static final int gonggumokao = 46;
    //加微信领资料
    private static final int jiaWXlingziliao = 47;
    //快讯
    private static final int kuaixun = 48;
    //VIP专区
    private static final int VipArea = 49;
    //资料
    private static final int Ziliao = 50;
    //TG2
    private static final int TG2 = 51;
    /**
     * PushType 52 opens ZZCActivity with no extras.
     */
    private static final int ZZC = 52;
    /**
     * PushType 53 sets ExamApplication.SelectTab to 6 and wankuTab to 1, then opens HomeActivity.
     */
    private static final int kaoba = 53;
    /**
     * PushType 54 opens GWXFirstActivity with no extras.
     */
    private static final int gwx = 54;
    /**
     * PushType 55 opens GWTActivity with no extras.
     */
    private static final int gwt = 55;
    //双12活动
    private static final int shuang_12 = 56;
    //任务
    private static final int renwu = 57;
    /**
     * PushType 58 opens WanWenActivity with no extras.
     */
    private static final int wanwen = 58;
    //解题技巧
    private static final int jieti = 59;
    //考后
    private static final int kaohou = 60;
    //考前
    private static final int kaoqian = 61;
    //秘籍
    private static final int miyaB = 62;
    //黄金考点
    private static final int huangJin = 63;
    /**
     * PushType 64 opens ZhengHeListActivity with no extras.
     */
    private static final int ZhengHe = 64;
    // 分销活动
    private static final int FenXiao = 65;

    /**
     * Set at the start of onNotifyMessageOpened. startTargetActivity has no parameters and starts
     * every activity from this field, so it must be set before that method runs.
     */
    private Context context;
    /**
     * Filled by printBundle only when a push carries VipCourseInfo. It is passed whole to
     * LiveCourseDetailActivity for PushType 15, so a push without that block reuses the values of
     * an earlier one.
     */
    private static AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
    /**
     * Stays -1 until some push carries a non-null HeadMasterId, and then keeps the last such
     * value. It is sent as "masterId" for PushType 34.
     */
    private static int HeadMasterId = -1;

    /**
     * For command 10000 with error code 0, reads the "token" extra, defaulting to an empty string,
     * and stores it as the "jiguang_id" push id in Sensors Analytics, the same key onRegister
     * writes, so the later call wins. For command 2003 it only logs the push-service state: error
     * code 0 or 1 picks one of two messages, and any other code is logged as a failure with its
     * message.
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.d(TAG, "onCommandResult: " + cmdMessage);
        if (cmdMessage != null && cmdMessage.cmd == 10000) {
            if (cmdMessage.errorCode == 0) {
                String registrationId = cmdMessage.extra.getString("token", "");
                Log.d(TAG, "jiguang_token: " + registrationId);
                SensorsDataAPI.sharedInstance().profilePushId("jiguang_id", registrationId);
            }
        } else if (cmdMessage != null && cmdMessage.cmd == 2003) {
            if (cmdMessage.errorCode == 0) {
                Log.d(TAG, "推送服务未停止");
            } else if (cmdMessage.errorCode == 1) {
                Log.d(TAG, "推送服务已停止");
            } else {
                Log.e(TAG, "获取推送状态失败，错误码: " + cmdMessage.errorCode + ", 错误信息: " + cmdMessage.msg);
            }
        }
    }

    /**
     * Stores the registration id from registration under the "jiguang_id" profile push id, after
     * the superclass handling.
     */
    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        Log.d(TAG, "jiguang_id: " + s);
        SensorsDataAPI.sharedInstance().profilePushId("jiguang_id", s);
    }

    /**
     * printBundle has to run before the PushType checks below, because those checks read the
     * static info it fills from this message's extras. For LivePlay the push is appended to the
     * "PushInfo" list whether or not the app is in front. When the app is foreground and the user
     * is not already in a live play or a mock paper, the tray is cleared and the LivePlayInfo is
     * broadcast instead. MoKaoMatch does the same broadcast, but does not check IsInMoKaoPaper.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        Bundle extraBundle = new Bundle();
        extraBundle.putString(JPushInterface.EXTRA_EXTRA, message.notificationExtras);
        printBundle(extraBundle);

	   Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
		Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + message.notificationId);
		// The badge is set to one more than ExamApplication.getNOtifyNumber(); a stored count of 3
		// shows a badge of 4.
		BadgeUtil.setBadgeCount(ExamApplication.getInstance(),ExamApplication.getNOtifyNumber()+1);
	   Log.d(TAG, "notify_number = " + ExamApplication.getNOtifyNumber());
	   ///发送广播
		Intent intent = new Intent("JpushNumberReceiver");
		// The broadcast carries no extras; its action string alone tells listeners that a
		// notification arrived.
		context.sendBroadcast(intent);

	   Log.d(TAG, "mJpushExtraInfo.PushInfoId = " + mJpushExtraInfo.PushInfoId);
	   if (mJpushExtraInfo.PushType == LivePlay && isRunningForeground(context) && !ExamApplication.UserInPlay && !ExamApplication.IsInMoKaoPaper) {
		   // Removes every notification this app posted, including the one that just arrived, so
		   // the foreground app gets the live alert only through the broadcast below.
		   JPushInterface.clearAllNotifications(context);
		   Intent intentLivePlay = new Intent("com.solvito.chengrenGK.tiku.live.live");
		   Bundle mBundle1 = new Bundle();
		   mBundle1.putSerializable("LivePlayInfo", mJpushExtraInfo.livePlayInfo);
		   intentLivePlay.putExtras(mBundle1);
		   context.sendBroadcast(intentLivePlay);
		   try {
			   // A JSONException here only skips the preference update; the broadcast above has
			   // already gone out.
			   String pushInfo = createJsonArray(mJpushExtraInfo.livePlayInfo);
			   MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue("PushInfo", pushInfo);
		   } catch (JSONException e) {
			   e.printStackTrace();
		   }
		   Log.v(TAG, "clearAllNotifications----");
	   } else if (mJpushExtraInfo.PushType == MoKaoMatch && isRunningForeground(context) && !ExamApplication.UserInPlay) {
		   JPushInterface.clearAllNotifications(context);
		   Intent intentMoKaoMatch = new Intent("com.solvito.chengrenGK.tiku.MoKao_Match");
		   Bundle mBundle1 = new Bundle();
		   mBundle1.putSerializable("MoKaoInfo", mJpushExtraInfo.mokaoInfo);
		   intentMoKaoMatch.putExtras(mBundle1);
		   context.sendBroadcast(intentMoKaoMatch);
	   } else if (mJpushExtraInfo.PushType == LivePlay) {
		   try {
			   String pushInfo = createJsonArray(mJpushExtraInfo.livePlayInfo);
			   MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue("PushInfo", pushInfo);
		   } catch (JSONException e) {
			   e.printStackTrace();
		   }
	   }
    }

    /**
     * The Sensors open-tracking call runs before the superclass and before parsing, using the raw
     * extras, title and content. The extras are parsed next so that handleOpenApp sees this
     * message's PushType. Any routing happens inside the handler that SensorsFocusHelper invokes;
     * nothing here calls startTargetActivity directly.
     */
    @Override
    public void onNotifyMessageOpened(Context context, final NotificationMessage message) {
        // The field must hold this context before startTargetActivity runs from the handler below.
        this.context = context;
        if (context != null && message != null) {
            PushAutoTrackHelper.trackJPushAppOpenNotification(message.notificationExtras, message.notificationTitle, message.notificationContent, null);
        }
        super.onNotifyMessageOpened(context, message);
        Bundle extraBundle = new Bundle();
        extraBundle.putString(JPushInterface.EXTRA_EXTRA, message.notificationExtras);
        printBundle(extraBundle);

        //处理神策推送消息的点击
        SensorsFocusHelper.handleSensorsFocusPushMessage(message.notificationExtras, new SensorsFocusHelper.SensorsFocusHandler() {
            @Override
            public void handleOpenApp() {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                // A user who is not logged in is sent to the login entry screen with argument 3,
                // and the push target is not opened.
                if (!ExamApplication.getLogined()) {
                    IntentUtil.startLoginPreActivity(context, 3);
                } else {
                    // The home screen is started first, so that the target activity opens on top
                    // of it. This is skipped when JHomeLive is set or the push is a LiveList,
                    // since LiveList itself starts a home screen in startTargetActivity.
                    if (!ExamApplication.JHomeLive && mJpushExtraInfo.PushType != LiveList) {
                        ExamApplication.initPageName("");
                        // Restores the parent subject from preferences before the home screen
                        // starts: id 0 and an empty name when nothing is stored.
                        ExamApplication.subjectParentId = MySharedPreferences.getMySharedPreferences(context).getIntValue("subjectParentId", 0);
                        ExamApplication.subjectParentName = MySharedPreferences.getMySharedPreferences(context).getValue("subjectParentName", "");
                        String pkName = Utils.getPackageName();
                        Intent intentHome = null;
                        // The home activity depends on the package name from Utils.getPackageName:
                        // "wannengku" uses WanNengHomeActivity and "wantiku" uses HomeActivity.
                        if ("wannengku".equalsIgnoreCase(pkName)) {
                            intentHome = new Intent(context, WanNengHomeActivity.class);
                        } else if ("wantiku".equalsIgnoreCase(pkName)) {
                            intentHome = new Intent(context, HomeActivity.class);
                        }
                        intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentHome);
                    }
                    //进行页面跳转
                    startTargetActivity();
                }
            }

            @Override
            public void handleCustomized(JSONObject jsonObject) {

            }

            @Override
            public void handleLink(String url) {

            }
        });
    }

    /**
     * Reads the JSON array saved under "PushInfo", or starts an empty one when nothing is stored,
     * and appends one record for this live push. With one saved entry, the returned string holds
     * two. Each call adds exactly one entry, and nothing here removes any. PushStamp is the
     * current time in milliseconds, while the start and end stamps are copied as parsed;
     * startTargetActivity compares those with seconds. A malformed saved string throws
     * JSONException to the caller.
     */
    private String createJsonArray(LivePlayInfo livePlayInfo) throws JSONException {
        String pushInfoFromShare = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getValue("PushInfo", "");
        JSONArray jsonArray;
        if (TextUtils.isEmpty(pushInfoFromShare)) {
            jsonArray = new JSONArray();
        } else {
            jsonArray = new JSONArray(pushInfoFromShare);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("PushId", livePlayInfo.PushId);
        jsonObject.put("LiveId", livePlayInfo.getCourseID());
        // EnterType is recorded as 0 for a push arrival; startTargetActivity passes EnterType 1
        // when it opens the player from a tap.
        jsonObject.put("EnterType", 0);
        jsonObject.put("UserId", ExamApplication.getAccountInfo().userId);
        jsonObject.put("LiveName", livePlayInfo.getSubjectName());
        jsonObject.put("PushStamp", System.currentTimeMillis());
        jsonObject.put("LiveStartTimeStamp", livePlayInfo.getDataStartTime());
        jsonObject.put("LiveEndTimeStamp", livePlayInfo.getDataEndTime());
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }

    /**
     * Picks the target from the PushType that printBundle stored and starts it from the context
     * field. Every started intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when a
     * non-activity context starts an activity. Most cases also add CLEAR_TOP. Several cases pass
     * NoticeId from PushInfoId with SourceType 4, and queue a StatisticRunnable whose second
     * argument differs per screen, for example 40 for tifen and 20 for yuehou. The
     * DeviceUuidFactory built first is not read later in this method.
     */
    private void startTargetActivity() {
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
        Intent intent = null;
        switch (mJpushExtraInfo.PushType) {
            case tifen:
                intent = new Intent(context, UpScoreActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
                bundle.putInt("SourceType", 4);
                intent.putExtras(bundle);
                // The statistics task runs through Utils.executeTask before the activity starts;
                // both use the same PushInfoId as the bundle.
                Utils.executeTask(new StatisticRunnable(context, 40, mJpushExtraInfo.PushInfoId, 2, 4));
                context.startActivity(intent);
                break;
            case yuehou:
                intent = new Intent(context, ExamSprintIntroActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle = new Bundle();
                bundle.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
                bundle.putInt("SourceType", 4);
                intent.putExtras(bundle);
                Utils.executeTask(new StatisticRunnable(context, 20, mJpushExtraInfo.PushInfoId, 2, 4));
                context.startActivity(intent);
                break;
            case jiaocai:
                intent = new Intent(context, SyncBookActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle = new Bundle();
                bundle.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
                bundle.putInt("SourceType", 4);
                intent.putExtras(bundle);
                Utils.executeTask(new StatisticRunnable(context, 10, mJpushExtraInfo.PushInfoId, 2, 4));
                context.startActivity(intent);
                break;
            case dashuju:
                intent = new Intent(context, BigDataActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case gaopin:
                intent = new Intent(context, HighFrequencyFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle = new Bundle();
                bundle.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
                bundle.putInt("SourceType", 4);
                intent.putExtras(bundle);
                Utils.executeTask(new StatisticRunnable(context, 8, mJpushExtraInfo.PushInfoId, 2, 4));
                context.startActivity(intent);
                break;
            case tzList:
                intent = new Intent(context, NotificationMessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case tzXiangqing:
                intent = new Intent(context, NotificationInfoActivity.class);
                bundle = new Bundle();
                // The detail screen gets only an AppNotice whose ID is the push's PushInfoId;
                // every other AppNotice field keeps its default value.
                AppNotice pcMsg = new AppNotice();
                pcMsg.ID = mJpushExtraInfo.PushInfoId;
                bundle.putSerializable("msg", pcMsg);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case tjYoujiang:
                intent = new Intent(context, CouponAcitvity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case coupon:
                intent = new Intent(context, CouponFetchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // LuckyUrl must hold a decimal integer for this type; on anything else, including
                // an empty string, nothing is opened.
                try {
                    // The break inside the catch leaves the switch, so startActivity is skipped.
                    // For example, LuckyUrl "12" opens the screen with id 12, while "" or "abc"
                    // opens nothing.
                    intent.putExtra("COUPON_ACTIVITY_ID", Integer.parseInt(mJpushExtraInfo.LuckyUrl));
                } catch (NumberFormatException e) {
                    break;
                }
                context.startActivity(intent);
                break;
            case luckyEvent:
                intent = new Intent(context, LuckyEventActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle = new Bundle();
                bundle.putString("LuckyURL", ExamApplication.mLuckyUrl);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case LivePlay:
                // Nothing at all happens for a live push while the user is already in a live play
                // or a mock paper.
                if (!(ExamApplication.UserInPlay || ExamApplication.IsInMoKaoPaper)) {
                    Log.v("LivePlay", "currentTimeMillis :: " + System.currentTimeMillis() / 1000);
                    Log.v("LivePlay", "getDataEndTime :: " + mJpushExtraInfo.livePlayInfo.getDataEndTime());
                    Log.v("LivePlay", "getDataStartTime :: " + mJpushExtraInfo.livePlayInfo.getDataStartTime());

                    // Times are compared in whole seconds, and both bounds are exclusive. With
                    // start 1000, end 2000 and now 1500, the player opens; at exactly 1000 or 2000
                    // the else branch runs.
                    if ((System.currentTimeMillis() / 1000) < mJpushExtraInfo.livePlayInfo.getDataEndTime() &&
                            (System.currentTimeMillis() / 1000) > mJpushExtraInfo.livePlayInfo.getDataStartTime()) {
                        intent = new Intent(context, PlayerLiveActivity.class);
                        intent.putExtra("Flag", true);
                        intent.putExtra("EnterType", 1);
                        intent.putExtra("liveinfo", mJpushExtraInfo.livePlayInfo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        Log.v(TAG, "LivePlay----");
                    } else {
                        // Outside the live window, a foreground app that is not in a live play
                        // gets the same LivePlayInfo broadcast as on arrival, with the tray
                        // cleared. Otherwise the home screen is brought forward as a launcher
                        // start.
                        if (mJpushExtraInfo.PushType == LivePlay && isRunningForeground(context) && !ExamApplication.UserInPlay) {
                            Log.v(TAG, "UserInPlay----");
                            JPushInterface.clearAllNotifications(context);
                            Intent intentLivePlay = new Intent("com.solvito.chengrenGK.tiku.live.live");
                            Bundle mBundle1 = new Bundle();
                            mBundle1.putSerializable("LivePlayInfo", mJpushExtraInfo.livePlayInfo);
                            intentLivePlay.putExtras(mBundle1);
                            context.sendBroadcast(intentLivePlay);
                        } else {
                            String pkName = Utils.getPackageName();
                            if ("wannengku".equalsIgnoreCase(pkName)) {
                                Intent intent1 = new Intent(context, WanNengHomeActivity.class);
                                intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent1.setAction(Intent.ACTION_MAIN);
                                // RESET_TASK_IF_NEEDED together with the MAIN action and the
                                // LAUNCHER category makes this behave like a tap on the app icon,
                                // resuming the existing task when there is one.
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                context.startActivity(intent1);
                            } else if ("wantiku".equalsIgnoreCase(pkName)) {
                                Intent intent1 = new Intent(context, HomeActivity.class);
                                intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent1.setAction(Intent.ACTION_MAIN);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                context.startActivity(intent1);
                            }
                        }
                    }
                }
                break;
            case LiveList:
                String pkName = Utils.getPackageName();
                if ("wannengku".equalsIgnoreCase(pkName)) {
                    // JSelectLive is a static flag read by the home screen when it opens. The
                    // "wantiku" branch also sets goRefreshVedio.
                    ExamApplication.JSelectLive = true;
                    intent = new Intent(context, WanNengHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else if ("wantiku".equalsIgnoreCase(pkName)) {
                    ExamApplication.goRefreshVedio = true;
                    ExamApplication.JSelectLive = true;
                    intent = new Intent(context, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                break;
            case VodLiveList:
                // With no sMingtianUrl the user gets the home screen; otherwise the web view
                // opens, tagged with source "w_a_jp".
                if (TextUtils.isEmpty(ExamApplication.sMingtianUrl)) {
                    intent = new Intent(context, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, WebviewActivityTest.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("source", "w_a_jp");
                    context.startActivity(intent);
                }
                break;
            case LiveVodDetail:
                intent = new Intent();
                intent.setClass(context, LiveCourseDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle mBundle = new Bundle();
                // allLiveVodInfo holds whatever the last push with a VipCourseInfo block parsed
                // into it.
                mBundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
                intent.putExtras(mBundle);
                context.startActivity(intent);
                break;
            case LastNPaper:
                intent = new Intent(context, LastNPaperActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle = new Bundle();
                bundle.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
                bundle.putInt("SourceType", 4);
                intent.putExtras(bundle);
                Utils.executeTask(new StatisticRunnable(context, 45, mJpushExtraInfo.PushInfoId, 2, 4));
                context.startActivity(intent);
                break;
            case MoKaoMatch:
                // A mock-match tap only broadcasts, and only when the app is foreground and the
                // user is not in a live play; in any other state nothing opens.
                if (!ExamApplication.UserInPlay)
                    if (mJpushExtraInfo.PushType == MoKaoMatch && isRunningForeground(context) && !ExamApplication.UserInPlay) {
                        JPushInterface.clearAllNotifications(context);
                        Intent intentMoKaoMatch = new Intent(
                                "com.solvito.chengrenGK.tiku.MoKao_Match");
                        Bundle mBundle1 = new Bundle();
                        mBundle1.putSerializable("MoKaoInfo", mJpushExtraInfo.mokaoInfo);
                        intentMoKaoMatch.putExtras(mBundle1);
                        context.sendBroadcast(intentMoKaoMatch);
                    }
                break;
            case MoKaoPushOut:
                if (mJpushExtraInfo.mokaoInfo != null) {
                    // Opens the match only when the pushed SubjectId equals the current subject;
                    // for example, a push for subject 7 while subject 5 is selected is dropped
                    // silently.
                    if (mJpushExtraInfo.mokaoInfo.SubjectId == ExamApplication.getSubjectID()) {
                        intent = new Intent(context, MoKaoMatchActivity.class);
                        intent.putExtra("SubjectID", ExamApplication.getSubjectID());
                        intent.putExtra("ExamFightID", mJpushExtraInfo.mokaoInfo.ExamFightID);
                        intent.putExtra("DisplayTitle", "模考大赛");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
                break;
            case TestGod:
                intent = new Intent(context, TestGodActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case AddWeixinPush:
                intent = new Intent(context, AddWeixinPushActivity.class);
                // HeadMasterId is -1 when no push has yet carried one.
                intent.putExtra("masterId", HeadMasterId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case AddXnPush:
                intent = new Intent(context, AddXnPushActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case ResultInquiry://成绩查询
                intent = new Intent(context, ScoreInquireActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case TreasureBook://宝库开放
                intent = new Intent(context, TrainBookActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case Mingshimiya://暴击预测
                intent = new Intent(context, PassPaperActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Bundle bd = new Bundle();
                bd.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
                bd.putInt("SourceType", 4);
                intent.putExtras(bd);
                Utils.executeTask(new StatisticRunnable(context, 170, mJpushExtraInfo.PushInfoId, 2, 4));
                context.startActivity(intent);
                break;
            case HuiYuanVIP://会员
                intent = new Intent(context, MemberActivityNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This source extra is the int 24; the shuang_12 case below passes the string "24"
                // under the same key.
                intent.putExtra("source", 24);
                context.startActivity(intent);
                break;
            case Zhangjieke://章节课
                intent = new Intent(context, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bd = new Bundle();
                bd.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
                bd.putInt("SourceType", 4);
                intent.putExtras(bd);
                Utils.executeTask(new StatisticRunnable(context, 50, mJpushExtraInfo.PushInfoId, 2, 4));
                context.startActivity(intent);
                break;
            case OneYuan://一元秒杀
                intent = new Intent(context, OneYuanSpikeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // These extras go straight onto the intent instead of through a Bundle; the
                // receiving screen reads the same keys and values either way.
                intent.putExtra("NoticeId", mJpushExtraInfo.PushInfoId);
                intent.putExtra("SourceType", 4);
                Utils.executeTask(new StatisticRunnable(context, 175, mJpushExtraInfo.PushInfoId, 2, 4));
                context.startActivity(intent);
                break;
            case StudyPlan://学习计划
                intent = new Intent(context, StudyPlanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case gonggumokao://巩固模考
                bd = new Bundle();
                bd.putString("DisplayTitle", "巩固模考");
                intent = new Intent(context, SimulationPaperActivity.class);
                intent.putExtras(bd);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case zhentimokao://真题模考
                bd = new Bundle();
                bd.putString("DisplayTitle", "真题模考");
                intent = new Intent(context, PastExamActivity.class);
                intent.putExtras(bd);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case jiaWXlingziliao://加微信领资料
                intent = new Intent(context, WxStudyInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case kuaixun://快讯
                intent = new Intent(context, NewsFlashDetailActivity.class);
                intent.putExtra("FromPush", true);
                intent.putExtra("fastnewsid", mJpushExtraInfo.PushInfoId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case VipArea://VIP专区
                intent = new Intent(context, MemberAreaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case Ziliao://资料
                intent = new Intent(context, ZiLiaoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case TG2://TG2
                intent = new Intent(context, TG2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case ZZC:
                intent = new Intent(context, ZZCActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case kaoba:
                ExamApplication.SelectTab = 6;
                ExamApplication.wankuTab = 1;
                intent = new Intent(context, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case gwx:
                intent = new Intent(context, GWXFirstActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case gwt:
                intent = new Intent(context, GWTActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case shuang_12://双12活动
                intent = new Intent(context, WebviewActivityTwo12.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("source", "24");
                context.startActivity(intent);
                break;
            case renwu://任务
                intent = new Intent(context, RenWuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case wanwen:
                intent = new Intent(context, WanWenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case jieti://解题技巧
                intent = new Intent(context, JieTiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case kaoqian://考前
                intent = new Intent(context, KaoqianActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case kaohou://考后
                intent = new Intent(context, KaoHouActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case miyaB://秘籍
                intent = new Intent(context, MiYaBActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case huangJin://黄金考点
                intent = new Intent(context, HuangjinListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case ZhengHe:
                intent = new Intent(context, ZhengHeListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case FenXiao://分销活动
                intent = new Intent(context, FXYaoQingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            // Reached for any PushType without a constant. It opens the home screen chosen by
            // package name and sets JSelectLive.
            default:
                pkName = Utils.getPackageName();
                if ("wannengku".equalsIgnoreCase(pkName)) {
                    ExamApplication.JSelectLive = true;
                    intent = new Intent(context, WanNengHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else if ("wantiku".equalsIgnoreCase(pkName)) {
                    ExamApplication.JSelectLive = true;
                    intent = new Intent(context, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Both callers pass a bundle with only the EXTRA_EXTRA key, so only the JSON branch does work;
     * other keys would just be appended to the returned text. The extras must be a JSON object
     * whose "ExtraInfo" value is itself JSON: a string is parsed, and an object works through its
     * text form. Top-level fields are overwritten on every successful parse, with missing ints
     * becoming 0 and missing strings "". The exam, live and VIP blocks are only rewritten when
     * present, so they keep values from earlier pushes.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                Log.v(TAG, "printBundle :: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                try {
                    JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    // When ExtraInfo is missing, optString returns "" and this constructor throws.
                    // The catch below then leaves all shared state as the previous push left it.
                    JSONObject jsonObjectExtraInfo = new JSONObject(jsonObject.optString("ExtraInfo"));
                    mJpushExtraInfo.Androidpath = jsonObjectExtraInfo.optString("Androidpath");
                    mJpushExtraInfo.LuckyUrl = jsonObjectExtraInfo.optString("LuckyUrl");
                    mJpushExtraInfo.PushInfoId = jsonObjectExtraInfo.optInt("PushInfoId");
                    mJpushExtraInfo.PushId = jsonObjectExtraInfo.optString("PushId");
                    mJpushExtraInfo.PushType = jsonObjectExtraInfo.optInt("PushType");
                    // isNull is true for a missing key and for JSON null, so HeadMasterId keeps
                    // its previous value in both cases.
                    if (!jsonObjectExtraInfo.isNull("HeadMasterId")) {
                        HeadMasterId = jsonObjectExtraInfo.optInt("HeadMasterId");
                    }
                    // optJSONObject returns null when the value is not an object; the next line
                    // then throws and is caught, and the top-level fields already set keep their
                    // new values.
                    if (!jsonObjectExtraInfo.isNull("ExamFightInfo")) {
                        JSONObject mJsonObject;
                        mJsonObject = jsonObjectExtraInfo.optJSONObject("ExamFightInfo");
                        mJpushExtraInfo.mokaoInfo.BeginDate = mJsonObject.optLong("BeginDate");
                        mJpushExtraInfo.mokaoInfo.EndDate = mJsonObject.optLong("EndDate");
                        mJpushExtraInfo.mokaoInfo.ExamName = mJsonObject.optString("ExamName");
                        mJpushExtraInfo.mokaoInfo.ExamFightID = mJsonObject.optInt("ExamFightID");
                        mJpushExtraInfo.mokaoInfo.SubjectId = mJsonObject.optInt("SubjectId");
                        mJpushExtraInfo.mokaoInfo.HadEntry = mJsonObject.optBoolean("HadEntry");
                        mJpushExtraInfo.mokaoInfo.HadSubmitPager = mJsonObject.optBoolean("HadSubmitPager");
                        mJpushExtraInfo.mokaoInfo.IsIndexTip = mJsonObject.optBoolean("IsIndexTip");
                        mJpushExtraInfo.mokaoInfo.PaperId = mJsonObject.optInt("PaperId");
                        mJpushExtraInfo.mokaoInfo.ExamTimeTip = mJsonObject.optString("ExamTimeTip");
                    }
                    if (!jsonObjectExtraInfo.isNull("WebcastCourse")) {
                        Log.v("LivePlay", "jsonObjectExtraInfo :: " + jsonObjectExtraInfo.toString());
                        JSONObject mJsonObject;
                        mJsonObject = jsonObjectExtraInfo.optJSONObject("WebcastCourse");
                        // Any non-zero value turns the flag on; a missing key reads as 0 and turns
                        // it off.
                        if (mJsonObject.optInt("IsDefauleShowVideo") == 0)
                            mJpushExtraInfo.livePlayInfo.setDefauleShowVideo(false);
                        else
                            mJpushExtraInfo.livePlayInfo.setDefauleShowVideo(true);
                        mJpushExtraInfo.livePlayInfo.setDomain(mJsonObject.optString("Domain"));
                        mJpushExtraInfo.livePlayInfo.setNumber(mJsonObject.optString("Number"));
                        mJpushExtraInfo.livePlayInfo.setJoinpwd(mJsonObject.optString("Joinpwd"));
                        mJpushExtraInfo.livePlayInfo.setShortSlogan(mJsonObject.optString("ShortSlogan"));

                        // CourseInfo is required inside WebcastCourse. Without it the next line
                        // throws, leaving the live fields above updated and the course fields
                        // unchanged.
                        JSONObject mJsonObjectCourseInfo = mJsonObject.optJSONObject("CourseInfo");
                        mJpushExtraInfo.livePlayInfo.setSectionId(mJsonObjectCourseInfo.optString("SectionId"));
                        mJpushExtraInfo.livePlayInfo.setTeacherId(mJsonObjectCourseInfo.optString("TeacherId"));
                        mJpushExtraInfo.livePlayInfo.setCourseID(mJsonObjectCourseInfo.optInt("CourseId"));
                        mJpushExtraInfo.livePlayInfo.setTeacherName(mJsonObjectCourseInfo.optString("TeacherName"));
                        // The timestamps are copied as given; startTargetActivity compares them
                        // against the current time in seconds.
                        mJpushExtraInfo.livePlayInfo.setDataStartTime(mJsonObjectCourseInfo.optLong("StartTimestamp"));
                        mJpushExtraInfo.livePlayInfo.setDataEndTime(mJsonObjectCourseInfo.optLong("EndTimestamp"));
                        mJpushExtraInfo.livePlayInfo.masterId = mJsonObjectCourseInfo.optInt("HeadMasterId");
                        // PushId was set at the top of this parse, so the live info carries this
                        // push's id for the PushInfo record.
                        mJpushExtraInfo.livePlayInfo.PushId = mJpushExtraInfo.PushId;
                        // Same mapping as the show-video flag: 0 or missing means false, any other
                        // number true.
                        if (mJsonObject.optInt("VodLive") == 0)
                            mJpushExtraInfo.livePlayInfo.setVodLive(false);
                        else
                            mJpushExtraInfo.livePlayInfo.setVodLive(true);
                    }
                    // This block fills the static allLiveVodInfo, not mJpushExtraInfo; only the
                    // LiveVodDetail case reads it.
                    if (!jsonObjectExtraInfo.isNull("VipCourseInfo")) {
                        JSONObject mJsonObject;
                        mJsonObject = jsonObjectExtraInfo.optJSONObject("VipCourseInfo");
                        allLiveVodInfo.setBeginCourseDateStr(mJsonObject.optString("BeginCourseDateStr"));
                        allLiveVodInfo.setBuyInfo(mJsonObject.optString("BuyInfo"));
                        allLiveVodInfo.setCourseName(mJsonObject.optString("CourseName"));
                        allLiveVodInfo.setCoursePrice(mJsonObject.optString("CoursePrice"));
                        allLiveVodInfo.setCourseQuantityStr(mJsonObject.optString("CourseQuantityStr"));
                        allLiveVodInfo.setEndCourseDateStr(mJsonObject.optString("EndCourseDateStr"));
                        allLiveVodInfo.setEndSaleDateStr(mJsonObject.optString("EndSaleDateStr"));
                        allLiveVodInfo.setSaleInfo(mJsonObject.optString("SaleInfo"));
                        allLiveVodInfo.setWebcastCourseId(mJsonObject.optString("WebcastCourseId"));
                        allLiveVodInfo.setBuyInfoColor(mJsonObject.optString("BuyInfoColor"));
                        allLiveVodInfo.setEndSaleDateStrColor(mJsonObject.optString("EndSaleDateStrColor"));
                    }
                    Log.v(TAG, "printBundle :: ShortSlogan = " + mJpushExtraInfo.livePlayInfo.getShortSlogan());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v(TAG, "printBundle :: Exception e = " + e.toString());
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
    /**
     * Treats the app as foreground when its own process has a visible top activity.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, which is treated as not foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only this process's own entry decides the answer; other processes of the same app
            // are ignored.
            if (info.pid == android.os.Process.myPid()) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // When this process is missing from the list, the app is treated as background.
        return false;
    }

    /**
     * Only logs the error code of an alias set or delete, after the superclass handling.
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.d(TAG, "onAliasOperatorResult: "+jPushMessage.getErrorCode());
    }
}
