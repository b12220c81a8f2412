/*
 * Shows a 31-cell monthly sign-in calendar and lets the user sign in for the next cell. On
 * creation two background tasks start together. One fetches today's signed flag, which drives the
 * sign button and is cached in shared preferences. The other fetches the count of signed cells
 * into signInfo, which paints that many leading cells as signed. Signing, from the button or by
 * tapping the next unsigned cell, posts the incremented count, repaints, pops a bubble over the
 * new cell and, on cells 6, 16, 24 and 30, fetches and shows a gift dialog; network results reach
 * views only through runOnUiThread, and a failed load shows a retry panel that reruns both
 * fetches.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SignInfo;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the exit, sign and retry buttons; the 31 cell buttons get their own listeners
 * in findViewById.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Cell buttons indexed from 0, so index i shows day i + 1; a count of n signed cells paints
	 * indices 0 through n - 1.
	 */
	private ImageButton[] imgBtns = null;
	private ImageButton imgBtnExit = null;
	private Button btnSign = null;

	/**
	 * Written on a background thread by parserSign and read on the UI thread; stays null until the
	 * first successful load, which sign and showPopUp both check for.
	 */
	private SignInfo signInfo = null;

	/**
	 * Per-cell images for the unsigned and signed look, each 31 long to match imgBtns, with kitty
	 * images at indices 6, 16, 24 and 30.
	 */
	private int[] picNors = null;
	private int[] picSels = null;

	/**
	 * mRelin holds the calendar content and mIncludeNetwork the retry panel; both fetches toggle
	 * them independently, so whichever finishes last decides which one stays visible.
	 */
	private View mRelin;
	private View mIncludeNetwork;
	private Button mReLoading;
	/**
	 * Loading dialog, shown in onCreate and onReLoading and dismissed only in GetSignRunnable's
	 * finally block; the status fetch never closes it.
	 */
	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_signin);
		findViewById();
		// Kept for inflating the gift dialog layout in PostSignRunnable.
		inflater = LayoutInflater.from(SignInActivity.this.getApplicationContext());
		mMyDialog = new MyDialog(this, R.style.dialog,true);
		mMyDialog.setTextTip("正在获取签到信息");
		mMyDialog.show();
		// The two fetches run with no ordering between them: the button state comes from the
		// first, the painted cells from the second.
		Utils.executeTask(new GetSignTagRunnable());
		Utils.executeTask(new GetSignRunnable());
	}

	/**
	 * 获取签到接口数据
	 */
	class GetSignRunnable implements Runnable {

		public GetSignRunnable() {
		}

		@Override
		public void run() {
			String url = String.format(
					getString(R.string.url_getsigninfo),
					ExamApplication.getAccountInfo().userId);
			try {
				HttpDownload hd = new HttpDownload(url);
				String json = hd.getContent();
				// parserSign stores signInfo as a side effect before the UI runnable below reads
				// it.
				if (parserSign(json)) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								// Paints the first SignNum cells with their signed image; SignNum
								// 3 marks indices 0, 1 and 2.
								for (int i = 0; i < signInfo.SignNum; i++) {
									imgBtns[i].setImageBitmap(BitmapFactory
											.decodeResource(getResources(),
													picSels[i]));
								}
								
								mRelin.setVisibility(View.VISIBLE);
								mIncludeNetwork.setVisibility(View.GONE);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
				} else {
					// Reached when MsgCode is not 1 or the JSON cannot be parsed: toast plus the
					// retry panel.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							MyToast.show(getApplicationContext(), "获取签到信息失败", Toast.LENGTH_SHORT);
							mRelin.setVisibility(View.GONE);
							mIncludeNetwork.setVisibility(View.VISIBLE);
						}
					});
					
				}
			}catch (Exception ex) {
				// Network or other failure shows the retry panel without a toast.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mRelin.setVisibility(View.GONE);
						mIncludeNetwork.setVisibility(View.VISIBLE);
					}
				});
				ex.printStackTrace();
			}
			finally {
				// Runs on every path, so the loading dialog closes after success, server rejection
				// or exception.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mMyDialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * 获取今日签到状态
	 */
	class GetSignTagRunnable implements Runnable {

		public GetSignTagRunnable() {
		}

		@Override
		public void run() {
			String url = String.format(
					getString(R.string.url_issigned),
					ExamApplication.getAccountInfo().userId);
			try {
				HttpDownload hd = new HttpDownload(url);
				String json = hd.getContent();
				// IsSign 1 means already signed today and 0 means not; any other value leaves the
				// button as it is but is still cached below.
				final int isSigned = new JSONObject(json).getInt("IsSign");
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (isSigned == 1) {
							btnSign.setEnabled(false);
							btnSign.setText("已签到");
							btnSign.setBackgroundResource(R.drawable.sign_btn_disable);
						}else if(isSigned == 0){
							btnSign.setEnabled(true);
							btnSign.setText("签到");
							btnSign
							.setBackgroundResource(R.drawable.selector_btn_sign);
						}
						String date = new SimpleDateFormat("yyyyMMdd")
								.format(new Date());
						// Cached as userId;yyyyMMdd;flag under the key sign, the same format
						// PostSignRunnable writes with flag 1.
						String value = ExamApplication.getAccountInfo().userId
								+ ";" + date + ";" + isSigned;
						MySharedPreferences.getMySharedPreferences(SignInActivity.this)
								.setValue("sign", value);
						mRelin.setVisibility(View.VISIBLE);
						mIncludeNetwork.setVisibility(View.GONE);
					}
				});
				
			} catch (Exception ex) {
				ex.printStackTrace();
				// A failed status fetch disables the button, which also blocks signing by cell
				// tap, since showPopUp requires an enabled button.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						btnSign.setEnabled(false);
						btnSign.setText("获取状态失败");
						btnSign.setBackgroundResource(R.drawable.sign_btn_disable);
						mRelin.setVisibility(View.GONE);
						mIncludeNetwork.setVisibility(View.VISIBLE);
					}
				});
				
			}
		}
	}

	/**
	 * 解析签到信息
	 */
	public boolean parserSign(String qdjson) {
		// Returns true only when MsgCode is 1, after replacing signInfo with the UserSign fields;
		// any other code or a JSON error returns false.
		try {
			JSONObject obj = new JSONObject(qdjson);
			int msgCode = obj.getInt("MsgCode");
			if (msgCode == 1) {
				JSONObject u = obj.getJSONObject("UserSign");
				signInfo = new SignInfo();
				signInfo.SignDate = u.getString("SignDate");
				signInfo.SignOnId = u.getInt("SignOnId");
				signInfo.UserId = u.getInt("UserId");
				signInfo.IsReSign = u.getInt("IsReSign");
				signInfo.SignNum = u.getInt("SignNum");
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the ActivityLogoutUtils instance.
		ActivityLogoutUtils.getInstance().remove(this);
	}

	/**
	 * Binds views, wires click listeners and builds the per-cell image tables; it runs before
	 * either fetch starts, so the fields exist when their UI updates arrive.
	 */
	private void findViewById() {
		imgBtnExit = (ImageButton) getContentView().findViewById(R.id.ib_exit);
		imgBtnExit.setOnClickListener(this);

		btnSign = (Button) getContentView().findViewById(R.id.btn_sign);
		btnSign.setOnClickListener(this);

		imgBtns = new ImageButton[31];
		picNors = new int[31];
		picSels = new int[31];

		for (int i = 0; i < picNors.length; i++) {
			picNors[i] = R.drawable.signing;
			picSels[i] = R.drawable.signed;
		}
		// Indices 6, 16, 24 and 30 (days 7, 17, 25 and 31) are the lucky cells that showPopUp and
		// PostSignRunnable also test for by the same numbers.
		picNors[6] = R.drawable.little_kitty;
		picSels[6] = R.drawable.little_kitty_open;

		picNors[16] = R.drawable.little_kitty;
		picSels[16] = R.drawable.little_kitty_open;

		picNors[24] = R.drawable.little_kitty;
		picSels[24] = R.drawable.little_kitty_open;

		picNors[30] = R.drawable.big_kitty;
		picSels[30] = R.drawable.big_kitty_open;

		imgBtns[0] = (ImageButton) getContentView().findViewById(R.id.ib1);
		imgBtns[1] = (ImageButton) getContentView().findViewById(R.id.ib2);
		imgBtns[2] = (ImageButton) getContentView().findViewById(R.id.ib3);
		imgBtns[3] = (ImageButton) getContentView().findViewById(R.id.ib4);
		imgBtns[4] = (ImageButton) getContentView().findViewById(R.id.ib5);
		imgBtns[5] = (ImageButton) getContentView().findViewById(R.id.ib6);
		imgBtns[6] = (ImageButton) getContentView().findViewById(R.id.ib7);
		imgBtns[7] = (ImageButton) getContentView().findViewById(R.id.ib8);
		imgBtns[8] = (ImageButton) getContentView().findViewById(R.id.ib9);
		imgBtns[9] = (ImageButton) getContentView().findViewById(R.id.ib10);
		imgBtns[10] = (ImageButton) getContentView().findViewById(R.id.ib11);
		imgBtns[11] = (ImageButton) getContentView().findViewById(R.id.ib12);
		imgBtns[12] = (ImageButton) getContentView().findViewById(R.id.ib13);
		imgBtns[13] = (ImageButton) getContentView().findViewById(R.id.ib14);
		imgBtns[14] = (ImageButton) getContentView().findViewById(R.id.ib15);
		imgBtns[15] = (ImageButton) getContentView().findViewById(R.id.ib16);
		imgBtns[16] = (ImageButton) getContentView().findViewById(R.id.ib17);
		imgBtns[17] = (ImageButton) getContentView().findViewById(R.id.ib18);
		imgBtns[18] = (ImageButton) getContentView().findViewById(R.id.ib19);
		imgBtns[19] = (ImageButton) getContentView().findViewById(R.id.ib20);
		imgBtns[20] = (ImageButton) getContentView().findViewById(R.id.ib21);
		imgBtns[21] = (ImageButton) getContentView().findViewById(R.id.ib22);
		imgBtns[22] = (ImageButton) getContentView().findViewById(R.id.ib23);
		imgBtns[23] = (ImageButton) getContentView().findViewById(R.id.ib24);
		imgBtns[24] = (ImageButton) getContentView().findViewById(R.id.ib25);
		imgBtns[25] = (ImageButton) getContentView().findViewById(R.id.ib26);
		imgBtns[26] = (ImageButton) getContentView().findViewById(R.id.ib27);
		imgBtns[27] = (ImageButton) getContentView().findViewById(R.id.ib28);
		imgBtns[28] = (ImageButton) getContentView().findViewById(R.id.ib29);
		imgBtns[29] = (ImageButton) getContentView().findViewById(R.id.ib30);
		imgBtns[30] = (ImageButton) getContentView().findViewById(R.id.ib31);

		for (int i = 0; i < imgBtns.length; i++) {
			// Copied to a final local so each listener keeps its own index.
			final int index = i;
			imgBtns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopUp(imgBtns[index], index);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		mRelin = getContentView().findViewById(R.id.Re_lin);
		mIncludeNetwork = getContentView().findViewById(R.id.include_network);
		mReLoading = (Button) getContentView().findViewById(R.id.reLoading);
		mReLoading.setOnClickListener(this);
		setTitle("签到");
	}

	private LayoutInflater inflater;
	private PopupWindow popupWindow;

	/*
	 * 弹出PopupWindow
	 */
	private void showPopUp(View view, int position) {
		// A fresh popup is built on every call, overwriting the previous popupWindow reference.
		LinearLayout layout = new LinearLayout(SignInActivity.this);
		int[] itemLocation = new int[2];
		view.getLocationOnScreen(itemLocation);// 取得位置
		// 设置PopWindow
		int xoff;
		/* 6,16,24,30为幸运签到位 */
		if (position == 6 || position == 16 || position == 24 || position == 30) {
			layout.setBackgroundResource(R.drawable.sign_score_kitty);
			popupWindow = new PopupWindow(layout, 167, 168);
			// Sizes are raw pixels, and xoff centers the popup over the cell: a 100-pixel cell
			// gives (167 - 100) / 2 = 33, so the popup starts 33 pixels left of the cell.
			xoff = (167 - view.getWidth()) / 2;
		} else {
			popupWindow = new PopupWindow(layout, 153, 130);
			xoff = (153 - view.getWidth()) / 2;
			layout.setBackgroundResource(R.drawable.sign_jingyan);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// An empty background drawable lets outside touches dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The y position subtracts the constructor height (168 or 130) so the popup sits just
		// above the cell.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, itemLocation[0]
				- xoff, itemLocation[1] - popupWindow.getHeight());
		// Tapping the next unsigned cell signs in: with SignNum 4, indices 0 to 3 are signed and
		// only a tap on index 4 calls sign. After a successful post the button is disabled, so the
		// popup opened by PostSignRunnable takes the second branch and toasts already signed.
		if (signInfo != null && btnSign.isEnabled()) {
			if (signInfo.SignNum == position) {
				sign();
			}
		} else if (!btnSign.isEnabled() && signInfo != null) {
			MyToast.show(getApplicationContext(), "已签到", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_exit:
			onBackPressed();
			break;
		case R.id.btn_sign:
			sign();
			break;
		case R.id.reLoading:
			onReLoading();
			break;
		}

		// Tracking runs for every click, including ids the switch does not match.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Hides the retry panel and reruns both fetches, which again decide which view is shown.
	 */
	private void onReLoading() {
		mIncludeNetwork.setVisibility(View.GONE);
		mMyDialog.show();
		Utils.executeTask(new GetSignTagRunnable());
		Utils.executeTask(new GetSignRunnable());
	}

	/**
	 * 签到
	 */
	private void sign() {
		// Blocks signing before sign info has loaded.
		if (signInfo == null) {
			MyToast.show(getApplicationContext(), "获取签到信息失败", Toast.LENGTH_SHORT);
			return;
		}
		// A count of 31, with every cell signed, returns without posting and leaves the button as it is.
		if (signInfo.SignNum==imgBtns.length) {
			return;
		}
		// Disabling first blocks repeated taps while the post is in flight; only the failure paths
		// re-enable the button.
		btnSign.setEnabled(false);
		btnSign.setText("签到中...");
		Utils.executeTask(new PostSignRunnable());
	}

	/**
	 * 提交签到
	 */
	class PostSignRunnable implements Runnable {

		public PostSignRunnable() {
		}

		@Override
		public void run() {
			// No arguments are supplied, so the resource text is used with nothing substituted.
			String url = String.format(getString(R.string.url_postsign));
			try {

				// Form fields as key/value maps: UserId and the new count SignNum + 1, so 5 signed
				// cells posts 6.
				List<HashMap<String, String>> s = new ArrayList<HashMap<String, String>>();

				HashMap<String, String> id = new HashMap<String, String>();
				id.put("key", "UserId");
				id.put("value", "" + ExamApplication.getAccountInfo().userId);

				HashMap<String, String> code = new HashMap<String, String>();
				code.put("key", "SignNum");
				code.put("value", "" + (signInfo.SignNum + 1));

				s.add(id);
				s.add(code);
				String data = HttpUtil.post(url, s);

				JSONObject obj = new JSONObject(data);
				// MsgCode 1 means accepted; anything else is reported as a failed sign and
				// re-enables the button.
				if (obj.getInt("MsgCode") == 1) {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The local count advances only after the server accepts, and the
							// repaint then covers the new cell too.
							signInfo.SignNum = signInfo.SignNum+1;
							for (int i = 0; i < signInfo.SignNum; i++) {
								imgBtns[i].setImageBitmap(BitmapFactory
										.decodeResource(
												getResources(),
												picSels[i]));
							}
							String date = new SimpleDateFormat("yyyyMMdd")
									.format(new Date());
							String value = ExamApplication.getAccountInfo().userId
									+ ";" + date + ";1";
							MySharedPreferences.getMySharedPreferences(SignInActivity.this)
									.setValue("sign", value);
							// Index of the cell just signed: a count of 7 after the increment
							// gives position 6, a lucky cell.
							int position = signInfo.SignNum-1;
							showPopUp(imgBtns[position], position);

							
							// Lucky cells fetch a gift first, and the button text changes in that
							// task's finally block, so it updates whether or not the gift fetch
							// succeeds; the button stays disabled either way.
							if (position ==6 || position == 16 || position ==24 || position == 30) {
								Utils.executeTask(new Runnable() {
									
									@Override
									public void run() {
										// The gift URL takes the user id and the new count, 7 for
										// cell 6.
										String url = String.format(
												ExamApplication.getInstance().getString(R.string.url_getsignlibao),
												ExamApplication.getAccountInfo().userId,
												signInfo.SignNum);
										try {
											HttpDownload hd = new HttpDownload(url);
											String json = hd.getContent();
									        // Both values come from the SignOnGift object and are
									        // rendered as HTML in the dialog.
									        final String GiftName=new JSONObject(json).getJSONObject("SignOnGift").getString("GiftName");
									        final String GiftContent=new JSONObject(json).getJSONObject("SignOnGift").getString("GiftContent");
									        runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													// Built on the UI thread, with content inflated by
													// the inflater set in onCreate.
													mHintDialog = new HintDialog(SignInActivity.this, R.style.dialog);
													mHintDialog.setCancelable(true);
													mHintDialog.setCanceledOnTouchOutside(true);
													View v = inflater
															.inflate(R.layout.sign, null);
													TextView tv_GiftName =(TextView) v.findViewById(R.id.tv_GiftName);
													TextView tv_GiftContent =(TextView) v.findViewById(R.id.tv_GiftContent);
													mHintDialog.setContentView(v);
													tv_GiftName.setText(Html.fromHtml(GiftName));
													tv_GiftContent.setText(Html.fromHtml(GiftContent));
													mHintDialog.show();
												}
											});
									        
										} catch (Exception e) {
											// 礼包获取失败时忽略，按钮状态由 finally 更新
										}
										finally {
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													btnSign.setText("已签到");
													btnSign
													.setBackgroundResource(R.drawable.sign_btn_disable);
												}
											});
										}
										
									}
								});
							}else {
								// Non-lucky cells update the button at once, leaving it disabled
								// from sign().
								btnSign.setText("已签到");
								btnSign
								.setBackgroundResource(R.drawable.sign_btn_disable);
							}
						}
					});

				} else {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(getApplicationContext(), "签到失败", Toast.LENGTH_SHORT);
							btnSign.setEnabled(true);
							btnSign.setText("签到");
							btnSign
									.setBackgroundResource(R.drawable.selector_btn_sign);
						}
					});

				}

			} catch (Exception ex) {
				// A network or parse failure is handled like a rejected sign: toast and re-enable.
				ex.printStackTrace();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(getApplicationContext(), "签到失败", Toast.LENGTH_SHORT);
						btnSign.setEnabled(true);
						btnSign.setText("签到");
						btnSign
								.setBackgroundResource(R.drawable.selector_btn_sign);
					}
				});

			}
		}
	}
	/**
	 * Gift dialog, replaced each time a lucky cell is signed.
	 */
	private HintDialog mHintDialog;
}
