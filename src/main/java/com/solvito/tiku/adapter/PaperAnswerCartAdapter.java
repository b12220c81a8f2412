/*
 * Shows an exam's answer sheet as an expandable list: each group is a section title from
 * mParentList, and its single child is a grid of that section's questions, looked up in
 * mPaperAnswerCartMap by that title. ChildGridView colours each question cell from its isAnswered
 * code, with one scheme while answering and another when reviewing results. Tapping a cell closes
 * the answer-cart screen if that is the host, calls the back listener, then sends the question to
 * the exam page, the analysis page or the host report activity. setPaperAnswerCartMemeber swaps in
 * new data and refreshes every group and grid.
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

import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.AnswerCartActivity;
import com.solvito.newer.tiku.test_activity.CapacityReportActivity;
import com.solvito.newer.tiku.test_activity.DataReportMokaoActivity;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.PapersReportActivity;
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
public class PaperAnswerCartAdapter extends BaseExpandableListAdapter{
	private List<String> mParentList;
	private Map<String, List<PaperAnswerCartInfo>> mPaperAnswerCartMap;
	private int mExamType; //试卷类型
	/**
	 * True while the paper is being answered: clicks then jump to the question's page, and cells
	 * show answered state rather than graded results.
	 */
	private boolean mIsAnswerCart;
	/**
	 * Host activity, used to inflate views, to be finished when it is the answer-cart screen, and
	 * to choose which report screen handles a click.
	 */
	private Activity mContext;
	private boolean isKaijuan; //是否是开卷
    private Listener mListener; //返回上一界面的监听


	public PaperAnswerCartAdapter(boolean isAnswerCart, List<String> parentList,
			Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap, int examType, Activity context, boolean isKaijuan, Listener listener){
		this.mListener = listener;
		this.mParentList = parentList;
		this.mPaperAnswerCartMap = paperAnswerCartMap;
		this.mContext = context;
		this.mIsAnswerCart = isAnswerCart;
		this.mExamType = examType;
		this.isKaijuan = isKaijuan;		
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Resolves the section title at groupPosition, then indexes that section's question list;
		// childPosition is taken as a question index even though each group shows one grid child.
		return mPaperAnswerCartMap.get(mParentList.get(groupPosition)).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// One child per section: the grid of all its questions.
	public int getChildrenCount(int groupPosition) {
		return 1;
	}


	/**
	 * Caches the grid found in an inflated child row so a recycled row skips findViewById.
	 */
	private class ViewHold{
		public ViewPaperAnswerGridView gridchild;
	}
	/**
	 * Builds a fresh ChildGridView for the group's question list on every call and installs it,
	 * with a new click listener, on the new or recycled grid, so a reused row always shows the
	 * current group. Every title in mParentList must map to a list, or the grid's getCount fails
	 * on null.
	 */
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
				// arg2 is the cell's position in the grid, which matches its index in this
				// section's list because ChildGridView draws value in order.
				info = value.get(arg2);
				// A null entry only records the click for analytics and navigates nowhere.
				if (info == null) {
					SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
					return;
				}
				// The cart screen is finished before any navigation, and the listener's back still
				// runs afterwards.
				if(mContext instanceof AnswerCartActivity){
					mContext.finish();
				}
				if (mListener != null){
					mListener.back();
				}
				if (mIsAnswerCart) {
					// Any exception from fetching the exam activity or moving its page is printed
					// and swallowed, so the click is still tracked below.
					try {
						StaticMemberUtils.getDisplayPapersActivity().onPagePosition(info.postionInPaper);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Review mode prefers a live analysis screen, moved to the question by its id;
					// one that is finishing counts as absent.
					DisplayAnalysisActivity displayAnalysisActivity = StaticMemberUtils.getDisplayAnalysisActivity();
					if (displayAnalysisActivity != null
							&& !displayAnalysisActivity.isFinishing()) {
						displayAnalysisActivity
								.onAnserCartPosition(info.qustionId);
					} else {
						// Without a live analysis screen, only these three report hosts start
						// analysis at the tapped question; any other host does nothing.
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
					}
				}
				// Reached on every path except the null-entry return, which tracks on its own.
				SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
			}
			
		});
		return convertView;
	}
	/**
	 * Grid adapter for one section, bound to the list passed at creation, so new data reaches a
	 * grid only through the new instance made in getChildView.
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
						R.layout.view_answer_child_item, null);
				holder = new ViewChildGridHolder();
				holder.textview = (ColorTextView) convertView
						.findViewById(R.id.textchild);
				holder.lin = (ColorLinearLayout) convertView
						.findViewById(R.id.lin);
				convertView.setTag(holder);
			} else {
				holder = (ViewChildGridHolder) convertView.getTag();
			}
			
			PaperAnswerCartInfo info = value.get(position);
			// Exam type 10 numbers cells by their place in the section, so the third cell reads 3;
			// other types show the question's postionInItem.
			if(10 == mExamType){
				holder.textview.setText((position+1)+"");
			}else{
				holder.textview.setText(""+info.postionInItem);
			}
			
			// Answer-cart mode: 0 is unanswered; other codes depend on isKaijuan, where open-book
			// papers show 1 as right and -1 as wrong, and other papers give every answered cell
			// the pending-review style.
			if (mIsAnswerCart) {				
				if ( info.isAnswered == 0){ //未答					
					// Colours and backgrounds are given as theme attribute ids, not direct
					// resource values.
					holder.textview.setColorResource(R.attr.new_wenzi_cheng);
					holder.lin.setBackgroundResource(R.attr.answer_btn_not_answered);
				}else{
					if (isKaijuan){
						if (info.isAnswered == 1){
							holder.textview.setColorResource(R.attr.new_wenzi_bai);			
							holder.lin.setBackgroundResource(R.attr.answer_btn_right);
						}else if(info.isAnswered == -1){
							holder.textview.setColorResource(R.attr.new_wenzi_bai);				
							holder.lin.setBackgroundResource(R.attr.answer_btn_wrong);
						}
					}else{ //待批阅
						holder.textview.setColorResource(R.attr.new_wenzi_bai);
						holder.lin.setBackgroundResource(R.attr.answer_btn_paper_right);
					}	
				}
			} else {
				// Review mode: codes 2 and 3 both get the wrong background, 4 and -1 keep the
				// unanswered background with their own text colour, and 1 gets the right
				// background.
				if ( info.isAnswered == 0){ //未答
					holder.textview.setColorResource(R.attr.new_wenzi_cheng);		
					holder.lin.setBackgroundResource(R.attr.answer_btn_not_answered);
				}else if ( info.isAnswered == 2){ //对的，但下面批改分数
					holder.textview.setColorResource(R.attr.new_wenzi_bai);
					holder.lin.setBackgroundResource(R.attr.answer_btn_wrong);
				}else if ( info.isAnswered == 3){ //错的，下面批改分数
					holder.textview.setColorResource(R.attr.new_wenzi_bai);				
					holder.lin.setBackgroundResource(R.attr.answer_btn_wrong);
				}else if ( info.isAnswered == 4 || info.isAnswered == -1){ //有人工题，没批阅
					holder.textview.setColorResource(R.attr.new_wenzi_qian);
					holder.lin.setBackgroundResource(R.attr.answer_btn_not_answered);
				}else if ( info.isAnswered == 1){ //答对
					holder.textview.setColorResource(R.attr.new_wenzi_bai);				
					holder.lin.setBackgroundResource(R.attr.answer_btn_right);
				}
			}
			return convertView;
		}

		class ViewChildGridHolder {
			ColorTextView textview;
			ColorLinearLayout lin;
		}

	}

	public Object getGroup(int groupPosition) {	
		return mParentList.get(groupPosition);
	}

	public int getGroupCount() {
		return mParentList.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Inflates the header only when no recycled view is given, caching its parts in a
	 * ViewGroupHolder.
	 */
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
		// An empty section title hides both the header layout and its text, so an untitled section
		// shows only its grid; the text is set either way.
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

	public boolean hasStableIds() {
		// Ids are plain positions, so they shift whenever the data is replaced.
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The child row itself cannot be selected; taps are handled by the inner grid's item
		// listener.
		return false;
	}

	/**
	 * Replaces the section titles, question map and open-book flag together, then notifies the
	 * list so every group view and child grid is rebuilt from the new data.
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

    /**
     * 返回上一界面的监听
     *
     */
    public interface Listener {

        /**
         * Called on every non-null cell tap, after the cart screen may have been finished and
         * before the jump to the question.
         */
        void back();
    }
}
