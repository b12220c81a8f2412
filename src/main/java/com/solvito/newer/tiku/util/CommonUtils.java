/*
 * Static helpers shared across screens: window and status-bar setup, unit conversion, click
 * throttling, date parsing, clipboard, storage-permission checks, and several network-backed
 * flows. Network work is queued on Utils.executeTask, and where the result touches views it is
 * handed back through switchUIThread, which posts to the application's main handler. The WeChat
 * flows chain together: startWeChatOrMixApp and startWxMinApp both call obtainMasterWeChatAccount,
 * whose callback runs on the worker thread, then either open the WeChat launcher through
 * toWeChatScan or send a mini-program request through minAppStart. setPosterVisibility drives
 * userCommissionLevel, and both report entry events through saveAgentMemberEntryMeta. The only
 * static state is the shared click timestamp and the cached password rule text.
 */
package com.solvito.newer.tiku.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.solvito.alipay.Keys;
import com.solvito.lyyCustom.utils.DrawableUtil;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.AddWeChatDialog;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.tools.MemberCenterPosterDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.http.HttpMethods;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils
{
    /**
     * Timestamp in milliseconds of the last accepted click, shared by every caller of
     * restrictedAccessDuration and isFastDoubleClick, so a click on one screen throttles clicks on
     * another.
     */
    private static long lastClickTime = 0L;
    /**
     * Must run before the activity sets its content view, because Window.requestFeature throws
     * once the decor has been created.
     */
    public static void setTransparentTopBar(Activity mActivity)
    {
        mActivity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setStatusBarDarkMode(Activity mActivity, boolean darkMode)
    {

        // 小米
        try
        {
            // Looks up a vendor-specific window flag by reflection; on devices without that class,
            // forName throws, the exception is printed, and the standard system UI call below
            // still runs.
            Class clazz = mActivity.getWindow().getClass();
            Class layoutParams = Class
                    .forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class,
                    int.class);
            // setExtraFlags takes (value, mask): passing darkModeFlag as the mask with either the
            // flag or 0 as the value sets or clears only that one bit.
            extraFlagField.invoke(mActivity.getWindow(), darkMode ? darkModeFlag : 0,
                    darkModeFlag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // setSystemUiVisibility replaces the whole flag set, so any other system UI flags set
        // earlier on this decor view are cleared here; LIGHT_STATUS_BAR asks for dark status-bar
        // icons.
        if (darkMode)
        {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        else
        {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }


    }
    /**
     * Only the path reaches startWxMinApp, which decides between the given path, a path fetched
     * from the server, and a per-subject default.
     */
    public static void shareMiniProgram(Context mContext, String title, String content, String webUrl, Bitmap bmp, String path ) {
        startWxMinApp(mContext,path);
    }

    /**
     * Fire-and-forget GET on a worker thread; the response body is discarded and failures are only
     * printed.
     */
    public static void registerUserAgent() {
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                String url = ApiConstant.API_AGENT_MEMBER_REGISTERUSERAGENT;
                try {
                    new HttpDownload(url).getContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Reports an entry event on a worker thread; within this class vType 1 is sent when the poster
     * is shown and 2 when it is tapped.
     */
    public static void saveAgentMemberEntryMeta(int vType) {
        Utils.executeTask( new Runnable() {
            @Override
            public void run() {
                String url = String.format(ApiConstant.API_AGENT_MEMBER_SAVEAGENTMEMBERENTRYMETA, 13,vType);
                try {
                    new HttpDownload(url).getContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void toWeChatScan(Context context)
    {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
            api.registerApp(Keys.APP_ID);
            // The SDK support level reported by the installed WeChat must reach this threshold;
            // below it, or when WeChat is absent, only a toast is shown.
            boolean isSupport = api.getWXAppSupportAPI() >= 570425345;
            if (!isSupport){
                MyToast.show(context,"检查是否安装微信",Toast.LENGTH_LONG);
                return ;
            }
            // The unlock time and flag are recorded on ExamApplication before the launcher is
            // started, so they are set even if startActivity then throws.
            ExamApplication.mUnlockTime = System.currentTimeMillis();
            ExamApplication.mUnlockPay = true;
            final Intent intent = new Intent();
            final ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            // NEW_TASK is needed because the context may be a non-activity context such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds a query string from the current subject selection. Because "?" is appended first and
     * every parameter starts with "&", a path "pages/a" becomes
     * "pages/a?&IsShare=1&SubjectParentId=...". The three branches add the same subject fields and
     * differ only in the two area values at the end.
     */
    public static String getMiniProgramCommon(String path) {
        String s = path + "?";
        int UserAreaId = 0;
        String InstitutionAreaId = "0";
        if (ExamApplication.subjectParentId == 432) {
            s += "&IsShare=1";
            s += "&SubjectParentId=" + ExamApplication.subjectParentId;
            s += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel() ;
            s += "&SubjectId=" + ExamApplication.getSubjectID() ;
            s += "&SubjectParentName=" + ExamApplication.subjectParentName;
            s += "&SubjectName=" + ExamApplication.getExamSubjectName();

            // For this parent id the user's province is sent as UserAreaId and the institution
            // area stays "0".
            UserAreaId = ExamApplication.getProvinceID();
            InstitutionAreaId = "0";

        } else if (ExamApplication.subjectParentId == 715) {
            s += "&IsShare=1";
            s += "&SubjectParentId=" + ExamApplication.subjectParentId;
            s += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel() ;
            s += "&SubjectId=" + ExamApplication.getSubjectID() ;
            s += "&SubjectParentName=" + ExamApplication.subjectParentName;
            s += "&SubjectName=" + ExamApplication.getExamSubjectName();

            UserAreaId = 0;
            // For this parent id the roles swap: UserAreaId is 0 and the institution area comes
            // from getShiYeDWAreID.
            InstitutionAreaId = ExamApplication.getShiYeDWAreID();

        } else {
            s += "&IsShare=1";
            s += "&SubjectParentId=" + ExamApplication.subjectParentId;
            s += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel() ;
            s += "&SubjectId=" + ExamApplication.getSubjectID() ;
            s += "&SubjectParentName=" + ExamApplication.subjectParentName;
            s += "&SubjectName=" + ExamApplication.getExamSubjectName();

            UserAreaId = 0;
            InstitutionAreaId = "0";
        }

        s += "&UserAreaId=" + UserAreaId;
        s += "&InstitutionAreaId=" + InstitutionAreaId;

        return s;
    }
    public static void copyToClipboard(Context context, String text) {
        // getSystemService may return null, in which case the copy is silently skipped.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }
    /**
     * Always posts, so even when called on the main thread the runnable runs later, after the
     * current message finishes.
     */
    public static void switchUIThread(Runnable run) {
        ExamApplication.getMainHandle().post(run);
    }
    /**
     * Fetches the agent level list on a worker thread and, on the main thread, shows the cash
     * reward and installs the click handler on view. Any failure, including a non-numeric money
     * string or a missing CurrentAgentInfo, is swallowed, leaving the text and listener untouched.
     */
    public static void userCommissionLevel(Context context, String money,TextView tvYuanjia,View view) {
        Utils.executeTask(() -> {
            String url = context.getString(R.string.url_agentmember_getAgentLevelList);
            try {
                String datas = new HttpDownload(url).getContent();
                switchUIThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(datas);
                        int MsgCode = jsonObject.optInt("MsgCode");
                        if (MsgCode == 1) {
                            JSONObject data = jsonObject.optJSONObject("Data");
                            String UserRegisterUrl = data!=null?data.optString("UserRegisterUrl"):"";
                            BigDecimal rate = null;
                            if (data != null) {
                                JSONObject currentAgentInfo = data.getJSONObject("CurrentAgentInfo");
                                String agentKickbackRate = currentAgentInfo.getString("AgentKickbackRate");
                                if (!TextUtils.isEmpty(agentKickbackRate)) {
                                    // Strips "%" and scales to a fraction; for example "15%" gives
                                    // 0.15, and money "199" gives 29.85, rounded HALF_UP to scale
                                    // 0 as 30.
                                    rate = new BigDecimal(agentKickbackRate.replace("%", ""))
                                            .divide(BigDecimal.valueOf(100));
                                    BigDecimal kickback = new BigDecimal(money).multiply(rate)
                                            .setScale(0, RoundingMode.HALF_UP);

                                    tvYuanjia.setText("好友购买，可领现金"+kickback+"元");

                                    view.setOnClickListener(v -> {
                                        // A fast repeat click only reports the click to analytics
                                        // and stops; tracking is also reported on every other exit
                                        // path.
                                        if (NO2Click.isFastClick()) {

                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            return;
                                        }
                                            // Tourists are sent to login instead of seeing the
                                            // poster, and no entry event is saved for them.
                                            if (ExamApplication.getAccountInfo().isTourist) {
                                                TouristManager.goToLogin(context, 0, 0);
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                return;
                                            }

                                        saveAgentMemberEntryMeta(2);
                                        // The poster dialog needs a FragmentActivity; if the
                                        // current activity is not one, the entry event is still
                                        // saved but nothing is shown.
                                        if (ExamApplication.getInstance().getActivity() instanceof FragmentActivity){
                                            MemberCenterPosterDialog dialog = new MemberCenterPosterDialog((FragmentActivity) ExamApplication.getInstance().getActivity());
                                            Bundle bundle = new Bundle();
                                            bundle.putString("userRegisterUrl", UserRegisterUrl);
                                            // The rounded kickback computed when the response
                                            // arrived is captured here, so the dialog shows that
                                            // value rather than recomputing it on click.
                                            bundle.putString("priceRate", String.valueOf(kickback));
                                            dialog.setArguments(bundle);
                                            dialog.show();
                                        }


                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    });

                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                });

            } catch (Exception e) {
            }
        });
    }
    public static void setPosterVisibility(Context context, View view, String money) {
        TextView tvTitlePoster = view.findViewById(R.id.title_poster);
        // Styles the poster title with a rounded border and the tip with a left-to-right gradient
        // before any network result, so they look the same whether or not the poster is later
        // shown.
        tvTitlePoster.setBackground(DrawableUtil.setBorderColor(99,Color.parseColor("#FFC653"),Utils.dip2px(context,1)));

        TextView tvYuanjia = view.findViewById(R.id.tv_poster_tip);
        // Only four radii are given; GradientDrawable expects eight values (an x and y pair per
        // corner), so how these four map to corners depends on DrawableUtil.setCornerRadii.
        float[] radii = new float[]{Utils.dip2px(context,10.8f), Utils.dip2px(context,10.8f),Utils.dip2px(context,10.8f), Utils.dip2px(context,3.84f)};
        tvYuanjia.setBackground(DrawableUtil.setCornerRadii(radii,Color.parseColor("#FF8E65"),Color.parseColor("#FF5B59"),GradientDrawable.Orientation.LEFT_RIGHT));

        Utils.executeTask(() -> {
            try {
                String datas;
                String url = String.format(ApiConstant.API_AGENT_MEMBER_GETSWITCHCONFIG, 160);
                datas = new HttpDownload(url).getContent();

                // The response is parsed on the main thread because it changes the view's
                // visibility; when MsgCode is not 1 or parsing fails, the visibility stays as it
                // was.
                switchUIThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(datas);
                        int msgCode = jsonObject.getInt("MsgCode");
                        if (msgCode == 1) {
                            // Data must be an int; otherwise getInt throws and none of the steps
                            // below run. When Data is 1, the view is shown here and then
                            // reconfigured by userCommissionLevel; any other value hides it.
                            if (jsonObject.getInt("Data") == 1) {
                                view.setVisibility(View.VISIBLE);
                                saveAgentMemberEntryMeta(1);
                                userCommissionLevel(context,money,tvYuanjia, view);
                            } else {
                                view.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Uses a 500 ms window against the shared lastClickTime.
     */
    public static boolean isFastDoubleClick() {
        return restrictedAccessDuration(500L);
    }

    /**
     * Returns true to reject a click arriving within postTime of the last accepted one; a rejected
     * click does not move the timestamp, so rapid taps stay blocked until postTime has passed
     * since the first. With last 1000 and now 1300 under 500, duration 300 is rejected; at 1600 it
     * is accepted and stored.
     */
    public static boolean restrictedAccessDuration(long postTime) {
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastClickTime;
        // A zero or negative duration (same millisecond or clock moved back) counts as accepted
        // and resets the timestamp.
        if (0L < duration && duration < postTime) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
    /**
     * A null context falls back to the application context. The result is truncated, not rounded:
     * 10.5 dp at density 1.5 is 15.75 px and returns 15.
     */
    public static int dp2px(Context context, float dpValue) {
        if (context == null) {
            context = ExamApplication.getInstance();
        }
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
        return (int) dp;
    }
    /**
     * Same fallback and truncation as dp2px, but scaled by the font scale so user text-size
     * settings change the result.
     */
    public static int sp2px(Context context, int spValue) {
        if (context == null) {
            context = ExamApplication.getInstance();
        }
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
        return (int) sp;
    }
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to nearest for positive input: 31 px at
        // scaledDensity 2 gives 15.5 + 0.5 = 16.
        return (int) (pxValue / fontScale + 0.5f);
    }
    /*获取老师微信号*/
    public static void getTeacherWeiChatNumber(TeacherWeiChatNumberInterface getDate, int type) {

        // The string resource is a format pattern filled with type; the parsed result is delivered
        // on the main thread. Network or parse failures are swallowed, so getDate is never called
        // in that case.
        Utils.executeTask(() -> {
                    try {
                        String mUrl = ExamApplication.getInstance().getString(R.string.url_HeadMaster_masterType, "" + type);
                        String datas = new HttpDownload(mUrl).getContent();
                        switchUIThread(() -> {
                            getDate.getWeiChatNumber(HeadMasterParser.parse(datas));
                        });

                    } catch (Exception e) {
                    }

                }
        );
    }
    public static void openWeiChat(Context context, int fullSiteId, int masterId){

        // The statistics call runs before the support check, so it is recorded even when WeChat
        // cannot be opened.
        WeChatStatisticsUtils.getInstence().execute(context, fullSiteId, 2);

        String[] shareIds = VersionConfig.getShareIds();
        // Uses the third configured share id as the app id; the analytics event and master count
        // below only run once the support check passes.
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), shareIds[2]);
        api.registerApp(shareIds[2]);
        boolean isSupport = api.getWXAppSupportAPI() >= 570425345;
        if (!isSupport){
            MyToast.show(context,"检查是否安装微信",Toast.LENGTH_LONG);
            return ;
        }
        MobclickAgent.onEvent(context, "V4_open_wexin");
        // The count request runs on a worker thread and does not wait for or affect the launch
        // below.
        Utils.executeTask(new MasterIdCountRunnable(masterId,2));

        final Intent intent = new Intent();
        final ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        context.startActivity(intent);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as UTC wall-clock time and returns epoch milliseconds; any
     * input that fails the pattern, including null, returns -1.
     */
    public static long convertToTimestamp(String dateTime) {
        try {
            LocalDateTime localDateTime = LocalDateTime.parse(dateTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            ZoneOffset zoneOffset = ZoneOffset.UTC;
            Instant instant = localDateTime.toInstant(zoneOffset);
            return instant.toEpochMilli();
        } catch (Exception e){
            return -1;
        }
    }

    /**
     * Splits an ISO-like "date T time" string into six strings: year, month, day, hour, minute,
     * second, in that order. Values keep their text form, so a fractional second such as "10.5"
     * stays as is; input without "T" or with fewer fields throws ArrayIndexOutOfBoundsException.
     */
    public static ArrayList<String> getAnalysisDate(String time){
        ArrayList<String> times = new ArrayList<>();
        times.add(time.split("T")[0].split("-")[0]);
        times.add(time.split("T")[0].split("-")[1]);
        times.add(time.split("T")[0].split("-")[2]);
        times.add(time.split("T")[1].split(":")[0]);
        times.add(time.split("T")[1].split(":")[1]);
        times.add(time.split("T")[1].split(":")[2]);
        return times;
    }

    /**
     * Runs on a worker thread and invokes getDate on that same thread for both success and
     * failure, so callers that touch views must post to the main thread themselves, as
     * startWeChatOrMixApp does.
     */
    public static void obtainMasterWeChatAccount(Context context, String type, ObtainMasterWeChatAccountInterface getDate) {

        List<String> strings = new ArrayList<>();
        Utils.executeTask(() -> {
                    String mUrl = context.getResources().getString(R.string.url_HeadMaster_masterType,type);

                    try {
                        JSONObject jsonObject = new JSONObject(new HttpDownload(mUrl).getContent());
                        if (jsonObject.getInt("MsgCode") == 1) {
                            String avatar = jsonObject.getString("avatar");//头像
                            String weChat = jsonObject.getString("weChat");//微信号
                            String masterName = jsonObject.getString("masterName");//老师名字
                            strings.add(avatar);
                            // The list order must match the index constants in
                            // ObtainMasterWeChatAccountInterface; a WeChat id that is empty or
                            // only the text "null" is replaced by ConfigExam.weChat.
                            strings.add(TextUtils.isEmpty(weChat.replace("null", "")) ? ConfigExam.weChat : weChat);
                            strings.add(masterName);

                            getDate.obtainWeiChatNumber(strings);

                        } else {
                            // A MsgCode other than 1 or any thrown exception, including a missing
                            // field, ends in errorMessage.
                            getDate.errorMessage();
                        }
                    } catch (Exception e) {
                        getDate.errorMessage();
                        e.printStackTrace();
                    }

                }
        );

    }

    public static void startWeChatOrMixApp(FragmentActivity context,int threeClassId,String type){
        // One package shows a dialog built from bundle arguments; every other package fetches the
        // teacher account and switches to WeChat.
        if ("wantiku".equals(VersionConfig.packageName)){
            AddWeChatDialog addWeChatDialog = new AddWeChatDialog(context);
            Bundle bundle = new Bundle();
            // ThreeClassId is only added when positive, so the dialog sees no key at all for zero
            // or negative ids.
            bundle.putInt("WE_CHAT_NUMBER", 51);
            if (threeClassId>0) {
                bundle.putInt("ThreeClassId",threeClassId);
            }
            addWeChatDialog.setArguments(bundle);
            addWeChatDialog.show();
        }else {
            MyLoadingDialog loadingDialog = new MyLoadingDialog(context, R.style.dialog1,false);
            loadingDialog.setTextTip("规划老师已分配好，正在为您呼起微信");
            loadingDialog.show();
            CommonUtils.obtainMasterWeChatAccount(context, type, new CommonUtils.ObtainMasterWeChatAccountInterface() {
                @Override
                public void obtainWeiChatNumber(List<String> number) {
                    // The 1.5 second delay keeps the loading tip visible before leaving the app;
                    // posting to the main looper is required because this callback arrives on a
                    // worker thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            // Copies the WeChat id at index WECHAT_NUMBER, then opens the WeChat
                            // launcher so the user can paste it.
                            copyToClipboard(context,number.get(WECHAT_NUMBER));
                            toWeChatScan(context);

                        }
                    }, 1500);
                }

                @Override
                public void errorMessage() {
                    // On failure the dialog is only dismissed; no message is shown.
                    new Handler(Looper.getMainLooper()).post(loadingDialog::dismiss);
                }
            });

        }

    }

    /**
     * 启动微信小程序
     */
    public static void startWxMinApp(Context context, String path) {
        // A one-element array lets the anonymous callback replace the path, since captured locals
        // must be effectively final.
        String[] path1 = {path};
        // An empty path or the literal "null" triggers a server lookup with type "51"; any other
        // path is launched directly without a request.
        if (TextUtils.isEmpty(path) || path1[0].equals("null")) {
            obtainMasterWeChatAccount(context, "51", new ObtainMasterWeChatAccountInterface() {
                @Override
                public void obtainWeiChatNumber(List<String> list) {
                    // The WECHAT_NUMBER entry of the fetched account is used here as a
                    // mini-program path rather than a WeChat id.
                    String masterPath = list.get(ObtainMasterWeChatAccountInterface.WECHAT_NUMBER);
                    if (TextUtils.isEmpty(masterPath) || masterPath.equals("null")) {
                        // Falls back to the per-subject default when the server value is empty or
                        // the text "null".
                        getMinAppDefaultPath(path1);
                    }else {
                        path1[0] = masterPath;
                    }
                    minAppStart(context, path1[0]);
                }

                @Override
                public void errorMessage() {
                    // A failed lookup also uses the per-subject default; both callbacks run on the
                    // worker thread that made the request.
                    getMinAppDefaultPath(path1);
                    minAppStart(context, path1[0]);
                }
            });

        } else {
            minAppStart(context, path);
        }

    }

    private static void minAppStart(Context context,String path) {
        try {
            // Creates the SDK handle with the third configured share id, the same id openWeiChat
            // uses; any SDK failure is ignored, so the user sees nothing.
            com.tencent.mm.opensdk.openapi.IWXAPI wxapi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, VersionConfig.getShareIds()[2]);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = VersionConfig.getWxMinAppId(); // 填小程序原始id
            req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            wxapi.sendReq(req);
        } catch (Exception ignored) {

        }
    }

    // 按科目父类选择默认的小程序路径
    private static void getMinAppDefaultPath(String[] path1) {
        // Chooses a path by the configured subject parent id, and several ids share one path. For
        // 49 the choice also depends on SubjectLevel; a level other than 0 or 1 leaves path1[0] as
        // it was. Unlisted ids set an empty path.
        int subjectId = VersionConfig.getSubjectParent();
        switch (subjectId){
            case 3:
                String path3 = "pages/addCode/addCode?gid=775&wechatFrom=2&terminalPage=wtkapp&id=466575&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path3;
                break;
            case 7:
                String path7 = "pages/addCode/addCode?gid=5583&wechatFrom=2&terminalPage=wtkapp&id=466579&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path7;
                break;
            case 8:
            case 959:
                String path8 = "pages/addCode/addCode?gid=5632&wechatFrom=2&terminalPage=wtkapp&id=466582&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path8;
                break;
            case 14:
                String path14 = "pages/addCode/addCode?gid=5607&wechatFrom=2&terminalPage=wtkapp&id=466597&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path14;
                break;
            case 49:
                if (ExamApplication.SubjectLevel == 0) {
                    String path49_0 = "pages/addCode/addCode?gid=5719&wechatFrom=2&terminalPage=wtkapp&id=467509&web_id=11827&utm_source=wtkdoudi";
                    path1[0] = path49_0;
                } else if (ExamApplication.SubjectLevel == 1) {
                    String path49_1 = "pages/addCode/addCode?gid=5722&wechatFrom=2&terminalPage=wtkapp&id=467532&web_id=11827&utm_source=wtkdoudi";
                    path1[0] = path49_1;
                }
                break;
            case 58:
                String path58 = "pages/addCode/addCode?gid=5634&wechatFrom=2&terminalPage=wtkapp&id=467541&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path58;
                break;
            case 70:
                String path70 = "pages/addCode/addCode?gid=5746&wechatFrom=2&terminalPage=wtkapp&id=467535&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path70;
                break;
            case 83:
            case 417:
            case 443:
            case 795:
                String path417 = "pages/index/index?web_id=11827&utm_source=wtkdoudi&wxEduCd=wtk";
                path1[0] = path417;
                break;
            case 404:
                String path404 = "pages/addCode/addCode?gid=5592&wechatFrom=2&terminalPage=wtkapp&id=466349&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path404;
                break;
            case 435:
                String path435 = "pages/addCode/addCode?gid=7073&wechatFrom=2&terminalPage=wtkapp&id=467539&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path435;
                break;
            case 441:
            case 454:
            case 459:
            case 804:
            case 986:
            case 994:
                String path441 = "pages/addCode/addCode?gid=5956&wechatFrom=2&terminalPage=wtkapp&id=466430&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path441;
                break;
            case 493:
            case 515:
                String path493 = "pages/addCode/addCode?gid=7344&wechatFrom=2&terminalPage=wtkapp&id=467802&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path493;
                break;
            case 528:
                String path528 = "pages/addCode/addCode?gid=5719&wechatFrom=2&terminalPage=wtkapp&id=467509&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path528;
                break;
            case 532:
                String path532 = "pages/addCode/addCode?gid=7341&wechatFrom=2&terminalPage=wtkapp&id=467543&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path532;
                break;
            case 549:
                String path549 = "pages/addCode/addCode?gid=5853&wechatFrom=2&terminalPage=wtkapp&id=479035&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path549;
                break;
            case 649:
                String path649 = "pages/addCode/addCode?gid=5982&wechatFrom=2&terminalPage=wtkapp&id=466403&web_id=11827&utm_source=wtkdoudi";
                path1[0] = path649;
                break;
            default:
                path1[0] = "";
                break;
        }
    }
    /**
     * When permission is already present the listener runs at once; otherwise an explanation
     * dialog is shown first and the request starts only after the user submits it.
     */
    public static void checkPermissionAndDelete(Activity context,DownloadFolderInterface listener){
        // 检查是否已授权
        if (hasStoragePermission(context)) {
            listener.authorizedDeletion();
        } else {
            // 未授权，显示授权弹窗
            XieYiRWDialog xieYiRWDialog = new XieYiRWDialog(context, "删除本地视频", new XieYiRWDialog.Listener() {
                @Override
                public void submit() {
                    requestStoragePermissionForDelete(context, listener);
                }
            });
            xieYiRWDialog.show();
        }
    }
    /**
     * From Android 11 (API 30) the all-files access permission is checked; below that both read
     * and write storage must be granted.
     */
    private static boolean hasStoragePermission(Context context) {
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return XXPermissions.isGranted(context, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        } else {
            return !mPermissionsChecker.lacksPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    }
    private static void requestStoragePermissionForDelete(Activity context,DownloadFolderInterface listener){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // On API 30 and above the listener runs only when every requested permission is
            // granted; a permanent denial opens the system settings page for these permissions.
            XXPermissions.with(context)
                    .permission(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                listener.authorizedDeletion();
                            }
                        }
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                ToastUtils.showToast(context, "存储权限被拒绝，请在设置中手动开启", Toast.LENGTH_SHORT);
                                XXPermissions.startPermissionActivity(context, permissions);
                            } else {
                                ToastUtils.showToast(context, "需要存储权限才能删除本地文件，请重新点击删除", Toast.LENGTH_SHORT);
                            }
                        }
                    });
        } else {
            // Below API 30 the request goes through PermissionsActivity with request code 0, and
            // listener is not called on this path; the result comes back to the calling activity's
            // onActivityResult.
            PermissionsActivity.startActivityForResult(context, 0, new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Callback run once deletion of local files is permitted.
     */
    public interface DownloadFolderInterface{
        void authorizedDeletion();
    }

    /**
     * Receives the parsed head-master info on the main thread.
     */
    public interface TeacherWeiChatNumberInterface {
        void getWeiChatNumber(HeadMasterInfo headMasterInfo);
    }

    /**
     * The constants are indexes into the list passed to obtainWeiChatNumber, matching the order
     * obtainMasterWeChatAccount fills it: avatar, WeChat id, teacher name.
     */
    public interface ObtainMasterWeChatAccountInterface {
        int WECHAT_AVATAR = 0;
        int WECHAT_NUMBER = 1;
        int WECHAT_MASTER_NAME = 2;
        void obtainWeiChatNumber(List<String> number);

        /**
         * Default is a no-op, so implementers may ignore failures.
         */
        default void errorMessage() {

        }
    }

    /**
     * Goes through the decimal string form, so a double 0.1 becomes exactly 0.1 instead of its
     * binary expansion; a null value gives the text "null" and throws NumberFormatException.
     */
    public static BigDecimal toBigDecimal(Number value) {
        return new BigDecimal(String.valueOf(value));
    }

    /**
     * Holds the "Msg" text from the last successful getPasswordRule response; null until the first
     * success.
     */
    private static String passwordRuleData;

    public static String getPasswordRuleData() {
        return passwordRuleData;
    }

    /**
     * Asynchronous: the field is filled only when the callback succeeds, so getPasswordRuleData
     * can still return null or an earlier value right after this call.
     */
    public static void getPasswordRule() {
        ArrayMap<String, Object> commonParams = ApiConstant.getCommonParams();
        HttpMethods.NetCallBack callBack = new HttpMethods.NetCallBack() {
            @Override
            public void onSuccess(String body) {
                LogUtil.d(body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A response without a "Msg" field throws JSONException, which is logged and
                    // leaves the previous value in place.
                    passwordRuleData = jsonObject.getString("Msg");
                } catch (JSONException e) {
                    LogUtil.throwable("getPasswordRule", e);
                }
            }

            @Override
            public void onError(String code, String msg) {
                LogUtil.d("code=" + code + " msg=" + msg);
            }
        };
        boolean encrypt = true;
        // Sends the common parameters as an HTTPS GET with encryption requested.
        HttpMethods.getInstance().startHttpsGetRequest(callBack, "Login/GetPasswordRule", commonParams, encrypt);
    }
}
