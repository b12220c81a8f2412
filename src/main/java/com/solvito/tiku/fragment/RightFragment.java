/*
 * Shows the end-of-session panel inside DisplayAnalysisActivity and turns its buttons into the
 * next step of a practice flow. onCreateView inflates the layout and wires the back-to-list, buy,
 * next and continue buttons. onActivityCreated assigns mActivity, which every click handler relies
 * on. It then reads the host intent's extras and, by ExamType and the remaining-question count,
 * sets texts and visibility; when nothing remains it looks up the next tree element into
 * treeElementInfo. The handlers read the same extras again at click time, build a fresh Bundle for
 * DisplayPapersActivity or the payment screen, and close the host. Position and counts move
 * between screens through static fields on ExamApplication (currentId, currentId0,
 * treeElementList, treeElementList0, shengYuTiShu, oldShengYuTiShu, tag), which the handlers save
 * and onActivityCreated copies back.
 */
package com.solvito.tiku.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class RightFragment extends MyFragment {
	private static final String TAG = "RightFragment";
	/**
	 * View references are looked up once in onCreateView and read by both the listeners and
	 * onActivityCreated; the fragment lifecycle runs onCreateView before onActivityCreated, so
	 * they are set by the time the latter uses them.
	 */
	private TextView mTvTagInfo;
	private Button mBtnContinue;
	private LinearLayout mLinearContinue;
	private Button mBtnBackList;
	/**
	 * Host activity, cast from getActivity() in onActivityCreated; every click handler
	 * dereferences it, so it stays null until that callback has run.
	 */
	private DisplayAnalysisActivity mActivity;
	private Button mBtnNext;
	private TextView mTvTagInfo1;
	private Button mBtnBuy;
	/**
	 * Questions left in the current section, read from the "shengyu" intent extra (0 when absent)
	 * only for ExamType 18, 22, 25 and 24; the continue handlers copy it into
	 * ExamApplication.shengYuTiShu and treat 0 as a request to reset.
	 */
	private int remainQuesiton;
	/**
	 * Cast of treeElementInfo[0]; the next and buy handlers read its TotalQuestions,
	 * UserTotalQuestions and exam site id. It is assigned only in the branches of
	 * onActivityCreated where the lookup returned a non-null array.
	 */
	private TreeElementInfo treeElement = null;
	/**
	 * Two-slot result from Utils.getTreeElementInfo(-1) or Utils.getSpecialTreeElementInfo(): slot
	 * 0 is cast to TreeElementInfo, and slot 1's toString() is compared against the fixed labels
	 * "继续下一章", "再刷一遍", "购买" and "续费" to choose texts and actions.
	 */
	private Object[] treeElementInfo;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root view takes no layout parameters from
		// container; the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.new_continue_fragment, null);
		mTvTagInfo = (TextView) view.findViewById(R.id.tv_taginfo);
		mBtnContinue = (Button) view.findViewById(R.id.btn_continue);
		mTvTagInfo1 = (TextView) view.findViewById(R.id.tv_taginfo1);
		mBtnNext = (Button) view.findViewById(R.id.btn_next);
		mBtnBuy = (Button) view.findViewById(R.id.btn_next_goumai);
		mLinearContinue = (LinearLayout) view.findViewById(R.id.ll_continue);
		mBtnBackList = (Button) view.findViewById(R.id.btn_backlist);
		// Returns RESULT_OK to whoever started the host and closes it; overridePendingTransition
		// comes right after finish() because the platform applies it only to the transition that
		// call starts.
		mBtnBackList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
				mActivity.overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Handles only ExamType 22 and 18, read fresh from the host intent at click time; any
		// other type does nothing but the click tracking at the end.
		mBtnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = mActivity.getIntent().getExtras();
				// Bundle.getInt returns 0 when the key is absent, so a missing ExamType matches
				// none of this handler's branches.
				int ExamType = bundle.getInt("ExamType");
				if (ExamType == 22) {
					// True once the tourist exercise total is at or below the count already done:
					// total 20 and done 20 gives true, total 20 and done 12 gives false. It is
					// passed to TouristManager.onClick, and the launch lives in the listener, so
					// it happens only if and when that call invokes the listener.
					boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(mActivity, 1, 5, isInterrupt, new TouristManager.ClickListener() {
						
						@Override
						public void onClick() {
							// Saves the current position into the *0 fields before leaving;
							// onActivityCreated copies them back into currentId and
							// treeElementList when the next section is finished, and ExamSiteId
							// below is taken from the saved copy.
							ExamApplication.currentId0 = ExamApplication.currentId;
							ExamApplication.treeElementList0 = ExamApplication.treeElementList;
							// With TotalQuestions 40 and UserTotalQuestions 25, oldShengYuTiShu
							// becomes 40 and shengYuTiShu 15; treeElement is dereferenced here, so
							// this path depends on onActivityCreated having found a next element.
							ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
							ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
							Bundle bundle2 = new Bundle();
							
							// Clearing tag sends the next pass of onActivityCreated for this type
							// through its tag == 0 branch, which shows the countdown text when 15
							// or fewer questions remain.
							if("继续下一章".equals(treeElementInfo[1].toString())){
								ExamApplication.tag = 0;
							}
							// IsReset defaults to 0 and is raised to 1 only for the "再刷一遍" label,
							// which also restores the full count, e.g. shengYuTiShu goes from 15
							// back to 40.
							bundle2.putInt("IsReset", 0);
					
							if("再刷一遍".equals(treeElementInfo[1].toString())){
								bundle2.putInt("IsReset", 1);
								ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
							
								// A repeat keeps the title the host was opened with; any other
								// label titles the run with the next element's ExamSiteName.
								bundle2.putString("DisplayTitle",
										bundle.getString("DisplayTitle"));
							}else{
								bundle2.putString("DisplayTitle",
										((TreeElementInfo)treeElementInfo[0]).ExamSiteName);
							}
							
							// SubjectID is stored as a String in the host's extras and forwarded
							// as an int; a missing or non-numeric value makes Integer.parseInt
							// throw NumberFormatException inside the callback.
							bundle2.putInt("SubjectID",
									Integer.parseInt(bundle.getString("SubjectID")));
							
							bundle2.putInt("ExamType", 22);
							
							bundle2.putString("ParseMark",
									"SpecialExercisePaperResult");
							
							bundle2.putInt("ExamSiteId",
									ExamApplication.currentId0);
							// Started directly with request code 546 rather than through
							// IntentUtil; the transition is set before close() is called on the
							// host.
							Intent intent = new Intent(mActivity, DisplayPapersActivity.class);
							intent.putExtras(bundle2);
							mActivity.startActivityForResult(intent, 546);
							mActivity.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
							mActivity.close();
						}
					},1);
				}
				// For ExamType 18 the label in slot 1 picks between the payment screen and the
				// next practice run.
				if (ExamType == 18) {
					if ("购买".equals(treeElementInfo[1].toString())
							|| "续费".equals(treeElementInfo[1].toString())) {
						// The payment path passes 10 instead of 5 and no isInterrupt flag to
						// TouristManager.onClick.
						TouristManager.onClick(mActivity, 1, 10,new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								MobclickAgent.onEvent(mActivity, "V2_5_BuyStart");
								Intent intent = new Intent(mActivity, SecurePayInfo2Activity.class);
								// The payment screen is started for result with code 273 and
								// receives only the exam site id; goRefreshSyncBook is raised as a
								// static flag for code elsewhere to read, and the host then
								// finishes with RESULT_OK.
								intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
								mActivity.startActivityForResult(intent, 273);
								ExamApplication.goRefreshSyncBook = true;
								mActivity.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
								mActivity.setResult(Activity.RESULT_OK);
								mActivity.finish();
							}
						});
					} else {
						boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
						TouristManager.onClick(mActivity, 1, 5, isInterrupt,
								new TouristManager.ClickListener() {

									@Override
									public void onClick() {
										// Same bookkeeping as the ExamType 22 branch, except that
										// the DisplayPapersActivity start goes through
										// IntentUtil.startDisplayPapersAcitvity and ExamType 18 is
										// passed on.
										ExamApplication.currentId0 = ExamApplication.currentId;
										ExamApplication.treeElementList0 = ExamApplication.treeElementList;
										ExamApplication.shengYuTiShu = treeElement.TotalQuestions
												- treeElement.UserTotalQuestions;
										ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
										Bundle bundle2 = new Bundle();

										if ("继续下一章".equals(treeElementInfo[1].toString())) {
											ExamApplication.tag = 0;
										}

										bundle2.putInt("IsReset", 0);
										if ("再刷一遍".equals(treeElementInfo[1].toString())) {
											bundle2.putInt("IsReset", 1);
											ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;

											bundle2.putString("DisplayTitle",
													bundle.getString("DisplayTitle"));
										} else {
											bundle2.putString("DisplayTitle",
													((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
										}
										bundle2.putInt("SubjectID", Integer.parseInt(bundle.getString("SubjectID")));
										bundle2.putString("ParseMark", "SpecialExercisePaperResult");
										bundle2.putInt("ExamSiteId", ExamApplication.currentId0);
										bundle2.putInt("ExamType", 18);

										IntentUtil.startDisplayPapersAcitvity(mActivity, bundle2);
										mActivity.overridePendingTransition(R.anim.animation_right_in,
												R.anim.animation);
										mActivity.close();

									}
								}, 1);
					}
				}

				// Tracking runs once the branch is chosen, whether or not TouristManager invokes
				// the listener.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Handles ExamType 25, 24, 22 and 18 as separate if statements; because ExamType holds a
		// single value, at most one of them fires.
		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = mActivity.getIntent().getExtras();
				int ExamType = bundle.getInt("ExamType");
				if (ExamType == 25) {

					boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(mActivity, 1, 5, isInterrupt,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									// Unlike the chapter types, tag is cleared unconditionally
									// here, and the saved id travels under HighFrequencyType
									// instead of ExamSiteId.
									ExamApplication.currentId0 = ExamApplication.currentId;
									ExamApplication.treeElementList0 = ExamApplication.treeElementList;
									ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
									ExamApplication.shengYuTiShu = treeElement.TotalQuestions
											- treeElement.UserTotalQuestions;
									Bundle bundle2 = new Bundle();
									ExamApplication.tag = 0;
									bundle2.putInt("IsReset", 0);
									// With "再刷一遍" the run restarts, with IsReset 1 and
									// shengYuTiShu back at oldShengYuTiShu; any other label opens
									// the next element under its own ExamSiteName.
									if ("再刷一遍".equals(treeElementInfo[1].toString())) {
										bundle2.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;

										bundle2.putString("DisplayTitle",
												bundle.getString("DisplayTitle"));
									} else {
										bundle2.putString("DisplayTitle",
												((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
									}

									bundle2.putInt("SubjectID",
											Integer.parseInt(bundle.getString("SubjectID")));

									bundle2.putInt("ExamType", 25);

									bundle2.putString("ParseMark",
											"SpecialExercisePaperResult");

									bundle2.putInt("HighFrequencyType",
											ExamApplication.currentId0);
									Intent intent = new Intent(mActivity, DisplayPapersActivity.class);
									intent.putExtras(bundle2);
									mActivity.startActivityForResult(intent, 546);
									mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									mActivity.close();
								}
							}, 1);

				}
				if (ExamType == 24) {
					boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(mActivity, 1, 5, isInterrupt,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									// Identical to the ExamType 25 branch apart from the value 24
									// put under ExamType in the outgoing Bundle.
									ExamApplication.currentId0 = ExamApplication.currentId;
									ExamApplication.treeElementList0 = ExamApplication.treeElementList;
									ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
									ExamApplication.shengYuTiShu = treeElement.TotalQuestions
											- treeElement.UserTotalQuestions;
									Bundle bundle2 = new Bundle();
									ExamApplication.tag = 0;
									bundle2.putInt("IsReset", 0);
									if ("再刷一遍".equals(treeElementInfo[1].toString())) {
										bundle2.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;

										bundle2.putString("DisplayTitle",
												bundle.getString("DisplayTitle"));
									} else {
										bundle2.putString("DisplayTitle",
												((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
									}

									bundle2.putInt("SubjectID",
											Integer.parseInt(bundle.getString("SubjectID")));

									bundle2.putInt("ExamType", 24);

									bundle2.putString("ParseMark",
											"SpecialExercisePaperResult");

									bundle2.putInt("HighFrequencyType",
											ExamApplication.currentId0);
									Intent intent = new Intent(mActivity, DisplayPapersActivity.class);
									intent.putExtras(bundle2);
									mActivity.startActivityForResult(intent, 546);
									mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									mActivity.close();
								}
							}, 1);
				}
				if (ExamType == 22) {
					boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(mActivity, 1, 5, isInterrupt,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									ExamApplication.currentId0 = ExamApplication.currentId;
									ExamApplication.treeElementList0 = ExamApplication.treeElementList;
									ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
									ExamApplication.shengYuTiShu = treeElement.TotalQuestions
											- treeElement.UserTotalQuestions;
									Bundle bundle2 = new Bundle();
									
									// This branch also puts DisplayTitle, but the if/else below
									// always puts DisplayTitle again, and a Bundle keeps only the
									// last value stored under a key.
									if("继续下一章".equals(treeElementInfo[1].toString())){
										ExamApplication.tag = 0;
										bundle2.putString("DisplayTitle",
												((TreeElementInfo)treeElementInfo[0]).ExamSiteName);
									}
									bundle2.putInt("IsReset", 0);
							
									if("再刷一遍".equals(treeElementInfo[1].toString())){
										bundle2.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
									
										bundle2.putString("DisplayTitle",
												bundle.getString("DisplayTitle"));
									}else{
										bundle2.putString("DisplayTitle",
												((TreeElementInfo)treeElementInfo[0]).ExamSiteName);
									}
									
									bundle2.putInt("SubjectID",
											Integer.parseInt(bundle.getString("SubjectID")));
									
									bundle2.putInt("ExamType", 22);
									
									bundle2.putString("ParseMark",
											"SpecialExercisePaperResult");
									
									bundle2.putInt("ExamSiteId",
											ExamApplication.currentId0);

									Intent intent = new Intent(mActivity, DisplayPapersActivity.class);
									intent.putExtras(bundle2);
									mActivity.startActivityForResult(intent, 546);
									mActivity.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
									mActivity.close();
								}
							}, 1);
				}
				// Mirrors the buy button's ExamType 18 handling, so the next button also reaches
				// the payment screen when slot 1 reads "购买" or "续费".
				if (ExamType == 18) {
					if ("购买".equals(treeElementInfo[1].toString())
							|| "续费".equals(treeElementInfo[1].toString())) {
						TouristManager.onClick(mActivity, 1, 10,
								new TouristManager.ClickListener() {
									@Override
									public void onClick() {
										MobclickAgent.onEvent(mActivity, "V2_5_BuyStart");
										Intent intent = new Intent(mActivity, SecurePayInfo2Activity.class);
										intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
										mActivity.startActivityForResult(intent, 273);
										ExamApplication.goRefreshSyncBook = true;
										mActivity.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
										mActivity.setResult(Activity.RESULT_OK);
										mActivity.finish();
									}
								});
					} else {
						boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
						TouristManager.onClick(mActivity, 1, 5, isInterrupt,
								new TouristManager.ClickListener() {

									@Override
									public void onClick() {
										ExamApplication.currentId0 = ExamApplication.currentId;
										ExamApplication.treeElementList0 = ExamApplication.treeElementList;
										ExamApplication.shengYuTiShu = treeElement.TotalQuestions
												- treeElement.UserTotalQuestions;
										ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
										Bundle bundle2 = new Bundle();

										if ("继续下一章".equals(treeElementInfo[1].toString())) {
											ExamApplication.tag = 0;
										}

										bundle2.putInt("IsReset", 0);
										if ("再刷一遍".equals(treeElementInfo[1].toString())) {
											bundle2.putInt("IsReset", 1);
											ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;

											bundle2.putString("DisplayTitle",
													bundle.getString("DisplayTitle"));
										} else {
											bundle2.putString("DisplayTitle",
													((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
										}
										bundle2.putInt("SubjectID",
												Integer.parseInt(bundle.getString("SubjectID")));
										bundle2.putString("ParseMark", "SpecialExercisePaperResult");
										bundle2.putInt("ExamSiteId", ExamApplication.currentId0);
										bundle2.putInt("ExamType", 18);

										IntentUtil.startDisplayPapersAcitvity(mActivity, bundle2);
										mActivity.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
										mActivity.close();

									}
								}, 1);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Continues the kind of practice the host was opened for. Types 19, 14, 0, 3, 17 and 18
		// launch through IntentUtil; 22, 25 and 24 start DisplayPapersActivity directly with
		// request 546; 10, 20 and 32 stay in the host.
		mBtnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = mActivity.getIntent().getExtras();
				int ExamType = bundle.getInt("ExamType");
				if (ExamType == 19) {
					boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(mActivity, 1, 5, isInterrupt,
							new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									// Error-paper redo: the title is also written into the stored
									// AccountInfo before launch, and ExamSiteId is parsed from the
									// host's String extra, so a missing value throws
									// NumberFormatException.
									MobclickAgent.onEvent(mActivity, "ErrorPapersRedo");
									Bundle bundle2 = new Bundle();
									bundle2.putInt("SubjectID",Integer.parseInt(bundle.getString("SubjectID")));
									bundle2.putString("DisplayTitle",bundle.getString("DisplayTitle"));
									AccountInfo accountInfo = ExamApplication.getAccountInfo();
									accountInfo.displayTitle = bundle.getString("DisplayTitle");
									ExamApplication.setAccountInfo(accountInfo);

									bundle2.putInt("ExamType",19);
									bundle2.putInt("ExamSiteId",Integer.parseInt(bundle.getString("ExamSiteId")));
									bundle2.putString("ParseMark","ErrorPaperResult");

									IntentUtil.startDisplayPapersAcitvity(mActivity, bundle2);
									mActivity.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
									mActivity.close();
								}
							}, 1);

				} else if (ExamType == 14) {

					boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(mActivity, 1, 5, isInterrupt,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									MobclickAgent.onEvent(mActivity, "ErrorPapersRedo");
									// Same as ExamType 19 apart from the ExamType value forwarded.
									Bundle bundle2 = new Bundle();
									bundle2.putInt("SubjectID",
											Integer.parseInt(bundle
													.getString("SubjectID")));
									bundle2.putString("DisplayTitle",
											bundle.getString("DisplayTitle"));
									AccountInfo accountInfo = ExamApplication
											.getAccountInfo();
									accountInfo.displayTitle = bundle
											.getString("DisplayTitle");
									ExamApplication.setAccountInfo(accountInfo);

									bundle2.putInt(
											"ExamType",
											14);
									bundle2.putInt(
											"ExamSiteId",
											Integer.parseInt(bundle
													.getString("ExamSiteId")));
									bundle2.putString(
											"ParseMark",
											"ErrorPaperResult");

									IntentUtil
											.startDisplayPapersAcitvity(
													mActivity, bundle2);
									mActivity.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
									mActivity.close();
								}
							}, 1);

				} else if ((ExamType == 10)
						| (ExamType == 20)
						| (ExamType == 32)) {
					// Re-browsing opens no new screen: the host's showContent() is called and its
					// pager is moved back to page 0.
					MobclickAgent.onEvent(mActivity, "IncorrectReBrowse");
					mActivity.showContent();
					mActivity.mViewPager.setCurrentItem(0);
				} else if (ExamType == 0) {

					// Because Bundle.getInt yields 0 for a missing key, an intent without ExamType
					// lands here; this path sends no ExamSiteId and adds the boolean "tag" set to
					// true.
					TouristManager.onClick(mActivity, 1, 5, TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									MobclickAgent.onEvent(mActivity, "FastIntelligent");
									MobclickAgent.onEvent(mActivity, "ContinuePractice");
									Bundle bundle2 = new Bundle();
									bundle2.putInt("SubjectID",
											Integer.parseInt(bundle
													.getString("SubjectID")));
									bundle2.putString("DisplayTitle",
											bundle.getString("DisplayTitle"));
									bundle2.putInt("ExamType",
											0);
									bundle2.putString(
											"ParseMark",
											"FastIntelligentPaperResult");
									bundle2.putBoolean("tag", true);
									IntentUtil
											.startDisplayPapersAcitvity(
													mActivity, bundle2);
									mActivity.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
									mActivity.close();
								}
							}, 1);
				} else if (ExamType == 3) {
					// 继续做题
					boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(mActivity, 1, 5, isInterrupt,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									MobclickAgent.onEvent(mActivity,"SpecialIntelligence");
									MobclickAgent.onEvent(mActivity,"ContinuePractice");
									// Chapter practice forwards the host's SubjectID, DisplayTitle
									// and ExamSiteId unchanged.
									Bundle bundle2 = new Bundle();
									bundle2.putInt("SubjectID",
											Integer.parseInt(bundle
													.getString("SubjectID")));
									bundle2.putInt(
											"ExamType",
											3);
									bundle2.putString("DisplayTitle",
											bundle.getString("DisplayTitle"));
									bundle2.putString(
											"ParseMark",
											"SpecialExercisePaperResult");
									bundle2.putInt(
											"ExamSiteId",
											Integer.parseInt(bundle
													.getString("ExamSiteId")));
									IntentUtil
											.startDisplayPapersAcitvity(
													mActivity, bundle2);
									mActivity.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
									mActivity.close();
								}
							}, 1);
				} else if (ExamType == 17) {

					boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(mActivity, 1, 5, isInterrupt,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									// Sends no analytics event, unlike the neighbouring branches,
									// and otherwise builds the same Bundle as ExamType 3 with
									// ExamType 17.
									Bundle bundle2 = new Bundle();
									bundle2.putInt("SubjectID",
											Integer.parseInt(bundle
													.getString("SubjectID")));
									bundle2.putString("DisplayTitle",
											bundle.getString("DisplayTitle"));
									bundle2.putString(
											"ParseMark",
											"SpecialExercisePaperResult");
									bundle2.putInt(
											"ExamSiteId",
											Integer.parseInt(bundle
													.getString("ExamSiteId")));
									bundle2.putInt(
											"ExamType",
											17);
									IntentUtil
											.startDisplayPapersAcitvity(
													mActivity, bundle2);
									mActivity.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
									mActivity.close();
								}
							}, 1);

				} else if (ExamType == 18) {
					boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(mActivity, 1, 5, isInterrupt,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									// remainQuesiton, read in onActivityCreated, decides the
									// reset: 0 sends IsReset 1 and restores shengYuTiShu from
									// oldShengYuTiShu (e.g. 40), while 7 sends IsReset 0 and
									// leaves shengYuTiShu at 7.
									ExamApplication.shengYuTiShu = remainQuesiton;
									Bundle bundle2 = new Bundle();
									bundle2.putInt("SubjectID",
											Integer.parseInt(bundle
													.getString("SubjectID")));
									bundle2.putString("DisplayTitle",
											bundle.getString("DisplayTitle"));

									bundle2.putString(
											"ParseMark",
											"SpecialExercisePaperResult");
									bundle2.putInt(
											"ExamSiteId",
											Integer.parseInt(bundle
													.getString("ExamSiteId")));

									if (ExamApplication.shengYuTiShu == 0) {
										bundle2.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
									} else {
										bundle2.putInt("IsReset", 0);
									}

									bundle2.putInt(
											"ExamType",
											18);
									IntentUtil
											.startDisplayPapersAcitvity(
													mActivity, bundle2);
									mActivity.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
									mActivity.close();
								}
							}, 1);
				} else if (ExamType == 22) {
					boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(mActivity, 1, 5, isInterrupt,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {

									// Same reset rule as ExamType 18, but DisplayPapersActivity is
									// started directly with request code 546.
									ExamApplication.shengYuTiShu = remainQuesiton;
									Bundle bundle2 = new Bundle();
									bundle2.putInt("SubjectID",
											Integer.parseInt(bundle
													.getString("SubjectID")));
									if (ExamApplication.shengYuTiShu == 0) {
										bundle2.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
									} else {
										bundle2.putInt("IsReset", 0);
									}
									bundle2.putInt(
											"ExamType",
											22);
									bundle2.putString("DisplayTitle",
											bundle.getString("DisplayTitle"));
									bundle2.putString(
											"ParseMark",
											"SpecialExercisePaperResult");
									bundle2.putInt("ExamSiteId", Integer.parseInt(bundle.getString("ExamSiteId")));
									Intent intent = new Intent(mActivity, DisplayPapersActivity.class);
									intent.putExtras(bundle2);
									mActivity.startActivityForResult(intent, 546);
									mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									mActivity.close();

								}
							}, 1);

				} else if (ExamType == 25) {

					boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(mActivity, 1, 5, isInterrupt,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									// High-frequency continuation: the host's ExamSiteId string is
									// parsed and forwarded under HighFrequencyType.
									ExamApplication.shengYuTiShu = remainQuesiton;
									Bundle bundle2 = new Bundle();
									bundle2.putInt("SubjectID",
											Integer.parseInt(bundle
													.getString("SubjectID")));
									if (ExamApplication.shengYuTiShu == 0) {
										bundle2.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
									} else {
										bundle2.putInt("IsReset", 0);
									}
									bundle2.putInt("ExamType",
											25);
									bundle2.putString("DisplayTitle",
											bundle.getString("DisplayTitle"));
									bundle2.putString(
											"ParseMark",
											"SpecialExercisePaperResult");

									bundle2.putInt(
											"HighFrequencyType",
											Integer.parseInt(bundle
													.getString("ExamSiteId")));
									Intent intent = new Intent(mActivity, DisplayPapersActivity.class);
									intent.putExtras(bundle2);
									mActivity.startActivityForResult(intent, 546);
									mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									mActivity.close();
								}
							}, 1);

				} else if (ExamType == 24) {

					boolean isInterrupt = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(mActivity, 1, 5, isInterrupt,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									// Same as ExamType 25 apart from the ExamType value 24.
									ExamApplication.shengYuTiShu = remainQuesiton;
									Bundle bundle2 = new Bundle();
									bundle2.putInt("SubjectID",
											Integer.parseInt(bundle
													.getString("SubjectID")));
									if (ExamApplication.shengYuTiShu == 0) {
										bundle2.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
									} else {
										bundle2.putInt("IsReset", 0);
									}
									bundle2.putInt("ExamType",
											24);
									bundle2.putString("DisplayTitle",
											bundle.getString("DisplayTitle"));
									bundle2.putString(
											"ParseMark",
											"SpecialExercisePaperResult");

									bundle2.putInt(
											"HighFrequencyType",
											Integer.parseInt(bundle
													.getString("ExamSiteId")));
									Intent intent = new Intent(mActivity, DisplayPapersActivity.class);
									intent.putExtras(bundle2);
									mActivity.startActivityForResult(intent, 546);
									mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									mActivity.close();
								}
							}, 1);

				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Assigns the host that every click handler uses; the cast throws ClassCastException under
		// any other activity type, and the intent must carry extras for the reads that follow.
		mActivity = (DisplayAnalysisActivity) getActivity();
		Bundle b = mActivity.getIntent().getExtras();
		// In exercise mode only the back-to-list button is made visible and all type-specific
		// setup below is skipped.
		if (b.getBoolean("IsExercise")) {
			mTvTagInfo.setVisibility(View.GONE);
			mBtnContinue.setVisibility(View.GONE);
			mBtnBackList.setVisibility(View.VISIBLE);
			mTvTagInfo1.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
			mBtnBuy.setVisibility(View.GONE);
			return;
		} 

		Bundle bundle = mActivity.getIntent().getExtras();
		int ExamType = bundle.getInt("ExamType");
		if ((ExamType == 19)){
			 
            mBtnBackList.setVisibility(View.VISIBLE);
			mBtnContinue.setText("继续做题");
			mTvTagInfo.setText("教材错题\n错题练习");
			// shengyuCount defaults to 0 when absent. A positive count shows the continue button;
			// 0 hides it and swaps in the finished message; a negative count hides it but keeps
			// the earlier text.
			int shengyuCount = mActivity.getIntent().getExtras()
					.getInt("shengyuCount");
			if (shengyuCount <= 0) {
				mBtnContinue.setVisibility(View.GONE);
				if (shengyuCount == 0) {
					mTvTagInfo.setText("该节点下的错题已经做完");
				}
			} else {

				mBtnContinue.setVisibility(View.VISIBLE);
			}
		} else if ((ExamType == 14)){

			mBtnBackList.setVisibility(View.VISIBLE);
			mBtnContinue.setText("继续做题");

			mTvTagInfo.setText("真题错题\n错题练习");
			int shengyuCount = mActivity.getIntent().getExtras()
					.getInt("shengyuCount");
			if (shengyuCount <= 0) {
				mBtnContinue.setVisibility(View.GONE);
				if (shengyuCount == 0) {
					mTvTagInfo.setText("该节点下的错题已经做完");
				}
			} else {

				mBtnContinue.setVisibility(View.VISIBLE);
			}
		} else if ((ExamType == 10)
				| (ExamType == 20)
				| (ExamType == 32)) {
			// Browse types 10, 20 and 32 only relabel the continue button here; its handler
			// returns the pager to page 0.
			mTvTagInfo.setText("你已经浏览完当前考点中所有错题");
			mBtnContinue.setText("重新浏览");
			mBtnBackList.setVisibility(View.VISIBLE);
		} else if (ExamType == 0) {
			mBtnContinue.setText("继续做题");
			mBtnBackList.setVisibility(View.GONE);
			mTvTagInfo.setText("考点智能练习");
		} else if (ExamType == 3) {
			mBtnBackList.setVisibility(View.VISIBLE);
			mBtnContinue.setText("继续做题");
			mTvTagInfo.setText("章节智能练习\n智能模式");

		} else if (ExamType == 17) {
			mBtnBackList.setVisibility(View.VISIBLE);
			mBtnContinue.setText("继续做题");
			mTvTagInfo.setText("教材同步\n智能模式");
		} else if (ExamType == 18) {
			// The count comes from the "shengyu" extra with default 0, so a missing extra is
			// treated like a finished section.
			remainQuesiton = mActivity.getIntent().getIntExtra("shengyu", 0);
			// tag == 0 is the state the next and buy handlers set when moving on to another
			// chapter; it enables the countdown wording for small counts.
			if (ExamApplication.tag == 0) {
				if (remainQuesiton == 0) {

					// Calls Utils.setSameNumber() and restores currentId and treeElementList from
					// the copies the click handlers saved, before the next element is looked up.
					Utils.setSameNumber();
					ExamApplication.currentId = ExamApplication.currentId0;
					ExamApplication.treeElementList = ExamApplication.treeElementList0;
					mTvTagInfo.setText("恭喜您：本章已做完，距离成功又进一步！");
					mBtnContinue.setVisibility(View.GONE);
					mBtnBackList.setVisibility(View.VISIBLE);
					// A null result hides next, buy and the second label; continue was hidden
					// above, so among the buttons only back-to-list is set visible.
					treeElementInfo = Utils.getTreeElementInfo(-1);
					if (treeElementInfo == null) {
						mBtnNext.setVisibility(View.GONE);
						mBtnBuy.setVisibility(View.GONE);
						mTvTagInfo1.setVisibility(View.GONE);
					} else {
						mBtnNext.setVisibility(View.VISIBLE);
						mTvTagInfo1.setVisibility(View.GONE);
						treeElement = (TreeElementInfo) treeElementInfo[0];
						// The second label gets the next chapter's name but stays hidden unless
						// slot 1 reads "购买" or "续费", in which case the buy button replaces the
						// next button.
						mTvTagInfo1.setText("下一章\n"+treeElement.getExamSiteName());
						mBtnNext.setText(treeElementInfo[1].toString());

						if (treeElementInfo[1].toString().equals("购买")
								|| treeElementInfo[1].toString().equals("续费")) {
							mBtnBuy.setVisibility(View.VISIBLE);
							mBtnNext.setVisibility(View.GONE);
							mTvTagInfo1.setVisibility(View.VISIBLE);
						}
						if (treeElementInfo[1].toString().equals("再刷一遍")) {

							mTvTagInfo.setText("恭喜您，全部章节已做完，获得学霸称号！");

						}
					}
				} else if (remainQuesiton <= 15) {
					mBtnContinue.setText("继续做题");
					mBtnBackList.setVisibility(View.VISIBLE);
					// With 8 remaining this shows "还剩 8道题，…"; 15 still qualifies, and 16 falls
					// through to the mode label.
					mTvTagInfo.setText("还剩 " + remainQuesiton + "道题，马上达到终点，加油！");

				} else {
					mBtnContinue.setText("继续做题");
					mBtnBackList.setVisibility(View.VISIBLE);
					mTvTagInfo.setText("教材同步\n刷题模式");

				}
			} else {

				// When tag is not 0 the mode label is shown first and only the zero-remaining case
				// replaces it; every count from 1 upward gives the same text in both sub-branches.
				mTvTagInfo.setText("教材同步\n刷题模式");
				if (remainQuesiton == 0) {

					Utils.setSameNumber();
					ExamApplication.currentId = ExamApplication.currentId0;
					ExamApplication.treeElementList = ExamApplication.treeElementList0;
					mBtnContinue.setVisibility(View.GONE);
					mBtnBackList.setVisibility(View.VISIBLE);

					treeElementInfo = Utils.getTreeElementInfo(-1);
					if (treeElementInfo == null) {

						mBtnNext.setVisibility(View.GONE);
						mTvTagInfo1.setVisibility(View.GONE);

					} else {
						mBtnNext.setVisibility(View.VISIBLE);
						mTvTagInfo1.setVisibility(View.GONE);
						treeElement = (TreeElementInfo) treeElementInfo[0];
						// Here the second label starts with slot 1's text instead of "下一章".
						mTvTagInfo1.setText(treeElementInfo[1].toString()+"\n"+
								treeElement.getExamSiteName());

						mBtnNext.setText(treeElementInfo[1].toString());
						if (treeElementInfo[1].toString().equals("继续下一章")) {
							mTvTagInfo.setText("恭喜您：本章已做完，距离成功又进一步！");
						}
						if (treeElementInfo[1].toString().equals("再刷一遍")) {

							mTvTagInfo.setText("恭喜您，全部章节已做完，获得学霸称号！");

						}
						if (treeElementInfo[1].toString().equals("购买")
								|| treeElementInfo[1].toString().equals("续费")) {
							mTvTagInfo.setText("恭喜您：本章已做完，距离成功又进一步！");
							mBtnBuy.setVisibility(View.VISIBLE);
							mBtnNext.setVisibility(View.GONE);
							mTvTagInfo1.setVisibility(View.VISIBLE);
						}
					}

				} else if (remainQuesiton <= 15) {
					mBtnContinue.setText("继续做题");
					mBtnBackList.setVisibility(View.VISIBLE);
					mTvTagInfo.setText("教材同步\n刷题模式");

				} else {
					mBtnContinue.setText("继续做题");
					mBtnBackList.setVisibility(View.VISIBLE);
					mTvTagInfo.setText("教材同步\n刷题模式");

				}
			}
		} else if (ExamType == 22) {

			// ExamType 22 follows the same flow as 18 but fetches the next element with
			// Utils.getSpecialTreeElementInfo(), and when that returns null it does not change the
			// buy button's visibility.
			remainQuesiton = mActivity.getIntent().getIntExtra("shengyu", 0);
			if (ExamApplication.tag == 0) {
				if (remainQuesiton == 0) {

					Utils.setSameNumber();
					ExamApplication.currentId = ExamApplication.currentId0;
					ExamApplication.treeElementList = ExamApplication.treeElementList0;
					mTvTagInfo.setText("恭喜您：本章已做完，距离成功又进一步！");
					mBtnContinue.setVisibility(View.GONE);
					mBtnBackList.setVisibility(View.VISIBLE);
					treeElementInfo = Utils.getSpecialTreeElementInfo();
					if (treeElementInfo == null) {
						mBtnNext.setVisibility(View.GONE);
						mTvTagInfo1.setVisibility(View.GONE);
					} else {
						mBtnNext.setVisibility(View.VISIBLE);
						mTvTagInfo1.setVisibility(View.GONE);
						treeElement = (TreeElementInfo) treeElementInfo[0];
						mTvTagInfo1
								.setText("下一章\n"+treeElement.getExamSiteName());

						mBtnNext.setText(treeElementInfo[1].toString());
						if (treeElementInfo[1].toString().equals("再刷一遍")) {

							mTvTagInfo.setText("恭喜您，全部章节已做完，获得学霸称号！");

						}
						if (treeElementInfo[1].toString().equals("购买")
								|| treeElementInfo[1].toString().equals("续费")) {
							mBtnBuy.setVisibility(View.VISIBLE);
							mBtnNext.setVisibility(View.GONE);
							mTvTagInfo1.setVisibility(View.VISIBLE);
						}
					}
				} else if (remainQuesiton <= 15) {
					mBtnContinue.setText("继续做题");
					mBtnBackList.setVisibility(View.VISIBLE);
					mTvTagInfo.setText("还剩 " + remainQuesiton + "道题，马上达到终点，加油！");

				} else {
					mBtnContinue.setText("继续做题");
					mBtnBackList.setVisibility(View.VISIBLE);
					mTvTagInfo.setText("章节智能练习\n刷题模式");

				}
			} else {

				mTvTagInfo.setText("章节智能练习\n刷题模式");
				if (remainQuesiton == 0) {

					Utils.setSameNumber();
					ExamApplication.currentId = ExamApplication.currentId0;
					ExamApplication.treeElementList = ExamApplication.treeElementList0;
					mBtnContinue.setVisibility(View.GONE);
					mBtnBackList.setVisibility(View.VISIBLE);

					treeElementInfo = Utils.getSpecialTreeElementInfo();
					if (treeElementInfo == null) {

						mBtnNext.setVisibility(View.GONE);
						mTvTagInfo1.setVisibility(View.GONE);

					} else {
						mBtnNext.setVisibility(View.VISIBLE);
						mTvTagInfo1.setVisibility(View.GONE);
						treeElement = (TreeElementInfo) treeElementInfo[0];
						mTvTagInfo1
								.setText(treeElementInfo[1].toString()+"\n"+treeElement.getExamSiteName());
						mBtnNext.setText(treeElementInfo[1].toString());
						if (treeElementInfo[1].toString().equals("继续下一章")) {
							mTvTagInfo.setText("恭喜您：本章已做完，距离成功又进一步！");
						}
						if (treeElementInfo[1].toString().equals("再刷一遍")) {

							mTvTagInfo.setText("恭喜您，全部章节已做完，获得学霸称号！");

						}
						if (treeElementInfo[1].toString().equals("购买")
								|| treeElementInfo[1].toString().equals("续费")) {
							mTvTagInfo.setText("恭喜您：本章已做完，距离成功又进一步！");
							mBtnBuy.setVisibility(View.VISIBLE);
							mBtnNext.setVisibility(View.GONE);
							mTvTagInfo1.setVisibility(View.VISIBLE);
						}
					}

				} else if (remainQuesiton <= 15) {
					mBtnContinue.setText("继续做题");
					mBtnBackList.setVisibility(View.VISIBLE);
					mTvTagInfo.setText("章节智能练习\n刷题模式");

				} else {
					mBtnContinue.setText("继续做题");
					mBtnBackList.setVisibility(View.VISIBLE);
					mTvTagInfo.setText("章节智能练习\n刷题模式");

				}
			}
		} else if (ExamType == 25) {
			// High-frequency types have no tag split and no countdown: zero remaining offers the
			// next part, and any other count offers continue.
			remainQuesiton = mActivity.getIntent().getIntExtra("shengyu", 0);
			if (remainQuesiton == 0) {
				Utils.setSameNumber();
				ExamApplication.currentId = ExamApplication.currentId0;
				ExamApplication.treeElementList = ExamApplication.treeElementList0;
				mBtnContinue.setVisibility(View.GONE);
				mBtnBackList.setVisibility(View.VISIBLE);
				treeElementInfo = Utils.getSpecialTreeElementInfo();
				if (treeElementInfo == null) {
					mBtnNext.setVisibility(View.GONE);
					mTvTagInfo1.setVisibility(View.GONE);
				} else {
					mBtnNext.setVisibility(View.VISIBLE);
					mTvTagInfo1.setVisibility(View.GONE);
					treeElement = (TreeElementInfo) treeElementInfo[0];
					// The next button reads "继续下部分" unless slot 1 says "再刷一遍", which relabels it
					// and shows the completion message; this branch never changes the buy button's
					// visibility.
					mTvTagInfo.setText("高频考点\n刷题模式");
					mBtnNext.setText("继续下部分");
					if (treeElementInfo[1].toString().equals("再刷一遍")) {

						mTvTagInfo.setText("恭喜您，高频考点已做完，新一代的学霸就是你！");
						mBtnNext.setText("再刷一遍");
					}
				}
			} else {
				mBtnContinue.setText("继续做题");
				mBtnBackList.setVisibility(View.VISIBLE);
				mTvTagInfo.setText("高频考点\n刷题模式");

			}
		} else if (ExamType == 24) {

			// Same as ExamType 25, with the high-frequency wrong-question texts.
			remainQuesiton = mActivity.getIntent().getIntExtra("shengyu", 0);
			if (remainQuesiton == 0) {
				Utils.setSameNumber();
				ExamApplication.currentId = ExamApplication.currentId0;
				ExamApplication.treeElementList = ExamApplication.treeElementList0;
				mBtnContinue.setVisibility(View.GONE);
				mBtnBackList.setVisibility(View.VISIBLE);
				treeElementInfo = Utils.getSpecialTreeElementInfo();
				if (treeElementInfo == null) {
					mBtnNext.setVisibility(View.GONE);
					mTvTagInfo1.setVisibility(View.GONE);
				} else {
					mBtnNext.setVisibility(View.VISIBLE);
					mTvTagInfo1.setVisibility(View.GONE);
					treeElement = (TreeElementInfo) treeElementInfo[0];
					mTvTagInfo.setText("高频错题\n刷题模式");
					mBtnNext.setText("继续下部分");
					if (treeElementInfo[1].toString().equals("再刷一遍")) {

						mTvTagInfo.setText("恭喜您，高频错题已做完，新一代的学霸就是你！");
						mBtnNext.setText("再刷一遍");
					}
				}
			} else {
				mBtnContinue.setText("继续做题");
				mBtnBackList.setVisibility(View.VISIBLE);
				mTvTagInfo.setText("高频错题\n刷题模式");
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
