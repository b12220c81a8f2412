/*
 * Shows an exam's answer sheet as an expandable list whose groups are section titles from
 * mParentList, each with one child row holding a grid of that section's questions from
 * mPaperAnswerCartMap. ChildGridView numbers each cell and colours it from the question's
 * isAnswered code, reading colours from the activity's colour resources and backgrounds from
 * drawables. Tapping a cell finishes the answer-cart screen if that is the host, then moves the
 * exam page, the analysis page or one of four report hosts to that question.
 * setPaperAnswerCartMemeber replaces the data and rebuilds all groups and grids.
 */
package com.solvito.tiku.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.AnswerCartActivity;
import com.solvito.newer.tiku.test_activity.CapacityReportActivity;
import com.solvito.newer.tiku.test_activity.DataReportMokaoActivity;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.PapersReportActivity;
import com.solvito.newer.tiku.test_activity.ZZCReportActivity;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.view.ViewPaperAnswerGridView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Map;

/**
 * @Description:答题卡
 */
public class PaperAnswerCartAdapter2 extends BaseExpandableListAdapter{
	private List<String> mParentList;
	private Map<String, List<PaperAnswerCartInfo>> mPaperAnswerCartMap;
	private int mExamType; //试卷类型
	/**
	 * Selects answering mode: clicks jump to a page position and cells show answered state; when
	 * false, clicks open analysis and cells show graded results.
	 */
	private boolean mIsAnswerCart;
	/**
	 * Host activity; supplies the inflater and resources, is finished when it is the answer-cart
	 * screen, and is type-checked to route clicks to a report screen.
	 */
	private Activity mContext;
	private boolean isKaijuan; //是否是开卷


