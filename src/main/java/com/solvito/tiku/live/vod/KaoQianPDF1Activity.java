/*
 * Displays a PDF whose URL arrives in the intent and handles two extra flows: fetching a teacher's
 * contact details, and sharing a WeChat mini-program card. onCreate reads the extras and creates
 * the WeChat API object. initView downloads the PDF on a new thread and passes the open stream to
 * the UI thread for getPdf. The button runs HeadMasterRunnable, which stores its result in
 * mHeadMasterInfo and signals mMasterHandler with message 1 or 2. Per-user, per-subject preference
 * flags decide whether the share dialog appears. inviteWxFriend records time and flag, which
 * UnlockResult reads back.
 */
package com.solvito.tiku.live.vod;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.KaoQianShareDialog;
import com.solvito.newer.tiku.tools.AddWeiXinKaoqianDialog;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.example.pdflibrary.PDFView;
import com.example.pdflibrary.listener.OnDrawListener;
import com.example.pdflibrary.listener.OnErrorListener;
import com.example.pdflibrary.listener.OnLoadCompleteListener;
import com.example.pdflibrary.listener.OnPageChangeListener;
import com.example.pdflibrary.listener.OnPageScrollListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KaoQianPDF1Activity extends BaseActivity {

	private String TAG = "GWTPDF1Activity";
	private TextView btn;
	private PDFView pdfView;
	private String mPdfUrl;
	private MyDialog dialog;
    private RelativeLayout empty_layout;
	private HeadMasterInfo mHeadMasterInfo;
	private MyLoadingDialog mMyLoadingDialog1;
	/**
	 * Created with no Looper argument while the activity is being constructed, so it handles
	 * messages on the main thread. Message 1 means the download and parse finished; message 2
	 * means they threw.
	 */
	Handler mMasterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A missing object, an empty name or the literal text "null" all count as no
				// teacher information.
				if (mHeadMasterInfo == null || TextUtils.isEmpty(mHeadMasterInfo.masterName)
						|| "null".equals(mHeadMasterInfo.masterName)
						|| TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
					if (dialog != null) {
						dialog.dismiss();
					}
					ToastUtils.showToast2(KaoQianPDF1Activity.this, "" + "暂无老师信息", 1000);
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					ClipboardManager clip = (ClipboardManager) getSystemService(KaoQianPDF1Activity.this.CLIPBOARD_SERVICE);
					WeChatStatisticsUtils.getInstence().execute(KaoQianPDF1Activity.this, 13, 1);
					AddWeiXinKaoqianDialog weChatDialog = new AddWeiXinKaoqianDialog(KaoQianPDF1Activity.this, mHeadMasterInfo, 13,  new AddWeiXinKaoqianDialog.Listener() {
						@Override
						public void onAddWeiXin() {
							callback1(13);
						}

					});
				}
				break;
			case 2:
				if (dialog != null) {
					dialog.dismiss();
				}
				ToastUtils.showToast2(KaoQianPDF1Activity.this, "" + "暂无老师信息",
						1000);
				break;
			default:
				break;
			}
		};
	};
	private String title;
	private KaoQianShareDialog mKaoQianShareDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so BaseActivity sees the tag during its own creation.
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_kaoqian_pdf1);
		mPdfUrl = getIntent().getStringExtra("PdfUrl");
		title = getIntent().getStringExtra("Title");
		setTitle(title);
		// Uses the share id at index 2 for the mIWXApi instance that inviteWxFriend sends through;
		// openWeixin1 builds its own instance from Keys.APP_ID.
		mIWXApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this,
				VersionConfig.getShareIds()[2], true);
		initView();

		mKaoQianShareDialog = new KaoQianShareDialog(this, 1, new KaoQianShareDialog.Listener() {
			@Override
			public void submit() {
				// NO2Click.isFastClick is checked first, so repeated taps do not send repeated
				// share requests.
				if (!NO2Click.isFastClick()) {
					Drawable mdrawble = getResources().getDrawable(R.drawable.kaoqian_share_img_icon);
					BitmapDrawable bd = (BitmapDrawable) mdrawble;
					Bitmap mbitmap = bd.getBitmap();
					mbitmap = Utils.small1(mbitmap, 0.4);
					inviteWxFriend(mbitmap);
					// The shared flag is written as soon as the request is sent, so the dialog is
					// not shown again on later visits.
					MySharedPreferences.getMySharedPreferences(KaoQianPDF1Activity.this)
							.setbooleanValue(ExamApplication.getAccountInfo().userId + "isShareKaoQianPdf" + ExamApplication.subjectParentId, true);
					Utils.executeTask(new SaveTKKaoBaJiangTangMeta(9, 3));
				}
			}

			@Override
			public void close() {
				// Closing the share dialog leaves the activity as well.
				finish();
			}
		});
		// Keys combine userId, a fixed word and subjectParentId, so each user and subject keeps
		// its own flags. First visit: isFirstKaoQianPdf is cleared and no dialog appears. Second
		// visit with isShareKaoQianPdf still false: the dialog shows. After a share: nothing
		// shows.
		boolean isFirstKaoQianPdf = MySharedPreferences.getMySharedPreferences(KaoQianPDF1Activity.this)
				.getbooleanValue(ExamApplication.getAccountInfo().userId + "isFirstKaoQianPdf" + ExamApplication.subjectParentId, true);// 首次进入考前押题
		boolean isShareKaoQianPdf = MySharedPreferences.getMySharedPreferences(KaoQianPDF1Activity.this)
				.getbooleanValue(ExamApplication.getAccountInfo().userId + "isShareKaoQianPdf" + ExamApplication.subjectParentId, false);// 是否分享过押题
		if (isFirstKaoQianPdf) {
			MySharedPreferences.getMySharedPreferences(KaoQianPDF1Activity.this)
					.setbooleanValue(ExamApplication.getAccountInfo().userId + "isFirstKaoQianPdf" + ExamApplication.subjectParentId, false);
		} else if (!isShareKaoQianPdf) {
			mKaoQianShareDialog.show();
		}
		// Reports the open with vType 2; a share reports vType 3 with the same source 9.
		Utils.executeTask(new SaveTKKaoBaJiangTangMeta(9, 2));
	}

	private void initView() {
		btn = (TextView) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener only runs after initView returns, and by then dialog has been
				// assigned a few lines below.
				dialog.show();
				Utils.executeTask(new HeadMasterRunnable());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialog = new MyDialog(this, R.style.dialog);
		dialog.setTextTip("加载中");
		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
		pdfView = (PDFView) findViewById(R.id.pdfView);
		pdfView.setBackgroundColor(Color.WHITE);
		pdfView.setSwipeVertical(true);
		// The URL must be non-empty, must not be the literal "null", and must end in lowercase
		// "pdf". For example "x.pdf" loads, but "x.PDF" shows the empty layout.
		if (!TextUtils.isEmpty(mPdfUrl) && !"null".equals(mPdfUrl) && mPdfUrl.endsWith("pdf")) {
			empty_layout.setVisibility(View.GONE);
		if (dialog != null) {
			dialog.show();
		}
		// The network call runs off the main thread, because Android does not allow network I/O on
		// the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				URL url;
				try {
					url = new URL(mPdfUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(10 * 1000);
					conn.connect();
					System.out.println("connection.getResponseCode()="+conn.getResponseCode());
					// Only status 200 passes the stream on. Other codes end the thread with no
					// further action.
					if (conn.getResponseCode() == 200) {
						is = conn.getInputStream();
						// Copied to a final local so the UI-thread runnable can capture it; the
						// PDF view is configured there because views may only be touched on the UI
						// thread.
						final InputStream pdf = is;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getPdf(pdf);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	} else {
		empty_layout.setVisibility(View.VISIBLE);
	}
}
/**
 * Builds the PDFView configuration over the open HTTP stream: vertical scrolling, page 0 first, no
 * spacing and no password. Calls load at the end.
 */
private void getPdf(InputStream is) {
	pdfView.fromStream(is)
			.enableSwipe(true)
			.swipeHorizontal(false)
			.enableDoubletap(true)
			.defaultPage(0)
			.onDraw(new OnDrawListener() {
				@Override
				public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
				}
			})
			.onLoad(new OnLoadCompleteListener() {
				@Override
				public void loadComplete(int nbPages) {
					// On success the loading dialog shown in initView closes once the pages are
					// loaded.
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			})
			.onPageChange(new OnPageChangeListener() {
				@Override
				public void onPageChanged(int page, int pageCount) {
				}
			})
			.onPageScroll(new OnPageScrollListener() {
				@Override
				public void onPageScrolled(int page, float positionOffset) {
				}
			})
			.onError(new OnErrorListener() {
				@Override
				public void onError(Throwable t) {
					// A failed parse or render shows a short "error" toast and also closes the
					// loading dialog.
					Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			})
			.enableAnnotationRendering(false)
			.enableAntialiasing(true)
			.spacing(0)
			.password(null)
			.scrollHandle(null)
			.load();
}


	/**
	 * Shows a non-cancelable-style loading dialog, then after 1500 ms opens WeChat and dismisses
	 * the dialog. The Handler is created on the calling (UI) thread, so the delayed runnable runs
	 * there too.
	 */
	private void callback1(final int source) {
		mMyLoadingDialog1 = new MyLoadingDialog(this, R.style.dialog1, false);
		mMyLoadingDialog1.show();
		// 延时1.5秒 吊起微信
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin1(source);
				mMyLoadingDialog1.dismiss();
			}
		}, 1500);
	}

	private void openWeixin1(int source) {
		// Records step 2 for the same source that the teacher dialog recorded as step 1.
		WeChatStatisticsUtils.getInstence().execute(this, source, 2);

		com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);

		// 将应用的appId注册到微信
		api.registerApp(Keys.APP_ID);
		// The installed WeChat's supported API level is compared with a fixed threshold. Below it,
		// the user is asked to check that WeChat is installed.
		boolean isSupport = api.getWXAppSupportAPI() >= 570425345;
		if (!isSupport) {
			MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(this, "V4_open_wexin");
			if (mHeadMasterInfo != null) {
				// Reports the teacher's masterId with type 2 before the mini program is opened
				// with the teacher's weChat value.
				Runnable masterTime = new MasterIdCountRunnable(
						mHeadMasterInfo.masterId, 2);
				Utils.executeTask(masterTime);
			}
			CommonUtils.startWxMinApp(this, mHeadMasterInfo.weChat);
		}

	}

	/**
	 * 获取老师信息
	 */
	class HeadMasterRunnable implements Runnable {
		/**
		 * Fills the URL template with masterType "45", downloads it and parses the result into the
		 * shared mHeadMasterInfo. The field is written before the message is sent, so the handler
		 * always reads the new value. Any exception, including a parse failure, sends message 2.
		 */
		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster_masterType), "45");
			try {
				HttpDownload get = new HttpDownload(url);
				String content = get.getContent();
				mHeadMasterInfo = HeadMasterParser.parse(content);
				mMasterHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				mMasterHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * 向考吧讲堂发送考前押题事件
	 */
	class SaveTKKaoBaJiangTangMeta implements Runnable {
		/**
		 * Source and vType are substituted into the URL template as strings. The response body is
		 * read but not used.
		 */
		int source;
		int vType;

		public SaveTKKaoBaJiangTangMeta(int source, int vType) {
			this.source = source;
			this.vType = vType;
		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), "" + source, "" + vType);
			try {
				HttpDownload get = new HttpDownload(url);
				String content = get.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * time and flag are set together by inviteWxFriend and consumed by UnlockResult.
	 */
	private long time = 0;
	private boolean flag = false;;
	@Override
	protected void onDestroy() {
		// Pending messages are dropped so the handler does not show toasts or dialogs after the
		// activity is destroyed.
		if (mMasterHandler != null) {
			mMasterHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// Both back paths report RESULT_OK to the caller before closing.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackTopPressed() {
		setResult(RESULT_OK);
		finish();
	}

	private IWXAPI mIWXApi;

	/**
	 * Runs at most once per share request: the first call clears flag, and later calls return
	 * early. If more than 6000 ms have passed since inviteWxFriend, the share counts as a success
	 * and the shared flag is stored. For example, returning after 4 s shows the dialog again with
	 * "分享失败".
	 */
	private void UnlockResult() {
		if (flag) {
			flag = false;
		} else {
			return;
		}
		if (System.currentTimeMillis() - time > 6 * 1000) {
			ToastUtils.showToast(this, "分享成功", 1000);
			MySharedPreferences.getMySharedPreferences(this)
					.setbooleanValue(ExamApplication.getAccountInfo().userId + "isShareKaoQianPdf" + ExamApplication.subjectParentId, true);
		} else {
			if (mKaoQianShareDialog != null) {
				mKaoQianShareDialog.show();
			}
			ToastUtils.showToast(this, "分享失败", 1000);
		}
	}

	private void inviteWxFriend(Bitmap mBitmap) {
		// Start time and flag for UnlockResult's elapsed-time check.
		time = System.currentTimeMillis();
		flag = true;
		ExamApplication.wanwenTime = System.currentTimeMillis();
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = "http://www.quiz-site.example"; // 兼容低版本的网页链接
		miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
		miniProgramObj.userName = VersionConfig.getSourceMimAppId();// 小程序原始id
		String PlacardId = "0";
		int mUserAreaId = 0;
		// Only subject 432 fills UserAreaId, using the province id, and only subject 715 fills
		// InstitutionAreaId. Every other subject sends 0 and "0".
		if (ExamApplication.subjectParentId == 432) {
			mUserAreaId = ExamApplication.getProvinceID();
		} else if (ExamApplication.subjectParentId == 715) {
			PlacardId = ExamApplication.getShiYeDWAreID();
		}
		if (ExamApplication.getAccountInfo().isTourist) {
			miniProgramObj.path = "/packageOther/pages/examHelpList/examHelpList?IsShare=1";
		} else {
			miniProgramObj.path = "/packageOther/pages/examHelpList/examHelpList?IsShare=1";
		}
		// Subject data is appended as plain query parameters without encoding. For subject 715 the
		// path ends with "&UserAreaId=0&InstitutionAreaId=" plus the stored id, then "&source=1".
		miniProgramObj.path += "&SubjectParentId=" + ExamApplication.subjectParentId;
		miniProgramObj.path += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
		miniProgramObj.path += "&SubjectId=" + ExamApplication.getSubjectID();
		miniProgramObj.path += "&SubjectParentName=" + ExamApplication.subjectParentName;
		miniProgramObj.path += "&SubjectName=" + ExamApplication.currentExamName;
		miniProgramObj.path += "&UserAreaId=" + mUserAreaId;
		miniProgramObj.path += "&InstitutionAreaId=" + PlacardId;
		miniProgramObj.path += "&source=" + 1;

		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		// The card title embeds the activity title taken from the intent extra.
		msg.title = "我正在学习" + title + "绝密60分，考前提分神器";
		msg.thumbData = ShareUtils.bmpToByteArray(mBitmap, false);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到会话页
		boolean isSuccess = mIWXApi.sendReq(req);
	}
}
