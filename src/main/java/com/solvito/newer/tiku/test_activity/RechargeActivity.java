/*
 * Lets the user pick a recharge amount, creates an order on the server for it, and passes that
 * order to a payment screen. GetRankRunnable downloads the user's balance and profile on a worker
 * thread and parses it into cBonus and the two lists. It then fills the header views on the UI
 * thread, or shows a tap-to-retry view if anything fails. Five preset tiles and a free-entry field
 * all write the shared mJiage amount and the total label. Submit checks mJiage and calls
 * createForm, which posts the order and starts the payment activity for a result; a successful
 * result refetches the balance and shows BuySuccessDialog.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.Bonus;
import com.solvito.tiku.json.Coupon;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that handles its own click events. onClick covers every tile, price, amount label, the
 * entry field and the submit button, dispatching by view id.
 */
public class RechargeActivity extends BaseFragmentActivity implements
		OnClickListener {

	private CircleImageView mIvHead;
	private TextView mTvNickName, mTvElseMoney,mTvWanPiao,TvWanbiRatio;
	private ColorLinearLayout mGoumai1, mGoumai2, mGoumai3, mGoumai4, mGoumai5,
			mGoumai6;
	private ColorTextView mYuanbaoNumber1, mYuanbaoNumber2, mYuanbaoNumber3,
			mYuanbaoNumber4, mYuanbaoNumber5;
	private ColorTextView mTotalPrice;
	private ColorButton mBtnSubmit;
	private ColorTextView price1, price2, price3, price4, price5;

	/**
	 * Rank entries from the latest fetch; each GetRankRunnable run replaces this list with a
	 * freshly parsed one.
	 */
	private List<Bonus> list;
	private List<Coupon> listCoupons;
	/**
	 * Current user's profile and balance from the "MineRank" object. parser sets it on the worker
	 * thread before the UI runnable reads it.
	 */
	public Bonus cBonus;

	private LinearLayout mTitleLayout;
	private ScrollView mContent;

	private ColorLinearLayout mNullinfo;
	private ColorEditText mEditNumber;
	/**
	 * Progress dialog shown while createForm waits for the server. Every outcome of the request
	 * dismisses it.
	 */
	private MyDialog mMyDialog;
	private MyDialog mShereDialog;

	/**
	 * Selected recharge amount, posted as YuanBaoCount and passed on as "Price". Zero means no
	 * usable amount, and submit refuses it. It starts at 98 to match tier 3, which initData
	 * highlights.
	 */
	private int mJiage = 98;
	private View mMainView;

	/**
	 * Builds the screen, wires the history button, binds the views, and starts the first profile
	 * fetch with the loading layout visible.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_recharge);
		setTitle("充值");
		getbtn_right().setText("充值记录");
		// Opens the recharge history list with the same slide-in animation used when the payment
		// screen opens.
		getbtn_right().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RechargeActivity.this,
						RechargeListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
		// findViewById must run before initData, because initData recolors views that findViewById
		// assigns.
		findViewById();
		initData();
		mTitleLayout.setVisibility(View.VISIBLE);
		Utils.executeTask(new GetRankRunnable());
	}

	/**
	 * 0x111 is the request code that createForm passes to startActivityForResult. Only a RESULT_OK
	 * from the payment screen refreshes the balance and shows the success dialog; a cancelled
	 * payment changes nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0x111 && resultCode == Activity.RESULT_OK) {
			Utils.executeTask(new GetRankRunnable());
			new BuySuccessDialog(this, R.style.dialog).show();
		}
	}

	/**
	 * Closes the screen when the title bar's back control is pressed, after the base class handles
	 * it.
	 */
	@Override
	public void onBackTopPressed() {
		super.onBackTopPressed();
		finish();
	}

	/**
	 * Creates empty lists so they are non-null before any fetch completes. It also marks tier 3 as
	 * selected, which agrees with mJiage's starting value of 98.
	 */
	private void initData() {
		list = new ArrayList<Bonus>();
		listCoupons = new ArrayList<Coupon>();
		mGoumai3.setBackgroundResource(R.attr.buy_btn_select);
		mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_buy);
		price3.setColorResource(R.attr.new_wenzi_buy);
	}

	/**
	 * Binds every view and registers this activity as click listener for all tiles, amount labels
	 * and price labels, so tapping any part of a tile selects it.
	 */
	private void findViewById() {
		TvWanbiRatio=(TextView) findViewById(R.id.WanbiRatio);
		mNullinfo = (ColorLinearLayout) findViewById(R.id.ll_nullinfo);
		mContent = (ScrollView) findViewById(R.id.content);
		mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
		// The third argument to MyDialog is passed as true; its meaning lies in MyDialog.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mIvHead = (CircleImageView) findViewById(R.id.record_head);
		mTvNickName = (TextView) findViewById(R.id.record_nickname);
		mTvElseMoney = (TextView) findViewById(R.id.record_elsemoney);
		mTvWanPiao=(TextView) findViewById(R.id.wanpiao_number);
		mGoumai1 = (ColorLinearLayout) findViewById(R.id.goumai1);
		mGoumai2 = (ColorLinearLayout) findViewById(R.id.goumai2);
		mGoumai3 = (ColorLinearLayout) findViewById(R.id.goumai3);
		mGoumai4 = (ColorLinearLayout) findViewById(R.id.goumai4);
		mGoumai5 = (ColorLinearLayout) findViewById(R.id.goumai5);
		mGoumai6 = (ColorLinearLayout) findViewById(R.id.goumai6);
		mGoumai1.setOnClickListener(this);
		mGoumai2.setOnClickListener(this);
		mGoumai3.setOnClickListener(this);
		mGoumai4.setOnClickListener(this);
		mGoumai5.setOnClickListener(this);
		mGoumai6.setOnClickListener(this);
		mYuanbaoNumber1 = (ColorTextView) findViewById(R.id.yuanbao_number1);
		mYuanbaoNumber2 = (ColorTextView) findViewById(R.id.yuanbao_number2);
		mYuanbaoNumber3 = (ColorTextView) findViewById(R.id.yuanbao_number3);
		mYuanbaoNumber4 = (ColorTextView) findViewById(R.id.yuanbao_number4);
		mYuanbaoNumber5 = (ColorTextView) findViewById(R.id.yuanbao_number5);
		mYuanbaoNumber1.setOnClickListener(this);
		mYuanbaoNumber2.setOnClickListener(this);
		mYuanbaoNumber3.setOnClickListener(this);
		mYuanbaoNumber4.setOnClickListener(this);
		mYuanbaoNumber5.setOnClickListener(this);

		price1 = (ColorTextView) findViewById(R.id.price1);
		price2 = (ColorTextView) findViewById(R.id.price2);
		price3 = (ColorTextView) findViewById(R.id.price3);
		price4 = (ColorTextView) findViewById(R.id.price4);
		price5 = (ColorTextView) findViewById(R.id.price5);
		price1.setOnClickListener(this);
		price2.setOnClickListener(this);
		price3.setOnClickListener(this);
		price4.setOnClickListener(this);
		price5.setOnClickListener(this);

		mBtnSubmit = (ColorButton) findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(this);
		mTotalPrice = (ColorTextView) findViewById(R.id.total_price);
		mEditNumber = (ColorEditText) findViewById(R.id.edit_number);
		mEditNumber.setOnClickListener(this);
		// Keeps mJiage and the total label in step with every edit of the free-entry field,
		// whichever tier is highlighted at the time.
		mEditNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text resets the amount to 0, so submitting with an empty field shows the
				// fill-in prompt instead of creating an order.
				if (TextUtils.isEmpty(s)) {
					mTotalPrice.setText("￥0");
					mJiage = 0;
				} else {
					mTotalPrice.setText("￥" + s);
					// The label shows the raw text, but mJiage takes only a valid int. For
					// example, "50" gives mJiage 50, while "12.5" or "99999999999" (beyond int
					// range) makes parseInt throw, so mJiage becomes 0 and submit is refused.
					try {
						mJiage = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						mJiage = 0;
					}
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
		// The keyboard's Done action hides the soft keyboard and consumes the event. Any other
		// action returns false so the default handling still runs.
		mEditNumber
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(
										v.getApplicationWindowToken(), 0);
							}
							return true;
						}
						return false;
					}
				});
		// Touching the field selects the custom tile (goumai6) and deselects the five presets, the
		// same as the goumai6/edit_number branch of onClick.
		mEditNumber.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mEditNumber.setCursorVisible(true);
				mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai6.setBackgroundResource(R.attr.buy_btn_select);
				mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
				price1.setColorResource(R.attr.new_wenzi_zhong);
				price2.setColorResource(R.attr.new_wenzi_zhong);
				price3.setColorResource(R.attr.new_wenzi_zhong);
				price4.setColorResource(R.attr.new_wenzi_zhong);
				price5.setColorResource(R.attr.new_wenzi_zhong);
				// Re-reads the existing text because a preset may have overwritten mJiage while
				// the text stayed. For example, "50" typed, then tier 1 tapped (mJiage 6), then
				// the field touched again restores mJiage to 50.
				String string = mEditNumber.getText().toString().trim();
				mEditNumber.setHint("");
				if (TextUtils.isEmpty(string)) {
					mTotalPrice.setText("￥0");
					mJiage = 0;
				} else {
					mTotalPrice.setText("￥" + string);
					try {
						mJiage = Integer.parseInt(string);
					} catch (NumberFormatException e) {
						mJiage = 0;
					}
				}
				mEditNumber.setColorResource(R.attr.new_wenzi_buy);
				// Returning false lets the EditText still receive the touch, so it gains focus and
				// places the cursor.
				return false;
			}
		});
	}

	/**
	 * Each preset branch highlights one tile, sets a fixed amount (6, 30, 98, 298 or 588), hides
	 * the keyboard and leaves any typed text in place but recolored as unselected. The custom
	 * branch re-parses the field, and submit validates mJiage. Analytics tracking runs after every
	 * branch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tile 1, its amount label and its price label all select the same tier, so the whole tile
		// is tappable.
		case R.id.goumai1:
		case R.id.yuanbao_number1:
		case R.id.price1:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mJiage = 6;
			mTotalPrice.setText("￥6");
			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			price1.setColorResource(R.attr.new_wenzi_buy);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			// The keyboard is hidden and the cursor removed so the field no longer looks active
			// once a preset is chosen.
			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			// An empty field gets its hint back, because touching the field clears the hint.
			// Non-empty text is kept but shown in the unselected color.
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;
		case R.id.goumai2:
		case R.id.yuanbao_number2:
		case R.id.price2:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mJiage = 30;
			mTotalPrice.setText("￥30");
			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_buy);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;
		// Tier 3 is the same selection that initData applies at startup.
		case R.id.goumai3:
		case R.id.yuanbao_number3:
		case R.id.price3:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mJiage = 98;
			mTotalPrice.setText("￥98");
			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_buy);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;
		case R.id.goumai4:
		case R.id.yuanbao_number4:
		case R.id.price4:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mJiage = 298;
			mTotalPrice.setText("￥298");
			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_buy);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;
		case R.id.goumai5:
		case R.id.yuanbao_number5:
		case R.id.price5:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mJiage = 588;
			mTotalPrice.setText("￥588");
			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_buy);
			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_buy);
			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;
		// Tapping the custom tile or the field itself selects the free-entry amount. It uses the
		// same parsing as the touch listener, so empty or non-integer text gives mJiage 0.
		case R.id.goumai6:
		case R.id.edit_number:
			mEditNumber.setCursorVisible(true);
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_select);
			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			String string = mEditNumber.getText().toString().trim();
			mEditNumber.setHint("");
			if (TextUtils.isEmpty(string)) {
				mTotalPrice.setText("￥0");
				mJiage = 0;
			} else {
				mTotalPrice.setText("￥" + string);
				try {
					mJiage = Integer.parseInt(string);
				} catch (NumberFormatException e) {
					mJiage = 0;
				}
			}
			mEditNumber.setColorResource(R.attr.new_wenzi_buy);
			break;
		// mJiage is 0 only when nothing valid was entered, because every preset sets a positive
		// amount.
		case R.id.btn_submit:
			if (mJiage == 0) {
				MyToast.show(this, "请填写充值金额", 1000);
			} else {
				// 生成充值订单
				createForm();
			}
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Parses the "RankList" array into the returned list and, as a side effect, fills cBonus from
	 * "MineRank". getString and getInt throw JSONException on a missing key, which fails the whole
	 * fetch. Only WanbiRatio uses optString, so its absence is tolerated.
	 */
	public List<Bonus> parser(String info) throws JSONException {
		List<Bonus> list = new ArrayList<Bonus>();
		Bonus bonus = new Bonus();
		JSONObject jsonObject = new JSONObject(info);
		// An empty RankList array yields an empty list, which is not an error.
		JSONArray info1 = jsonObject.getJSONArray("RankList");
		for (int i = 0; i < info1.length(); i++) {
			Bonus bonus1 = new Bonus();
			JSONObject jsonObject2 = info1.getJSONObject(i);
			bonus1.singlemoney = jsonObject2.getString("MoneyFormat");
			bonus1.singletime = jsonObject2.getString("DateFormat");
			list.add(bonus1);
		}
		// Parses the response text a second time to reach MineRank. The result is the same data as
		// jsonObject.
		JSONObject info2 = new JSONObject(info).getJSONObject("MineRank");
		cBonus = new Bonus();
		cBonus.picurl = info2.getString("PicUrl");
		cBonus.nickname = info2.getString("NickName");
		cBonus.singlemoney = info2.getString("MoneyFormat");
		cBonus.maxsingle = info2.getString("MaxMoneyFormat");
		cBonus.elsemoney = info2.getString("UserMoneyFormat");
		// IntUserMoney is read as an int, which is what gets shown as the ticket count and stored
		// globally.
		cBonus.wanpiao=info2.getInt("IntUserMoney");
		cBonus.WanbiRatio=info2.optString("WanbiRatio");
		return list;
	}

	/**
	 * Reads the "Coupons" array from the same response body that parser uses. Each required field
	 * is read with getString, so a missing one throws and aborts the fetch.
	 */
	public List<Coupon> parser1(String info) throws JSONException {
		List<Coupon> list = new ArrayList<Coupon>();
		Coupon coupon = new Coupon();
		JSONObject jsonObject = new JSONObject(info);
		JSONArray info1 = jsonObject.getJSONArray("Coupons");
		for (int i = 0; i < info1.length(); i++) {
			Coupon coupon1 = new Coupon();
			JSONObject jsonObject2 = info1.getJSONObject(i);
			coupon1.couponid = jsonObject2.getString("CouponId");
			coupon1.couponName = jsonObject2.getString("CouponName");
			coupon1.deductmoney = jsonObject2.getString("DeductMoney");
			coupon1.minPayment = jsonObject2.getString("MinPayment");
			coupon1.expirationDateFormat = jsonObject2
					.getString("ExpirationDateFormat");
			coupon1.createDateFormat = jsonObject2.getString("CreateDateFormat");
			list.add(coupon1);
		}
		return list;
	}

	/**
	 * Hides the soft keyboard using the entry field's window token, whether or not the field has
	 * focus.
	 */
	public void hideSoftWindow() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				mEditNumber.getWindowToken(), 0);
	}

	/**
	 * Fetches and displays the profile and balance. It is started from onCreate, from onResume,
	 * after a successful payment, and from the retry view. Network and parsing run on the executor
	 * thread; only the view updates go through runOnUiThread.
	 */
	class GetRankRunnable implements Runnable {
		public GetRankRunnable() {
			super();
		}

		@Override
		public void run() {
			String url = getTextBookURL();
			try {
				// Any exception from the download or from either parser falls to the catch below,
				// so nothing is assigned to the activity fields on failure.
				HttpDownload http = new HttpDownload(url);
				String info = http.getContent();
				final List<Bonus> list = parser(info);
				final List<Coupon> list1 = parser1(info);
				RechargeActivity.this.list = list;
				RechargeActivity.this.listCoupons = list1;
				// The parsed cBonus is read here on the UI thread, after parser has set it on the
				// worker thread.
				runOnUiThread(new Runnable() {
					public void run() {
						mTitleLayout.setVisibility(View.GONE);
						mTitleLayout.setVisibility(View.GONE);
						mContent.setVisibility(View.VISIBLE);
						// Loads the avatar from PicUrl through the shared image loader, using the
						// head display options from Utils.
						ExamApplication.imageLoader.displayImage(
								cBonus.picurl, mIvHead, Utils.optionshead);
						mTvNickName.setText(cBonus.nickname);
						// Shows the balance with exactly two decimals. For example, "12.3" parses
						// to 12.3 and displays as "12.30".
						DecimalFormat df = new DecimalFormat("0.00");
						mTvElseMoney.setText(df.format(Double
								.parseDouble(cBonus.elsemoney)));
						mTvWanPiao.setText(""+cBonus.wanpiao);
						TvWanbiRatio.setText(cBonus.WanbiRatio);
						// Publishes the integer balance through a static on ExamApplication, so
						// other screens read the value from the last fetch.
						ExamApplication.YuanbaoNumber = cBonus.wanpiao;
					}
				});
			} catch (final Exception e) {
				// On failure, swaps the loading layout for the empty-info view and makes that view
				// a retry button that starts a new fetch.
				runOnUiThread(new Runnable() {
					public void run() {
						MyToast.show(RechargeActivity.this, "加载失败", Toast.LENGTH_SHORT);
						mTitleLayout.setVisibility(View.GONE);
						mNullinfo.setVisibility(View.VISIBLE);
						mNullinfo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Restores the loading state before retrying, so a second failure
								// shows the retry view again.
								mNullinfo.setVisibility(View.GONE);
								mTitleLayout.setVisibility(View.VISIBLE);
								Utils.executeTask(new GetRankRunnable());
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
					}
				});
				e.printStackTrace();
			}
		}

		/**
		 * Fills the url_bonus_mymoney format string with the logged-in user's id, so each fetch is
		 * per account.
		 */
		private String getTextBookURL() {
			return String.format(
					getString(R.string.url_bonus_mymoney),
					ExamApplication.getAccountInfo().userId);
		}
	}

	/**
	 * Shows the progress dialog, then posts the order on a worker thread. mJiage is read on that
	 * thread when the request is built and again when the payment screen starts, so it is the
	 * amount at those moments.
	 */
	private void createForm() {
		mMyDialog.setTextTip("生成订单中");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> hm = new HashMap<String, String>();
					HashMap<String, String> hm1 = new HashMap<String, String>();
					// HttpUtil.post receives the form as a list of maps, each with a "key" and a
					// "value" entry. For example, mJiage 98 becomes YuanBaoCount = "98".
					hm.put("key", "UserId");
					hm.put("value", "" + ExamApplication.getAccountInfo().userId);
					hm1.put("key", "YuanBaoCount");
					hm1.put("value", "" + mJiage);
					list.add(hm);
					list.add(hm1);
					final String url = getOrderInfoURL();
					final String info = HttpUtil.post(url, list);
					JSONObject object = new JSONObject(info);
					// MsgCode 1 means the order was created. Any other code shows the server's Msg
					// text and stays on this screen.
					int code = object.getInt("MsgCode");
					if (code != 1) {
						final String msg = object.getString("Msg");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMyDialog.dismiss();
								MyToast.show(RechargeActivity.this, msg, Toast.LENGTH_SHORT);
							}
						});
					} else {
						// The raw order response goes on unparsed as the "post" extra, so the
						// payment screen works from the server's own order data.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMyDialog.dismiss();
								Intent intent = new Intent(
										RechargeActivity.this,
										SecurePayChoice3Activity.class);
								intent.putExtra("Price", mJiage);
								intent.putExtra("post", info);
								// The result for this request code comes back in onActivityResult.
								startActivityForResult(intent, 0x111);
								overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation);
							}
						});
					}

				} catch (final Exception e) {
					// A network error, a non-JSON body, or a missing MsgCode or Msg key all end
					// here. Each of them dismisses the dialog and shows a failure toast.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(RechargeActivity.this, "订单生成失败", Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}

			}

			private String getOrderInfoURL() {
				return RechargeActivity.this
						.getString(R.string.url_order_recharge);
			}
		});
	}

	/**
	 * Modal notice shown after a successful recharge. Its close icon and its single button both
	 * just dismiss it.
	 */
	class BuySuccessDialog extends Dialog implements View.OnClickListener {

		TextView tv_buy_msg;

		public BuySuccessDialog(Context context, int theme) {
			super(context, theme);
			// The no-title feature is requested before setContentView, because Android allows
			// window features only before content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_live_pay_success);
			this.setCanceledOnTouchOutside(false);
			findViewById(R.id.im_close).setOnClickListener(
					RechargeActivity.BuySuccessDialog.this);
			// The close icon keeps its listener but is made invisible, so the button is the only
			// visible way out. Touching outside the dialog is already disabled.
			findViewById(R.id.im_close).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_go_live).setOnClickListener(
					RechargeActivity.BuySuccessDialog.this);
			( (TextView)findViewById(R.id.btn_go_live)).setText(" 返回 ");
			tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
			tv_buy_msg.setText("恭喜您充值成功");
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.im_close:
				dismiss();
				break;

			case R.id.btn_go_live:
				dismiss();
				break;

			default:
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	/**
	 * Refetches the profile on every resume, so the balance shown reflects changes made on other
	 * screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Utils.executeTask(new GetRankRunnable());
	}
}
