/*
 * Shows one transaction record from the launching intent and lets the user act on it: pay again,
 * close or cancel it, confirm a pending receipt, or open the refund details, the merchant page or
 * the dialer. onCreate reads the extras and calls bindDetail, which fills every row and wires the
 * buttons; bindExtraInfo adds the fee, remark and progress-step parts that depend on biz_type and
 * state. Button taps lead to doPay2, confirmReceive, closeTrans or cancelTransfer, and bean
 * replies come back through handleResponse or handleFailure. Outcomes that end the screen set a
 * canceled result and the needFinish flag, and onResume finishes once the flag is set. Beans are
 * created under the "TransDetailFragment" tag and all removed in onDestroy.
 */
package com.baidu.wallet.personal.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ResultPageStateListener;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.BDResultStepsView;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.lightapp.LightappBrowseActivity;
import com.baidu.wallet.paysdk.ui.WalletMobileResultActivity;
import com.baidu.wallet.personal.RefundInfosActivity;
import com.baidu.wallet.personal.beans.CancelTransferBean;
import com.baidu.wallet.personal.beans.CloseTransBean;
import com.baidu.wallet.personal.beans.ConfirmReceiveBean;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.datamodel.TransRecord;
import com.baidu.wallet.personal.datamodel.TransfRecvRequest;
import com.baidu.wallet.personal.transfer.TransferRecvManager;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易记录详情
 */
public class TransDetailActivity extends BeanActivity implements OnClickListener {

