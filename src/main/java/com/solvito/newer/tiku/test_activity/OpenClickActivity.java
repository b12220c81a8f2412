/*
 * Routes a tap on a push notification to the matching screen. It takes the message JSON from the
 * launch intent's data URI, or else from the JMessageExtra extra, and opens the home screen when
 * neither holds anything. Otherwise it parses the nested ExtraInfo object and sends a user who is
 * not logged in to the login flow. For a logged-in user it may reopen the home screen first, then
 * switches on PushType to start one target screen, send a broadcast, or do nothing. After routing
 * it reports the open to JPush, and it finishes itself on both paths.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.CouponFetchActivity;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.info.JpushExtraInfo;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with no real UI: onCreate does all the routing at once and the activity then finishes.
 * The only lasting effects are the screens it starts, the broadcasts it sends and the static
 * ExamApplication fields it writes.
 */
public class OpenClickActivity extends Activity {
    /**
     * Holds an empty TextView, so the activity has content during the moment it is alive.
     */
    private View mView;
    private final static String TAG = "OpenClickActivity";
	/**
	 * Top-level key of the notification JSON; its value is passed back to JPush when the open is
	 * reported.
	 */
	private final static String KEY_MSGID = "msg_id";//通知的messageID
	/**
	 * Read with optInt and narrowed to a byte. Every listed source code fits in a byte, so 8 stays
	 * 8 after the cast.
	 */
	private final static String KEY_WHICH_PUSH_SDK = "rom_type";//推送消息的来源(0:jpush,1:XiaoMi,2:HuaWei,3:MeiZu,4:OPPO,8:FCM)
	//标题、内容、扩展字段
	private final static String KEY_TITLE = "n_title";
	private final static String KEY_CONTENT = "n_content";
	/**
	 * Key of the extras object. Its ExtraInfo member is a string that holds a second JSON
	 * document, which is parsed separately.
	 */
	private final static String KEY_EXTRAS = "n_extras";

