/*
 * Static helpers for an exam-practice Android app, grouped around a few shared stores rather than
 * one flow. Answer-card, submission and progress code reads the current paper's question list and
 * a string-keyed paperMap, passed in or taken from StaticMemberUtils. Its keys join prefixes such
 * as "key_value", "questions_time", "AnswerStatus" and "analysis_modle" with question ids, so the
 * map must be filled before the JSON builders or status checks run. Chapter navigation walks
 * ExamApplication.treeElementList and moves ExamApplication.currentId, while the setSameNumber
 * methods mark nodes done in ExamApplication.treeElementList0. startActivityFromAd routes an ad
 * code to a screen; the rest are independent formatting, network, file, bitmap and device helpers.
 */
package com.solvito.tiku.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.CouponUtils;
import com.solvito.newer.tiku.participate_in.PersonalEvaluationActivity;
import com.solvito.newer.tiku.participate_in.PersonalQuizActivity;
import com.solvito.newer.tiku.participate_in.PersonalResponseActivity;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.AddWeixinPushActivity;
import com.solvito.newer.tiku.test_activity.AddXnPushActivity;
import com.solvito.newer.tiku.test_activity.BigDataActivity;
import com.solvito.newer.tiku.test_activity.CollectActivity;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.ErrorActivity;
import com.solvito.newer.tiku.test_activity.ExamSprintIntroActivity;
import com.solvito.newer.tiku.test_activity.FXYaoQingActivity;
import com.solvito.newer.tiku.test_activity.GWTActivity;
import com.solvito.newer.tiku.test_activity.GWXFirstActivity;
import com.solvito.newer.tiku.test_activity.HighFrequencyFragmentActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.HuangjinListActivity;
import com.solvito.newer.tiku.test_activity.JSVipActivity;
import com.solvito.newer.tiku.test_activity.JieTiActivity;
import com.solvito.newer.tiku.test_activity.KaoHouActivity;
import com.solvito.newer.tiku.test_activity.KaoqianActivity;
import com.solvito.newer.tiku.test_activity.MKHistoryActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MemberAreaActivity;
import com.solvito.newer.tiku.test_activity.MiYaBActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.newer.tiku.test_activity.NewsFlashDetailActivity;
import com.solvito.newer.tiku.test_activity.NewsMessageActivity;
import com.solvito.newer.tiku.test_activity.NotificationInfoActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.OneYuanSpikeActivity;
import com.solvito.newer.tiku.test_activity.PaperHistoryActivity;
import com.solvito.newer.tiku.test_activity.PassPaperActivity;
import com.solvito.newer.tiku.test_activity.PastExamActivity;
import com.solvito.newer.tiku.test_activity.PersonalInfoActivity;
import com.solvito.newer.tiku.test_activity.RenWuActivity;
import com.solvito.newer.tiku.test_activity.SpacialExamActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.SyncBookActivity;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.newer.tiku.test_activity.TestGodActivity;
import com.solvito.newer.tiku.test_activity.TrainBookActivity;
import com.solvito.newer.tiku.test_activity.UpScoreActivity;
import com.solvito.newer.tiku.test_activity.UpgradeActivity;
import com.solvito.newer.tiku.test_activity.UserHistoryActivity;
import com.solvito.newer.tiku.test_activity.WalletAcitivty;
import com.solvito.newer.tiku.test_activity.WanWenActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivityTest;
import com.solvito.newer.tiku.test_activity.WebviewActivityTwo12;
import com.solvito.newer.tiku.test_activity.ZZCActivity;
import com.solvito.newer.tiku.test_activity.ZhengHeListActivity;
import com.solvito.newer.tiku.test_activity.ZiLiaoActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.http.ThreadPoolWrap;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.AddPostInfo;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.info.BuyMenusInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PaperInfo;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.solvito.wantiku.activity.three_course.CourseIntroductionActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no per-call state; the only shared values are the
 * image option presets and the two blur constants below.
 */
public class Utils {
	 /**
	  * Radius handed to ScriptIntrinsicBlur.setRadius in blur(); it is applied to the already
	  * shrunk bitmap, so the blur looks wider once the result is stretched back to full size.
	  */
	 private final static float BLUR_RADIUS = 10f;
	    /**
	     * Fraction applied to both sides before blurring: a 1000 x 600 image is blurred at 400 x
	     * 240, and blur() returns that smaller bitmap.
	     */
	    private static final float BITMAP_SCALE = 0.4f;

