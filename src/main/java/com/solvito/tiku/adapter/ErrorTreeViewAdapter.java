/*
 * Shows exam-site nodes as a tree of wrong-answer records in a list, where the tree is flattened
 * into one list of rows and expanding or collapsing a node inserts or removes its descendants in
 * that same list. The constructor and setList copy each listed node's purchase state down to its
 * children and grandchildren. getView binds each row: it sets the buttons from the view mode and
 * the purchase state, draws the tree connector lines, and attaches click handlers. Those handlers
 * open the analysis screen, the redo screen or the purchase screen, or toggle expansion through
 * notifyExapanded.
 */
package com.solvito.tiku.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.NoteTreeElementInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Both getCount and getItem read the treeElementList field rather than the ArrayAdapter's own
 * storage, so the rows are whatever list the field holds after setList.
 */
public class ErrorTreeViewAdapter extends ArrayAdapter<NoteTreeElementInfo> {
	private LayoutInflater mInflater;
	private List<NoteTreeElementInfo> treeElementList;
	private int viewResourceId;
	/**
	 * View mode. Per the code's comments, 0 is the hot tab and 1 is practice. It picks the button
	 * rules and the ExamType values 10/20/32 and 14/19/33; any other value leaves ExamType out of
	 * the bundle.
	 */
	private int isLeft = -1;
	private Context context;
	private int mSubjectId;

	public ErrorTreeViewAdapter(Context context, int viewResourceId,
			List<NoteTreeElementInfo> treeElementList, int isLeft, int subjectId) {
		super(context, viewResourceId, treeElementList);
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.treeElementList = treeElementList;
		this.viewResourceId = viewResourceId;
		this.isLeft = isLeft;
		this.mSubjectId = subjectId;
		setData();
	}
	/**
	 * Takes the new list as it is and shares it with notifyExapanded. Purchase states are copied
	 * down before the redraw so that child rows show their parent's state.
	 */
	public void setList(List<NoteTreeElementInfo> treeElementList, boolean isChange) {
		this.treeElementList = treeElementList;
		setData();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return treeElementList.size();
	}

	@Override
	public NoteTreeElementInfo getItem(int position) {
		return treeElementList.get(position);
	}

	/**
	 * Copies each listed node's BuyState to its children and grandchildren, three levels deep
	 * only; nodes below that keep their own value. For example, a parent with BuyState 1 makes
	 * every child and grandchild 1, even one stored as 0.
	 */
	private void setData() {
		// 全部重新赋值
		for (int i = 0; i < treeElementList.size(); i++) {
			NoteTreeElementInfo father = treeElementList.get(i);
			if (father.getChildList() != null) {
				for (int j = 0; j < father.getChildList().size(); j++) {
					father.getChildList().get(j).BuyState = father.BuyState;
					if(father.getChildList().get(j).getChildList() != null){
						for(int k = 0 ; k < father.getChildList().get(j).getChildList().size() ; k++){
							father.getChildList().get(j).getChildList().get(k).BuyState = father.BuyState;
						}
					}
				}
			}
		}
	}

