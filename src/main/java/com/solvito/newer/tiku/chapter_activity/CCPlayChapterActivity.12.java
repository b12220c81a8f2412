package com.solvito.newer.tiku.chapter_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.tools.AddWeiXinChapterDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements
		View.OnClickListener, IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
	private Context mContext;
	private DWIjkMediaPlayer player;
	private DownloadInfo mCurrentDownnloadInfo;
	private int mPlayPostion;
	private ArrayList<Fragment> list = null;
	private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<>();
	private MyDialog mMyDialog;
	private HeadMasterInfo mHeadMasterInfo = null;
	private LinearLayout WifiPlayerBtn;
	private boolean mIsHqPlay;
	private boolean isFirstBroadCast = true;
	private boolean isPrepared;
	Handler handler;

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// The first CONNECTIVITY_ACTION after registering reports the current state rather
				// than a change, so it is swallowed; only later broadcasts can pause playback and
				// show the cellular prompt.
				if (isFirstBroadCast) {
					isFirstBroadCast = false;
				} else {
					getAPNType(CCPlayChapterActivity.this);
				}
			}

		}

		/**
		 * Returns 0 when there is no active network, 1 for Wi-Fi and 2 for mobile. The result is
		 * not used by onReceive; the mobile branch matters for its side effect of showing
		 * WifiPlayerBtn and pausing.
		 */
		private int getAPNType(Context context) {
			int netType = 0;
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo == null) {
				return netType;
			}
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				// mCurrentDownnloadInfo must already be set when a mobile-network broadcast
				// arrives, since its video id is dereferenced here.
				String path = MediaUtil.getVadioFile(
						mCurrentDownnloadInfo.getVideoId()).getAbsolutePath();

				File file = new File(path);
				// On a mobile network the overlay is raised only when the clip is not fully local:
				// for high quality that is isHqLocalReady(), otherwise the presence of the regular
				// video file. A locally available clip keeps playing without prompting.
				if (mIsHqPlay ? !isHqLocalReady() : !file.exists()) {
					WifiPlayerBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WifiPlayerBtn.setVisibility(View.GONE);
							// High quality playback always reinitialises; a regular clip resumes
							// the existing player only if it has reached prepared, otherwise it is
							// set up again along with its monitors.
							if (mIsHqPlay) {
								initPlayInfo();
							} else {
								if (player != null && isPrepared) {
									player.start();
								} else {
									initPlayInfo();
									playMonitor();
									playExceptionListener();// 异常处理
								}
							}

							MyToast.show(CCPlayChapterActivity.this, "正使用流量播放, 本视频约"
									+ getVedioSize() + "M", 1000);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
					WifiPlayerBtn.setVisibility(View.VISIBLE);
					// If checking or pausing through the helpers throws, the player is paused
					// directly so playback does not continue on cellular data; a second failure is
					// ignored.
					try {
						if (isPlayingNow()) {
							pausePlay();
						}
					} catch (Exception e) {
						if (player != null){
							try {
								player.pause();
							} catch (Exception e1) {
							}
						}
					}
				}
				netType = 2;
			}
			return netType;
		}
	}

	private class XuanKeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			// A position of -1 means a whole new list was sent: the list is replaced and playback
			// starts from index 0. Any other value selects that entry.
			int position = intent.getIntExtra("position", -1);
			if (position == -1) {
				Log.v("DownloadChapterService", "XuanKeReceiver");
				// The list extra must be present when position is -1; its size is read before any
				// check.
				List<DownloadInfo> downloadInfoListCache = intent
						.getParcelableArrayListExtra("CCDownloadInfoList");
				Log.v("DownloadChapterService", "downloadInfoListCache:: "
						+ downloadInfoListCache.size());
				mDownloadInfoList.clear();
				mDownloadInfoList.addAll(downloadInfoListCache);
				// 保存原始下载完的信息
				Log.v("DownloadChapterService", "mDownloadInfoList:: "
						+ mDownloadInfoList.size());
				// palyNext is called after setting the index to one less than the target, so -1
				// leads to the first item and position-1 leads to position.
				mPlayPostion = -1;
				palyNext();
			} else {
				mPlayPostion = position - 1;
				palyNext();
			}
		}
	}

	/**
	 * Fetches the head master info on a worker thread, then on the UI thread closes the loading
	 * dialog and shows either the contact dialog or, when the name is missing, empty or the
	 * literal string "null", the QR code dialog. Any exception also falls back to the QR code
	 * dialog.
	 */
	class HeadMasterRunnable implements Runnable {

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster_masterType), "3");
			Log.v("HeadMaster", "url = " + url);
			HttpDownload download;
			try {
				download = new HttpDownload(url);
				String content = download.getContent();
				Log.v("HeadMaster", "content = " + content);
				mHeadMasterInfo = HeadMasterParser.parse(content);
				CCPlayChapterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The server can return the text "null" instead of omitting the field, so
						// both that string and an empty name are treated as absent.
						if (mHeadMasterInfo != null
								&& !"null".equals(mHeadMasterInfo.masterName)
								&& !TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							WeChatStatisticsUtils
									.getInstence()
									.execute(
											CCPlayChapterActivity.this,
											6,
											1);
							MobclickAgent.onEvent(CCPlayChapterActivity.this,
									"V4_add_weixin");
							Utils.executeTask(new MasterIdCountRunnable(
									mHeadMasterInfo.masterId, 1));// 添加微信次数统计
							ClipboardManager cmb = (ClipboardManager) CCPlayChapterActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
							// Dialogs are only created while the activity is alive, because the
							// callback may run after the user has left the screen.
							if (!CCPlayChapterActivity.this.isFinishing()) {
								AddWeiXinChapterDialog addWeiXinDialog = new AddWeiXinChapterDialog(
										CCPlayChapterActivity.this,
										mHeadMasterInfo, 6, new AddWeiXinChapterDialog.Listener() {

											@Override
											public void onAddWeiXin() {
												callback1(6);

											}
										});
							}
						} else {
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							if (!CCPlayChapterActivity.this.isFinishing()) {
								HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(
										CCPlayChapterActivity.this);
								headMasterQrCodeDialog.show();
							}
						}
					}
				});

			} catch (Exception e) {
				CCPlayChapterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mMyDialog != null) {
							mMyDialog.dismiss();
						}
						if (!CCPlayChapterActivity.this.isFinishing()) {
							HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(
									CCPlayChapterActivity.this);
							headMasterQrCodeDialog.show();
						}
					}
				});
			}
		}
	}

	private Bitmap bm;

	/**
	 * Loads the business card image off the UI thread and hands it to the WeChat share on the UI
	 * thread; the loading dialog must have been shown before this runs, since it is dismissed
	 * unconditionally.
	 */
	class ShareQCimage implements Runnable {
		String QCStrurl;

		public ShareQCimage(String QStrurl) {
			super();
			this.QCStrurl = QStrurl;
		}

		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(QCStrurl);
			CCPlayChapterActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mMyDialog.dismiss();
					ShareUtils.SheraImageToChat(bitmap,
							CCPlayChapterActivity.this.bm);
					// The field bm is recycled after the share call, so it must not be used again
					// after this runnable completes.
					if (CCPlayChapterActivity.this.bm != null) {
						CCPlayChapterActivity.this.bm.recycle();
					}
				}
			});
		}

	}

	/**
	 * QQ 分享 群
	 */
	class ShareQQimage implements Runnable {
		String QCStrurl;

		public ShareQQimage(String QStrurl) {
			super();
			this.QCStrurl = QStrurl;
		}

		@Override
		public void run() {
			// The bitmap is fetched only for its side effect; the QQ share passes the URL itself
			// as both the link and the image.
			getBitmap(QCStrurl);
			CCPlayChapterActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mMyDialog.dismiss();
					ShareUtils.SheraToQQ(CCPlayChapterActivity.this, "加QQ群",
							mHeadMasterInfo.masterName + "QQ群", QCStrurl,
							QCStrurl);
					if (CCPlayChapterActivity.this.bm != null) {
						CCPlayChapterActivity.this.bm.recycle();
					}
				}
			});
		}

	}

	class AddWeiXinDialog extends Dialog {

		ImageView close;
		CircleImageView head;
		TextView teacherName;
		TextView weixinhao;
		TextView qqhao;
		ImageView wenxin_img;
		ImageView qq_img;
		ColorTextView addweixin;
		ColorTextView mingpian;
		Activity mContent;

		public AddWeiXinDialog(Activity context, final HeadMasterInfo info) {
			super(context, R.style.AddWeiXinDialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			setContentView(R.layout.dialog_add_weixin);
			setCanceledOnTouchOutside(true);
			this.mContent = context;
			close = (ImageView) findViewById(R.id.close);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			head = (CircleImageView) findViewById(R.id.head);
			// This reads the field mHeadMasterInfo instead of the info parameter, so the field
			// must be set before the dialog is created.
			ExamApplication.imageLoader.displayImage(
					mHeadMasterInfo.avatar, head,
					Utils.optSDcardCach);
			teacherName = (TextView) findViewById(R.id.teacher_name);
			teacherName.setText(info.masterName);
			weixinhao = (TextView) findViewById(R.id.weixinhao);
			wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
			qq_img = (ImageView) findViewById(R.id.qqhao_img);
			qqhao = (TextView) findViewById(R.id.qqhao);
			addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);
			// QQOrWeChat 0 shows the WeChat and QQ rows, each hidden when empty or the string
			// "null"; any other value reuses the first row with a QQ icon and hides the second
			// row.
			if (mHeadMasterInfo.QQOrWeChat == 0) {
				ExamApplication.imageLoader.displayImage(
						info.avatar, head,
						Utils.optSDcardCach);
				wenxin_img.setImageResource(R.drawable.wexin_tip);
				if (!TextUtils.isEmpty(info.weChat)
						&& !"null".equals(info.weChat)) {
					wenxin_img.setVisibility(View.VISIBLE);
					weixinhao.setVisibility(View.VISIBLE);
					weixinhao.setText(info.weChat);
				} else {
					weixinhao.setVisibility(View.GONE);
					wenxin_img.setVisibility(View.GONE);
				}
				qq_img.setImageResource(R.drawable.qq_tip);
				if (!TextUtils.isEmpty(info.qq) && !"null".equals(info.qq)) {
					qq_img.setVisibility(View.VISIBLE);
					qqhao.setVisibility(View.VISIBLE);
					qqhao.setText(info.qq);
				} else {
					qq_img.setVisibility(View.GONE);
					qqhao.setVisibility(View.GONE);
				}
				addweixin.setText("加微信");
			} else {
				ExamApplication.imageLoader.displayImage(
						info.avatar, head,
						Utils.optSDcardCach);
				wenxin_img.setImageResource(R.drawable.vip_detail_qq);
				if (!TextUtils.isEmpty(info.weChat)
						&& !"null".equals(info.weChat)) {
					wenxin_img.setVisibility(View.VISIBLE);
					weixinhao.setVisibility(View.VISIBLE);
					weixinhao.setText(info.weChat);
				} else {
					weixinhao.setVisibility(View.GONE);
					wenxin_img.setVisibility(View.GONE);
				}
				qq_img.setVisibility(View.GONE);
				qqhao.setVisibility(View.GONE);
				addweixin.setText("加QQ群");
			}

			mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);
			mingpian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					// The dialog is dismissed first so a failed check still closes it; each early
					// return records the click before leaving.
					if (mHeadMasterInfo == null) {
						MyToast.show(CCPlayChapterActivity.this, "数据出错", 1);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}

					if (mHeadMasterInfo.QQOrWeChat == 0) {
						MobclickAgent.onEvent(CCPlayChapterActivity.this,
								"V4_share_mingpian");
						IWXAPI wxapi = WXAPIFactory.createWXAPI(
								ExamApplication.getInstance(), Keys.APP_ID);
						wxapi.registerApp(Keys.APP_ID);
						// The client must report a supported API level of at least 0x22000001;
						// lower or missing support shows a prompt and nothing is shared.
						boolean isPayValid = wxapi.getWXAppSupportAPI() >= 0x22000001;
						if (!isPayValid) {
							MyToast.show(CCPlayChapterActivity.this, "检查是否安装微信",
									1);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}
						mMyDialog.setTextTip("正在分享图片");
						mMyDialog.show();
						Utils.executeTask(new ShareQCimage(mHeadMasterInfo.businessCard));

					} else {
						// 检测是否安装QQ
						if (!Utils.isQQClientAvailable(CCPlayChapterActivity.this)) {
							MyToast.show(CCPlayChapterActivity.this, "检查是否安装QQ",
									1);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}
						mMyDialog.setTextTip("正在分享图片");
						mMyDialog.show();
						// 发送线程去截取图片
						Utils.executeTask(new ShareQQimage(
								mHeadMasterInfo.businessCard));

					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			addweixin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					WeChatStatisticsUtils.getInstence().execute(CCPlayChapterActivity.this.mContext,
							6,
							2);
					showWeiXinDialog();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	/**
	 * Posts a learning history entry with four form fields; HistoryType is always sent as "1".
	 * Failures are only logged, so progress can be lost without any message to the user.
	 */
	class SavePlayProgress implements Runnable {

		String ChapterCourseSiteId;
		String ChapterCourseId;
		String LearnDurationLen;

		public SavePlayProgress(String ChapterCourseSiteId, String ChapterCourseId, String LearnDurationLen) {
			super();
			this.ChapterCourseSiteId = ChapterCourseSiteId;
			this.ChapterCourseId = ChapterCourseId;
			this.LearnDurationLen = LearnDurationLen;
		}

		@Override
		public void run() {
			List<Map<String, String>> params = new ArrayList<Map<String, String>>();
			Map<String, String> param1 = new HashMap<String, String>();
			param1.put("key", "ChapterCourseSiteId");
			param1.put("value", ChapterCourseSiteId);

			Map<String, String> param2 = new HashMap<String, String>();
			param2.put("key", "ChapterCourseId");
			param2.put("value", ChapterCourseId);

			Map<String, String> param3 = new HashMap<String, String>();
			param3.put("key", "LearnDurationLen");
			param3.put("value", LearnDurationLen);

			Map<String, String> param4 = new HashMap<String, String>();
			param4.put("key", "HistoryType");
			param4.put("value", "1");

			params.add(param1);
			params.add(param2);
			params.add(param3);
			params.add(param4);
			Log.v("SavePlayProgress", "ChapterCourseSiteId :: "
					+ ChapterCourseSiteId + ",ChapterCourseId:: " +
					ChapterCourseId + ",LearnDurationLen:: " + LearnDurationLen);
			try {
				String result = HttpUtil
						.post(getString(R.string.url_chapterCourse_saveUserCourseHistory),
								params);
				Log.v("SavePlayProgress", "result::" + result);
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("SavePlayProgress", "Exception ::" + e.toString());
			}
		}

	}

	/**
	 * Results reach the UI through handler: 0x111 carries the SpecialFirstList, and 0x222 reports
	 * either a null parse result or any exception. handler must be assigned before this runs.
	 */
	class StandardReportRunnable implements Runnable {
		int SubjectId;
		int UserId;

		public StandardReportRunnable(int SubjectId, int UserId) {
			this.SubjectId = SubjectId;
			this.UserId = UserId;
		}

		@Override
		public void run() {
			String url = getStandardReportURL();
			HttpDownload download;
			try {
				download = new HttpDownload(url);
				StandardReportParser parser = new StandardReportParser();
				HashMap<String, Object> splitValue = parser.parserDownloadCapter(
						download.getContent(), false);
				if ( splitValue != null) {
					List specialFirstList = (List) splitValue.get("SpecialFirstList");

					@SuppressWarnings("unused")
					long time = System.currentTimeMillis();
					Message msg = new Message();
					msg.what = 0x111;
					msg.obj = specialFirstList;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0x222);
				}

			} catch (Exception e) {
				handler.sendEmptyMessage(0x222);
				e.printStackTrace();
			}

		}

		private String getStandardReportURL() {
			// 学习报告的url
			String url = String.format(getString(R.string.url_chapter_vedio), "1");
			return url;
		}

	}

	/**
	 * 报告progressAdapter
	 *
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

}