    /**
     * Filled only by push types 10, 14 and 16. Its livePlayInfo and mokaoInfo parts are sent on as
     * serializable extras, and a new instance is created for each launch of this activity.
     */
    private JpushExtraInfo mJpushExtraInfo = new JpushExtraInfo();
	/**
	 * Filled only by push type 15, then passed whole to the live course detail screen.
	 */
	private AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare TextView is enough here, because the activity starts another screen and finishes
        // within onCreate.
        mView = new TextView(this);
        setContentView(mView);
        // Routing runs at once. The activity also receives later intents through onNewIntent,
        // which only forwards them to analytics and does not route them again.
        handleOpenClick();
    }
    
	private void handleOpenClick() {
	    Log.e(TAG, "用户点击打开了通知");
	    
	    DeviceUuidFactory mDeviceUuidFactory = new DeviceUuidFactory(this);
	    
	    // Stays null unless one of the two sources below yields a value. Any exception while
	    // reading the intent is swallowed, so a bad intent is treated the same as an empty one.
	    String data = null;
	    try {
	        // The data URI takes priority. The JMessageExtra extra is consulted only when the URI
	        // is absent or its string form is empty.
	        if (getIntent().getData() != null)
	            data = getIntent().getData().toString();
	        if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
	            data = getIntent().getExtras().getString("JMessageExtra");
	        }
        } catch (Exception e) {
        }
        
	    Log.e(TAG, "msg content is " + data);
	    // With nothing to parse, the user is simply sent to the main screen and no open event is
	    // reported.
	    if (TextUtils.isEmpty(data)) {
	        Intent homeIntent = new Intent(this, HomeActivity.class);
	        // NEW_TASK lets the home screen start as its own task even though this trampoline
	        // finishes right after.
	        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(homeIntent);
	        this.finish();
	    } else {
	    // The finally block finishes the activity whether routing succeeds or the JSON fails to
	    // parse. An exception other than JSONException still propagates, but only after that
	    // finish runs.
	    try {
            // Parsing fails with a JSONException when data is not a JSON object, for example a
            // plain URI string. The catch below then logs it and skips both routing and the open
            // report.
            JSONObject jsonObject = new JSONObject(data);
            //用于通知打开事件的上报
            String msg_id = jsonObject.optString(KEY_MSGID);
            byte which_push_sdk = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);
            jsonObject.optString(KEY_TITLE);
            jsonObject.optString(KEY_CONTENT);
            JSONObject n_extras = jsonObject.optJSONObject(KEY_EXTRAS);
            // Absent extras give an empty string. The next line cannot parse an empty string as an
            // object, so control jumps to the catch and nothing is opened.
            String expString = n_extras == null ? "" : n_extras.optString("ExtraInfo");
            
            // This second document holds the routing fields. PushInfoId and PushType default to 0
            // when they are missing, and 0 matches no case in the switch.
            JSONObject ExpJson = new JSONObject(expString);
            // NoticeId is forwarded as the NoticeId extra by several cases and passed to their
            // statistic tasks. Push type 48 forwards it as the news item id instead.
            int NoticeId = ExpJson.optInt("PushInfoId");
            int pushType = ExpJson.optInt("PushType");
            
            // A user who is not logged in sees only the login flow, and no target screen opens.
            // Execution still falls through to the open report after the else block.
            if (!ExamApplication.getLogined())
            {
                // 启动登录页面
                IntentUtil.startLoginPreActivity(OpenClickActivity.this, 3);
            } else {
				// When the JHomeLive flag is false, the home screen is started first and the
				// switch below then starts the target screen. When the flag is true, only the
				// target screen (if any) is started.
				if(!ExamApplication.JHomeLive){
					//根据上次用户停留的科目返回HomeActivity
					ExamApplication.initPageName("");
					// The last subject is restored from shared preferences into the app-wide
					// fields before home starts. The defaults are 0 and an empty name when nothing
					// was saved.
					ExamApplication.subjectParentId = MySharedPreferences.getMySharedPreferences(this)
							.getIntValue("subjectParentId", 0);
					ExamApplication.subjectParentName = MySharedPreferences.getMySharedPreferences(this)
							.getValue("subjectParentName", "");

					Intent intent = null;
					// The build's package name picks the home screen. Only the two names compared
					// here, ignoring case, lead to an assignment.
					String packageName = Utils.getPackageName();
					if ("wannengku".equalsIgnoreCase(packageName)) {
						intent = new Intent(this, WanNengHomeActivity.class);
					} else if ("wantiku".equalsIgnoreCase(packageName)) {
						intent = new Intent(this, HomeActivity.class);
					}
					// intent is set only by one of the two branches above.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
                // 点击消息打开的消息界面
                switch (pushType) {
                // Each case starts at most one screen. Screens opened with CLEAR_TOP replace any
                // copy of the same screen and the screens above it. Type 1 opens the
                // high-frequency screen with the notice id and SourceType 4, and queues a
                // statistic task first.
                case 1:
                    Intent noticeIntent = new Intent(OpenClickActivity.this, HighFrequencyFragmentActivity.class);
                    noticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle noticeBundle = new Bundle();
                    noticeBundle.putInt("NoticeId", NoticeId);
                    noticeBundle.putInt("SourceType", 4);
                    noticeIntent.putExtras(noticeBundle);

                    // Every statistic task in this switch takes the notice id and the same
                    // trailing 2 and 4. Only the first code differs per type: 8 here, then 10, 40,
                    // 20, 45, 170, 50 and 175 in the other cases. Each task is queued before its
                    // screen is started.
                    Runnable runnable = new StatisticRunnable(OpenClickActivity.this, 8, NoticeId, 2, 4);
                    Utils.executeTask(runnable);

                    startActivity (noticeIntent);
                    break;
                case 2:    //2. 进入推荐练习页面
                    // No extras are passed and no statistic is queued for this type.
                    Intent dataIntent1 = new Intent(OpenClickActivity.this, BigDataActivity.class);
                    dataIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity (dataIntent1);
                    break;
                case 3:    //3.同步习题页面
                	Intent synBookIntent = new Intent(OpenClickActivity.this, SyncBookActivity.class);
                	synBookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle building = new Bundle();
                    building.putInt("NoticeId", NoticeId);
                    building.putInt("SourceType", 4);
                    synBookIntent.putExtras(building);

                    // Same pattern as type 1, with statistic code 10 and the sync book screen as
                    // the target.
                    Runnable synRunnable = new StatisticRunnable (OpenClickActivity.this, 10, NoticeId, 2, 4);
                    Utils.executeTask(synRunnable);

                    startActivity(synBookIntent);
                    break;
                case 4:
                	 Intent liveIntent = new Intent(OpenClickActivity.this,UpScoreActivity.class);
                     liveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     Bundle liveBundle = new Bundle();
                     liveBundle.putInt("NoticeId", NoticeId);
                     liveBundle.putInt("SourceType", 4);
                     liveIntent.putExtras(liveBundle);

                     // Type 4 uses statistic code 40 and opens the score-raising screen, with the
                     // same NoticeId and SourceType extras.
                     Runnable mojiFanganRunnable = new StatisticRunnable (OpenClickActivity.this, 40, NoticeId, 2, 4);
                     Utils.executeTask(mojiFanganRunnable);

                     startActivity(liveIntent);
                    break;
                case 5:
                    Intent pushIntent = new Intent(OpenClickActivity.this,ExamSprintIntroActivity.class);
                    pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putInt("NoticeId", NoticeId);
                    bundle.putInt("SourceType", 4);
                    pushIntent.putExtras(bundle);
                    // Type 5 uses statistic code 20 and opens the sprint intro screen.
                    Runnable denseRunnable = new StatisticRunnable (OpenClickActivity.this, 20, NoticeId, 2, 4);
                    Utils.executeTask(denseRunnable);

                    startActivity(pushIntent);
                    break;
                case 6:    //6.进入消息界面
                    // Types 6 and 8 open list screens without extras.
                    Intent msgIntent = new Intent(OpenClickActivity.this, NotificationMessageActivity.class);
                    msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(msgIntent);
                    break;
                case 7:    //7.进入消息详情,带参数
                    Intent infoIntent = new Intent(OpenClickActivity.this, NotificationInfoActivity.class);
                    Bundle infoBundle = new Bundle();
                    // Only the ID of the notice is filled; it is the same PushInfoId value held in
                    // NoticeId. The detail screen receives the object as the serializable msg
                    // extra.
                    AppNotice notice = new AppNotice();
                    notice.ID = ExpJson.optInt("PushInfoId");
                    infoBundle.putSerializable("msg", notice);
                    infoIntent.putExtras(infoBundle);
                    infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(infoIntent);
                    break;
                case 8:    //8.进入优惠券页面  
                    Intent couponIntent = new Intent(OpenClickActivity.this, CouponAcitvity.class);
                    couponIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(couponIntent);
                    break;
                case 9:    //9.进入砸金蛋详情页面，带链接参数

                    Intent luckyIntent = new Intent(OpenClickActivity.this, LuckyEventActivity.class);
                    luckyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle dataBundle = new Bundle();
                    // The JSON key is LuckyUrl, but the extra key is LuckyURL with a different
                    // case. A missing value gives an empty string.
                    dataBundle.putString("LuckyURL", ExpJson.optString("LuckyUrl"));
                    luckyIntent.putExtras(dataBundle);
                    startActivity(luckyIntent);
                    break;
                case 10:    //10.进入课程
					// isNull is true both for a missing key and for an explicit JSON null, so
					// either one skips this whole type and opens nothing.
					if (!ExpJson.isNull("WebcastCourse")) {
						JSONObject webcastCourse = ExpJson.optJSONObject("WebcastCourse");
						// Any nonzero IsDefauleShowVideo counts as true. For example, 2 sets
						// default video on and 0 sets it off; VodLive below follows the same rule.
						if (webcastCourse.optInt("IsDefauleShowVideo") != 0) {
							mJpushExtraInfo.livePlayInfo.setDefauleShowVideo(true);
						} else {
							mJpushExtraInfo.livePlayInfo.setDefauleShowVideo(false);
						}
						mJpushExtraInfo.livePlayInfo.setDomain(webcastCourse.optString("Domain"));
						mJpushExtraInfo.livePlayInfo.setNumber(webcastCourse.optString("Number"));
						mJpushExtraInfo.livePlayInfo.setJoinpwd(webcastCourse.optString("Joinpwd"));
						mJpushExtraInfo.livePlayInfo.setShortSlogan(webcastCourse.optString("ShortSlogan"));
						JSONObject courseInfo = webcastCourse.optJSONObject("CourseInfo");
						// This break leaves the switch with the connection fields set but no
						// course fields, and nothing is started or broadcast.
						if (courseInfo == null) {
							break;
						}
						mJpushExtraInfo.livePlayInfo.setSectionId(courseInfo.optString("SectionId"));
						mJpushExtraInfo.livePlayInfo.setTeacherId(courseInfo.optString("TeacherId"));
						mJpushExtraInfo.livePlayInfo.setCourseID(courseInfo.optInt("CourseId"));
						mJpushExtraInfo.livePlayInfo.setTeacherName(courseInfo.optString("TeacherName"));
						// The start and end values are compared below against the current time in
						// whole seconds. They are therefore treated as epoch seconds, not
						// milliseconds.
						mJpushExtraInfo.livePlayInfo.setDataStartTime(courseInfo.optLong("StartTimestamp"));
						mJpushExtraInfo.livePlayInfo.setDataEndTime(courseInfo.optLong("EndTimestamp"));
						// PushId is copied from the outer info object, which this method never
						// fills from the JSON.
						mJpushExtraInfo.livePlayInfo.masterId = courseInfo.optInt("HeadMasterId");
						mJpushExtraInfo.livePlayInfo.PushId = mJpushExtraInfo.PushId;
						if (webcastCourse.optInt("VodLive") != 0) {
							mJpushExtraInfo.livePlayInfo.setVodLive(true);
						} else {
							mJpushExtraInfo.livePlayInfo.setVodLive(false);
						}
						// While the user is already in playback, the type is parsed but ignored.
						// During a mock exam paper it is also ignored, so the exam is not
						// interrupted.
						if (!ExamApplication.UserInPlay) {
							if (ExamApplication.IsInMoKaoPaper) {
								break;
							} else if (System.currentTimeMillis() / 1000 < mJpushExtraInfo.livePlayInfo.getDataEndTime() && System.currentTimeMillis() / 1000 > mJpushExtraInfo.livePlayInfo.getDataStartTime()) {
								Intent intentPlay = new Intent(OpenClickActivity.this, PlayerLiveActivity.class);
								// The player receives the filled play info under liveinfo, plus
								// Flag true and EnterType 1.
								intentPlay.putExtra("Flag", true);
								intentPlay.putExtra("EnterType", 1);
								intentPlay.putExtra("liveinfo", mJpushExtraInfo.livePlayInfo);
								intentPlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intentPlay);
								Log.v(TAG, "LivePlay----");
							} else {
								// Outside the live window, a foreground app gets a broadcast that
								// carries the play info, so whatever receives it there can react.
								// A background app is only brought forward.
								if (OpenClickActivity.this.isRunningForeground(this) && !ExamApplication.UserInPlay) {
									Log.v(TAG, "UserInPlay----");
									// Clears every notification of this app shown by JPush, not
									// just the one that was tapped.
									JPushInterface.clearAllNotifications(OpenClickActivity.this);
									Intent intentLive = new Intent("com.solvito.chengrenGK.tiku.live.live");
									Bundle bundleLive = new Bundle();
									bundleLive.putSerializable("LivePlayInfo",
											mJpushExtraInfo.livePlayInfo);
									intentLive.putExtras(bundleLive);// 直播
									OpenClickActivity.this.sendBroadcast(intentLive);
								}else{
									String packageName = Utils.getPackageName();
									// ACTION_MAIN with the LAUNCHER category and
									// RESET_TASK_IF_NEEDED makes this start behave like a launcher
									// tap, bringing an existing app task to the front. The home
									// screen is chosen by package name, as above.
									if ("wannengku".equalsIgnoreCase(packageName)) {
										Intent dataIntent = new Intent(OpenClickActivity.this, WanNengHomeActivity.class);
										dataIntent.addCategory(Intent.CATEGORY_LAUNCHER);
										dataIntent.setAction(Intent.ACTION_MAIN);
										dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
										startActivity(dataIntent);
									} else if ("wantiku".equalsIgnoreCase(packageName)) {
										Intent dataIntent = new Intent(OpenClickActivity.this, HomeActivity.class);
										dataIntent.addCategory(Intent.CATEGORY_LAUNCHER);
										dataIntent.setAction(Intent.ACTION_MAIN);
										dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
										startActivity(dataIntent);
									}
								}
							}
						}
					}
                    break;
				case 11://直播fragment
                    // These two app-wide flags are set before the home screen starts, and that
                    // screen is the only thing opened for this type.
                    ExamApplication.goRefreshVedio = true;
                    ExamApplication.JSelectLive = true;
                    Intent dataIntent5 = new Intent(OpenClickActivity.this, HomeActivity.class);
                    dataIntent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dataIntent5);
                    break;
				case 12://明天怎么学
					// The URL and a per-user token are loaded into static fields. The token key
					// ends with the current user id, so each account keeps its own token.
					ExamApplication.sMingtianUrl = MySharedPreferences.getMySharedPreferences(this).getValue("MingtianUrl", "");
					ExamApplication.sMingtianToken = MySharedPreferences.getMySharedPreferences(this).getValue
							("mingtian_token"+ExamApplication.getAccountInfo().userId, "");

					// Without a saved URL the user lands on the home screen. Otherwise the web
					// view screen opens with the source tag w_a_jp.
					if(TextUtils.isEmpty(ExamApplication.sMingtianUrl)){
						Intent dataIntent = new Intent(OpenClickActivity.this, HomeActivity.class);
						dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(dataIntent);
					}else{
						Intent dataIntent = new Intent(OpenClickActivity.this, WebviewActivityTest.class);
						dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						dataIntent.putExtra("source","w_a_jp");
						startActivity(dataIntent);
					}
					break;
				case 13:
					Intent notificationIntent = new Intent(OpenClickActivity.this,LastNPaperActivity.class);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle notificationBundle = new Bundle();
					notificationBundle.putInt("NoticeId", NoticeId);
					notificationBundle.putInt("SourceType", 4);
					notificationIntent.putExtras(notificationBundle);

					Runnable notificationRunnable = new StatisticRunnable(OpenClickActivity.this, 45, NoticeId, 2, 4);
					Utils.executeTask(notificationRunnable);

					startActivity(notificationIntent);
					break;
				case 14:    //模考大赛广播
					// The exam data is applied only when ExamFightInfo is present and no playback
					// is running. Even then it is only broadcast while the app is in the
					// foreground, and nothing is opened in the background.
					if (!ExpJson.isNull("ExamFightInfo") && !ExamApplication.UserInPlay) {
						JSONObject examFightJson = ExpJson.optJSONObject("ExamFightInfo");
						mJpushExtraInfo.mokaoInfo.BeginDate = examFightJson.optLong("BeginDate");
						mJpushExtraInfo.mokaoInfo.EndDate = examFightJson.optLong("EndDate");
						mJpushExtraInfo.mokaoInfo.ExamName = examFightJson.optString("ExamName");
						mJpushExtraInfo.mokaoInfo.ExamFightID = examFightJson.optInt("ExamFightID");
						mJpushExtraInfo.mokaoInfo.SubjectId = examFightJson.optInt("SubjectId");
						mJpushExtraInfo.mokaoInfo.HadEntry = examFightJson.optBoolean("HadEntry");
						mJpushExtraInfo.mokaoInfo.HadSubmitPager = examFightJson.optBoolean("HadSubmitPager");
						mJpushExtraInfo.mokaoInfo.IsIndexTip = examFightJson.optBoolean("IsIndexTip");
						mJpushExtraInfo.mokaoInfo.PaperId = examFightJson.optInt("PaperId");
						mJpushExtraInfo.mokaoInfo.ExamTimeTip = examFightJson.optString("ExamTimeTip");
						if (OpenClickActivity.this.isRunningForeground(this) && !ExamApplication.UserInPlay) {
							JPushInterface.clearAllNotifications(OpenClickActivity.this);
							// The mock exam info travels as the serializable MoKaoInfo extra of
							// this broadcast action.
							Intent moKaoBroadcast = new Intent("com.solvito.chengrenGK.tiku.MoKao_Match");
							Bundle moKaoBundle = new Bundle();
							moKaoBundle.putSerializable("MoKaoInfo",
									mJpushExtraInfo.mokaoInfo);
							moKaoBroadcast.putExtras(moKaoBundle);
							OpenClickActivity.this.sendBroadcast(moKaoBroadcast);
						}
					}
					break;
				case 15:    //直播课程详情
					// The course fields are copied one by one as strings, and missing keys become
					// empty strings. The detail screen receives the whole object under
					// AllLiveVodInfo.
					if (!ExpJson.isNull("VipCourseInfo")) {
						JSONObject vipCourseJson = ExpJson.optJSONObject("VipCourseInfo");
						allLiveVodInfo.setBeginCourseDateStr(vipCourseJson.optString("BeginCourseDateStr"));
						allLiveVodInfo.setBuyInfo(vipCourseJson.optString("BuyInfo"));
						allLiveVodInfo.setCourseName(vipCourseJson.optString("CourseName"));
						allLiveVodInfo.setCoursePrice(vipCourseJson.optString("CoursePrice"));
						allLiveVodInfo.setCourseQuantityStr(vipCourseJson.optString("CourseQuantityStr"));
						allLiveVodInfo.setEndCourseDateStr(vipCourseJson.optString("EndCourseDateStr"));
						allLiveVodInfo.setEndSaleDateStr(vipCourseJson.optString("EndSaleDateStr"));
						allLiveVodInfo.setSaleInfo(vipCourseJson.optString("SaleInfo"));
						allLiveVodInfo.setWebcastCourseId(vipCourseJson.optString("WebcastCourseId"));
						allLiveVodInfo.setBuyInfoColor(vipCourseJson.optString("BuyInfoColor"));
						allLiveVodInfo.setEndSaleDateStrColor(vipCourseJson.optString("EndSaleDateStrColor"));
						Intent courseIntent = new Intent();
						courseIntent.setClass(OpenClickActivity.this, LiveCourseDetailActivity.class);
						courseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle courseBundle = new Bundle();
						courseBundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
						courseIntent.putExtras(courseBundle);
						startActivity(courseIntent);
					}
					break;
				case 16:    //模考大赛
					// The same fields are parsed as for type 14. Here, though, a screen opens only
					// when the pushed SubjectId equals the current subject; for example, a push
					// for subject 12 while the user is on subject 7 opens nothing.
					if (!ExpJson.isNull("ExamFightInfo")) {
						JSONObject examFightJson = ExpJson.optJSONObject("ExamFightInfo");
						mJpushExtraInfo.mokaoInfo.BeginDate = examFightJson.optLong("BeginDate");
						mJpushExtraInfo.mokaoInfo.EndDate = examFightJson.optLong("EndDate");
						mJpushExtraInfo.mokaoInfo.ExamName = examFightJson.optString("ExamName");
						mJpushExtraInfo.mokaoInfo.ExamFightID = examFightJson.optInt("ExamFightID");
						mJpushExtraInfo.mokaoInfo.SubjectId = examFightJson.optInt("SubjectId");
						mJpushExtraInfo.mokaoInfo.HadEntry = examFightJson.optBoolean("HadEntry");
						mJpushExtraInfo.mokaoInfo.HadSubmitPager = examFightJson.optBoolean("HadSubmitPager");
						mJpushExtraInfo.mokaoInfo.IsIndexTip = examFightJson.optBoolean("IsIndexTip");
						mJpushExtraInfo.mokaoInfo.PaperId = examFightJson.optInt("PaperId");
						mJpushExtraInfo.mokaoInfo.ExamTimeTip = examFightJson.optString("ExamTimeTip");
						if (mJpushExtraInfo.mokaoInfo != null
								&& mJpushExtraInfo.mokaoInfo.SubjectId == ExamApplication.getSubjectID()) {
							Intent moKaoIntent = new Intent(OpenClickActivity.this, MoKaoMatchActivity.class);
							// The current subject and the exam id go as extras, with a fixed
							// display title.
							moKaoIntent.putExtra("SubjectID", ExamApplication.getSubjectID());
							moKaoIntent.putExtra("ExamFightID", mJpushExtraInfo.mokaoInfo.ExamFightID);
							moKaoIntent.putExtra("DisplayTitle", "模考大赛");
							moKaoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(moKaoIntent);
						}
					}
					break;
				case 17:
					Intent testGodIntent = new Intent(OpenClickActivity.this, TestGodActivity.class);
					testGodIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(testGodIntent);
					break;
				case 34:// 点击推送去加微信时不去加，直接展示微信加好友页面
					Intent codeIntent = new Intent(OpenClickActivity.this, AddWeixinPushActivity.class);
					// HeadMasterId is read as a string here, while the live course info above
					// reads the same key with optInt.
					codeIntent.putExtra("masterId", ExpJson.optString("HeadMasterId"));
					codeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(codeIntent);
					break;
				case 35://推送至信鸟页面
					Intent xinniaoIntent = new Intent(OpenClickActivity.this, AddXnPushActivity.class);
					xinniaoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(xinniaoIntent);
					break;
				case 36:
					// 跳转至领券中心
					Intent couponPushIntent = new Intent(OpenClickActivity.this, CouponFetchActivity.class);
					couponPushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Here the "LuckyUrl" field carries the coupon activity id as a decimal
					// string, and it is parsed as an int; a missing or non-numeric value gives -1,
					// which the coupon screen refuses.
					couponPushIntent.putExtra("COUPON_ACTIVITY_ID", ExpJson.optInt("LuckyUrl", -1));
					startActivity(couponPushIntent);
                    break;
				case 38:    //成绩查询
					Intent scoreIntent = new Intent(OpenClickActivity.this, ScoreInquireActivity.class);
					scoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(scoreIntent);
					break;

				case 39:
					Intent ticketIntent = new Intent(OpenClickActivity.this, TrainBookActivity.class);
					ticketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ticketIntent);
					break;
				case 40:
					Intent mjgmIntent = new Intent(OpenClickActivity.this,PassPaperActivity.class);
					mjgmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle mjgmBundle = new Bundle();
					mjgmBundle.putInt("NoticeId", NoticeId);
					mjgmBundle.putInt("SourceType", 4);
					mjgmIntent.putExtras(mjgmBundle);

					// Type 40 uses statistic code 170 and opens the pass paper screen with
					// NoticeId and SourceType.
					Runnable mjgmRunnable = new StatisticRunnable (OpenClickActivity.this, 170, NoticeId, 2, 4);
					Utils.executeTask(mjgmRunnable);

					startActivity(mjgmIntent);
					break;
				case 41://进入vip页面
					Intent vipIntent = new Intent(OpenClickActivity.this,MemberActivityNew.class);
					vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The member screen receives the numeric source 24. Type 56 below passes "24"
					// as a string under the same key instead.
					vipIntent.putExtra("source", 24);
					startActivity(vipIntent);
					break;
				case 42://进入题库首页
					Intent HomeIntent= new Intent(OpenClickActivity.this, HomeActivity.class);
					HomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle HomrBundle = new Bundle();
					HomrBundle.putInt("NoticeId", NoticeId);
					HomrBundle.putInt("SourceType", 4);
					HomeIntent.putExtras(HomrBundle);

					// Type 42 opens the home screen with CLEAR_TOP and statistic code 50, even if
					// home was already started above.
					Runnable homeRunnable = new StatisticRunnable(OpenClickActivity.this, 50, NoticeId, 2, 4);
					Utils.executeTask(homeRunnable);

					startActivity(HomeIntent);
					break;
				case 43:
					Intent spiderIntent= new Intent(OpenClickActivity.this, OneYuanSpikeActivity.class);
					spiderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Type 43 puts the id and source directly on the intent rather than in a
					// separate Bundle; the resulting extras are the same.
					spiderIntent.putExtra("NoticeId", NoticeId);
					spiderIntent.putExtra("SourceType", 4);

					Runnable spiderRunnable = new StatisticRunnable (OpenClickActivity.this, 175, NoticeId, 2, 4);
					Utils.executeTask(spiderRunnable);

					startActivity(spiderIntent);
					break;
				case 44:
					Intent studyIntnet = new Intent(OpenClickActivity.this, StudyPlanActivity.class);
					studyIntnet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(studyIntnet);
					break;
				case 45://进入试卷模考
					Bundle paperBundle = new Bundle();
					// Types 45 and 46 differ only in the target screen and the fixed DisplayTitle
					// text.
					paperBundle.putString("DisplayTitle", "真题模考");
					Intent paperIntent = new Intent(OpenClickActivity.this,PastExamActivity.class);
					paperIntent.putExtras(paperBundle);
					paperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(paperIntent);
					break;
				case 46:
					Bundle simuBundle = new Bundle();
					simuBundle.putString("DisplayTitle", "巩固模考");
					Intent simulationIntent = new Intent(OpenClickActivity.this,SimulationPaperActivity.class);
					simulationIntent.putExtras(simuBundle);
					simulationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(simulationIntent);
					break;
				case 47:
					Intent wxStudyIntnet = new Intent(OpenClickActivity.this, WxStudyInfoActivity.class);
					wxStudyIntnet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(wxStudyIntnet);
					break;
				case 48:
					Intent fastIntnet = new Intent(this, NewsFlashDetailActivity.class);
					// FromPush tells the news detail screen how it was opened, and the notice id
					// serves as the news item id.
					fastIntnet.putExtra("FromPush", true);
					fastIntnet.putExtra("fastnewsid", NoticeId);
					fastIntnet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(fastIntnet);
					break;
				case 49:
					Intent memberAreaIntent = new Intent(this, MemberAreaActivity.class);
					memberAreaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(memberAreaIntent);
					break;
				case 50:    //资料
					Intent ziliaoIntent = new Intent(this, ZiLiaoActivity.class);
					ziliaoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ziliaoIntent);
					break;
				case 51:
					Intent tgIntent = new Intent(this, TG2Activity.class);
					tgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(tgIntent);
					break;
				case 52:
					Intent zzcIntent = new Intent(this, ZZCActivity.class);
					zzcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(zzcIntent);
					break;
				case 53:
					// The tab fields are set before the home screen is started with CLEAR_TOP. The
					// values 6 and 1 are used as given.
					ExamApplication.SelectTab = 6;
					ExamApplication.wankuTab = 1;
					Intent wkIntent = new Intent(this, HomeActivity.class);
					wkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(wkIntent);
					break;
				case 54:
					Intent gwxFirstIntent = new Intent(this, GWXFirstActivity.class);
					gwxFirstIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(gwxFirstIntent);
					break;
				case 55:
					Intent gwtIntent = new Intent(this, GWTActivity.class);
					gwtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(gwtIntent);
					break;
				case 56:
					Intent dataIntent6 = new Intent(OpenClickActivity.this, WebviewActivityTwo12.class);
					dataIntent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					dataIntent6.putExtra("source","24");
					startActivity(dataIntent6);
					break;
				case 57:// 任务中心
					Intent taskIntent = new Intent(OpenClickActivity.this, RenWuActivity.class);
					taskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(taskIntent);
					break;
				case 58:
					Intent wanWenIntent = new Intent(OpenClickActivity.this, WanWenActivity.class);
					wanWenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(wanWenIntent);
					break;
				case 59:
					Intent jieTiIntent = new Intent(OpenClickActivity.this, JieTiActivity.class);
					jieTiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(jieTiIntent);
					break;
				case 60:
					Intent kaoHouIntent = new Intent(OpenClickActivity.this, KaoHouActivity.class);
					kaoHouIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(kaoHouIntent);
					break;
				case 61:
					Intent kaoQianIntent = new Intent(OpenClickActivity.this, KaoqianActivity.class);
					kaoQianIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(kaoQianIntent);
					break;
				case 62:
					Intent miyabIntent = new Intent(OpenClickActivity.this, MiYaBActivity.class);
					miyabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(miyabIntent);
					break;
				case 63:
					Intent huangjinIntent = new Intent(OpenClickActivity.this, HuangjinListActivity.class);
					huangjinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(huangjinIntent);
					break;
				case 64:
					Intent zhenghuIntent = new Intent(OpenClickActivity.this, ZhengHeListActivity.class);
					zhenghuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(zhenghuIntent);
					break;
				case 65:
					Intent gaoJieIntent = new Intent(OpenClickActivity.this, FXYaoQingActivity.class);
					gaoJieIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(gaoJieIntent);
					break;
				// Unknown types start nothing here. A logged-in user may still have been sent to
				// the home screen above, and the open is still reported.
				default:
                    break;
                }
            }

            // Runs for both logged-in and logged-out users once parsing succeeded, using the
            // message id and the byte source code read earlier.
            JPushInterface.reportNotificationOpened(this,msg_id,which_push_sdk);

        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures are only logged; the finally block still closes this screen.
            Log.w(TAG, "parse notification error");
        } finally {
            this.finish();
        }
	    }
    }
	
	   /**
	    * Looks only at the top activity of the most recent task returned by getRunningTasks(1). It
	    * is true when that activity's package equals this app's package, and false for an empty
	    * package name.
	    */
	   private boolean isRunningForeground (Context context)
	    {
	        ActivityManager am = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
	        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
	        String currentPackageName = cn.getPackageName();
	        if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName()))
	        {
	            return true;
	        }

	        return false;
	    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards each later intent to the analytics push tracker. The notification is not routed
        // again for it.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
    /**
     * Maps a rom_type code to a short lowercase label. The codes 1, 2, 3, 4 and 8 each get their
     * own label, and 0 or any other code falls back to jpush.
     */
    private String getPushSDKName(byte type){
        String name = "jpush";
        switch (type) {
            case 3:
                name = "meizu";
                break;
            case 8:
                name = "fcm";
                break;
            case 4:
                name = "oppo";
                break;
            case 2:
                name = "huawei";
                break;
            case 1:
                name = "xiaomi";
                break;
        }
        return name;
    }


}
