/*
 * Holds the shared static state of the chat SDK and the helper calls around it. getInitParams
 * checks the caller's parameters and builds the customer id. It fills runXNInfoEntity and
 * userInfo, saves the same values to the "XNSP" preferences, and creates the database helpers and
 * the list adapter. resetRunParams rebuilds those objects from the preferences when the runtime
 * entity has lost its customer id. The list loader reads mDataList, mAdapter, ndb and
 * runXNInfoEntity, so one of those two methods must run first. Other helpers start and stop the
 * client service, empty cache folders, convert dp to px and load images with a fallback icon.
 */
package com.mitenia.menu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mitenia.adapter.ChatMsgAdapter;
import com.mitenia.bean.ChatGroupEntity;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.bean.RunXNInfoEntity;
import com.mitenia.bean.UserInfo;
import com.mitenia.imageloader.ImageShow;
import com.mitenia.service.XNSDKService;
import com.mitenia.utils.SPHelper;
import com.mitenia.utils.XNLog;
import com.mitenia.utils.XNTimer2;
import com.mitenia.utils.XNUtils;
import com.mitenia.xnbase.MQTTIM;
import com.mitenia.xndb.ContrastedDbHelper;
import com.mitenia.xndb.XNDbhelper;
import com.mitenia.xnlibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 小能SDK接口方法合集
 */
public class XNMethod {
	/**
	 * Instance handed out by getInstance; every other member of the class is static, so this
	 * object carries no state of its own.
	 */
	private static XNMethod xnMethod = null;

	/** 判断客户传参是否正确 */
	public static boolean paramsIsRight = true;
	/** 服务器时间矫正 */
	public static Long servertimecorrect = 0l;
	/** 服务器时间是否需要矫正 */
	public static Boolean timeneedcorrect = false;
	/** 聊天消息列表适配器 */
	public static ChatMsgAdapter mAdapter;
	/** 配置文件数据实体化 */
	public static RunXNInfoEntity runXNInfoEntity = new RunXNInfoEntity();
	/** 显示聊天内容信息实体 */
	public static List<ChatMsgEntity> mDataList = new ArrayList<ChatMsgEntity>();
	/** 用户信息实体 */
	public static UserInfo userInfo;
	/** 判断聊天窗口是否正在运行 */
	public static boolean chatwindowsing = false;
	public static int appshowtype = 0;
	public static int clientshowtype = 0;
	/** 要跳转的界面在列表中的下标 */
	public static int selectClass = 0;
	/** 判断是否可刷新 */
	public static boolean canRefresh = true;
	/** 图片默认显示配置 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_icon)
			.showImageForEmptyUri(R.drawable.pic_icon).showImageOnFail(R.drawable.pic_icon).cacheInMemory(true)
			.cacheOnDisc(true).build();
	public static int showMsgNumCount = 1;
	public static JSONObject goodsjson = null;

	/**
	 * 获取操作方法类的对象实例
	 * @return XNMethod
	 */
	public static XNMethod getInstance() {
		if (xnMethod == null) {
			xnMethod = new XNMethod();
		}
		return xnMethod;
	}

	/**
	 * 设置回调，回调成功时跳转到所选界面
	 * @param packageContext
	 * @param clslist
	 * @param userid
	 */
	public static void mIntent(final Context packageContext, final List<Class<?>> clslist, final String userid) {
		// Only registers the callback; the chosen screen starts later, when succeedCallBack fires,
		// and selectClass is read at that moment rather than now.
		MIntent.getInstance().setYidaoCallBack(new MIntent.YidaoCallBack() {

			@Override
			public void succeedCallBack(Object obj) {
				try {
					// With a list of 2 classes and selectClass 2, or a null entry at the index,
					// nothing starts.
					if (selectClass < clslist.size() && clslist.get(selectClass) != null) {
						Intent intent = new Intent(packageContext, clslist.get(selectClass));
						// NEW_TASK is needed because packageContext may be a non-Activity context,
						// such as the application or a service.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("userid", userid);
						packageContext.startActivity(intent);
					}
				}
				catch (Exception e) {
				}
			}

		});
	}

