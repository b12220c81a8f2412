/*
 * Builds a custom practice setup screen with four rows of selectable chips, then opens the paper
 * screen with the chosen filters. Rows one to three come from fixed lists filled in initView,
 * while row four comes from a server reply that SpacialExamYinDaoRunnalbe parses into mList4. The
 * chosen index of each row lives in currentP1 to currentP4, and rows two and three are also saved
 * in preferences so they come back on the next visit. A fetch runs when the screen opens and
 * whenever row one or row two is tapped. Its result reaches mHandler as SUCCESS or FAILED, which
 * updates the count text, rebuilds row four and turns submit on or off.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.PopupWindowZDYUtils;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.ZDYInfo1;
import com.solvito.tiku.live.vod.ZDYInfo2;
import com.solvito.tiku.live.vod.ZDYInfo3;
import com.solvito.tiku.live.vod.ZDYInfo4;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.FlowLayout;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZDYModeActivity extends FragmentActivity implements OnClickListener {
	private TextView header_title, title_info;
	private ImageView back;
	private int mSubjectID;
	private MyDialog mMyDialog;
	private String ExamSiteName, parentSiteName, PreparentSiteName;
	private int examSiteId;
	private FlowLayout flowlayout1, flowlayout2, flowlayout3, flowlayout4;
	private TextView tv1;
	private ImageView question;
	private TextView submit, question_num;
	/**
	 * Selected chip index per row, each indexing the matching mList. Rows one and four are reset
	 * to 0 whenever their chips are built, while rows two and three are read back from preferences
	 * in onCreate.
	 */
	private int currentP1 = 0, currentP2 = 0, currentP3 = 0 , currentP4 = 0;
	private ArrayList<ZDYInfo1> mList1 = new ArrayList<ZDYInfo1>();
	private ArrayList<ZDYInfo2> mList2 = new ArrayList<ZDYInfo2>();
	private ArrayList<ZDYInfo3> mList3 = new ArrayList<ZDYInfo3>();
	private ArrayList<ZDYInfo4> mList4 = new ArrayList<ZDYInfo4>();
	/**
	 * Set only by mHandler: true after SUCCESS and false after FAILED. The submit click ignores
	 * taps until it is true, so goToPaper does not run before a fetch has succeeded.
	 */
	private boolean isCanSubmit = false;
	/**
	 * Screen kind from the "type" extra, 200 when the extra is absent. It picks the URL template
	 * in getSpacialExamURL and the ExamType sent in goToPaper.
	 */
	private int mType;
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	/**
	 * Created while the activity is constructed, so its messages are handled on the main looper
	 * where views may be touched. The fetch task reports here instead of touching views itself.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				// Shows matching over total; for example, hitTotal 12 and total 40 give "12/40".
				// Row four is then rebuilt from the freshly filled mList4.
				question_num.setText(hitTotal + "/" + total);
				addFlowView4();
				submit.setBackgroundResource(R.drawable.zdy_submit_btn_bg);
				isCanSubmit = true;
				break;
			case FAILED:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				// The matching count is shown as 0. Row four is still rebuilt because the fetch
				// may have left parsed or fallback choices in mList4.
				question_num.setText("0/" + total);
				addFlowView4();
				submit.setBackgroundResource(R.drawable.zdy_submit_btn_bg_normal);
				isCanSubmit = false;
				break;
			}
		};
	};
	private int hitTotal; //符合筛选条件的试题数
	private int total; //总试题数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTransparent(this);
		StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
		setContentView(R.layout.new_activity_zdy_new);
		ExamApplication.mActivityList.add(this);

		examSiteId = getIntent().getIntExtra("examSiteId", 0);
		ExamSiteName = getIntent().getStringExtra("ExamSiteName");
		parentSiteName = getIntent().getStringExtra("parentSiteName");
		PreparentSiteName = getIntent().getStringExtra("PreparentSiteName");
		mType = getIntent().getIntExtra("type", 200);
		// Restores rows two and three from the last visit; row one always starts at index 0.
		currentP2 = MySharedPreferences.getMySharedPreferences(ZDYModeActivity.this).getIntValue("zdy_current2", 0);
		currentP3 = MySharedPreferences.getMySharedPreferences(ZDYModeActivity.this).getIntValue("zdy_current3", 0);
		mSubjectID = getIntent().getIntExtra("SubjectID",0 );
		mMyDialog = new MyDialog(ZDYModeActivity.this, R.style.dialog, true);
		mMyDialog.setTextTip("加载中");
		// initView must run before the fetch below, because it fills mList2, which the next call
		// indexes.
		initView();

		mMyDialog.show();
		// The first fetch uses practice type 0, which equals the Type of row one's first chip, the
		// chip addFlowView1 selects.
		Utils.executeTask(new SpacialExamYinDaoRunnalbe(0 , mList2.get(currentP2).Type));
	}



	private void initView() {
		mPopupWindowZDYUtils = new PopupWindowZDYUtils(this);
		
		header_title = (TextView) findViewById(R.id.header_title);
		if (getIntent().getExtras() != null&& getIntent().getExtras().containsKey("DisplayTitle")) {
			String title = getIntent().getExtras().getString("DisplayTitle");
			header_title.setText(""+title);
		} else {
			header_title.setText("章节练习引导");
		}
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ZDYModeActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		title_info = (TextView) findViewById(R.id.title_info);
		// Builds a breadcrumb of up to three levels and greys only the last name; for example,
		// parent A and site B show "A > B".
		if (TextUtils.isEmpty(PreparentSiteName)) {
			if (TextUtils.isEmpty(parentSiteName)) {
				String s = "<font color='#666666'>" + ExamSiteName + "</font>";
				title_info.setText(Html.fromHtml(s));
			} else {
				String s = parentSiteName + " > " + "<font color='#666666'>" + ExamSiteName + "</font>";
				title_info.setText(Html.fromHtml(s));
			}
		} else {
			String s = PreparentSiteName + " > " + parentSiteName  + " > " + "<font color='#666666'>" + ExamSiteName + "</font>";
			title_info.setText(Html.fromHtml(s));
		}
		
		tv1 = (TextView) findViewById(R.id.tv1);
		question = (ImageView) findViewById(R.id.question);
		submit = (TextView) findViewById(R.id.submit);
		question_num = (TextView) findViewById(R.id.question_num);
		question.setOnClickListener(this);
		submit.setOnClickListener(this);

		// Each chip carries a label and a numeric Type. The Type, not the list index, is what goes
		// to the server and to the paper screen.
		mList1.add(new ZDYInfo1("全部", 0));
		mList1.add(new ZDYInfo1("单选题", 10));
		mList1.add(new ZDYInfo1("多选题", 20));
		mList1.add(new ZDYInfo1("不定项选择题", 35));
		mList1.add(new ZDYInfo1("案例题", 50));
		
		mList2.add(new ZDYInfo2("全部", 0));
		mList2.add(new ZDYInfo2("未做试题", 10));
		mList2.add(new ZDYInfo2("已做试题", 20));
		mList2.add(new ZDYInfo2("错题", 30));
		
		// These Type values, 0 or 1, are passed on as isZDY_open_mode.
		mList3.add(new ZDYInfo3("闭卷模式", 0));
		mList3.add(new ZDYInfo3("开卷模式", 1));
		
		
		flowlayout1 = (FlowLayout) findViewById(R.id.flowlayout1);
		flowlayout2 = (FlowLayout) findViewById(R.id.flowlayout2);
		flowlayout3 = (FlowLayout) findViewById(R.id.flowlayout3);
		flowlayout4 = (FlowLayout) findViewById(R.id.flowlayout4);
		addFlowView1();
		addFlowView2();
		addFlowView3();
	}

	private void addFlowView1() {
		for (int i = 0; i < mList1.size(); i++) {
			final ZDYInfo1 info = mList1.get(i);
			// Each chip is 24.2 + 10.36 = 34.56 dp tall with a 14.3 dp left gap, converted to
			// pixels for this screen.
			ViewGroup.MarginLayoutParams itemParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, Utils.dip2px(this, 24.2f + 10.36f));
			itemParams.setMargins(Utils.dip2px(this, 14.3f), 0, 0, 0);
			View homeview = LayoutInflater.from(this).inflate(
					R.layout.item_zdy_flow_view, null);
			final TextView tv_normal = (TextView) homeview.findViewById(R.id.text_normal);
			final FrameLayout item_vip_flow_layout = (FrameLayout) homeview.findViewById(R.id.item_vip_flow_layout);
			tv_normal.setText(info.Title);
			
			// Row one is always drawn with its first chip chosen, so the index is reset to match
			// what is shown.
			currentP1 = 0;
			if(i == 0){
				item_vip_flow_layout.setBackgroundResource(R.drawable.zdy_mode_btn_focus);
				tv_normal.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				item_vip_flow_layout.setBackgroundResource(R.drawable.zdy_mode_btn_normal);
				tv_normal.setTextColor(Color.parseColor("#333333"));
			}
			
			final int position = i;
			item_vip_flow_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Restyles every chip in the row, then highlights the tapped one. The loop
					// expects each row child to be a FrameLayout whose first child is the label. A
					// new practice type changes the count, so refreshNum fetches again.
					if (position != currentP1) {
						int count = flowlayout1.getChildCount();
						for (int j = 0; j < count; j++) {
							FrameLayout ll = (FrameLayout) flowlayout1.getChildAt(j);
							ll.setBackgroundResource(R.drawable.zdy_mode_btn_normal);
							((TextView) ll.getChildAt(0)).setTextColor(Color.parseColor("#333333"));
						}
						currentP1 = position;
						item_vip_flow_layout.setBackgroundResource(R.drawable.zdy_mode_btn_focus);
						tv_normal.setTextColor(Color.parseColor("#FFFFFF"));
						
						refreshNum();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			flowlayout1.addView(homeview, itemParams);
		}
	}

	private void addFlowView2() {
		for (int i = 0; i < mList2.size(); i++) {
			final ZDYInfo2 info = mList2.get(i);
			ViewGroup.MarginLayoutParams itemParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, Utils.dip2px(this, 24.2f + 10.36f));
			itemParams.setMargins(Utils.dip2px(this, 14.3f), 0, 0, 0);
			View homeview = null;
			// Positions 0 and 3 use the shared chip layout; the others use a separate one.
			if(i == 0 || i == 3 ){
				homeview = LayoutInflater.from(this).inflate(R.layout.item_zdy_flow_view, null);
			} else {
				homeview = LayoutInflater.from(this).inflate(R.layout.item_zdy_flow_view5, null);
			}
			final TextView tv_normal = (TextView) homeview.findViewById(R.id.text_normal);
			final FrameLayout item_vip_flow_layout = (FrameLayout) homeview.findViewById(R.id.item_vip_flow_layout);
			tv_normal.setText(info.Title);
			
			if(i == currentP2){
				item_vip_flow_layout.setBackgroundResource(R.drawable.zdy_mode_btn_focus);
				tv_normal.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				item_vip_flow_layout.setBackgroundResource(R.drawable.zdy_mode_btn_normal);
				tv_normal.setTextColor(Color.parseColor("#333333"));
			}
			
			final int position = i;
			item_vip_flow_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike row one, refreshNum runs even when the tapped chip is already
					// selected, so tapping it again fetches the counts again.
					if (position != currentP2) {
						int count = flowlayout2.getChildCount();
						for (int j = 0; j < count; j++) {
							FrameLayout ll = (FrameLayout) flowlayout2.getChildAt(j);
							ll.setBackgroundResource(R.drawable.zdy_mode_btn_normal);
							((TextView) ll.getChildAt(0)).setTextColor(Color.parseColor("#333333"));
						}
						currentP2 = position;
						// Persisted so that onCreate restores this filter next time.
						MySharedPreferences.getMySharedPreferences(ZDYModeActivity.this).setIntValue("zdy_current2", currentP2);
						item_vip_flow_layout.setBackgroundResource(R.drawable.zdy_mode_btn_focus);
						tv_normal.setTextColor(Color.parseColor("#FFFFFF"));
					}
					refreshNum();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			flowlayout2.addView(homeview, itemParams);
		}
	}

	private void addFlowView3() {
		for (int i = 0; i < mList3.size(); i++) {
			final ZDYInfo3 info = mList3.get(i);
			ViewGroup.MarginLayoutParams itemParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, Utils.dip2px(this, 24.2f + 10.36f));
			itemParams.setMargins(Utils.dip2px(this, 14.3f), 0, 0, 0);
			View homeview = LayoutInflater.from(this).inflate(
					R.layout.item_zdy_flow_view3, null);
			final TextView tv_normal = (TextView) homeview.findViewById(R.id.text_normal);
			final FrameLayout item_vip_flow_layout = (FrameLayout) homeview.findViewById(R.id.item_vip_flow_layout);
			tv_normal.setText(info.Title);
			
			if(i == currentP3){
				item_vip_flow_layout.setBackgroundResource(R.drawable.zdy_mode_btn_focus);
				tv_normal.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				item_vip_flow_layout.setBackgroundResource(R.drawable.zdy_mode_btn_normal);
				tv_normal.setTextColor(Color.parseColor("#333333"));
			}
			
			final int position = i;
			item_vip_flow_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row three only chooses the answer mode sent as isZDY_open_mode, so tapping
					// it does not start a new fetch.
					if (position != currentP3) {
						int count = flowlayout3.getChildCount();
						for (int j = 0; j < count; j++) {
							FrameLayout ll = (FrameLayout) flowlayout3.getChildAt(j);
							ll.setBackgroundResource(R.drawable.zdy_mode_btn_normal);
							((TextView) ll.getChildAt(0)).setTextColor(Color.parseColor("#333333"));
						}
						currentP3 = position;
						MySharedPreferences.getMySharedPreferences(ZDYModeActivity.this).setIntValue("zdy_current3", currentP3);
						item_vip_flow_layout.setBackgroundResource(R.drawable.zdy_mode_btn_focus);
						tv_normal.setTextColor(Color.parseColor("#FFFFFF"));
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			flowlayout3.addView(homeview, itemParams);
		}
	}

	PopupWindowZDYUtils mPopupWindowZDYUtils;
	private void addFlowView4() {
		// Row four is rebuilt after every fetch, so the old chips are removed before the new ones
		// from mList4 are added.
		flowlayout4.removeAllViewsInLayout();
		for (int i = 0; i < mList4.size(); i++) {
			final ZDYInfo4 info = mList4.get(i);
			ViewGroup.MarginLayoutParams itemParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, Utils.dip2px(this, 24.2f + 10.36f));
			itemParams.setMargins(Utils.dip2px(this, 14.3f), 0, 0, 0);
			View homeview = null;
			if(i == 0){
				homeview = LayoutInflater.from(this).inflate(R.layout.item_zdy_flow_view, null);
			} else {
				homeview = LayoutInflater.from(this).inflate(R.layout.item_zdy_flow_view4, null);
			}
			final TextView tv_normal = (TextView) homeview.findViewById(R.id.text_normal);
			final FrameLayout item_vip_flow_layout = (FrameLayout) homeview.findViewById(R.id.item_vip_flow_layout);
			tv_normal.setText(info.Title);
			
			// The new choices may differ from the old ones, so selection returns to the first
			// chip. That chip's key is also what goToPaper sends if the user taps nothing.
			currentP4 = 0;
			if(i == 0){
				item_vip_flow_layout.setBackgroundResource(R.drawable.zdy_mode_btn_focus);
				tv_normal.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				item_vip_flow_layout.setBackgroundResource(R.drawable.zdy_mode_btn_normal);
				tv_normal.setTextColor(Color.parseColor("#333333"));
			}
			
			final int position = i;
			item_vip_flow_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position != currentP4) {
						int count = flowlayout4.getChildCount();
						for (int j = 0; j < count; j++) {
							FrameLayout ll = (FrameLayout) flowlayout4.getChildAt(j);
							ll.setBackgroundResource(R.drawable.zdy_mode_btn_normal);
							((TextView) ll.getChildAt(0)).setTextColor(Color.parseColor("#333333"));
						}
						currentP4 = position;
						item_vip_flow_layout.setBackgroundResource(R.drawable.zdy_mode_btn_focus);
						tv_normal.setTextColor(Color.parseColor("#FFFFFF"));
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			flowlayout4.addView(homeview, itemParams);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question:
			if (!NO2Click.isFastClick()) {
				mPopupWindowZDYUtils.PopupWindowShow(tv1);
			}
			break;
		case R.id.submit:
			if (!NO2Click.isFastClick() && isCanSubmit) {
				goToPaper();
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Sends the Type values of the chosen chips, not their indices; for example, 多选题 with 错题
	 * starts a fetch with 20 and 30. The dialog stays up until the handler dismisses it.
	 */
	private void refreshNum() {
		int Type1 = mList1.get(currentP1).Type;
		int Type2 = mList2.get(currentP2).Type;

		mMyDialog.show();
		Utils.executeTask(new SpacialExamYinDaoRunnalbe(Type1 , Type2));
	}
	
	/**
	 * Packs every chosen filter for DisplayPapersActivity, then finishes this screen after
	 * starting it.
	 */
	private void goToPaper(){
		Bundle mBundle = new Bundle();
		mBundle.putInt("SubjectID", mSubjectID);
		mBundle.putInt("IsReset", 0);
		// The default type 200 maps to ExamType 22; every other type, including 300, maps to 18.
		if (mType == 200) {
			mBundle.putInt("ExamType", 22);
		} else {
			mBundle.putInt("ExamType", 18);
		}
		mBundle.putString("DisplayTitle", ExamSiteName);
		mBundle.putString("ParseMark", "SpecialExercisePaperResult");
		mBundle.putInt("ExamSiteId", examSiteId);

		// Row four's key is a string taken straight from the server reply, or "10" from the
		// fallback choice.
		mBundle.putString("questionNum", mList4.get(currentP4).Type);
		mBundle.putInt("practiceTypeEnum", mList1.get(currentP1).Type);
		mBundle.putInt("questionTypeEnum", mList2.get(currentP2).Type);
		mBundle.putInt("isZDY_open_mode", mList3.get(currentP3).Type);
		mBundle.putBoolean("isZDY", true);
		Intent mIntent = new Intent(ZDYModeActivity.this,DisplayPapersActivity.class);
		mIntent.putExtras(mBundle);
		startActivityForResult(mIntent, 546);
		this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
		finish();
	}

	/**
	 * Fetch task for the counts and the row-four choices. It writes mList4, hitTotal and total,
	 * and the handler reads them once the message arrives. Each path through run ends by sending
	 * one message.
	 */
	class SpacialExamYinDaoRunnalbe implements Runnable {
		int practiceTypeEnum;
		int questionTypeEnum;

		public SpacialExamYinDaoRunnalbe(int practiceTypeEnum, int questionTypeEnum) {
			this.practiceTypeEnum = practiceTypeEnum;
			this.questionTypeEnum = questionTypeEnum;
		}

		@Override
		public void run() {
			// Cleared first, so a failed reply or one without choices leaves only what this run
			// adds.
			mList4.clear();
			
			String url = getSpacialExamURL(Utils.buildSecureCode("GetSpecialIntelligenceTree"));
			String content = "";
			try {
				HttpDownload http = new HttpDownload(url);
				content = http.getContent();
				JSONObject jsonObject = new JSONObject(content);
				String S = jsonObject.optString("S");

				// Only status "1" reads counts and choices; any other status sends FAILED to the
				// handler.
				if ("1".equals(S)) {
					// 正常
					hitTotal = jsonObject.optInt("hitTotal");
					total = jsonObject.optInt("total");
					JSONArray data = jsonObject.optJSONArray("data");
					// A reply with no data array makes optJSONArray return null, so this loop
					// throws and the catch path runs.
					for (int i = 0; i < data.length(); i++) {
						ZDYInfo4 info = new ZDYInfo4();
						JSONObject object = data.getJSONObject(i);
						info.Type = object.optString("key");
						info.Title = object.optString("value");
						mList4.add(info);
					}
					// A match count of zero or less is clamped to 0 and reported as FAILED, which
					// keeps submit disabled even when choices were parsed.
					if(hitTotal <= 0){
						hitTotal = 0;
						mHandler.sendEmptyMessage(FAILED);
					} else {
						mHandler.sendEmptyMessage(SUCCESS);
					}
				} else {
					hitTotal = 0;
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				// On any network or parse error, row four still gets one 全部 choice with key "10",
				// and the count is reset to 0.
				ZDYInfo4 info = new ZDYInfo4();
				info.Type = "10";
				info.Title = "全部";
				mList4.add(info);
				hitTotal = 0;
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		/**
		 * Fills the chosen template with site id, practice type and question type, in that order.
		 * Type 300 uses the second template; any other type uses the first.
		 */
		private String getSpacialExamURL(String secureCode) {
			String examurl = String.format(getString(R.string.url_spacial_exam_zdy_yindao), "" + examSiteId, "" + practiceTypeEnum, "" + questionTypeEnum);
			if (mType == 200) {
				examurl = String.format(getString(R.string.url_spacial_exam_zdy_yindao), "" + examSiteId, "" + practiceTypeEnum, "" + questionTypeEnum);
			} else if (mType == 300) {
				examurl = String.format(getString(R.string.url_asyncbook_jiexi_zdy_yindao), "" + examSiteId, "" + practiceTypeEnum, ""
						+ questionTypeEnum);
			}
			return examurl;
		}
	}
}
