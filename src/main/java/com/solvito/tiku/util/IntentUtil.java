/*
 * Static helpers that each build an explicit Intent for one screen, copy the caller's data into it
 * as extras, start it from the given context and, for most screens, replace the default window
 * animation with a slide-in pair from R.anim. Callers pass either a prepared Bundle, which is
 * copied wholesale with putExtras, or a single value stored under a fixed key. Every helper that
 * applies the animation casts the context to Activity, so those helpers need an Activity context.
 * startPapersReportActivity also posts a fixed series of EventBus messages before launching, and
 * startMainActivity picks the home screen from the package name and a global flag.
 */
package com.solvito.tiku.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.GWTBusMsg;
import com.solvito.newer.tiku.login.PhoneBindingActivity;
import com.solvito.newer.tiku.login.PhoneBindingSuccessActivity;
import com.solvito.newer.tiku.login.PhoneInforUpdateAcivity;
import com.solvito.newer.tiku.login.PhonePswResetActivity;
import com.solvito.newer.tiku.login.PhonePswResetVercodeActivity;
import com.solvito.newer.tiku.login.RegistUserInfoActivity;
import com.solvito.newer.tiku.login.WelcomeDesActivity;
import com.solvito.newer.tiku.test_activity.AboutActivity;
import com.solvito.newer.tiku.test_activity.AlarmListActivity;
import com.solvito.newer.tiku.test_activity.AnswerCartActivity;
import com.solvito.newer.tiku.test_activity.AppRecommmedActivity;
import com.solvito.newer.tiku.test_activity.BigDataActivity;
import com.solvito.newer.tiku.test_activity.CapacityReportActivity;
import com.solvito.newer.tiku.test_activity.CollectActivity;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.ErrorActivity;
import com.solvito.newer.tiku.test_activity.ExamSprintIntroActivity;
import com.solvito.newer.tiku.test_activity.HighFrequencyFragmentActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.LastNPaperActivity;
import com.solvito.newer.tiku.test_activity.LoginNewActivity;
import com.solvito.newer.tiku.test_activity.LuckyEventActivity;
import com.solvito.newer.tiku.test_activity.LuckyRankActivity;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.MicrocommunityActivity;
import com.solvito.newer.tiku.test_activity.NoteEditAcitvity;
import com.solvito.newer.tiku.test_activity.NoteTopicActivity;
import com.solvito.newer.tiku.test_activity.NotificationInfoActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.PapersReportActivity;
import com.solvito.newer.tiku.test_activity.PastExamActivity;
import com.solvito.newer.tiku.test_activity.RankActivity;
import com.solvito.newer.tiku.test_activity.SettingsActivity;
import com.solvito.newer.tiku.test_activity.SimulationPaperActivity;
import com.solvito.newer.tiku.test_activity.SpacialExamActivity;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.newer.tiku.test_activity.SyncBookActivity;
import com.solvito.newer.tiku.test_activity.UpScoreActivity;
import com.solvito.newer.tiku.test_activity.WalletAcitivty;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.picture.PreviewPictureActivity;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * Intent跳转工具类
 */
public class IntentUtil {

	private static boolean isCloseBtn = true;

	/**
	 * Picks the home screen from the package name. No transition is applied here, so no Activity
	 * cast is made, and a name that matches neither literal starts nothing at all.
	 */
	public static void startMainActivity(Context context) {
		String versionName = Utils.getPackageName();
		// The literal is the receiver, so a null name falls through both branches instead of
		// throwing. The match ignores case, so "WanTiKu" still selects the second branch.
		if ("wannengku".equalsIgnoreCase(versionName)) {
			Intent intent = new Intent(context, WanNengHomeActivity.class);
			context.startActivity(intent);
		} else if ("wantiku".equalsIgnoreCase(versionName)) {
			// ExamApplication.isMaskVersion is a global static flag read at the moment of the
			// call, so its value then decides which of the two home screens opens.
			if(ExamApplication.isMaskVersion){
                Intent intent = new Intent(context, MaskHomeActivity.class);
                context.startActivity(intent);
			}else{
                Intent intent = new Intent(context, HomeActivity.class);
                context.startActivity(intent);
			}
		}
	}

