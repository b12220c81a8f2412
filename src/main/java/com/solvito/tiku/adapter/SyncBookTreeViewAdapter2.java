/*
 * Shows a chapter tree of exam sites as a flat, scrollable list and starts practice, exam or
 * analysis screens from it. Top-level entries push their purchase state down to two levels of
 * children. getView then draws each visible row: connector lines, fold indicators, progress,
 * stars, and a buy or practice button chosen by the mode in isShuaTi, IsFree, BuyState and
 * VipUtils.hasPrivilege(20). Tapping a row's icon or frame inserts or removes its descendants in
 * treeElementList and redraws the list. The practice button, beginExam and CancelDialog share one
 * gate-then-launch path, and that path copies the list and counts into ExamApplication static
 * fields before starting a screen.
 */
package com.solvito.tiku.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * treeElementList holds only the rows now visible, so adapter positions index this flat list, not
 * the tree; children move in and out of it as rows expand and collapse.
 */
public class SyncBookTreeViewAdapter2 extends BaseAdapter {

	/** 定义一个布局填充的动作 */
	private LayoutInflater mInflater;
	/** 该控件目前管理的元素列表，可见或不可见 */
	public List<TreeElementInfo> treeElementList;
	/**
	 * Must be an Activity because the click paths call startActivityForResult and
	 * overridePendingTransition on it.
	 */
	private Activity context;
	/**
	 * getView applies this to the practice button first, but the level and purchase branches below
	 * overwrite that visibility for every nested row and for most top-level rows. It survives only
	 * on a top-level row whose IsFree is not 0 and whose BuyState is not -1, 0 or 1.
	 */
	private boolean mFlag;
	/**
	 * Also decides whether the rating bar shows, which button icon is used, and which screen and
	 * ExamType the row button starts; a value outside 0 to 2 starts no screen from the row button.
	 */
	private int isShuaTi = 0;// 0--[练习] 1--[刷题] 2--[讲义]
	/**
	 * Holds the most recently shown dialog; CancelDialog's buttons dismiss through this field
	 * rather than through the dialog itself, so it must point at the dialog on screen.
	 */
	private CancelDialog mCancelDialog;

	/**
	 * The list is kept by reference, not copied, and setData runs at once, so the caller's
	 * TreeElementInfo objects get their BuyState overwritten before the first row is drawn.
	 */
	public SyncBookTreeViewAdapter2(Activity ctx, int pagePosition,
			List<TreeElementInfo> list, boolean _flag, int isShuati) {
		context = ctx;
		// 填充布局
		mInflater = LayoutInflater.from(context);
		treeElementList = list;
		mFlag = _flag;
		isShuaTi = isShuati;
		// Must run before any getView so child rows already carry their chapter's purchase state
		// when shown.
		setData();
	}

	/**
	 * Swaps the rows and the mode together and re-propagates purchase state; it does not call
	 * notifyDataSetChanged, so the caller must do that to redraw.
	 */
	public void setList(List<TreeElementInfo> list, int isShuati) {
		this.treeElementList = list;
		this.isShuaTi = isShuati;
		setData();
	}

	// 1、将大章节的购买状态赋给小章节
	// 2、将大章节的购买状态赋给小小章节
	private void setData() {
		// Visits every entry of the flat list and goes two levels into its children, no deeper.
		// Example: a chapter with BuyState -1 gives -1 to each section and each sub-section. An
		// expanded child that also sits in the flat list comes after its parent, so it passes on a
		// value its children already got.
		for (int i = 0; i < treeElementList.size(); i++) {
			TreeElementInfo treeElementInfo = treeElementList.get(i);
			if (treeElementInfo.getChildList() != null) {
				for (int j = 0; j < treeElementInfo.getChildList().size(); j++) {
					treeElementInfo.getChildList().get(j)
							.setBuyState(treeElementInfo.BuyState);
					if (treeElementInfo.getChildList().get(j).getChildList() != null) {
						for (int k = 0; k < treeElementInfo.getChildList()
								.get(j).getChildList().size(); k++) {
							treeElementInfo.getChildList().get(j)
									.getChildList().get(k)
									.setBuyState(treeElementInfo.BuyState);
						}
					}
				}
			}
		}
	}