	public PaperAnswerCartAdapter2(boolean isAnswerCart, List<String> parentList,
			Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap, int examType, Activity context, boolean isKaijuan){
		this.mParentList = parentList;
		this.mPaperAnswerCartMap = paperAnswerCartMap;
		this.mContext = context;
		this.mIsAnswerCart = isAnswerCart;
		this.mExamType = examType;
		this.isKaijuan = isKaijuan;		
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Looks up the section's list by the title at groupPosition and returns the question at
		// childPosition in it.
		return mPaperAnswerCartMap.get(mParentList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// One child per section: the grid of all its questions.
	public int getChildrenCount(int groupPosition) {
		return 1;
	}


	/**
	 * Holds the grid of an inflated child row so the row can be recycled without another lookup.
	 */
	private class ViewHold{
		public ViewPaperAnswerGridView gridchild;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHold hold;	
		final List<PaperAnswerCartInfo> value = mPaperAnswerCartMap.get(mParentList.get(groupPosition));
		ChildGridView adapterchild = new ChildGridView(mContext,value);			
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_paper_answer_child, null);
			hold = new ViewHold();	
			hold.gridchild = (ViewPaperAnswerGridView) convertView.findViewById(R.id.GridView_toolbar);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold) convertView.getTag();
		}
		hold.gridchild.setAdapter(adapterchild);
		hold.gridchild.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				PaperAnswerCartInfo info = null;
				// The grid position equals the index in this section's list, since ChildGridView
				// renders value in list order.
				info = value.get(arg2);
				// A null question is only tracked for analytics; no screen is closed or moved.
				if (info == null) {
					SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
					return;
				}
				// Finishing the cart screen comes before the jump, so the jump runs after finish
				// has been requested.
				if(mContext instanceof AnswerCartActivity){
					mContext.finish();
				}
				if (mIsAnswerCart) {
					// Any exception from getting the exam activity or calling onPagePosition is
					// printed and ignored, letting tracking below still happen.
					try {
						StaticMemberUtils.getDisplayPapersActivity().onPagePosition(info.postionInPaper);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A live analysis screen takes the jump by question id; a null one or one that
					// is finishing falls through to the report hosts.
					DisplayAnalysisActivity displayAnalysisActivity = StaticMemberUtils.getDisplayAnalysisActivity();
					if (displayAnalysisActivity != null
							&& !displayAnalysisActivity.isFinishing()) {
						displayAnalysisActivity
								.onAnserCartPosition(info.qustionId);
					} else {
						// Only these four report activity types handle the click, each starting
						// analysis at the tapped question; any other host ignores it.
						if (mContext instanceof PapersReportActivity) {
							PapersReportActivity activity = (PapersReportActivity) mContext;
							activity.startAsynsisPapers(info, true);						
						}
						else if (mContext instanceof CapacityReportActivity) {
							CapacityReportActivity activity = (CapacityReportActivity) mContext;
							activity.startAsynsisPapers(info, true);	
						}
						else if (mContext instanceof DataReportMokaoActivity) {
							DataReportMokaoActivity activity = (DataReportMokaoActivity) mContext;
							activity.startAsynsisPapers(info, true);						
						}
						else if (mContext instanceof ZZCReportActivity) {
							ZZCReportActivity activity = (ZZCReportActivity) mContext;
							activity.startAsynsisPapers(info, true);						
						}
					}
				}
				// Tracks every click that got past the null check, whichever branch ran.
				SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
			}
			
		});
		return convertView;
	}
	/**
	 * Grid adapter bound to one section's list for its whole life; getChildView makes a new one
	 * whenever the row is bound.
	 */
	class ChildGridView extends BaseAdapter {
		private List<PaperAnswerCartInfo> value;
		private Context context;
		ChildGridView(Context context,List<PaperAnswerCartInfo> value) {
			this.context = context;
			this.value = value;
		}
		public int getCount() {
			return value.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewChildGridHolder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_answer_child_item2, null);
				holder = new ViewChildGridHolder();
				holder.textview = (TextView) convertView
						.findViewById(R.id.textchild);
				holder.lin = (LinearLayout) convertView
						.findViewById(R.id.lin);
				convertView.setTag(holder);
			} else {
				holder = (ViewChildGridHolder) convertView.getTag();
			}
			PaperAnswerCartInfo info = value.get(position);
			// For exam type 10 the label is the cell's one-based place in the section, so position
			// 0 reads 1; otherwise it is the question's postionInItem.
			if(10 == mExamType){
				holder.textview.setText((position+1)+"");
			}else{
				holder.textview.setText(""+info.postionInItem);
			}
			
			// While answering, 0 marks an unanswered cell; for open-book papers 1 shows right and
			// -1 shows wrong, while for other papers every answered cell shows the pending-review
			// background.
			if (mIsAnswerCart) {				
				if ( info.isAnswered == 0){ //未答					
					// Each colour id is resolved through the host activity's resources on every
					// bind.
					holder.textview.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
					holder.lin.setBackgroundResource(R.drawable.answer_btn_not_answered);
				}else{
					if (isKaijuan){
						if (info.isAnswered == 1){
							holder.textview.setTextColor(mContext.getResources().getColor(R.color.new_color));		
							holder.lin.setBackgroundResource(R.drawable.answer_btn_right);
						}else if(info.isAnswered == -1){
							holder.textview.setTextColor(mContext.getResources().getColor(R.color.new_color));				
							holder.lin.setBackgroundResource(R.drawable.answer_btn_wrong);
						}
					}else{ //待批阅
						holder.textview.setTextColor(mContext.getResources().getColor(R.color.new_color));
						holder.lin.setBackgroundResource(R.drawable.answer_btn_paper_right);
					}	
				}
			} else {
				// In review, 2 and 3 share the wrong background, 4 and -1 keep the unanswered
				// background with a separate text colour, and 1 shows the right background.
				if ( info.isAnswered == 0){ //未答
					holder.textview.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));			
					holder.lin.setBackgroundResource(R.drawable.answer_btn_not_answered);
				}else if ( info.isAnswered == 2){ //对的，但下面批改分数
					holder.textview.setTextColor(mContext.getResources().getColor(R.color.new_color));
					holder.lin.setBackgroundResource(R.drawable.answer_btn_wrong);
				}else if ( info.isAnswered == 3){ //错的，下面批改分数
					holder.textview.setTextColor(mContext.getResources().getColor(R.color.new_color));				
					holder.lin.setBackgroundResource(R.drawable.answer_btn_wrong);
				}else if ( info.isAnswered == 4 || info.isAnswered == -1){ //有人工题，没批阅
					holder.textview.setTextColor(mContext.getResources().getColor(R.color.new_color6));
					holder.lin.setBackgroundResource(R.drawable.answer_btn_not_answered);
				}else if ( info.isAnswered == 1){ //答对
					holder.textview.setTextColor(mContext.getResources().getColor(R.color.new_color));				
					holder.lin.setBackgroundResource(R.drawable.answer_btn_right);
				}
			}
			return convertView;
		}

		class ViewChildGridHolder {
			TextView textview;
			LinearLayout lin;
		}

	}

	@Override
	public Object getGroup(int groupPosition) {	
		return mParentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mParentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewGroupHolder viewgroupholder;
		if (convertView == null) {
			viewgroupholder = new ViewGroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_answer_parent_item, null);
			viewgroupholder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			viewgroupholder.line =  convertView.findViewById(R.id.line);
			viewgroupholder.textview = (TextView) convertView.findViewById(R.id.text_parent);	
			convertView.setTag(viewgroupholder);
		} else {
			viewgroupholder = (ViewGroupHolder) convertView.getTag();
		}
		String txParent = mParentList.get(groupPosition);	
		// An empty title hides the header's layout and text so the section shows only its grid;
		// the text is set in both cases.
		if(!txParent.equals("")){
			viewgroupholder.layout.setVisibility(View.VISIBLE);
			viewgroupholder.textview.setVisibility(View.VISIBLE);		
		}else{
			viewgroupholder.layout.setVisibility(View.GONE);
			viewgroupholder.textview.setVisibility(View.GONE);		
		}
		viewgroupholder.textview.setText(txParent);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, not tied to the data, so they move when lists are swapped.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable as a whole; the grid's own item listener receives the
		// taps.
		return false;
	}

	/**
	 * Swaps titles, question map and open-book flag in one step and notifies the list, so groups
	 * and child grids redraw from the new data.
	 */
	public void setPaperAnswerCartMemeber(List<String> parentList,
			Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap, boolean isKaijuan) {
		this.isKaijuan = isKaijuan;
		this.mParentList = parentList;
		this.mPaperAnswerCartMap = paperAnswerCartMap;
		notifyDataSetChanged();
	}
	
	class ViewGroupHolder {
		TextView textview;
		LinearLayout layout;
		View  line;
	}
}