	/**
	 * Toggles a row's expansion from its icon or its frame. The position is captured when the row
	 * is bound, so it refers to the list as it was at that moment.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {
		private List<NoteTreeElementInfo> treeElementList;
		private ErrorTreeViewAdapter treeViewAdapter;
		private int position;
		private Context context;

		public TreeElementIconClickListener(Context context, List<NoteTreeElementInfo> treeNodeList,
				ErrorTreeViewAdapter treeViewAdapter, int position) {
			this.context = context;
			this.treeElementList = treeNodeList;
			this.treeViewAdapter = treeViewAdapter;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// The list can shrink after a collapse while an older listener still holds a larger
			// position. Indexes past the end are ignored instead of throwing.
			if (position > treeElementList.size() - 1) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return; // 数组越界保护
			}
			NoteTreeElementInfo currentElement = treeElementList.get(position);
			if (!currentElement.isHasChild()) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return; // 点击到叶子节点
			}
			// The toggle goes through the outer adapter, not the stored treeViewAdapter. Every
			// exit path still reports the click to the analytics helper.
			ErrorTreeViewAdapter.this.notifyExapanded(position);
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
	}
 

	public View getView(final int position, View convertView, ViewGroup parent) {
		/** 下一个节点，用于判断是否是最后一个 */
		NoteTreeElementInfo nextNode = null;
		ViewHolder holder;
		if (convertView == null) {
			// Inflating without a parent means the layout's root layout parameters are not
			// applied; the holder caches the child views for later reuse of the row.
			convertView = mInflater.inflate(viewResourceId, null);
			holder = new ViewHolder();
			holder.caption = (TextView) convertView.findViewById(R.id.caption);
			holder.icon = (ColorImageView) convertView.findViewById(R.id.icon);
			holder.IvLine1 = (View) convertView.findViewById(R.id.line1);
			holder.IvLine2 = (View) convertView.findViewById(R.id.line2);
			holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
			holder.framControl = (View) convertView.findViewById(R.id.fram_control);
			holder.isFree = (TextView) convertView.findViewById(R.id.isFree);
			holder.btnRedo = (ColorTextView) convertView.findViewById(R.id.btn_redo);
			holder.renew = (TextView) convertView.findViewById(R.id.btn_renew);
			holder.look = (ColorTextView) convertView.findViewById(R.id.error_look);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NoteTreeElementInfo treeElement = treeElementList.get(position);

		/****************************************************************************
		 * 按钮显示
		 ************************************************************************************/
		if (isLeft == 0) { // 热门
			holder.renew.setVisibility(View.INVISIBLE);
			holder.isFree.setVisibility(View.GONE);
			// In hot mode, analysis shows as disabled only when the site has no errors, and
			// practice always shows as enabled.
			if (treeElement.ErrorCount == 0) {
				holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
			} else {
				holder.look.setDrawRight(R.attr.new_btn_analytical_normal);
			}
			holder.btnRedo.setDrawRight(R.attr.new_btn_practice_normal);
		} else {
			if (treeElement.IsFree == 0) { // 免费
				holder.isFree.setVisibility(View.GONE);
				holder.renew.setVisibility(View.INVISIBLE);
				holder.look.setDrawRight(R.attr.new_btn_analytical_normal);
				holder.btnRedo.setDrawRight(R.attr.new_btn_practice_normal);
			} else { // 收费
				if (treeElement.BuyState == 1) { // 已购买
					holder.isFree.setVisibility(View.GONE);
					holder.renew.setVisibility(View.INVISIBLE);
					holder.look.setDrawRight(R.attr.new_btn_analytical_normal);
					holder.btnRedo.setDrawRight(R.attr.new_btn_practice_normal);
				} else if (treeElement.BuyState == 0) { // 未购买,过期
					holder.isFree.setVisibility(View.GONE);
					if (treeElement.SiteLevel == 1) {
						holder.renew.setVisibility(View.VISIBLE);
					} else {
						holder.renew.setVisibility(View.INVISIBLE);
					}
					holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
					holder.btnRedo.setDrawRight(R.attr.new_btn_practice_disable);
				} else if (treeElement.BuyState == -1) { // 免费体验
					if (treeElement.SiteLevel == 1) {
						holder.isFree.setVisibility(View.VISIBLE);
						holder.renew.setVisibility(View.VISIBLE);
						holder.btnRedo.setVisibility(View.GONE);
					} else {
						holder.isFree.setVisibility(View.GONE);
						holder.renew.setVisibility(View.INVISIBLE);
						holder.btnRedo.setVisibility(View.VISIBLE);
					}
					holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
					holder.btnRedo.setDrawRight(R.attr.new_btn_practice_disable);
				}

			}
		}

		holder.look.setVisibility(View.VISIBLE);

		/****************************************************************************
		 * 错题解析
		 ************************************************************************************/
		holder.look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The analytics event fires before any gating, so it is counted even for clicks
				// that then do nothing.
				MobclickAgent.onEvent(context, "ErrorOpen");
				if (treeElement.ErrorCount == 0) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				} else {
					// 免费的地址可以显示解析
					if (treeElement.IsFree == 1 && treeElement.BuyState != 1) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}