	public static void startWelcomeDesActivity(Context context) {
		Intent intent = new Intent(context, WelcomeDesActivity.class);
		// As in most launchers below, the transition override comes right after startActivity so
		// that it applies to this launch. The cast requires an Activity context and throws
		// ClassCastException otherwise, but only after the new screen has already been requested.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startUserCenterActivity(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	/**
	 * The single string goes under the key "data", so the receiving screen has to read that exact
	 * key.
	 */
	public static void startNoteTopicActivity(Context context, String data) {
		Intent intent = new Intent(context, NoteTopicActivity.class);
		intent.putExtra("data", data);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startNotificationMessageActivity(Context context) {
		Intent intent = new Intent(context, NotificationMessageActivity.class);
		// "Flag" is always sent as the string "0", not an int, so a reader must use getStringExtra
		// to see it.
		intent.putExtra("Flag", "0");
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startUserSuggestionActivity(Context context) {
		Intent intent = new Intent(context, SuggestionActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startWebViewActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, WebviewActivity.class);
		// putExtras copies the bundle's current mappings into the intent, so keys the caller adds
		// to the bundle afterwards do not reach the started screen.
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startRecommendActivity(Context context) {
		Intent intent = new Intent(context, WebviewActivity.class);
		// This reuses WebviewActivity with the single string extra "Type" set to "Recommend", so
		// the same screen serves both this entry and startWebViewActivity's bundle-driven one.
		intent.putExtra("Type", "Recommend");
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startAppRecommmedActivity(Context context) {
		Intent intent = new Intent(context, AppRecommmedActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startWeiSheQuActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, MicrocommunityActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startAboutActivity(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startPastExamAxtivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, PastExamActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startSpacialExamActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, SpacialExamActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startRankActivity(Context context) {
		Intent intent = new Intent(context, RankActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startDisplayPapersAcitvity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, DisplayPapersActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startDisplayPapersForAcitvity(Activity context, Bundle bundle) {
		Intent intent = new Intent(context, DisplayPapersActivity.class);
		intent.putExtras(bundle);
		// Unlike startDisplayPapersAcitvity, this starts for a result with request code 546, and
		// the caller's onActivityResult must compare against that same number to recognise the
		// reply. No cast is needed because the parameter is already typed as Activity.
		context.startActivityForResult(intent, 546);
		context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startPreviewPictureActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, PreviewPictureActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startAnserCartActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, AnswerCartActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startCapacityReportActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, CapacityReportActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	/**
	 * 启动试卷统计界面
	 * 
	 * @param context
	 *            上下文
	 * @param bundle
	 *            参数
	 */
	public static void startPapersReportActivity(Context context, Bundle bundle) {
		// The bundle must be non-null, since it is read before anything else happens.
		String examType = "ExamType";
		// Only an int ExamType of exactly 2 triggers the broadcasts. A missing key reads as 0, so
		// a bundle without it goes straight to the launch.
		if (bundle.getInt(examType) == 2) {
			// A missing id defaults to the empty string rather than null, so every message below
			// carries a non-null string.
			String userExamPaperId = bundle.getString("UserExamPaperId", "");
			// Seven messages are posted in this fixed order before the screen starts. A plain
			// EventBus post reaches only subscribers registered at that moment, so a screen that
			// registers after the report opens does not receive them.
			EventBus.getDefault().post(new GWTBusMsg(2, 3, 0, "", 0.0, userExamPaperId));
			EventBus.getDefault().post(new GWTBusMsg(3, 1, 0, "", 0.0, userExamPaperId));

			// The five type-111 messages differ only in their second argument. Each one re-reads
			// PaperID from the bundle, falling back to the empty string.
			EventBus.getDefault()
					.post(new GWTBusMsg(111, 1, 0, bundle.getString("PaperID", ""), 0.0, userExamPaperId));
			EventBus.getDefault()
					.post(new GWTBusMsg(111, 3, 0, bundle.getString("PaperID", ""), 0.0, userExamPaperId));
			EventBus.getDefault()
					.post(new GWTBusMsg(111, 5, 0, bundle.getString("PaperID", ""), 0.0, userExamPaperId));
			EventBus.getDefault()
					.post(new GWTBusMsg(111, 6, 0, bundle.getString("PaperID", ""), 0.0, userExamPaperId));
			EventBus.getDefault()
					.post(new GWTBusMsg(111, 7, 0, bundle.getString("PaperID", ""), 0.0, userExamPaperId));
		}
		// The launch happens for every ExamType, after any posts, with the bundle forwarded
		// unchanged.
		Intent intent = new Intent(context, PapersReportActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startSyncBookActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, SyncBookActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startExamSprintAcitvity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, ExamSprintIntroActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startSimulationPaperActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, SimulationPaperActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startBigDataActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, BigDataActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startUpScoreActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, UpScoreActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startDisplayAnalysisActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, DisplayAnalysisActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startNoteEditAcitvity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, NoteEditAcitvity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startGetFavorActivity(Context context, String data) {
		Intent intent = new Intent(context, CollectActivity.class);
		// This mirrors startNoteTopicActivity: one string under "data", but the target is
		// CollectActivity.
		intent.putExtra("data", data);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startLuckyEventActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, LuckyEventActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startLuckyRankActivity(Context context) {
		Intent intent = new Intent(context, LuckyRankActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startErrorActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startMessageInfo(Context context, Bundle bundle) {
		Intent intent = new Intent(context, NotificationInfoActivity.class);
		intent.putExtras(bundle);
		// The bundle is copied first and "Flag" is set afterwards, so a "Flag" already in the
		// bundle is overwritten with the string "0".
		intent.putExtra("Flag", "0");
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startAsyncBookAcitvity(Context context, Bundle bundle) {
		// The steps are the same as in startSyncBookActivity and the target screen is the same, so
		// the two helpers behave identically.
		Intent intent = new Intent(context, SyncBookActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startHighFrequencyActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, HighFrequencyFragmentActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startLoginPreActivity(Context context, int flag) {
		// Records the analytics event "onelogin-page" through MobclickAgent before launching.
		// Unlike most launchers here, this one stores flag as an int extra and applies no
		// transition, so it makes no Activity cast.
		MobclickAgent.onEvent(context, "onelogin-page");
		Intent intent = new Intent(context, LoginNewActivity.class);
		intent.putExtra("flag", flag);
		context.startActivity(intent);
	}

	public static void startLoginPhoneActivity(Context context) {
		// Delegates with flag 3, so this path also logs the analytics event and opens the same
		// LoginNewActivity that other flag values use.
		startLoginPreActivity(context, 3);
	}

	public static void startPhoneBindingSuccessActivity(Context context) {
		Intent intent = new Intent(context, PhoneBindingSuccessActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startPhoneInforUpdateAcivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, PhoneInforUpdateAcivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startRegistUserInfoActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, RegistUserInfoActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startPhonePswResetVercodeActivity(Context context) {
		Intent intent = new Intent(context, PhonePswResetVercodeActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startPhoneBindingActivity(Context context) {
		Intent intent = new Intent(context, PhoneBindingActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startPhonePswResetActivity(Context context) {
		Intent intent = new Intent(context, PhonePswResetActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startAlarmListActivity(Context context) {
		Intent intent = new Intent(context, AlarmListActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startBonusRecordActivity(LuckyEventActivity context, Bundle bundle) {
		// The parameter is typed to LuckyEventActivity, so only that screen can call this helper
		// and the transition needs no cast. The destination is WalletAcitivty.
		Intent intent = new Intent(context, WalletAcitivty.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	/**
	 * 启动最近N次试卷界面
	 * 
	 * @param context
	 *            上下文
	 * @param bundle
	 *            参数
	 */
	public static void startLastNPaperActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, LastNPaperActivity.class);
		// No keys are added here, so whatever the caller put in the bundle is everything
		// LastNPaperActivity receives.
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}
}
