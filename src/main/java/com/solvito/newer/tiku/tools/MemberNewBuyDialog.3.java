package com.solvito.newer.tiku.tools;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.util.ListUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Membership purchase dialog. Everything shown on the price panel (the buy button text, the
 * elseMoney row, the coupon row and the upgrade row) is written by setPricePanel from the fields
 * below. Changing a selection index, a checkbox flag or elseMoney has no visible effect until
 * setPricePanel runs again.
 */
public class MemberNewBuyDialog extends DialogFragment implements View.OnClickListener {
	private ImageView yhq_duihao;
	private ImageView yuanbao_duihao;
	private LinearLayout vip_lijian_layout4;
	private boolean isActivityS = false;
	private LinearLayout yhq_layout;
	private LinearLayout upgrade_layout;
	private RelativeLayout yuanbao_layout;
	private TextView yhq_info;
	private TextView yuanbao;
	private TextView buy_text;
	private TextView jian_jiangjin;
	private TextView upgrade_tv;

	/**
	 * Selected index into the Prices list of each level. current1_price_p is for level 1,
	 * current2_price_p for level 2, current3_price_p for level 4 and current4_price_p for level 8.
	 * Each must be a valid index for that level's Prices. Index 2 is the only one at which a
	 * coupon whose CouponType is not 1 is offered.
	 */
	private int current1_price_p=0;
	private int current2_price_p=0;
	private int current3_price_p=0;
	private int current4_price_p=0;
	/**
	 * Price entries are looked up by VipLevel for levels 2, 4 and 8. If several entries share a
	 * level, the last one wins. Level 1 is instead read from position 0, so the order of this list
	 * matters.
	 */
	private List<VipPriceInfo> mPriceInfoList=new ArrayList<>();
	/**
	 * Starts true, so an applicable coupon is applied unless the user has cleared it.
	 */
	private boolean isYhqDuiHaoSelect=true;
	/**
	 * Cleared at the start of every setPricePanel call. It is true afterwards only if a coupon row
	 * was shown with its checkbox selected.
	 */
	private boolean isUseYHQ=false;
    /**
     * Starts true, so a positive elseMoney is applied to the price by default.
     */
    private boolean isCheckYuanBao=true;
	/**
	 * Portion of elseMoney applied to the current order. It is 0 when none is applied, and it is
	 * capped so the amount left to pay never goes below 0.
	 */
	private double Deduct=0;
	/**
	 * The elseMoney row is shown only when this is greater than 0. At 0 or below it is hidden and
	 * Deduct stays 0.
	 */
	public double elseMoney=0;

	/**
	 * vip_lijian_layout4 is shown only for level 8, only while isActivityS is set and this is
	 * greater than 0.
	 */
	private long countdown4=0;
	/**
	 * At most one timer is kept. Each time the coupon row is shown, the previous timer is
	 * cancelled before a new one is created.
	 */
	private Timer mYHQTimer5;
	/**
	 * CouponPrice is subtracted directly from the price. A coupon is offered for level L only when
	 * CouponVipLevel <= L. For CouponType 1 the price must also be at least MinPayPrice.
	 */
	private int CouponPrice;
	private int CouponVipLevel;
	private int CouponType;
	private int MinPayPrice;
	private boolean isHasVipCoupon = false;