	/**
	 * Each preset below follows the same pattern for Universal Image Loader: one drawable stands
	 * in while loading, for an empty URI and on failure, and results are cached in memory and on
	 * disk; presets differ only in that drawable unless noted.
	 */
	public static DisplayImageOptions Badgeoptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.badge_defaul)
			.showImageForEmptyUri(R.drawable.badge_defaul)
			.showImageOnFail(R.drawable.badge_defaul).cacheInMemory(true)
			.cacheOnDisc(true).build();

	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.image_unload_loading)
			.showImageForEmptyUri(R.drawable.image_unload)
			.showImageOnFail(R.drawable.image_unload).cacheInMemory(true)
			.cacheOnDisc(true).build();
	
	public static DisplayImageOptions optionsCommuntity = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.community_post_pic_laoding)
	.showImageForEmptyUri(R.drawable.community_post_pic_laoding)
	.showImageOnFail(R.drawable.community_post_pic_laoding).cacheInMemory(true)
	.cacheOnDisc(true).build();
	
	public static DisplayImageOptions optionsCommuntityHead = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.default_communtity_topbg)
	.showImageForEmptyUri(R.drawable.default_communtity_topbg)
	.showImageOnFail(R.drawable.default_communtity_topbg).cacheInMemory(true)
	.cacheOnDisc(true).build();
	
	
	/**
	 * 用户默认头像
	 */
	public static DisplayImageOptions optionshead = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.new_default_photo)
			.showImageForEmptyUri(R.drawable.new_default_photo)
			.showImageOnFail(R.drawable.new_default_photo).cacheInMemory(true)
			.cacheOnDisc(true).build();
	
	public static DisplayImageOptions optionsheadHaoKe = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.haoke_teacher_default_icon)
	.showImageForEmptyUri(R.drawable.haoke_teacher_default_icon)
	.showImageOnFail(R.drawable.haoke_teacher_default_icon).cacheInMemory(true)
	.cacheOnDisc(true).build();

	public static DisplayImageOptions optionshead1 = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.new_default_photo_1)
			.showImageForEmptyUri(R.drawable.new_default_photo_1)
			.showImageOnFail(R.drawable.new_default_photo_1)
			.cacheInMemory(true).cacheOnDisc(true).build();

	/**
	 * 默认图片
	 */
	public static DisplayImageOptions optionsnull = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.pic_null)
			.showImageForEmptyUri(R.drawable.pic_null)
			.showImageOnFail(R.drawable.pic_null).cacheInMemory(true)
			.cacheOnDisc(true).build();

	/**
	 * No placeholder drawables are set, so a view keeps whatever it showed until the image
	 * arrives; only caching is configured.
	 */
	public static DisplayImageOptions optSDcardCach = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static DisplayImageOptions optionNewHead = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.new_mine_default_photo)
			.showImageForEmptyUri(R.drawable.new_mine_default_photo)
			.showImageOnFail(R.drawable.new_mine_default_photo)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public static DisplayImageOptions optionGroupUserPortrait = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_group_portrait_default)
			.showImageForEmptyUri(R.drawable.ic_group_portrait_default)
			.showImageOnFail(R.drawable.ic_group_portrait_default)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public static DisplayImageOptions optionWannengHead = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.wanneng_head)
			.showImageForEmptyUri(R.drawable.wanneng_head)
			.showImageOnFail(R.drawable.wanneng_head).cacheInMemory(true)
			.cacheOnDisc(true).build();

	public static DisplayImageOptions optionHomeBack = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.alpha)
			.showImageForEmptyUri(R.drawable.alpha)
			.showImageOnFail(R.drawable.alpha)
			.cacheInMemory(true)
			.cacheOnDisc(true).build();

	// 在线zhixun 的图标显示

	public static DisplayImageOptions optionXiaoNeng = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.selector_xiaoneng_zhixun)
			.showImageForEmptyUri(R.drawable.selector_xiaoneng_zhixun)
			.showImageOnFail(R.drawable.selector_xiaoneng_zhixun)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public static DisplayImageOptions subjectlogo = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.alpha)
			.showImageForEmptyUri(R.drawable.alpha)
			.showImageOnFail(R.drawable.alpha).cacheInMemory(true)
			.cacheOnDisc(true).build();

	public static DisplayImageOptions optionAd = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.alpha)
			.showImageForEmptyUri(R.drawable.alpha)
			.showImageOnFail(R.drawable.alpha).cacheInMemory(true)
			.cacheOnDisc(true).build();

	public static DisplayImageOptions optionGwt = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.wexin_mingpian_default)
			.showImageForEmptyUri(R.drawable.wexin_mingpian_default)
			.showImageOnFail(R.drawable.wexin_mingpian_default)
			.cacheInMemory(true).cacheOnDisc(true).build();
	public static DisplayImageOptions optionKB = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.kaoba_default_img)
	.showImageForEmptyUri(R.drawable.kaoba_default_img)
	.showImageOnFail(R.drawable.kaoba_default_img)
	.cacheInMemory(true).cacheOnDisc(true).build();
	public static DisplayImageOptions optionZZC = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.zcc_report_ad_img)
	.showImageForEmptyUri(R.drawable.zcc_report_ad_img)
	.showImageOnFail(R.drawable.zcc_report_ad_img)
	.cacheInMemory(true).cacheOnDisc(true).build();

	/**
	 * Unlike the other presets that use the alpha drawable, this one decodes at ARGB_8888 with
	 * ImageScaleType.NONE, so the image keeps full colour depth and its original pixel size.
	 */
	public static DisplayImageOptions optionAd1 = new DisplayImageOptions.Builder().showStubImage(R.drawable.alpha)
			.showImageForEmptyUri(R.drawable.alpha).showImageOnFail(R.drawable.alpha)
			.bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.NONE).cacheInMemory(true)
			.cacheOnDisc(true).build();

	public static DisplayImageOptions optionTestGod = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.test_god)
			.showImageForEmptyUri(R.drawable.test_god)
			.showImageOnFail(R.drawable.test_god).cacheInMemory(true)
			.cacheOnDisc(true).build();

	/**
	 * 线程睡眠..
	 * 
	 * @param sleepTime
	 */
	public static void sleep(long sleepTime) {
		// An interruption ends the wait early and is only printed; the method still returns
		// normally, so callers cannot tell a full sleep from a cut one.
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 全角转成半角...
	 * 
	 * @param input
	 * @return
	 */
	public static String ToDBC(String input) {
		// Null passes through as null; every character outside the two handled ranges is copied
		// unchanged.
		if (input == null) {
			return null;
		}

		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ideographic space U+3000 has no fixed offset to ASCII, so it is mapped by hand
			// to a normal space.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width forms U+FF01 to U+FF5E sit exactly 65248 above ASCII 0x21 to 0x7E,
				// e.g. U+FF21 (65313) minus 65248 gives 65, which is 'A'.
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);

	}

	/**
	 * 获取提交的笔记Json数据
	 * 
	 * @param questionId
	 * @param remark
	 * @param delIds
	 * @param updateIds
	 * @return
	 */
	public static String getNoteJeson(String questionId, String remark,
			String delIds, String updateIds) {
		// Stays "" if any put fails, so a caller receives an empty body rather than an exception.
		String jeSon = "";
		try {
			JSONObject jMenu = new JSONObject();

			jMenu.put("QuestionId", questionId);
			// User and subject ids come from the current account, so getAccountInfo() must be
			// non-null before this is called.
			jMenu.put("UserId", ExamApplication.getAccountInfo().userId);
			jMenu.put("SubjectId", ExamApplication.getAccountInfo().subjectId);
			jMenu.put("Remark", remark);
			jMenu.put("DelIds", delIds);
			jMenu.put("UpdateIds", updateIds);

			jeSon = jMenu.toString();

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return jeSon;
	}

	/**
	 * @param strEmail
	 * @return
	 */
	public static boolean isEmail(String strEmail) {
		String regex = "\\b([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})\\b";
		return Pattern.compile(regex).matcher(strEmail).matches();
	}

	public static boolean isNetConnected(Context mContext) {
		// 首先获取一个ConnectivityManager的对象
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == cm) {
			return false;
		}
		// 使用ConnectivityManager去获取NetworkInfo对象
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Any active network that reports itself available counts, whatever its type; no
		// connectivity probe is made.
		return (networkInfo != null && networkInfo.isAvailable());
	}

	/*
	 * *获取网络类型
	 */
	public static String getNetworkType(Context mContext) {
		String netType = null;
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == cm) {
			return null;
		}
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (null == networkInfo) {
			return null;
		}
		// Every non-Wi-Fi active network is reported as "MOBILE"; null means there is no
		// ConnectivityManager or no active network.
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = "WIFI";
		} else {
			netType = "MOBILE";
		}
		return netType;
	}

	/**
	 * 隐藏软件盘。..
	 */
	public static void hideSoftInputFromWindow(Context context) {
		if (context == null) {

			return;
		}

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm == null) {
			return;
		}

		// The cast means the context must be an Activity; a plain application context throws
		// ClassCastException here. With no focused view or no window token there is nothing to
		// hide, and the method returns quietly.
		View view = ((Activity) context).getCurrentFocus();
		if (view == null) {
			return;
		}

		IBinder iBinder = view.getWindowToken();
		if (iBinder == null) {
			return;
		}

		try {
			// Errors raised by the input method service are printed and swallowed.
			imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void executeTask(Runnable runnable) {
		// Every background job in this class, such as answer submission and the statistics
		// runnables, goes through this one shared pool, so they queue with the rest of the app's
		// pooled work.
		ThreadPoolWrap.getThreadPool().executeTask(runnable);

	}

	// 拼接Sercret,用于服务器拦截
	public static String buildSecureCode(String mthodnmae) {
		String passKey = "";
		// The hash is the 32-character lowercase MD5 of the method name with a fixed suffix. The
		// returned path "/name/_android/<hash>" is appended to a request URL, as
		// submitAnalysisPapers does with its submit URL.
		passKey = md5EncryptStr(mthodnmae + "SECURE_CODE_SALT", true);
		return "/" + mthodnmae + "/_android/" + passKey;
	}

	public final static String md5EncryptStr(String strSrc, boolean is32) {
		String encryptStr = null;
		try {
			StringBuffer stringBuffer = new StringBuffer();
			MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			md5.update(strSrc.getBytes());
			byte[] bResult = md5.digest();
			for (int i = 0; i < bResult.length; i++) {
				// Java bytes are signed, so negatives are shifted into 0..255, and values below 16
				// get a leading zero. Byte -1 becomes 255, written "ff", and byte 5 becomes "05",
				// so every byte takes two hex digits.
				int ResultInt = bResult[i];
				if (ResultInt < 0)
					ResultInt = 256 + ResultInt;
				if (ResultInt < 16)
					stringBuffer.append("0");
				stringBuffer.append(Integer.toHexString(ResultInt));
			}
			if (is32) {
				encryptStr = stringBuffer.toString();
			} else {
				// The short form keeps hex characters 8 to 23 of the 32, the middle 16. If hashing
				// fails inside the try, for instance on a null input, the method returns null.
				encryptStr = stringBuffer.toString().substring(8, 24);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptStr;
	}
	
	/**
	 * 将秒数转换成 mm:ss
	 */
	public static String timeUtil(String timeUtil) {
		// Null or blank input gives "00:00", while text that is not an integer leaves the initial
		// "未知".
		if(timeUtil ==null||timeUtil.trim().equals("")){
			return "00:00";
		}
		String time = "未知";
		try {
			int data = Integer.valueOf(timeUtil);
			// Minutes are not wrapped into hours: "125" gives "02:05" and "3600" gives "60:00".
			int minute = data / 60;
			int s = data % 60;
			String ss = String.valueOf(s);

			if (s < 10) {
				ss = "0" + s;
			}
			String mm = "" + minute;
			if (minute < 10) {
				mm = "0" + minute;
			}
			time = mm + ":" + ss;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * Attaches children to the first two levels of a tree from treeElementInfoMap, which maps each
	 * element's toString() to its possibly empty child list. Every element on levels one and two
	 * must have an entry, since a missing key yields null and the size() calls then throw.
	 * Third-level elements are always marked as leaves.
	 */
	public static void handleTreeElemntList(List<TreeElementInfo> treeElementList,
			HashMap<String, Object> treeElementInfoMap) {
		int size = treeElementList.size();// 父目录
		for (int index = 0; index < size; index++) {
			TreeElementInfo treeElementInfo = treeElementList.get(index);
			List<TreeElementInfo> tList1 = (List<TreeElementInfo>) treeElementInfoMap
					.get(treeElementInfo.toString());
			if (tList1.size() > 0) {
				// A node with children is flagged as not the last sibling and given its list; a
				// node without children is flagged as the last sibling and its child list is left
				// as it was.
				treeElementInfo.setHasChild(true);
				treeElementInfo.setChildList(tList1);
				treeElementInfo.setLastSibling(false);
			} else {
				treeElementInfo.setHasChild(false);
				treeElementInfo.setLastSibling(true);
			}
			// Removing and re-adding the same object at the same index leaves the list size and
			// order unchanged.
			treeElementList.remove(index);
			treeElementList.add(index, treeElementInfo);

			int subListSize = tList1.size();
			for (int i = 0; i < subListSize; i++) {
				TreeElementInfo treeElementInfo2 = tList1.get(i);
				List<TreeElementInfo> tList2 = (List<TreeElementInfo>) treeElementInfoMap
						.get(treeElementInfo2.toString());
				// Parent links are set only below the top level; top-level nodes get none here.
				treeElementInfo2.setParent(treeElementInfo);

				if (tList2.size() > 0) {
					treeElementInfo2.setHasChild(true);
					treeElementInfo2.setLastSibling(false);
					treeElementInfo2.setChildList(tList2);
				} else {
					treeElementInfo2.setHasChild(false);
					treeElementInfo2.setLastSibling(true);
				}

				int itItemsize = tList2.size();
				for (int j = 0; j < itItemsize; j++) {
					TreeElementInfo treeElementInfo3 = tList2.get(j);
					treeElementInfo3.setHasChild(false);
					treeElementInfo3.setLastSibling(true);
					treeElementInfo3.setParent(treeElementInfo2);
				}
			}
		}
	}
	
	
	/**
	 * 获取答题卡......
	 * 
	 * @return
	 */
	public static void initPaperAnalysisCartMember(List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			List<String> sectionNameList,
			Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap,
			HashMap<String, Object> paperMap, int examType) {

		// For the exam types in the set below, the list is split into sections. Each description
		// item opens a section named by its short title, recorded in sectionNameList and as a key
		// in paperAnswerCartMap. Every other exam type gets a single section keyed "".
		List<PaperAnswerCartInfo> answerCartInfoList = null;

		if (examType == 1 || examType == 2 || examType == 16 || examType == 29
				|| examType == 35 || examType == 37) {

			// i1 counts only non-description items, so postionInPaper skips section headers. For
			// [header, q, q, header, q] the questions get 0, 1 and 2, while each header leaves i1
			// where it was.
			int i1 = -1;
			for (int j = 0; j < paperXiaoTiInfoList.size(); j++) {
				PaperXiaoTiInfo pi = paperXiaoTiInfoList.get(j);
				String title = pi.getShortTitle();
				i1++;
				if (pi.isIsDeDescription()) {// 说明类不计入题号
					i1--;
				}
				if (pi.isIsDeDescription()) {// 说明类问题...
					sectionNameList.add(title);
					answerCartInfoList = new ArrayList<PaperAnswerCartInfo>();
					paperAnswerCartMap.put(title, answerCartInfoList);
				} else {

					// Questions that come before the first description item have no section yet
					// and are left off the answer card.
					if (answerCartInfoList != null) {
						if (!pi.isIsAnswerCart()) {// 添加答案状态..
							PaperAnswerCartInfo aci = new PaperAnswerCartInfo();
							aci.postionInItem = pi.getOrderNumber();
							aci.postionInPaper = i1;
							aci.qustionId = pi.getQuestionId();

							// Status codes come from checkPaperItemAnalysisCart: 0 for no record,
							// 2 for a record with state 0, 4 for a recorded type-50 item, and 1
							// for any other recorded item.
							int status = checkPaperItemAnalysisCart(pi,
									paperMap);
							aci.isAnswered = status;

							answerCartInfoList.add(aci);
						}
					}
				}

			}
		} else {// 直接添加答题卡
			// With no sections, postionInPaper is the raw list index. Items flagged as answer-card
			// entries are skipped without shifting the indexes of later items.
			answerCartInfoList = new ArrayList<PaperAnswerCartInfo>();
			sectionNameList.add("");
			paperAnswerCartMap.put("", answerCartInfoList);

			for (int i = 0; i < paperXiaoTiInfoList.size(); i++) {
				PaperXiaoTiInfo pi = paperXiaoTiInfoList.get(i);
				if (!pi.isIsAnswerCart()) {// 添加答案状态..
					PaperAnswerCartInfo aci = new PaperAnswerCartInfo();
					aci.postionInItem = pi.getOrderNumber();

					aci.postionInPaper = i;
					aci.qustionId = pi.getQuestionId();
					int status = checkPaperItemAnalysisCart(pi, paperMap);
					aci.isAnswered = status;
					answerCartInfoList.add(aci);

				}
			}
		}

	}

	/**
	 * Looks up "analysis__UserAnswer" plus the real question id. That stored record, not the live
	 * answer, decides the code, so the map must already hold the analysis results.
	 */
	private static int checkPaperItemAnalysisCart(PaperXiaoTiInfo pi,
			HashMap<String, Object> paperMap) {
		int status = 0;

		PapersAnalysisUserAnswerInfo paui = (PapersAnalysisUserAnswerInfo) paperMap
				.get("analysis__UserAnswer" + pi.getRealQuestionId());

		if (paui == null) {
			status = 0;
		} else {
			// A state of 0 gives 2 whatever the question type; type 50 is only told apart among
			// records with a non-zero state.
			if (paui.getIsState() == 0) {
				status = 2;
			} else {
				if (pi.getQuestionTypeId() == 50) {
					status = 4;
				} else {
					status = 1;
				}

			}
		}

		return status;
	}

	/**
	 * 获取答题卡......
	 * 
	 * @return
	 */
	public static void initPaperAnswerCartMember(List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			List<String> sectionNameList,
			Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap,
			HashMap<String, Object> paperMap, int examType) {

		// Same sectioning as initPaperAnalysisCartMember, but scored against the live answers by
		// checkPaperItemAnswer, and no question id is stored on the card entries.
		List<PaperAnswerCartInfo> answerCartInfoList = null;

		if (examType == 1 || examType == 2 || examType == 16 || examType == 29
				|| examType == 35 || examType == 37) {

			for (int j = 0; j < paperXiaoTiInfoList.size(); j++) {
				PaperXiaoTiInfo pi = paperXiaoTiInfoList.get(j);
				String title = pi.getShortTitle();

				if (pi.isIsDeDescription()) {// 说明类问题...

					sectionNameList.add(title);
					answerCartInfoList = new ArrayList<PaperAnswerCartInfo>();
					paperAnswerCartMap.put(title, answerCartInfoList);
				} else {

					if (answerCartInfoList != null) {
						if (!pi.isIsAnswerCart()) {// 添加答案状态..
							PaperAnswerCartInfo aci = new PaperAnswerCartInfo();
							aci.postionInItem = pi.getOrderNumber();
							// Here the position is the raw index j, so description items do count.
							// In [header, q, q] the questions get 1 and 2, unlike on the analysis
							// card.
							aci.postionInPaper = j;
							int status = checkPaperItemAnswer(pi, paperMap);
							aci.isAnswered = status;

							answerCartInfoList.add(aci);
						}
					}
				}

			}
		} else {// 直接添加答题卡

			answerCartInfoList = new ArrayList<PaperAnswerCartInfo>();
			sectionNameList.add("");
			paperAnswerCartMap.put("", answerCartInfoList);

			for (int i = 0; i < paperXiaoTiInfoList.size(); i++) {
				PaperXiaoTiInfo pi = paperXiaoTiInfoList.get(i);
				if (!pi.isIsAnswerCart()) {// 添加答案状态..
					PaperAnswerCartInfo aci = new PaperAnswerCartInfo();
					aci.postionInItem = pi.getOrderNumber();

					aci.postionInPaper = i;
					int status = checkPaperItemAnswer(pi, paperMap);
					aci.isAnswered = status;
					answerCartInfoList.add(aci);

				}
			}
		}

	}

	/**
	 * Returns 1 for correct, -1 for wrong and 0 for unanswered. Type 50 items read a stored
	 * "AnswerStatus" string; other items compare the saved selection with the correct answer list.
	 */
	private static int checkPaperItemAnswer(PaperXiaoTiInfo pi,
			HashMap<String, Object> paperMap) {

		int status = 0;
		// For type 50, "1" maps to 1 and "2" maps to -1; an empty value or any other text ends as
		// 0.
		if (pi.getQuestionTypeId() == 50) {
			String str = (String) paperMap
					.get(pi.getRealQuestionId() + "AnswerStatus");

			if (TextUtils.isEmpty(str)) {
				return 0;
			} else {
				if ("1".equals(str)) {

					return 1;
				} else if ("2".equals(str)) {

					return -1;
				}
			}
		} else {
			// The non-subjective answer is stored under the plain question id, not the real
			// question id, as a comma-separated key string such as "A,C".
			String str = (String) paperMap.get(pi.getQuestionId() + "");
			if (str == null) {
				status = 0;
			} else {
				if (str.equals("")) {
					status = 0;
				} else {
					status = -1;
					// A non-empty answer requires a "questions_answer" entry for this item's
					// toString(); a null answer array counts the item as wrong.
					PaperQuestionsAnswerInfo pqaInfo = (PaperQuestionsAnswerInfo) paperMap
							.get("questions_answer" + pi.toString());
					List<String> aList = pqaInfo.getAnswerArray();

					StringBuffer sb = new StringBuffer();

					if (aList != null) {
						for (int i = 0; i < aList.size(); i++) {
							sb.append(aList.get(i)); // 组装正确答案...
						}
					} else {
						return -1;
					}

					// Commas are stripped and the keys are compared as one string in stored order.
					// Answer "A,C" against the list [A, C] gives "AC" = "AC", so it is correct;
					// "C,A" would not match.
					if (str.replace(",", "").equals(sb.toString())) {
						status = 1;
					} else {
						status = -1;
					}
				}
			}
		}

		return status;
	}

	/**
	 * Returns true as soon as one real question (not an answer-card or description entry) is
	 * unanswered, so callers can warn before submitting. False means every real question has an
	 * answer.
	 */
	public static boolean checkPaperAnswer(List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			HashMap<String, Object> paperMap) {

		for (int j = 0; j < paperXiaoTiInfoList.size(); j++) {
			PaperXiaoTiInfo pi = paperXiaoTiInfoList.get(j);
			// The status is computed for every item, including the kinds skipped below, so the map
			// lookups for those items run as well.
			int status = checkPaperItemAnswer(pi, paperMap);
			if (pi.isIsAnswerCart() || pi.isIsDeDescription()) {//

			} else {

				if (status == 0) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 试卷提交
	 * 
	 * @return
	 */
	public static String getSubmitPapersJeson(List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			HashMap<String, Object> paperMap) {

		// Builds {"Answers":{"AnswerList":[...]}} by string concatenation. Each entry carries
		// QuestionId, AnswerDuration, Options and AnswerStatus; answer-card and description
		// entries are left out.
		StringBuffer sb = new StringBuffer();
		sb.append("{\"Answers\":{\"AnswerList\":[");
		String answerListStr = "";
		JSONObject jMenu;
		int size = paperXiaoTiInfoList.size();
		for (int i = 0; i < size; i++) {
			PaperXiaoTiInfo pi = paperXiaoTiInfoList.get(i);
			if (pi.isIsAnswerCart() || pi.isIsDeDescription()) {//
				continue;
			}

			jMenu = new JSONObject();
			try {
				jMenu.put("QuestionId", pi.getQuestionId());

				// Time spent is read from "questions_time" plus the question id; with no entry the
				// duration is sent as 0.
				Object obj = paperMap.get("questions_time"
						+ pi.getQuestionId());
				if (obj != null) {
					jMenu.put("AnswerDuration", obj.toString());
				} else {
					jMenu.put("AnswerDuration", 0);
				}
				String key_value = "";
				// Type 50 answers are free text stored under the real question id; other types
				// join the selected option keys through buildOptions, e.g. "A,C".
				if (pi.getQuestionTypeId() == 50) {
					if (paperMap.containsKey(pi.getRealQuestionId() + "")) {
						Object object = paperMap
								.get(pi.getRealQuestionId() + "");
						key_value = object == null ? "" : (String) object;
					}
				} else {
					key_value = buildOptions(pi, paperMap);
				}

				// When no option is selected, a value stored under the real question id is sent
				// instead, so answers saved as text for non-subjective items still reach the
				// server.
				if ("".equals(key_value) && pi.getQuestionTypeId() != 50) {
					Object objTemp = paperMap.get(pi.getRealQuestionId() + "");
					if (objTemp != null) {
						key_value = (String) objTemp;
					}

				}

				jMenu.put("Options", key_value);

				String analysis_state = "0";
				// Only type 50 items carry a self-assessed status; other types always send "0".
				// Here a missing or null type-50 status is sent as "2".
				if (pi.getQuestionTypeId() == 50) {
					if (paperMap.containsKey(pi.getRealQuestionId()
							+ "AnswerStatus")) {
						Object objCache = paperMap.get(pi.getRealQuestionId()
								+ "AnswerStatus");
						analysis_state = objCache == null ? "2" : (String) objCache;
					} else {
						analysis_state = "2";
					}

				}

				jMenu.put("AnswerStatus", analysis_state);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			answerListStr += jMenu.toString();
			if (i < (size - 2)) {
				answerListStr += ",";
			}
		}
		sb.append(answerListStr);
		sb.append("]}}");
		return sb.toString();
	}

	// 离线缓存..
	public static String getSubmitPapersJesonSave(List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			HashMap<String, Object> paperMap) {

		// Same output shape as getSubmitPapersJeson, used for the offline copy; the only
		// difference is the status fallback below.
		StringBuffer sb = new StringBuffer();
		sb.append("{\"Answers\":{\"AnswerList\":[");
		String answerListStr = "";
		JSONObject jMenu;
		int size = paperXiaoTiInfoList.size();
		for (int i = 0; i < size; i++) {
			PaperXiaoTiInfo pi = paperXiaoTiInfoList.get(i);
			if (pi.isIsAnswerCart() || pi.isIsDeDescription()) {//
				continue;
			}

			jMenu = new JSONObject();
			try {
				jMenu.put("QuestionId", pi.getQuestionId());

				Object obj = paperMap.get("questions_time"
						+ pi.getQuestionId());
				if (obj != null) {
					jMenu.put("AnswerDuration", obj.toString());
				} else {
					jMenu.put("AnswerDuration", 0);
				}
				String key_value = "";
				if (pi.getQuestionTypeId() == 50) {
					if (paperMap.containsKey(pi.getRealQuestionId() + "")) {
						Object object = paperMap
								.get(pi.getRealQuestionId() + "");
						key_value = object == null ? "" : (String) object;
					}
				} else {
					key_value = buildOptions(pi, paperMap);
				}

				if ("".equals(key_value) && pi.getQuestionTypeId() != 50) {
					Object objTemp = paperMap.get(pi.getRealQuestionId() + "");
					if (objTemp != null) {
						key_value = (String) objTemp;
					}

				}

				jMenu.put("Options", key_value);

				String analysis_state = "0";
				if (pi.getQuestionTypeId() == 50) {
					if (paperMap.containsKey(pi.getRealQuestionId()
							+ "AnswerStatus")) {
						Object objCache = paperMap.get(pi.getRealQuestionId()
								+ "AnswerStatus");
						// In the offline copy a missing or null type-50 status becomes "0" rather
						// than the "2" used when submitting.
						analysis_state = objCache == null ? "0" : (String) objCache;
					} else {
						analysis_state = "0";
					}

				}

				jMenu.put("AnswerStatus", analysis_state);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			answerListStr += jMenu.toString();
			if (i < (size - 2)) {
				answerListStr += ",";
			}
		}
		sb.append(answerListStr);
		sb.append("]}}");
		return sb.toString();
	}

	/**
	 * 试卷提交
	 * 
	 * @return
	 */
	public static String getSubmitPapersJeson1(List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			HashMap<String, Object> paperMap) {

		// Flat {"Answers":[...]} form that keeps only answered items: type 50 when its status is
		// "1" or "2", other types when Options is non-empty.
		StringBuffer sb = new StringBuffer();
		sb.append("{\"Answers\":[");
		String answerListStr = "";
		JSONObject jMenu;
		int size = paperXiaoTiInfoList.size();
		for (int i = 0; i < size; i++) {
			PaperXiaoTiInfo pi = paperXiaoTiInfoList.get(i);
			if (pi.isIsAnswerCart() || pi.isIsDeDescription()) {//
				continue;
			}

			jMenu = new JSONObject();
			String key_value = "";
			String analysis_state = "0";
			try {
				jMenu.put("QuestionId", pi.getQuestionId());

				Object obj = paperMap.get("questions_time"
						+ pi.getQuestionId());
				if (obj != null) {
					jMenu.put("AnswerDuration", obj.toString());
				} else {
					jMenu.put("AnswerDuration", 0);
				}

				if (pi.getQuestionTypeId() == 50) {
					if (paperMap.containsKey(pi.getRealQuestionId() + "")) {
						Object object = paperMap
								.get(pi.getRealQuestionId() + "");
						key_value = object == null ? "" : (String) object;
					}
				} else {
					key_value = buildOptions(pi, paperMap);
				}

				if ("".equals(key_value) && pi.getQuestionTypeId() != 50) {
					Object objTemp = paperMap.get(pi.getRealQuestionId() + "");
					if (objTemp != null) {
						key_value = (String) objTemp;
					}
				}

				jMenu.put("Options", key_value);

				analysis_state = "0";
				if (pi.getQuestionTypeId() == 50) {
					if (paperMap.containsKey(pi.getRealQuestionId()
							+ "AnswerStatus")) {
						Object objCache = paperMap.get(pi.getRealQuestionId()
								+ "AnswerStatus");
						// A missing status becomes "" here, which the filter below treats as
						// unanswered and drops.
						analysis_state = objCache == null ? "" : (String) objCache;
					} else {
						analysis_state = "";
					}

				}

				jMenu.put("AnswerStatus", analysis_state);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Each kept entry is followed by a comma, and the comma after the last one is cut
			// below. If nothing was answered the array stays empty: {"Answers":[]}.
			if ((pi.getQuestionTypeId() == 50 && (("1".equals(analysis_state) || "2"
					.equals(analysis_state))))
					|| (pi.getQuestionTypeId() != 50 && !TextUtils
							.isEmpty(key_value))) {
				answerListStr += jMenu.toString();
				answerListStr += ",";
			}

		}
		if (answerListStr.length() > 0) {
			int end = answerListStr.length();
			answerListStr = answerListStr.substring(0, end - 1);
		}
		sb.append(answerListStr);
		sb.append("]}");
		return sb.toString();
	}

	/**
	 * 试卷提交
	 * 
	 * @return
	 */
	public static String getSubmitPapersJeson2(List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			HashMap<String, Object> paperMap) {

		// Flat {"Answers":[...]} form. A non-subjective item with no selection and no stored value
		// is skipped entirely, and a missing type-50 status is sent as "2".
		StringBuffer sb = new StringBuffer();
		sb.append("{\"Answers\":[");
		String answerListStr = "";
		JSONObject jMenu;
		int size = paperXiaoTiInfoList.size();
		for (int i = 0; i < size; i++) {
			PaperXiaoTiInfo pi = paperXiaoTiInfoList.get(i);
			if (pi.isIsAnswerCart() || pi.isIsDeDescription()) {//
				continue;
			}

			jMenu = new JSONObject();
			try {
				jMenu.put("QuestionId", pi.getQuestionId());

				Object obj = paperMap.get("questions_time"
						+ pi.getQuestionId());
				if (obj != null) {
					jMenu.put("AnswerDuration", obj.toString());
				} else {
					jMenu.put("AnswerDuration", 0);
				}
				String key_value = "";
				if (pi.getQuestionTypeId() == 50) {
					if (paperMap.containsKey(pi.getRealQuestionId() + "")) {
						Object object = paperMap
								.get(pi.getRealQuestionId() + "");
						key_value = object == null ? "" : (String) object;
					}
				} else {
					key_value = buildOptions(pi, paperMap);
				}

				if ("".equals(key_value) && pi.getQuestionTypeId() != 50) {
					Object objTemp = paperMap.get(pi.getRealQuestionId() + "");
					key_value = (String) objTemp;
					if (TextUtils.isEmpty(key_value)) {
						// continue inside the try still advances the for loop, so the half-built
						// jMenu for this item is discarded.
						continue;
					}
				}

				jMenu.put("Options", key_value);

				String analysis_state = "0";
				if (pi.getQuestionTypeId() == 50) {
					if (paperMap.containsKey(pi.getRealQuestionId()
							+ "AnswerStatus")) {
						Object objCache = paperMap.get(pi.getRealQuestionId()
								+ "AnswerStatus");
						analysis_state = objCache == null ? "2" : (String) objCache;
					} else {
						analysis_state = "2";
					}

				}

				jMenu.put("AnswerStatus", analysis_state);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			answerListStr += jMenu.toString();
			if (i < (size - 2)) {
				answerListStr += ",";
			}
		}
		sb.append(answerListStr);
		sb.append("]}");
		return sb.toString();
	}

	/**
	 * 试卷提交
	 * 
	 * @return
	 */
	public static String reGetSubmitPapersJeson(String jSon,
			int paperId, boolean IsCheckinRewards, int isSavePaper, String UserExamPaperId,String StudyPlanSubjectId) {

		// Adds paper-level fields to an already built answer JSON, such as the output of one of
		// the builders above.
		JSONObject jMenu = null;

		try {

			// If jSon does not parse, the constructor throws before jMenu is assigned, and the
			// method returns "".
			jMenu = new JSONObject(jSon);
			jMenu.put("paperid", paperId);
			jMenu.put("IsCheckinRewards", IsCheckinRewards);
			jMenu.put("isSavePaper", isSavePaper);
			jMenu.put("UserExamPaperId", UserExamPaperId);
			jMenu.put("StudyPlanSubjectId", StudyPlanSubjectId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jMenu == null) {
			return "";
		} else {
			return jMenu.toString();
		}
	}

	/**
	 * 试卷提交
	 * 
	 * @return
	 */
	public static String TgGuanPapersJeson(int paperId, boolean IsCheckinRewards,
			int isSavePaper, String UserExamPaperId, int studyplanid,
			int studyPlanSubjectId, int isTGBSPaper,
			List<PaperXiaoTiInfo> paperXiaoTiInfoList, HashMap<String, Object> paperMap) {

		// Builds the pass-through submission as a JSONObject with an Answers array; each entry has
		// the same fields and fallbacks as getSubmitPapersJeson2.
		JSONObject jMenu = null;

		try {
			jMenu = new JSONObject();
			jMenu.put("paperid", paperId);
			jMenu.put("IsCheckinRewards", IsCheckinRewards);
			jMenu.put("isSavePaper", isSavePaper);
			jMenu.put("UserExamPaperId", UserExamPaperId);

			jMenu.put("StudyPlanId", studyplanid);
			jMenu.put("StudyPlanSubjectId", studyPlanSubjectId);
			jMenu.put("IsTGBSPaper", isTGBSPaper);

			JSONArray jsonArray = new JSONArray();
			int size = paperXiaoTiInfoList.size();
			for (int i = 0; i < size; i++) {
				PaperXiaoTiInfo pi = paperXiaoTiInfoList.get(i);
				if (pi.isIsAnswerCart() || pi.isIsDeDescription()) {//
					continue;
				}

				// Items whose isAnswer flag is false are not sent at all.
				if (!pi.isAnswer) {
					continue;
				}

				JSONObject jObject = new JSONObject();

				try {
					jObject.put("QuestionId", pi.getQuestionId());

					Object obj = paperMap.get("questions_time"
							+ pi.getQuestionId());
					if (obj != null) {
						jObject.put("AnswerDuration", obj.toString());
					} else {
						jObject.put("AnswerDuration", 0);
					}
					String key_value = "";
					if (pi.getQuestionTypeId() == 50) {
						if (paperMap.containsKey(pi.getRealQuestionId() + "")) {
							Object object = paperMap
									.get(pi.getRealQuestionId() + "");
							key_value = object == null ? "" : (String) object;
						}
					} else {
						key_value = buildOptions(pi, paperMap);
					}

					// As in getSubmitPapersJeson2, an item with no selection and no stored value
					// is skipped, and its half-filled jObject is never added to the array.
					if ("".equals(key_value) && pi.getQuestionTypeId() != 50) {
						Object objTemp = paperMap.get(pi.getRealQuestionId() + "");
						key_value = (String) objTemp;
						if (TextUtils.isEmpty(key_value)) {
							continue;
						}
					}

					jObject.put("Options", key_value);

					String analysis_state = "0";
					if (pi.getQuestionTypeId() == 50) {
						if (paperMap.containsKey(pi.getRealQuestionId()
								+ "AnswerStatus")) {
							Object objCache = paperMap.get(pi.getRealQuestionId()
									+ "AnswerStatus");
							analysis_state = objCache == null ? "2" : (String) objCache;
						} else {
							analysis_state = "2";
						}

					}

					jObject.put("AnswerStatus", analysis_state);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				jsonArray.put(jObject);

			}
			jMenu.put("Answers", jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jMenu == null) {
			return "";
		} else {
			return jMenu.toString();
		}
	}

	/**
	 * Merges saved progress into ExamApplication.Json_TG. The answer list and LastQuestionNumber
	 * stored under the "tongguan_json_2" key, written by setTgGuanPapersJeson2, replace those
	 * fields inside UserExamPaperEntity. The merged JSON is then stored under "tongguan_json", and
	 * the "_2" key is emptied.
	 */
	public static void setTgGuanPapersJeson() {

		try {

			// Json_TG must parse and contain a UserExamPaperEntity object; otherwise the catch
			// below clears the merged value.
			JSONObject jo = new JSONObject(ExamApplication.Json_TG);
			JSONObject joInfo = jo.getJSONObject("UserExamPaperEntity");
			if (joInfo.has("TkUserAnswerEntityList")) {
				joInfo.remove("TkUserAnswerEntityList");
			}
			if (joInfo.has("LastQuestionNumber")) {
				joInfo.remove("LastQuestionNumber");
			}

			// Both keys are built from subjectParentId, a fixed middle part and the current
			// subject id, so progress is kept per subject.
			String tgGuan = MySharedPreferences
					.getMySharedPreferences(ExamApplication.getInstance())
					.getValue(
							ExamApplication.subjectParentId
									+ "tongguan_json_2"
									+ ExamApplication.getSubjectID(), "");

			// With no saved progress nothing is written, and the "tongguan_json" value stays as it
			// was.
			if (TextUtils.isEmpty(tgGuan)) {
				return;
			}

			JSONObject jo1 = new JSONObject(tgGuan);

			JSONArray ja1 = jo1.getJSONArray("TkUserAnswerEntityList");
			int lastNumber = jo1.getInt("LastQuestionNumber");

			joInfo.put("TkUserAnswerEntityList", ja1);
			joInfo.put("LastQuestionNumber", lastNumber);

			String targetTG = jo.toString();
			MySharedPreferences
					.getMySharedPreferences(ExamApplication.getInstance())
					.setValue(
							ExamApplication.subjectParentId
									+ "tongguan_json"
									+ ExamApplication.getSubjectID(), targetTG);

			// Emptying the "_2" key after the merge keeps a later call from applying the same
			// progress twice.
			MySharedPreferences
					.getMySharedPreferences(ExamApplication.getInstance())
					.setValue(
							ExamApplication.subjectParentId
									+ "tongguan_json_2"
									+ ExamApplication.getSubjectID(), "");
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, such as bad JSON in either source or a missing field, wipes the merged
			// "tongguan_json" value for this subject.
			MySharedPreferences
					.getMySharedPreferences(ExamApplication.getInstance())
					.setValue(
							ExamApplication.subjectParentId
									+ "tongguan_json"
									+ ExamApplication.getSubjectID(), "");

		}

	}

	/**
	 * Saves the current answers as {"TkUserAnswerEntityList":[...],"LastQuestionNumber":n} under
	 * the subject's "tongguan_json_2" key, where setTgGuanPapersJeson picks them up for merging.
	 * Any exception stores "" instead.
	 */
	public static void setTgGuanPapersJeson2(
			List<PaperXiaoTiInfo> paperXiaoTiInfoList, HashMap<String, Object> paperMap) {

		try {

			JSONArray ja1 = new JSONArray();

			int size = paperXiaoTiInfoList.size();

			// Ends as the order number of the last answered item in list order, or 0 if none was
			// answered; answers at order numbers 3 and 7 give 7.
			int lastNumber = 0;
			for (int i = 0; i < size; i++) {
				PaperXiaoTiInfo pi = paperXiaoTiInfoList.get(i);
				if (pi.isIsAnswerCart() || pi.isIsDeDescription()) {//
					continue;
				}

				JSONObject jMenu = new JSONObject();

				String key_value = "";
				if (pi.getQuestionTypeId() == 50) {
					if (paperMap.containsKey(pi.getRealQuestionId() + "")) {
						Object object = paperMap
								.get(pi.getRealQuestionId() + "");
						key_value = object == null ? "" : (String) object;
					}
				} else {
					key_value = buildOptions(pi, paperMap);
				}

				if ("".equals(key_value) && pi.getQuestionTypeId() != 50) {
					Object objTemp = paperMap.get(pi.getRealQuestionId() + "");
					key_value = (String) objTemp;
					if (TextUtils.isEmpty(key_value)) {
						continue;
					}
				}

				// A type-50 item with an empty stored answer reaches this point and is left out
				// here.
				if (!TextUtils.isEmpty(key_value)) {
					lastNumber = pi.getOrderNumber();
					jMenu.put("UserAnswer", key_value);

					// The real question id must be numeric; a non-numeric id throws
					// NumberFormatException, which the outer catch turns into an empty saved
					// value. QuestionId repeats the same number.
					jMenu.put("RealQuestionId",
							Integer.parseInt(pi.getRealQuestionId()));

					// Every entry gets the same ExamApplication.tg2PaperId rather than a value
					// taken from the item.
					jMenu.put("PaperId", ExamApplication.tg2PaperId);

					jMenu.put("QuestionId",
							Integer.parseInt(pi.getRealQuestionId()));

					jMenu.put("QuestionNumber", pi.getOrderNumber());
					ja1.put(jMenu);
				}

			}
			JSONObject userPaperEntity = new JSONObject();
			userPaperEntity.put("TkUserAnswerEntityList", ja1);
			userPaperEntity.put("LastQuestionNumber", lastNumber);

			String targetTGJson = userPaperEntity.toString();
			MySharedPreferences
					.getMySharedPreferences(ExamApplication.getInstance())
					.setValue(
							ExamApplication.subjectParentId
									+ "tongguan_json_2"
									+ ExamApplication.getSubjectID(),
							targetTGJson);
		} catch (Exception ex) {
			MySharedPreferences
					.getMySharedPreferences(ExamApplication.getInstance())
					.setValue(
							ExamApplication.subjectParentId
									+ "tongguan_json_2"
									+ ExamApplication.getSubjectID(), "");
		}
	}

	/**
	 * 笔记编辑提交
	 * 
	 * @return
	 */
	public static String getNoteEditJeson(String remark) {

		StringBuffer sb = new StringBuffer();
		sb.append("{\"ReMark\":{\"Remark\":");
		// JSONObject.quote escapes quotes, backslashes and control characters, so free text cannot
		// break the hand-built wrapper.
		sb.append(JSONObject.quote(remark));
		sb.append("}}");
		return sb.toString();

	}

	private static String buildOptions(PaperXiaoTiInfo info,
			HashMap<String, Object> paperMap) {
		// Selections live under "key_value" plus the item's toString(), as a list of option
		// entries that each carry a selected flag.
		Object object = paperMap.get("key_value" + info.toString());
		if (object == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer();

		List<PaperQuestionKeyValueInfo> keyValuesList = (List<PaperQuestionKeyValueInfo>) object;
		if (keyValuesList == null) {
			return "";
		}

		Log.v("", "");
		// Selected keys are joined with commas in list order and the trailing comma is cut: A and
		// C selected gives "A,C", and none selected gives "".
		for (int i = 0; i < keyValuesList.size(); i++) {
			PaperQuestionKeyValueInfo kvInfo = keyValuesList.get(i);
			if (kvInfo.isSlelected()) {
				sb.append(kvInfo.getKey());
				sb.append(",");
			}
		}
		String str = sb.toString();

		if (!str.equals("")) {
			str = str.substring(0, str.length() - 1);
		}

		return str;
	}

	public static String getURL(String src) {
		// 判断字符串是否包含中文
		try {
			// Only the first run of characters in U+4E00 to U+9FA5 is found, but replace() swaps
			// every occurrence of that run; a different run later in the string stays unencoded.
			// For example "/文件/a" becomes "/%E6%96%87%E4%BB%B6/a".
			Matcher m = Pattern.compile("([\u4e00-\u9fa5]+)").matcher(src);
			if (m.find()) {
				String str = m.group();// 得到要替换的字符串
				return src.replace(str, URLEncoder.encode(str, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return src;
	}

	/**
	 * 清理试卷数据......
	 * 
	 * @param
	 * @return
	 */
	public static void ClearPapersCache() {
		// The question list is emptied in place, so every holder of the same list sees it empty.
		// The map is emptied and then dropped, so getPaperMap() returns null afterwards.
		if (StaticMemberUtils.getPaperXiaoTiInfoList() != null) {
			StaticMemberUtils.getPaperXiaoTiInfoList().clear();
		}
		if (StaticMemberUtils.getPaperMap() != null) {
			StaticMemberUtils.getPaperMap().clear();
			StaticMemberUtils.setPaperMap(null);
		}

	}

	/**
	 * 
	 * 分享到所有....
	 */
	public static void ShereToALl(Uri uri, Context context) {
		// Sends the URI as an image stream through the system chooser with fixed subject, text and
		// title strings; the receiving app decides which of those extras it uses.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);// 传输图片或者文件 采用流的方式
		shareIntent.setType("image/*");// 分享的是图片。
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享"); // 分享的主题
		shareIntent.putExtra(Intent.EXTRA_TEXT, "你好 "); // 分享的内容
		shareIntent.putExtra(Intent.EXTRA_TITLE, "我是标题"); // 分享的标题
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(shareIntent, "请选择")); // 选择应用
	}

	/**
	 * Returns the versionName string rather than the numeric code, and "0" if the package lookup
	 * fails.
	 */
	public static String getVersionCode(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "0";
		}

	}

	/**
	 * Returns the integer versionCode, or 0 when the lookup fails.
	 */
	public static int getVersionNumber(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * 重新设置 编辑框的focuse..
	 * 
	 * @param session_linearlayout
	 * @param edit_text_id
	 */
	public static void setEditFocuse(View session_linearlayout,
			EditText edit_text_id) {

		edit_text_id.setFocusable(true);
		edit_text_id.requestFocus();
		// Root height minus this layout's height. A gap over 100 px is taken to mean the keyboard
		// already takes space, so no toggle is made. With a root of 1920 and a layout of 1200 the
		// gap is 720, and the method returns after focusing.
		int space = (session_linearlayout.getRootView().getHeight() - session_linearlayout
				.getHeight());

		if (space > 100) {
			return;// 不弹出..
		}

		InputMethodManager imm = (InputMethodManager) edit_text_id.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current keyboard state, so it shows the keyboard only when the
		// keyboard is hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				// Bundle.getString returns null for a key whose value is not a string, such as
				// numeric meta-data, as well as for a missing key.
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}

	/**
	 * 获取状态栏的高度
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Reads the internal status_bar_height resource id by reflection; any failure, such as
			// a missing field, leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(
					resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dip2px(Context context, float px) {
		try {
			// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75
			// gives 27.5 + 0.5 = 28 px. If reading the density fails, the unconverted value is
			// returned truncated.
			px = px * context.getResources().getDisplayMetrics().density + 0.5f;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (int) px;
	}

	public static int sp2px(Context context, float sp) {
		// Same rounding with scaledDensity, so the user's font-size setting is included.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}

	/** 将图片压缩到小于300K */
	public static void compressBmpToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int options = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		// Quality steps through 100, 90 and so on down to 20, stopping at the first result of 300
		// KB or less after integer division, that is under 308224 bytes. At quality 20 the loop
		// stops even if the data is still larger, so the file can exceed 300 KB.
		while (baos.toByteArray().length / 1024 > 300 && options > 20) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		try {
			// Write errors are printed and swallowed; the caller gets no signal that the file is
			// missing or partial.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getEncodedFileContent(File file) {

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The file must open: if opening fails fis stays null, and the read inside
		// getBytesFromInputStream then throws NullPointerException, which nothing here catches.
		byte[] data = getBytesFromInputStream(fis);
		// Base64.DEFAULT inserts a line break every 76 output characters, so callers that need a
		// single line must strip them.
		data = Base64.encode(data, Base64.DEFAULT);

		String result = null;

		try {
			result = new String(data, "utf-8");
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}
		return result;

	}

	public static byte[] getBytesFromInputStream(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len;
		int size = 1024;
		byte[] buf;

		try {

			buf = new byte[size];
			// Reads in 1 KB chunks until the end of the stream; on an IOException the bytes read
			// so far are still returned.
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The input stream is closed in every case, so the caller must not reuse it.
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		buf = baos.toByteArray();
		return buf;
	}

	public static String getPhoneInfo(String url, String ImgPath, String extFormat) {
		String resultstr = null;

		try {
			Log.v("uploadImg", "doInBackground == url = " + url + ",path = "
					+ ImgPath + ",str = " + extFormat);
			HttpClientUtil iHttpUtil = new HttpClientUtil();
			HttpClientUtil.MultipartForm form = iHttpUtil.new MultipartForm();
			// The form posts to the url_upload_img string resource, with extFormat fixed to "jpg"
			// and userId taken from the current account. Returns the server's response text, or
			// null on any exception.
			form.setAction(ExamApplication.getInstance().getResources()
					.getString(R.string.url_upload_img));
			form.addFileField("ImageFile", new File(ImgPath));
			form.addNormalField("extFormat", "jpg");
			form.addNormalField("userId", ExamApplication.getAccountInfo().userId
					+ "");
			String str = HttpClientUtil.submitForm(form);
			resultstr = str;
		} catch (Exception e) {
			Log.v("uploadImg", "getPhoneInfo == Exception = " + e.toString());
			e.printStackTrace();
		}

		return resultstr;
	}

	public static String PostAddPostInfo(AddPostInfo info, String url, String flag) {
		try {
			HttpClientUtil iHttpUtil = new HttpClientUtil();
			HttpClientUtil.MultipartForm form = iHttpUtil.new MultipartForm();
			form.setAction(url);
			// An empty path skips the file part. A reply sends PostId and the reply-target fields,
			// and a new post sends TopicId instead.
			if (!"".equals(info.getImageFile())) {
				form.addFileField("ImageFile", new File(info.getImageFile()));
				form.addNormalField("ImageFormat", "jpg");
			}
			if (!"".equals(info.getVoiceFile())) {
				form.addFileField("VoiceFile", new File(info.getVoiceFile()));
				form.addNormalField("VoiceFormat", "amr");
			}
			if ("reply".equals(flag)) {
				form.addNormalField("PostId", info.getTopicId() + "");
				form.addNormalField("ReplyUserId", info.getReplyUserId());
				form.addNormalField("ReplyUserNickName",
						info.getReplyUserNickName());
				form.addNormalField("UserNickName", info.getNickName() + "");
			} else {
				form.addNormalField("TopicId", info.getTopicId() + "");
			}
			form.addNormalField("PostTitle", info.getPostTitle() + "");
			form.addNormalField("NickName", info.getNickName() + "");
			form.addNormalField("AudioLen", info.getAudioLen() + "");
			form.addNormalField("TopicSummary", info.getTopicSummary() + "");
			// ReplyContent carries the same text as TopicSummary, so the server can read the body
			// under either name.
			form.addNormalField("ReplyContent", info.getTopicSummary() + "");
			String postStr = HttpClientUtil.submitForm(form);
			return postStr;
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 意见反馈..
	 */
	public static String PostFeedBackInfo(final String FbContent,
			final String ImageFile, final String score, final String contact, String url) {

		try {
			HttpClientUtil iHttpUtil = new HttpClientUtil();
			HttpClientUtil.MultipartForm form = iHttpUtil.new MultipartForm();
			form.setAction(url);

			// A null or empty image path sends a text-only form. Returns the response text, or
			// null on any exception.
			if (ImageFile == null || "".equals(ImageFile)) {
			} else {
				form.addFileField("ImageFile", new File(ImageFile));
				form.addNormalField("ImageFormat", "jpg");
			}
			form.addNormalField("FBContent", FbContent);
			form.addNormalField("APPScore", score);
			form.addNormalField("UserContact", contact);
			String postStr = HttpClientUtil.submitForm(form);
			return postStr;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取可到的图片..
	 * 
	 * @param managerId
	 */
	public static int getDrawable(String managerId) {
		// Maps the twelve level titles (four grades for each of three tiers) to drawables. Any
		// other title gives 0, and a null title throws.
		int d = 0;
		if (managerId.equals("一级学渣")) {
			d = R.drawable.lv1_xuza;

		}
		if(managerId.equals("二级学渣")){
			d = R.drawable.lv2_xuza;
		}
		if(managerId.equals("三级学渣")){
			d = R.drawable.lv3_xuza;
		}
		if(managerId.equals("四级学渣")){
			d = R.drawable.lv4_xuza;
		}
		if(managerId.equals("一级学霸")){
			d = R.drawable.lv1_xuba;
		}
		if(managerId.equals("二级学霸")){
			d = R.drawable.lv2_xuba;
		}
		if(managerId.equals("三级学霸")){
			d = R.drawable.lv3_xuba;
		}
		if(managerId.equals("四级学霸")){
			d = R.drawable.lv4_xuba;
		}
		if(managerId.equals("一级学神")){
			d = R.drawable.lv1_xushen;
		}
		if(managerId.equals("二级学神")){
			d = R.drawable.lv2_xushen;
		}
		if(managerId.equals("三级学神")){
			d = R.drawable.lv3_xushen;
		}
		if(managerId.equals("四级学神")){
			d = R.drawable.lv4_xushen;
		}
		
		return d;
	}

	/************* 统一 在别处登录 **********/
	public static void FilterContentResult(URL url, String result) {
		// Only responses from URLs that begin with the fixed API base are inspected. The first 26
		// characters are compared, so the URL must be at least 26 characters long.
		if (!(url.toString().substring(0, 26).equals("http://api.abc.example/api")))
			return;
		try {
			JSONObject obj = new JSONObject(result);
			int MsgCode = obj.getInt("MsgCode");
			final String Msg = obj.getString("Msg");
			// -6 and -7 show the server message and send the user to login; -10 does the same with
			// a re-login note and also marks the app as logged out. All other codes are ignored.
			switch (MsgCode) {
			case -7:
			case -6:
				// ConfigExam.LoginOutKited makes this happen once: after the first handled code,
				// later responses return early while the flag stays true.
				if (ConfigExam.LoginOutKited) {
					Log.v("LoginOutKited", "-------------111");
					return;
				}
				// getPackageName() reduces the app id to "wannengku" or "wantiku", which picks the
				// home activity that hosts the toast and the login screen.
				String packageName = getPackageName();
				if ("wannengku".equalsIgnoreCase(packageName)) {
					if (WanNengHomeActivity.SActivity != null) {
						// Only the toast is posted to the UI thread here; finishing the activities
						// and opening login run on the calling thread.
						WanNengHomeActivity.SActivity.runOnUiThread(new Runnable() {
							public void run() {
								MyToast.show(WanNengHomeActivity.SActivity, Msg, Toast.LENGTH_LONG);

							}
						});

						destoryAllActivitiys();

						 IntentUtil.startLoginPreActivity(WanNengHomeActivity.SActivity, 1);

					}
				} else if ("wantiku".equalsIgnoreCase(packageName)) {

					if (HomeActivity.SActivity != null) {
						HomeActivity.SActivity.runOnUiThread(new Runnable() {
							public void run() {
								MyToast.show(HomeActivity.SActivity, Msg, Toast.LENGTH_LONG);
							}
						});

						destoryAllActivitiys();

						IntentUtil.startLoginPreActivity(HomeActivity.SActivity, 1);

					}
				}
				// The flag is set even when the home activity is null and nothing was shown.
				ConfigExam.LoginOutKited = true;
				break;

			case -10: // 在别处登录提示
				if (ConfigExam.LoginOutKited) {
					Log.v("LoginOutKited", "-------------222");
					return;
				}
				String packageName1 = getPackageName();
				if ("wannengku".equalsIgnoreCase(packageName1)) {
					if (WanNengHomeActivity.SActivity != null) {
						// For -10 the whole sequence, including setLogined(false), runs on the UI
						// thread.
						WanNengHomeActivity.SActivity.runOnUiThread(new Runnable() {
							public void run() {
								MyToast.show(WanNengHomeActivity.SActivity, Msg + "," + "请重新登录",
										Toast.LENGTH_LONG);
								destoryAllActivitiys();
								ExamApplication.setLogined(false);
								IntentUtil.startLoginPreActivity(
										WanNengHomeActivity.SActivity, 1);

							}
						});

					}
				} else if ("wantiku".equalsIgnoreCase(packageName1)) {

					if (HomeActivity.SActivity != null) {
						HomeActivity.SActivity.runOnUiThread(new Runnable() {
							public void run() {
								MyToast.show(HomeActivity.SActivity, Msg + "," + "请重新登录",
										Toast.LENGTH_LONG);

								destoryAllActivitiys();
								
								ExamApplication.setLogined(false);

								IntentUtil.startLoginPreActivity(HomeActivity.SActivity, 1);

							}
						});

					}
				}
				ConfigExam.LoginOutKited = true;
				break;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finishes every tracked activity, the home screen included; null entries are skipped.
	 */
	public static void destoryAllActivitiys() {
		if (ExamApplication.mActivityList != null) {
			for (int i = 0; i < ExamApplication.mActivityList.size(); i++) {
				if (ExamApplication.mActivityList.get(i) != null) {
					ExamApplication.mActivityList.get(i).finish();
				}
			}
		}
	}
	
	/**
	 * 只留下主页面
	 */
	public static void destoryAllActivitiys2() {
		if (ExamApplication.mActivityList != null) {
			ExamApplication.SelectTab = 0;
			for (int i = 0; i < ExamApplication.mActivityList.size(); i++) {
				// HomeActivity instances survive, and the selected tab is reset to 0 before the
				// loop, so the home screen reappears on its first tab.
				if (!(ExamApplication.mActivityList.get(i) instanceof HomeActivity)) {
					if (ExamApplication.mActivityList.get(i) != null) {
						ExamApplication.mActivityList.get(i).finish();
					}
				}
			}
		}
	}
	
	/**
	 * 只留下主页面，不重置选中的标签
	 */
	public static void destoryAllActivitiys3() {
		// Same as destoryAllActivitiys2, but ExamApplication.SelectTab keeps its value.
		if (ExamApplication.mActivityList != null) {
			for (int i = 0; i < ExamApplication.mActivityList.size(); i++) {
				if (!(ExamApplication.mActivityList.get(i) instanceof HomeActivity)) {
					if (ExamApplication.mActivityList.get(i) != null) {
						ExamApplication.mActivityList.get(i).finish();
					}
				}
			}
		}
	}

	/**
	 * Counts answered items in the current paper and returns total minus that count: total 10 with
	 * 3 answered gives 7. With no question list the total is returned unchanged.
	 */
	public static int getRemainQuesiton(int total) {

		int surplusTotal = 0;
		List<PaperXiaoTiInfo> temp = StaticMemberUtils.getPaperXiaoTiInfoList();
		HashMap<String, Object> temp2 = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		if (temp == null) {
			return total;
		}
		for (int h = 0; h < temp.size(); h++) {
			PaperXiaoTiInfo pinfo = temp.get(h);

			List<PaperQuestionKeyValueInfo> pqtemp2 = (List<PaperQuestionKeyValueInfo>) temp2
					.get("key_value" + pinfo.toString());
			// Items without a "key_value" option list are not counted as answered.
			if (pqtemp2 == null) {
				continue;
			} else {
				boolean isAnswer = false;
				// A type-50 item counts as answered as soon as it has an option list; other types
				// need at least one selected option.
				if (pinfo.getQuestionTypeId() == 50) {
					isAnswer = true;
				} else {
					for (int i = 0; i < pqtemp2.size(); i++) {
						boolean isTrue = pqtemp2.get(i).isSlelected();
						if (isTrue) {

							isAnswer = true;
							break;

						}
					}
				}
				if (isAnswer) {
					surplusTotal++;
				}
			}
		}
		return total - surplusTotal;
	}

	public static int getAnalysisRemainQuesiton(int total) {
		int surplusTotal = 0;
		List<PaperXiaoTiInfo> temp = StaticMemberUtils.getPaperXiaoTiInfoList();
		HashMap<String, Object> temp2 = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		if (temp == null) {
			return total;
		}
		for (int h = 0; h < temp.size(); h++) {
			PaperXiaoTiInfo pinfo = temp.get(h);

			// An item counts as done once it has an "analysis_modle" entry keyed by its question
			// id.
			Object paui = temp2.get("analysis_modle" + pinfo.getQuestionId());

			if (paui == null) {
				continue;
			} else {
				surplusTotal++;
			}
		}
		return total - surplusTotal;
	}

	/**
	 * Finds the node at ExamApplication.currentId in a tree of up to three levels and returns
	 * {node, label} for where to go next, also moving currentId to that node. Returns null when
	 * the list is missing, when the id is -1, or when no result is found.
	 */
	public static Object[] getTreeElementInfo(int selectionId) {
		// currentId is first reset from currentId0, so every call starts from the same recorded
		// position even after earlier calls moved currentId.
		ExamApplication.currentId = ExamApplication.currentId0; // logic

		Object[] obj = null;
		List<TreeElementInfo> tList = ExamApplication.treeElementList;
		if (tList == null || ExamApplication.currentId == -1) {
			return null;
		}
			
		int tListSize = tList.size();
		for (int i = 0; i < tListSize; i++) {
			if (ExamApplication.currentId == tList.get(i).getExamSiteId()) {
				// The other chapters are scanned cyclically after the current one, tListSize - 1
				// of them. With 4 chapters and i = 2 the order is 3, 0, 1; the current chapter is
				// not revisited.
				for (int j = 0; j < tListSize - 1; j++) {

					int next = (i + j + 1) % tListSize;
					int buyState = tList.get(next).getBuyState();
					// The first chapter in that order with buyState -1 returns "续费", and one with
					// buyState 0 returns "购买". A selectionId of 36 skips both purchase checks.
					if (buyState == -1 && selectionId != 36) {
						ExamApplication.currentId = tList.get(next)
								.getExamSiteId();
						obj = new Object[] { tList.get(next), "续费" };
						return obj;

					} else if (buyState == 0 && selectionId != 36) {
						ExamApplication.currentId = tList.get(next)
								.getExamSiteId();// 整理进阶...
						obj = new Object[] { tList.get(next), "购买" };
						return obj;
					} else if ((tList.get(next).TotalQuestions != tList.get(
							next).UserTotalQuestions)
							&& tList.get(next).getIsFree() == 1) {

						// Otherwise a free chapter (isFree 1) whose answered count differs from
						// its total returns "继续下一章".
						ExamApplication.currentId = tList.get(next)
								.getExamSiteId();// 继续下一章...
						obj = new Object[] { tList.get(next), "继续下一章" };
						return obj;
					}

				}
				// With nothing left to continue, the first free chapter from the top is offered
				// again as "再刷一遍".
				for (int i0 = 0; i0 < tListSize; i0++) {

					if (tList.get(i0).getIsFree() == 1) {

						ExamApplication.currentId = tList.get(i0)
								.getExamSiteId();
						obj = new Object[] { tList.get(i0), "再刷一遍" };
						return obj;

					}

				}
			}

			// 主列表下...
			List<TreeElementInfo> tList1 = tList.get(i).getChildList();

			// A chapter without sections can only be matched at its own level.
			if (tList1 == null || tList1.size() == 0) {
				continue;
			}

			int tList1Size = tList1.size();
			for (int i1 = 0; i1 < tList1Size; i1++) {

				if (ExamApplication.currentId == tList1.get(i1).getExamSiteId()) {

					// Sections are scanned cyclically with the current one last. With 3 sections
					// and i1 = 1 the order is 2, 0, 1, so an unfinished current section is offered
					// again as "继续下一节".
					for (int j1 = 0; j1 < tList1Size; j1++) {
						int next1 = (i1 + j1 + 1) % tList1Size;
						TreeElementInfo t1 = tList1.get(next1);
						if (t1.getTotalQuestions() != t1.getUserTotalQuestions()) {
							ExamApplication.currentId = t1.getExamSiteId();

							obj = new Object[] { tList1.get(next1), "继续下一节" };
							return obj;
						}

					}
					// next...
					setSameNumber(tList.get(i));
					// Before this search, setSameNumber marks the chapter as finished in
					// treeElementList0; the search then applies the same top-level rules as above.
					for (int j = 0; j < tListSize - 1; j++) {

						int next = (i + j + 1) % tListSize;

						int buyState = tList.get(next).getBuyState();
						if (buyState == -1 && selectionId != 36) {
							ExamApplication.currentId = tList.get(next)
									.getExamSiteId();
							obj = new Object[] { tList.get(next), "续费" };
							return obj;

						} else if (buyState == 0 && selectionId != 36) {
							ExamApplication.currentId = tList.get(next)
									.getExamSiteId();// 整理进阶...
							obj = new Object[] { tList.get(next), "购买" };
							return obj;
						} else if ((tList.get(next).TotalQuestions != tList.get(
								next).UserTotalQuestions)
								&& tList.get(next).getIsFree() == 1) {

							ExamApplication.currentId = tList.get(next)
									.getExamSiteId();// 继续下一章...
							obj = new Object[] { tList.get(next), "继续下一章" };

							return obj;
						}

					}
					for (int i0 = 0; i0 < tListSize; i0++) {

						if (tList.get(i0).getIsFree() == 1) {

							ExamApplication.currentId = tList.get(i0)
									.getExamSiteId();
							obj = new Object[] { tList.get(i0), "再刷一遍" };
							return obj;

						}

					}
				}

				List<TreeElementInfo> tList3 = tList1.get(i1).getChildList();

				if (tList3 == null || tList3.size() == 0) {
					continue;
				}
				int tList3Size = tList3.size();
				for (int i3 = 0; i3 < tList3Size; i3++) {
					if (ExamApplication.currentId == tList3.get(i3)
							.getExamSiteId()) {
						// A third-level match searches its siblings first. Only after the last
						// candidate (j3 at the end) is also finished does it climb to the sections
						// and then to the chapters.
						for (int j3 = 0; j3 < tList3Size; j3++) {
							int next3 = (i3 + j3 + 1) % tList3Size;
							TreeElementInfo t3 = tList3.get(next3);
							if (t3.getTotalQuestions() != t3
									.getUserTotalQuestions()) {
								ExamApplication.currentId = t3.getExamSiteId();
								obj = new Object[] { tList3.get(next3), "继续下一节" };
								return obj;
							}
							if (j3 == tList3Size - 1) {
								// Each climb marks the finished parent in treeElementList0 before
								// the next level up is searched.
								setSameNumber(tList1.get(i1));
								for (int j1 = 0; j1 < tList1Size; j1++) {
									int next1 = (i1 + j1 + 1) % tList1Size;
									TreeElementInfo t1 = tList1.get(next1);
									if (t1.getTotalQuestions() != t1
											.getUserTotalQuestions()) {
										ExamApplication.currentId = t1
												.getExamSiteId();
										obj = new Object[] { tList1.get(next1),
												"继续下一节" };
										return obj;
									}

								}
								// next...
								setSameNumber(tList.get(i));
								for (int j = 0; j < tListSize - 1; j++) {

									int next = (i + j + 1) % tListSize;
									int buyState = tList.get(next).getBuyState();
									if (buyState == -1 && selectionId != 36) {
										ExamApplication
												.currentId = tList.get(next)
												.getExamSiteId();
										obj = new Object[] { tList.get(next),
												"续费" };
										return obj;

									} else if (buyState == 0
											&& selectionId != 36) {
										ExamApplication
												.currentId = tList.get(next)
												.getExamSiteId();// 整理进阶...
										obj = new Object[] { tList.get(next),
												"购买" };
										return obj;
									} else if ((tList.get(next).TotalQuestions != tList
											.get(next).UserTotalQuestions)
											&& tList.get(next).getIsFree() == 1) {

										ExamApplication
												.currentId = tList.get(next)
												.getExamSiteId();// 继续下一章...
										obj = new Object[] { tList.get(next),
												"继续下一章" };
										return obj;
									}

								}
								for (int i0 = 0; i0 < tListSize; i0++) {

									if (tList.get(i0).getIsFree() == 1) {

										ExamApplication
												.currentId = tList.get(i0)
												.getExamSiteId();
										obj = new Object[] { tList.get(i0),
												"再刷一遍" };
										return obj;

									}

								}
							}
						}

					}

				}

			}

		}

		// Reached when currentId matches no node, or when the searches find nothing to offer.
		return null;

	}

	/**
	 * /系统智能练习.....
	 * 
	 * @return
	 */
	public static Object[] getSpecialTreeElementInfo() {

		// Same walk as getTreeElementInfo without the purchase and renewal checks: only unfinished
		// free chapters, unfinished sections and the repeat fallback are offered.
		ExamApplication.currentId = ExamApplication.currentId0; // logic
		Object[] obj = null;
		List<TreeElementInfo> tList = ExamApplication.treeElementList;
		if (tList == null || ExamApplication.currentId == -1) {
			return null;
		}

		// ::::上一次做题的position
		int tListSize = tList.size();
		for (int i = 0; i < tListSize; i++) {
			if (ExamApplication.currentId == tList.get(i).getExamSiteId()) {
				for (int j = 0; j < tListSize - 1; j++) {

					int next = (i + j + 1) % tListSize;
					if ((tList.get(next).TotalQuestions != tList.get(next).UserTotalQuestions)
							&& tList.get(next).getIsFree() == 1) {
						ExamApplication.currentId = tList.get(next)
								.getExamSiteId();// 继续下一章...
						obj = new Object[] { tList.get(next), "继续下一章" };
						return obj;
					}

				}
				for (int i0 = 0; i0 < tListSize; i0++) {

					if (tList.get(i0).getIsFree() == 1) {

						ExamApplication.currentId = tList.get(i0)
								.getExamSiteId();
						obj = new Object[] { tList.get(i0), "再刷一遍" };

						return obj;
					}

				}

			}
			// 主列表下...
			List<TreeElementInfo> tList1 = tList.get(i).getChildList();

			if (tList1 == null || tList1.size() == 0) {
				continue;
			}

			int tList1Size = tList1.size();
			for (int i1 = 0; i1 < tList1Size; i1++) {
				if (ExamApplication.currentId == tList1.get(i1).getExamSiteId()) {
					for (int j1 = 0; j1 < tList1Size; j1++) {
						int next1 = (i1 + j1 + 1) % tList1Size;
						TreeElementInfo t1 = tList1.get(next1);
						if (t1.getTotalQuestions() != t1.getUserTotalQuestions()) {
							ExamApplication.currentId = t1.getExamSiteId();
							obj = new Object[] { tList1.get(next1), "继续下一节" };

							return obj;
						}

					}
					setSameNumber(tList.get(i));// 方便下次的遍历..
					for (int j = 0; j < tListSize - 1; j++) {

						int next = (i + j + 1) % tListSize;
						if ((tList.get(next).TotalQuestions != tList.get(next).UserTotalQuestions)
								&& tList.get(next).getIsFree() == 1) {
							ExamApplication.currentId = tList.get(next)
									.getExamSiteId();// 继续下一章...
							obj = new Object[] { tList.get(next), "继续下一章" };

							return obj;
						}

					}
					for (int i0 = 0; i0 < tListSize; i0++) {

						if (tList.get(i0).getIsFree() == 1) {

							ExamApplication.currentId = tList.get(i0)
									.getExamSiteId();
							obj = new Object[] { tList.get(i0), "再刷一遍" };

							return obj;
						}

					}

				}

				List<TreeElementInfo> tList3 = tList1.get(i1).getChildList();

				if (tList3 == null || tList3.size() == 0) {
					continue;
				}
				int tList3Size = tList3.size();
				for (int i3 = 0; i3 < tList3Size; i3++) {
					if (ExamApplication.currentId == tList3.get(i3)
							.getExamSiteId()) {
						for (int j3 = 0; j3 < tList3Size; j3++) {
							int next3 = (i3 + j3 + 1) % tList3Size;
							TreeElementInfo t3 = tList3.get(next3);
							if (t3.getTotalQuestions() != t3
									.getUserTotalQuestions()) {
								ExamApplication.currentId = t3.getExamSiteId();
								obj = new Object[] { tList3.get(next3), "继续下一节" };
								return obj;
							}
							if (j3 == tList3Size - 1) {
								setSameNumber(tList1.get(i1));
								for (int j1 = 0; j1 < tList1Size; j1++) {
									int next1 = (i1 + j1 + 1) % tList1Size;
									TreeElementInfo t1 = tList1.get(next1);
									if (t1.getTotalQuestions() != t1
											.getUserTotalQuestions()) {
										ExamApplication.currentId = t1
												.getExamSiteId();
										obj = new Object[] { tList1.get(next1),
												"继续下一节" };
										return obj;
									}

								}
								setSameNumber(tList.get(i));// 方便下次的遍历..
								for (int j = 0; j < tListSize - 1; j++) {

									int next = (i + j + 1) % tListSize;
									if ((tList.get(next).TotalQuestions != tList
											.get(next).UserTotalQuestions)
											&& tList.get(next).getIsFree() == 1) {
										ExamApplication
												.currentId = tList.get(next)
												.getExamSiteId();// 继续下一章...
										obj = new Object[] { tList.get(next),
												"继续下一章" };

										return obj;
									}

								}
								for (int i0 = 0; i0 < tListSize; i0++) {

									if (tList.get(i0).getIsFree() == 1) {

										ExamApplication
												.currentId = tList.get(i0)
												.getExamSiteId();
										obj = new Object[] { tList.get(i0),
												"再刷一遍" };

										return obj;
									}

								}
							}
						}

					}

				}

			}

		}

		return null;
	}

	/**
	 * Marks every node whose id equals currentId0 as completed by copying TotalQuestions into
	 * UserTotalQuestions, searching up to three levels of treeElementList0.
	 */
	public static void setSameNumber() {
		for (int i = 0; i < ExamApplication.treeElementList0.size(); i++) {
			if (ExamApplication.currentId0 == ExamApplication.treeElementList0
					.get(i).getExamSiteId()) {
				ExamApplication.treeElementList0.get(i).setUserTotalQuestions(
						ExamApplication.treeElementList0.get(i)
								.getTotalQuestions());
			} else {
				// Children are searched only under nodes that did not match, and the scan goes on
				// after a match, so every non-nested node carrying that id is updated.
				if (ExamApplication.treeElementList0.get(i).getChildList() == null
						|| ExamApplication.treeElementList0.get(i)
								.getChildList().size() == 0) {
					continue;
				}
				for (int k = 0; k < ExamApplication.treeElementList0.get(i)
						.getChildList().size(); k++) {
					if (ExamApplication.currentId0 == ExamApplication.treeElementList0
							.get(i).getChildList().get(k).getExamSiteId()) {
						ExamApplication.treeElementList0.get(i).getChildList()
								.get(k)
								.setUserTotalQuestions(
										ExamApplication.treeElementList0.get(i)
												.getChildList().get(k)
												.getTotalQuestions());
					} else {// 取到最后一层..
						if (ExamApplication.treeElementList0.get(i)
								.getChildList().get(k).getChildList() == null
								|| ExamApplication.treeElementList0.get(i)
										.getChildList().get(k).getChildList()
										.size() == 0) {
							continue;
						}
						for (int j = 0; j < ExamApplication.treeElementList0
								.get(i).getChildList().get(k).getChildList()
								.size(); j++) {

							if (ExamApplication.currentId0 == ExamApplication.treeElementList0
									.get(i).getChildList().get(k)
									.getChildList().get(j).getExamSiteId()) {
								ExamApplication.treeElementList0.get(i)
										.getChildList().get(k).getChildList()
										.get(j)
										.setUserTotalQuestions(
												ExamApplication.treeElementList0
														.get(i).getChildList()
														.get(k).getChildList()
														.get(j)
														.getTotalQuestions());
							} else {
								continue;
							}
						}
					}

				}
			}
		}

	}

	/**
	 * Same as setSameNumber() but matches the given node's id instead of currentId0. Nodes in
	 * treeElementList0 are found by id, not by reference.
	 */
	public static void setSameNumber(TreeElementInfo treeElementInfo) {
		// 主列表...
		for (int i = 0; i < ExamApplication.treeElementList0.size(); i++) {
			if (treeElementInfo.getExamSiteId() == ExamApplication.treeElementList0
					.get(i).getExamSiteId()) {
				ExamApplication.treeElementList0.get(i).setUserTotalQuestions(
						ExamApplication.treeElementList0.get(i)
								.getTotalQuestions());
			} else {
				if (ExamApplication.treeElementList0.get(i).getChildList() == null
						|| ExamApplication.treeElementList0.get(i)
								.getChildList().size() == 0) {
					continue;
				}
				for (int k = 0; k < ExamApplication.treeElementList0.get(i)
						.getChildList().size(); k++) {
					if (treeElementInfo.getExamSiteId() == ExamApplication.treeElementList0
							.get(i).getChildList().get(k).getExamSiteId()) {
						ExamApplication.treeElementList0.get(i).getChildList()
								.get(k)
								.setUserTotalQuestions(
										ExamApplication.treeElementList0.get(i)
												.getChildList().get(k)
												.getTotalQuestions());
					} else {// 取到最后一层..
						if (ExamApplication.treeElementList0.get(i)
								.getChildList().get(k).getChildList() == null
								|| ExamApplication.treeElementList0.get(i)
										.getChildList().get(k).getChildList()
										.size() == 0) {
							continue;
						}
						for (int j = 0; j < ExamApplication.treeElementList0
								.get(i).getChildList().get(k).getChildList()
								.size(); j++) {

							if (treeElementInfo.getExamSiteId() == ExamApplication.treeElementList0
									.get(i).getChildList().get(k)
									.getChildList().get(j).getExamSiteId()) {
								ExamApplication.treeElementList0.get(i)
										.getChildList().get(k).getChildList()
										.get(j)
										.setUserTotalQuestions(
												ExamApplication.treeElementList0
														.get(i).getChildList()
														.get(k).getChildList()
														.get(j)
														.getTotalQuestions());
							} else {
								continue;
							}
						}
					}

				}
			}
		}

	}

	public static void startActivityFromAd(final Activity activity, int stackType,
			final AdIntentType adTypeIntent, int type) {
		int sourceType;

		//type:1启动页   2首页  10弹窗
		if (type == 1) {
			// The placement code maps to a statistics source: 1 gives 2, 2 gives 5, 10 gives 6,
			// and anything else gives 100. The value goes into the SourceType extras and the
			// StatisticRunnable calls below.
			sourceType = 2;
		} else if (type == 2) {
			sourceType = 5;
		} else if (type == 10) {
			sourceType = 6;
		} else {
			sourceType = 100;
		}

		// Most cases share this intent and bundle; some cases build their own Intent instead.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// stackType is the ad's destination code; unknown codes reach the default case.
		switch (stackType) {

		case 0: {// 纯H5链接..
			// Links that contain the fixed partner domain open in WebviewActivityTest without a
			// token; every other link opens in WebviewActivity.
			if (adTypeIntent.adUrl.contains("partner.example")) {
				Intent intent1 = new Intent(activity, WebviewActivityTest.class);
				intent1.putExtra("source", "other");
				intent1.putExtra("url", adTypeIntent.adUrl);
				activity.startActivity(intent1);
			} else {
				intent.putExtra("Type", "Ad");
				String str = adTypeIntent.adUrl;
				// Only a link to the app's own servers (url_api566 / url_weixin566, where
				// HttpDownload.setDebugUrl sends the API bases) gets the session token; an ad
				// for an outside page opens without it.
				String host = Uri.parse(HttpDownload.setDebugUrl(str)).getHost();
				if (host != null && (host.equalsIgnoreCase(Uri.parse(ExamApplication.url_api566).getHost())
						|| host.equalsIgnoreCase(Uri.parse(ExamApplication.url_weixin566).getHost()))) {
					// The separator follows the original URL, so the token joins an existing query
					// with '&' or starts a new one with '?'.
					if (adTypeIntent.adUrl.contains("?")) {
						str += "&token=" + ExamApplication.Token;
					} else {
						str += "?token=" + ExamApplication.Token;
					}
				}
				intent.putExtra("Url", str);
				intent.setClass(activity, WebviewActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			}
		}
			break;

		case 1:
		{// 考点智能
			bundle.putInt("SubjectID", adTypeIntent.subjectId);
			bundle.putString("DisplayTitle", "考点智能练习");
			bundle.putInt("ExamType", 0);
			bundle.putString("ParseMark", "FastIntelligentPaperResult");
			bundle.putBoolean("tag", true);
			intent.setClass(activity, DisplayPapersActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;
        // Opens without a transition animation, unlike most cases.
        case 71:///任务中心
			 intent.setClass(activity, RenWuActivity.class);
			activity.startActivity(intent);

        	break;
		case 2:// 专项智能....
		{
			bundle.putInt("SubjectID", adTypeIntent.subjectId);
			bundle.putString("DisplayTitle", "专项智能");
			intent.setClass(activity, SpacialExamActivity.class);
			intent.putExtras(bundle); //
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;

		case 3: // 完美组卷...
		{
			Log.d("AdJump", "SubjectID+" + adTypeIntent.subjectId + ",DisplayTitle+"
					+ adTypeIntent.displayTitle + "," + "ExamType+1,"
					+ "ParseMark+IntelligentPaperResult");
			bundle.putInt("SubjectID", adTypeIntent.subjectId);
			bundle.putString("DisplayTitle", "组卷模考");
			bundle.putInt("ExamType", 1);
			bundle.putString("ParseMark", "IntelligentPaperResult");
			bundle.putBoolean("tag", true);
			intent.setClass(activity, DisplayPapersActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;
		case 4: // 真题库..
		{
			bundle.putInt("SubjectID", adTypeIntent.subjectId); //
			bundle.putString("DisplayTitle", "真题模考");
			intent.setClass(activity, PastExamActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;
		case 5:// 错题练习跳转...
		{
			bundle.putInt("SubjectID", adTypeIntent.subjectId);
			bundle.putString("DisplayTitle", "错题练习");
			intent.setClass(activity, ErrorActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;
		case 6:// 教材同步[同步跳转]
		{
			bundle.putInt("SubjectID", adTypeIntent.subjectId);
			bundle.putString("DisplayTitle", "教材同步");
			bundle.putInt("NoticeId", -1);
			bundle.putInt("SourceType", sourceType);
			// The statistics runnable is queued on the shared pool, so it never delays the screen
			// switch.
			Utils.executeTask(new StatisticRunnable(activity, 10, -1, 2,
					sourceType));

			intent.setClass(activity, SyncBookActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;
		case 7: // 高频数据...
		{
			bundle.putInt("SubjectID", adTypeIntent.subjectId);
			bundle.putString("DisplayTitle", "高频数据");
			bundle.putInt("NoticeId", -1);
			bundle.putInt("SourceType", sourceType);
			Utils.executeTask(new StatisticRunnable(activity, 8, -1, 2,
					sourceType));

			intent.setClass(activity, HighFrequencyFragmentActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);

		}
			break;
		case 8:// 考试冲刺...
		{
			bundle.putInt("SubjectID", adTypeIntent.subjectId);
			bundle.putString("DisplayTitle", "阅后即焚");
			bundle.putInt("NoticeId", -1);
			bundle.putInt("SourceType", sourceType);
			Utils.executeTask(new StatisticRunnable(activity, 20, -1, 2,
					sourceType));
			intent.setClass(activity, ExamSprintIntroActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;
		case 9:
		case 23:
			break;
		case 10:// 测试记录
		{
			intent.setClass(activity, UserHistoryActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;
		case 11: {
			Intent intent2 = new Intent();
			bundle.putString("InfoName", "已购买的题目");
			bundle.putInt("Type", 0);
			intent2.setClass(activity, WalletAcitivty.class);
			intent2.putExtras(bundle);
			activity.startActivity(intent2);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);

		}
			break;
		case 12:// 我的收藏...
		{
			intent.setClass(activity, CollectActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;
		case 13:// 历史纪录..
		{

			intent.putExtra("data", "");
			intent.setClass(activity, PaperHistoryActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);

		}
			break;
		case 14:
		{
			bundle.putBoolean("tag", true);
			bundle.putInt("SubjectID", adTypeIntent.subjectId);
			bundle.putString("DisplayTitle", adTypeIntent.displayTitle);
			intent.setClass(activity, ErrorActivity.class);
			intent.putExtras(bundle);

		}
			break;
		case 15:
		{
			bundle.putBoolean("tag", true);
			bundle.putInt("SubjectID", adTypeIntent.subjectId);
			bundle.putString("DisplayTitle", adTypeIntent.displayTitle);
			intent.setClass(activity, ErrorActivity.class);
			intent.putExtras(bundle);

		}
			break;
		case 16: {// 个人信息
			intent.setClass(activity, PersonalInfoActivity.class);
			intent.putExtra("number", 0);
			// Started for a result with request code 0, so the calling activity receives the
			// outcome in onActivityResult.
			activity.startActivityForResult(intent, 0);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;

		case 17:// 消息通知
		{
			intent.putExtra("Flag", "0");
			intent.setClass(activity, NotificationMessageActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;
		case 18:// 新闻消息
		{
			intent.putExtra("Flag", "0");
			intent.setClass(activity, NewsMessageActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;
		case 19: // 我的购买
		{
			bundle.putString("PurchaseName", "我的购买");
			bundle.putInt("Type", 1);
			intent.putExtras(bundle);
			intent.setClass(activity, WalletAcitivty.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);

		}
			break;
		case 20:
		{
			intent.setClass(activity, PersonalQuizActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;
		case 21:
		{
			intent.setClass(activity, PersonalResponseActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
		}
			break;

		case 22:
		{
			intent.setClass(activity, PersonalEvaluationActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);

		}
			break;
		case 25:
		{
			intent.setClass(activity, BigDataActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);

		}
			break;
		case 26: /// 拔高题库
		{
			intent.setClass(activity, UpScoreActivity.class);
			bundle.putInt("NoticeId", -1);
			bundle.putInt("SourceType", sourceType);
			Utils.executeTask(new StatisticRunnable(activity, 40, -1, 2,
					sourceType));
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);

		}
			break;
		case 24:
		{
			Utils.executeTask(new StatisticRunnable(activity, 50, -1, 2,
					sourceType));
		}
			break;
		case 27:/// 直播
		{
			// With flag 1 the home screen's tab is switched instead. The tab index depends on the
			// app flavour, the ad's activity finishes so the home screen shows, and the method
			// returns early.
			if (adTypeIntent.flag == 1) // 新的直播列表
			{
				String packageName1 = getPackageName();
				if ("wannengku".equalsIgnoreCase(packageName1)) {
					ExamApplication.SelectTab = 2;
				}
				else if ("wantiku".equalsIgnoreCase(packageName1)) {
					ExamApplication.SelectTab = 1;
				}
				if (activity != null) {
					activity.finish();
				}
				return;
			}
			
			// Otherwise the activity must be the home activity that matches
			// VersionConfig.packageName, because it is cast to call OnAdLiveClick; another
			// activity type throws ClassCastException.
			if ("wannengku".equalsIgnoreCase(VersionConfig.packageName)) {
				((WanNengHomeActivity) activity).OnAdLiveClick(2);
			} else if ("wantiku".equalsIgnoreCase(VersionConfig.packageName)) {
				((HomeActivity) activity).OnAdLiveClick(1);
			}
		}
			break;
		case 30: {
			MobclickAgent.onEvent(activity, "V3_LastNPaperActivity");
			bundle.putString("DisplayTitle", "最后3套卷");
			bundle.putInt("NoticeId", -1);
			bundle.putInt("SourceType", sourceType);
			Utils.executeTask(new StatisticRunnable(activity, 45, -1, 2,
					sourceType));
			IntentUtil.startLastNPaperActivity(activity, bundle);
		}
			break;
		case 28:
			if (!TextUtils.isEmpty(ExamApplication.sMingtianUrl)) {
				Intent intent1 = new Intent(activity,
						WebviewActivityTest.class);
				if (type == 1) {
					intent1.putExtra("source", "w_a_ldad");
				} else if (type == 2) {
					intent1.putExtra("source", "w_a_hcad");
				}
				activity.startActivity(intent1);
				return;
			}

			intent.setClass(activity, LiveVodMainActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
			break;// /点播
		case 31: // 消息通知
		{

			AppNotice ma = new AppNotice();
			// adUrl holds "id#name". "123#Title" opens NotificationInfoActivity for notice 123,
			// while any other number of parts opens the notice list. A non-numeric id throws
			// NumberFormatException.
			String[] msgArray = adTypeIntent.adUrl.split("#");
			Log.v("AddSplit", "");
			Intent intent1 = null;
			if (msgArray.length != 2) {
				intent1 = new Intent(activity,
						NotificationMessageActivity.class);
			} else {

				int id = Integer.parseInt(msgArray[0]);
				ma.ID = id;
				ma.MsgName = msgArray[1];
				intent1 = new Intent(activity, NotificationInfoActivity.class);

				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("msg", ma);
				intent1.putExtra("SourceType", type);
				intent1.putExtras(bundle1);
			}
			activity.startActivity(intent1);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);

		}
			break;
		case 32: {
			// The navigation runs inside the listener given to TouristManager.onClick, so it
			// happens only if that call invokes the listener.
			TouristManager.onClick(activity, 1, 5, false,
					new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							// Without mock-exam info for the current subject, nothing opens.
							if(PreUserManger.getPreUserManger().getMoKaoInfo(""+ExamApplication.getSubjectID()) == null) return;
							
							// Times are in seconds. The signed-up path applies when the user has
							// entered and not submitted, fewer than 30 minutes have passed since
							// BeginDate, and BeginDate is at most 600 s ahead. A BeginDate 300 s
							// ahead opens the countdown; one 600 s in the past opens the paper.
							if (ExamApplication.HadEntry 
									&& !ExamApplication.HadSubmitPager
									&& ((System.currentTimeMillis() / 1000L) - PreUserManger.getPreUserManger().getMoKaoInfo(""+ExamApplication.getSubjectID()).BeginDate) < 30*60
									&& PreUserManger.getPreUserManger().getMoKaoInfo(""+ExamApplication.getSubjectID()).BeginDate-( System.currentTimeMillis() / 1000L)<=600L) {// 已报名下面的流程

								// A start strictly ahead by up to 600 s opens the countdown; at or
								// after the start, the paper opens with exam type 37.
								if ((PreUserManger.getPreUserManger().getMoKaoInfo(""+ExamApplication.getSubjectID()).BeginDate-( System.currentTimeMillis() / 1000L)) <= 600L
										 && (PreUserManger.getPreUserManger().getMoKaoInfo(""+ExamApplication.getSubjectID()).BeginDate-( System.currentTimeMillis() / 1000L))>0) {// 即将开始考试

									Intent intent = new Intent();
									intent.setClass(activity,
											MokaoCountDownActivity.class);
									intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo(""+ExamApplication.getSubjectID()).ExamFightID);
									intent.putExtra("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo(""+ExamApplication.getSubjectID()).PaperId);
									intent.putExtra("BeginDate", PreUserManger.getPreUserManger().getMoKaoInfo(""+ExamApplication.getSubjectID()).BeginDate);
									intent.putExtra("EndDate", PreUserManger.getPreUserManger().getMoKaoInfo(""+ExamApplication.getSubjectID()).EndDate);
									activity.startActivity(intent);
									activity.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								} else {// 考试结束之前

									// 进入考试..
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID", ExamApplication.getSubjectID());
									bundle.putString("DisplayTitle", "模考大赛");
									bundle.putInt("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo(""+ExamApplication.getSubjectID()).PaperId);
									bundle.putInt("ExamType", 37);
									bundle.putString("ParseMark", "PaperResult");
									IntentUtil.startDisplayPapersAcitvity(
											activity, bundle);
								}

							} else {// 模考比赛
								// Every other case goes to the match page for the current subject.
								MobclickAgent.onEvent(activity, "study_moKao");
								Intent moKaoMatchIntent = new Intent(activity, MoKaoMatchActivity.class);
								moKaoMatchIntent.putExtra("SubjectID", ExamApplication.getSubjectID());
								moKaoMatchIntent.putExtra("DisplayTitle",
										"模考大赛");
								moKaoMatchIntent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo(""+ExamApplication.getSubjectID()).ExamFightID);
								activity.startActivity(moKaoMatchIntent);
							}

							// Runs after either branch and animates whichever screen was started.
							activity.overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation);
						}
					}, 1);

			break;
		}

		case 33: {
			activity.startActivity(new Intent(activity, TestGodActivity.class));
			break;
		}

		case 34: {
			// 加公众号...
			Intent intent2 = new Intent(activity,
					AddWeixinPushActivity.class);
			intent2.putExtra("masterId", adTypeIntent.HeadMasterId);
			activity.startActivity(intent2);
			break;
		}
		case 35: { // 添加专家
			activity.startActivity(new Intent(activity,
					AddXnPushActivity.class));
			break;
		}
		case 36: /// 课程详情
		{
			intent.setClass(activity, LiveCourseDetailActivity.class);
			bundle.putString("CourseId", adTypeIntent.CourseId);
			bundle.putInt("FromAd", 1);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			break;
		}

		case 37:// 优惠券...
		{
			CouponUtils.showCouponFetchActivity(activity, adTypeIntent.adUrl);
		}
			break;
		case 38:// 成绩查询...
		{
			ScoreInquireActivity.show(activity); //
		}
			break;

		case 39:// 通关宝典...
		{
			activity.startActivity(new Intent(activity,
					TrainBookActivity.class)); //
		}
			break;

		case 42: {// 每日打卡
			MobclickAgent.onEvent(activity, "daka_app_guanggaowei");
			Intent intent1 = new Intent(activity, DaKaActivity.class);
			activity.startActivity(intent1);
		}
			break;
		case 50: {
			// The placement code picks the source extra and the analytics event; a code other than
			// 1, 2 or 10 opens nothing.
			if (type == 1) {
				Intent intent1 = new Intent(activity, MemberActivityNew.class);
				intent1.putExtra("source", 22);
				MobclickAgent.onEvent(activity, "huiyuan_qidongye_click");
				activity.startActivity(intent1);
			} else if (type == 2) {
				Intent intent1 = new Intent(activity, MemberActivityNew.class);
				intent1.putExtra("source", 2);
				activity.startActivity(intent1);
				MobclickAgent.onEvent(activity, "huiyuan_home_banner_click");
			} else if (type == 10) {
				Intent intent1 = new Intent(activity, MemberActivityNew.class);
				intent1.putExtra("source", 26);
				activity.startActivity(intent1);
			}
		}
			break;

		case 51: {

			bundle.putInt("NoticeId", -1);
			bundle.putInt("SourceType", sourceType);
			Utils.executeTask(new StatisticRunnable(activity, 170, -1, 2,
					sourceType));
			PassPaperActivity.startPassPaperActivity(activity, bundle);
		}
			break;
		case 52: {
			MKHistoryActivity.show(activity, -1, ExamApplication.getSubjectID());
		}
			break;
		case 53: {
			activity.startActivity(new Intent(activity, MemberAreaActivity.class));
		}
			break;
		case 56: /// 备考计划
		{
			// Request code 1110 returns the study-plan result to the calling activity.
			activity.startActivityForResult(new Intent(activity, StudyPlanActivity.class), 1110);
		}
			break;
		case 57:{///一元秒杀
			if (type == 1) {
				MobclickAgent.onEvent(activity, "seckill-ad-start");
			} else if (type == 2) {
				MobclickAgent.onEvent(activity, "seckill-ad-index");
			} else if (type == 10) {
				MobclickAgent.onEvent(activity, "seckill-pop-index");
			}
			Intent intent1 = new Intent(activity,OneYuanSpikeActivity.class);
			intent1.putExtra("NoticeId", -1);
			intent1.putExtra("SourceType", sourceType);
			Utils.executeTask(new StatisticRunnable(activity, 175, -1, 2,
					sourceType));
			activity.startActivity(intent1);
			break;
		}
		case 59:{/// 直播
			if (adTypeIntent.flag == 1) // 新的直播列表
            {
				ExamApplication.SelectTab = 2;
				
				if (activity != null) {
					activity.finish();
				}
				
                return;
            }
			
			((HomeActivity) activity).OnAdLiveClick(2);
		}
        	break;
		case 60:{/// 快讯详情 根据id 获取快讯详情
            Intent intent3 = new Intent(activity, NewsFlashDetailActivity.class);
            intent3.putExtra("FromAD", true);
            intent3.putExtra("fastnewsid", adTypeIntent.adUrl);
            activity.startActivity(intent3);
        	break;
		}
		case 61:{
			activity.startActivity(new Intent( activity,JSVipActivity.class));
			break;
			
		}
		case 62:{
			activity.startActivity(new Intent( activity,ZiLiaoActivity.class));
			break;
			
		}
		case 63:{
			
			activity.startActivity(new Intent( activity,TG2Activity.class));
			
			break;
		}
		case 64://小程序
		{
			NoticeMiniProgram(activity,adTypeIntent.adUrl);

			break;
		}
		case 65:{
			activity.startActivity(new Intent( activity,ZZCActivity.class));
			break;
		}
		case 66:
		{
			// Flag 1 switches the home screen to tab 6 with sub-tab 1 and finishes the ad's
			// activity; otherwise the activity must be a HomeActivity for the cast to succeed.
			if (adTypeIntent.flag == 1) {
				ExamApplication.SelectTab = 6;
				ExamApplication.wankuTab = 1;
				
				if (activity != null) {
					activity.finish();
				}
				
			}
			else {
				ExamApplication.wankuTab = 1;
				((HomeActivity) activity).OnAdLiveClick(6);
			}

		}
		break;

		case 67:{
			activity.startActivity(new Intent( activity,GWXFirstActivity.class));
			break;
		}

		case 68:{
			activity.startActivity(new Intent( activity,GWTActivity.class));
			break;
		}
		case 69:{
			Intent intent2 = new Intent(activity, WebviewActivityTwo12.class);
			if (type == 10) {
				intent2.putExtra("source", "26");
			} else if (type == 1) {
				intent2.putExtra("source", "22");
			} else if (type == 2) {
				intent2.putExtra("source", "2");
			}
			activity.startActivity(intent2);
			break;
		}
			case 72:{
				activity.startActivity(new Intent( activity,WanWenActivity.class));

				break;
			}
			case 73:{///接题
				activity.startActivity(new Intent( activity,JieTiActivity.class));

				break;
			}
			case 74:{///考后
				activity.startActivity(new Intent( activity,KaoHouActivity.class));

				break;
			}
			case 75:{///考前
				activity.startActivity(new Intent( activity,KaoqianActivity.class));

				break;
			}
			case 76:{///密押宝
				activity.startActivity(new Intent( activity,MiYaBActivity.class));

				break;
			}
			case 77:{///黄金卷
				activity.startActivity(new Intent( activity,HuangjinListActivity.class));

				break;
			}
			case 78:{
				activity.startActivity(new Intent( activity,ZhengHeListActivity.class));

				break;
			}
			case 80:{///分享有奖
				activity.startActivity(new Intent( activity,FXYaoQingActivity.class));

				break;
			}
			case 81:{//// 跳转课程详情页面

				// Only the part before the first '#' is used as the course id, and it must parse
				// as an int.
				String[] s = adTypeIntent.adUrl.split("#");
				String id = s[0];

				CourseIntroductionActivity.Companion.pushIntent(activity,Integer.parseInt(id),false);

				break;
			}

		default: {
			// Unknown destination codes fall back to this activity with a fixed title.
			Intent intent1 = new Intent(activity, UpgradeActivity.class);
			intent1.putExtra("InfoName", "活动");
			activity.startActivity(intent1);
		}
			break;

		}
	}

	/**
	 * Posts the current paper's analysis answers in the background and reports through mHandler.
	 * Message 136 is sent when SaveUserPaperResult.S is "1", and 153 on any other result or any
	 * exception.
	 */
	public static void submitAnalysisPapers(final Handler mHandler,
			final Context context) {

		if (mHandler == null)
			return;

		// Reads the shared paper state, so it must run before ClearPapersCache; paperMap has to
		// contain "paperInfo" and "SubjectID".
		final List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils.getPaperXiaoTiInfoList();
		final HashMap<String, Object> paperMap = (HashMap<String, Object>) StaticMemberUtils
				.getPaperMap();

		final String strJson = getAnalysisPapersJeson(paperXiaoTiInfoList,
				paperMap);

		final PaperInfo paperInfo = (PaperInfo) paperMap.get("paperInfo");

		String SubjectID = paperMap.get("SubjectID").toString();
		final int UserId = ExamApplication.getAccountInfo().userId;
		final int PaperId = paperInfo.getPaperId();
		// SubmitType
		String submitType = "0";

		String format = context.getString(R.string.url_submit_papers);
		// The format fills in subject, user, paper, submit type "0" and a fixed "1", in that
		// order.
		String url = String.format(format, SubjectID, UserId + "",
				PaperId + "", submitType, "1");

		// The path from buildSecureCode is appended after the formatted URL.
		String secureUrl = url + Utils.buildSecureCode("GetArticleList");

		final String URL = secureUrl;

		Runnable runnable = new Runnable() {
			public void run() {

				try {

					String result = HttpUtil.postGetString(URL, strJson,
							"UTF-8");

					JSONObject jo = new JSONObject(result);

					JSONObject subObject = jo
							.getJSONObject("SaveUserPaperResult");
					String S = subObject.optString("S");
					if (!"1".equals(S)) {
						mHandler.sendEmptyMessage(153);// submit失败
					} else {
						mHandler.sendEmptyMessage(136); // submit成功
					}

				} catch (Exception e) {
					mHandler.sendEmptyMessage(153); // submit失败
					e.printStackTrace();
				}
			}
		};

		Utils.executeTask(runnable);
	}

	/**
	 * Each item's Options is the stored "analysis_modle" value keyed by its question id, or ""
	 * when there is none.
	 */
	private static String getAnalysisPapersJeson(List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			HashMap<String, Object> paperMap) {

		StringBuffer sb = new StringBuffer();
		sb.append("{\"Answers\":{\"AnswerList\":[");
		String answerListStr = "";
		JSONObject jMenu;
		int size = paperXiaoTiInfoList.size();
		for (int i = 0; i < size; i++) {
			PaperXiaoTiInfo pi = paperXiaoTiInfoList.get(i);
			if (pi.isIsAnswerCart() || pi.isIsDeDescription()) {//
				continue;
			}

			jMenu = new JSONObject();
			try {
				jMenu.put("QuestionId", pi.getQuestionId());

				Object obj = paperMap.get("questions_time"
						+ pi.getQuestionId());
				if (obj != null) {
					jMenu.put("AnswerDuration", obj.toString());
				} else {
					jMenu.put("AnswerDuration", 0);
				}

				Object obj1 = paperMap.get("analysis_modle"
						+ pi.getQuestionId());
				jMenu.put("Options", obj1 == null ? "" : obj1.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			answerListStr += jMenu.toString();
			if (i < (size - 1)) {
				answerListStr += ",";
			}
		}
		sb.append(answerListStr);
		sb.append("]}}");
		return sb.toString();
	}

	/**
	 * @return true为存在解析 false为不存在解析.
	 */
	public static boolean ScanQuestionState() {
		// True as soon as any item has an "analysis_modle" entry; false with no list or no such
		// entries.
		List<PaperXiaoTiInfo> temp = StaticMemberUtils.getPaperXiaoTiInfoList();
		HashMap<String, Object> temp2 = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		if (temp == null) {
			return false;
		}

		for (int h = 0; h < temp.size(); h++) {
			PaperXiaoTiInfo pinfo = temp.get(h);

			Object obj = temp2.get("analysis_modle" + pinfo.getQuestionId());

			if (obj != null) {
				return true;
			}
		}

		return false;

	}

	/**
	 * 是否 有权限购买...
	 */
	public static boolean getBuyMenusState(List<BuyMenusInfo> list) {
		if (list == null) {
			return false;
		}

		for (int i = 0; i < list.size(); i++) {
			// Item type 20 in the menu list grants the permission; the first such item returns
			// true.
			if (list.get(i).getItemType() == 20) {
				return true;
			}
		}

		return false;
	}

	/***
	 * 转换为毫秒
	 */
	public static int getMills(String starttime, String endTime) {
		// Takes two "HH:mm" strings, subtracts them in minutes and multiplies by 1000. "08:30" to
		// "09:15" is 555 - 510 = 45, returned as 45000. An empty input gives 0, and a string
		// without a colon throws.
		int i = 0;
		if (!TextUtils.isEmpty(starttime) && !TextUtils.isEmpty(endTime)) {
			String[] endTime1 = endTime.split(":");
			String[] starttime2 = starttime.split(":");
			i = Integer.parseInt(endTime1[0]) * 60
					+ Integer.parseInt(endTime1[1]) - Integer.parseInt(starttime2[0]) * 60
					- Integer.parseInt(starttime2[1]);
		}
		return i * 1000;
	}

	/**
	 * 记录留存率 计数器 次数+1....
	 */
	public static void CountIncrease() {
		// The counter key is the user id plus a fixed suffix, so each account keeps its own count
		// in preferences.
		int count = MySharedPreferences.getMySharedPreferences(
				ExamApplication.getInstance()).getIntValue(
				ExamApplication.getAccountInfo().userId
						+ "CountIncrease", 0);
		MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance())
				.setIntValue(
						ExamApplication.getAccountInfo().userId
								+ "CountIncrease", count + 1);

	}

	public static boolean prasieDialog(int number) {
		int CountIncrease = MySharedPreferences.getMySharedPreferences(
				ExamApplication.getInstance()).getIntValue(
				ExamApplication.getAccountInfo().userId
						+ "CountIncrease", 0);
		// True once the stored count reaches number; clearPraiseNumber sets it back to 0.
		if (CountIncrease >= number) {
			return true;
		}
		return false;
	}

	public static void clearPraiseNumber() {
		MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance())
				.setIntValue(
						ExamApplication.getAccountInfo().userId
								+ "CountIncrease", 0);

	}

	/**
	 * 需要放在子线程中操作...
	 * 
	 * @param imageUri
	 * @return
	 */
	public static Bitmap getBitMBitmap(String imageUri) {
		// Returns null on an IOException or when the bytes are not a decodable image.
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(imageUri);
			URLConnection conn = myFileUrl.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 都做对了没,以便做决策..
	 */
	public static boolean isAllRight(List<PaperAnswerCartInfo> listData) {

		// An empty or null list returns false; otherwise every entry must have isAnswered == 1.
		if (listData == null || listData.size() == 0) {
			return false;
		}

		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i).isAnswered != 1) {
				return false;
			}

		}

		return true;

	}

	/**
	 * Checks length only: any string of 11 or more characters passes, digits or not.
	 */
	public static boolean isPhone(String phone) {
		if (phone.length() >= 11) {
			return true;
		}
		return false;
	}
	
	/**
	 * 验证手机格式
	 */
	public static boolean isPhone1(String tel) {
		if (tel.length() < 11) {
			return false;
		}
		
	    // The pattern needs exactly 11 characters: '1', one character from the bracket class, then
	    // nine digits.
	    Pattern pattern = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
	    Matcher matcher = pattern.matcher(tel);

	    return matcher.matches();
	}

	/**
	 * Returns the province alone in the mode that VersionConfig.getSelectGWY() selects; otherwise
	 * province and city separated by a space.
	 */
	public static String getAreaName() {
		if (VersionConfig.getSelectGWY()) {
			return ExamApplication.getProvince();
		} else {
			return ExamApplication.getProvince() + " "
					+ ExamApplication.getCityName();
		}
	}

	/**
	 * Subject 11 maps to 0 and subject 433 to 1; anything else gives -1.
	 */
	public static int getCurrentSubjectId() {
		int s = ExamApplication.getAccountInfo().subjectId;

		if (s == 11) {
			return 0;
		} else if (s == 433) {
			return 1;
		} else {
			return -1;
		}
	}

	// 设置标签
	public static void SetTags(String sSubjectID) {

		Context context = ExamApplication.getInstance().getApplicationContext();

		String tag = sSubjectID;
		Set<String> sets = new LinkedHashSet<String>();
		sets.add(tag);

		// Registers the subject id as the only push tag, passing a null alias; the result callback
		// ignores the outcome.
		JPushInterface.setAliasAndTags(context, null, sets,
				new TagAliasCallback() {

					@Override
					public void gotResult(int arg0, String arg1,
							Set<String> arg2) {
					}

				});
	}

	// 635 6.3.5
	public static String formatVersion(String pversion) {
		// Splits a numeric version into digits joined by dots, so "635" gives "6.3.5". Zero digits
		// are dropped, so "605" gives "6.5". A non-numeric string throws NumberFormatException.
		if (!"null".equals(pversion) && !"".equals(pversion)) {

			int version = Integer.parseInt(pversion);
			StringBuffer sb = new StringBuffer();
			List<String> sl = new ArrayList<String>();

			// Digits come off the low end, so they are collected first and then written back in
			// reverse.
			while (version != 0) {
				Log.v("formatVersion", "version = " + version);
				int j = version % 10;
				if (j != 0) {
					sl.add("" + j);
				}

				version = version / 10; 
			}
			for (int i = sl.size() - 1; i >= 0; i--) {
				sb.append(sl.get(i));
				if (i > 0)
					sb.append(".");
			}
			return sb.toString();

		} else {
			return "未知版本号";
		}
	}

	/**
	 * Null shows "匿名". Names longer than nine characters keep the first nine plus "...", so a
	 * 12-character name shows 9 characters and "...".
	 */
	public static String formatNickName(String nickname) {
		if (nickname == null) {
			return "匿名";
		} else if (nickname.length() <= 9) {
			return nickname;
		} else {
			String formatStr = nickname.substring(0, 9);
			return formatStr + "...";
		}
	}

	// 获取sdcard可用空间(字节)
	public static long getAvailSdcardDir() {
		// 判断sdcard是否存在
		long availSize = 0;
		// Returns 0 when external storage is not mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 取得sdcard文件路径
			File pathFile = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(
					pathFile.getPath());

			// 获取block的SIZE
			long nTotalBlocks = statfs.getBlockSize();

			// 获取BLOCK数量
			long nBlocks = statfs.getBlockCount();

			// 可用的Block数量
			long nAvailableBlocks = statfs.getAvailableBlocks();

			Log.d("SDcardDir", "block大小:" + nTotalBlocks + ",block数目:" + nBlocks
					+ ",总大小:" + (nBlocks * nTotalBlocks / 1024) + "KB");

			// Free space is the number of available blocks times the block size.
			availSize = nAvailableBlocks * nTotalBlocks;

			Log.d("SDcardDir", "可用的block数目：:" + nAvailableBlocks + ",剩余空间:"
					+ (availSize / 1024) + "KB");

		}

		return availSize;
	}

	/**
	 * 几百k几G
	 * 
	 * @param bytes
	 * @return
	 */
	public static String blockSizeFormat(long bytes) {
		return getFormatSize(bytes);
	}

	/**
	 * @param size
	 *            字节
	 * @return 转换成 K, M, G 单位的方便阅读的字符串
	 */
	private static String getFormatSize(long size) {
		// Sizes start in K: 512 bytes give "0.5K", 1536 give "1.5K", and 1048576 give "1.0M"; each
		// step divides by 1024.
		DecimalFormat df = new DecimalFormat("######0.0");
		double kiloByte = size / 1024.00;
		if (kiloByte < 1024) {
			return df.format(kiloByte) + "K";
		}
		double megaByte = kiloByte / 1024.00;
		if (megaByte < 1024) {
			return df.format(megaByte) + "M";
		}

		double gigaByte = megaByte / 1024.00;
		return df.format(gigaByte) + "G";
	}

	public static long getChapterDownloadSize() {
		long downlaodSize = 0;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 取得sdcard文件路径
			File sdcardPath = Environment.getExternalStorageDirectory();
			String dirPath = sdcardPath + "/CCDownload/Chapter";
			File dir = new File(dirPath);
			Log.v("SDcardDir", "dirPath = " + dir.getAbsolutePath()
					+ " ,dir.exists() = " + dir.exists());
			// Sums the chapter and handout download folders under external storage; a missing
			// folder adds nothing.
			if (dir.exists()) {
				downlaodSize = getTotalSizeOfFilesInDir(dir);
			}

			dirPath = sdcardPath + "/CCDownload/Handout";
			File dirHandout = new File(dirPath);
			Log.v("SDcardDir",
					"dirHandout = " + dirHandout.getAbsolutePath()
							+ " ,dirHandout() = " + dirHandout.exists()
							+ "downlaodSize = " + downlaodSize);
			if (dirHandout.exists()) {
				downlaodSize += getTotalSizeOfFilesInDir(dirHandout);

			}
			Log.v("SDcardDir", " downlaodSize = " + downlaodSize);
		}
		return downlaodSize;
	}

	private static long getTotalSizeOfFilesInDir(final File file) {
		if (file.isFile()) {
			return file.length();
		}
		// listFiles returns null for a directory that cannot be read, which then adds 0.
		final File[] children = file.listFiles();
		long total = 0;
		if (children != null) {
			for (final File child : children) {
				total += getTotalSizeOfFilesInDir(child);
			}
		}
		return total;
	}

	public static long getFileSize(String url) {

		HttpURLConnection conn = null;
		long filesize = -1;
		try {
			URL Url = new URL(url);
			conn = (HttpURLConnection) Url.openConnection();
			conn.setRequestProperty("User-Agent", "Internet Explorer");

			// Returns -2 for an HTTP status of 400 or above, and -1 when no Content-Length header
			// is found or an exception occurs.
			if (conn.getResponseCode() >= 400) {
				return -2;
			}

			// Header keys are read from index 1, and the loop stops at the first null key. The
			// name match is case-sensitive, and the value is parsed as an int.
			for (int i = 1;; i++) {
				String header = conn.getHeaderFieldKey(i);
				if (header == null) {
					break;
				}
				if (header.equals("Content-Length")) {
					filesize = Integer.parseInt(conn.getHeaderField(header));
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return filesize;

	}

	/**
	 * 根据数据库查询的内容返回
	 * 
	 * @return
	 */
	public static long getDownloadSizeBySql() {
		// Sums the download sizes recorded in the video and handout data sets instead of measuring
		// files on disk.
		long size = (long) (DataSetVadio.getDownloadSize()
				+ DataSetHandout.getDownloadSize());
		return size;
	}

	/**
	 * 是不是oppo 给予处理 。。。..
	 * 
	 * @return
	 */
	public static boolean SpecialType() {
		// True only when Build.MANUFACTURER equals one fixed maker name, ignoring case.
		if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
			Log.v("Build", "Special--Type");
			return true;
		}

		return false;
	}

	public static String getUTF8XMLString(String xml) {
		// A StringBuffer Object
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmString = "";
		String xmlUTF8 = "";
		try {
			// new String(byte[]) decodes with the platform default charset before URL encoding, so
			// the result equals plain URL encoding only when that default is UTF-8. URLEncoder
			// turns spaces into '+'. Returns "" if encoding fails.
			xmString = new String(sb.toString().getBytes("UTF-8"));
			xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
			System.out.println("utf-8 编码：" + xmlUTF8);

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		// return to String Formed
		return xmlUTF8;
	}

	/**
	 * 尝试 加入qq群
	 */

	public static boolean joinQQGroup(String id) {
		Intent i = new Intent();

		// The given id is appended to a fixed deep-link URI; false means no installed app handles
		// it.
		i.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ id));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set
			// above.
			ExamApplication.getInstance().startActivity(i);
			return true;
		} catch (Exception e) {
			return false;
		}

	}


	public static int bytesToInt(byte[] src, int offset) {
		int value;
		// Little-endian: src[offset] is the lowest byte, so {0x01, 0x02, 0x00, 0x00} gives 0x0201
		// = 513. Four bytes must exist from offset onward; intToBytes writes the same order.
		value = (src[offset] & 0xFF) | ((src[offset + 1] & 0xFF) << 8)
				| ((src[offset + 2] & 0xFF) << 16) | ((src[offset + 3] & 0xFF) << 24);
		return value;
	}

	/**
	 * 构建表情正则表达式
	 * 
	 * @return
	 */
	private static Pattern buildPattern() {
		// Builds "(e1|e2|...)" from ExamApplication.mEmoticons, quoting each entry so its symbols
		// match literally; the trailing '|' is then replaced by ')'.
		StringBuilder patternString = new StringBuilder(
				ExamApplication.mEmoticons.size() * 3);
		patternString.append('(');
		for (int i = 0; i < ExamApplication.mEmoticons.size(); i++) {
			patternString.append(Pattern.quote(ExamApplication.mEmoticons.get(i)));
			patternString.append('|');
		}
		// With no emoticons the lone '(' becomes ")", which does not compile; createSpannable
		// catches that and returns its input.
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");
		return Pattern.compile(patternString.toString());
	}

	/**
	 * 解析表情文本
	 * 
	 * @param s
	 * @return
	 */
	public static CharSequence createSpannable(CharSequence s) {
		try {

			CharSequence sequence = s;
			SpannableStringBuilder builder = new SpannableStringBuilder(
					sequence);
			Pattern pattern = buildPattern();
			Matcher matcher = pattern.matcher(sequence);

			while (matcher.find()) {
				// A match without a drawable id in mEmoticonsId keeps its text; when the bitmap
				// decodes, an ImageSpan covers the matched range.
				if (ExamApplication.mEmoticonsId.containsKey(matcher.group())) {
					int id = ExamApplication.mEmoticonsId.get(matcher
							.group());
					Bitmap bitmap = BitmapFactory.decodeResource(ExamApplication
							.getInstance().getResources(), id);
					if (bitmap != null) {
						ImageSpan span = new ImageSpan(ExamApplication
								.getInstance(), bitmap);
						builder.setSpan(span, matcher.start(), matcher.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

			}
			return builder;
		} catch (Exception e) {
			// Any failure returns the original text without spans.
			return s;
		}
	}

	/**
	 * 获取包名
	 * 
	 * @return
	 */
	public static String getPackageName() {
		String packageName = ExamApplication.getInstance().getPackageName();
		// Strips the common package prefix and looks for marker substrings; any package without
		// them is treated as "wantiku".
		String type = packageName.replace("com.solvito.", "");
		if ((type.contains("wannengku") || type.contains("WNK"))) {
			return "wannengku";
		} else {
			return "wantiku";
		}
	}

	/**
	 * 获取包名
	 * 
	 * @return
	 */
	public static String getPackageName1() {
		String packageName = ExamApplication.getInstance().getPackageName();
		String type = packageName.replace("com.solvito.", "");
		if ((type.contains("wannengku") || type.contains("WNK"))) {
			return "wannengku";
		} else {

			// Same as getPackageName, with a third result for packages containing "KSB".
			if (type.contains("KSB")) {
				return "kaoshiba";
			} else {
				return "wantiku";
			}

		}
	}

	/**
	 * 获取VIP等级
	 * 
	 * @param longVip
	 * @return
	 */
	public static String getVIPleVels(long longVip) {
		// Reads the level from the 4-digit prefix of a user id of 19 or more digits, as built by
		// getRealPrefixId. The first digit must be 1, and digits 3 and 4 give the level: "1003..."
		// gives VIP3, "1015..." VIP15, and "1099..." is capped at VIP20. Shorter ids give VIP0.
		String strLongVIp = longVip + "";
		if (strLongVIp.length() < 19) {
			return "【" + "VIP" + "0" + "】";
		}
		String strVip = strLongVIp.substring(0, 4);
		char[] chars = strVip.toCharArray();
		if (!(String.valueOf(chars[0]).equals("1"))) {
			return "【" + "VIP" + "0" + "】";
		}

		if (String.valueOf(chars[2]).equals("0")) {
			return "【" + "VIP" + chars[3] + "】";
		} else {
			String vipCach = chars[2] + "" + chars[3];
			Log.v("vipLevel", "vipCach = " + vipCach);
			int vipNumber = Integer.parseInt(vipCach);
			if (vipNumber > 20) {
				vipNumber = 20;
			}
			return "【" + "VIP" + vipNumber + "】";
		}
	}

	/**
	 * Builds a 19-character id: the prefix "100"+n for n below 10 or "10"+n otherwise, then zeros
	 * that pad the user id to 15 digits. "12345" with 3 gives "1003", ten zeros, then "12345". Ids
	 * of 15 or more characters are returned unchanged.
	 */
	public static String getRealPrefixId(String pUserId, int NumPerfix) {
		Log.v("RealPrefixId", "pUserId :: " + pUserId + ",pUserIdLength :: "
				+ pUserId.length());
		if (pUserId.length() >= 15) {
			return pUserId;
		}
		int mbaCount = 15 - pUserId.length();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mbaCount; i++) {
			sb.append("0");
		}

		String prifix = "10";

		if (NumPerfix < 10) {
			prifix = "100" + NumPerfix;
		} else {
			prifix = "10" + NumPerfix;
		}

		String uid = prifix + sb.toString() + pUserId;

		Log.v("RealPrefixId", "PrefixId :: " + uid + ",PrefixId.length() : "
				+ uid.length());

		return uid;
	}

	/**
	 * 截取新的ID，去掉前4位前缀
	 */
	public static long getEscapeUserID(long pLongId) {
		String before = pLongId + "";
		if (before.length() < 19) {
			return pLongId;
		}
		// Drops the 4-character prefix that getRealPrefixId adds; ids shorter than 19 digits are
		// returned as they are.
		String strCut = before.substring(4, before.length());
		Log.v("KitOut", "strCut = " + strCut);
		long regetLongId = Long.parseLong(strCut);
		return regetLongId;
	}

	public static boolean isWifiConnect(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (connMgr == null || networkInfo == null) {
			return false;
		}

		// True only when the active network is Wi-Fi.
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}

		return false;
	}

	public static boolean isDataConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks the mobile network's availability directly, whether or not it is the active
		// network.
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}

	/**
	 * 验证邮箱格式
	 * 
	 * @param strEmail
	 * @return
	 */
	public static boolean checkEmail(String strEmail) {
		// The whole string must match: alphanumeric groups, each optionally followed by one
		// separator from the bracket class, before '@', then dot-separated labels and a letter TLD
		// of 2 or more. Null input or an error gives false.
		boolean isMatched = false;
		String strPattern = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@"
				+ "([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		try {
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(strEmail);
			isMatched = m.matches();
		} catch (Exception e) {
		}
		return isMatched;
	}

	/**
	 * Exactly 11 digits: 1, then a digit from 3 to 9, then nine more digits.
	 */
	public static boolean isPhoneNo(String phone) {
		String str = "^1[3-9]\\d{9}$";
		if (phone.matches(str)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Masks characters 3 to 6, so "13812345678" becomes "138****5678"; the input needs at least 7
	 * characters.
	 */
	public static String getPhoneN(String phone) {
		return phone.substring(0, 3) + "****" + phone.substring(7);

	}

	/**
	 * 判断QQ是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isQQClientAvailable(Context context) {
		// Scans the installed packages for one fixed package name.
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;

	}

	public static boolean saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		String storePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "dearxy";
		File appDir = new File(storePath);
		if (!appDir.exists()) {
			// mkdir creates only the last folder level; the file is named after the current time
			// in milliseconds.
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Saves as JPEG at quality 60. The media-scan broadcast is sent whether or not
			// compression succeeded, and the compression result is what the method returns.
			boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			fos.flush();
			fos.close();

			// 通知图库更新
			Uri uri = Uri.fromFile(file);
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

			if (isSuccess) {

				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Truncates toward zero: 2.9 gives 2 and -2.9 gives -2; NaN gives 0.
	 */
	public static int doubleToInt(double pDouble) {
		return new Double(pDouble).intValue();
	}

	public static Bitmap captureScreen(Activity context) {
		View cv = context.getWindow().getDecorView();
		// The old cache is destroyed and rebuilt on each call so the capture shows the current
		// screen; alpha is dropped from the result.
		cv.destroyDrawingCache();
		cv.setDrawingCacheEnabled(true);
		cv.buildDrawingCache();
		Bitmap bmp = cv.getDrawingCache();
		if (bmp == null) {
			return null;
		}
		bmp.setHasAlpha(false);
		bmp.prepareToDraw();
		return bmp;
	}

	// 图片缩放比例
	public static Bitmap small(Bitmap bitmap, double scale) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) scale, (float) scale); // 长和宽放大缩小的比例
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Crops a band that starts (height - width) / 2 from the top, is full width and 4/5 of the
		// width tall, then scales it. A 1080 x 1920 bitmap is cut at y 420 with 864 rows. A bitmap
		// wider than it is tall gives a negative y, and createBitmap throws.
		return Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width,
				width * 4 / 5, matrix, true);//
	}

	/**
	 * Scales the whole bitmap by the same factor on both axes.
	 */
	public static Bitmap small1(Bitmap bitmap, double scale) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) scale, (float) scale); // 长和宽放大缩小的比例
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);//
	}

	/**
	 * Builds the full list of installed package names and checks whether it contains the given
	 * one.
	 */
	public static boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

	// 启动指定包名的应用
	public static boolean openPackage(Context context, String packageName) {
		Context pkgContext = getPackageContext(context, packageName);
		Intent intent = getAppOpenIntentByPackageName(context, packageName);
		// Needs both a context for the target package and a launcher activity; without either it
		// returns false and starts nothing.
		if (pkgContext != null && intent != null) {
			pkgContext.startActivity(intent);
			return true;
		}
		return false;
	}

	// 查找指定包名应用的启动页
	public static Intent getAppOpenIntentByPackageName(Context context, String packageName) {
		PackageManager pkgMag = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		List<ResolveInfo> list = pkgMag.queryIntentActivities(intent,
				PackageManager.GET_ACTIVITIES);
		String mainAct = null;
		// The first launcher activity that belongs to the package is used; null if the package has
		// none.
		for (int i = 0; i < list.size(); i++) {
			ResolveInfo info = list.get(i);
			if (info.activityInfo.packageName.equals(packageName)) {
				mainAct = info.activityInfo.name;
				break;
			}
		}
		if (TextUtils.isEmpty(mainAct)) {
			return null;
		}
		intent.setComponent(new ComponentName(packageName, mainAct));
		return intent;
	}

	public static Context getPackageContext(Context context, String packageName) {
		Context pkgContext = null;

		if (context.getPackageName().equals(packageName)) {
			pkgContext = context;
		} else {
			try {
				// CONTEXT_INCLUDE_CODE together with CONTEXT_IGNORE_SECURITY loads the other
				// package's code; a missing package leaves the result null.
				pkgContext = context.createPackageContext(packageName,
						Context.CONTEXT_IGNORE_SECURITY
								| Context.CONTEXT_INCLUDE_CODE);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return pkgContext;
	}

	/**
	 * 判断应用市场是否存在
	 * 
	 * @return
	 */
	public static boolean isMobile_spExist(Context context) {
		// True when one fixed app-store package is installed.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			String pn = pinfo.get(i).packageName;
			if (pn.equalsIgnoreCase("com.tencent.android.qqdownloader")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将时间转换为时间戳(秒)
	 */
	public static String date2TimeStamp(String date_str, String format) {
		try {

			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Returns seconds since the epoch as text, or "" when parsing fails.
			long date_long = sdf.parse(date_str).getTime() / 1000;
			return String.valueOf(date_long);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns milliseconds, or 0 when parsing fails.
	 */
	public static long date2TimeStamp2(String date, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.parse(date).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// /yyyy-MM-dd HH:mm:ss
	public static String timeStamp2Date(String timestampString, String formats) {
		// Null, empty or "null" give "". Seconds become milliseconds by appending "000", so "12"
		// becomes 12000 ms; non-numeric text throws NumberFormatException.
		if (timestampString == null || timestampString.isEmpty()
				|| timestampString.equals("null")) {
			return "";
		}
		String formatString = formats;
		if (formats == null || formats.isEmpty()) {
			formatString = "yyyy-MM-dd HH:mm:ss";
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString);
		String date = simpleDateFormat
				.format(new Date(Long.valueOf(timestampString + "000")));
		return date;

	}

	/**
	 * Same conversion as timeStamp2Date, with "HH:mm" as the default pattern.
	 */
	public static String timeStamp2Date2(String timestampString, String formats) {
		if (timestampString == null || timestampString.isEmpty()
				|| timestampString.equals("null")) {
			return "";
		}
		String formatString = formats;
		if (formats == null || formats.isEmpty()) {
			formatString = "HH:mm";
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString);
		String date = simpleDateFormat
				.format(new Date(Long.valueOf(timestampString + "000")));
		return date;

	}

	/**
	 * @param context
	 * @param file
	 * @return Uri 文件的访问路径
	 */
	public static Uri getUriForFile(Context context, File file) {
		// Null arguments throw NullPointerException. The authority is the package name plus
		// ".fileprovider", which must match the provider declared in the manifest.
		if (context == null || file == null) {
			throw new NullPointerException();
		}
		Uri uri = FileProvider.getUriForFile(context.getApplicationContext(),
				ExamApplication.getInstance().getPackageName()
						+ ".fileprovider", file);//注意：此处与FileProvider中的名称一致(相对应)
		return uri;
	}

    /**
     * @param paperXiaoTiInfoList
     * @param paperMap
     * @param studyPlanSubjectId 备考计划表主键
     * @param paperId 试卷Id
     * @return
     */
    public static String getStudyPlanJson(
            List<PaperXiaoTiInfo> paperXiaoTiInfoList,
            HashMap<String, Object> paperMap ,String studyPlanSubjectId , int paperId,
            int isSavePaper,int studyplanid) {

        // Study-plan submission as a JSONObject whose Answers array holds every real question,
        // answered or not.
        JSONObject jMenu = new JSONObject();
        try {
            jMenu.put("IsCheckinRewards", false);
            jMenu.put("StudyPlanSubjectId", studyPlanSubjectId);
            jMenu.put("isSavePaper", isSavePaper);
            jMenu.put("paperid", paperId);
            jMenu.put("studyplanid", studyplanid);



            JSONArray jsonArray = new JSONArray();
            int size = paperXiaoTiInfoList.size();
            for (int i = 0; i < size; i++) {
                PaperXiaoTiInfo pi = paperXiaoTiInfoList.get(i);
                if (pi.isIsAnswerCart() || pi.isIsDeDescription()) {//
                    continue;
                }

                // 做题状态
                JSONObject temp = new JSONObject();

                temp.put("QuestionId", pi.getQuestionId());
                Object obj1 = paperMap.get("questions_time"
                        + pi.getQuestionId());
                if (obj1 != null) {
                    temp.put("AnswerDuration", obj1.toString());
                } else {
                    temp.put("AnswerDuration", 0);
                }
                String o1 = "";
                // Type 50 items always send "z" as Options, so the fallback below only applies to
                // other types with no selection.
                if (pi.getQuestionTypeId() == 50) {
                    o1 = "z";
                } else {
                    o1 = buildOptions(pi, paperMap);
                }

                // The fallback reads the value stored under the real question id; without one,
                // Options stays "".
                if ("".equals(o1)) {
                    Object objTemp = paperMap
                            .get(pi.getRealQuestionId() + "");
                    if (objTemp != null) {
                        o1 = (String) objTemp;
                    }

                }

                temp.put("Options", o1);
                jsonArray.put(temp);

            }

            jMenu.put("Answers", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jMenu.toString();
    }

    /**
     * 通知是否开启
     *
     * @param context
     * @return
     */
    public static boolean isNotificationEnable(Context context) {
        try {
            // Any exception from the notification manager is read as notifications being disabled.
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void toNotificationSetting(Context context) {
        try {
            // From Android O the settings screen takes EXTRA_APP_PACKAGE; older versions use the
            // "app_package" and "app_uid" extras. Any failure to start is printed and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", context.getApplicationContext().getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static Bitmap scaleBitmap(Bitmap origin , int newWidth , int newHeight) {
        // The factor depends on newHeight against the screen height H: below H nothing changes,
        // between H and 2H it is 3/4, between 2H and 3H 2/3, and above 3H 1/2. The target size
        // comes from newWidth and newHeight, not from origin's own size, so with H = 2000 and 1200
        // x 3000 the result is 900 x 2250. A height of exactly H, 2H or 3H returns origin.
        if (newHeight < UiUtil.getScreenHeight()) {// 如果小于手机屏幕高度则不进行缩放
            return origin;
        }else if (newHeight > UiUtil.getScreenHeight() && newHeight < UiUtil.getScreenHeight() * 2){
            return Bitmap.createScaledBitmap(origin , newWidth * 3/4 , newHeight * 3/4,true);//缩小为原来的3/4
        }else if(newHeight > UiUtil.getScreenHeight() * 2 && newHeight < UiUtil.getScreenHeight() * 3){
            return Bitmap.createScaledBitmap(origin , newWidth * 2/3 , newHeight *  2/3,true);//缩小为原来的2/3
        }else if (newHeight > UiUtil.getScreenHeight() * 3) {
            return Bitmap.createScaledBitmap(origin , newWidth / 2 , newHeight /2,true);//缩小为原来的1/2
        }
        return origin;
    }

    /**
     * 格式化快讯时间
     */
    public static String formatKuaiXunTime(String beforeTime) {
        // Turns a "yyyy-MM-dd'T'HH:mm:ss" time into a relative label, counting whole days between
        // the calendar dates.
        String afterTime = "";
        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd");

        Date oldDate = null;
        Date oldDate1 = null;
        long diff = 0;
        try {
            oldDate = sdf0.parse(beforeTime);
            oldDate1 = sdf1.parse(beforeTime);
            String nowdate11 = sdf1.format(new Date());
            Date nowDate11 = sdf1.parse(nowdate11);
           // The day difference compares the midnights of both dates, so 23:59 yesterday and 00:01
           // today differ by 1.
           diff = (nowDate11.getTime() - oldDate1.getTime())
                    / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (diff == 0){

            Date now = new Date();
            long aimms = now.getTime() - oldDate.getTime();
            long hours = aimms / (1000 * 60 * 60);
            long minutes = aimms / (1000 * 60);
            long seconds = aimms / 1000;
            // On the same day: whole hours once at least an hour old (2 h 30 m gives "2小时前"),
            // otherwise minutes, otherwise seconds above 3 s, otherwise "刚刚".
            if (aimms >= 60 * 60 * 1000){
                afterTime = hours + "小时前";
            }else if (aimms >= 60 * 1000){
                afterTime = minutes + "分钟前";
            }else if(aimms > 3000) {
                afterTime = seconds + "秒前";
            }else {
                afterTime = "刚刚";
            }

        }else if (diff == 1){
            // A time from yesterday shows "昨天" followed by HH:mm.
            String hhmm = sdf2.format(oldDate);
            afterTime = "昨天" + hhmm;
        }else if (diff < 2 && diff > 3){
            if (diff > 3){
                String mnd = sdf3.format(oldDate);
                afterTime = mnd;
            }else {
                afterTime = "";
            }
        }else {
            // Two or more days show the count, e.g. "5天前".
            afterTime = diff + "天前";
        }
        return afterTime;
    }

    public static Bitmap blur1(Context ctx, Bitmap image) {
        Bitmap blurredBitmap = image;

        RenderScript rs = RenderScript.create(ctx);

        // The blur reads from the given bitmap and is copied back into it, so the argument itself
        // is changed and returned.
        Allocation input = Allocation.createFromBitmap(
                rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);

        //use this constructor to create an Allocation
        // you can write to:
        Allocation output = Allocation.createTyped(rs, input.getType());

        // Load up an instance of the specific script
        // that we want to use.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        script.setInput(input);

        // Set the blur radius
        script.setRadius(15f); //The radius MAX 25F.

        // Start the ScriptIntrinisicBlur
        script.forEach(output);

        // Copy the output to the blurred bitmap
        output.copyTo(blurredBitmap);

        return blurredBitmap;
    }

	/**
	 * 高斯模糊
	 */
    public static Bitmap blur(Context context, Bitmap image) {
        // Shrinks by BITMAP_SCALE with rounding, blurs at BLUR_RADIUS and returns the small
        // blurred bitmap; scaling it back up is left to the view that shows it.
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        Bitmap inputBmp = Bitmap.createScaledBitmap(image, width, height, false);
        //创建一个和原图一模一样的空图
        Bitmap outputBmp = Bitmap.createBitmap(inputBmp);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBmp);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBmp);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBmp);
        return outputBmp;
    }
	/**
	 * 生成二维码
	 */
	public static Bitmap generateQRCode(String content, int widthPix, int heightPix) {
		
		
		// Returns null when ZXing cannot encode the content.
		QRCodeWriter writer = new QRCodeWriter();
		try {
			// 把输入的文本转为二维码
			BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE,
					widthPix, heightPix);
			
			Bitmap bitmap = toBitmap(bitMatrix);

			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}

		return null;
	}
	private  static Bitmap toBitmap(BitMatrix matrix){
        int width = matrix.getWidth();
        int height= matrix.getHeight();
        Bitmap bmp=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++){
            for (int y = 0; y < height; y++){
                // Each matrix cell maps to one opaque black or white pixel.
                bmp.setPixel(x, y, matrix.get(x, y)?Color.BLACK:Color.WHITE);
            }
        }
        return bmp;
    }

    public static String getNum(Double d) {
    	// Whole numbers print without decimals: 3.0 gives "3" and 3.47 gives "3.5". A null
    	// argument throws.
    	if ((d.intValue() - d ) == 0) {
			return (d.intValue()) + "";
		}else {
			DecimalFormat fnum  = new DecimalFormat("0.0");
		    String dd=fnum.format(d);
			return dd +"";
		}
	}

	/**
	 * Same as getNum with two decimals: 3.0 gives "3" and 3.456 gives "3.46".
	 */
	public static String getNum2(Double d) {
		if ((d.intValue() - d ) == 0) {
			return (d.intValue()) + "";
		}else {
			DecimalFormat fnum  = new DecimalFormat("0.00");
			String dd=fnum.format(d);
			return dd +"";
		}
	}

	/**
	 * Always two decimals: 3.0 gives "3.00".
	 */
	public static String getNum3(Double d) {
			DecimalFormat fnum  = new DecimalFormat("0.00");
			String dd=fnum.format(d);
			return dd +"";
	}
	
	/**
     * 输出倒计时 **:**:**
     */
    public static String getSecToTime(int count) {
    	// Formats seconds as HH:MM:SS: 3725 gives "01:02:05", 3605 gives "01:00:05" and 59 gives
    	// "00:00:59". Hours are not wrapped, so 100 hours print three digits.
    	String time = "00:00:00";
        int hour = 0;
        String hours = "00";
        int minute = 0;
        String minutes = "00";
        String second = count+"";
        if (count >= 3600) {////时
        	hour = count/3600;
        	hours = hour >= 10 ? hour+"" : ("0"+hour);
        	minute = count%3600;
        	if (minute >= 60) {////分
        		minute =minute/60 ;
        		minutes = minute >= 10 ? minute+"" : ("0"+minute);
        		second = count%60 +"";
        		second = count%60 >= 10 ? second : ("0"+second);
			}else {/////秒
				// Under a minute remains after the hours, so that remainder is the seconds and
				// minutes stay "00".
				second = minute >= 10 ? minute+"" : ("0"+minute);
			}
		}else if(count >= 60) {///分
			minute = count/60;
			minutes = minute >= 10 ? minute+"" : ("0"+minute);
			second = count%60 +"";
			second = count%60 >= 10 ? second : ("0"+second);
		}else {////秒
			second = count >= 10 ? count+"" : ("0"+count);
		}
    	time = hours +":"+ minutes +":"+ second;
		return time;
	}

    public static String getCountDown2(int total) {
		// More than 86400 seconds adds "N天 " before the remainder: 90061 gives "1天 01:01:01",
		// while exactly 86400 gives "24:00:00".
		if (total > 24*60*60) {////大于一天
			int day = total/(24*60*60);
			int restTime = total%(24*60*60);
			String daystr = day + "天 ";
			String timestr  = getSecToTime(restTime);
			return daystr + timestr;
		}else {
			return getSecToTime(total);
		}
		
	}

    /**
     * Formats milliseconds as HH:MM:SS:cc, where cc is hundredths, with a "N天 " prefix beyond one
     * day. 3723450 ms gives "01:02:03:45", and 90000000 ms gives "1天 01:00:00:00".
     */
    public static String getCountDown(long total) {
		if (total > 24*60*1000*60) {////大于一天
			long day =  total / (24*60*1000*60);
			long resttime = total % (24*60*1000*60);
			String daystr = day + "天 ";
			String timestr = "";
			String hours = "00";
			String minutes = "00";
			String seconds = "00";
			String stage = "00";
			if (resttime >= 60*60*1000) {//// 时
				long hour = resttime / (60*60*1000);
				hours = hour >= 10 ? hour+"" : ("0"+hour);////时
				resttime = resttime % (60*60*1000);
				if (resttime >= 60*1000) {//// 分
					long minute = resttime / (60*1000);
					minutes = minute >= 10 ? minute+"" : ("0"+minute);////分
					resttime = resttime % (60*1000);////秒
					if (resttime > 1000) {/////秒
						long second = resttime / 1000;
						seconds = second  >= 10 ? second+"" : ("0"+second);
						resttime = resttime % (1000);////毫秒
						if (resttime > 10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}else {////毫秒
						resttime = resttime % (1000);////毫秒
						if (resttime >10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}
				}else {////秒
					resttime = resttime % (60*1000);
					if (resttime > 1000) {/////秒
						long second = resttime / 1000;
						seconds = second  >= 10 ? second+"" : ("0"+second);
						resttime = resttime % (1000);////毫秒
						if (resttime > 10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}else {////毫秒
						resttime = resttime % (1000);////毫秒
						if (resttime >10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}
				}
			}else {////
				resttime = resttime % (60*60*1000);
				if (resttime >= 60*1000) {/////分
					long minute = resttime / (60*1000);
					minutes = minute  >= 10 ? minute+"" : ("0"+minute);
					resttime = resttime % (60*1000);////秒
					if (resttime > 1000) {/////秒
						long second = resttime / 1000;
						seconds = second  >= 10 ? second+"" : ("0"+second);
						resttime = resttime % (1000);////毫秒
						if (resttime > 10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}else {////毫秒
						resttime = resttime % (1000);////毫秒
						if (resttime >10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}
				}else {////秒
					resttime = resttime % (60*1000);
					if (resttime > 1000) {/////秒
						long second = resttime / 1000;
						seconds= second  >= 10 ? second+"" : ("0"+second);
						resttime = resttime % (1000);////毫秒
						if (resttime > 10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}else {////毫秒
						resttime = resttime % (1000);////毫秒
						if (resttime >10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}
				}
			}
			timestr =  hours + ":" + minutes + ":" + seconds + ":" + stage;
			return daystr + timestr;
		}else {////小于一天
			String timestr = "";
			String hours = "00";
			String minutes = "00";
			String seconds = "00";
			String stage = "00";
			long resttime = total%(24*60*60*1000);
			if (resttime >= 60*60*1000) {//// 时
				long hour = resttime / (60*60*1000);
				hours = hour >= 10 ? hour+"" : ("0"+hour);////时
				resttime = resttime % (60*60*1000);
				if (resttime >= 60*1000) {//// 分
					long minute = resttime / (60*1000);
					minutes = minute >= 10 ? minute+"" : ("0"+minute);////分
					resttime = resttime % (60*1000);////秒
					if (resttime > 1000) {/////秒
						long second = resttime / 1000;
						seconds= second  >= 10 ? second+"" : ("0"+second);
						resttime = resttime % (1000);////毫秒
						if (resttime > 10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}else {////毫秒
						resttime = resttime % (1000);////毫秒
						if (resttime >10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}
				}else {////秒
					resttime = resttime % (60*1000);
					if (resttime > 1000) {/////秒
						long second = resttime / 1000;
						seconds= second  >= 10 ? second+"" : ("0"+second);
						resttime = resttime % (1000);////毫秒
						if (resttime > 10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}else {////毫秒
						resttime = resttime % (1000);////毫秒
						if (resttime >10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}
				}
			}else {//////
				resttime = resttime % (60*60*1000);
				if (resttime >= 60*1000) {/////分
					long minute = resttime / (60*1000);
					minutes= minute >= 10 ? minute+"" : ("0"+minute);
					resttime = resttime % (60*1000);////秒
					if (resttime > 1000) {/////秒
						long second = resttime / 1000;
						seconds= second  >= 10 ? second+"" : ("0"+second);
						resttime = resttime % (1000);////毫秒
						if (resttime > 10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}else {////毫秒
						resttime = resttime % (1000);////毫秒
						if (resttime >10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}
				}else {////秒
					resttime = resttime % (60*1000);
					if (resttime > 1000) {/////秒
						long second = resttime / 1000;
						seconds= second  >= 10 ? second+"" : ("0"+second);
						resttime = resttime % (1000);////毫秒
						if (resttime > 10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}else {////毫秒
						resttime = resttime % (1000);////毫秒
						if (resttime >10) {////毫秒
							long stages = resttime / 10;
							stage = stages  >= 10 ? stages+"" : ("0"+stages);
						}
					}
				}
			}
            timestr =  hours + ":" + minutes + ":" + seconds + ":" + stage;
			return timestr;
		}
	}

	/**
	 * 比较两个集合是否一样
	 * 
	 * @param list1
	 * @param list2
	 * @return true相等 false不想等
	 */
	public static boolean equalsList(List<String> list1, List<String> list2) {
		// Compares contents regardless of order by sorting array copies, with duplicates counting:
		// [b, a] equals [a, b], but [a, a] does not equal [a, b]. Null lists give false, and null
		// elements make the sort throw.
		if (list1 == null || list2 == null) {
			return false;
		}
		if (list1.size() != list2.size()) {
			return false;
		}
		String[] arraySrt1 = list1.toArray(new String[0]);
		String[] arraySrt2 = list2.toArray(new String[0]);
		Arrays.sort(arraySrt1);
		Arrays.sort(arraySrt2);

		return Arrays.equals(arraySrt1, arraySrt2);
	}

	public static void gotoWX(Context context) {
		// The app id is the third entry of VersionConfig.getShareIds(); scene and template also
		// come from VersionConfig.
		IWXAPI api = WXAPIFactory.createWXAPI(context, VersionConfig.getShareIds()[2]);

		SubscribeMessage.Req req = new SubscribeMessage.Req();
		req.scene = VersionConfig.getScene();
		req.templateID = VersionConfig.getTemplateID();
		api.sendReq(req);
	}

	public static void NoticeMiniProgram(Context context, String data) {
		/// 新的小程序
		CommonUtils.startWxMinApp(context, "");
	}

	// 深克隆
	@SuppressWarnings("unchecked")
	public static <E> List<E> deepCopy(List<E> src) {
		// Copies by Java serialization, so the list and every element must be Serializable; any
		// failure returns a new empty list.
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out;
			out = new ObjectOutputStream(byteOut);
			out.writeObject(src);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);
			List<E> dest = (List<E>) in.readObject();
			return dest;
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<E>();
		}
	}

	/**
	 * Zero-based like Calendar.MONTH, so 0 gives "JAN"; values outside 0..11 give "".
	 */
	public static String getMonth(int month) {
		String mon = "";
		switch (month) {
			case 0:
				mon = "JAN";
				break;
			case 1:
				mon = "FEB";
				break;
			case 2:
				mon = "MAR";
				break;
			case 3:
				mon = "APR";
				break;
			case 4:
				mon = "MAY";
				break;
			case 5:
				mon = "JUN";
				break;
			case 6:
				mon = "JUL";
				break;
			case 7:
				mon = "AUG";
				break;
			case 8:
				mon = "SEP";
				break;
			case 9:
				mon = "OCT";
				break;
			case 10:
				mon = "NOV";
				break;
			case 11:
				mon = "DEC";
				break;
		}
		return mon;
	}

	/**
	 * Scale 0, 1 and 2 give 0.9, 1.0 and 1.1; anything else gives 1.0.
	 */
	public static float getPicFaceSize (int Scale){
		float size = 1.0f;
		switch (Scale){
			case 0:
				size = 0.9f;
				break;
			case 1:
				size = 1.0f;
				break;
			case 2:
				size = 1.1f;
				break;
				default:
					size = 1.0f;
		}

		return  size;
	}

	/**
	 * 图片大小适应屏幕
	 * @param width
	 * @return
	 */
	public static float getPicSizeByScreen(int width) {
		// Widths up to 480 give 0.5, up to 720 give 0.65 and up to 1080 give 0.8; wider screens
		// give 0.95.
		double rate = 1;
		if(width <=480){
			rate =0.5;
		} else if(width <=720){
			rate = 0.65;
		} else if(width<=1080){
			rate = 0.8;
		} else {
			rate = 0.95;
		}
		return (float) rate;
	}

	/**
	 * Scores not listed use the generic reward drawable.
	 */
	public static int getRewardDrawable(int score){
		switch(score){
			case 5:
				return R.drawable.personal_reward_score5;
			case 10:
				return R.drawable.personal_reward_score10;
			case 25:
				return R.drawable.personal_reward_score25;
			case 50:
				return R.drawable.personal_reward_score50;
			case 100:
				return R.drawable.personal_reward_score100;
				default:
					return R.drawable.personal_reward_score;
		}
	}


	/**
	 * Type ids not listed give "".
	 */
	public static String getStrQuestionTyple(int questionTypeId) {
		String type = "";
		switch (questionTypeId) {
			case 20:
				type = "多项选择题";
				break;
			case 35:
				type = "不定项选择";
				break;
			case 50:
				type = "主观题";
				break;
			//单选
			case 10:
				type = "单项选择题";
				break;
		}
		return type;
	}

	/**
	 * Scales not listed keep 15.
	 */
	public static int getTypeFaceSize (int Scale){
		int size = 15;
		switch (Scale){
			case 0://小号字体
				size = 15;
				break;
			case 1://正常字体
				size = 16;
				break;
			case 2://大号字体
				size = 17;
				break;


		}
		return size;
	}

	/**
	 * Little-endian, the inverse of bytesToInt: 513 gives {0x01, 0x02, 0x00, 0x00}.
	 */
	public static byte[] intToBytes(int n) {
		byte[] b = new byte[4];
		b[3] = (byte) (n>>24);
		b[2] = (byte) (n>>16);
		b[1] = (byte) (n>>8);
		b[0] = (byte) (n);
		return b;
	}

}
