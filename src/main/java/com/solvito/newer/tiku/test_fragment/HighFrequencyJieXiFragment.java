/*
 * Shows two practice lists for the current subject, a test list built from FreqRealList and an
 * error list built from FreqErrorList, together with their buy or renew buttons, a VIP upsell bar
 * and a promotional image, and opens the question screen when a row is tapped. Unless the MyBuy
 * extra is set, cached JSON from shared preferences is parsed first and posted to mHandler so rows
 * can appear before any download finishes. HighFrequencyTestRunnable then downloads the test list
 * on a worker thread, and only its success or failure message on mHandler starts
 * HighFrequencyErroRunnable, so the two requests run one after the other. The error outcome,
 * whether success or failure, then drives UrlCallBack and setViplayout. Purchase state is shared
 * through mHighFrequencyTest and mHighFrequencyErro, which downloads, cache parsing and
 * onActivityResult all write, and which refreshTest, refreshError and the list adapter all read.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.HighFrequencyNewFragment;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.HighFrequencyInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HighFrequencyJieXiFragment extends Fragment implements OnClickListener {

	/**
	 * Created in initView, so it is null until then. It stores the raw server responses under keys
	 * made of user id, subject id and a suffix, and initData reads them back.
	 */
	private MySharedPreferences mMySharedPreferences;

	/**
	 * Kept from onCreateView because the list adapter inflates its rows with it.
	 */
	private LayoutInflater mInflater;

	private TextView vip_level_text, vip_yhq_text;

	private RelativeLayout vip_layout, mHightFrequencyTestRe, mHightFrequencyErroRe;
	
	private TextView mFrequencyTestDip;
	
	private TextView mTipOutdata;
	
	private TextView mFrequencyErroDip;
	
	private TextView mTipErroOutdata;

	private ImageView mBtnTestBuy, yingxiao_icon, mBtnErroBuy;

	private TextView vip_btn;

	private LinearLayout vip_yhq_btn, yingxiao_btn;
	
	/**
	 * Looked up in findViewById but not read anywhere else in the fragment.
	 */
	private TextView mTestLineFirst, mErroLineFirst;

	private ListView mHightFrequencyTestList, mHightFrequencyErroList;
	
	private HightFrequencyListAdapter mFrequencyTestAdapter;
	
	private HightFrequencyListAdapter mFrequencyErroAdapter;
	
	/**
	 * One list object is kept for the fragment's lifetime; mHandler clears and refills it and
	 * wraps it in a new adapter on each load.
	 */
	private List<HighFrequencyInfo> mFrequencyTestList;
	
	private List<HighFrequencyInfo> mFrequencyErroList;

	/**
	 * Banner image URL, video id and web link used by UrlCallBack. A test response always
	 * overwrites the first two, an error response only does so in one purchase case, and tipHref
	 * comes only from the test response. yingxiaoId keeps its initial value until one of those
	 * responses replaces it.
	 */
	private String yingxiao_icon_url = "", yingxiaoId = "B115F0C08A4955249C33DC5901307461", tipHref = "";
	
	/**
	 * Expiry text shown after "有效日期：". These initial values stay in place until a cached or
	 * downloaded ExpireDate replaces them.
	 */
	private String mHighFrequencyTestData = "2014.10.1",mHighFrequencyErroData = "2014.10.10";
	
	/**
	 * Holds the most recently shown progress dialog; CancelDialog dismisses itself through this
	 * field.
	 */
	private CancelDialog mCancelDialog;
	
	/**
	 * A FreqPrice of zero or less forces the matching buy state to 1. A missing price gives NaN
	 * from optDouble, which fails that test and leaves BuyState as the server sent it.
	 */
	private Double mFreqPriceTest, mFreqPriceErro;

	private RelativeLayout yingxiao_layout;
	
	/**
	 * Raw cached JSON for each list; the empty-string default means nothing was cached.
	 */
	private String mValueHighFrequencyTest, mValueHighFrequencyErro;

	/**
	 * Parent fragment, set in onActivityCreated. It supplies the coupon fields, the countdown
	 * seconds, mSubjectId and setIsClickBuy.
	 */
	private HighFrequencyNewFragment mActivity;
	private View mainView;
	/**
	 * Buy states for the two lists. The code branches on 0, 1 and -1, and sets 1 when the price is
	 * free or a purchase result comes back.
	 */
	private int mHighFrequencyTest ,mHighFrequencyErro;

	private MyDialog mMyDialog;
	
	/**
	 * When true, the cache is neither read nor written, the "buy" URLs are requested, and a bought
	 * list keeps its expiry text and renew button visible.
	 */
	private boolean mMyBuy = false;

	/**
	 * Defaults -1 and 100 hold unless the activity intent carries the keys; both are forwarded to
	 * the payment screen and to StatisticRunnable.
	 */
	private int NoticeId = -1;

	private int SourceType = 100;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (HighFrequencyNewFragment) getParentFragment();
		
		DisplayMetrics dm;
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels; UrlCallBack stretches the banner to this width.
		view_width = dm.widthPixels;

		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null && bundle.containsKey("NoticeId")) {
			NoticeId = bundle.getInt("NoticeId");
		}
		if (bundle != null && bundle.containsKey("SourceType")) {
			SourceType = bundle.getInt("SourceType");
		}

		findViewById();
		initView();
		initData();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated here, but the views are looked up later in onActivityCreated,
		// through mainView.
		mInflater = inflater;
		return inflater.inflate(R.layout.activity_hight_frequency, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Kept so findViewById can resolve views once onActivityCreated runs.
		mainView = view;

		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	/**
	 * Both lists are created before any message is posted, because mHandler fills them and would
	 * fail on null lists.
	 */
	private void initData() {
		mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
		mMyDialog.setTextTip("正在加载数据");
		mFrequencyTestList = new ArrayList<HighFrequencyInfo>();
		mFrequencyErroList = new ArrayList<HighFrequencyInfo>();
		mMyBuy = getActivity().getIntent().getBooleanExtra("MyBuy", false);
        // Cache replay happens only outside MyBuy mode. Each show*Cache posts a *1 message code,
        // which updates its list without starting the network chain.
        if(!mMyBuy){
        	mValueHighFrequencyTest = mMySharedPreferences
					.getValue(
							"" + ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#"
									+ "HighFrequencyActivity_Test", "");
        	mValueHighFrequencyErro = mMySharedPreferences
					.getValue(
							"" + ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#"
									+ "HighFrequencyActivity_Erro", "");
			if (!mValueHighFrequencyTest.equals("")) {
				showTestCache(mValueHighFrequencyTest);
			}
			if (!mValueHighFrequencyErro.equals("")) {
				showErroCache(mValueHighFrequencyErro);
			}
			
        }
		
		// The loading dialog is dismissed after two seconds even if the downloads are still
		// running; Success_Erro and Failed dismiss it as well.
		mMyDialog.show();
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(() -> {
			mMyDialog.dismiss();
		}, 2000);
		// Starts the download chain; the error list is requested only after this test request
		// reports back to mHandler.
		Utils.executeTask(new HighFrequencyTestRunnable());
	}
	
	/**
	 * Worker-thread task that downloads the error list, updates the error buy state and banner
	 * fields, caches the raw response and posts Success_Erro or Failed to mHandler.
	 */
	class HighFrequencyErroRunnable implements Runnable {

		@Override
		public void run() {
			// getString inside getFrequencyErroUrl needs an attached fragment, so a detached
			// fragment returns early and posts nothing.
			if(!isAdded()){
				return;
			}
			String url = getFrequencyErroUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();

				JSONObject object = new JSONObject(result);
				int code = object.optInt("MsgCode");
				Message msg = new Message();
				// Only MsgCode 1 is treated as success; any other code posts Failed, and the
				// dialog and banner are then handled from whatever state already exists.
				if (code == 1) {
					mHighFrequencyErroData = object.optString("ExpireDate");
					mHighFrequencyErro = object.optInt("BuyState");
					mFreqPriceErro = object.optDouble("FreqPrice");
					if (mFreqPriceErro<=0) {
						// 价格为0是免费的
						mHighFrequencyErro = 1;
					}
					
					// The error response replaces the banner fields only when the test list is not
					// bought but the error list is. For example, test 0 and error 1 take TipUrl
					// and the first TipCCId from this response, and test 1 keeps the values from
					// the test response.
					if(mHighFrequencyTest!=1&&mHighFrequencyErro==1){
						yingxiao_icon_url = object.optString("TipUrl");
						JSONArray ccids = object.optJSONArray("VideoTopicAds");
						if (ccids != null && ccids.length() > 0) {
							JSONObject ccobj = ccids.getJSONObject(0);
							yingxiaoId = ccobj.optString("TipCCId");
						} else {
							yingxiaoId = "";
						}
					}

					// getJSONArray throws when FreqErrorList is absent, so such a response lands
					// in the catch block and is reported as Failed even with MsgCode 1.
					JSONArray jsonArray = object.getJSONArray("FreqErrorList");
					List<HighFrequencyInfo> highFrequencyInfos = new ArrayList<HighFrequencyInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HighFrequencyInfo frequencyInfo = new HighFrequencyInfo();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						frequencyInfo.FrequencyName = jsonObject.optString("ErrorName");
						frequencyInfo.TotalNumber = jsonObject.optInt("ErrorCount");
						frequencyInfo.UserTotalCount = jsonObject.optInt("UserTotalCount");
						frequencyInfo.Type = jsonObject.optInt("ErrorType");
						// Type 1 marks error rows; the adapter and the row click handler branch on
						// it.
						frequencyInfo.HighFrequencyType = 1;

						highFrequencyInfos.add(frequencyInfo);
					}
					
					// The whole response text is cached, not just the list, so showErroCache can
					// parse it with the same field names.
					if(!mMyBuy){
						mMySharedPreferences
						.setValue(
								ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId
										+ "#$$#" + "HighFrequencyActivity_Erro", result);
			        }

					msg.obj = highFrequencyInfos;
					msg.what = Success_Erro;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				// Network, parsing and URL errors all end as Failed, so the chain still finishes
				// with the banner and the VIP bar.
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}

		}

		/**
		 * Picks between two URL templates, both filled with the account user id and account
		 * subject id.
		 */
		private String getFrequencyErroUrl() {
			String url = "";
			if(!mMyBuy){
				url = String.format(getString(R.string.url_hight_frequencyjiexi_erro_list), "" + ExamApplication.getAccountInfo().userId, ""
						+ ExamApplication.getAccountInfo().subjectId);
			}else{
				url = String.format(getString(R.string.url_hight_frequency_erro_anaysis_buy_list),
						"" + ExamApplication.getAccountInfo().userId, "" + ExamApplication.getAccountInfo().subjectId);
			}
			return url;
		}

	}
	
	/**
	 * Worker-thread task that downloads the test list, sets the banner fields, tipHref, the test
	 * buy state and expiry, caches the response, and posts Success_Test or Failed_Test1.
	 */
	class HighFrequencyTestRunnable implements Runnable {

		@Override
		public void run() {
            // Returns without posting anything when the fragment is detached, so the error
            // download is not started either.
            if(!isAdded()){
				return;
			}
			String url = getFrequencyTestUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();

				JSONObject object = new JSONObject(result);
				int code = object.optInt("MsgCode");
				Message msg = new Message();
				if (code == 1) {

					// Unlike the error task, the test response always sets the banner fields. An
					// empty or absent VideoTopicAds clears yingxiaoId, which hides the video
					// button in UrlCallBack.
					yingxiao_icon_url = object.optString("TipUrl");
					JSONArray ccids = object.optJSONArray("VideoTopicAds");
					if (ccids != null && ccids.length() > 0) {
						JSONObject ccobj = ccids.getJSONObject(0);
						yingxiaoId = ccobj.optString("TipCCId");
					} else {
						yingxiaoId = "";
					}
					// getString throws when TipHref is missing, which discards the parsed list and
					// reports Failed_Test1.
					tipHref = object.getString("TipHref");
					mHighFrequencyTestData = object.optString("ExpireDate");
					mHighFrequencyTest = object.optInt("BuyState");
					mFreqPriceTest = object.optDouble("FreqPrice");
					if (mFreqPriceTest<=0) {
						// 价格为0是免费的
						mHighFrequencyTest = 1;
					}
					// Same mapping as showTestCache: FrequencyName, TotalCount, UserTotalCount and
					// ExamFrequency go into the row fields, and HighFrequencyType is 0.
					JSONArray jsonArray = object.getJSONArray("FreqRealList");
					List<HighFrequencyInfo> highFrequencyInfos = new ArrayList<HighFrequencyInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HighFrequencyInfo frequencyInfo = new HighFrequencyInfo();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						frequencyInfo.FrequencyName = jsonObject.optString("FrequencyName");
						frequencyInfo.TotalNumber = jsonObject.optInt("TotalCount");
						frequencyInfo.UserTotalCount = jsonObject.optInt("UserTotalCount");
						frequencyInfo.Type = jsonObject.optInt("ExamFrequency");
						frequencyInfo.HighFrequencyType = 0;

						highFrequencyInfos.add(frequencyInfo);
					}
                      
                    // Outside MyBuy mode the raw response overwrites the cached test JSON for this
                    // user and subject pair.
                    if(!mMyBuy){
						mMySharedPreferences
						.setValue(
								ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId
										+ "#$$#" + "HighFrequencyActivity_Test", result);
			        }
					msg.obj = highFrequencyInfos;
					msg.what = Success_Test;
					mHandler.sendMessage(msg);
				} else {
					// A failure still leads to the error download, because mHandler starts
					// HighFrequencyErroRunnable for Failed_Test1 too.
					mHandler.sendEmptyMessage(Failed_Test1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed_Test1);
			}

		}

		private String getFrequencyTestUrl() {
			// The subject id comes from the parent fragment's mSubjectId, whereas the error URL
			// uses the account's subjectId.
			HighFrequencyNewFragment highFrequencyNewFragment = ((HighFrequencyNewFragment) getParentFragment());
			String url = "";
			if(!mMyBuy){
				url = String.format(getString(R.string.url_hight_frequencyjiexi_real_list), "" + ExamApplication.getAccountInfo().userId, ""
						+ highFrequencyNewFragment.mSubjectId);
			}else{
				url = String.format(getString(R.string.url_hight_frequency_real_anaysis_buy_list),
						"" + ExamApplication.getAccountInfo().userId, "" + highFrequencyNewFragment.mSubjectId);
			}
			return url;
		}

	}

	/**
	 * Message codes for mHandler. The plain codes come from downloads and continue the chain;
	 * Success_Test1 and Success_Erro1 come from cache replay and only redraw. Success_Test1 also
	 * serves as the request code for the payment and web screens.
	 */
	private final int Success_Test = 1;
	private final int Success_Test1 = 273;
	private final int Failed_Test1 = 17;
	private final int Success_Erro = 2;
	private final int Success_Erro1 = 529;
	private final int Failed = 3;

	/**
	 * Created without an explicit Looper, so it handles messages on the thread that constructs the
	 * fragment; the worker tasks post here to touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// An empty download only hides the test section. Unlike the error branch,
			// mFrequencyTestList is not cleared first, so any earlier rows stay in the list.
			case Success_Test:
				List<HighFrequencyInfo> frequencyListTest = (List<HighFrequencyInfo>) msg.obj;
				if(frequencyListTest == null || frequencyListTest.size() == 0){
					mHightFrequencyTestRe.setVisibility(View.GONE);
				}else{
					mFrequencyTestList.clear();
					mFrequencyTestList.addAll(frequencyListTest);
					// A new adapter is created around the same list object each time, and
					// setAdapter makes the ListView rebuild its rows.
					mFrequencyTestAdapter = new HightFrequencyListAdapter(mFrequencyTestList);
					mHightFrequencyTestList.setAdapter(mFrequencyTestAdapter);
					mHightFrequencyTestRe.setVisibility(View.VISIBLE);
					refreshTest();
				}

				// Second step of the chain; the error download starts whether the test list was
				// empty or not.
				Utils.executeTask(new HighFrequencyErroRunnable());
				break;
			case Failed_Test1:
				Utils.executeTask(new HighFrequencyErroRunnable());
				break;
			// End of the chain: the loading dialog is closed, the error list is redrawn, and then
			// the banner and VIP bar are set up with the fields both downloads have written.
			case Success_Erro:
				mMyDialog.dismiss();
				List<HighFrequencyInfo> frequencyListErro = (List<HighFrequencyInfo>) msg.obj;
				mFrequencyErroList.clear();
				// The list is cleared before the empty check, so an empty response leaves no stale
				// error rows.
				if(frequencyListErro == null || frequencyListErro.size() == 0){
					mHightFrequencyErroRe.setVisibility(View.GONE);
				}else{
					mFrequencyErroList.addAll(frequencyListErro);
					mFrequencyErroAdapter = new HightFrequencyListAdapter(mFrequencyErroList);
					mHightFrequencyErroList.setAdapter(mFrequencyErroAdapter);
					mHightFrequencyErroRe.setVisibility(View.VISIBLE);
					refreshError();
				}
				

				UrlCallBack(yingxiao_icon, yingxiao_icon_url);
				setViplayout();
				break;
			// On failure the banner and VIP bar are still built, using the banner fields and buy
			// states left by the test request, the cache or the initial values.
			case Failed:
				mMyDialog.dismiss();
				UrlCallBack(yingxiao_icon, yingxiao_icon_url);
				setViplayout();
				break;
			// Cache replay for the test list: the same update as Success_Test, but it neither
			// dismisses the dialog nor starts a download.
			case Success_Test1:
				List<HighFrequencyInfo> frequencyListTest1 = (List<HighFrequencyInfo>) msg.obj;
				if(frequencyListTest1 == null || frequencyListTest1.size() == 0){
					mHightFrequencyTestRe.setVisibility(View.GONE);
				}else{
					mFrequencyTestList.clear();
					mFrequencyTestList.addAll(frequencyListTest1);
					mFrequencyTestAdapter = new HightFrequencyListAdapter(mFrequencyTestList);
					mHightFrequencyTestList.setAdapter(mFrequencyTestAdapter);
					mHightFrequencyTestRe.setVisibility(View.VISIBLE);
					refreshTest();
				}

				break;
			// Cache replay for the error list, without the dialog dismissal and the banner and VIP
			// work done for Success_Erro.
			case Success_Erro1:
				List<HighFrequencyInfo> frequencyListErro1 = (List<HighFrequencyInfo>) msg.obj;
				mFrequencyErroList.clear();
				if(frequencyListErro1 == null || frequencyListErro1.size() == 0){
					mHightFrequencyErroRe.setVisibility(View.GONE);
				}else{
					mFrequencyErroList.addAll(frequencyListErro1);
					mFrequencyErroAdapter = new HightFrequencyListAdapter(mFrequencyErroList);
					mHightFrequencyErroList.setAdapter(mFrequencyErroAdapter);
					mHightFrequencyErroRe.setVisibility(View.VISIBLE);
					refreshError();
				}
				break;

			}
		}
	};

	/**
	 * Parses a cached error response with the same mapping as HighFrequencyErroRunnable, but skips
	 * FreqPrice and the banner fields. A free list cached with BuyState 0 therefore shows as not
	 * bought until the download resets it to 1. Parse errors are only printed.
	 */
	private void showErroCache(String result) {
		try {
			JSONObject object = new JSONObject(result);
			int code = object.optInt("MsgCode");
			if (code == 1) {
				mHighFrequencyErroData = object.optString("ExpireDate");
				mHighFrequencyErro = object.optInt("BuyState");
				JSONArray jsonArray = object.getJSONArray("FreqErrorList");
				List<HighFrequencyInfo> highFrequencyInfos = new ArrayList<HighFrequencyInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					HighFrequencyInfo frequencyInfo = new HighFrequencyInfo();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					frequencyInfo.FrequencyName = jsonObject.optString("ErrorName");
					frequencyInfo.TotalNumber = jsonObject.optInt("ErrorCount");
					frequencyInfo.UserTotalCount = jsonObject.optInt("UserTotalCount");
					frequencyInfo.Type = jsonObject.optInt("ErrorType");
					frequencyInfo.HighFrequencyType = 1;
					highFrequencyInfos.add(frequencyInfo);
				}
				// The list is sent through mHandler rather than drawn directly, so it is applied
				// on a later pass of the message loop, after initData has returned.
				Message msg = new Message();
				msg.obj = highFrequencyInfos;
				msg.what = Success_Erro1;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Test-list counterpart of showErroCache, mapping FreqRealList the same way as
	 * HighFrequencyTestRunnable; it skips FreqPrice, TipUrl and TipHref.
	 */
	private void showTestCache(String result) {
		try {
			JSONObject object = new JSONObject(result);
			int code = object.optInt("MsgCode");
			if (code == 1) {
				mHighFrequencyTestData = object.optString("ExpireDate");
				mHighFrequencyTest = object.optInt("BuyState");
				JSONArray jsonArray = object.getJSONArray("FreqRealList");
				List<HighFrequencyInfo> highFrequencyInfos = new ArrayList<HighFrequencyInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					HighFrequencyInfo frequencyInfo = new HighFrequencyInfo();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					frequencyInfo.FrequencyName = jsonObject.optString("FrequencyName");
					frequencyInfo.TotalNumber = jsonObject.optInt("TotalCount");
					frequencyInfo.UserTotalCount = jsonObject.optInt("UserTotalCount");
					frequencyInfo.Type = jsonObject.optInt("ExamFrequency");
					frequencyInfo.HighFrequencyType = 0;
					highFrequencyInfos.add(frequencyInfo);
				}
				Message msg = new Message();
				msg.obj = highFrequencyInfos;
				msg.what = Success_Test1;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set in onActivityCreated and read by the banner loader in UrlCallBack.
	 */
	private int view_width;

	/**
	 * Chooses which VIP bar to show. With no coupon, coupon type 1, or coupon VIP level above 2,
	 * the plain upsell is used; every other coupon case gets the coupon countdown bar. For
	 * example, isHasVipCoupon true, CouponType 4 and CouponVipLevel 2 goes to setHighViplayout.
	 */
	private void setViplayout() {
		
		if(!mActivity.isHasVipCoupon || mActivity.CouponType == 1 || mActivity.CouponVipLevel > 2){

			setHighViplayout2();
		}else if(mActivity.CouponType == 2){

			setHighViplayout();
		}else{

			setHighViplayout();
		}
	}

	/**
	 * Shows the coupon bar with the privilege-22 level name and a button that opens
	 * MemberActivityNew at that level.
	 */
	private void setHighViplayout() {

		vip_layout.setVisibility(View.VISIBLE);
		vip_level_text.setText("" + VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(22)));
		vip_btn.setVisibility(View.GONE);
		vip_yhq_btn.setVisibility(View.VISIBLE);
		vip_yhq_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getActivity(), MemberActivityNew.class);
				intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(22));
				intent.putExtra("current4_price_p_flag", 3);
				intent.putExtra("source", 40);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});

		// Any running countdown is cancelled before a new one starts, so repeated calls never
		// leave two timers ticking on the same text.
		if (mYHQTimer4 != null) {
			mYHQTimer4.cancel();
		}
		mYHQTimer4 = createNewTimer4();

	}

	/**
	 * Hides the bar when both lists are bought. Otherwise it shows the plain VIP button only when
	 * the privilege configuration exists, privilege 22 maps to a level above 0, and the user lacks
	 * privilege 22; every other case hides the bar.
	 */
	private void setHighViplayout2() {

		if(mHighFrequencyTest == 1&&mHighFrequencyErro == 1){//考点和错题都已购买
			vip_layout.setVisibility(View.GONE);

		}else{
			if (ExamApplication.VipPrivilege != null) {
				if (ExamApplication.VipPrivilege.getHasSubjectConfig()) {
					if (VipUtils.getVipLevelByPrivilege(22) > 0) {
						if (VipUtils.hasPrivilege(22)) {
							vip_layout.setVisibility(View.GONE);

						} else {
							// This analytics event is recorded each time the bar is shown, not
							// only on the first time.
							MobclickAgent.onEvent(getActivity(),"gaopin_list_vipenter_pv");
							vip_level_text.setText("" + VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(22)));
							vip_layout.setVisibility(View.VISIBLE);
							vip_btn.setVisibility(View.VISIBLE);
							vip_yhq_btn.setVisibility(View.GONE);
							vip_btn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									MobclickAgent.onEvent(getActivity(),"gaopin_list_vipenter_click");
									Intent intent = new Intent(getActivity(), MemberActivityNew.class);
									intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(22));
									intent.putExtra("source", 40);
									startActivity(intent);
									SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
								}
							});
						}

					} else {
						vip_layout.setVisibility(View.GONE);

					}
				} else {
					vip_layout.setVisibility(View.GONE);

				}
			} else {
				vip_layout.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * Depends on mainView from onViewCreated, so it can only run after the view has been created.
	 */
	private void findViewById() {
		vip_layout = (RelativeLayout) mainView.findViewById(R.id.vip_layout);
		vip_level_text = (TextView) mainView.findViewById(R.id.vip_level_text);
		vip_btn = (TextView) mainView.findViewById(R.id.vip_btn);
		vip_yhq_btn = (LinearLayout) mainView.findViewById(R.id.vip_yhq_btn);
		vip_yhq_text = (TextView) mainView.findViewById(R.id.vip_yhq_text);
		mHightFrequencyTestRe = (RelativeLayout)mainView.findViewById(R.id.hight_frequency_test_re);
		mHightFrequencyErroRe = (RelativeLayout)mainView.findViewById(R.id.hight_frequency_erro_re);
		mFrequencyTestDip = (TextView)mainView.findViewById(R.id.frequency_test_dip);
		mTipOutdata = (TextView)mainView.findViewById(R.id.tip_outdata);
		mFrequencyErroDip = (TextView)mainView.findViewById(R.id.frequency_erro_dip);
		mTipErroOutdata = (TextView)mainView.findViewById(R.id.tip_erro_outdata);
		mBtnTestBuy = (ImageView) mainView.findViewById(R.id.btn_test_buy);
		mBtnErroBuy = (ImageView) mainView.findViewById(R.id.btn_erro_buy);
		mHightFrequencyTestList = (ListView) mainView.findViewById(R.id.hight_frequency_test_list);
		mHightFrequencyErroList = (ListView) mainView.findViewById(R.id.hight_frequency_erro_list);
		mTestLineFirst = (TextView) mainView.findViewById(R.id.test_line_first);
		mErroLineFirst = (TextView) mainView.findViewById(R.id.erro_line_first);

		yingxiao_layout = (RelativeLayout) mainView.findViewById(R.id.yingxiao_layout);
		yingxiao_icon = (ImageView) mainView.findViewById(R.id.yingxiao_icon);
		yingxiao_btn = (LinearLayout) mainView.findViewById(R.id.yingxiao_btn);

	}
	
	/**
	 * Buy buttons and row colours depend on VipUtils privileges and the buy states, so they are
	 * recomputed each time the fragment becomes visible again. The adapters stay null until a
	 * non-empty list arrives.
	 */
	@Override
	public void onResume() {
		refreshModle();
		if (mFrequencyTestAdapter != null) {
			mFrequencyTestAdapter.notifyDataSetChanged();
		}
		if (mFrequencyErroAdapter != null) {
			mFrequencyErroAdapter.notifyDataSetChanged();
		}
		MobclickAgent.onResume(getActivity());
		super.onResume();

		FragmentTrackHelper.trackFragmentResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(getActivity());

		FragmentTrackHelper.trackFragmentPause(this);
	}
	
	/**
	 * Recomputes both sections' buy buttons and expiry texts from the current state without
	 * fetching anything.
	 */
	private void refreshModle() {
        refreshError();
        refreshTest();
	}
	
	/**
	 * Must run before initData, which reads mMySharedPreferences.
	 */
	private void initView() {
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
		mBtnTestBuy.setOnClickListener(this);
		mBtnErroBuy.setOnClickListener(this);

	}

	/**
	 * Both buy buttons first tell the parent a purchase was clicked, then hand TouristManager a
	 * listener that opens SecurePayInfo2Activity. The ExamSiteId extra, 80001 for the test list
	 * and 80002 for the error list, is what onActivityResult reads back to decide which buy state
	 * to set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_test_buy:
			mActivity.setIsClickBuy();
			TouristManager.onClick(getActivity(), 1, 10, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(getActivity(),"V2_5_HighFrequency_testbuy");
					Intent test_buy_intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
					test_buy_intent.putExtra("ExamSiteId", 80001);
					test_buy_intent.putExtra("type", "high");
					test_buy_intent.putExtra("Channel", 8);
					test_buy_intent.putExtra("NoticeId", NoticeId);
					test_buy_intent.putExtra("SourceType", SourceType);
					Utils.executeTask(new StatisticRunnable(getActivity(), 8, NoticeId, 3, SourceType));
					// The activity, not the fragment, starts the screen with request code
					// Success_Test1. onActivityResult here sees the result only if the host
					// activity passes it on.
					getActivity().startActivityForResult(test_buy_intent, Success_Test1);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});
			break;
		case R.id.btn_erro_buy:
			mActivity.setIsClickBuy();
			TouristManager.onClick(getActivity(), 1, 10, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(getActivity(),"V2_5_HighFrequency_errobuy");
					Intent test_erro_intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
					test_erro_intent.putExtra("ExamSiteId", 80002);
					test_erro_intent.putExtra("type", "high");
					test_erro_intent.putExtra("Channel", 8);
					test_erro_intent.putExtra("NoticeId", NoticeId);
					test_erro_intent.putExtra("SourceType", SourceType);
					Utils.executeTask(new StatisticRunnable(getActivity(), 8, NoticeId, 3, SourceType));
					getActivity().startActivityForResult(test_erro_intent, Success_Test1);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Visibility is decided from the fields yingxiao_icon_url and yingxiaoId; the urlString
	 * argument is not read. The literal text "null" counts as missing, as an empty string does.
	 */
	private void UrlCallBack(final ImageView imageView, String urlString) {

		if (TextUtils.isEmpty(yingxiao_icon_url) || "null".equals(yingxiao_icon_url)) {
			yingxiao_layout.setVisibility(View.GONE);
		} else {
			yingxiao_layout.setVisibility(View.VISIBLE);

			if (TextUtils.isEmpty(yingxiaoId) || "null".equals(yingxiaoId)) {
				yingxiao_btn.setVisibility(View.GONE);
			} else {
				// The video button gets the "bought" background as soon as either list is bought.
				if(mHighFrequencyTest == 1||mHighFrequencyErro == 1){
					yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_gaopin_buy_bg);
				}else{
					yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_gaopin_not_buy_bg);
				}
				yingxiao_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View paramView) {
						MobclickAgent.onEvent(getActivity(),"video_material_synchro");
						Intent intent2 = new Intent(getActivity(), CCPlayCommentActivity3.class);
						Bundle bundle = new Bundle();
						bundle.putString("MainVideo", yingxiaoId);
						intent2.putExtras(bundle);
						HighFrequencyJieXiFragment.this.startActivity(intent2);
						SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
					}
				});
				yingxiao_btn.setVisibility(View.VISIBLE);
			}

			// The banner is shown only after the bitmap loads. A failed load or a null bitmap
			// hides the whole banner area.
			ExamApplication.imageLoader.loadImage(yingxiao_icon_url, Utils.optionsnull, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					yingxiao_layout.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

					if (arg2 == null) {
						yingxiao_layout.setVisibility(View.GONE);
						return;
					}

					int width = arg2.getWidth();
					int height = arg2.getHeight();

					// Keeps the aspect ratio at full screen width. For example, a 750×200 bitmap
					// on a 1080-pixel screen gives 200 × 1080 / 750 = 288 pixels of height.
					int height_new = (int) (height * view_width / (float) width);

					imageView.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams p = yingxiao_icon.getLayoutParams();
					p.width = view_width;
					p.height = height_new;

					BitmapDrawable drawable = new BitmapDrawable(arg2);
					drawable.setBounds(new Rect(0, 0, view_width, height_new));
					imageView.setBackgroundDrawable(drawable);
					imageView.setLayoutParams(p);

					yingxiao_icon.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View paramView) {
							// The web page opens only when neither list is bought and tipHref
							// contains "http". MessageFormat fills placeholders {0}, {1} and {2}
							// with subject id, user name and an empty string.
							if(mHighFrequencyTest != 1&&mHighFrequencyErro != 1){
								if (!(tipHref == null || !tipHref.contains("http"))) {
									AdIntentType adIntentType = new AdIntentType();

									adIntentType.adUrl = MessageFormat.format(tipHref, ExamApplication.getAccountInfo().subjectId,
											ExamApplication.getAccountInfo().userName, "");
									adIntentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
									adIntentType.subjectId = ExamApplication.getAccountInfo().subjectId;
									Intent intent = new Intent();
									intent.putExtra("Type", "BigData");
									intent.putExtra("Url", adIntentType.adUrl);
									intent.setClass(getActivity(), WebviewActivity.class);
									getActivity().startActivityForResult(intent, Success_Test1);
									getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
							}
							SensorsDataAutoTrackHelper.trackViewOnClick(paramView);

						}
					});

				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});

		}
	}

	/**
	 * Calls notifyDataSetChanged on both adapters without null checks, so it expects both lists to
	 * have been shown at least once before it is called.
	 */
	public void refresh() {
		refreshTest();
		refreshError();
		mFrequencyTestAdapter.notifyDataSetChanged();
		mFrequencyErroAdapter.notifyDataSetChanged();
		setViplayout();
	}


	/**
	 * With privilege 22 the buy button is always hidden, and the expiry text stays visible only in
	 * MyBuy mode. Without it, state 0 shows the buy icon without a date, state 1 shows the renew
	 * icon and date but hides both outside MyBuy mode, and state -1 shows the renew icon with the
	 * existing text. Any other value leaves the button visible.
	 */
	private void refreshError() {
		if (VipUtils.hasPrivilege(22)) {
			mTipErroOutdata.setVisibility(View.VISIBLE);
			mTipErroOutdata.setText("有效日期：" + mHighFrequencyErroData);
			if(!mMyBuy){
				mBtnErroBuy.setVisibility(View.GONE);
				mTipErroOutdata.setVisibility(View.GONE);
			}
			mBtnErroBuy.setImageResource(R.drawable.new_renew);
			mBtnErroBuy.setVisibility(View.GONE);
		} else {
			mBtnErroBuy.setVisibility(View.VISIBLE);
			if (mHighFrequencyErro == 0) {
				mTipErroOutdata.setVisibility(View.GONE);
				mBtnErroBuy.setImageResource(R.drawable.new_buy);
			} else if (mHighFrequencyErro == 1) {
				mTipErroOutdata.setVisibility(View.VISIBLE);
				mTipErroOutdata.setText("有效日期：" + mHighFrequencyErroData);
				if(!mMyBuy){
					mBtnErroBuy.setVisibility(View.GONE);
					mTipErroOutdata.setVisibility(View.GONE);
				}
				mBtnErroBuy.setImageResource(R.drawable.new_renew);
			} else if (mHighFrequencyErro == -1) {
				mTipErroOutdata.setVisibility(View.VISIBLE);
				mBtnErroBuy.setImageResource(R.drawable.new_renew);
			}
		}
	}
	
	/**
	 * Same rules as refreshError, applied to the test section with mHighFrequencyTest and
	 * mHighFrequencyTestData.
	 */
	private void refreshTest() {
		if (VipUtils.hasPrivilege(22)) {
			mTipOutdata.setVisibility(View.VISIBLE);
			mTipOutdata.setText("有效日期：" + mHighFrequencyTestData);
			if(!mMyBuy){
				mBtnTestBuy.setVisibility(View.GONE);
				mTipOutdata.setVisibility(View.GONE);
			}
			mBtnTestBuy.setImageResource(R.drawable.new_renew);
			mBtnTestBuy.setVisibility(View.GONE);
		} else {
			mBtnTestBuy.setVisibility(View.VISIBLE);
			if (mHighFrequencyTest == 0) {
				mTipOutdata.setVisibility(View.GONE);
				mBtnTestBuy.setImageResource(R.drawable.new_buy);
			} else if (mHighFrequencyTest == 1) {
				mTipOutdata.setVisibility(View.VISIBLE);
				mTipOutdata.setText("有效日期：" + mHighFrequencyTestData);
				if(!mMyBuy){
					mBtnTestBuy.setVisibility(View.GONE);
					mTipOutdata.setVisibility(View.GONE);
				}
				mBtnTestBuy.setImageResource(R.drawable.new_renew);
			} else if (mHighFrequencyTest == -1) {
				mTipOutdata.setVisibility(View.VISIBLE);
				mBtnTestBuy.setImageResource(R.drawable.new_renew);
			}
		}
	}

	

	/**
	 * A RESULT_OK from a purchase sets the bought state at once, then downloads both lists again
	 * to get the server's expiry and counts. A RESULT_OK with request code 546, which the question
	 * screen is started with, only downloads both lists again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Success_Test1 && resultCode == Activity.RESULT_OK) {
			// Assumes a non-null data intent. A missing "all" extra counts as true, so only the
			// section named by ExamSiteId is marked bought; false marks both.
			boolean isAll = data.getBooleanExtra("all", true);
			if (isAll) {
				int examSiteId = data.getIntExtra("ExamSiteId", -1);
				if(examSiteId == 80001){
					mHighFrequencyTest = 1;
					refreshTest();
					if (mFrequencyTestAdapter != null) {
						mFrequencyTestAdapter.notifyDataSetChanged();
					}
				}else if(examSiteId == 80002){
					mHighFrequencyErro = 1;
					refreshError();
					if(mFrequencyErroAdapter != null){
						mFrequencyErroAdapter.notifyDataSetChanged();
					}
				}
			}else{
				mHighFrequencyTest = 1;
				mHighFrequencyErro = 1;
				refreshTest();
				refreshError();
				if (mFrequencyErroAdapter != null) {
					mFrequencyErroAdapter.notifyDataSetChanged();
				}
				if (mFrequencyTestAdapter != null) {
					mFrequencyTestAdapter.notifyDataSetChanged();
				}
			}

			// Restarts the full chain, test list first and then error list, so the banner and VIP
			// bar are rebuilt as well.
			Utils.executeTask(new HighFrequencyTestRunnable());
		}else if(requestCode == 546 && resultCode == Activity.RESULT_OK){
			int userId = ExamApplication.getAccountInfo().userId;
			Utils.executeTask(new HighFrequencyTestRunnable());
		}
	}
	
	/**
	 * The only countdown timer; setHighViplayout replaces it and onDestroy cancels it.
	 */
	private Timer mYHQTimer4;

	/**
	 * Fires at once and then every 1000 ms on the Timer's own thread. It only posts to
	 * NewYHQTimerHandler4, so the views are changed on the handler's thread.
	 */
	private Timer createNewTimer4() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				NewYHQTimerHandler4.sendEmptyMessage(0);
			}
		}, 0, 1000);
		return timer;
	}

	/**
	 * Each tick shows the coupon prefix and the remaining time, then decrements the parent's
	 * ExpireCountdownSecond2. For example, starting at 2, the bar shows 2, 1 and 0, and on the
	 * fourth tick the value -1 cancels the timer. Clearing isHasVipCoupon then makes setViplayout
	 * pick the plain VIP bar. Coupon types other than 2 and 4 get no prefix.
	 */
	Handler NewYHQTimerHandler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mActivity.ExpireCountdownSecond2 >= 0) {
					String str = "";

					if(mActivity.CouponType==2){
						str= mActivity.CouponPrice + "元升级券待使用"+ " ";
					}else if(mActivity.CouponType==4){
						str= mActivity.CouponPrice + "元续费券待使用"+ " ";
					}
					vip_yhq_text.setText(str + Utils.getCountDown2(mActivity.ExpireCountdownSecond2));
					mActivity.ExpireCountdownSecond2--;
				} else {
					mYHQTimer4.cancel();
					mActivity.isHasVipCoupon = false;
					setViplayout();
				}
				break;

			default:
				break;
			}

		}
	};
	
	/**
	 * Cancelling stops the timer thread from posting ticks after the fragment is gone.
	 */
	@Override
    public void onDestroy(){
		super.onDestroy();
		if (mYHQTimer4 != null) {
			mYHQTimer4.cancel();
		}
	}
	
	/**
	 * Adapter for either list. Rows are coloured by their own HighFrequencyType and by the
	 * matching fragment buy state, and a row click builds the global tree list and opens or
	 * confirms a practice session.
	 */
	class HightFrequencyListAdapter extends BaseAdapter {
		
		private List<HighFrequencyInfo> frequencyList;
		
		/**
		 * Swaps the backing list without calling notifyDataSetChanged; the caller must do that.
		 */
		public void setFrequencyList(List<HighFrequencyInfo> mFrequencyList) {
			this.frequencyList = mFrequencyList;
		}
		
		public HightFrequencyListAdapter(List<HighFrequencyInfo> frequencyList){
			this.frequencyList = frequencyList;
		}

		@Override
		public int getCount() {
			return frequencyList.size();
		}

		@Override
		public Object getItem(int position) {
			return frequencyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Rows are inflated without a parent, and convertView is reused through the
				// ViewHolder tag.
				convertView = mInflater.inflate(R.layout.adapter_highfrequency_item, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.caption);
				holder.tvPractice = (TextView) convertView.findViewById(R.id.btn_practice);
				holder.tvQuantity = (TextView) convertView.findViewById(R.id.quantity);
				holder.prNumberPrgoress = (ProgressBar)convertView.findViewById(R.id.progress);
				holder.rlayout = (RelativeLayout) convertView.findViewById(R.id.fram_control);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			showBg(holder);

			final HighFrequencyInfo highFrequencyInfo = frequencyList.get(position);

			final int PracticeCount = highFrequencyInfo.UserTotalCount;
			final int TotalNumber = highFrequencyInfo.TotalNumber;
			// getString and getActivity need an attached fragment, so a detached fragment leaves
			// the count text as it was.
			if (isAdded()) {
				holder.tvQuantity.setText(String.format(getString(R.string.tv_quantity), "" + PracticeCount, "" + TotalNumber));
			}
			holder.tvName.setText(highFrequencyInfo.FrequencyName);
			// Percentage practised, using integer division with a divisor of at least 1. For
			// example, 7 of 20 gives 35, and a total of 0 gives 0 instead of dividing by zero.
			holder.prNumberPrgoress.setProgress(PracticeCount * 100 / Math.max(TotalNumber,1));
			// Privilege 22 gives the normal colours and the VIP icon. Otherwise states 0 and -1
			// grey the row and state 1 shows it normally; any other state leaves the recycled
			// row's previous look in place.
			if (highFrequencyInfo.HighFrequencyType == 0) {

				if (VipUtils.hasPrivilege(22)) {
					holder.tvName.setTextColor(Color.parseColor("#666666"));
					holder.tvQuantity.setTextColor(Color.parseColor("#999999"));
					if (isAdded()) {
						Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_vip_icon_jiangyi);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvPractice.setCompoundDrawables(null, null, drawable, null);
					}
				} else if (mHighFrequencyTest == 0) {
					holder.tvName.setTextColor(Color.parseColor("#cccccc"));
					holder.tvQuantity.setTextColor(Color.parseColor("#cccccc"));
					if (isAdded()) {
						Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_analytical_disable);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvPractice.setCompoundDrawables(null, null, drawable, null);
					}
				} else if (mHighFrequencyTest == 1) {
					holder.tvName.setTextColor(Color.parseColor("#666666"));
					holder.tvQuantity.setTextColor(Color.parseColor("#999999"));
					if (isAdded()) {
						Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_analytical_normal);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvPractice.setCompoundDrawables(null, null, drawable, null);
					}
				} else if (mHighFrequencyTest == -1) {
					holder.tvName.setTextColor(Color.parseColor("#cccccc"));
					holder.tvQuantity.setTextColor(Color.parseColor("#cccccc"));
					if (isAdded()) {
						Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_analytical_disable);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvPractice.setCompoundDrawables(null, null, drawable, null);
					}
				}
			} else if (highFrequencyInfo.HighFrequencyType == 1) {
				if (VipUtils.hasPrivilege(22)) {
					holder.tvName.setTextColor(Color.parseColor("#666666"));
					holder.tvQuantity.setTextColor(Color.parseColor("#999999"));
					if (isAdded()) {
						Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_vip_icon_jiangyi);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvPractice.setCompoundDrawables(null, null, drawable, null);
					}
				} else if (mHighFrequencyErro == 0) {
					holder.tvName.setTextColor(Color.parseColor("#cccccc"));
					holder.tvQuantity.setTextColor(Color.parseColor("#cccccc"));
					if (isAdded()) {
						Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_analytical_disable);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvPractice.setCompoundDrawables(null, null, drawable, null);
					}
				} else if (mHighFrequencyErro == 1) {
					holder.tvName.setTextColor(Color.parseColor("#666666"));
					holder.tvQuantity.setTextColor(Color.parseColor("#999999"));
					if (isAdded()) {
						Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_analytical_normal);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvPractice.setCompoundDrawables(null, null, drawable, null);
					}
				} else if (mHighFrequencyErro == -1) {
					holder.tvName.setTextColor(Color.parseColor("#cccccc"));
					holder.tvQuantity.setTextColor(Color.parseColor("#cccccc"));
					if (isAdded()) {
						Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_analytical_disable);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvPractice.setCompoundDrawables(null, null, drawable, null);
					}
				}
			}
			// A click first rebuilds ExamApplication.treeElementList from every row in this
			// adapter, then picks a route. The route depends on privilege 22, the list's buy state
			// and the remaining count, TotalNumber minus UserTotalCount.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					if (highFrequencyInfo.HighFrequencyType == 0) {
						ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
						for (int i = 0; i < frequencyList.size(); i++) {
							TreeElementInfo treeElementInfos = new TreeElementInfo();
							treeElementInfos.setBuyState(1);
							treeElementInfos.setLevel(1);
							treeElementInfos.setPosition(i);
							treeElementInfos.setHasChild(false);
							treeElementInfos.setLastSibling(false);
							treeElementInfos.setChildList(null);
							treeElementInfos.setTotalQuestions(frequencyList.get(i).TotalNumber);
							treeElementInfos.setUserTotalQuestions(frequencyList.get(i).UserTotalCount);
							treeElementInfos.setExamSiteId(frequencyList.get(i).Type);
							treeElementInfos.setExamSiteName("高频考点");
							ExamApplication.treeElementList0.add(treeElementInfos);
						}
						ExamApplication.treeElementList = ExamApplication.treeElementList0;

						// Privileged users skip the zero-total check. A row with total 0 and 0
						// done gives a remaining count of 0 and opens the "do again" dialog.
						if (VipUtils.hasPrivilege(22)) {
								// 会员里的高频题目，如果已做完一次，弹框提示是否继续
								int TotalCounts = highFrequencyInfo.TotalNumber;
								int UserTotalCounts = highFrequencyInfo.UserTotalCount;
								// A remaining count of 0 offers a reset, and 1 to 15 shows how
								// many are left; a negative difference also falls in the second
								// branch. For example, 40 total with 30 done leaves 10, so the
								// dialog shows 10. Anything above 15 opens the screen directly.
								if (TotalCounts - UserTotalCounts == 0) {
									mCancelDialog = new CancelDialog(true, 0, highFrequencyInfo, 28);
									mCancelDialog.show();
								} else if (TotalCounts - UserTotalCounts <= 15) {
									int surplusCount = TotalCounts - UserTotalCounts;
									// 提示还剩xx道题即将完成
									mCancelDialog = new CancelDialog(false, surplusCount, highFrequencyInfo, 28);
									mCancelDialog.show();
								} else {
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
									bundle.putString("DisplayTitle", "高频考点");
									bundle.putString("ParseMark", "");
									bundle.putInt("HighFrequencyType", ((HighFrequencyInfo) highFrequencyInfo).Type);
									bundle.putInt("ExamType", 28);
									bundle.putInt("IsReset", 0);
									bundle.putBoolean("AnalysisModle", true);

									// These globals are set just before DisplayPapersActivity
									// starts, with request code 546; onActivityResult then reloads
									// both lists.
									ExamApplication.shengYuTiShu = highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount;
									ExamApplication.oldShengYuTiShu = highFrequencyInfo.TotalNumber;
									ExamApplication.currentId0 = highFrequencyInfo.Type;
									ExamApplication.currentId = ExamApplication.currentId0;
									ExamApplication.tag = 0;
									Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
									intent.putExtras(bundle);
									getActivity().startActivityForResult(intent, 546);
									getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
						
						} else if (mHighFrequencyTest == 1 && highFrequencyInfo.TotalNumber != 0) {
									// 如果已做完一次，弹框提示是否继续
									int TotalCounts = highFrequencyInfo.TotalNumber;
									int UserTotalCounts = highFrequencyInfo.UserTotalCount;
									if (TotalCounts - UserTotalCounts == 0) {
										mCancelDialog = new CancelDialog(true, 0, highFrequencyInfo, 28);
										mCancelDialog.show();
									} else if (TotalCounts - UserTotalCounts <= 15) {
										int surplusCount = TotalCounts - UserTotalCounts;
										// 提示还剩xx道题即将完成
										mCancelDialog = new CancelDialog(false, surplusCount, highFrequencyInfo, 28);
										mCancelDialog.show();
									} else {
										Bundle bundle = new Bundle();
										bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
										bundle.putString("DisplayTitle", "高频考点");
										bundle.putString("ParseMark", "");
										bundle.putInt("HighFrequencyType", ((HighFrequencyInfo) highFrequencyInfo).Type);
										bundle.putInt("ExamType", 28);
										bundle.putInt("IsReset", 0);
										bundle.putBoolean("AnalysisModle", true);

										ExamApplication.shengYuTiShu = highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount;
										ExamApplication.oldShengYuTiShu = highFrequencyInfo.TotalNumber;
										ExamApplication.currentId0 = highFrequencyInfo.Type;
										ExamApplication.currentId = ExamApplication.currentId0;
										ExamApplication.tag = 0;
										Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
										intent.putExtras(bundle);
										getActivity().startActivityForResult(intent, 546);
										getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									}
						} else if (highFrequencyInfo.TotalNumber == 0) {
								MyToast.show(getActivity(), "高频考点,总题数为0,暂不能出题~", Toast.LENGTH_LONG);
						} else {
							MyToast.show(getActivity(), "亲,未购买~", Toast.LENGTH_LONG);
						}
					}else if(highFrequencyInfo.HighFrequencyType == 1){
						ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
						for (int i = 0; i < frequencyList.size(); i++) {
							TreeElementInfo treeElementInfos = new TreeElementInfo();
							treeElementInfos.setBuyState(1);
							treeElementInfos.setLevel(1);
							treeElementInfos.setPosition(i);
							treeElementInfos.setHasChild(false);
							treeElementInfos.setLastSibling(false);
							treeElementInfos.setChildList(null);
							treeElementInfos.setTotalQuestions(frequencyList.get(i).TotalNumber);
							treeElementInfos.setUserTotalQuestions(frequencyList.get(i).UserTotalCount);
							treeElementInfos.setExamSiteId(frequencyList.get(i).Type);
							treeElementInfos.setExamSiteName("高频错题");
							ExamApplication.treeElementList0.add(treeElementInfos);
						}
						ExamApplication.treeElementList = ExamApplication.treeElementList0;

						if (VipUtils.hasPrivilege(22)) {

								// 会员里的高频题目，如果已做完一次，弹框提示是否继续
								int TotalCounts = highFrequencyInfo.TotalNumber;
								int UserTotalCounts = highFrequencyInfo.UserTotalCount;
								if (TotalCounts - UserTotalCounts == 0) {
									mCancelDialog = new CancelDialog(true, 0, highFrequencyInfo, 27);
									mCancelDialog.show();
								} else if (TotalCounts - UserTotalCounts <= 15) {
									int surplusCount = TotalCounts - UserTotalCounts;
									// 提示还剩xx道题即将完成
									mCancelDialog = new CancelDialog(false, surplusCount, highFrequencyInfo, 27);
									mCancelDialog.show();
								} else {
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
									bundle.putString("DisplayTitle", "高频错题");
									bundle.putString("ParseMark", "");
									bundle.putInt("HighFrequencyType", ((HighFrequencyInfo) highFrequencyInfo).Type);
									bundle.putInt("ExamType", 27);
									bundle.putInt("IsReset", 0);
									bundle.putBoolean("AnalysisModle", true);

									ExamApplication.shengYuTiShu = highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount;
									ExamApplication.oldShengYuTiShu = highFrequencyInfo.TotalNumber;
									ExamApplication.currentId0 = highFrequencyInfo.Type;
									ExamApplication.currentId = ExamApplication.currentId0;
									ExamApplication.tag = 0;
									Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
									intent.putExtras(bundle);
									getActivity().startActivityForResult(intent, 546);
									getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
						} else if (mHighFrequencyErro == 1 && highFrequencyInfo.TotalNumber != 0) {
									// 如果已做完一次，弹框提示是否继续
									int TotalCounts = highFrequencyInfo.TotalNumber;
									int UserTotalCounts = highFrequencyInfo.UserTotalCount;
									if (TotalCounts - UserTotalCounts == 0) {
										mCancelDialog = new CancelDialog(true, 0, highFrequencyInfo, 27);
										mCancelDialog.show();
									} else if (TotalCounts - UserTotalCounts <= 15) {
										int surplusCount = TotalCounts - UserTotalCounts;
										// 提示还剩xx道题即将完成
										mCancelDialog = new CancelDialog(false, surplusCount, highFrequencyInfo, 27);
										mCancelDialog.show();
									} else {
										Bundle bundle = new Bundle();
										bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
										bundle.putString("DisplayTitle", "高频错题");
										bundle.putString("ParseMark", "");
										bundle.putInt("HighFrequencyType", ((HighFrequencyInfo) highFrequencyInfo).Type);
										bundle.putInt("ExamType", 27);
										bundle.putInt("IsReset", 0);
										bundle.putBoolean("AnalysisModle", true);

										ExamApplication.shengYuTiShu = highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount;
										ExamApplication.oldShengYuTiShu = highFrequencyInfo.TotalNumber;
										ExamApplication.currentId0 = highFrequencyInfo.Type;
										ExamApplication.currentId = ExamApplication.currentId0;
										ExamApplication.tag = 0;
										Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
										intent.putExtras(bundle);
										getActivity().startActivityForResult(intent, 546);
										getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									}
						} else if (highFrequencyInfo.TotalNumber == 0) {
								MyToast.show(getActivity(), "高频错题,总题数为0,暂不能出题~", Toast.LENGTH_LONG);
						} else {
							MyToast.show(getActivity(), "亲,未购买~", Toast.LENGTH_LONG);
						}
					}

				SensorsDataAutoTrackHelper.trackViewOnClick(paramView);

				}
			});
			return convertView;
		}

		private void showBg(ViewHolder holder) {	
		}

		class ViewHolder {
			TextView tvName;
			TextView tvQuantity;
			TextView tvPractice;
			ProgressBar prNumberPrgoress;
			RelativeLayout rlayout;
		}

	}
	
	/**
	 * 提示剩余题数或再刷一次的对话框
	 */
	class CancelDialog extends Dialog implements View.OnClickListener {

		TextView tvNegative;
		TextView tvPositive;
		/**
		 * True when nothing is left, which gives the "do again" layout and a reset launch.
		 */
		boolean bOver = false;
		/**
		 * Remaining question count passed in; the message text uses the constructor argument
		 * directly.
		 */
		int number = 0;
		/**
		 * ExamType passed on to the question screen; 28 gives the test title and any other value
		 * the error title.
		 */
		int highfrequencyTest;
		HighFrequencyInfo highFrequencyInfo;

		/**
		 * requestWindowFeature is called before setContentView because the platform requires it
		 * before content is added. The two button views are then looked up again in findViewById,
		 * where their click listeners are attached.
		 */
		public CancelDialog(boolean isOver, int leftNumber, HighFrequencyInfo highFrequencyInfo, int HighfrequencyTest) {
			super(getActivity(), R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			this.highfrequencyTest = HighfrequencyTest;
			bOver = isOver;
			number = leftNumber;
			this.highFrequencyInfo = highFrequencyInfo;
			setContentView(R.layout.new_view_dialog);
			TextView textView = (TextView) findViewById(R.id.tv_message);
			TextView tvLeft = (TextView) findViewById(R.id.btn_negative);
			TextView tvRight = (TextView) findViewById(R.id.btn_positive);
			if (bOver) {
				textView.setText("恭喜您：本部分已经做完，\n距离成功又进了一步！");
				tvLeft.setText("取消");
				tvRight.setText("再刷一次");
			} else {
				// Html.fromHtml renders the remaining count in orange inside the message.
				textView.setText(Html.fromHtml("提醒您：还剩" + "  <font color='#ff8800'>" + leftNumber + " </font>"+"道题<br>马上达到终点，加油！"));
				tvLeft.setText("取消");
				tvRight.setText("继续做题");
			}
			setCanceledOnTouchOutside(false);
			findViewById();
		}
		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}
		/**
		 * Both buttons dismiss through mCancelDialog, which holds this dialog because each
		 * creation assigns the field before show.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				mCancelDialog.dismiss();
				break;
			case R.id.btn_positive:
				mCancelDialog.dismiss();
				// The "again" path sends IsReset 1 and sets shengYuTiShu to the full total. The
				// continue path sends IsReset 0 and the remaining count. For example, with 40
				// total and 30 done, the continue path stores 10 and the reset path stores 40.
				if (bOver) {
					
					Bundle bundle = new Bundle();
					bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
					if (highfrequencyTest == 28) {
						bundle.putString("DisplayTitle", "高频考点");
					}else{
						bundle.putString("DisplayTitle", "高频错题");
					}
					bundle.putString("ParseMark", "");
					bundle.putInt("HighFrequencyType", ((HighFrequencyInfo) highFrequencyInfo).Type);
					bundle.putInt("ExamType", highfrequencyTest);
					bundle.putInt("IsReset", 1);
					bundle.putBoolean("AnalysisModle", true);

					ExamApplication.shengYuTiShu = highFrequencyInfo.TotalNumber;
					ExamApplication.oldShengYuTiShu = highFrequencyInfo.TotalNumber;
					ExamApplication.currentId0 = highFrequencyInfo.Type;
					ExamApplication.currentId = ExamApplication.currentId0;
					ExamApplication.tag = 0;
					Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
					intent.putExtras(bundle);
					// Uses request code 546 like the direct launch, so returning from the question
					// screen reloads both lists.
					getActivity().startActivityForResult(intent, 546);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
					if (highfrequencyTest == 28) {
						bundle.putString("DisplayTitle", "高频考点");
					}else{
						bundle.putString("DisplayTitle", "高频错题");
					}
					bundle.putString("ParseMark", "");
					bundle.putInt("HighFrequencyType", ((HighFrequencyInfo) highFrequencyInfo).Type);
					bundle.putInt("ExamType", highfrequencyTest);
					bundle.putInt("IsReset", 0);
					bundle.putBoolean("AnalysisModle", true);

					ExamApplication.shengYuTiShu = highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount;
					ExamApplication.oldShengYuTiShu = highFrequencyInfo.TotalNumber;
					ExamApplication.currentId0 = highFrequencyInfo.Type;
					ExamApplication.currentId = ExamApplication.currentId0;
					ExamApplication.tag = 0;
					Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
					intent.putExtras(bundle);
					getActivity().startActivityForResult(intent, 546);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Forwards hide and show changes to the analytics page tracker.
		FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Forwards visibility hints to the analytics tracker for fragments inside pagers.
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