	// Fills the price panel for the selected membership level (1, 2, 4 or 8)
	private void setPricePanel(int level)
	{
		// Runs before any field is read for the panel, and only for users without IsOldPeople
		// while the limit countdown is still positive.
		if (!ExamApplication.IsOldPeople &&
				ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
			refreshVipTime();
		}

		// Some branches below disable the button when the user already holds a higher active
		// membership. Re-enabling it first keeps one of those states from carrying over to another
		// level.
		buy_text.setEnabled(true);
		// Reset here so that a coupon used for a previously shown level or price does not stay
		// marked as used. Only a branch that actually shows and selects the coupon sets it again.
		isUseYHQ =false;
		switch (level) {
			case 8:
				// A new empty VipPriceInfo is the fallback when the list has no level-8 entry. The
				// empty-Prices check below then stops the method.
				VipPriceInfo mVipPriceInfoS=new VipPriceInfo();
				for (int i = 0; i <mPriceInfoList.size(); i++) {
					if(mPriceInfoList.get(i).VipLevel==8){
						mVipPriceInfoS=mPriceInfoList.get(i);
					}
				}

				// The vip_lijian_layout4 row belongs to level 8 only. Every other level hides it
				// at the end of its case.
				if(isActivityS){
					if(countdown4>0){
						vip_lijian_layout4.setVisibility(View.VISIBLE);
					}else {
						vip_lijian_layout4.setVisibility(View.GONE);
					}
				}else{
					vip_lijian_layout4.setVisibility(View.GONE);
				}

				buy_text.setTextColor(Color.parseColor("#333333"));
				buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg4);

				// Only level 8 guards against an empty Prices list. The return comes after the
				// button colour and background are set, but before any text, the elseMoney row or
				// Deduct is written. Those keep the values from the previous call.
				if(ListUtils.isEmpty(mVipPriceInfoS.Prices)){
					return;
				}

				String buytext4;

				// current4_price_p must be a valid index into the level-8 Prices.
				VipPri mVipPri4=mVipPriceInfoS.Prices.get(current4_price_p);

				// Base price without a coupon. For example, Price 100 and elseMoney 30 give "pay
				// 70 more" with Deduct 30. With elseMoney 150 the total is 0 and Deduct is capped
				// at the full 100.
				if(elseMoney>0){
					yuanbao_layout.setVisibility(View.VISIBLE);
					yuanbao.setText("元宝" + elseMoney);
					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
					// When the checkbox is cleared, the full price is shown and nothing is
					// deducted, even though the row stays visible.
					if(isCheckYuanBao){
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						if(mVipPri4.Price>elseMoney){
							buytext4="确认另付"+Utils.getNum(mVipPri4.Price-elseMoney)+"元";
							jian_jiangjin.setText("-"+elseMoney);
							Deduct =elseMoney;
						}else{
							buytext4="确认支付0元";
							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPriceInfoS.Prices.get(current4_price_p).Price)));
							Deduct =mVipPriceInfoS.Prices.get(current4_price_p).Price;
						}
					}else{
						buytext4="确认支付"+Utils.getNum(mVipPri4.Price)+"元";
						jian_jiangjin.setText("-0");
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						Deduct =0;
					}
				}else{
					buytext4="确认支付"+Utils.getNum(mVipPri4.Price)+"元";
					Deduct =0;
					yuanbao_layout.setVisibility(View.GONE);
				}

				// Level 8 offers a coupon only outside the isActivityS state. Levels 4, 2 and 1 do
				// not check isActivityS.
				if (isHasVipCoupon&&(!isActivityS)) {
					if(CouponVipLevel<= 8 ){
						// A selected coupon replaces buytext4 computed above. When the coupon
						// checkbox is cleared, the row is still shown but buytext4 keeps the price
						// without the coupon.
						switch (CouponType){
							case 1:
								// CouponType 1 depends on the price reaching MinPayPrice. Types 4
								// and other values depend instead on the selected index being 2.
								if(MinPayPrice<=mVipPri4.Price){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												// The coupon is taken off before elseMoney is
												// capped. For example, Price 100, CouponPrice 20 and
												// elseMoney 30 give "pay 50 more" with Deduct 30.
												// With elseMoney 90 the total is 0 and Deduct is 80.
												if(mVipPri4.Price>elseMoney+CouponPrice){
													buytext4="确认另付"+Utils.getNum(mVipPri4.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext4="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice)));
													Deduct =mVipPri4.Price-CouponPrice;
												}
											}else{
												buytext4="确认支付"+Utils.getNum(mVipPri4.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext4="确认支付"+Utils.getNum(mVipPri4.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									// The coupon label text differs by type: CouponType 1,
									// CouponType 4, and every other type each get their own
									// wording.
									yhq_info.setText(CouponPrice+"元满减券");
									// Cancelling before replacing keeps repeated calls to
									// setPricePanel from leaving several timers running.
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							case 4:
								if(current4_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri4.Price>elseMoney+CouponPrice){
													buytext4="确认另付"+Utils.getNum(mVipPri4.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext4="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice)));
													Deduct =mVipPri4.Price-CouponPrice;
												}
											}else{
												buytext4="确认支付"+Utils.getNum(mVipPri4.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext4="确认支付"+Utils.getNum(mVipPri4.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元续费券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							default:
								if(current4_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri4.Price>elseMoney+CouponPrice){
													buytext4="确认另付"+Utils.getNum(mVipPri4.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext4="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice)));
													Deduct =mVipPri4.Price-CouponPrice;
												}
											}else{
												buytext4="确认支付"+Utils.getNum(mVipPri4.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext4="确认支付"+Utils.getNum(mVipPri4.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元升级券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
						}
					}else{
						yhq_layout.setVisibility(View.GONE);
					}
				}else{
					yhq_layout.setVisibility(View.GONE);
				}


				// The upgrade row is considered only for a user with a nonzero level whose
				// getCanUpgrade is true. Everyone else gets the plain buytext4 and a hidden row.
				if(ExamApplication.VipPrivilege.getUserVipLevel() != 0 && ExamApplication.VipPrivilege.getCanUpgrade()){
					if(ExamApplication.VipPrivilege.getUserVipLevel() == 1){
						VipPri mVipPri1=mVipPriceInfoS.Prices.get(current4_price_p);
						// A negative RemainDays means the current membership has no remaining
						// value. The user then simply buys at buytext4.
						if(ExamApplication.VipPrivilege.getRemainDays() < 0){
							upgrade_layout.setVisibility(View.INVISIBLE);
							buy_text.setText(buytext4);
						}else{
							// value of the remaining days of the current membership
							double needPrice = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength()*ExamApplication.VipPrivilege.getRemainDays();
							// The level-8 entry must be present here. The lookup starts from null,
							// so a missing entry leaves nothing to read Prices from.
							VipPriceInfo mVipPriceInfoS2=null;
							for (int i = 0; i <mPriceInfoList.size(); i++) {
								if(mPriceInfoList.get(i).VipLevel==8){
									mVipPriceInfoS2=mPriceInfoList.get(i);
								}
							}
							VipPri mVipPri2=mVipPriceInfoS2.Prices.get(current4_price_p);

							jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));

							// When the credit does not exceed the price, the difference is paid,
							// less elseMoney. For example, Price 300 with needPrice 90 and
							// elseMoney 50 shows "160 upgrade" with Deduct 50. With elseMoney 250
							// it shows "0 upgrade" with Deduct 210.
							if(needPrice<=mVipPri2.Price){
								upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(needPrice))+"元");

								if(elseMoney>0){
									if(isCheckYuanBao){
										if(mVipPri2.Price-needPrice>elseMoney){
											jian_jiangjin.setText("-"+elseMoney);
											Deduct =elseMoney;
											buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-elseMoney))+"元升级");
										}else{
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice)));
											Deduct =mVipPri2.Price-needPrice;
											buy_text.setText("0元升级");
										}
									}else{
										jian_jiangjin.setText("-0");
										Deduct =0;
										buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
									}
								}else{
									jian_jiangjin.setText("-0");
									Deduct =0;
									buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
								}

								// The coupon section runs after the upgrade text is written. A
								// selected and applicable coupon overwrites that text; otherwise
								// the text from the block above stays.
								if (isHasVipCoupon&&(!isActivityS)) {
									if(CouponVipLevel<=8 ){
										switch (CouponType){
											case 1:
												// In this branch the CouponType 1 threshold is
												// checked against mVipPri1, while the amounts below
												// are computed from mVipPri4. Both are read from the
												// same level-8 Prices at current4_price_p.
												if(MinPayPrice<=mVipPri1.Price){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																// Amounts due subtract the coupon, the
																// remaining-value credit and elseMoney from the
																// price. For example, Price 300, CouponPrice 20,
																// needPrice 100 and elseMoney 50 show "130 upgrade".
																// When the sum reaches the price, "0 upgrade" is
																// shown instead.
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	// Inside the zero-total branch, the displayed
																	// elseMoney deduction is the price less the coupon
																	// and credit, or 0 when those two alone already
																	// cover the price.
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																// Without elseMoney the label is clamped at 0 rather
																// than shown negative. For example, Price 100,
																// CouponPrice 20 and needPrice 90 give "0 upgrade".
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元满减券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											case 4:
												if(current4_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元续费券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											default:
												if(current4_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元升级券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
										}
									}else{
										yhq_layout.setVisibility(View.GONE);
									}
								}else{
									yhq_layout.setVisibility(View.GONE);
								}

							}else{
								// The credit exceeds the price, so nothing is paid or deducted.
								// The excess is turned into extra days instead, and neither the
								// coupon row nor the elseMoney amounts are recomputed in this
								// branch.
								jian_jiangjin.setText("-0");
								Deduct =0;
								// Excess credit divided by the daily rate of the selected option,
								// rounded up when displayed. For example, needPrice 400, Price 360
								// and VipLength 360 give a rate of 1 per day and 40 extra days.
								// This is only reached when needPrice is greater than Price, so
								// the result is positive.
								double additionDay = (needPrice-mVipPri2.Price)/(mVipPri2.Price/mVipPri2.VipLength);
								upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升万能级会员"+mVipPri2.PriceTypeString+"+"+(int)Math.ceil(additionDay)+"天");
								buy_text.setText("0元升级");
							}
							// Shown only in the RemainDays >= 0 path. Both sub-branches above fill
							// upgrade_tv before it becomes visible.
							upgrade_layout.setVisibility(View.VISIBLE);
						}
					}else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
						VipPri mVipPri1=mVipPriceInfoS.Prices.get(current4_price_p);
						// The getCanUpgrade check repeats the outer condition, so only a negative
						// RemainDays takes this branch here.
						if(ExamApplication.VipPrivilege.getRemainDays() < 0|| (!ExamApplication.VipPrivilege.getCanUpgrade())){
							upgrade_layout.setVisibility(View.INVISIBLE);
							buy_text.setText(buytext4);
						}else{
							// Same remaining-value credit as for user level 1: BuyAmount /
							// BuyLength * RemainDays.
							double needPrice = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength()*ExamApplication.VipPrivilege.getRemainDays();
							VipPriceInfo mVipPriceInfoS2=null;
							for (int i = 0; i <mPriceInfoList.size(); i++) {
								if(mPriceInfoList.get(i).VipLevel==8){
									mVipPriceInfoS2=mPriceInfoList.get(i);
								}
							}
							VipPri mVipPri2=mVipPriceInfoS2.Prices.get(current4_price_p);
							jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
							if(needPrice<=mVipPri2.Price){
								upgrade_tv.setText("您的功勋会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(needPrice))+"元");
								if(elseMoney>0){
									if(isCheckYuanBao){
										if(mVipPri2.Price-needPrice>elseMoney){
											jian_jiangjin.setText("-"+elseMoney);
											Deduct =elseMoney;
											buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-elseMoney))+"元升级");
										}else{
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice)));
											Deduct =mVipPri2.Price-needPrice;
											buy_text.setText("0元升级");
										}
									}else{
										jian_jiangjin.setText("-0");
										Deduct =0;
										buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
									}
								}else{
									jian_jiangjin.setText("-0");
									Deduct =0;
									buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
								}

								if (isHasVipCoupon&&(!isActivityS)) {
									if(CouponVipLevel<=8 ){
										switch (CouponType){
											case 1:
												// As in the level-1 branch, the CouponType 1
												// threshold uses mVipPri1 while the amounts use
												// mVipPri4, both from level 8 at current4_price_p.
												if(MinPayPrice<=mVipPri1.Price){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元满减券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											case 4:
												if(current4_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元续费券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											default:
												if(current4_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元升级券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
										}
									}else{
										yhq_layout.setVisibility(View.GONE);
									}
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
							}else{
								jian_jiangjin.setText("-0");
								Deduct =0;
								// Extra days come from the excess credit over the daily rate of
								// the selected level-8 option, rounded up.
								double additionDay = (needPrice-mVipPri2.Price)/(mVipPri2.Price/mVipPri2.VipLength);
								upgrade_tv.setText("您的功勋会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升万能勋会员"+mVipPri2.PriceTypeString+"+"+(int)Math.ceil(additionDay)+"天");
								buy_text.setText("0元升级");
							}
							upgrade_layout.setVisibility(View.VISIBLE);
						}
					}else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
						// In this branch mVipPri2 is the level-8 option, and mVipPri3 below is the
						// same entry found again by lookup.
						VipPri mVipPri2=mVipPriceInfoS.Prices.get(current4_price_p);
						if(ExamApplication.VipPrivilege.getRemainDays() < 0|| (!ExamApplication.VipPrivilege.getCanUpgrade())){
							upgrade_layout.setVisibility(View.INVISIBLE);
							buy_text.setText(buytext4);
						}else{
							// Credit for the remaining days of the current membership. This path
							// runs only when RemainDays is zero or more.
							double needPrice = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength()*ExamApplication.VipPrivilege.getRemainDays();
							VipPriceInfo mVipPriceInfoS2=null;
							for (int i = 0; i <mPriceInfoList.size(); i++) {
								if(mPriceInfoList.get(i).VipLevel==8){
									mVipPriceInfoS2=mPriceInfoList.get(i);
								}
							}
							VipPri mVipPri3=mVipPriceInfoS2.Prices.get(current4_price_p);

							jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
							if(needPrice<=mVipPri3.Price){
								upgrade_tv.setText("您的超级会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(needPrice))+"元");
								if(elseMoney>0){
									if(isCheckYuanBao){
										if(mVipPri3.Price-needPrice>elseMoney){
											jian_jiangjin.setText("-"+elseMoney);
											Deduct =elseMoney;
											buy_text.setText(Utils.getNum(Double.valueOf(mVipPri3.Price-needPrice-elseMoney))+"元升级");
										}else{
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri3.Price-needPrice)));
											Deduct =mVipPri3.Price-needPrice;
											buy_text.setText("0元升级");
										}
									}else{
										jian_jiangjin.setText("-0");
										Deduct =0;
										buy_text.setText(Utils.getNum(Double.valueOf(mVipPri3.Price-needPrice))+"元升级");
									}
								}else{
									jian_jiangjin.setText("-0");
									Deduct =0;
									buy_text.setText(Utils.getNum(Double.valueOf(mVipPri3.Price-needPrice))+"元升级");
								}

								if (isHasVipCoupon&&(!isActivityS)) {
									if(CouponVipLevel<=8 ){
										switch (CouponType){
											case 1:
												// For this user level the CouponType 1 threshold is
												// checked against mVipPri4 directly.
												if(MinPayPrice<=mVipPri4.Price){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元满减券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											case 4:
												if(current4_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元续费券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											default:
												if(current4_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元升级券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
										}
									}else{
										yhq_layout.setVisibility(View.GONE);
									}
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
							}else{
								jian_jiangjin.setText("-0");
								Deduct =0;
								double additionDay = (needPrice-mVipPri3.Price)/(mVipPri3.Price/mVipPri3.VipLength);
								upgrade_tv.setText("您的超级会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升万能勋会员"+mVipPri3.PriceTypeString+"+"+(int)Math.ceil(additionDay)+"天");
								buy_text.setText("0元升级");
							}
							upgrade_layout.setVisibility(View.VISIBLE);
						}
					}else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
						upgrade_layout.setVisibility(View.INVISIBLE);
						if(ExamApplication.VipPrivilege.getRemainDays() < 0){
							buy_text.setText(buytext4);
						}else{
							buy_text.setText(buytext4);
						}
					}
				}else{
					upgrade_layout.setVisibility(View.INVISIBLE);
					buy_text.setText(buytext4);
				}
				break;
			case 4:
				// Fallback used when the list has no level-4 entry. Unlike level 8, there is no
				// empty-Prices check before the get below.
				VipPriceInfo mVipPriceInfo3=new VipPriceInfo();
				for (int i = 0; i <mPriceInfoList.size(); i++) {
					if(mPriceInfoList.get(i).VipLevel==4){
						mVipPriceInfo3=mPriceInfoList.get(i);
					}
				}

				buy_text.setTextColor(Color.parseColor("#333333"));
				buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg3);

				String buytext3;


				// current3_price_p selects the level-4 option and must be a valid index into its
				// Prices.
				VipPri mVipPri3=mVipPriceInfo3.Prices.get(current3_price_p);

				// The level-4 base price follows the same rule as level 8. For example, Price 80
				// and elseMoney 100 give a total of 0 with Deduct 80.
				if(elseMoney>0){
					yuanbao_layout.setVisibility(View.VISIBLE);
					yuanbao.setText("元宝" + elseMoney);
					jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
					if(isCheckYuanBao){
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						if(mVipPri3.Price>elseMoney){
							buytext3="确认另付"+Utils.getNum(mVipPri3.Price-elseMoney)+"元";
							jian_jiangjin.setText("-"+elseMoney);
							Deduct =elseMoney;
						}else{
							buytext3="确认支付0元";
							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri3.Price)));
							Deduct =mVipPri3.Price;
						}
					}else{
						buytext3="确认支付"+Utils.getNum(mVipPri3.Price)+"元";
						jian_jiangjin.setText("-0");
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						Deduct =0;
					}
				}else{
					buytext3="确认支付"+Utils.getNum(mVipPri3.Price)+"元";
					Deduct =0;
					yuanbao_layout.setVisibility(View.GONE);
				}

				// Level 4 offers a coupon regardless of isActivityS, whenever CouponVipLevel is 4
				// or below.
				if (isHasVipCoupon) {
					if(CouponVipLevel<= 4){
						switch (CouponType){
							case 1:
								if(MinPayPrice<=mVipPri3.Price){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												// Coupon first, then elseMoney capped at what
												// remains. For example, Price 80, CouponPrice 10 and
												// elseMoney 20 give "pay 50 more" with Deduct 20.
												if(mVipPri3.Price>elseMoney+CouponPrice){
													buytext3="确认另付"+Utils.getNum(mVipPri3.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext3="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri3.Price-CouponPrice)));
													Deduct =mVipPri3.Price-CouponPrice;
												}
											}else{
												buytext3="确认支付"+Utils.getNum(mVipPri3.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext3="确认支付"+Utils.getNum(mVipPri3.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元满减券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							case 4:
								if(current3_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri3.Price>elseMoney+CouponPrice){
													buytext3="确认另付"+Utils.getNum(mVipPri3.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext3="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri3.Price-CouponPrice)));
													Deduct =mVipPri3.Price-CouponPrice;
												}
											}else{
												buytext3="确认支付"+Utils.getNum(mVipPri3.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext3="确认支付"+Utils.getNum(mVipPri3.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元续费券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							default:
								if(current3_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri3.Price>elseMoney+CouponPrice){
													buytext3="确认另付"+Utils.getNum(mVipPri3.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext3="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri3.Price-CouponPrice)));
													Deduct =mVipPri3.Price-CouponPrice;
												}
											}else{
												buytext3="确认支付"+Utils.getNum(mVipPri3.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext3="确认支付"+Utils.getNum(mVipPri3.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元升级券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
						}
					}else{
						yhq_layout.setVisibility(View.GONE);
					}
				}else{
					yhq_layout.setVisibility(View.GONE);
				}
				// Upgrade to level 4 is offered to user levels 1 and 2. User levels 4 and 8 get
				// the plain or disabled button below.
				if(ExamApplication.VipPrivilege.getUserVipLevel() != 0 && ExamApplication.VipPrivilege.getCanUpgrade()){
					if(ExamApplication.VipPrivilege.getUserVipLevel() == 1){

						VipPri mVipPri1=mVipPriceInfo3.Prices.get(current3_price_p);
						if(ExamApplication.VipPrivilege.getRemainDays() < 0){
							upgrade_layout.setVisibility(View.INVISIBLE);
							buy_text.setText(buytext3);
						}else{

							double needPrice = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength()*ExamApplication.VipPrivilege.getRemainDays();
							// The level-4 entry is found again here. It must exist, because the
							// lookup starts from null.
							VipPriceInfo mVipPriceInfo4=null;
							for (int i = 0; i <mPriceInfoList.size(); i++) {
								if(mPriceInfoList.get(i).VipLevel==4){
									mVipPriceInfo4=mPriceInfoList.get(i);
								}
							}
							VipPri mVipPri2=mVipPriceInfo4.Prices.get(current3_price_p);

							jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
							// Credit against the level-4 price. For example, Price 200, needPrice
							// 60 and elseMoney 30 show "110 upgrade" with Deduct 30.
							if(needPrice<=mVipPri2.Price){
								upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(needPrice))+"元");

								if(elseMoney>0){
									if(isCheckYuanBao){
										if(mVipPri2.Price-needPrice>elseMoney){
											jian_jiangjin.setText("-"+elseMoney);
											Deduct =elseMoney;
											buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-elseMoney))+"元升级");
										}else{
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice)));
											Deduct =mVipPri2.Price-needPrice;
											buy_text.setText("0元升级");
										}
									}else{
										jian_jiangjin.setText("-0");
										Deduct =0;
										buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
									}
								}else{
									jian_jiangjin.setText("-0");
									Deduct =0;
									buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
								}


								// The coupon result replaces the upgrade text above only when the
								// coupon applies and is selected.
								if (isHasVipCoupon) {
									if(CouponVipLevel<=4 ){
										switch (CouponType){
											case 1:
												if(MinPayPrice<=mVipPri1.Price){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																// For example, Price 200, CouponPrice 20, needPrice
																// 60 and elseMoney 30 show "90 upgrade". When
																// elseMoney brings the total to 0 or below, "0
																// upgrade" is shown instead.
																if(mVipPri1.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri1.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri1.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri1.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri1.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri1.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元满减券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											case 4:
												if(current3_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri1.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri1.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri1.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri1.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri1.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri1.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元续费券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											default:
												if(current3_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri1.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri1.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri1.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri1.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri1.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri1.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元升级券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
										}
									}else{
										yhq_layout.setVisibility(View.GONE);
									}
								}else{
									yhq_layout.setVisibility(View.GONE);
								}

							}else{
								// The credit exceeds the level-4 price, so the upgrade is free and
								// the surplus is shown as extra days, rounded up.
								jian_jiangjin.setText("-0");
								Deduct =0;
								// For example, needPrice 400, Price 360 and VipLength 360 give 40
								// extra days.
								double additionDay = (needPrice-mVipPri2.Price)/(mVipPri2.Price/mVipPri2.VipLength);
								upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升级超级会员"+mVipPri2.PriceTypeString+"+"+(int)Math.ceil(additionDay)+"天");
								buy_text.setText("0元升级");
							}
							upgrade_layout.setVisibility(View.VISIBLE);
						}
					}else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {

						VipPri mVipPri1=mVipPriceInfo3.Prices.get(current3_price_p);
						// The getCanUpgrade test here is always true, because the outer condition
						// already required it. The branch depends on RemainDays alone.
						if(ExamApplication.VipPrivilege.getRemainDays() < 0|| (!ExamApplication.VipPrivilege.getCanUpgrade())){
							upgrade_layout.setVisibility(View.INVISIBLE);
							buy_text.setText(buytext3);
						}else{
							double needPrice = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength()*ExamApplication.VipPrivilege.getRemainDays();
							VipPriceInfo mVipPriceInfo4=null;
							for (int i = 0; i <mPriceInfoList.size(); i++) {
								if(mPriceInfoList.get(i).VipLevel==4){
									mVipPriceInfo4=mPriceInfoList.get(i);
								}
							}
							VipPri mVipPri2=mVipPriceInfo4.Prices.get(current3_price_p);


							jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
							if(needPrice<=mVipPri2.Price){
								upgrade_tv.setText("您的功勋会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(needPrice))+"元");

								if(elseMoney>0){
									if(isCheckYuanBao){
										if(mVipPri2.Price-needPrice>elseMoney){
											jian_jiangjin.setText("-"+elseMoney);
											Deduct =elseMoney;
											buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-elseMoney))+"元升级");
										}else{
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice)));
											Deduct =mVipPri2.Price-needPrice;
											buy_text.setText("0元升级");
										}
									}else{
										jian_jiangjin.setText("-0");
										Deduct =0;
										buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
									}
								}else{
									jian_jiangjin.setText("-0");
									Deduct =0;
									buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
								}


								if (isHasVipCoupon) {
									if(CouponVipLevel<=4 ){
										switch (CouponType){
											case 1:
												if(MinPayPrice<=mVipPri1.Price){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri1.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri1.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri1.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri1.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																// Same clamp as in the other branches: a coupon plus
																// credit at or above the price shows "0 upgrade".
																if(mVipPri1.Price<=needPrice+CouponPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri1.Price<=needPrice+CouponPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元满减券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											case 4:
												if(current3_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri1.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri1.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri1.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri1.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri1.Price<=needPrice+CouponPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri1.Price<=needPrice+CouponPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元续费券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											default:
												if(current3_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri1.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri1.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri1.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri1.Price-CouponPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri1.Price<=needPrice+CouponPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri1.Price<=needPrice+CouponPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元升级券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
										}
									}else{
										yhq_layout.setVisibility(View.GONE);
									}
								}else{
									yhq_layout.setVisibility(View.GONE);
								}

							}else{
								jian_jiangjin.setText("-0");
								Deduct =0;
								double additionDay = (needPrice-mVipPri2.Price)/(mVipPri2.Price/mVipPri2.VipLength);
								upgrade_tv.setText("您的功勋会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升超级勋会员"+mVipPri2.PriceTypeString+"+"+(int)Math.ceil(additionDay)+"天");
								buy_text.setText("0元升级");
							}
							upgrade_layout.setVisibility(View.VISIBLE);
						}
					}else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
						// A level-4 user buying level 4 sees the normal buy text whether or not
						// days remain.
						upgrade_layout.setVisibility(View.INVISIBLE);
						if(ExamApplication.VipPrivilege.getRemainDays() < 0){
							buy_text.setText(buytext3);
						}else{
							buy_text.setText(buytext3);
						}
					}else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
						// An active level-8 membership disables buying level 4. An expired one
						// (RemainDays < 0) allows it with the normal text.
						upgrade_layout.setVisibility(View.INVISIBLE);
						if(ExamApplication.VipPrivilege.getRemainDays() < 0){
							buy_text.setText(buytext3);
							buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg3);
						}else{
							buy_text.setTextColor(Color.parseColor("#FFFFFF"));
							buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
							buy_text.setText("万能会员，已含功勋所有特权");
							// Disabled until the next setPricePanel call, which re-enables the
							// button first.
							buy_text.setEnabled(false);
							yhq_layout.setVisibility(View.GONE);
						}
					}
				}else{
					upgrade_layout.setVisibility(View.INVISIBLE);
					buy_text.setText(buytext3);
				}
				// vip_lijian_layout4 belongs to level 8, so it is hidden on every other level.
				vip_lijian_layout4.setVisibility(View.GONE);
				break;
			case 2:
				// Fallback when there is no level-2 entry. No empty-Prices check is made before
				// the get below.
				VipPriceInfo mVipPriceInfo2=new VipPriceInfo();
				for (int i = 0; i <mPriceInfoList.size(); i++) {
					if(mPriceInfoList.get(i).VipLevel==2){
						mVipPriceInfo2=mPriceInfoList.get(i);
					}
				}
				String buytext2;

				VipPri mVipPri2=mVipPriceInfo2.Prices.get(current2_price_p);

				// For example, Price 50 and elseMoney 20 give "pay 30 more" with Deduct 20.
				if(elseMoney>0){
					yuanbao_layout.setVisibility(View.VISIBLE);
					yuanbao.setText("元宝" + elseMoney);
					jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
					if(isCheckYuanBao){
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						if(mVipPri2.Price>elseMoney){
							buytext2="确认另付"+Utils.getNum(mVipPri2.Price-elseMoney)+"元";
							jian_jiangjin.setText("-"+elseMoney);
							Deduct =elseMoney;
						}else{
							buytext2="确认支付0元";
							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price)));
							Deduct =mVipPri2.Price;
						}
					}else{
						buytext2="确认支付"+Utils.getNum(mVipPri2.Price)+"元";
						jian_jiangjin.setText("-0");
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						Deduct =0;
					}
				}else{
					buytext2="确认支付"+Utils.getNum(mVipPri2.Price)+"元";
					Deduct =0;
					yuanbao_layout.setVisibility(View.GONE);
				}

				// Level 2 accepts coupons whose CouponVipLevel is 2 or below, regardless of
				// isActivityS.
				if (isHasVipCoupon) {
					if(CouponVipLevel<= 2 ){
						switch (CouponType){
							case 1:
								if(MinPayPrice<=mVipPri2.Price){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												// For example, Price 50, CouponPrice 10 and
												// elseMoney 20 give "pay 20 more". With elseMoney 45
												// the total is 0 and Deduct is 40.
												if(mVipPri2.Price>elseMoney+CouponPrice){
													buytext2="确认另付"+Utils.getNum(mVipPri2.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext2="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-CouponPrice)));
													Deduct =mVipPri2.Price-CouponPrice;
												}
											}else{
												buytext2="确认支付"+Utils.getNum(mVipPri2.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext2="确认支付"+Utils.getNum(mVipPri2.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元满减券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							case 4:
								if(current2_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri2.Price>elseMoney+CouponPrice){
													buytext2="确认另付"+Utils.getNum(mVipPri2.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext2="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-CouponPrice)));
													Deduct =mVipPri2.Price-CouponPrice;
												}
											}else{
												buytext2="确认支付"+Utils.getNum(mVipPri2.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext2="确认支付"+Utils.getNum(mVipPri2.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元续费券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							default:
								if(current2_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri2.Price>elseMoney+CouponPrice){
													buytext2="确认另付"+Utils.getNum(mVipPri2.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext2="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-CouponPrice)));
													Deduct =mVipPri2.Price-CouponPrice;
												}
											}else{
												buytext2="确认支付"+Utils.getNum(mVipPri2.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext2="确认支付"+Utils.getNum(mVipPri2.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元升级券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
						}
					}else{
						yhq_layout.setVisibility(View.GONE);
					}
				}else{
					yhq_layout.setVisibility(View.GONE);
				}

				// Level 2 always uses a white text colour. The background is chosen per user level
				// below, so a user level outside 0, 1, 2, 4 and 8 keeps the previous background
				// and text.
				buy_text.setTextColor(Color.parseColor("#FFFFFF"));
				// Only user level 1 can upgrade to level 2. User level 2 just buys again, and user
				// levels 4 and 8 with days remaining are blocked.
				if(ExamApplication.VipPrivilege.getUserVipLevel() == 0){
					upgrade_layout.setVisibility(View.INVISIBLE);
					buy_text.setText(buytext2);
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 1){
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
					// In this case getCanUpgrade is checked here, because unlike levels 4 and 8
					// there is no outer check for it.
					if(ExamApplication.VipPrivilege.getRemainDays() < 0|| (!ExamApplication.VipPrivilege.getCanUpgrade())){
						upgrade_layout.setVisibility(View.INVISIBLE);
						buy_text.setText(buytext2) ;
					}else{
						double needPrice = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength()*ExamApplication.VipPrivilege.getRemainDays();
						// The level-2 entry must exist here. mVipPri5 is the same option as
						// mVipPri2 above.
						VipPriceInfo mVipPriceInfo4=null;
						for (int i = 0; i <mPriceInfoList.size(); i++) {
							if(mPriceInfoList.get(i).VipLevel==2){
								mVipPriceInfo4=mPriceInfoList.get(i);
							}
						}
						VipPri mVipPri5=mVipPriceInfo4.Prices.get(current2_price_p);


						jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
						// For example, Price 50, needPrice 20 and elseMoney 10 show "20 upgrade"
						// with Deduct 10.
						if(needPrice<=mVipPri5.Price){
							upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(needPrice))+"元");

							if(elseMoney>0){
								if(isCheckYuanBao){
									if(mVipPri5.Price-needPrice>elseMoney){
										jian_jiangjin.setText("-"+elseMoney);
										Deduct =elseMoney;
										buy_text.setText(Utils.getNum(Double.valueOf(mVipPri5.Price-needPrice-elseMoney))+"元升级");
									}else{
										jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri5.Price-needPrice)));
										Deduct =mVipPri5.Price-needPrice;
										buy_text.setText("0元升级");
									}
								}else{
									jian_jiangjin.setText("-0");
									Deduct =0;
									buy_text.setText(Utils.getNum(Double.valueOf(mVipPri5.Price-needPrice))+"元升级");
								}
							}else{
								jian_jiangjin.setText("-0");
								Deduct =0;
								buy_text.setText(Utils.getNum(Double.valueOf(mVipPri5.Price-needPrice))+"元升级");
							}
							if (isHasVipCoupon) {
								if(CouponVipLevel<=2 ){
									switch (CouponType){
										case 1:
											if(MinPayPrice<=mVipPri2.Price){
												yhq_layout.setVisibility(View.VISIBLE);
												if (isYhqDuiHaoSelect) {
													yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
													if(elseMoney>0){
														yuanbao_layout.setVisibility(View.VISIBLE);
														yuanbao.setText("元宝" + elseMoney);
														jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
														if(isCheckYuanBao){
															yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
															// For example, Price 50, CouponPrice 10, needPrice
															// 20 and elseMoney 10 show "10 upgrade". A larger
															// elseMoney shows "0 upgrade".
															if(mVipPri2.Price>elseMoney+CouponPrice+needPrice){
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																jian_jiangjin.setText("-"+elseMoney);
																Deduct =elseMoney;
															}else{
																buy_text.setText("0元升级");
																if(mVipPri2.Price>CouponPrice+needPrice){
																	jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-CouponPrice-needPrice)));
																	Deduct =mVipPri2.Price-CouponPrice;
																}else{
																	jian_jiangjin.setText("-0");
																	Deduct =0;
																}
															}
														}else{
															if(mVipPri2.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-CouponPrice))+"元升级");
															}
															jian_jiangjin.setText("-0");
															yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
															Deduct =0;
														}
													}else{
														if(mVipPri2.Price<=CouponPrice+needPrice){
															buy_text.setText("0元升级");
														}else{
															buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-CouponPrice))+"元升级");
														}
														Deduct =0;
														yuanbao_layout.setVisibility(View.GONE);
													}
													isUseYHQ =true;
												}else{
													yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												}
												yhq_info.setText(CouponPrice+"元满减券");
												if(mYHQTimer5!=null){
													mYHQTimer5.cancel();
												}
												mYHQTimer5=createNewTimer5();
											}else{
												yhq_layout.setVisibility(View.GONE);
											}
											break;
										case 4:
											if(current2_price_p==2){
												yhq_layout.setVisibility(View.VISIBLE);
												if (isYhqDuiHaoSelect) {
													yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
													if(elseMoney>0){
														yuanbao_layout.setVisibility(View.VISIBLE);
														yuanbao.setText("元宝" + elseMoney);
														jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
														if(isCheckYuanBao){
															yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
															if(mVipPri2.Price>elseMoney+CouponPrice+needPrice){
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																jian_jiangjin.setText("-"+elseMoney);
																Deduct =elseMoney;
															}else{
																buy_text.setText("0元升级");
																if(mVipPri2.Price>CouponPrice+needPrice){
																	jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-CouponPrice-needPrice)));
																	Deduct =mVipPri2.Price-CouponPrice;
																}else{
																	jian_jiangjin.setText("-0");
																	Deduct =0;
																}
															}
														}else{
															if(mVipPri2.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-CouponPrice))+"元升级");
															}
															jian_jiangjin.setText("-0");
															yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
															Deduct =0;
														}
													}else{
														if(mVipPri2.Price<=CouponPrice+needPrice){
															buy_text.setText("0元升级");
														}else{
															buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-CouponPrice))+"元升级");
														}
														Deduct =0;
														yuanbao_layout.setVisibility(View.GONE);
													}
													isUseYHQ =true;
												}else{
													yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												}
												yhq_info.setText(CouponPrice+"元续费券");
												if(mYHQTimer5!=null){
													mYHQTimer5.cancel();
												}
												mYHQTimer5=createNewTimer5();
											}else{
												yhq_layout.setVisibility(View.GONE);
											}
											break;
										default:
											if(current2_price_p==2){
												yhq_layout.setVisibility(View.VISIBLE);
												if (isYhqDuiHaoSelect) {
													yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
													if(elseMoney>0){
														yuanbao_layout.setVisibility(View.VISIBLE);
														yuanbao.setText("元宝" + elseMoney);
														jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
														if(isCheckYuanBao){
															yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
															if(mVipPri2.Price>elseMoney+CouponPrice+needPrice){
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																jian_jiangjin.setText("-"+elseMoney);
																Deduct =elseMoney;
															}else{
																buy_text.setText("0元升级");
																if(mVipPri2.Price>CouponPrice+needPrice){
																	jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-CouponPrice-needPrice)));
																	Deduct =mVipPri2.Price-CouponPrice;
																}else{
																	jian_jiangjin.setText("-0");
																	Deduct =0;
																}
															}
														}else{
															if(mVipPri2.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-CouponPrice))+"元升级");
															}
															jian_jiangjin.setText("-0");
															yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
															Deduct =0;
														}
													}else{
														if(mVipPri2.Price<=CouponPrice+needPrice){
															buy_text.setText("0元升级");
														}else{
															buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-CouponPrice))+"元升级");
														}
														Deduct =0;
														yuanbao_layout.setVisibility(View.GONE);
													}
													isUseYHQ =true;
												}else{
													yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												}
												yhq_info.setText(CouponPrice+"元升级券");
												if(mYHQTimer5!=null){
													mYHQTimer5.cancel();
												}
												mYHQTimer5=createNewTimer5();
											}else{
												yhq_layout.setVisibility(View.GONE);
											}
											break;
									}
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
							}else{
								yhq_layout.setVisibility(View.GONE);
							}

						}else{
							// When the credit covers the level-2 price, the coupon is neither
							// shown nor counted as used. Here this is set explicitly, unlike the
							// matching branches of levels 4 and 8.
							isUseYHQ =false;
							yhq_layout.setVisibility(View.GONE);

							jian_jiangjin.setText("-0");
							Deduct =0;
							// For example, needPrice 60, Price 30 and VipLength 30 give a daily
							// rate of 1 and 30 extra days.
							double additionDay = (needPrice-mVipPri5.Price)/(mVipPri5.Price/mVipPri5.VipLength);
							upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升级功勋会员"+mVipPri5.PriceTypeString+"+"+(int)Math.ceil(additionDay)+"天");
							buy_text.setText("0元升级");
						}
						upgrade_layout.setVisibility(View.VISIBLE);
					}
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 2){
					upgrade_layout.setVisibility(View.INVISIBLE);
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext2);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
					}else{
						buy_text.setText(buytext2);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
					}

				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 4){
					upgrade_layout.setVisibility(View.INVISIBLE);
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext2);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
					}else{
						// An active level-4 membership disables buying level 2. An expired one
						// allows it.
						buy_text.setText("超级会员，已含功勋所有特权");
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
						buy_text.setEnabled(false);
						yhq_layout.setVisibility(View.GONE);
					}
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 8){

					upgrade_layout.setVisibility(View.INVISIBLE);
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext2);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
					}else{
						// An active level-8 membership disables buying level 2, and the coupon row
						// is hidden.
						buy_text.setText("万能会员，已含功勋所有特权");
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
						buy_text.setEnabled(false);
						yhq_layout.setVisibility(View.GONE);
					}
				}

				vip_lijian_layout4.setVisibility(View.GONE);
				break;
			case 1:
				// Level 1 takes the first entry instead of searching by VipLevel. An empty list
				// throws IndexOutOfBoundsException here, and the entry at position 0 is treated as
				// level 1.
				VipPriceInfo mVipPriceInfo=mPriceInfoList.get(0);

				// Level 1 never offers an upgrade, so its row is always hidden.
				upgrade_layout.setVisibility(View.INVISIBLE);

				buy_text.setTextColor(Color.parseColor("#FFFFFF"));
				VipPri mVipPri=mVipPriceInfo.Prices.get(current1_price_p);
				String buytext;
				// For example, Price 20 and elseMoney 30 give "pay 0" with Deduct 20, which is
				// capped at the price.
				if(elseMoney>0){
					yuanbao_layout.setVisibility(View.VISIBLE);
					yuanbao.setText("元宝" + elseMoney);
					jian_jiangjin.setTextColor(Color.parseColor("#EE7441"));
					if(isCheckYuanBao){
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						if(mVipPri.Price>elseMoney){
							buytext="确认另付"+Utils.getNum(mVipPri.Price-elseMoney)+"元";
							jian_jiangjin.setText("-"+elseMoney);
							Deduct =elseMoney;
						}else{
							buytext="确认支付0元";
							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri.Price)));
							Deduct =mVipPriceInfo.Prices.get(current1_price_p).Price;
						}
					}else{
						buytext="确认支付"+Utils.getNum(mVipPri.Price)+"元";
						jian_jiangjin.setText("-0");
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						Deduct =0;
					}
				}else{
					buytext="确认支付"+Utils.getNum(mVipPri.Price)+"元";
					Deduct =0;
					yuanbao_layout.setVisibility(View.GONE);
				}


				if (isHasVipCoupon) {
					// A coupon meant for level 2 or higher is never offered on level 1.
					if(CouponVipLevel >1 ){
						yhq_layout.setVisibility(View.GONE);
					}else{
						switch (CouponType) {
							case 1:
								if (MinPayPrice <= mVipPri.Price) {
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#EE7441"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												// For example, Price 20, CouponPrice 5 and elseMoney
												// 10 give "pay 5 more" with Deduct 10.
												if(mVipPri.Price>elseMoney+CouponPrice){
													buytext="确认另付"+Utils.getNum(mVipPri.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri.Price-CouponPrice)));
													Deduct =mVipPri.Price-CouponPrice;
												}
											}else{
												buytext="确认支付"+Utils.getNum(mVipPri.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext="确认支付"+Utils.getNum(mVipPri.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元满减券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							case 4:
								if(current1_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#EE7441"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri.Price>elseMoney+CouponPrice){
													buytext="确认另付"+Utils.getNum(mVipPri.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri.Price-CouponPrice)));
													Deduct =mVipPri.Price-CouponPrice;
												}
											}else{
												buytext="确认支付"+Utils.getNum(mVipPri.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext="确认支付"+Utils.getNum(mVipPri.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}


										isUseYHQ =true;

									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元续费券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							// Unlike the other levels, level 1 offers only CouponType 1 and 4.
							// Every other type hides the row.
							default:
								yhq_layout.setVisibility(View.GONE);
								break;
						}
					}
				}else{
					yhq_layout.setVisibility(View.GONE);
				}
				// A level-0 or level-1 user can buy level 1. Both RemainDays branches for level 1
				// show the same text.
				if(ExamApplication.VipPrivilege.getUserVipLevel() == 0){
					buy_text.setText(buytext);
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 1){
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext);
					}else{

						buy_text.setText(buytext);
					}
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 2){
					// Users with an active level 2, 4 or 8 cannot buy level 1. Once RemainDays is
					// negative, the normal buy text returns.
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
					}else{
						buy_text.setText("功勋会员，已含轻享所有特权");
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
						buy_text.setEnabled(false);
						yhq_layout.setVisibility(View.GONE);
					}

				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 4){
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
					}else{
						buy_text.setText("超级会员，已含轻享所有特权");
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
						buy_text.setEnabled(false);
						yhq_layout.setVisibility(View.GONE);
					}
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 8){
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
					}else{
						buy_text.setText("万能会员，已含轻享所有特权");
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
						buy_text.setEnabled(false);
						yhq_layout.setVisibility(View.GONE);
					}
				}
				// Hidden here for the same reason as on levels 2 and 4: only level 8 can show it.
				vip_lijian_layout4.setVisibility(View.GONE);
				break;
			// Any level other than 1, 2, 4 or 8 leaves the panel unchanged, apart from the enabled
			// button and the cleared isUseYHQ set above.
			default:
				break;
		}
	}
}