	/**
	 * Dialog id for the close/cancel confirmation. onPrepareDialog tells it apart from
	 * offMsgDialogId and from dialog 0, which is shown before each bean request and dismissed in
	 * the response and failure handlers.
	 */
	private final int closeDialogId = 20;
	private final int offMsgDialogId = 21;
	/**
	 * Set once in onCreate. handleResponse rewrites its state and state_name after a successful
	 * close or cancel and then rebinds the views from it.
	 */
	private TransRecord transRecord;
	private TextView serviceTelView;
	private Button payButton;
	private Button closeButton;
	private View resultLayout;
	private BDResultStepsView stepsView;
	private TextView priceView;
	private TextView saveView;
	private LinearLayout payInfoLayout;
	private TextView payWayView;
	/**
	 * Comes from the launching extras and is passed with order_no to the close and cancel beans.
	 */
	private String responseToken = "";
	/**
	 * Built fresh on each confirmReceive call and kept so that handleResponse can mark it
	 * isGatheringSuccess once the receive bean succeeds.
	 */
	private TransfRecvRequest recvRequest;
	/**
	 * Created on the first direct receive and reused afterwards. Its response callback is set to
	 * this activity again before each run.
	 */
	private ConfirmReceiveBean receiveBean;
	/**
	 * Set by payment, receive, close and event outcomes but only checked in onResume, so the
	 * activity closes the next time it returns to the foreground, not at the moment the flag is
	 * set.
	 */
	private boolean needFinish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.layout(mAct, "wallet_personal_trans_detail"));
		Bundle bundle = getIntent().getExtras();
		// A missing extras bundle, or a value under "extra_trans_record" that is not a
		// TransRecord, ends the activity before anything is bound.
		if (bundle == null) {
			finish();
			return;
		}
		responseToken = bundle.getString("extra_response_token");
		Object transObj = bundle.get("extra_trans_record");
		String typeFlag = bundle.getString("transrecord_type_flag");
		if (transObj == null || !(transObj instanceof TransRecord)) {
			finish();
			return;
		} else {
			transRecord = (TransRecord) transObj;
			bindDetail();
		}
		// The title follows the type flag: exactly "1,2" gives the mobile title, "TRANSFER" gives
		// the transfer title, and any other value, including a missing flag, gives the default
		// title.
		if (!TextUtils.isEmpty(typeFlag) && typeFlag.equals("1,2")) {
			initActionBar("bd_wallet_trans_detail_for_mobile");

		} else if (TextUtils.equals(typeFlag, "TRANSFER")) {
			initActionBar("wallet_transfer_record_detail");

		} else {
			initActionBar("bd_wallet_trans_detail");
		}
	}

	/**
	 * Runs from onCreate and again from handleResponse after a close. Running it again replaces
	 * the click listeners, because setOnClickListener keeps only one listener per view.
	 */
	private void bindDetail() {
		resultLayout = findViewById(ResUtils.id(mAct,
				"bd_wallet_result_layout"));
		View refundFundView = findViewById(ResUtils.id(mAct,
				"bd_wallet_trans_detail_refund_ll"));
		// The refund row is shown only when refund_info exists. Tapping it passes this same record
		// under the extra key this activity itself reads.
		if (transRecord.refund_info != null) {
			refundFundView.setVisibility(View.VISIBLE);
			
			TextView refundState = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_refund_state"));
			refundState.setText(transRecord.getRefundState().refund_state_name);
			
			refundFundView.setOnClickListener((new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("extra_trans_record",
							transRecord);
					intent.setClass(mAct, RefundInfosActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}));
				        
		} else {
			refundFundView.setVisibility(View.GONE);
		}
		stepsView = (BDResultStepsView) findViewById(ResUtils.id(mAct,
				"bd_wallet_trans_process"));
		
		TextView resultTv = (TextView)resultLayout.findViewById(ResUtils.id(mAct, "bd_wallet_result"));
		
		// An empty state_name leaves the layout's default result text in place.
		if (!TextUtils.isEmpty(transRecord.state_name)) {
		    resultTv.setText(transRecord.state_name);
		}

		// Only states 1, 8, 5, 2 and 3 get a colour, and 2 and 3 share one. Any other state keeps
		// the layout's text colour.
		switch (transRecord.state) {
		case 1:
			resultTv.setTextColor(getResources().getColor(
					ResUtils.color(mAct, "wallet_base_trans_wait_pay")));
			break;
		case 8:
			resultTv.setTextColor(getResources().getColor(
					ResUtils.color(mAct, "wallet_base_font_text6Color")));
			break;
		case 5:
			resultTv.setTextColor(getResources().getColor(
					ResUtils.color(mAct, "wallet_base_font_text1Color")));
			break;
		case 2:
		case 3:
			resultTv.setTextColor(getResources().getColor(
					ResUtils.color(mAct, "wallet_base_font_text3Color")));
			break;
		}

		priceView = (TextView) findViewById(ResUtils.id(mAct,
				"bd_wallet_price"));
		
		String priceStr = transRecord.goods_amount;

		if (!TextUtils.isEmpty(transRecord.goods_amount)) {
			priceView.setText(transRecord.goods_amount);
		}
		
		saveView = (TextView) findViewById(ResUtils.id(mAct,
				"bd_wallet_save"));
		// The tip line depends on biz_type. Types 5 and 6 show goods name and mobile number, 9
		// shows a transfer-to line, and every other type shows the goods name only.
		if (transRecord.biz_type == 5) {
			//话费
			TextView tipView = (TextView) findViewById(ResUtils.id(mAct,
					"bd_wallet_result_tip"));
			tipView.setText(transRecord.goods_name + " - " + transRecord.mobile_number);
		} else if (transRecord.biz_type == 9) {
			// 转账
			StringBuilder sb = new StringBuilder();
			sb.append(transRecord.recv_name);
			sb.append(" " + transRecord.recv_bank_name);
			// Only card numbers longer than 8 characters add a tail. For "123456789012" (12
			// characters), substring(4) appends "56789012".
			if (!TextUtils.isEmpty(transRecord.recv_card_num) && transRecord.recv_card_num.length() > 8) {
				sb.append(" " + transRecord.recv_card_num.substring(transRecord.recv_card_num
						.length() - 8));
			}
			TextView tipView = (TextView) findViewById(ResUtils.id(mAct,
					"bd_wallet_result_tip"));
			tipView.setText(String.format(ResUtils.getString(mAct, "bd_wallet_transfer_to"), sb.toString()));
		} else if (transRecord.biz_type == 6) {
			//流量充值
			TextView tipView = (TextView) findViewById(ResUtils.id(mAct,
					"bd_wallet_result_tip"));
			tipView.setText(transRecord.goods_name + " - " + transRecord.mobile_number);
		} else {
			TextView tipTv = (TextView) findViewById(ResUtils.id(mAct,
					"bd_wallet_result_tip"));
			tipTv.setText(transRecord.goods_name);
		}
		
		// The merchant link appears only in states 2 or 3 and only when goods_url is set. Its tap
		// goes to this activity's onClick.
		if ((transRecord.state == 2 || transRecord.state == 3) && !TextUtils.isEmpty(transRecord.goods_url)) {
			View toSpView = findViewById(ResUtils.id(mAct,
			"bd_wallet_to_sp"));
			toSpView.setOnClickListener(this);
			toSpView.setVisibility(View.VISIBLE);
		}
		// Must run after stepsView and saveView are looked up above, because bindExtraInfo writes
		// to both.
		bindExtraInfo();
		// The icon reveals the hidden detail rows on tap and then hides itself. For types 9, 10
		// and 11, trans_di is shown in the trans-type row under the "trans no" label, because
		// their regular trans-no row is hidden further down.
		final View moreIconView = findViewById(ResUtils.id(mAct, "bd_wallet_more_trans_layout_icon"));
		moreIconView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreIconView.setVisibility(View.GONE);
			    if (transRecord.biz_type == 9
                        || transRecord.biz_type == 10
                        || transRecord.biz_type == 11) {
			        if (!TextUtils.isEmpty(transRecord.trans_di)) {
			            findViewById(ResUtils.id(mAct,
	                                "bd_wallet_trans_type_layout")).setVisibility(View.VISIBLE);
	                    TextView transTypeTips = (TextView)findViewById(ResUtils.id(mAct,
                                "bd_wallet_transs_type_text"));
			            transTypeTips.setText(ResUtils.string(mAct, "bd_wallet_trans_no"));
			            TextView transTv = (TextView)findViewById(ResUtils.id(mAct,
		                                "bd_wallet_trans_type"));
		                transTv.setText(transRecord.trans_di);
			        }
	            } else if (!TextUtils.isEmpty(transRecord.trans_type_name)) {
	                findViewById(ResUtils.id(mAct,
	                        "bd_wallet_trans_type_layout")).setVisibility(View.VISIBLE);
	            }
			    if (!TextUtils.isEmpty(transRecord.order_no)) {
                    findViewById(ResUtils.id(mAct, "bd_wallet_sp_no_layout")).setVisibility(
                                    View.VISIBLE);
                    TextView spTv = (TextView) findViewById(ResUtils.id(mAct,
                            "bd_wallet_sp_no"));
                    spTv.setText(transRecord.order_no);
                }
			}
		});
		
		// Each of these rows and its separator hides when its field is empty. The row texts below
		// are still set, whether the row is visible or not.
		if (TextUtils.isEmpty(transRecord.sp_name)) {
			findViewById(ResUtils.id(mAct, "bd_wallet_trans_sp_name_layout")).setVisibility(View.GONE);
	        findViewById(ResUtils.id(mAct, "bd_wallet_trans_sp_name_sperate_line")).setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(transRecord.create_time)) {
			findViewById(ResUtils.id(mAct, "bd_wallet_trans_time_layout")).setVisibility(View.GONE);
			findViewById(ResUtils.id(mAct, "bd_wallet_trans_time_sperate_line")).setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(transRecord.trans_di)) {
			findViewById(ResUtils.id(mAct, "bd_wallet_trans_no_layout")).setVisibility(View.GONE);
			findViewById(ResUtils.id(mAct, "bd_wallet_trans_no_sperate_line")).setVisibility(View.GONE);
		}
		TextView spTv = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_sp_name"));
		spTv.setText(transRecord.sp_name);
		TextView transTv = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_trans_type"));
		transTv.setText(transRecord.trans_type_name);
		TextView beanTv = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_trans_time"));
	    beanTv.setText(transRecord.create_time);
	    TextView transSnTv = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_trans_no"));
	    transSnTv.setText(transRecord.trans_di);
		payInfoLayout = (LinearLayout) findViewById(ResUtils.id(mAct,
				"bd_wallet_payinfo_layout"));
		payWayView = (TextView) findViewById(ResUtils.id(mAct,
				"bd_wallet_payway_txt"));

		// The payment-method row is visible only when pay_info has text.
		if (TextUtils.isEmpty(transRecord.pay_info)) {
			payInfoLayout.setVisibility(View.GONE);
		} else {
			payInfoLayout.setVisibility(View.VISIBLE);
			payWayView.setText(transRecord.pay_info);
		}
		serviceTelView = (TextView) findViewById(ResUtils.id(mAct,
				"bd_wallet_kefu"));
		// The listener is set even when service_tel turns out empty, because that case hides the
		// view just below. If no app handles ACTION_DIAL, startActivity throws
		// ActivityNotFoundException, and the catch absorbs it.
		serviceTelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + transRecord.service_tel));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if (!TextUtils.isEmpty(transRecord.service_tel)) {
			String serviceTelStr = String.format(
					ResUtils.getString(mAct, "bd_wallet_kefu"),
					transRecord.service_tel);
			serviceTelView.setText(serviceTelStr);
		} else {
			serviceTelView.setVisibility(View.GONE);
		}

		payButton = (Button) findViewById(ResUtils.id(mAct, "bd_wallet_pay"));
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// For types 9 and 10, a record with no pay_url but an off_msg shows that message
				// in a dialog instead of starting payment.
				if (TextUtils.isEmpty(transRecord.pay_url) && !TextUtils.isEmpty(transRecord.off_msg)
						&& (transRecord.biz_type == 9
						|| transRecord.biz_type == 10)) {
					WalletGlobalUtils.safeShowDialog(mAct, offMsgDialogId, "");
				} else {
					doPay2();
					PayStatisticsUtil.onEventWithValue(mAct, "transRecordConfirmPay", "confirmPay");
				}
			}
		});
		closeButton = (Button) findViewById(ResUtils
				.id(mAct, "bd_wallet_close_trans"));
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WalletGlobalUtils.safeShowDialog(mAct, closeDialogId, "");
			}
		});
		// In state 1, types 9 and 10 always show close and show pay only when pay_url is set.
		// Types 5 and 6 show pay only when pay_url is set and leave the close button as the layout
		// has it. Other types in state 1 change neither button.
		if (transRecord.state == 1) {
			if (transRecord.biz_type == 9
					|| transRecord.biz_type == 10) {
				if (!TextUtils.isEmpty(transRecord.pay_url)) {
					payButton.setVisibility(View.VISIBLE);
				}
				closeButton.setVisibility(View.VISIBLE);
			} else if (transRecord.biz_type == 5) {
				if (!TextUtils.isEmpty(transRecord.pay_url)) {
					payButton.setVisibility(View.VISIBLE);
				}
			} else if (transRecord.biz_type == 6) {
				if (!TextUtils.isEmpty(transRecord.pay_url)) {
					payButton.setVisibility(View.VISIBLE);
				}
			}
		} else if (transRecord.state == 9
		        && transRecord.biz_type == 11) {
            // Type 11 in state 9 relabels the pay button as confirm-receive. doPay2 sends this
            // same case to confirmReceive.
            payButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            payButton.setText(ResUtils.getString(mAct, "wallet_transfer_sure_receive"));
        } else {
			// In every other state or type both buttons are hidden, so rebinding after a close to
			// state 5 removes them.
			payButton.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
		}
		// For types 9, 10 and 11 the trans-no row is always hidden and the type name moves to the
		// "_new" row. The more icon stays only when trans_di or order_no has something to reveal,
		// matching what its tap shows.
		if (transRecord.biz_type == 9
		        || transRecord.biz_type == 10
		        || transRecord.biz_type == 11) {
		    // 交易流水号
            View transRecordSN = findViewById(ResUtils.id(mAct, "bd_wallet_trans_no_layout"));
            transRecordSN.setVisibility(View.GONE);
            transRecordSN = findViewById(ResUtils.id(mAct, "bd_wallet_trans_no_sperate_line"));
            transRecordSN.setVisibility(View.GONE);
            
            // 交易类型
            if (!TextUtils.isEmpty(transRecord.trans_type_name)) {
                findViewById(ResUtils.id(mAct,
                        "bd_wallet_trans_type_layout_new")).setVisibility(View.VISIBLE);
                TextView transTv2 = (TextView) findViewById(ResUtils.id(mAct,
                        "bd_wallet_trans_type_new"));
                transTv2.setText(transRecord.trans_type_name);
            }
            if (TextUtils.isEmpty(transRecord.trans_di)
                    && TextUtils.isEmpty(transRecord.order_no)) {
                findViewById(ResUtils.id(mAct,
                        "bd_wallet_more_trans_layout_icon")).setVisibility(View.GONE);
            }
		} else if (TextUtils.isEmpty(transRecord.trans_type_name)
               && TextUtils.isEmpty(transRecord.order_no)) {
            findViewById(ResUtils.id(mAct,
                    "bd_wallet_more_trans_layout_icon")).setVisibility(View.GONE);
        }
	}
	
	/**
	 * Fills saveView, the remark rows and, for types 9 and 10, the step view. It relies on
	 * saveView and stepsView already being assigned by bindDetail.
	 */
	private void bindExtraInfo() {
		switch (transRecord.biz_type) {
		case 5:
		    // save_amount has to parse as a decimal. "1.50" shows the saving line, while "0",
		    // "0.00" or an empty value hides the view.
		    if (!TextUtils.isEmpty(transRecord.save_amount) && new BigDecimal(transRecord.save_amount).compareTo(BigDecimal.ZERO) > 0) {
		        saveView.setText(String.format(ResUtils
	                    .getString(mAct, "bd_wallet_save_yuan"), transRecord.save_amount));
		    } else {
		        saveView.setVisibility(View.GONE);
		    }
			break;
		case 9:
        case 10:
        case 11:
			// Types 9, 10 and 11 never show the merchant-name row or its separator, even when
			// sp_name is set.
			findViewById(ResUtils.id(mAct, "bd_wallet_trans_sp_name_layout")).setVisibility(View.GONE);
			findViewById(ResUtils.id(mAct, "bd_wallet_trans_sp_name_sperate_line")).setVisibility(View.GONE);
		    boolean isTransfer = transRecord.biz_type == 9
		            || transRecord.biz_type == 10;
            if (isTransfer) {
                String feeAmount = "0";
                // An empty fee or exactly "0.00" is shown as "0". Any other string, such as "2.00"
                // or "0.0", is shown as it comes.
                if (!TextUtils.isEmpty(transRecord.fee_amount) && !"0.00".equals(transRecord.fee_amount)) {
                    feeAmount = transRecord.fee_amount;
                }
                saveView.setText(String
                        .format(ResUtils.getString(mAct, "bd_wallet_fee"),
                                feeAmount));
                stepsView.setVisibility(View.VISIBLE);
                // Times are parsed with the full date-time pattern and reshown as month-day and
                // hour:minute. A missing or unparseable time leaves an empty string, so that step
                // simply shows no time.
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat dateFormat2 = new SimpleDateFormat(
                        "MM-dd HH:mm");
                String payTime = "";
                try {
                    if (!TextUtils.isEmpty(transRecord.pay_time)) {
                        payTime = dateFormat2.format(dateFormat
                                .parse(transRecord.pay_time));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    payTime = "";
                }
                String endTime = "";
                try {
                    if (!TextUtils.isEmpty(transRecord.end_time)) {
                        endTime = dateFormat2.format(dateFormat
                                .parse(transRecord.end_time));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    endTime = "";
                }
                // These defaults (pay time on the first two steps, none on the third, and the
                // three standard tips) remain for any state the switches below do not list.
                stepsView
                        .setStepTipsTime(payTime, payTime, "");
                stepsView.setStepTips(
                        getResources().getString(
                                ResUtils.string(mAct,
                                        "wallet_transfe_pay_success")),
                        getResources().getString(
                                ResUtils.string(mAct,
                                        "wallet_transfe_bank_handling")),
                        getResources().getString(
                                ResUtils.string(mAct,
                                        "wallet_transfe_transfer_success")));
                // Type 9 keeps all three steps. State 3 marks the last step checked with its end
                // time, state 8 replaces it with the failure icon and red-style text, and states 1
                // and 5 hide the whole step view.
                if (transRecord.biz_type == 9) {
                    switch (transRecord.state) {
                    case 1:
                    case 5:
                        stepsView.setVisibility(View.GONE);
                        break;
                    case 3:
                        stepsView.mStep3Image.setImageResource(ResUtils.drawable(
                                mAct, "wallet_base_result_time_axis_check"));
                        stepsView.state = 3;
                        stepsView.invalidate();
                        stepsView.setStepTipsTime(payTime, payTime, endTime);
                        break;
                    case 8:
                        stepsView.mStep3Image
                                .setImageResource(ResUtils.drawable(mAct,
                                        "wallet_base_result_step_fail"));
                        stepsView.getmTips3().setText(
                                getResources().getString(
                                        ResUtils.string(mAct,
                                                "wallet_transfer_fail")));
                        stepsView.getmTips3().setTextColor(
                                getResources().getColor(
                                        ResUtils.color(mAct,
                                                "wallet_base_font_text6Color")));
                        stepsView.state = 4;
                        stepsView.setStepTipsTime(payTime, payTime, endTime);
                        stepsView.invalidate();
                        break;
                    }
                } else {
                    // This branch is type 10 only. The middle step is hidden, so the times are pay
                    // time, empty and end time. State 2 keeps the default last-step image, while 3
                    // and 8 set the check and the failure image.
                    switch (transRecord.state) {
                    case 1:
                    case 5:
                        stepsView.setVisibility(View.GONE);
                        break;
                    case 8:
                        stepsView.getmStep2Layout().setVisibility(View.INVISIBLE);
                        stepsView.mStep3Image
                                .setImageResource(ResUtils.drawable(mAct,
                                        "wallet_base_result_step_fail"));
                        stepsView.state = 6;
                        stepsView.setStepTipsTime(payTime, "", endTime);
                        stepsView.getmTips3().setText(
                                getResources().getString(
                                        ResUtils.string(mAct,
                                                "wallet_transfer_fail")));
                        stepsView.getmTips3().setTextColor(
                                getResources().getColor(
                                        ResUtils.color(mAct,
                                                "wallet_base_font_text6Color")));
                        stepsView.invalidate();
                        break;
                    case 2:
                        stepsView.getmStep2Layout().setVisibility(View.INVISIBLE);
                        stepsView.state = 5;
                        stepsView.setStepTipsTime(payTime, "", endTime);
                        stepsView.invalidate();
                        break;
                    case 3:
                        stepsView.getmStep2Layout().setVisibility(View.INVISIBLE);
                        stepsView.mStep3Image.setImageResource(ResUtils.drawable(
                                mAct, "wallet_base_result_time_axis_check"));
                        stepsView.state = 2;
                        stepsView.setStepTipsTime(payTime, "", endTime);
                        stepsView.invalidate();
                        break;
                    }
                }
            } else if (transRecord.biz_type == 11 && transRecord.state == 9) {
                // Type 11 in state 9 shows fee_amount raw, without the fee format string. Other
                // type 11 states hide the line.
                saveView.setText(transRecord.fee_amount);
            } else {
                saveView.setVisibility(View.GONE);
            }
			// The remark row needs both a key and a value. If either one is empty, the whole row
			// is hidden.
			if (!TextUtils.isEmpty(transRecord.remark_k)
					&& !TextUtils.isEmpty(transRecord.remark_v)) {
				findViewById(ResUtils.id(mAct, "bd_wallet_extra2_layout"))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(ResUtils.id(mAct,
						"bd_wallet_extra2_tip"))).setText(transRecord.remark_k);
				((TextView) findViewById(ResUtils.id(mAct, "bd_wallet_extra2")))
						.setText(transRecord.remark_v);
			} else {
				findViewById(ResUtils.id(mAct, "bd_wallet_extra2_layout"))
				.setVisibility(View.GONE);
			}
			break;
		default:
			// Types other than 5, 9, 10 and 11 never show saveView. A remark pair here reveals the
			// extra line and fills the same extra2 label and value views.
			saveView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(transRecord.remark_k)
				&& !TextUtils.isEmpty(transRecord.remark_v)) {
                findViewById(ResUtils.id(mAct, "bd_wallet_extra_line"))
                .setVisibility(View.VISIBLE);
                ((TextView) mAct.findViewById(ResUtils.id(mAct,
                        "bd_wallet_extra2_tip"))).setText(transRecord.remark_k);
                ((TextView) mAct.findViewById(ResUtils.id(mAct, "bd_wallet_extra2")))
                        .setText(transRecord.remark_v);
            }
			break;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Dialog 0 is dismissed on every resume, so it does not stay up after returning from
		// payment, SMS or result screens. The finish check follows this.
		WalletGlobalUtils.safeDismissDialog(mAct, 0);
		LogUtil.d("onCreateView. need finish = " + needFinish);
		if (needFinish) {
			finish();
		}
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// Fills the reused dialog for each id before it is shown. The positive button of the close
		// dialog cancels for type 10 and closes for every other type.
		if (id == closeDialogId) {
			PromptDialog pd = (PromptDialog) dialog;
			pd.setMessage(ResUtils.getString(mAct,
					"bd_wallet_confirm_colose_trans"));
			pd.setPositiveBtn(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WalletGlobalUtils
							.safeDismissDialog(mAct, closeDialogId);
					if (transRecord.biz_type == 10) {
						cancelTransfer();
					} else {
						closeTrans();
					}
				}
			});
		} else if (id == offMsgDialogId) {
			// The off-message dialog shows off_msg with a single acknowledge button that only
			// dismisses it.
			PromptDialog pd = (PromptDialog) dialog;
			pd.setMessage(transRecord.off_msg);
			pd.hideNegativeButton();
			pd.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							WalletGlobalUtils.safeDismissDialog(mAct, offMsgDialogId);
						}
					});
		} else {
			super.onPrepareDialog(id, dialog);
		}

	}

	@Override
	public void onClick(View view) {
		// Only the merchant-link view is handled here. It opens goods_url in the light-app browser
		// under the "jump_url" extra.
		if (view.getId() == ResUtils.id(mAct, "bd_wallet_to_sp")
				&& transRecord != null) {
			Intent intent = new Intent(mAct, LightappBrowseActivity.class);
			intent.putExtra("jump_url",
					transRecord.goods_url);
			mAct.startActivity(intent);
		}

	}

	/**
	 * Builds the pay parameters from the login type and token, plus a pay_from tag for types 5, 6,
	 * 9 and 10. Other types are sent without pay_from.
	 */
	private void doPay2() {
		Map<String, String> orderHash = new HashMap<String, String>();
		orderHash.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
		orderHash.put("tokenValue", BaiduWallet.getInstance().getLoginToken());
		if (transRecord.biz_type == 5) {
			orderHash.put("pay_from", "pay_from_huafei");
		} else if (transRecord.biz_type == 6) {
			orderHash.put("pay_from",
					"pay_from_traffic");
		} else if (transRecord.biz_type == 9
		        || transRecord.biz_type == 10) {

			// For types 9 and 10 a TransferRequest with transfer type 1 or 2 is put in the shared
			// request cache before payment starts, keyed by "request_id_transfer".
			TransferRequest transferRequest = new TransferRequest();
			if (transRecord.biz_type == 9) {
				transferRequest.mTransferType = 1;
			} else if (transRecord.biz_type == 10) {
				transferRequest.mTransferType = 2;
			}
			if (!TextUtils.isEmpty(transRecord.payee_recv_type)) {
				transferRequest.mPayee_type = transRecord.payee_recv_type;
			}
			BeanRequestCache.getInstance().addBeanRequestToCache("request_id_transfer",
					transferRequest);
			
			orderHash.put("pay_from",
					"pay_from_zhuanzhang");
		} else if (transRecord.biz_type == 11
		        && transRecord.state == 9) {
		    // The confirm-receive case returns here, so no payment is started for it.
		    confirmReceive();
            return;
		}
		// Payment runs on pay_url. The callback reacts to result code 0, result code 1 and
		// everything else.
		BaiduPay.getInstance().doPay(mAct, transRecord.pay_url,
				new PayCallBack() {
					@Override
					public void onPayResult(int resultCode,
							String resultDesc) {
						LogUtil.d("rsult=" + resultCode + "#desc="
								+ resultDesc);
						if (resultCode == 0) {
						    // Result code 0: types 5 and 6 that have an order_no and ask for the
						    // result page mark finish only after the user confirms there. Every
						    // other case marks finish at once.
						    if (transRecord != null && (transRecord.biz_type == 5
                                    || transRecord.biz_type == 6) 
                                    && !TextUtils.isEmpty(transRecord.order_no) && transRecord.isGotoResultActivity()) {
						        WalletMobileResultActivity.gotoBusniessResultPage(getActivity(),
						                transRecord.biz_type == 5, 
						                transRecord.order_no, transRecord.pay_desc,
                                        new ResultPageStateListener() {
                                            @Override
                                            public void onConfirm() {
                                                finishWithResult();
                                                needFinish = true;
                                            }
                                        });
						    } else {
						        finishWithResult();
						        needFinish = true;
						    }
						} else if (resultCode == 1) {
						    // Result code 1 follows the same routing but shows the "paying" toast
						    // instead of setting a result.
						    if (transRecord != null && (transRecord.biz_type == 5
                                    || transRecord.biz_type == 6) 
                                    && !TextUtils.isEmpty(transRecord.order_no) && transRecord.isGotoResultActivity()) {
                                WalletMobileResultActivity.gotoBusniessResultPage(getActivity(),
                                        transRecord.biz_type == 5, 
                                        transRecord.order_no, transRecord.pay_desc,
                                        new ResultPageStateListener() {
                                            @Override
                                            public void onConfirm() {
                                                GlobalUtils.toast(mAct, ResUtils
                                                        .getString(mAct, "ebpay_paying_2"));
                                                needFinish = true;
                                            }
                                        });
                            } else {
                                GlobalUtils.toast(mAct, ResUtils
                                        .getString(mAct, "ebpay_paying_2"));
                                needFinish = true;
                            }
						} else {
							// Any other code only shows the cancel toast, and the screen stays
							// open.
							GlobalUtils.toast(mAct, ResUtils
									.getString(mAct, "ebpay_cancel_pay"));
						}

					}

					@Override
					public boolean isHideLoadingDialog() {
						return true;
					}
				}, orderHash);
	}
	
	/**
	 * Sends the receive confirmation for a type 11 record. received_flag "0" goes through SMS
	 * verification, "1" runs the receive bean right away, and any other value does nothing.
	 */
	private void confirmReceive() {
	    recvRequest = new TransfRecvRequest();
	    // Strips the first character when the amount contains a sign, so "+12.00" becomes "12.00".
	    // Without a sign, recvAmount is left unset.
	    if (transRecord.goods_amount.contains("+")
                || transRecord.goods_amount.contains("-")) {
	        recvRequest.recvAmount = transRecord.goods_amount.substring(1);
        }
	    recvRequest.idt = transRecord.order_no;
	    recvRequest.recv_card_num = transRecord.recv_card_num;
	    if ("0".equals(transRecord.received_flag)) {
	        recvRequest.phone = transRecord.recv_mobile;
            // The request is cached under "request_id_tranfer_recv" before the SMS flow starts.
            // The activity also registers for "ev_receive_exit" on the main thread, and
            // recvCallback unregisters it later.
            BeanRequestCache.getInstance().addBeanRequestToCache("request_id_tranfer_recv", 
                    recvRequest);
            EventBus.getInstance().register(this, "ev_receive_exit", 0, EventBus.ThreadMode.MainThread);
            TransferRecvManager.getInstance().startSmsVerify(mAct, recvCallback);
        } else if ("1".equals(transRecord.received_flag)) {//直接调用收款接口
            // Dialog 0 stays up until handleResponse or handleFailure dismisses it.
            WalletGlobalUtils.safeShowDialog(mAct, 0, "");
            recvRequest.sms_code = "000000";
            BeanRequestCache.getInstance().addBeanRequestToCache("request_id_tranfer_recv", 
                    recvRequest);
            if (receiveBean == null) {
                receiveBean = (ConfirmReceiveBean)PersonalBeanFactory.getInstance().getBean(mAct, 
                        9,
                        "TransDetailFragment");
            }
            receiveBean.setResponseCallback(this);
            receiveBean.execBean();
        }
	}
	
	/**
	 * Unregisters this activity from the event bus on every exit. The result and the finish flag
	 * are set only when success is reported.
	 */
	private final TransferRecvManager.TransferRecvListener recvCallback = new TransferRecvManager.TransferRecvListener() {
        
        @Override
        public void onReceiveExit(boolean success) {
            EventBus.getInstance().unregister(TransDetailActivity.this);
            if (success) {
                finishWithResult();
                needFinish = true;
            }
        }
    };
	
	/**
	 * Any event delivered here sets the result and the finish flag, whatever its content. The
	 * activity then finishes on the next onResume.
	 */
	public void onModuleEvent(EventBus.Event ev) {
        finishWithResult();
        needFinish = true;
	}
	
	/**
	 * Always reports RESULT_CANCELED with an empty intent. It does not finish the activity itself;
	 * needFinish and onResume do that.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		setResult(RESULT_CANCELED, data);
	}

	/**
	 * Shows dialog 0 and then runs bean 2 with order_no and responseToken. The reply comes back to
	 * handleResponse or handleFailure.
	 */
	private void closeTrans() {
		WalletGlobalUtils.safeShowDialog(mAct, 0, "");
		CloseTransBean cancelBean = (CloseTransBean) PersonalBeanFactory
				.getInstance().getBean(mAct, 2,
						"TransDetailFragment");
		cancelBean.setParams(transRecord.order_no, responseToken);
		cancelBean.setResponseCallback(this);
		cancelBean.execBean();
	}

	/**
	 * Same flow as closeTrans, but with bean 3, which onPrepareDialog picks for type 10 records.
	 */
	private void cancelTransfer() {
		WalletGlobalUtils.safeShowDialog(mAct, 0, "");
		CancelTransferBean cancelBean = (CancelTransferBean) PersonalBeanFactory
				.getInstance().getBean(mAct, 3,
						"TransDetailFragment");
		cancelBean.setParams(transRecord.order_no, responseToken);
		cancelBean.setResponseCallback(this);
		cancelBean.execBean();
	}
	
	/**
	 * Bean 2 is the close request and bean 9 is the receive request. Bean 3, the transfer cancel,
	 * is handled the same way as the close request.
	 */
	@Override
	public void handleResponse(int beanId, Object resultObj, String orginJson) {
		// After a close or cancel, the record is switched to state 5 with the cancel label and
		// rebound. Rebinding hides both action buttons, while the activity finishes on its next
		// resume.
		if (beanId == 2 || beanId == 3) {
			WalletGlobalUtils.safeDismissDialog(mAct,
					0);
			GlobalUtils.toast(
					mAct,
					ResUtils.getString(mAct, "bd_wallet_close_trans_success"));
			finishWithResult();
			needFinish = true;
			transRecord.state = 5;
			transRecord.state_name = ResUtils.getString(mAct,
					"bd_wallet_trans_cancel");
			bindDetail();
		} else if (beanId == 9) {
            WalletGlobalUtils.safeDismissDialog(mAct, 0);
            // Marks the request as received before showing the result screen. The same exit event
            // registration as the SMS path lets either exit route end this screen.
            recvRequest.isGatheringSuccess = true;
            EventBus.getInstance().register(this, "ev_receive_exit", 0, EventBus.ThreadMode.MainThread);
            TransferRecvManager.getInstance().showReceiveResult(mAct, recvCallback);
        }
	}
	
	@Override
	public void handleFailure(int beanId, int errorCode, String errorMsg) {
		super.handleFailure(beanId, errorCode, errorMsg);
		WalletGlobalUtils
				.safeDismissDialog(mAct, 0);
		// An empty error message falls back to the close-failure text, whatever the bean id,
		// including the receive bean.
		if (TextUtils.isEmpty(errorMsg)) {
			errorMsg = ResUtils.getString(mAct, "bd_wallet_close_trans_fail");
		}
		GlobalUtils.toast(mAct, errorMsg);
	}

	@Override
	public void onDestroy() {
	    // Removes every bean created under this tag before the activity is torn down.
	    BeanManager.getInstance().removeAllBeans("TransDetailFragment");
		super.onDestroy();
	}
}
