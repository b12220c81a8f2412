/*
 * Builds and launches social shares of a bitmap, a text, a title and a link. The instance path
 * takes the data in a constructor; share() or shareWithMini() then registers the QQ, QZone and
 * WeChat handlers with the Umeng controller and fills one content object per platform from those
 * fields. It then opens the share panel, so the fields must hold their final values before either
 * call. The static helpers skip the panel: the WeChat ones build a SendMessageToWX.Req and send it
 * through an IWXAPI, the QQ ones call the Tencent SDK, and the image ones fire ACTION_SEND intents
 * with file Uris. VersionConfig.getShareIds() supplies credentials by index: 0 and 1 for QQ, 2 and
 * 3 for WeChat.
 */
package com.solvito.tiku.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
	private static final int SAVE_AUTHORITY = 0;
	/**
	 * Umeng service that both panel paths configure. Handlers, per-platform content, removed
	 * platforms and order are written into it, and then its share panel is opened.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * 要分享到朋友圈内容
	 */
	private Bitmap bitmap;

	/**
	 * 分享文本（描述）
	 */
	private String content;

	/**
	 * Activity used to read resources, to build the SSO handlers and to host the share panel.
	 */
	public Activity context;
	/**
	 * 分享对应页面链接
	 */
	public String targetUrl;
	private String shareTitle;

	/**
	 * A null targetUrl falls back to the R.string.wantiku text, so every platform gets a link.
	 * With this constructor bOnlyImage stays true.
	 */
	public ShareUtils(Activity context, String content, Bitmap bitmap,
			String targetUrl, String shareTitle) {
		this.context = context;
		this.targetUrl = targetUrl;
		this.content = content;
		this.bitmap = bitmap;
		this.shareTitle = shareTitle;
		if (targetUrl == null)
			this.targetUrl = context.getResources().getString(R.string.wantiku);
	}

	/**
	 * When true, the WeChat, Moments and QQ content carry only the image and the link. QZone
	 * ignores this flag and always gets the text and title that are present.
	 */
	private boolean bOnlyImage = true;

	/**
	 * Same as the other constructor, except that the caller sets bOnlyImage through onyyimg.
	 */
	public ShareUtils(Activity context, String content, Bitmap bitmap,
			String targetUrl, String shareTitle, boolean onyyimg) {
		this.context = context;
		this.targetUrl = targetUrl;
		this.content = content;
		this.bitmap = bitmap;
		this.shareTitle = shareTitle;
		if (targetUrl == null)
			this.targetUrl = context.getResources().getString(R.string.wantiku);
		bOnlyImage = onyyimg;
	}

	/**
	 * 分享方法
	 */
	public void share() {
		// The handlers must be registered before the content is set and the panel opens, so
		// configPlatforms runs first.
		configPlatforms();
		setShareContent();
	}

	/**
	 * The callback is stored before the panel opens because the custom WeChat entry reads this
	 * field only when the user taps it.
	 */
	public void shareWithMini(MiniCallback cb) {
		configPlatforms();
		mMiniShareCallback = cb;
		setShareContentMini();
	}

	/**
	 * When null, tapping the custom WeChat entry does nothing.
	 */
	private MiniCallback mMiniShareCallback;

	/**
	 * Sets the same content as setShareContent. The difference is that the built-in WeChat entry
	 * is removed and replaced by a custom one whose click only calls mMiniShareCallback, so the
	 * caller performs the WeChat share itself.
	 */
	private void setShareContentMini() {
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());// Tencent微博的SSO回调就交给它吧
		UMImage localImage = new UMImage(context, bitmap);
		mController.setShareImage(localImage);
		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// Example: with bOnlyImage true and content "abc", WeChat receives only the image and
		// targetUrl, and "abc" is dropped.
		if (!bOnlyImage) {
			if (content != null)
				weixinContent.setShareContent(content);// 微信分享content
			if (shareTitle != null)
				weixinContent.setTitle(shareTitle);
		}

		weixinContent.setShareImage(localImage);
		if (targetUrl != null)
			weixinContent.setTargetUrl(targetUrl);// targetUrl
		mController.setShareMedia(weixinContent);
		// 朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		if (!bOnlyImage) {
			// Moments uses content as both its text and its title; shareTitle is never applied to
			// this platform.
			if (content != null) {
				circleMedia.setShareContent(content);
				circleMedia.setTitle(content);
			}
		}

		if (targetUrl != null)
			circleMedia.setTargetUrl(targetUrl);// targetUrl
		circleMedia.setShareImage(localImage);// 分享图片
		mController.setShareMedia(circleMedia);
		// QQ空间
		QZoneShareContent qzone = new QZoneShareContent();
		// 设置分享文字
		if (content != null)
			qzone.setShareContent(content);
		// 设置点击消息的跳转URL
		if (targetUrl != null)
			qzone.setTargetUrl(targetUrl);// targetUrl
		// 设置分享内容的标题
		if (shareTitle != null)
			qzone.setTitle(shareTitle);
		// 设置分享图片
		qzone.setShareImage(localImage);
		mController.setShareMedia(qzone);
		// QQ
		QQShareContent qqShareContent = new QQShareContent();
		if (!bOnlyImage) {
			if (shareTitle != null)
				qqShareContent.setTitle(shareTitle);
			if (content != null)
				qqShareContent.setShareContent(content);
		}

		if (targetUrl != null)
			qqShareContent.setTargetUrl(targetUrl);// targetUrl
		qqShareContent.setShareImage(localImage);
		mController.setShareMedia(qqShareContent);

		// Tencent Weibo and Sina are removed from the panel. WEIXIN is also removed here so that
		// the custom entry is the only WeChat choice.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		mController.getConfig().removePlatform(SHARE_MEDIA.SINA);
		mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN);
		// The custom entry reuses the WeChat label and the Umeng WeChat icon, so to the user it
		// looks like the normal WeChat entry.
		CustomPlatform weixindaojishi = new CustomPlatform("kakao", "微信",
				R.drawable.umeng_socialize_wechat);
		weixindaojishi.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {

			@Override
			public void onClick(Context arg0, SocializeEntity arg1,
					SocializeListeners.SnsPostListener arg2) {
				if (mMiniShareCallback != null) {
					mMiniShareCallback.onClick();
				}
			}
		};

		// 添加自定义平台到分享面板
		mController.getConfig().addCustomPlatform(weixindaojishi);
		// 设置分享列表的平台显示顺序，对自定义平台有效
		mController.getConfig().setPlatformOrder(weixindaojishi.mPlatform,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		// Opens the panel only after all content, removals and ordering are done, with the custom
		// entry listed first.
		mController.openShare(context, false);
	}

	/**
	 * Implemented by callers that run their own WeChat share when the custom entry in the mini
	 * panel is tapped.
	 */
	public interface MiniCallback {
		void onClick();
	}

	/**
	 * 配置分享平台
	 */
	public void configPlatforms() {
		// Each call creates and registers fresh handler objects, first for QQ and QZone, then for
		// WeChat and Moments.
		addQQQZonePlatform();
		addWXPlatform();
	}

	/**
	 * 添加QQ、QQ空间平台
	 */
	private void addQQQZonePlatform() {
		// Indices 0 and 1 of the share ids are the QQ app id and key, and both QQ and QZone use
		// them.
		String appId = VersionConfig.getShareIds()[0];
		String appKey = VersionConfig.getShareIds()[1];
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, appId,
				appKey);
		qqSsoHandler.addToSocialSDK();
		// 添加QZone支持
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		// Indices 2 and 3 of the share ids are the WeChat app id and secret.
		String appId = VersionConfig.getShareIds()[2];
		String appSecret = VersionConfig.getShareIds()[3];
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
		// The second handler uses the same credentials; only setToCircle(true) makes it the
		// Moments target.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * Appends the current time in milliseconds to the type. For example, "PicUrl" at 12345 ms
	 * gives "PicUrl12345", and a null type gives just "12345".
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Encodes the bitmap as PNG, so the quality value 100 does not change the output. Compression
	 * finishes before the optional recycle, so the bytes stay valid, but a recycled bitmap cannot
	 * be drawn again.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 发送图片到微信
	 */
	public static void SheraImageToChat(Bitmap thumbBmp, Bitmap bmp) {
		// Sends bmp as an image to a WeChat chat. The API is built from Keys.APP_ID rather than
		// from the share ids.
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// Converting with needRecycle true recycles thumbBmp, so the caller must not use it
		// afterwards.
		msg.thumbData = bmpToByteArray(thumbBmp, true); // 设置缩略图

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("PicUrl");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;

		// The application instance is used as the context, so no Activity is needed.
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);

		api.sendReq(req);
	}

	/**
	 * Fills the WeChat, Moments, QZone and QQ content from the fields and removes both Weibo
	 * platforms. It then orders Moments, WeChat, QQ and QZone, and opens the panel.
	 */
	private void setShareContent() {
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());// Tencent微博的SSO回调就交给它吧
		UMImage localImage = new UMImage(context, bitmap);
		mController.setShareImage(localImage);
		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		if (!bOnlyImage) {
			if (content != null)
				weixinContent.setShareContent(content);// 微信分享content
			if (shareTitle != null)
				weixinContent.setTitle(shareTitle);
		}

		weixinContent.setShareImage(localImage);
		if (targetUrl != null)
			weixinContent.setTargetUrl(targetUrl);// targetUrl
		mController.setShareMedia(weixinContent);
		// 朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		if (!bOnlyImage) {
			if (content != null) {
				circleMedia.setShareContent(content);
				circleMedia.setTitle(content);
			}
		}

		if (targetUrl != null)
			circleMedia.setTargetUrl(targetUrl);// targetUrl
		circleMedia.setShareImage(localImage);// 分享图片
		mController.setShareMedia(circleMedia);
		// QQ空间
		QZoneShareContent qzone = new QZoneShareContent();
		// 设置分享文字
		if (content != null)
			qzone.setShareContent(content);
		// 设置点击消息的跳转URL
		if (targetUrl != null)
			qzone.setTargetUrl(targetUrl);// targetUrl
		// 设置分享内容的标题
		if (shareTitle != null)
			qzone.setTitle(shareTitle);
		// 设置分享图片
		qzone.setShareImage(localImage);
		mController.setShareMedia(qzone);
		// QQ
		QQShareContent qqShareContent = new QQShareContent();
		if (!bOnlyImage) {
			if (shareTitle != null)
				qqShareContent.setTitle(shareTitle);
			if (content != null)
				qqShareContent.setShareContent(content);
		}

		if (targetUrl != null)
			qqShareContent.setTargetUrl(targetUrl);// targetUrl
		qqShareContent.setShareImage(localImage);
		mController.setShareMedia(qqShareContent);

		// Without these removals the panel would also list Tencent Weibo and Sina.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		mController.getConfig().removePlatform(SHARE_MEDIA.SINA);
		// 设置分享列表的平台显示顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		mController.openShare(context, false);
	}

	/**
	 * 发送链接
	 * 
	 * @param flag
	 *            0：发给朋友 1：发送到朋友圈
	 * @param webpageUrl
	 *            网页链接。
	 * @param title
	 *            网页标题。
	 * @param description
	 *            网页描述
	 * @param thumb
	 *            网页缩略图
	 */
	public static void wechatShare(int flag, String webpageUrl, String title,
			String description, Bitmap thumb) {
		// Sends a webpage message. Flag 0 picks a chat and any other value picks Moments, so flag
		// 1 and flag 5 both post to Moments.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		// 微信
		String appId = VersionConfig.getShareIds()[2];
		String appSecret = VersionConfig.getShareIds()[3];
		// Both branches register a new handler, and only the Moments branch calls setToCircle. The
		// scene has already been set on the request, and the request goes out through this
		// handler's IWXAPI.
		UMWXHandler wxHandler = null;
		// 朋友
		if (flag == 0) {
			wxHandler = new UMWXHandler(ExamApplication.getInstance(), appId,
					appSecret);
			wxHandler.addToSocialSDK();
		}
		// 朋友圈
		else {
			wxHandler = new UMWXHandler(ExamApplication.getInstance(), appId,
					appSecret);
			wxHandler.setToCircle(true);
			wxHandler.addToSocialSDK();
		}
		wxHandler.getWXApi().sendReq(req);
	}

	/**
	 * 发送链接
	 * 
	 * @param flag
	 *            0：发给朋友 1：发送到朋友圈
	 * @param webpageUrl
	 *            网页链接。
	 * @param title
	 *            网页标题。
	 * @param description
	 *            网页描述
	 */
	public static void shareUrl(int flag, String webpageUrl, String title,
			String description) {
		// Works like wechatShare but without a thumbnail. It always registers a chat handler, even
		// when flag is non-zero; the Moments scene still comes from req.scene.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		// 微信
		String appId = VersionConfig.getShareIds()[2];
		String appSecret = VersionConfig.getShareIds()[3];
		UMWXHandler wxHandler = null;
		wxHandler = new UMWXHandler(ExamApplication.getInstance(), appId,
				appSecret);
		wxHandler.addToSocialSDK();
		IWXAPI wxapi = wxHandler.getWXApi();
		wxapi.sendReq(req);
	}

	/**
	 * 获取外部存储 external 目录下对应 id 的 pdf 文件的 Uri
	 */
	public static Uri getUri(Context context, int _id) {
		// Resolves <external storage>/external/<id>.pdf; for example, _id 42 gives
		// external/42.pdf. Utils.getUriForFile turns it into a Uri.
		File extFile = new File(Environment.getExternalStorageDirectory(),
				"external");
		File file = new File(extFile, _id + ".pdf");
		return Utils.getUriForFile(context, file);
	}

	/**
	 * 发送图片
	 * 
	 * @param isTimeLine
	 *            0：发给朋友 1：发送到朋友圈
	 */
	public static void shareImageToWx(int isTimeLine, Bitmap bmp) {
		// Sends a bare image with no thumbnail. isTimeLine 0 goes to a chat and any other value
		// goes to Moments, as in wechatShare.
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage(imgObj);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = isTimeLine == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		String appId = VersionConfig.getShareIds()[2];
		String appSecret = VersionConfig.getShareIds()[3];
		UMWXHandler wxHandler = null;
		if (isTimeLine == 0) {
			wxHandler = new UMWXHandler(ExamApplication.getInstance(), appId,
					appSecret);
			wxHandler.addToSocialSDK();
		} else {
			wxHandler = new UMWXHandler(ExamApplication.getInstance(), appId,
					appSecret);
			wxHandler.setToCircle(true);
			wxHandler.addToSocialSDK();
		}
		wxHandler.getWXApi().sendReq(req);

	}

	/**
	 * Offers the image file to every app that accepts an image send, through the system chooser. A
	 * null path does nothing, and the chooser starts only if some activity resolves the intent.
	 */
	private static void ShareToQQ(Context context, String imagePath) {
		if (imagePath != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			intent.setType("image/*");
			Intent chooser = Intent.createChooser(intent, "Share screen shot");
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(chooser);
			}
		}
	}

	public static void SheraToQQ(Context context, String title, String summary,
			String targetUrl, String imageUrl) {

		// The Tencent instance uses share id 0. The Bundle sends req_type 1 with the title,
		// summary, link and image URL, and the listener only logs the outcome.
		Tencent mTencent = Tencent.createInstance(VersionConfig.getShareIds()[0], context);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("imageUrl", imageUrl);
		// The context is cast to Activity, so callers must pass an Activity.
		mTencent.shareToQQ((Activity) context, params, new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				Log.v("shareToQQ", "onError()");
			}

			@Override
			public void onComplete(Object arg0) {
				Log.v("shareToQQ", "onComplete()");
			}

			@Override
			public void onCancel() {
				Log.v("shareToQQ", "onCancel()");
			}
		});
	}

	public static void SheraToQQZero(Context context, String title,
			String summary, String targetUrl, String imageUrl) {
		// The QZone share takes its images as a list, so the single URL is wrapped in a
		// one-element list.
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(imageUrl);

		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("imageUrl", imageUrl);
		params.putStringArrayList("imageUrl", arrayList);
		mTencent.shareToQzone((Activity) context, params, new IUiListener() {

			@Override
			public void onError(UiError arg0) {

			}

			@Override
			public void onComplete(Object arg0) {

			}

			@Override
			public void onCancel() {

			}

		});
	}

	/**
	 * 分享图片到QQ <br/>
	 * 需要传入当前Activity以及图片路径，无任何返回。
	 * 
	 * @param activity
	 * @param imagePath
	 */
	public static void shareImageToQQ(Activity activity, String imagePath) {
		// Checks that the QQ package is installed before sending; if it is missing, it shows a
		// toast and sends nothing. Otherwise it targets a fixed QQ activity class.
		if (!isAppInstall(activity, "com.tencent.mobileqq")) {
			MyToast.show(activity, "您还没有安装QQ", 1000);
			return;
		}

		shareImage(activity, imagePath, null, "com.tencent.mobileqq",
				"com.tencent.mobileqq.activity.JumpActivity");
	}

	/**
	 * 分享图片到微博 <br/>
	 * 需要传入当前Activity以及图片路径，无任何返回。
	 * 
	 * @param activity
	 * @param imagePath
	 */
	public static void shareImageToWeibo(Activity activity, String imagePath) {
		// Same flow as shareImageToQQ, with the Weibo package and its composer activity.
		if (!(isAppInstall(activity, "com.sina.weibo"))) {
			MyToast.show(activity, "您还没有安装微博", 1000);
			return;
		}

		shareImage(activity, imagePath, null, "com.sina.weibo",
				"com.sina.weibo.composerinde.ComposerDispatchActivity");
	}

	/**
	 * 判断应用是否安装
	 * 
	 * @param context
	 * @param strPackageName
	 * @return
	 */
	public static boolean isAppInstall(Context context, String strPackageName) {
		// Does a linear scan of all installed packages with flags 0 and an exact name match. A
		// null list is reported as not installed.
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfoList = packageManager
				.getInstalledPackages(0);

		if (packageInfoList != null) {
			for (int i = 0; i < packageInfoList.size(); i++) {
				if (strPackageName.equals(packageInfoList.get(i).packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 重置 VmPolicy，避免分享 file:// Uri 时出现 FileUriExposedException
	 */
	private static void checkFileUriExposure() {
		// Replaces the process's current VM policy with one built from a fresh builder.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
	}

	/**
	 * 分享图片 <br/>
	 * 
	 * @param activity
	 * @param imagePath
	 * @param packageName
	 * @param className
	 */
	private static void shareImage(Activity activity, String imagePath,
			List<String> imagePathList, String packageName, String className) {
		// Returns with a toast when both the path and the list are null.
		if (imagePath == null && imagePathList == null) {
			MyToast.show(activity, "找不到您要分享的图片文件", 1000);
			return;
		}
		checkFileUriExposure();
		if (imagePath != null) {
			try {
				// A missing file ends the method with a toast before any intent is built.
				boolean flag = FileUtils.checkFileExists1(imagePath);
				if (!flag) {
					MyToast.show(activity, "图片不存在，请检查后重试", 1000);
					return;
				}
				Intent intent = new Intent();
				// An explicit component is set only when both names are given; otherwise the
				// chooser lists every app that accepts the image.
				if (packageName != null && className != null) {
					ComponentName componentName = new ComponentName(packageName,
							className);
					intent.setComponent(componentName);
				}
				intent.setAction(Intent.ACTION_SEND);
				// NEW_TASK lets the target app start in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				Uri uri = Uri.fromFile(new File(imagePath));
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setType("image/*");
				activity.startActivity(Intent.createChooser(intent, "分享"));
			} catch (Exception ex) {
				MyToast.show(activity, "分享失败，未知错误", 1000);
			}
		}
	}

	/**
	 * Writes b as a PNG to the path strFileName. An IOException ends the method silently.
	 */
	public static void savePic(Activity activity, Bitmap b, String strFileName) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strFileName);
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
		}
	}
}