	/**
	 * Binds one flat-list row. The order matters: mode defaults for the practice icon and rating
	 * bar come first, then the connector lines, then the purchase branches, which overwrite icon
	 * and visibility. Click listeners and the deferred line-height pass are attached on every
	 * bind, so a recycled view never keeps another row's handlers.
	 */
	public View getView(int position, View v, ViewGroup p) {
		ViewHolder holder;
		// Reuses the recycled row when possible; the ViewHolder stored as the view's tag saves
		// repeated findViewById lookups.
		if (v == null) {
			// Inflating with a null parent means the Android framework ignores the layout root's
			// own layout parameters.
			v = mInflater.inflate(R.layout.new_adapter_syncbook_item2, null);
			holder = new ViewHolder();
			holder.caption = (TextView) v.findViewById(R.id.caption);
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.IvLine1 = v.findViewById(R.id.line1);
			holder.IvLine2 = v.findViewById(R.id.line2);
			holder.Line3 = ((TextView) v.findViewById(R.id.line3));
			holder.Line4 = ((TextView) v.findViewById(R.id.line4));
			holder.tvPractice = (TextView) v.findViewById(R.id.btn_practice);
			holder.ratingBar = (RatingBar) v.findViewById(R.id.rating);
			holder.progressBar = (ProgressBar) v.findViewById(R.id.progress);
			holder.quantity = (TextView) v.findViewById(R.id.quantity);
			holder.framControl = v.findViewById(R.id.fram_control);
			holder.tvBuy = (Button) v.findViewById(R.id.btn_buy);
			holder.tvTag = (TextView) v.findViewById(R.id.sync_item_tag);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		// Default right-hand icon for the mode; the purchase branches below may replace it.
		if (isShuaTi == 2) {
			setDrawable(holder.tvPractice, R.drawable.new_btn_analytical_normal);
		} else {
			setDrawable(holder.tvPractice, R.drawable.new_btn_practice2_disable);
		}

		// Stars appear only in mode 1; this visibility also changes the line height computed in
		// the posted Runnable.
		if (isShuaTi != 1) {
			holder.ratingBar.setVisibility(View.GONE);
		} else {
			holder.ratingBar.setVisibility(View.VISIBLE);
		}

		// Mode default only; see the field note on how often this is overwritten.
		if (mFlag) {
			holder.tvPractice.setVisibility(View.VISIBLE);
		} else {
			holder.tvPractice.setVisibility(View.GONE);
		}
		final TreeElementInfo treeElement = treeElementList.get(position);

		// The following row is needed to tell whether this row is the last one in its group.
		TreeElementInfo next = null;
		// Guards the last position, where next stays null and the row counts as ending its group.
		if (treeElementList.size() - 1 > position)
			next = treeElementList.get(position + 1);

		// These four blocks set the tree connector lines; the later ones win when several match.
		// An expanded chapter shows the lower line, a collapsed chapter shows neither, and any
		// nested row shows both.
		if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		if (!treeElement.isExpanded() && treeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		if (treeElement.SiteLevel != 1) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}

		// A collapsed nested row followed by a chapter or by nothing ends its branch, so its lower
		// line is hidden. Example: sections at rows 3 and 4 under a chapter, with a chapter at row
		// 5: row 4 gets IvLine2 invisible and Line4 visible.
		if (treeElement.SiteLevel != 1 && !treeElement.isExpanded()
				&& (next == null || next.SiteLevel == 1)) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		// Whatever the cases above chose, Line3 ends up hidden on every row.
		holder.Line3.setVisibility(View.GONE);

		// Rows with children get a level-specific expand or fold indicator; leaves get the plain
		// indicator.
		if (treeElement.isHasChild()) {
			if (treeElement.isExpanded()) {
				if (treeElement.getSiteLevel() == 1) {
					holder.icon.setImageResource(R.drawable.new_indicator1_expand);
				} else {
					holder.icon.setImageResource(R.drawable.new_indicator2_expand);
				}
			} else {
				if (treeElement.getSiteLevel() == 1) {
					holder.icon.setImageResource(R.drawable.new_indicator1_fold);
				} else {
					holder.icon.setImageResource(R.drawable.new_indicator2_fold);
				}
			}
		} else
			holder.icon.setImageResource(R.drawable.new_indicator);

		// A new listener per bind captures this row's position; the icon and the whole frame both
		// toggle the row.
		holder.icon.setOnClickListener(new TreeElementIconClickListener(
				context, treeElementList, position));
		holder.framControl.setOnClickListener(new TreeElementIconClickListener(
				context, treeElementList, position));
		// Made final so the click closures below read the counts as they were at bind time.
		final int userTotalQuestions = treeElement.getUserTotalQuestions();
		final int totalQuestions = treeElement.getTotalQuestions();
		// Fills the tv_quantity format with done and total, in that order.
		String quantityStr = String.format(
				context.getString(R.string.tv_quantity), userTotalQuestions,
				totalQuestions);
		// Integer percent done; Math.max keeps a zero total from dividing by zero. Example: 7 of
		// 20 gives 35, 2 of 3 gives 66, 0 of 0 gives 0.
		holder.progressBar
				.setProgress(userTotalQuestions * 100 / Math.max(totalQuestions, 1));
		int stars = GetStars(treeElement.getStartCount());
		holder.ratingBar.setRating(stars);
		holder.quantity.setText(quantityStr);
		holder.caption.setText(treeElement.getExamSiteName());
		// The tag starts hidden; only the expired top-level branch without privilege shows it.
		holder.tvTag.setVisibility(View.GONE);
		// IsFree == 0 is checked first, so rows with that value ignore BuyState. A top-level row
		// with IsFree not 0 and a BuyState other than -1, 0 or 1 matches no branch and keeps the
		// defaults set above.
		if (treeElement.getSiteLevel() == 1) {
			// 第一级有权限
			if (treeElement.IsFree == 0) {
				holder.tvBuy.setVisibility(View.GONE);
				holder.tvPractice.setVisibility(View.VISIBLE);
				holder.tvTag.setVisibility(View.GONE);
				holder.tvTag.setTextColor(Color.parseColor("#999999"));
				if (isShuaTi != 2) {
					setDrawable(holder.tvPractice,
							R.drawable.new_btn_practice2_disable);
				} else {
					setDrawable(holder.tvPractice,
							R.drawable.new_btn_analytical_normal);
				}
			}
			// 第一级，没有买，过期
			else if (treeElement.getBuyState() == -1) {
				// Holding privilege 20 hides the buy button and shows a VIP icon whatever the
				// BuyState; each paid branch repeats this check.
				if (VipUtils.hasPrivilege(20)) {
					holder.tvBuy.setVisibility(View.GONE);
					holder.tvPractice.setVisibility(View.VISIBLE);
					if (isShuaTi != 2) {
						setDrawable(holder.tvPractice,
								R.drawable.new_vip_icon_biji);
					} else {
						setDrawable(holder.tvPractice,
								R.drawable.new_vip_icon_jiangyi);
					}
				} else {
					// Without privilege an expired chapter offers renewal and shows the orange
					// "expired" tag.
					holder.tvBuy.setVisibility(View.VISIBLE);
					holder.tvPractice.setVisibility(View.GONE);
					holder.tvBuy.setBackgroundResource(R.drawable.new_renew);
					holder.tvTag.setVisibility(View.VISIBLE);
					holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
					holder.tvTag.setText("已过期");
				}
			}
			// 第一级 没有买
			else if (treeElement.getBuyState() == 0) {
				if (VipUtils.hasPrivilege(20)) {
					holder.tvBuy.setVisibility(View.GONE);
					holder.tvPractice.setVisibility(View.VISIBLE);
					if (isShuaTi != 2) {
						setDrawable(holder.tvPractice,
								R.drawable.new_vip_icon_biji);
					} else {
						setDrawable(holder.tvPractice,
								R.drawable.new_vip_icon_jiangyi);
					}
				} else {
					holder.tvBuy.setVisibility(View.VISIBLE);
					holder.tvPractice.setVisibility(View.GONE);
					// An unbought chapter without privilege shows only the buy button.
					holder.tvBuy.setBackgroundResource(R.drawable.new_buy);
				}
			}
			// 第一级 已有权限
			else if (treeElement.getBuyState() == 1) {
				// A bought chapter shows the practice button either way; only the icon differs
				// with privilege.
				if (VipUtils.hasPrivilege(20)) {
					holder.tvBuy.setVisibility(View.GONE);
					holder.tvPractice.setVisibility(View.VISIBLE);
					if (isShuaTi != 2) {
						setDrawable(holder.tvPractice,
								R.drawable.new_vip_icon_biji);
					} else {
						setDrawable(holder.tvPractice,
								R.drawable.new_vip_icon_jiangyi);
					}
				} else {
					holder.tvBuy.setVisibility(View.GONE);
					holder.tvPractice.setVisibility(View.VISIBLE);
					if (isShuaTi != 2) {
						setDrawable(holder.tvPractice,
								R.drawable.new_btn_practice2_disable);
					} else {
						setDrawable(holder.tvPractice,
								R.drawable.new_btn_analytical_normal);
					}
				}
			}
		} else {
			// 非第一级有权限
			if (treeElement.IsFree == 0) {
				// Nested rows never show the buy button; their state shows only through the
				// practice icon.
				holder.tvBuy.setVisibility(View.GONE);
				holder.tvPractice.setVisibility(View.VISIBLE);
				if (isShuaTi != 2) {
					setDrawable(holder.tvPractice,
							R.drawable.new_btn_practice2_disable);
				} else {
					setDrawable(holder.tvPractice,
							R.drawable.new_btn_analytical_normal);
				}
			}
			// 非第一级，过期
			else if (treeElement.getBuyState() == -1) {
				// Expired nested rows without privilege use the disabled analysis icon in mode 2;
				// modes 0 and 1 use the same practice icon as free rows.
				if (VipUtils.hasPrivilege(20)) {
					holder.tvBuy.setVisibility(View.GONE);
					holder.tvPractice.setVisibility(View.VISIBLE);
					if (isShuaTi != 2) {
						setDrawable(holder.tvPractice,
								R.drawable.new_vip_icon_biji);
					} else {
						setDrawable(holder.tvPractice,
								R.drawable.new_vip_icon_jiangyi);
					}
				} else {
					holder.tvBuy.setVisibility(View.GONE);
					holder.tvPractice.setVisibility(View.VISIBLE);
					if (isShuaTi != 2) {
						setDrawable(holder.tvPractice,
								R.drawable.new_btn_practice2_disable);
					} else {
						setDrawable(holder.tvPractice,
								R.drawable.new_btn_analytical_disable);
					}
				}
			}
			// 非第一级 没有买
			else if (treeElement.getBuyState() == 0) {
				// Same icon choice as the expired case; a tap on such a row is still refused in
				// the click handler when IsFree is 1.
				if (VipUtils.hasPrivilege(20)) {
					holder.tvBuy.setVisibility(View.GONE);
					holder.tvPractice.setVisibility(View.VISIBLE);
					if (isShuaTi != 2) {
						setDrawable(holder.tvPractice,
								R.drawable.new_vip_icon_biji);
					} else {
						setDrawable(holder.tvPractice,
								R.drawable.new_vip_icon_jiangyi);
					}
				} else {
					holder.tvBuy.setVisibility(View.GONE);
					holder.tvPractice.setVisibility(View.VISIBLE);
					if (isShuaTi != 2) {
						setDrawable(holder.tvPractice,
								R.drawable.new_btn_practice2_disable);
					} else {
						setDrawable(holder.tvPractice,
								R.drawable.new_btn_analytical_disable);
					}
				}
			} else {
				// Covers BuyState 1 and any other value; without privilege, mode 2 gets the normal
				// analysis icon here.
				if (VipUtils.hasPrivilege(20)) {
					holder.tvBuy.setVisibility(View.GONE);
					holder.tvPractice.setVisibility(View.VISIBLE);
					if (isShuaTi != 2) {
						setDrawable(holder.tvPractice,
								R.drawable.new_vip_icon_biji);
					} else {
						setDrawable(holder.tvPractice,
								R.drawable.new_vip_icon_jiangyi);
					}
				} else {
					holder.tvBuy.setVisibility(View.GONE);
					holder.tvPractice.setVisibility(View.VISIBLE);
					if (isShuaTi != 2) {
						setDrawable(holder.tvPractice,
								R.drawable.new_btn_practice2_disable);
					} else {
						setDrawable(holder.tvPractice,
								R.drawable.new_btn_analytical_normal);
					}
				}
			}
		}

		// The buy action is passed to TouristManager.onClick as a callback, which logs a start
		// event and opens the payment screen.
		holder.tvBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TouristManager.onClick(context, 1, 5,
						new TouristManager.ClickListener() {

							@Override
							public void onClick() {
								MobclickAgent.onEvent(context,
										"V2_5_BuyStart");
								Intent intent = new Intent(context,
										SecurePayInfo2Activity.class);
								// The payment screen receives the exam site id and channel value
								// 10, and its result comes back under request code 273.
								intent.putExtra("ExamSiteId",
										treeElement.getExamSiteId());
								intent.putExtra("Channel", 10);
								context.startActivityForResult(intent, 273);
								context.overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation);
								// These static flags are set right after the payment screen
								// starts, so other screens reload their data after a purchase.
								ExamApplication.goRefreshVedio = true;
								ExamApplication.goRefreshHandout = true;
								ExamApplication.goRefreshSyncExercise = true;
							}
						});
				// Logs the tap for analytics whether or not the callback ran.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Checks run in order: the purchase gate, then the finished dialog, then the near-end
		// dialog, then the launch for the mode. Example: chapter, mode 0, total 40, done 30 leaves
		// 10, so the dialog shows 10. With total 12 and done 5 the total is not above 15, so the
		// screen opens directly.
		holder.tvPractice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only rows with IsFree 1 can be blocked, and only for BuyState 0 or -1; BuyState
				// 1 passes through.
				if (!VipUtils.hasPrivilege(20)) {
					if (treeElement.getIsFree() == 1
							&& treeElement.getBuyState() == 0) {
						// Each early return logs the tap itself, because the tracking call at the
						// end of the method is not reached.
						MyToast.show(context, "未购买，请充值", Toast.LENGTH_SHORT);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
						return;
					} else if (treeElement.getIsFree() == 1
							&& treeElement.getBuyState() == -1) {
						MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
						return;
					}
				}

				// Mode 1 never gets either dialog; it always goes straight to launching.
				if (isShuaTi != 1
						&& (totalQuestions - userTotalQuestions == 0)) {
					// Everything is done: the dialog offers a restart, and the remaining count of
					// 0 is not shown.
					mCancelDialog = new CancelDialog(context, true, 0,
							treeElement, isShuaTi);
					mCancelDialog.show();
				} else if (isShuaTi != 1
						&& treeElement.getSiteLevel() == 1
						&& ((totalQuestions - userTotalQuestions <= 15) && totalQuestions > 15)) {
					mCancelDialog = new CancelDialog(context, false,
							totalQuestions - userTotalQuestions, treeElement,
							isShuaTi);
					mCancelDialog.show();
				} else if (isShuaTi == 0) {
					// Computed from TouristManager's static counters at tap time and passed in
					// with the callback.
					boolean bFinish = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(context, 1, 5, bFinish,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									// Mode 0 sends integer ids, IsReset 0 and ExamType 18, and
									// keeps remaining and total counts in static fields rather
									// than in the bundle.
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID",
											treeElement.getSubjectId());
									bundle.putString("DisplayTitle",
											treeElement.getExamSiteName());
									bundle.putString("ParseMark",
											"SpecialExercisePaperResult");
									bundle.putInt("ExamSiteId",
											treeElement.getExamSiteId());
									bundle.putInt("IsReset", 0);
									ExamApplication.shengYuTiShu = treeElement.TotalQuestions
											- treeElement.UserTotalQuestions;
									ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

									bundle.putInt("ExamType", 18);

									ExamApplication.currentId0 = treeElement
											.getExamSiteId();
									ExamApplication.currentId = treeElement
											.getExamSiteId();
									// Static tag is 0 for a top-level chapter and 1 for any nested
									// row.
									if (treeElement.getSiteLevel() == 1) {
										ExamApplication.tag = 0;
									} else {
										ExamApplication.tag = 1;
									}
									Intent intent = new Intent(context,
											DisplayPapersActivity.class);
									intent.putExtras(bundle);
									// A fresh ArrayList holds the same element objects, so later
									// expand or collapse in this adapter leaves the copy's order
									// alone while element changes are still shared. Both static
									// fields point at this one copy.
									ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
									for (int i = 0; i < treeElementList.size(); i++) {
										ExamApplication.treeElementList0
												.add(treeElementList.get(i));
									}
									ExamApplication.treeElementList = ExamApplication.treeElementList0;
									context.startActivityForResult(intent,
											546);
									context.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
									ExamApplication.bShowFirst = true;
									ExamApplication.goRefreshVedio = true;
									ExamApplication.goRefreshSyncExercise = true;
								}
							}, 1);
				} else if (isShuaTi == 1) {
					boolean bFinish = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(context, 1, 5, bFinish,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID",
											treeElement.getSubjectId());
									bundle.putString("DisplayTitle",
											treeElement.getExamSiteName());
									bundle.putString("ParseMark",
											"SpecialExercisePaperResult");
									bundle.putInt("ExamSiteId",
											treeElement.getExamSiteId());
									bundle.putInt("ExamType", 17);

									Intent intent = new Intent(context,
											DisplayPapersActivity.class);
									intent.putExtras(bundle);
									ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
									for (int i = 0; i < treeElementList.size(); i++) {
										ExamApplication.treeElementList0
												.add(treeElementList.get(i));
									}
									ExamApplication.treeElementList = ExamApplication.treeElementList0;
									context.startActivityForResult(intent,
											546);
									context.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}
							}, 1);
				} else if (isShuaTi == 2) {
					boolean bFinish = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
					TouristManager.onClick(context, 1, 5, bFinish,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									Bundle bundle = new Bundle();
									// Mode 2 puts SubjectID and ExamSiteId as strings, unlike
									// modes 0 and 1, so the analysis screen has to read them as
									// strings.
									bundle.putString("SubjectID", ""
											+ treeElement.getSubjectId());
									bundle.putString("DisplayTitle",
											treeElement.getExamSiteName());
									bundle.putString("ParseMark",
											"SpecialExercisePaperResult");
									bundle.putString("ExamSiteId", ""
											+ treeElement.getExamSiteId());
									bundle.putInt("IsReset", 0);
									ExamApplication.shengYuTiShu = treeElement.TotalQuestions
											- treeElement.UserTotalQuestions;
									ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

									bundle.putInt("ExamType", 26);
									ExamApplication.currentId0 = treeElement
											.getExamSiteId();
									ExamApplication.currentId = treeElement
											.getExamSiteId();
									if (treeElement.getSiteLevel() == 1) {
										ExamApplication.tag = 0;
									} else {
										ExamApplication.tag = 1;
									}
									// Sent only in mode 2, which opens the analysis screen instead
									// of the papers screen.
									bundle.putBoolean("AnalysisModle", true);
									Intent intent = new Intent(context,
											DisplayAnalysisActivity.class);
									ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
									for (int i = 0; i < treeElementList.size(); i++) {
										ExamApplication.treeElementList0
												.add(treeElementList.get(i));
									}
									ExamApplication.treeElementList = ExamApplication.treeElementList0;

									intent.putExtras(bundle);
									context.startActivityForResult(intent, 546);
									context.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}
							}, 1);
				}

				// Reached by every path that did not return early, including the dialog paths.
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}

		});

		
        // A final copy so the Runnable can reach the views.
        final ViewHolder holder1 = holder;
        // Posting defers the work until the row has been laid out, so child getHeight calls return
        // measured sizes. The result sets the lower connector line's height.
        holder.framControl.post(new Runnable() {
            @Override
            public void run() {
                int height;
                // The height is computed only while the element still holds -1 and is then cached
                // on the element. A row measured while its tag or rating was visible keeps that
                // height after the state changes.
                if (treeElement.getHeight() == -1) {
                    int parentHeight = getHeight();
                    // Example, taking dip2px as returning its input: 145 from getHeight minus 17
                    // minus an icon height of 30 gives a line of 98.
                    height = parentHeight - Utils.dip2px(context, 17) - holder1.icon.getHeight();
                    treeElement.setHeight(height);
                } else {
                    height = treeElement.getHeight();
                }
                ViewGroup.LayoutParams layoutParams = holder1.IvLine2.getLayoutParams();
                layoutParams.height = height;
                holder1.IvLine2.setLayoutParams(layoutParams);
            }

            // Starts at 61 dp plus quantity and caption, then adds the progress bar if not gone.
            // It adds the rating bar, or subtracts 16 dp when the rating is gone, and adds the tag
            // if not gone. Example, with dip2px returning its input: 61 + 40 + 50 + 10 - 16 = 145.
            private int getHeight() {
                int height = Utils.dip2px(context, 61) + holder1.quantity.getHeight() + holder1.caption.getHeight();
                if (holder1.progressBar.getVisibility() != View.GONE){
                    height = height + holder1.progressBar.getHeight();
                }
                if (holder1.ratingBar.getVisibility() != View.GONE){
                    height = height+ holder1.ratingBar.getHeight();
                } else {
                    height = height - Utils.dip2px(context, 16);
                }
                if (holder1.tvTag.getVisibility() != View.GONE){
                    height = height + holder1.tvTag.getHeight();
                }

                return height;
            }
        });
		
		return v;
	}

	/** 展开或闭合指定位置的元素 */
	public void notifyExapanded(int i) {
		// An index at or past the end is ignored; a negative one would throw.
		if (treeElementList.size() <= i) {
			return;
		}

		// Collapse path: only this row's expanded flag is cleared, while removed descendants keep
		// theirs; expanding again resets each child to collapsed.
		if (treeElementList.get(i).isExpanded()) {
			treeElementList.get(i).setExpanded(false);
			// 如果该元素是展开的，将其设置为闭合，然后将它从列表移除，同时将它的子元素也移除，孙元素也移除已经由下面的方法体现，不需要特殊处理
			TreeElementInfo pInfo = treeElementList.get(i);
			// Uses the display level set while expanding, not SiteLevel.
			int pLevel = pInfo.getLevel();
			List<TreeElementInfo> invisibleCollection = new ArrayList<TreeElementInfo>();
			// Rows from here on shift up after removal and need new positions.
			int tmpPos = i + 1;
			// Descendants are the consecutive rows with a deeper level. Example: a row of level 0
			// at index 2, then levels 1, 2, 1, 0 at 3 to 6: rows 3, 4 and 5 are removed and the
			// scan stops at 6.
			for (int j = i + 1; j < treeElementList.size(); j++) {
				// 如果是它的子元素或者孙元素，移除，否则，跳出
				if (pLevel >= treeElementList.get(j).getLevel())
					break;
				else
					invisibleCollection.add(treeElementList.get(j));
			}
			// Removal runs after the scan so the indices stay stable while scanning.
			treeElementList.removeAll(invisibleCollection);
			// 修改它包括子元素在内的所有元素们的position
			for (int j = tmpPos; j < treeElementList.size(); j++)
				treeElementList.get(j).setPosition(j);
		} else {
			// 如果该元素是闭合的，将其设置为展开，然后将它的子元素添加到列表中
			TreeElementInfo pInfo = treeElementList.get(i);
			pInfo.setExpanded(true);
			// The child list must be a non-null ArrayList or this cast or the loop throws; the
			// icon listener only calls this for rows that report children.
			ArrayList<TreeElementInfo> tmpChild = ((ArrayList<TreeElementInfo>) pInfo
					.getChildList());
			// Children sit one display level below their parent, which the collapse scan relies
			// on.
			int tmpLevel = pInfo.getLevel() + 1;
			// 1、添加子元素
			for (int j = 0; j < tmpChild.size(); j++) {
				TreeElementInfo element = tmpChild.get(j);
				element.setLevel(tmpLevel);
				// Each child goes in collapsed, so one tap reveals only one level.
				element.setExpanded(false);
				// Inserting at i + j + 1 keeps the children in their tree order directly below the
				// parent.
				treeElementList.add(i + j + 1, element);
			}
			// 2、更新其后所有元素的position
			for (int j = i + 1; j < treeElementList.size(); j++) {
				TreeElementInfo addedElement = treeElementList.get(j);
				addedElement.setPosition(j);
			}
		}
	}

	/**
	 * Counts only visible rows, so it changes after each expand or collapse.
	 */
	@Override
	public int getCount() {
		return treeElementList.size();
	}

	/**
	 * Returns the boxed position, not the TreeElementInfo; callers that need the element read
	 * treeElementList.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	class ViewHolder {
		TextView caption;
		TextView quantity;
		ImageView icon;
		View IvLine1;
		View IvLine2;
		TextView Line3;
		TextView Line4;
		TextView tvPractice;
		RatingBar ratingBar;
		ProgressBar progressBar;
		View framControl;
		Button tvBuy;
		TextView tvTag;
	}

	/**
	 * * 进入答题界面
	 */
	public void beginExam(int shuaTi, int examSiteId) {
		// Runs the row button's flow for an id, using the shuaTi argument rather than isShuaTi;
		// the refresh flag is set before the search, so it is set even when nothing matches.
		ExamApplication.goRefreshSyncExercise = true;
		TreeElementInfo treeElementInfo = null;
		// Searches each flat-list entry and two levels of its children; the loop never breaks, so
		// the last match wins.
		for (int i = 0; i < treeElementList.size(); i++) {
			if (treeElementList.get(i).getExamSiteId() == examSiteId) {
				treeElementInfo = treeElementList.get(i);
			} else {
				List<TreeElementInfo> childList = treeElementList.get(i)
						.getChildList();
				if (childList != null) {
					for (int j = 0; j < childList.size(); j++) {
						if (childList.get(j).getExamSiteId() == examSiteId) {
							treeElementInfo = childList.get(j);
						} else {
							List<TreeElementInfo> childList1 = childList.get(j)
									.getChildList();
							if (childList1 != null) {
								for (int k = 0; k < childList1.size(); k++) {
									if (childList1.get(k).getExamSiteId() == examSiteId) {
										treeElementInfo = childList1.get(k);
									}
								}
							}
						}
					}
				}
			}
		}
		// No node with that id: shows a "disabled" toast and starts nothing.
		if (treeElementInfo == null) {
			MyToast.show(context, "停用", Toast.LENGTH_SHORT);
			return;
		}
		final TreeElementInfo treeElement = treeElementInfo;
		final int userTotalQuestions = treeElement.getUserTotalQuestions();
		final int totalQuestions = treeElement.getTotalQuestions();

		// Same purchase gate as the row button, but without analytics tracking.
		if (!VipUtils.hasPrivilege(20)) {
			if (treeElement.getIsFree() == 1 && treeElement.getBuyState() == 0) {
				MyToast.show(context, "未购买，请充值", Toast.LENGTH_SHORT);
				return;
			} else if (treeElement.getIsFree() == 1
					&& treeElement.getBuyState() == -1) {
				MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
				return;
			}
		}

		// CancelDialog uses shuaTi only for its button text; its click handler reads the adapter's
		// isShuaTi.
		if (shuaTi != 1 && (totalQuestions - userTotalQuestions) == 0) {
			mCancelDialog = new CancelDialog(context, true, 0, treeElement,
					shuaTi);
			mCancelDialog.show();
		} else if (shuaTi != 1 && treeElement.getSiteLevel() == 1
				&& ((totalQuestions - userTotalQuestions <= 15) && totalQuestions > 15)) {
			mCancelDialog = new CancelDialog(context, false,
					totalQuestions - userTotalQuestions, treeElement, shuaTi);
			mCancelDialog.show();
		} else {
			// Unlike the row button, this path launches directly without going through
			// TouristManager.onClick.
			Bundle bundle = new Bundle();
			// The three modes fill the bundle as the row button does; a shuaTi outside 0 to 2
			// builds an empty bundle and starts nothing.
			if (shuaTi == 0) {
				bundle.putInt("SubjectID", treeElement.getSubjectId());
				bundle.putString("DisplayTitle", treeElement.getExamSiteName());
				bundle.putString("ParseMark", "SpecialExercisePaperResult");
				bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
				bundle.putInt("IsReset", 0);
				ExamApplication.shengYuTiShu = treeElement.TotalQuestions
						- treeElement.UserTotalQuestions;
				ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

				bundle.putInt("ExamType", 18);

				ExamApplication.currentId0 = treeElement.getExamSiteId();
				ExamApplication.currentId = treeElement.getExamSiteId();
				if (treeElement.getSiteLevel() == 1) {
					ExamApplication.tag = 0;
				} else {
					ExamApplication.tag = 1;
				}
				Intent intent = new Intent(context, DisplayPapersActivity.class);
				intent.putExtras(bundle);
				ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
				for (int i = 0; i < treeElementList.size(); i++) {
					ExamApplication.treeElementList0.add(treeElementList.get(i));
				}
				ExamApplication.treeElementList = ExamApplication.treeElementList0;
				context.startActivityForResult(intent, 546);
				context.overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
				ExamApplication.bShowFirst = true;

				ExamApplication.goRefreshVedio = true;
				ExamApplication.goRefreshSyncExercise = true;
			} else if (shuaTi == 1) {
				bundle.putInt("SubjectID", treeElement.getSubjectId());
				bundle.putString("DisplayTitle", treeElement.getExamSiteName());
				bundle.putString("ParseMark", "SpecialExercisePaperResult");
				bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
				bundle.putInt("ExamType", 17);

				Intent intent = new Intent(context, DisplayPapersActivity.class);
				intent.putExtras(bundle);
				ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
				for (int i = 0; i < treeElementList.size(); i++) {
					ExamApplication.treeElementList0.add(treeElementList.get(i));
				}
				ExamApplication.treeElementList = ExamApplication.treeElementList0;
				context.startActivityForResult(intent, 546);
				context.overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			} else if (shuaTi == 2) {
				bundle.putString("SubjectID", "" + treeElement.getSubjectId());
				bundle.putString("DisplayTitle", treeElement.getExamSiteName());
				bundle.putString("ParseMark", "SpecialExercisePaperResult");
				bundle.putString("ExamSiteId", "" + treeElement.getExamSiteId());

				bundle.putInt("IsReset", 0);
				ExamApplication.shengYuTiShu = treeElement.TotalQuestions
						- treeElement.UserTotalQuestions;
				ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

				bundle.putInt("ExamType", 26);
				ExamApplication.currentId0 = treeElement.getExamSiteId();
				ExamApplication.currentId = treeElement.getExamSiteId();
				if (treeElement.getSiteLevel() == 1) {
					ExamApplication.tag = 0;
				} else {
					ExamApplication.tag = 1;
				}
				bundle.putBoolean("AnalysisModle", true);
				Intent intent = new Intent(context,
						DisplayAnalysisActivity.class);

				ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
				for (int i = 0; i < treeElementList.size(); i++) {
					ExamApplication.treeElementList0.add(treeElementList.get(i));
				}
				ExamApplication.treeElementList = ExamApplication.treeElementList0;

				intent.putExtras(bundle);
				context.startActivityForResult(intent, 546);
				context.overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			}
		}
	}

	/**
	 * Full-screen prompt with no title. bOver selects the "finished" wording with a restart,
	 * otherwise a near-end reminder with the remaining count. Its positive button repeats the gate
	 * and launch, with IsReset 1 for a restart and 0 otherwise.
	 */
	class CancelDialog extends Dialog implements View.OnClickListener {
		boolean bOver = false;
		int number = 0;
		Activity content;
		TextView tvNegative;
		TextView tvPositive;
		TreeElementInfo treeElement;

		public CancelDialog(Activity context, boolean _bOver, int _number,
				TreeElementInfo _treeElement, int _shuati) {
			// Uses the upgrade_dialog style, and the window is stretched to fill the screen.
			super(context, R.style.upgrade_dialog);
			// Must come before setContentView, as Android requires window features to be requested
			// before content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			bOver = _bOver;
			number = _number;
			treeElement = _treeElement;
			setContentView(R.layout.new_view_dialog);
			TextView tvMessage = (TextView) findViewById(R.id.tv_message);
			TextView btn_negative = (TextView) findViewById(R.id.btn_negative);
			TextView btn_positive = (TextView) findViewById(R.id.btn_positive);
			// The wording depends on whether the node is a top-level chapter or a nested section.
			if (bOver) {
				if (_treeElement.getSiteLevel() == 1)
					tvMessage.setText("恭喜您：本章节已经做完，\n距离成功又进了一步！");
				else
					tvMessage.setText("恭喜您：本小节已经做完，\n距离成功又进了一步！");
				btn_negative.setText("取消");
				btn_positive.setText("再刷一次");
			} else {
				// Html.fromHtml colours the remaining count; number is only shown in this branch.
				tvMessage
						.setText(Html
								.fromHtml("提醒您：还剩  <font color='#ff8800'>" + number
										+ " </font>道题<br>马上达到终点，加油！"));
				btn_negative.setText("取消");
				btn_positive.setText("继续做题");
				// Overrides the text just set: mode 2 reads as continuing to view questions.
				if (_shuati == 2) {
					btn_positive.setText("继续看题");
				} else {
					btn_positive.setText("继续做题");
				}
			}
			// Outside taps do not close it; only the two buttons do.
			setCanceledOnTouchOutside(false);
			content = context;
			// This no-argument overload differs from Dialog.findViewById(int) and wires the two
			// buttons to this dialog's onClick.
			findViewById();
		}

		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Only the two button ids are handled; the tracking call after the switch runs for
			// both.
			switch (v.getId()) {
			case R.id.btn_negative:
				// Dismisses through the adapter field, which refers to this dialog while it is
				// shown.
				mCancelDialog.dismiss();
				break;
			case R.id.btn_positive:
				ExamApplication.goRefreshSyncExercise = true;
				mCancelDialog.dismiss();
				// Restart branch, taken when the node was already finished.
				if (bOver) {
					if (!VipUtils.hasPrivilege(20)) {
						if (treeElement.getIsFree() == 1
								&& treeElement.getBuyState() == 0) {
							MyToast.show(context, "未购买，请充值", Toast.LENGTH_SHORT);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						} else if (treeElement.getIsFree() == 1
								&& treeElement.getBuyState() == -1) {
							MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}
					}
					if (isShuaTi == 0) {
						boolean bFinish = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
						TouristManager.onClick(context, 1, 5, bFinish,
								new TouristManager.ClickListener() {

									@Override
									public void onClick() {
										Bundle bundle = new Bundle();
										bundle.putInt("SubjectID",
												treeElement.getSubjectId());
										bundle.putString("DisplayTitle",
												treeElement.getExamSiteName());
										bundle.putString("ParseMark",
												"SpecialExercisePaperResult");
										bundle.putInt("ExamSiteId",
												treeElement.getExamSiteId());
										// A restart sends IsReset 1 and sets the remaining count
										// to the full total. Example: a finished node of 30 gets
										// shengYuTiShu 30 instead of 0.
										bundle.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
										ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

										bundle.putInt("ExamType", 18);

										ExamApplication.currentId0 = treeElement
												.getExamSiteId();
										ExamApplication.currentId = treeElement
												.getExamSiteId();
										if (treeElement.getSiteLevel() == 1) {
											ExamApplication.tag = 0;
										} else {
											ExamApplication.tag = 1;
										}
										Intent intent = new Intent(context,
												DisplayPapersActivity.class);
										intent.putExtras(bundle);
										ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
										for (int i = 0; i < treeElementList
												.size(); i++) {
											ExamApplication.treeElementList0
													.add(treeElementList.get(i));
										}
										ExamApplication.treeElementList = ExamApplication.treeElementList0;
										context.startActivityForResult(intent,
												546);
										context.overridePendingTransition(
												R.anim.animation_right_in,
												R.anim.animation);
										ExamApplication.bShowFirst = true;
										ExamApplication.goRefreshVedio = true;
										ExamApplication.goRefreshSyncExercise = true;
									}
								}, 1);
					} else if (isShuaTi == 1) {
						boolean bFinish = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
						TouristManager.onClick(context, 1, 5, bFinish,
								new TouristManager.ClickListener() {

									@Override
									public void onClick() {
										Bundle bundle = new Bundle();
										bundle.putInt("SubjectID",
												treeElement.getSubjectId());
										bundle.putString("DisplayTitle",
												treeElement.getExamSiteName());
										// Mode 1 sends IsReset 1 here, though the row button's
										// mode 1 path sends no IsReset.
										bundle.putInt("IsReset", 1);
										bundle.putString("ParseMark",
												"SpecialExercisePaperResult");
										bundle.putInt("ExamSiteId",
												treeElement.getExamSiteId());
										bundle.putInt("ExamType", 17);

										Intent intent = new Intent(context,
												DisplayPapersActivity.class);
										intent.putExtras(bundle);
										ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
										for (int i = 0; i < treeElementList
												.size(); i++) {
											ExamApplication.treeElementList0
													.add(treeElementList.get(i));
										}
										ExamApplication.treeElementList = ExamApplication.treeElementList0;
										context.startActivityForResult(intent,
												546);
										context.overridePendingTransition(
												R.anim.animation_right_in,
												R.anim.animation);
									}
								}, 1);
					} else if (isShuaTi == 2) {
						boolean bFinish = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
						TouristManager.onClick(context, 1, 5, bFinish,
								new TouristManager.ClickListener() {

									@Override
									public void onClick() {
										Bundle bundle = new Bundle();
										bundle.putString("SubjectID", ""
												+ treeElement.getSubjectId());
										bundle.putString("DisplayTitle",
												treeElement.getExamSiteName());
										bundle.putString("ParseMark",
												"SpecialExercisePaperResult");
										bundle.putString("ExamSiteId",
												""
														+ treeElement
																.getExamSiteId());
										bundle.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
										ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

										bundle.putInt("ExamType", 26);
										ExamApplication.currentId0 = treeElement
												.getExamSiteId();
										ExamApplication.currentId = treeElement
												.getExamSiteId();
										if (treeElement.getSiteLevel() == 1) {
											ExamApplication.tag = 0;
										} else {
											ExamApplication.tag = 1;
										}
										bundle.putBoolean("AnalysisModle", true);
										Intent intent = new Intent(
												context,
												DisplayAnalysisActivity.class);
										intent.putExtras(bundle);
										ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
										for (int i = 0; i < treeElementList
												.size(); i++) {
											ExamApplication.treeElementList0
													.add(treeElementList.get(i));
										}
										ExamApplication.treeElementList = ExamApplication.treeElementList0;
										context.startActivityForResult(intent,
												546);
										context.overridePendingTransition(
												R.anim.animation_right_in,
												R.anim.animation);
									}
								}, 1);
					}
				} else {

					// Continue branch: the purchase gate is repeated because state may have
					// changed while the dialog was open.
					if (!VipUtils.hasPrivilege(20)) {
						if (treeElement.getIsFree() == 1
								&& treeElement.getBuyState() == 0) {
							MyToast.show(context, "未购买，请充值", Toast.LENGTH_SHORT);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						} else if (treeElement.getIsFree() == 1
								&& treeElement.getBuyState() == -1) {
							MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}
					}

					if (isShuaTi == 0) {
						boolean bFinish = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
						TouristManager.onClick(context, 1, 5, bFinish,
								new TouristManager.ClickListener() {

									@Override
									public void onClick() {
										Bundle bundle = new Bundle();
										bundle.putInt("SubjectID",
												treeElement.getSubjectId());
										bundle.putString("DisplayTitle",
												treeElement.getExamSiteName());
										bundle.putString("ParseMark",
												"SpecialExercisePaperResult");
										bundle.putInt("ExamSiteId",
												treeElement.getExamSiteId());
										bundle.putInt("IsReset", 0);
										ExamApplication.shengYuTiShu = treeElement.TotalQuestions
												- treeElement.UserTotalQuestions;
										ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

										bundle.putInt("ExamType", 18);

										ExamApplication.currentId0 = treeElement
												.getExamSiteId();
										ExamApplication.currentId = treeElement
												.getExamSiteId();
										if (treeElement.getSiteLevel() == 1) {
											ExamApplication.tag = 0;
										} else {
											ExamApplication.tag = 1;
										}
										ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
										for (int i = 0; i < treeElementList
												.size(); i++) {
											ExamApplication.treeElementList0
													.add(treeElementList.get(i));
										}
										ExamApplication.treeElementList = ExamApplication.treeElementList0;
										// Modes 0 and 1 here start the papers screen through
										// IntentUtil rather than calling startActivityForResult
										// directly, and they set no bShowFirst or refresh flags.
										IntentUtil.startDisplayPapersAcitvity(
												context, bundle);
									}
								}, 1);
					} else if (isShuaTi == 1) {
						boolean bFinish = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
						TouristManager.onClick(context, 1, 5, bFinish,
								new TouristManager.ClickListener() {

									@Override
									public void onClick() {
										Bundle bundle = new Bundle();
										bundle.putInt("SubjectID",
												treeElement.getSubjectId());
										bundle.putString("DisplayTitle",
												treeElement.getExamSiteName());
										bundle.putInt("IsReset", 0);
										bundle.putString("ParseMark",
												"SpecialExercisePaperResult");
										bundle.putInt("ExamSiteId",
												treeElement.getExamSiteId());
										bundle.putInt("ExamType", 17);

										ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
										for (int i = 0; i < treeElementList
												.size(); i++) {
											ExamApplication.treeElementList0
													.add(treeElementList.get(i));
										}
										ExamApplication.treeElementList = ExamApplication.treeElementList0;
										IntentUtil.startDisplayPapersAcitvity(
												context, bundle);
									}
								}, 1);
					} else {
						boolean bFinish = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
						TouristManager.onClick(context, 1, 5, bFinish,
								new TouristManager.ClickListener() {

									@Override
									public void onClick() {
										Bundle bundle = new Bundle();
										bundle.putString("SubjectID", ""
												+ treeElement.getSubjectId());
										bundle.putString("DisplayTitle",
												treeElement.getExamSiteName());
										bundle.putString("ParseMark",
												"SpecialExercisePaperResult");
										bundle.putString("ExamSiteId",
												""
														+ treeElement
																.getExamSiteId());
										bundle.putInt("IsReset", 0);
										ExamApplication.shengYuTiShu = treeElement.TotalQuestions
												- treeElement.UserTotalQuestions;
										ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

										bundle.putInt("ExamType", 26);
										ExamApplication.currentId0 = treeElement
												.getExamSiteId();
										ExamApplication.currentId = treeElement
												.getExamSiteId();
										if (treeElement.getSiteLevel() == 1) {
											ExamApplication.tag = 0;
										} else {
											ExamApplication.tag = 1;
										}
										bundle.putBoolean("AnalysisModle", true);
										Intent intent = new Intent(
												context,
												DisplayAnalysisActivity.class);
										intent.putExtras(bundle);
										ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
										for (int i = 0; i < treeElementList
												.size(); i++) {
											ExamApplication.treeElementList0
													.add(treeElementList.get(i));
										}
										ExamApplication.treeElementList = ExamApplication.treeElementList0;
										context.startActivityForResult(intent,
												546);
										context.overridePendingTransition(
												R.anim.animation_right_in,
												R.anim.animation);
									}
								}, 1);
					}
				}
				break;
			}
			// Logs both buttons; early returns above log for themselves.
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	/**
	 * 点击图标展开或闭合子元素，无子元素时提示名称
	 */
	public class TreeElementIconClickListener implements
			android.view.View.OnClickListener {
		/**
		 * The list is the adapter's own list, passed in at bind time, so toggling changes the
		 * adapter's rows directly.
		 */
		private Context context;
		private List<TreeElementInfo> treeElementList;
		private int position;

		/**
		 * position is captured at bind time; notifyDataSetChanged rebinds each row, so every
		 * listener gets a new position after a toggle.
		 */
		public TreeElementIconClickListener(Context c,
				List<TreeElementInfo> list, int pos) {
			context = c;
			treeElementList = list;
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// A leaf row only toasts its name; it neither expands nor redraws.
			if (!this.treeElementList.get(position).isHasChild()) {
				MyToast.show(context, this.treeElementList.get(position)
						.getExamSiteName(), Toast.LENGTH_SHORT);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// The list must change before the redraw, or the rows drawn would be stale.
			SyncBookTreeViewAdapter2.this.notifyExapanded(position);
			SyncBookTreeViewAdapter2.this.notifyDataSetChanged();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	/**
	 * Puts the drawable on the right of the text.
	 */
	private void setDrawable(TextView tv, int res) {
		Drawable drawable = context.getResources().getDrawable(res);
		// Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
		// uses them as given.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Maps a 0 to 100 score to 0 to 5 stars in bands of 20, upper bound inclusive: 1 to 20 gives
	 * 1, 45 gives 3, 100 gives 5. Values below 0 or above 100 give 0.
	 */
	private int GetStars(int startCount) {
		int stars = 0;
		if (startCount == 0) {// 0
			stars = 0;
		} else if (startCount > 0 && startCount <= 20) {// 1
			stars = 1;
		} else if (startCount > 20 && startCount <= 40) {// 2
			stars = 2;
		} else if (startCount > 40 && startCount <= 60) {// 3
			stars = 3;
		} else if (startCount > 60 && startCount <= 80) {// 4
			stars = 4;
		} else if (startCount > 80 && startCount <= 100) {// 5
			stars = 5;
		}
		return stars;
	}
}
