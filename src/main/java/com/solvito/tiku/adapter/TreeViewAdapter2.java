/*
 * Drives a collapsible tree list of exam sites in a ListView, where each row shows a name,
 * connector lines, a fold icon, a done/total count, a progress bar, an optional star rating and a
 * practice button. The adapter works on a flat list of visible nodes: tapping a fold icon makes
 * notifyExapanded splice a node's direct children into that list, or cut its deeper rows out, then
 * renumber positions and refresh. The practice button and beginExam pick a node and choose by
 * mode, held in isShuaTi or passed as type. When the site is finished or nearly finished they show
 * CancelDialog; otherwise they fill ExamApplication's static fields and a Bundle and start
 * DisplayPapersActivity or DisplayAnalysisActivity with request code 546. CancelDialog's positive
 * button repeats the same launch and adds a reset when the site was finished.
 */
package com.solvito.tiku.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Row views are recycled through ViewHolder tags, and the public list field is shared by reference
 * with the fold listeners.
 */
public class TreeViewAdapter2 extends BaseAdapter {
	/**
	 * Holds the visible rows in display order; expand and collapse edit this list in place, so any
	 * holder of the same reference sees those changes.
	 */
	public List<TreeElementInfo> treeElementList;
	private LayoutInflater mInflater;
	private Activity context;
	/**
	 * When false, the practice button is hidden on every row.
	 */
	private boolean mFlag = false;

