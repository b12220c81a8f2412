/*
 * Collects a star rating and comment text and posts them as an evaluation for the ProjectId passed
 * in the intent. A submit click first goes through TouristManager. Inside its callback the rating
 * and text are validated, then SuggestSumit shows a progress dialog and passes SubmitRunnable to
 * Utils.executeTask. The runnable sends ProjectId, Score and Content as key/value pairs and reads
 * MsgCode from the JSON reply. It reports back through HandlerSuggest, which dismisses the dialog
 * and either returns RESULT_OK and closes, or shows the error text.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 密押抢分提交评论
 */
public class MiYaBParseActivity extends BaseActivity {
	private TextView mSuggestSubmit;
	private EditText mEtCommentContent;
	private CheckedTextView mPopCheckLeft;
	private RatingBar mRatingBar;
	private ColorTextView mRatingScore;
	private MyDialog mMyDialog;
	private String mPaperId, mPaperRealQuestionId; // 试卷id
	private boolean isOnCreate;
	private TextView title;
	private int FloatingVideoConfigId = -11;
	private String mProjectId;
	private final int Success = 17;
	private final int Success1 = 19;
	private final int Failed = 34;
	public PaperXiaoTiInfo mPaperXiaoTiInfo;// 小题数据model
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity; the
	 * dialog and toast calls therefore run there even though SubmitRunnable posts from
	 * Utils.executeTask.
	 */
	private Handler HandlerSuggest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int flag = msg.what;
			switch (flag) {
			case Success:
				mMyDialog.dismiss();
				MyToast.show(MiYaBParseActivity.this, "评论提交成功", Toast.LENGTH_LONG);
				// Tells the calling screen that the evaluation was saved.
				setResult(RESULT_OK);
				finish();
				break;
			case Failed:
				mMyDialog.dismiss();
				// obj holds either the server's Msg text or the exception's toString, depending on
				// which branch of SubmitRunnable failed.
				MyToast.show(MiYaBParseActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.view_miya_b_pinglun);
		hideTitleView();

		mMyDialog = new MyDialog(this, R.style.dialog);
		mPopCheckLeft = (CheckedTextView) findViewById(R.id.pop_back);
		mSuggestSubmit = (TextView) findViewById(R.id.pop_submit);
		mRatingBar = (RatingBar) findViewById(R.id.rating_last);
		mRatingScore = (ColorTextView) findViewById(R.id.rating_score);
		title = (TextView) findViewById(butterknife.R.id.title);
		title.setText("撰写评论");
		// The rating listener is attached later in popBtnListener, so the label for the preset 5
		// stars has to be written here by hand.
		if (getIntent().hasExtra("ProjectId")) {
			mRatingBar.setRating((float) 5);
			mRatingScore.setText("5分“力荐”");
			mRatingScore.setColorResource(R.attr.new_wenzi_shen);
		}
		mEtCommentContent = (EditText) findViewById(R.id.et_comment_content);
		mEtCommentContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the background changes; the button still takes clicks when empty, and the
				// submit handler repeats the empty check.
				if (TextUtils.isEmpty(s)) {
					mSuggestSubmit.setBackgroundResource(R.drawable.xiaolian_pingjia_btn_bg_normal);
				} else {
					mSuggestSubmit.setBackgroundResource(R.drawable.xiaolian_pingjia_btn_bg);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		popBtnListener();
		Intent intent = getIntent();
		mPaperId = intent.getStringExtra("paperid");
		mPaperRealQuestionId = intent.getStringExtra("realid");
		if (getIntent().hasExtra("ProjectId")) {
			mProjectId = getIntent().getStringExtra("ProjectId");
		}
	}

	private void popBtnListener() {
		mPopCheckLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
		// 提交评论
		mSuggestSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Validation and submission happen only when TouristManager invokes this callback.
				TouristManager.onClick(MiYaBParseActivity.this,
						1, 5, true, "登录/注册即可发表评价。",
						new TouristManager.ClickListener() {

							@Override
							public void onClick() {
								// Checks run in order: a rating, non-empty text, then length. For
								// example, 201 characters are refused and 200 are accepted.
								if (mRatingBar.getRating() == 0) {
									MyToast.show(MiYaBParseActivity.this, "请评星",
											Toast.LENGTH_LONG);
								} else if (mEtCommentContent.getText()
										.toString().equals("")) {
									MyToast.show(MiYaBParseActivity.this,
											"请输入评论内容", Toast.LENGTH_LONG);
								} else if (mEtCommentContent.getText()
										.toString().length()>200) {
									MyToast.show(MiYaBParseActivity.this,
											"超出字数限制", Toast.LENGTH_LONG);
								}
								else {
									SuggestSumit();
								}
							}
						}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});

		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				String finalMessage = "";
				// The cast drops the fraction, so 3.5 picks "还行" while the label still shows
				// "3.5分"; 0 and 1 share "很差".
				switch ((int) rating) {
				case 0:
				case 1:
					finalMessage = "“很差”";
					break;
				case 2:
					finalMessage = "“较差”";
					break;
				case 3:
					finalMessage = "“还行”";
					break;
				case 4:
					finalMessage = "“推荐”";
					break;
				case 5:
					finalMessage = "“力荐”";
					break;
				}
				mRatingScore.setText(rating + "分" + finalMessage);
				mRatingScore.setColorResource(R.attr.new_wenzi_shen);
				SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
			}
		});

	}

	// 提交评论
	protected void SuggestSumit() {
		mMyDialog.setTextTip("正在提交评论");
		mMyDialog.show();
		Utils.executeTask(new SubmitRunnable());
	}

	class SubmitRunnable implements Runnable {
		@Override
		public void run() {
			List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("key", "ProjectId");
			// Concatenation turns a missing ProjectId into the text "null" instead of throwing.
			map.put("value", mProjectId + "");
			params.add(map);
			map = new HashMap<String, String>();
			map.put("key", "Score");
			// Sent as a whole number, so a 4.5 rating is posted as 4.
			map.put("value", (int) mRatingBar.getRating() + "");
			params.add(map);
			map = new HashMap<String, String>();
			map.put("key", "Content");
			map.put("value", mEtCommentContent.getText().toString());
			params.add(map);
			try {
				String post = HttpUtil
						.post(getString(R.string.url_miyaqiangfen_SaveMiYaQiangFenEvaluation),
								params);
				JSONObject json = new JSONObject(post);
				// MsgCode 1 means saved; any other code forwards the server's Msg. A missing
				// MsgCode makes getInt throw and lands in the catch block.
				int msgcode = json.getInt("MsgCode");
				if (msgcode == 1) {
					HandlerSuggest.sendEmptyMessage(Success);
				} else {
					Message msg = new Message();
					msg.what = Failed;
					msg.obj = json.optString("Msg");
					HandlerSuggest.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = Failed;
				msg.obj = e.toString();
				HandlerSuggest.sendMessage(msg);
			}

		}
	}
}
