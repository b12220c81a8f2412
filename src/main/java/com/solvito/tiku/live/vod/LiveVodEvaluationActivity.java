/*
 * Screen where a signed-in user rates a course section with stars and an optional comment of up to
 * 140 characters. A submit click goes through TouristManager, which calls onBtnSubmit. That method
 * checks the rating, shows a progress dialog and posts the evaluation on a background task. The
 * task reports success or failure back on the UI thread, and on success it closes the screen.
 */
package com.solvito.tiku.live.vod;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LiveVodEvaluationActivity extends BaseActivity implements
		View.OnClickListener {
	private RatingBar mRatingBar;
	private ColorButton btn_submit;
	private EditText et_Evatluation_content;
	private TextView length_edite;
	private String mSectionid;
	private String mTeacherId;
	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById must run before the two listener setups, since they use the views it
		// assigns.
		setContentLayout(R.layout.new_activity_live_vod_evaluation);
		findViewById();
		initData();
		RatingOnclick();
		addEditextListener();
	}

	private void RatingOnclick() {
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// A zero rating gives the button the disabled look, and any rating above zero
				// gives it the orange one. The click handler still runs in both cases.
				if (mRatingBar.getRating() <= 0) {
					btn_submit.setBackgroundResource(R.attr.btn_disable_big);
				} else {
					btn_submit
							.setBackgroundResource(R.attr.new_selector_button_orange);

				}
				SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
			}
		});
	}

	private void addEditextListener() {
		et_Evatluation_content.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The toast appears once the text reaches 140 characters. The counter stops
				// updating above 140, so it stays at its last value.
				if (et_Evatluation_content.getText().toString().length() >= 140) {
					CustomToast.show(LiveVodEvaluationActivity.this, "最多140字");
				}
				if (s.length() <= 140) {

					length_edite.setText(s.length() + "/140");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void findViewById() {
		length_edite = ((TextView) findViewById(R.id.length_edite));
		mRatingBar = (RatingBar) findViewById(R.id.rating_last);
		et_Evatluation_content = (EditText) findViewById(R.id.et_Evatluation_content);
		btn_submit = (ColorButton) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		setTitle("评价");

	}

	private void initData() {
		// The starting Intent must carry "Sectionid" and "TeacherId" extras. Without extras,
		// getExtras returns null and this line throws.
		mSectionid = getIntent().getExtras().getString("Sectionid");
		mTeacherId = getIntent().getExtras().getString("TeacherId");

		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在提交");
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			// Submission runs only through the TouristManager callback, with the sign-in prompt
			// text passed alongside.
			TouristManager.onClick(this, 1,
                    5, true, 
                    "登录/注册即可发表评价。", new TouristManager.ClickListener() {                                            
				@Override
				public void onClick() {
					onBtnSubmit();
				}
			}, -1);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void onBtnSubmit() {
		// A rating of zero shows a toast and sends nothing.
		if (mRatingBar.getRating() <= 0) {
			CustomToast.show(this, "请评星!");
		} else {
			mMyDialog.show();
			Utils.executeTask(new LiveVodEvaulutionRunalbe());		
		}
	}

	/**
	 * Reads the rating and the comment text from the views while running on the worker thread, at
	 * the moment the task runs.
	 */
	class LiveVodEvaulutionRunalbe implements Runnable {
		@Override
		public void run() {
			List<HashMap<String, String>> paramsList = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> teacherhashmap = new HashMap<String, String>();
			teacherhashmap.put("key", "TeacherId");
			teacherhashmap.put("value", mTeacherId);

			HashMap<String, String> sectionidmaps = new HashMap<String, String>();
			sectionidmaps.put("key", "sectionid");
			sectionidmaps.put("value", mSectionid);

			HashMap<String, String> stavnumhashmap = new HashMap<String, String>();
			stavnumhashmap.put("key", "StarNum");
			// The float rating is sent as text, so 4.5 stars becomes "4.5".
			stavnumhashmap.put("value", mRatingBar.getRating() + "");

			HashMap<String, String> contenthashmap = new HashMap<String, String>();
			contenthashmap.put("key", "Content");

			contenthashmap.put("value", et_Evatluation_content.getText()
					.toString());

			// Each parameter is a map with a "key" and a "value". They are added in the order
			// sectionid, TeacherId, StarNum, Content.
			paramsList.add(sectionidmaps);
			paramsList.add(teacherhashmap);
			paramsList.add(stavnumhashmap);
			paramsList.add(contenthashmap);
			try {
				String temp_result = HttpUtil
						.post(getString(R.string.url_Webcast_WebcastAddSectionEvaluationList),
								paramsList);
				
				Log.v("LiveVodEvaulutionRunalbe", "result::" + temp_result);
				// A response that is not valid JSON throws here and goes to the failure branch.
				final JSONObject jsonObject = new JSONObject(temp_result);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();
						// A MsgCode of 1 means success and closes the screen. Any other code shows
						// the server's Msg text.
						if (jsonObject.optInt("MsgCode") == 1) {
							MyToast.show(LiveVodEvaluationActivity.this,
									"提交成功", 1000);

							finish();
						} else {
							MyToast.show(LiveVodEvaluationActivity.this,
									jsonObject.optString("Msg"), 1000);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// The dialog is dismissed on failure too, so it does not stay on screen after an
				// error.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						MyToast.show(LiveVodEvaluationActivity.this, "提交失败",
								1000);
						mMyDialog.dismiss();
					}
				});

			}

		}

	}
}