	/**
	 * Holds the most recently created dialog; CancelDialog's buttons dismiss through this field
	 * rather than through themselves.
	 */
	private CancelDialog mCancelDialog;
	/**
	 * The mode is read at bind time for the icon and stars and at tap time to choose the screen;
	 * beginExam takes its mode as an argument instead.
	 */
	private int isShuaTi = 0; // 0为章节巩固，1为章节刷题，否则为模拟杀手
	/**
	 * layoutid is not stored; rows always use adapter_category_item2.
	 */
	public TreeViewAdapter2(Activity context, int layoutid,
			List<TreeElementInfo> treeElementList, boolean mFlag,
			int isShuaTi) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.treeElementList = treeElementList;
		this.mFlag = mFlag;
		this.isShuaTi = isShuaTi;
	}

	/**
	 * Swaps the backing list and mode without refreshing, so callers need notifyDataSetChanged
	 * afterwards for rows to rebind with the new data.
	 */
	public void setList(List<TreeElementInfo> treeElementList,int isShuaTi) {
		this.treeElementList = treeElementList;
		this.isShuaTi = isShuaTi;
	}


	/**
	 * Binds one row in four steps: it reuses or inflates the view, sets mode-dependent
	 * decorations, draws the tree connectors from this node and the next one, and wires the fold
	 * and practice clicks. Listeners are rebuilt on every bind so a recycled row never keeps an
	 * old position or node.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder holder;

		// A view is inflated only when no recycled one is offered; the holder stored as its tag
		// spares later findViewById calls.
		if (convertView == null) {
			// With a null parent the inflated root gets no layout parameters from a parent.
			convertView = mInflater.inflate(R.layout.adapter_category_item2, null);


			holder = new ViewHolder();
			holder.caption = (TextView) convertView.findViewById(R.id.caption);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.IvLine1 = convertView.findViewById(R.id.line1);
			holder.IvLine2 = convertView.findViewById(R.id.line2);

			holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
			holder.tvPractice = (TextView) convertView.findViewById(R.id.btn_practice);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
			holder.framControl = convertView.findViewById(R.id.fram_control);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The right-hand drawable is given explicit bounds because setCompoundDrawables, unlike
		// the WithIntrinsicBounds variant, uses the drawable's bounds as they stand.
		if (isShuaTi == 2) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.new_btn_analytical_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tvPractice.setCompoundDrawables(null,null,drawable,null);
		}
		else {
			Drawable drawable = context.getResources().getDrawable(R.drawable.new_btn_practice2_disable);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tvPractice.setCompoundDrawables(null,null,drawable,null);
		}

		// 只有章节刷题显示星级
		if (isShuaTi != 1) {
			holder.ratingBar.setVisibility(View.GONE);
		}else{
			holder.ratingBar.setVisibility(View.VISIBLE);
		}

		if (mFlag){
			holder.tvPractice.setVisibility(View.VISIBLE);
		}else{
			holder.tvPractice.setVisibility(View.GONE);
		}


		// The next row is needed to tell whether this row is the last child of its group; it is
		// null for the final row.
		final TreeElementInfo treeElement = treeElementList.get(position);
		final TreeElementInfo treeElementNext = (treeElementList.size() - 1) > position ?
				treeElementList.get(position + 1) : null;

		// The four checks below run in order, and later ones override earlier ones. A top-level
		// expanded node shows only IvLine2, and a top-level collapsed node shows neither line. A
		// deeper node shows both lines, while a deeper collapsed node followed by a top-level row
		// or by nothing hides IvLine2.
		if (treeElement.isExpanded() && treeElement.getSiteLevel() == 1){
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}

		if (!treeElement.isExpanded() && treeElement.getSiteLevel() == 1){
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}

		if (treeElement.getSiteLevel() != 1){
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}

		// Example: for rows A (level 1), a1, a2, B (level 1), with a1 and a2 collapsed, a2's next
		// row is B, so a2 gets IvLine2 INVISIBLE while a1 keeps it VISIBLE.
		if (treeElement.getSiteLevel() != 1 && !treeElement.isExpanded() &&
				(treeElementNext == null || treeElementNext.getSiteLevel() == 1)){
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}

		holder.Line3.setVisibility(View.GONE);

		// Leaves get the plain indicator; parents get expand or fold art, with separate art for
		// top-level and deeper nodes.
		if (treeElement.isHasChild()){
			if (treeElement.isExpanded()){
				if (treeElement.getSiteLevel() == 1){
					holder.icon.setImageResource(R.drawable.new_indicator1_expand);
				}else{
					holder.icon.setImageResource(R.drawable.new_indicator2_expand);
				}

			}else{
				if (treeElement.getSiteLevel() == 1){
					holder.icon.setImageResource(R.drawable.new_indicator1_fold);
				}else{
					holder.icon.setImageResource(R.drawable.new_indicator2_fold);
				}
			}
		}else{
			holder.icon.setImageResource(R.drawable.new_indicator);
		}


		// Both the icon and the wider frame toggle the node. The position fixed into each listener
		// stays current because every expand or collapse ends with notifyDataSetChanged, which
		// rebinds the rows.
		holder.icon.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, this, position));
		holder.framControl.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, this, position));



		// These are final so the practice click handler below can read them when the tap happens.
		final int userTotalQuestions = treeElement.getUserTotalQuestions();
		final int totalQuestions = treeElement.getTotalQuestions();

		String quantity = String.format(context.getString(R.string.tv_quantity),
				"" + userTotalQuestions, "" + totalQuestions);

		// Gives the percent done using integer division, and the max guards a zero total; for
		// example 7 of 20 gives 35, and 0 of 0 gives 0.
		holder.progressBar.setProgress(userTotalQuestions * 100 / Math.max(totalQuestions, 1));
		int stars = GetStars(treeElement.getStartCount());
		holder.ratingBar.setRating(stars);

		holder.quantity.setText(quantity);
		holder.caption.setText(treeElement.getExamSiteName());
		// Chooses at tap time. Outside mode 1, a site with nothing left opens the finished dialog.
		// Outside mode 1, a top-level site with more than 15 questions and at most 15 remaining
		// opens the reminder dialog with that count. Anything else launches the screen for the
		// current mode. Example: 40 total and 30 done leaves 10, which shows the reminder; 15
		// total never does, since it is not above 15.
		holder.tvPractice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isShuaTi != 1 && (totalQuestions-userTotalQuestions == 0)){//章节巩固 做完了
					mCancelDialog = new CancelDialog(context,true,0, treeElement);
					mCancelDialog.show();
				}else if(isShuaTi != 1 && (treeElement.getSiteLevel() == 1)
						&&(totalQuestions-userTotalQuestions <= 15)&&(totalQuestions > 15)){//快剩下15道题是弹窗
					mCancelDialog = new CancelDialog(context,false,(totalQuestions-userTotalQuestions), treeElement);
					mCancelDialog.show();
				}else{
					if (isShuaTi == 0) {
						// bPay is true once the used exercise count has reached the total
						// allowance. The launch sits inside the listener handed to
						// TouristManager.onClick, so it happens only if that call invokes the
						// listener.
						boolean bPay = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) ? true
								: false;
						TouristManager.onClick(context, 1, 5, bPay, new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", treeElement.getSubjectId());
								bundle.putInt("IsReset", 0);
								// Sets the shared state read elsewhere: the remaining count, the
								// full total, the site id in both current fields, and tag 0 for a
								// top-level site or 1 for a deeper one.
								ExamApplication.shengYuTiShu = treeElement.TotalQuestions
										- treeElement.UserTotalQuestions;
								ExamApplication.currentId0 = treeElement.getExamSiteId();
								ExamApplication.currentId = treeElement.getExamSiteId();
								if (treeElement.getSiteLevel() == 1)
									ExamApplication.tag = 0;
								else
									ExamApplication.tag = 1;
								ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
								bundle.putInt("ExamType", 22);
								bundle.putString("DisplayTitle", treeElement.getExamSiteName());
								bundle.putString("ParseMark", "SpecialExercisePaperResult");
								bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
								Intent intent = new Intent(context, DisplayPapersActivity.class);
								intent.putExtras(bundle);
								// A new list holds the same node objects, so a later expand or
								// collapse here does not reorder ExamApplication's copy, while
								// changes made to the nodes themselves are seen by both.
								ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();

								for (int i = 0; i < treeElementList.size(); i++) {
									ExamApplication.treeElementList0.add(treeElementList.get(i));
								}
								ExamApplication.treeElementList = ExamApplication.treeElementList0;
								// Request code 546 is returned to the hosting activity's
								// onActivityResult.
								context.startActivityForResult(intent, 546);
								context.overridePendingTransition(R.anim.animation_right_in,
										R.anim.animation);
								// The refresh flag is set here only after the mode-0 launch runs;
								// beginExam and the dialog's positive button set it before their
								// own checks.
								ExamApplication.goRefreshZhangJieExercise = true;
							}
						},1);
					}else if (isShuaTi == 1) {
						boolean bPay = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) ? true
								: false;
						TouristManager.onClick(context, 1, 5, bPay, new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", treeElement.getSubjectId());
								bundle.putInt("ExamType", 3);
								bundle.putString("DisplayTitle", treeElement.getExamSiteName());
								bundle.putString("ParseMark", "SpecialExercisePaperResult");
								bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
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
							}
						},1);
					}else if (isShuaTi == 2) {
						boolean bPay = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) ? true
								: false;
						TouristManager.onClick(context, 1, 5, bPay, new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", treeElement.getSubjectId());// 用于记录、判断科目
								bundle.putString("SubjectID", "" + treeElement.getSubjectId());// 用于记录、判断科目
								bundle.putString("DisplayTitle", treeElement.getExamSiteName());
								bundle.putString("ParseMark", "SpecialExercisePaperResult");
								bundle.putString("ExamSiteId", "" + treeElement.getExamSiteId());
								bundle.putBoolean("AnalysisModle", true);
								bundle.putInt("IsReset", 0);
								ExamApplication.shengYuTiShu = treeElement.TotalQuestions
										- treeElement.UserTotalQuestions;
								ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
								bundle.putInt("ExamType", 36);
								ExamApplication.currentId0 = treeElement.getExamSiteId();
								ExamApplication.currentId = treeElement.getExamSiteId();
								if (treeElement.getSiteLevel() == 1)
									ExamApplication.tag = 0;
								else
									ExamApplication.tag = 1;
								bundle.putBoolean("AnalysisModle", true);// 解析查询

								Intent intent = new Intent(context, DisplayAnalysisActivity.class);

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
						},1);
					}
				}
				// Reports the click to the analytics helper after whichever branch ran.
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		// Posted so it runs after layout, when the child views have real heights; IvLine2 is then
		// given the computed height.
		holder.framControl.post(new Runnable() {
			@Override
			public void run() {
				int height;
				// -1 marks a node not yet measured. The first result is stored on the node and
				// reused on later binds without measuring again.
				if (treeElement.getHeight() == -1){
					// Example at density 2 with the rating bar hidden: quantity 30, progress 10
					// and caption 40 give 100+30+10+40 = 180. Minus 44 for 22dp and a 40-pixel
					// icon leaves 96 pixels.
					height = getHeight() - Utils.dip2px(context, 22)- holder.icon.getHeight();
					treeElement.setHeight(height);
				}else{
					height = treeElement.getHeight();
				}

				ViewGroup.LayoutParams layoutParams = holder.IvLine2.getLayoutParams();
				layoutParams.height = height;
				holder.IvLine2.setLayoutParams(layoutParams);
			}

			// Estimates the row height as 50dp plus the count, progress and caption heights,
			// adding the rating bar and 16dp more only while the bar is visible.
			private int getHeight(){
				int height = Utils.dip2px(context, 50) + holder.quantity.getHeight() + holder.progressBar.getHeight() + holder.caption.getHeight();
				if (holder.ratingBar.getVisibility() == View.VISIBLE){
					height = height +( holder.ratingBar.getHeight() + Utils.dip2px(context, 16));
				}
				return height;
			}
		});



		return convertView;
	}

	/**
	 * 有子节点的点击后，展开或收缩
	 */
	public void notifyExapanded(int position) {
		// Toggles the node at position, and a position at or past the end is ignored. Collapsing
		// removes the unbroken run of following rows that are deeper than this node, including
		// rows of expanded grandchildren. Expanding inserts only direct children, each set one
		// level deeper and marked collapsed. Both paths then renumber the later rows and refresh.
		if (treeElementList.size() <= position) {
			return;
		}
		if (treeElementList.get(position).isExpanded()) {
			treeElementList.get(position).setExpanded(false);

			// The collapsed node's own level is the stop mark: the first following row at the same
			// or a shallower level ends the run.
			TreeElementInfo TreeElementInfo = treeElementList.get(position);
			ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
			// Example: for rows [A level 0, a1 level 1, x level 2, B level 0], collapsing A at
			// index 0 gathers a1 and x and stops at B.
			int index = position + 1;
			while ((index < treeElementList.size())
					&& TreeElementInfo.getLevel() < treeElementList.get(index).getLevel()) {
				temp.add(treeElementList.get(index));
				index++;
			}

			treeElementList.removeAll(temp);

			for (int i = position + 1; i < treeElementList.size(); i++) {
				treeElementList.get(i).setPosition(i);
			}
			this.notifyDataSetChanged();
		} else {
			/*
			 * 点击后，执行展开操作
			 */
			TreeElementInfo TreeElementInfo = treeElementList.get(position);

			TreeElementInfo.setExpanded(true);

			// Children take their level from the parent at the moment of expanding, so levels stay
			// consistent however deep the tree goes.
			int addlevel = TreeElementInfo.getLevel() + 1;

			List<TreeElementInfo> temp = TreeElementInfo.getChildList();

			// Child i goes to position+i+1, which keeps the child list's order directly under the
			// parent. A null child list would throw here; the fold listener only reaches this for
			// nodes that report children.
			for (int i = 0; i < temp.size(); i++)
			{
				TreeElementInfo temp2 = temp.get(i);
				temp2.setLevel(addlevel);
				temp2.setExpanded(false);
				treeElementList.add(position + i + 1,
						temp2);
			}

			// Renumbering starts after the toggled row because only rows below it moved.
			for (int i = position + 1; i < treeElementList.size(); i++){
				treeElementList.get(i).setPosition(i);
			}

			this.notifyDataSetChanged();
		}

	}

	/**
	 * 按考点ID查找节点并开始做题
	 * @param type 0 章节巩固 1 章节刷题
	 *             2模拟杀手
	 */
	public void beginExam(int type,int ExamSiteId){
		// Looks the site up by id in the visible list and in up to two levels of child lists
		// beneath each row. It then applies the finished and reminder checks before launching,
		// with no TouristManager gate. If several nodes match, the last one found is used, and the
		// refresh flag is set even when nothing launches.
		ExamApplication.goRefreshZhangJieExercise = true;
		TreeElementInfo treeElement = null;

		for (int j = 0; j < treeElementList.size(); ++j){
			if (treeElementList.get(j).getExamSiteId() == ExamSiteId){
				treeElement = treeElementList.get(j);
			}else{
				List<TreeElementInfo> treeElementLists= treeElementList.get(j).getChildList();
				if (treeElementLists != null){
					for (int i=0;i < treeElementLists.size(); i++){
						if (treeElementLists.get(i).getExamSiteId() == ExamSiteId){
							treeElement = treeElementLists.get(i);
						}else{
							List<TreeElementInfo> treeElementLists2 = treeElementLists.get(i).getChildList();
							if (treeElementLists2 != null){
								for (int k = 0; k < treeElementLists2.size(); ++k){
									if (treeElementLists2.get(k).getExamSiteId() == ExamSiteId){
										treeElement = treeElementLists2.get(k);
									}
								}
							}
						}
					}
				}
			}
		}

		// An id not found in the tree shows a toast and stops.
		if (treeElement == null){
			MyToast.show(context,"停用",Toast.LENGTH_SHORT);
			return;
		}

		final int userTotalQuestions = treeElement.getUserTotalQuestions();
		final int totalQuestions = treeElement.getTotalQuestions();

		// Here the finished check covers every type but 1, while the reminder covers only type 0;
		// the button uses its mode for both.
		if(type != 1 && (totalQuestions-userTotalQuestions == 0)){//章节巩固 做完了
			mCancelDialog = new CancelDialog(context,true,0, treeElement);
			mCancelDialog.show();
		}else if(type == 0 && (treeElement.getSiteLevel() == 1)
				&&(totalQuestions-userTotalQuestions <= 15)&&(totalQuestions > 15)){//快剩下15道题是弹窗
			mCancelDialog = new CancelDialog(context,false,(totalQuestions-userTotalQuestions), treeElement);
			mCancelDialog.show();
		}else{
			Bundle bundle = new Bundle();
			bundle.putInt("SubjectID", treeElement.getSubjectId());
			// Type 0 opens the exercise screen directly, with the same bundle and shared fields as
			// mode 0 on the button.
			if (type == 0) {
				bundle.putInt("IsReset", 0);
				ExamApplication.shengYuTiShu = treeElement.TotalQuestions
						- treeElement.UserTotalQuestions;
				ExamApplication.currentId0 = treeElement.getExamSiteId();
				ExamApplication.currentId = treeElement.getExamSiteId();
				if (treeElement.getSiteLevel() == 1)
					ExamApplication.tag = 0;
				else
					ExamApplication.tag = 1;
				ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
				bundle.putInt("ExamType", 22);
				bundle.putString("DisplayTitle", treeElement.getExamSiteName());
				bundle.putString("ParseMark", "SpecialExercisePaperResult");
				bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
				Intent intent = new Intent(context, DisplayPapersActivity.class);
				intent.putExtras(bundle);
				// The shallow copy is published again, as on the button path.
				ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();

				for (int i = 0; i < treeElementList.size(); i++) {
					ExamApplication.treeElementList0.add(treeElementList.get(i));
				}
				ExamApplication.treeElementList = ExamApplication.treeElementList0;
				context.startActivityForResult(intent, 546);
				context.overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			}else if (type == 1) {
				bundle.putInt("ExamType", 3);
				bundle.putString("DisplayTitle", treeElement.getExamSiteName());
				bundle.putString("ParseMark", "SpecialExercisePaperResult");
				bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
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
			}else if (type == 2) {
				// Type 2 sends SubjectID and ExamSiteId as strings.
				bundle.putString("SubjectID", "" + treeElement.getSubjectId());// 用于记录、判断科目
				bundle.putString("DisplayTitle", treeElement.getExamSiteName());
				bundle.putString("ParseMark", "SpecialExercisePaperResult");
				bundle.putString("ExamSiteId", "" + treeElement.getExamSiteId());
				bundle.putBoolean("AnalysisModle", true);
				bundle.putInt("IsReset", 0);
				ExamApplication.shengYuTiShu = treeElement.TotalQuestions
						- treeElement.UserTotalQuestions;
				ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
				bundle.putInt("ExamType", 36);
				ExamApplication.currentId0 = treeElement.getExamSiteId();
				ExamApplication.currentId = treeElement.getExamSiteId();
				if (treeElement.getSiteLevel() == 1)
					ExamApplication.tag = 0;
				else
					ExamApplication.tag = 1;
				bundle.putBoolean("AnalysisModle", true);// 解析查询

				Intent intent = new Intent(context, DisplayAnalysisActivity.class);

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

	@Override
	public int getCount() {
		return treeElementList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the child views of one row and is stored as that row's tag.
	 */
	class ViewHolder {
		TextView caption;
		ImageView icon;
		View IvLine1;
		View IvLine2;

		TextView Line3;
		TextView Line4;
		TextView tvPractice;
		RatingBar ratingBar;
		ProgressBar progressBar;
		TextView quantity;
		View framControl;// 点击事件
	}

	/**
	 * Folds or unfolds one row, holding the list and position given at bind time.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {

		private Context context;

		private int position;

		private List<TreeElementInfo> treeElementList;

		private TreeViewAdapter2 treeViewAdapter;

		public TreeElementIconClickListener(Context context, List<TreeElementInfo> treeInfoList,
				TreeViewAdapter2 treeViewAdapter, int position) {
			this.context = context;

			this.treeElementList = treeInfoList;

			this.treeViewAdapter = treeViewAdapter;

			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// A leaf row only shows its name in a toast; nothing is toggled.
			if (!treeElementList.get(position).isHasChild()){
				MyToast.show(context, treeElementList.get(position).getExamSiteName(), Toast.LENGTH_SHORT);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}

			TreeViewAdapter2.this.notifyExapanded(position);
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}

	}

	/**
	 * 把int型的起始数量转换成几颗星
	 *
	 * @param stars
	 *            评星的数量
	 * @return 星的个数
	 */
	private int GetStars(int stars) {
		// Maps a score from 0 to 100 onto 0 to 5 stars in steps of 20, with each upper bound
		// inclusive: 20 gives 1, 21 gives 2 and 100 gives 5. Negative values and values above 100
		// fall through to 0.
		if (stars == 0) {
			return 0;
		} else if (stars > 0 && stars <= 20) {
			return 1;
		} else if (stars > 20 && stars <= 40) {
			return 2;
		} else if (stars > 40 && stars <= 60) {
			return 3;
		} else if (stars > 60 && stars <= 80) {
			return 4;
		} else if (stars > 80 && stars <= 100) {
			return 5;
		}
		return 0;
	}

	/**
	 * Builds a full-screen message dialog with two buttons. bOver chooses between the finished
	 * message with a restart button and the remaining-count message with a continue button.
	 */
	class CancelDialog extends Dialog implements android.view.View.OnClickListener {
		TextView tvNegative;
		TextView tvPositive;
		Activity content;

		boolean bOver = false;
		int number = 0;
		TreeElementInfo treeElement;

		public CancelDialog(Activity context, boolean bOver, int number, TreeElementInfo treeElement) {
			// requestWindowFeature has to come before setContentView, as the platform requires;
			// the window is then stretched to fill the screen.
			super(context, R.style.upgrade_dialog);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


			this.bOver = bOver;
			this.number = number;
			this.treeElement = treeElement;

			setContentView(R.layout.new_view_dialog);

			TextView tvMessage =(TextView) findViewById(R.id.tv_message);
			TextView btnNegative = (TextView) findViewById(R.id.btn_negative);
			TextView btnPositive =(TextView) findViewById(R.id.btn_positive);

			if (bOver) {
				if (treeElement.getSiteLevel() == 1){
					tvMessage.setText("恭喜您：本章节已经做完，\n距离成功又进了一步！");
				}else{
					tvMessage.setText("恭喜您：本小节已经做完，\n距离成功又进了一步！");
				}
				btnNegative.setText("取消");
				btnPositive.setText("再刷一次");
			} else {
				// Html.fromHtml renders the number inside a colored span.
				tvMessage.setText(Html.fromHtml(
						"提醒您：还剩  <font color='#ff8800'>" + number + " </font>道题<br>马上达到终点，加油！"));
				btnNegative.setText("取消");
				// The button wording follows the adapter's mode, not the type passed to beginExam.
				if(isShuaTi == 2)
					btnPositive.setText("继续看题");
				else
					btnPositive.setText("继续做题");
			}

			// Touches outside the dialog do not close it.
			setCanceledOnTouchOutside(false);

			this.content = context;
			// This has to run after setContentView, or the lookups find no views.
			findViewById();
		}

		/**
		 * Fetches the two buttons again and routes both taps to onClick below.
		 */
		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_negative:
					// Dismisses through the adapter's field, which points at this dialog when it
					// was the latest one created.
					mCancelDialog.dismiss();
					break;
				case R.id.btn_positive:
					ExamApplication.goRefreshZhangJieExercise = true;
					mCancelDialog.dismiss();
					if (bOver) {

						if (isShuaTi == 0){
							boolean bPay = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) ? true
									: false;
							TouristManager.onClick(context, 1, 5, bPay, new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID", treeElement.getSubjectId());
									bundle.putInt("IsReset", 1);
									ExamApplication.currentId0 = treeElement.getExamSiteId();
									ExamApplication.currentId = treeElement.getExamSiteId();
									if (treeElement.getSiteLevel() == 1)
										ExamApplication.tag = 0;
									else
										ExamApplication.tag = 1;
									// Example of a restart: a 30-question site starts again with
									// 30 remaining, not 0.
									ExamApplication.shengYuTiShu = treeElement.TotalQuestions;// 剩余题数
									ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
									bundle.putInt("ExamType", 22);
									bundle.putString("DisplayTitle", treeElement.getExamSiteName());
									bundle.putString("ParseMark", "SpecialExercisePaperResult");
									bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
									Intent intent = new Intent(context, DisplayPapersActivity.class);
									intent.putExtras(bundle);

									ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();

									for (int i = 0; i < treeElementList.size(); i++) {
										ExamApplication.treeElementList0.add(treeElementList.get(i));
									}
									ExamApplication.treeElementList = ExamApplication.treeElementList0;
									context.startActivityForResult(intent, 546);
									context.overridePendingTransition(
											R.anim.animation_right_in, R.anim.animation);
								}
							},1);
						}

						else if (isShuaTi == 1) {// 章节刷题

							boolean bPay = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) ? true
									: false;
							TouristManager.onClick(context, 1, 5, bPay, new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID", treeElement.getSubjectId());
									bundle.putInt("ExamType", 3);
									bundle.putString("DisplayTitle", treeElement.getExamSiteName());
									bundle.putString("ParseMark", "SpecialExercisePaperResult");
									bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
									Intent intent = new Intent(context,
											DisplayPapersActivity.class);
									intent.putExtras(bundle);

									ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();

									for (int i = 0; i < treeElementList.size(); i++) {
										ExamApplication.treeElementList0.add(treeElementList.get(i));
									}
									ExamApplication.treeElementList = ExamApplication.treeElementList0;
									context.startActivityForResult(intent, 546);
									context.overridePendingTransition(R.anim.animation_right_in,
											R.anim.animation);
								}
							},1);

						}
						else if(isShuaTi == 2) {
							boolean bPay = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) ? true
									: false;
							TouristManager.onClick(context, 1, 5, bPay, new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID", treeElement.getSubjectId());
									bundle.putString("SubjectID", "" + treeElement.getSubjectId());
									bundle.putString("DisplayTitle", treeElement.getExamSiteName());
									bundle.putBoolean("AnalysisModle", true);
									bundle.putString("ParseMark", "SpecialExercisePaperResult");
									bundle.putString("ExamSiteId", "" + treeElement.getExamSiteId());
									bundle.putInt("IsReset", 1);
									ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
									ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
									bundle.putInt("ExamType", 36);
									ExamApplication.currentId0 = treeElement.getExamSiteId();
									ExamApplication.currentId = treeElement.getExamSiteId();
									if (treeElement.getSiteLevel() == 1)
										ExamApplication.tag = 0;
									else
										ExamApplication.tag = 1;
									bundle.putBoolean("AnalysisModle", true);// 解析查询

									Intent intent = new Intent(context, DisplayAnalysisActivity.class);

									intent.putExtras(bundle);
									ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();

									for (int i = 0; i < treeElementList.size(); i++) {
										ExamApplication.treeElementList0.add(treeElementList.get(i));
									}
									ExamApplication.treeElementList = ExamApplication.treeElementList0;
									context.startActivityForResult(intent, 546);
									context.overridePendingTransition(R.anim.animation_right_in,
											R.anim.animation);
								}
							},1);

						}
					} else {
						if (isShuaTi == 0){
							boolean bPay = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) ? true
									: false;
							TouristManager.onClick(context, 1, 5, bPay, new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID", treeElement.getSubjectId());
									bundle.putInt("IsReset", 0);
									ExamApplication.shengYuTiShu = treeElement.TotalQuestions
											- treeElement.UserTotalQuestions;
									ExamApplication.currentId0 = treeElement.getExamSiteId();
									ExamApplication.currentId = treeElement.getExamSiteId();
									if (treeElement.getSiteLevel() == 1)
										ExamApplication.tag = 0;
									else
										ExamApplication.tag = 1;
									ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
									bundle.putInt("ExamType", 22);
									bundle.putString("DisplayTitle", treeElement.getExamSiteName());
									bundle.putString("ParseMark", "SpecialExercisePaperResult");
									bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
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
								}
							},1);
						}
						else if (isShuaTi == 1) {// 章节刷题
							boolean bPay = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) ? true
									: false;
							TouristManager.onClick(context, 1, 5, bPay, new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID", treeElement.getSubjectId());
									bundle.putInt("ExamType", 3);
									bundle.putString("DisplayTitle", treeElement.getExamSiteName());
									bundle.putString("ParseMark", "SpecialExercisePaperResult");
									bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
									Intent intent = new Intent(context,
											DisplayPapersActivity.class);
									intent.putExtras(bundle);

									ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();

									for (int i = 0; i < treeElementList.size(); i++) {
										ExamApplication.treeElementList0.add(treeElementList.get(i));
									}
									ExamApplication.treeElementList = ExamApplication.treeElementList0;
									context.startActivityForResult(intent, 546);
									context.overridePendingTransition(R.anim.animation_right_in,
											R.anim.animation);
								}
							},1);
						} else {
							boolean bPay = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) ? true
									: false;
						      TouristManager.onClick(context, 1, 5, bPay, new TouristManager.ClickListener() {
				                    @Override
				                    public void onClick() {
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID", treeElement.getSubjectId());// 用于记录、判断科目
									bundle.putString("SubjectID", "" + treeElement.getSubjectId());// 用于记录、判断科目

									bundle.putString("DisplayTitle", treeElement.getExamSiteName());
									bundle.putString("ParseMark", "SpecialExercisePaperResult");
									bundle.putString("ExamSiteId", "" + treeElement.getExamSiteId());
									bundle.putInt("IsReset", 0);
									ExamApplication.shengYuTiShu = treeElement.TotalQuestions
											- treeElement.UserTotalQuestions;// 剩余题数
									ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
									bundle.putInt("ExamType", 36);
									bundle.putBoolean("AnalysisModle", true);// 解析查询
									ExamApplication.currentId0 = treeElement.getExamSiteId();
									ExamApplication.currentId = treeElement.getExamSiteId();
									if (treeElement.getSiteLevel() == 1)
										ExamApplication.tag = 0;
									else
										ExamApplication.tag = 1;
									bundle.putBoolean("AnalysisModle", true);// 解析查询

									Intent intent = new Intent(context, DisplayAnalysisActivity.class);

									intent.putExtras(bundle);

									ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();

									for (int i = 0; i < treeElementList.size(); i++) {
										ExamApplication.treeElementList0.add(treeElementList.get(i));
									}
									ExamApplication.treeElementList = ExamApplication.treeElementList0;
									context.startActivityForResult(intent, 546);
									context.overridePendingTransition(R.anim.animation_right_in,
											R.anim.animation);
				                    }
				                },1);
						}
					}

					break;
				default:
					break;
			}
			// Reports the tap to the analytics helper after either button.
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

}