	/**
	 * 使用图片容器加载图片
	 * @param context
	 * @param imageurl
	 * @param mImageView
	 */
	public static void mImageloader(Context context, String imageurl, ImageView mImageView) {
		// A null URL shows the stub icon directly; any non-null URL, even an empty one, goes to
		// ImageShow with the same icon for loading and for failure.
		if (imageurl != null) {
			ImageShow.getInstance(context).DisplayImage(imageurl, mImageView, R.drawable.pic_icon, R.drawable.pic_icon);
		} else {
			mImageView.setImageResource(R.drawable.pic_icon);
		}
	}

	/**
	 * 根据手机分辨率从 DP 转成为 PX
	 * @param context
	 * @param dipValue
	 * @return int
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating, e.g.
		// 3dp at density 1.5 gives 4.5 + 0.5 = 5, where plain truncation would give 4.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 清缓存
	 * @param context
	 */
	public static void clearXNCache(Context context) {
		// 清空小能缓存目录中的文件
		File newFile = null;

		// Five cache folders are emptied the same way: list the names, then delete each entry
		// through deleteOldFile. Only entries directly inside a folder are touched, and a
		// non-empty subfolder survives because File.delete does not remove it.
		String mstrLocation = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xnlocalstorage/locationpicture/";
		File tempfile = new File(mstrLocation);
		String[] imagenames = tempfile.list();
		if (tempfile.exists() && imagenames.length != 0) {
			for (int i = 0; i < imagenames.length; i++) {
				// mstrLocation already ends in "/", so the joined path has a double slash, which
				// File collapses when it builds the path.
				newFile = new File(mstrLocation + "/" + imagenames[i]);
				deleteOldFile(newFile.getAbsolutePath());
			}
		}

		String mstrPhotopic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xnlocalstorage/photopicture/";
		tempfile = new File(mstrPhotopic);
		imagenames = tempfile.list();
		if (tempfile.exists() && imagenames.length != 0) {
			for (int i = 0; i < imagenames.length; i++) {
				// Here the File object itself is concatenated, which gives its path string without
				// the trailing slash.
				newFile = new File(tempfile + "/" + imagenames[i]);
				deleteOldFile(newFile.getAbsolutePath());
			}
		}

		String mstrAudio = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xnlocalstorage/recordaudio/";
		tempfile = new File(mstrAudio);
		imagenames = tempfile.list();
		if (tempfile.exists() && imagenames.length != 0) {
			for (int i = 0; i < imagenames.length; i++) {
				newFile = new File(tempfile + "/" + imagenames[i]);
				deleteOldFile(newFile.getAbsolutePath());
			}
		}

		String mstrCompressedpic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xnlocalstorage/compressedpic/";
		tempfile = new File(mstrCompressedpic);
		imagenames = tempfile.list();
		if (tempfile.exists() && imagenames.length != 0) {
			for (int i = 0; i < imagenames.length; i++) {
				newFile = new File(tempfile + "/" + imagenames[i]);
				deleteOldFile(newFile.getAbsolutePath());
			}
		}

		String mstrheadicon = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xnlocalstorage/csheadicons/";
		tempfile = new File(mstrheadicon);
		imagenames = tempfile.list();
		if (tempfile.exists() && imagenames.length != 0) {
			for (int i = 0; i < imagenames.length; i++) {
				newFile = new File(tempfile + "/" + imagenames[i]);
				deleteOldFile(newFile.getAbsolutePath());
			}
		}

		// The success toast shows whatever the individual deletes returned, since deleteOldFile's
		// result is ignored above.
		Toast.makeText(context, R.string.xn_tt_clearcache_success, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 清缓存中的文件
	 * @param filePath
	 * @return true : success ,false :fail;
	 */
	public static Boolean deleteOldFile(String filePath) {
		// False when the path does not exist, otherwise whatever File.delete reports.
		boolean D = false;
		File phoneFile = new File(filePath);
		if (phoneFile.exists()) {
			D = phoneFile.delete();
		}
		return D;

	}

	/**
	 * Passes every tracking field unchanged to GoodsRouted.getmReceivechat; any exception is
	 * printed and swallowed, so the caller gets no failure signal.
	 */
	public static void getCustomerTrack(Context context, String ttl, String sellerid, String uname, String userlevel, String orderid,
			String orderprice, String ref, String ntalkerparam) {
		try {
			GoodsRouted.getInstance().getmReceivechat(context, ttl, sellerid, uname, userlevel, orderid, orderprice, ref, ntalkerparam);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示聊天内容【从数据库中取出历史消息】
	 * @param selectmsgnum
	 * @param firstLoad
	 */
	public static void ShowChatContent(int selectmsgnum, boolean firstLoad) {
		try {
			// new Handler() binds to the calling thread's Looper, so the caller needs one,
			// normally the main thread; without one the constructor throws and the catch below
			// only logs it.
			Handler handler = new Handler();
			new XNMethodClosure2(handler, selectmsgnum, firstLoad).start();

		}
		catch (Exception e) {
			XNLog.i("出错了", "Addchatinfo()=" + e.toString());
		}
	}

	/**
	 * 启动小能客户端服务
	 * @param mcontext
	 */
	public static void startXNService(Context mcontext) {
		// Sends a start only when isWorked does not find the service among the running services.
		if (!isWorked(mcontext, XNSDKService.class.getName())) {
			// 启动小能客户端服务
			Intent mservice = new Intent(mcontext, XNSDKService.class);
			// setPackage limits the intent to this app's own package.
			mservice.setPackage(mcontext.getPackageName());
			mcontext.startService(mservice);
		}
	}

	/**
	 * 停止小能客户端服务
	 * @param mcontext
	 */
	public static void stopXNService(Context mcontext) {
		// 断开和服务器连接
		MQTTIM.getInstance().disconnectIM();
		// The IM connection and the timer task are stopped before the service check, so they stop
		// even when the service is not running.
		XNTimer2.getInstance().stopIMTask();
		if (isWorked(mcontext, XNSDKService.class.getName())) {
			// 停止小能客户端服务
			Intent mservice = new Intent(mcontext, XNSDKService.class);
			mservice.setPackage(mcontext.getPackageName());
			mcontext.stopService(mservice);
		}
	}

	// 判断服务是否正在运行
	private static boolean isWorked(Context mcontext, String classname) {
		ActivityManager myManager = (ActivityManager) mcontext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// At most 30 running services are returned, so a service that is not among them is
		// reported as not running.
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			// Compares full class names, such as the value of XNSDKService.class.getName().
			if (runningService.get(i).service.getClassName().toString().equals(classname)) { return true; }
		}
		return false;
	}

	/**
	 * 初始化小能客户端并返回提示信息
	 * @param context
	 * @param appkeys app_key
	 * @param userids 客户id
	 * @param usernames 用户名字
	 * @param sellerids sellerids
	 * @param settingids 企业id
	 * @param groups 转接组名称
	 * @param itemparams
	 * @param erpparams
	 * @param customerConents
	 * @param targetnames 目标名称，拼接在包名后
	 * @return string
	 */
	public static String getInitParams(final Context context, String appkeys, String userids, String usernames, String sellerids, String settingids,
			String groups, String itemparams, String erpparams, String customerConents, String targetnames) {
		// status switches to "false:" only for a null settingids or a null or empty groups; the
		// other null parameters add a message and leave status as "success:".
		String status = "success:";
		String useridMsg = null;
		String usernameMsg = null;
		String settingidMsg = null;
		String selleridMsg = null;
		String groupMsg = null;
		String itemparamMsg = null;
		String erpparamMsg = null;
		String customerContentMsg = null;
		String targetnameMsg = null;
		String extraMsg = null;
		final String siteId = XNUtils.getSiteid(context);
		String deviceId = XNUtils.getOnly(context);
		String userid = "";
		String username = "";
		String sellerid = "";
		final String settingid;
		final String groupname;
		String itemparam = "";
		String erpparam = "";
		String customerContent = "";
		// Starts as the package name; a non-null targetnames is added after a dot below, e.g.
		// package a.b with "Chat" gives "a.b.Chat".
		String targetname = context.getPackageName();
		String packagename = context.getPackageName();

		// The helpers and the adapter are rebuilt on each call; the adapter wraps the shared
		// mDataList, so later changes to that list show through it.
		ch = new ContrastedDbHelper(context);
		ndb = new XNDbhelper(ch);
		mAdapter = new ChatMsgAdapter(context, mDataList);

		// A null or blank appkeys only clears paramsIsRight and shows a toast; status is unchanged
		// and the method goes on. Nothing in this method sets paramsIsRight back to true.
		if ((appkeys == null || appkeys.trim().isEmpty())) {
			paramsIsRight = false;
			Toast.makeText(context, R.string.xn_toast_paramserror, Toast.LENGTH_SHORT).show();
		}

		if (sellerids != null) {
			sellerid = sellerids;
		} else {
			selleridMsg = "sellerids = null;";
		}

		if (userids != null) {
			userid = userids;
		} else {
			useridMsg = "userids = null;";
		}

		if (usernames != null) {
			username = usernames;
		} else {
			usernameMsg = "usernames = null;";
		}

		// settingid and groupname are final, so each branch assigns them exactly once.
		if (settingids != null) {
			settingid = settingids;
		} else {
			settingid = "";
			status = "false:";
			settingidMsg = "settingids 不能为空;";
		}

		// Unlike the other parameters, an empty groups string also counts as missing.
		if (groups != null && !"".equals(groups)) {
			groupname = groups;
		} else {
			groupname = "";
			status = "false:";
			groupMsg = "groups 不能为空;";
		}

		if (itemparams != null) {
			itemparam = itemparams;
		} else {
			itemparamMsg = "itemparam = null;";
		}

		if (erpparams != null) {
			erpparam = erpparams;
		} else {
			erpparamMsg = "erpparams = null;";
		}

		if (customerConents != null) {
			customerContent = customerConents;
		} else {
			customerContentMsg = "customerConents = null;";
		}

		if (targetnames != null) {
			targetname = targetname + "." + targetnames;
		} else {
			targetnameMsg = "targetnames = null";
		}

		// 判断settingid 是否有传值
		try {
			// settingid is empty either because settingids was null or because an empty string was
			// passed in. Both clear paramsIsRight, but only the null case set status to "false:"
			// above.
			if (settingid.equals("") || settingid.equals(null)) {
				paramsIsRight = false;
				Toast.makeText(context, R.string.xn_toast_paramserror, Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e) {
			Toast.makeText(context, R.string.xn_toast_paramserror, Toast.LENGTH_SHORT).show();
		}
		XNLog.i("userid", "userid0=" + userids);
		try {
			// 当客户没传或者传null或者没传的时候都默认为游客，生成唯一的号码
			// 如果有传就拼接上去
			if (userid == null || "".equals(userid)) {
				// Without a user id the customer id becomes siteId + "_ISME9754_guest" + deviceId;
				// with one, e.g. "42", it becomes siteId + "_ISME9754_42".
				userid = siteId + "_ISME9754_" + "guest" + deviceId;
			} else {
				userid = siteId + "_ISME9754_" + userid;
			}
		}
		catch (Exception e) {
			userid = siteId + "_ISME9754_" + "guest" + deviceId;
		}

		final String customerid = userid;
		final String group = groupname;
		final String cssettingid = settingid;
		// settingid is stored twice on userInfo, as settingid and as uids; resetRunParams keeps
		// the same mapping.
		userInfo = new UserInfo();
		userInfo.setCid(deviceId);
		userInfo.setSettingid(cssettingid);
		userInfo.setUids(cssettingid);
		userInfo.setUid(customerid);
		userInfo.setUsername(username);
		runXNInfoEntity.setAppKey(appkeys);
		runXNInfoEntity.setDiviceID(deviceId);
		runXNInfoEntity.setSiteId(siteId);
		runXNInfoEntity.setSellerId(sellerid);
		runXNInfoEntity.setSettingId(cssettingid);
		runXNInfoEntity.setGroupName(group);
		runXNInfoEntity.setCustomerId(customerid);
		runXNInfoEntity.setCustomerName(username);
		runXNInfoEntity.setItemParam(itemparam);
		runXNInfoEntity.setErpParam(erpparam);
		runXNInfoEntity.setCustomerContent(customerContent);
		runXNInfoEntity.setTargetName(targetname);
		runXNInfoEntity.setPackageName(packagename);
		// 将信息记录起来，如果系统kill了的话，也能知道刚才是用哪个id链接的。
		SPHelper sp = SPHelper.getInstance(context, "XNSP");
		// Each value set on runXNInfoEntity is also saved under a key here, and resetRunParams
		// reads back the same keys, so a renamed key must change in both places.
		sp.putValue("appkey", appkeys);
		sp.putValue("deviceid", deviceId);
		sp.putValue("siteid", siteId);
		sp.putValue("sellerid", sellerid);
		sp.putValue("settingid", cssettingid);
		sp.putValue("groupname", group);
		sp.putValue("customerid", customerid);
		sp.putValue("customername", username);
		sp.putValue("itemparam", itemparam);
		sp.putValue("erpparam", erpparam);
		sp.putValue("customercontent", customerContent);
		sp.putValue("targetname", targetname);
		sp.putValue("packagename", packagename);

		// 在这边先把组加入数据库
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChatGroupEntity csgroupinfo = new ChatGroupEntity();
				csgroupinfo.setSettingid(cssettingid);
				csgroupinfo.setCsgroup(group);
				csgroupinfo.setCustomerid(customerid);
				// 查找是否有-新组
				Boolean newcs = ndb.checkNewCsGroup(cssettingid, customerid);
				if (newcs) {
					ndb.addCsGroup(csgroupinfo);
				}

			}
		}).start();

		return status + useridMsg + usernameMsg + settingidMsg + selleridMsg + groupMsg + itemparamMsg + erpparamMsg + customerContentMsg
				+ targetnameMsg + extraMsg;
	}

	/**
	 * 当系统kill 参数的时候，重新赋值
	 * @param context
	 */
	public static void resetRunParams(Context context) {
		// Restores only when the runtime entity is null or has no customer id; otherwise the
		// current values, including ndb, are kept.
		if (runXNInfoEntity == null || runXNInfoEntity.getCustomerId() == null) {
			SPHelper sp2 = SPHelper.getInstance(context, "XNSP");
			// A fresh entity is built and filled from the preferences rather than patching the old
			// one.
			runXNInfoEntity = new RunXNInfoEntity();
			// 从记录中恢复刚才链接时使用的信息
			runXNInfoEntity.setAppKey(sp2.getValue("appkey"));
			runXNInfoEntity.setDiviceID(sp2.getValue("deviceid"));
			runXNInfoEntity.setSiteId(sp2.getValue("siteid"));
			runXNInfoEntity.setSellerId(sp2.getValue("sellerid"));
			runXNInfoEntity.setSettingId(sp2.getValue("settingid"));
			runXNInfoEntity.setGroupName(sp2.getValue("groupname"));
			runXNInfoEntity.setCustomerId(sp2.getValue("customerid"));
			runXNInfoEntity.setCustomerName(sp2.getValue("customername"));
			runXNInfoEntity.setItemParam(sp2.getValue("itemparam"));
			runXNInfoEntity.setErpParam(sp2.getValue("erpparam"));
			runXNInfoEntity.setCustomerContent(sp2.getValue("customercontent"));
			runXNInfoEntity.setTargetName(sp2.getValue("targetname"));
			runXNInfoEntity.setPackageName(sp2.getValue("packagename"));
			userInfo = new UserInfo();
			userInfo.setCid(runXNInfoEntity.getDiviceID());
			userInfo.setSettingid(runXNInfoEntity.getSettingId());
			userInfo.setUids(runXNInfoEntity.getSettingId());
			userInfo.setUid(runXNInfoEntity.getCustomerId());
			userInfo.setUsername(runXNInfoEntity.getCustomerName());
			// This local ch shadows the static field, so only ndb is replaced; the static ch keeps
			// its earlier value or stays null.
			ContrastedDbHelper ch = new ContrastedDbHelper(context);
			ndb = new XNDbhelper(ch);
		}
	}

	/** 创建数据库帮助对象 */
	static ContrastedDbHelper ch;
	/** 创建数据库对象 */
	public static XNDbhelper ndb;
}