					Bundle bundle = new Bundle();
					// SubjectID is passed as a string here but as an int in the redo bundle.
					bundle.putString("SubjectID", mSubjectId + "");
					bundle.putString("ExamSiteId", treeElement.ExamSiteId + "");
					bundle.putString("DisplayTitle", context.getResources().getString(R.string.error));
					if (isLeft == 0) {
						// 热门
						bundle.putInt("ExamType", 10);
					} else if (isLeft == 1) {
						// 练习
						bundle.putInt("ExamType", 20);
					} else if (isLeft == 2) {
						bundle.putInt("ExamType", 32);
					}
					bundle.putString("ParseMark", "IncorrectBySiteResult");

					IntentUtil.startDisplayAnalysisActivity(context, bundle);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		/****************************************************************************
		 * 重新购买
		 ************************************************************************************/
		holder.renew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only expired (0) or trial (-1) rows react. The purchase screen is opened for
				// result with request code 273, so the context must be an Activity.
				if (treeElement.BuyState == 0 || treeElement.BuyState == -1) {
					// 过期或体验可以购买
					TouristManager.onClick(context, 1, 5, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(context, "V2_5_BuyStart");
							Intent intent = new Intent(context, SecurePayInfo2Activity.class);
							intent.putExtra("ExamSiteId", treeElement.ExamSiteId);
							((Activity) context).startActivityForResult(intent, 273);
						}
					});
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// nextNode is the next row, or null on the last row; it tells whether a second-level row ends
		// its group.
		if (treeElementList.size() - 1 > position) {
			nextNode = treeElementList.get(position + 1); // 下一个
		}
		/****************************************************************************
		 * line，在一级菜单的时候起作用
		 ************************************************************************************/
		if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		if (treeElement.isExpanded() == false && treeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		if (treeElement.SiteLevel != 1) { // 在二级的时候都显示左边的线
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		if (treeElement.SiteLevel != 1 && treeElement.isExpanded() == false &&
			(nextNode == null || nextNode.SiteLevel == 1)) { 
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		// This runs after every branch above, so Line3 always ends up GONE, and only IvLine1,
		// IvLine2 and Line4 differ between rows.
		holder.Line3.setVisibility(View.GONE);
		/****************************************************************************
		 * 重做按钮
		 ************************************************************************************/
		holder.btnRedo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The exercise count is compared with its limit when the click happens, and the
                // result is passed to the guest check together with the callback.
                boolean isExceed = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
				TouristManager.onClick(context, 1, 5, isExceed, new TouristManager.ClickListener() {

					@Override
					public void onClick() {
						if (treeElement.ErrorCount == 0) {
							return;
						} else {
							// 免费的地址可以显示解析
							if (treeElement.IsFree == 1 && treeElement.BuyState != 1) {
								return;
							}
							MobclickAgent.onEvent(context, "ErrorPapersRedo");
							Bundle bundle = new Bundle();
							bundle.putInt("SubjectID", mSubjectId);
							bundle.putString("DisplayTitle", treeElement.ExamSiteName);
							// Besides the bundle, the title is written into the application-wide
							// account info, which other screens may read.
							AccountInfo mInfo = ExamApplication.getAccountInfo();
							mInfo.displayTitle = treeElement.ExamSiteName;
							ExamApplication.setAccountInfo(mInfo);
							if (isLeft == 0) {
								// 热门
								bundle.putInt("ExamType", 14);
							} else if (isLeft == 1) {
								// 练习
								bundle.putInt("ExamType", 19);
							} else if (isLeft == 2) {
								bundle.putInt("ExamType", 33);
							}

							bundle.putInt("ExamSiteId", treeElement.ExamSiteId);
							bundle.putString("ParseMark", "ErrorPaperResult");
							// The cast requires the adapter's context to be an Activity.
							IntentUtil.startDisplayPapersForAcitvity((Activity) context, bundle);
						}
					}
				}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		/****************************************************************************
		 * 收起、展开
		 ************************************************************************************/
		if (treeElement.isHasChild()) {
			// The indicator icon depends on both the expansion state and the level: first-level
			// and deeper rows use different images.
			if (treeElement.isExpanded()) {
				if (treeElement.SiteLevel == 1) {
					holder.icon.setImageRes(R.attr.new_indicator1_expand);
				} else {
					holder.icon.setImageRes(R.attr.new_indicator2_expand);
				}
			} else {
				if (treeElement.SiteLevel == 1) {
					holder.icon.setImageRes(R.attr.new_indicator1_fold);
				} else {
					holder.icon.setImageRes(R.attr.new_indicator2_fold);
				}
			}
			// Both the icon and the surrounding frame toggle expansion, each with its own listener
			// bound to this row's current position.
			holder.icon.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, this, position));
			holder.framControl.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, this, position));
		} else {
			// Leaf rows turn off clicking on both views, because a recycled row may still carry a
			// toggle listener from an earlier row.
			holder.icon.setClickable(false);
			holder.framControl.setClickable(false);
			holder.icon.setImageRes(R.attr.new_indicator);
		}
		int a, b;
		a = b = treeElement.UserTotalQuestions;
		a = treeElement.UserTotalQuestions;
		// The analysis button's label is the string tv_notequantity formatted with
		// UserTotalQuestions and prefixed with one space.
		String q = String.format(context.getString(R.string.tv_notequantity), a);
		holder.look.setText(" " + q);
		holder.caption.setText(treeElement.ExamSiteName);

		return convertView;
	}

	class ViewHolder {
		TextView caption;
		ColorTextView btnRedo;
		TextView renew;
		ColorTextView errorLook;
		ColorImageView icon;
		View IvLine1;
		View IvLine2;
		TextView Line3;
		TextView Line4;
		View framControl;
		TextView isFree;
		ColorTextView look;
	}

	/**
	 * Toggles the node at the given position in place and renumbers the rows after it, so each
	 * stored position again matches the node's index.
	 */
	public void notifyExapanded(int position) {

		// 越界时不处理
		if (treeElementList.size() <= position) {
			return;
		}
		NoteTreeElementInfo node = treeElementList.get(position);
		if (node.isExpanded()) {
			node.setExpanded(false);
			NoteTreeElementInfo ntemp = treeElementList.get(position);
			ArrayList<NoteTreeElementInfo> temp = new ArrayList<NoteTreeElementInfo>();
			// Collapsing removes each following row with a deeper level, up to the first row at
			// the same or a shallower level. This takes away expanded grandchildren too. For
			// example, rows at levels 1,2,3,2,1 collapsed at index 0 lose indexes 1–3.
			for (int i = position + 1; i < treeElementList.size() && ntemp.getLevel() < treeElementList.get(i).getLevel(); i++) {
				temp.add(treeElementList.get(i));
			}
			// removeAll deletes by equals across the whole list, not only within the collected
			// range.
			treeElementList.removeAll(temp);
			for (int i = position + 1; i < treeElementList.size(); i++) {
				treeElementList.get(i).setPosition(i);
			}
			notifyDataSetChanged();
		} else {
			NoteTreeElementInfo temp = treeElementList.get(position);
			temp.setExpanded(true);
			int level = temp.getLevel() + 1;
			// The children list must be an ArrayList or null, or this cast throws.
			ArrayList<NoteTreeElementInfo> list = (ArrayList<NoteTreeElementInfo>) temp.getChildList();
			for (int i = 0; list != null && i < list.size(); i++) {
				NoteTreeElementInfo n = list.get(i);
				n.setLevel(level);
				// Children are inserted collapsed, because only direct children are added. For
				// example, expanding index 2 with three children puts them at indexes 3, 4 and 5
				// and shifts every later row by three.
				n.setExpanded(false);// 设成不展开
				treeElementList.add(position + i + 1, n);
			}

			// The renumbering starts after the toggled node, whose own position does not change.
			for (int i = position + 1; i < treeElementList.size(); i++) {
				treeElementList.get(i).setPosition(i);
			}

			notifyDataSetChanged();
		}
	}
}
