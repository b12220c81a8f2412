/*
 * Builds the course schedule panel as a vertical stack of expandable tables inside a ScrollView.
 * The multi-module overload of notifyDataSetChanged adds one titled table per module, and the
 * other overload adds a single table without a visible header. Each table's groups depend on which
 * of its two lists is non-empty: type 1 for CourseDateInfo sessions and type 2 for ChapterVodInfo
 * videos. ExpandableListAdapter then maps each group to the matching list for its children.
 * onCreateView must run before either update, since both write into scroll_view_layout, and the
 * isSingle flag changes how group backgrounds are picked from then on.
 */
package com.solvito.tiku.live.vod;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.chapter.download.ChapterVodInfo;
import com.solvito.tiku.view.MyExpanbleListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseDateFragment extends Fragment
{
	 /**
	  * Groups built by the single-table overload, which clears and refills this list on each call.
	  * setDate copies the entries into the adapter, so clearing this list later does not alter a
	  * table already shown.
	  */
	 ArrayList<ParentInfo> parentList = new ArrayList<ParentInfo>();
	private SlidingUpPanelLayout mLayout;
	public ListView mListView;
	public ScrollView scroll_view;
	public LinearLayout scroll_view_layout;
	/**
	 * Set true by the single-table overload and never reset in this class. getGroupView reads it
	 * to choose between top, bottom, full and null backgrounds.
	 */
	private boolean isSingle = false;
	/**
	 * Last session and video lists passed to the single-table overload. mList is also the list
	 * that CourseDateAdapter reads on every call.
	 */
	private List<CourseDateInfo> mList;
	private List<ChapterVodInfo> VipVideoDownloads;
	/**
	 * Keeps the panel so that onCreateView and each update can register scroll_view as its
	 * scrollable view. With the no-argument constructor, mLayout stays null and those calls are
	 * skipped.
	 */
	public CourseDateFragment(SlidingUpPanelLayout layout)
	{
		mLayout = layout;
	}

	public CourseDateFragment()
	{
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with a null parent. The view fields stay null until this runs, so an earlier
		// update fails: the multi-module overload catches the exception, and the single overload
		// lets it propagate.
		View vie = inflater.inflate(R.layout.fragment_courser_date, null);
		scroll_view = (ScrollView)vie.findViewById(R.id.scroll_view);
		scroll_view_layout = (LinearLayout)vie.findViewById(R.id.scroll_view_layout);
		if (mLayout != null)
			mLayout.setScrollableView(scroll_view);
		return vie;
	}
	
	/**
	 * Flat row adapter over the fragment's mList that shows the begin date, the hour text, and the
	 * teacher joined to the section name. It reads mList on every call, so mList must be set
	 * before the adapter is asked for rows.
	 */
	class CourseDateAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// once per inflated row.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_course_data_item, null);
				holder = new ViewHolder();
				holder.BeginDateStr = (TextView) convertView.findViewById(R.id.BeginDateStr);
				holder.HourStr = (TextView) convertView.findViewById(R.id.HourStr);
				holder.Teacher_Section = (TextView) convertView.findViewById(R.id.Teacher_Section);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			final CourseDateInfo dateInfo = mList.get(position);
			holder.BeginDateStr.setText(dateInfo.getBeginDateStr());
			holder.HourStr.setText(dateInfo.getHourStr());
			// For example, teacher A and section B are shown as "A - B".
			holder.Teacher_Section.setText(dateInfo.getTeacherName() + " - " + dateInfo.getSectionName());
			return convertView;
		}

		class ViewHolder
		{
			TextView BeginDateStr;
			TextView HourStr;
			TextView Teacher_Section;
		}
	}
	/**
	 * Rebuilds the stack from scratch. Each list element must be a HashMap holding ShortName
	 * (String), CourseQuantity (Integer), VipVideoDownloads and CourseDateInfoList. A wrong type
	 * or a missing view throws inside the try block, which only prints the trace, so tables added
	 * before the failing element stay on screen.
	 */
	public void notifyDataSetChanged(ArrayList<Object> list){
		try {
			// Cleared first so that repeated calls replace the tables rather than append to them.
			scroll_view_layout.removeAllViews();
			for(int i=0;i<list.size();i++){
				HashMap<String, Object> map = (HashMap<String, Object>) list.get(i);
				String modulesName = (String) map.get("ShortName");
				Integer courseQuantity = (Integer) map.get("CourseQuantity");
				List<ChapterVodInfo> vipVideoDownloads = (List<ChapterVodInfo>) map.get("VipVideoDownloads");
				List<CourseDateInfo> courseDateInfoList = (List<CourseDateInfo>) map.get("CourseDateInfoList");

				ArrayList<ParentInfo> parentListInfo = new ArrayList<ParentInfo>();
				// Group choice, traced case by case: empty sessions with some videos gives one
				// type 2 group; some sessions with no videos gives one type 1 group; both
				// non-empty gives type 1 followed by type 2; both empty gives zero groups.
				if(courseDateInfoList == null || courseDateInfoList.size() ==  0){
					if(vipVideoDownloads != null && vipVideoDownloads.size()!=0){
						ParentInfo p2 = new ParentInfo();
						p2.type = 2;
						p2.name = "视频";
						parentListInfo.add(p2);
					}
				}else{
					if(vipVideoDownloads == null || vipVideoDownloads.size() ==  0){
						ParentInfo p1 = new ParentInfo();
						p1.type = 1;
						p1.name = "直播";
						parentListInfo.add(p1);
					}else{
						ParentInfo p1 = new ParentInfo();
						p1.type = 1;
						p1.name = "直播";
						parentListInfo.add(p1);
						ParentInfo p2 = new ParentInfo();
						p2.type = 2;
						p2.name = "视频";
						parentListInfo.add(p2);
					}
				}
				
				ExpandableListAdapter mAdapter = new ExpandableListAdapter();
				// setDate copies both lists into the adapter and treats a null list as empty.
				mAdapter.setDate(parentListInfo, courseDateInfoList, vipVideoDownloads);
				View tableView= LayoutInflater.from(getActivity()).inflate(R.layout.live_course_table, null);
				MyExpanbleListView expandableListView = (MyExpanbleListView)  tableView.findViewById(R.id.lv_provice);
				TextView tv_title = (TextView) tableView.findViewById(R.id.title_name);
				TextView tv_keshi = (TextView) tableView.findViewById(R.id.keshi);
				tv_title.setText(modulesName);
				// A null CourseQuantity is printed as the text null inside the parentheses.
				tv_keshi.setText("("+courseQuantity+"课时)");
				
				expandableListView.setAdapter(mAdapter);
				// Each module's table is appended below the previous one, in the order of the
				// input list.
				scroll_view_layout.addView(tableView);
				int groupCount=expandableListView.getCount();
				// Expands each group index from 0 to groupCount - 1 so that children are visible
				// without a tap.
				for(int p=0;p<groupCount;p++)//设置默认展开项
				{
					expandableListView.expandGroup(p);
				}
				
				// Runs once per module inside the loop, so the final pass is the one that leaves
				// the scroll view registered and at the top.
				if(mLayout != null){
					mLayout.setScrollableView(scroll_view);
				}
				scroll_view.smoothScrollTo(0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Single-table overload. It does not clear scroll_view_layout, so each call adds one more
	 * table below any existing ones. It also sets isSingle for getGroupView, and it has no try
	 * block, so calling it before onCreateView throws.
	 */
	public void notifyDataSetChanged(List<CourseDateInfo> list,List<ChapterVodInfo> vipVideoDownloads,String name)
	{
		isSingle = true;
		parentList.clear();
		// Stored by reference. The adapter built below works on its own copy of the entries.
		this.mList = list;
		this.VipVideoDownloads = vipVideoDownloads;
		// Same group rule as the multi-module overload, but written into the shared parentList
		// field.
		if(list == null || list.size() ==  0){
			if(vipVideoDownloads != null && vipVideoDownloads.size()!=0){
				ParentInfo p2 = new ParentInfo();
				p2.type = 2;
				p2.name = "视频";
				parentList.add(p2);
			}
		}else{
			if(vipVideoDownloads == null || vipVideoDownloads.size() ==  0){
				ParentInfo p1 = new ParentInfo();
				p1.type = 1;
				p1.name = "直播";
				parentList.add(p1);
			}else{
				ParentInfo p1 = new ParentInfo();
				p1.type = 1;
				p1.name = "直播";
				parentList.add(p1);
				ParentInfo p2 = new ParentInfo();
				p2.type = 2;
				p2.name = "视频";
				parentList.add(p2);
			}
		}
		
		ExpandableListAdapter mAdapter = new ExpandableListAdapter();
		mAdapter.setDate(parentList, mList, vipVideoDownloads);
		View ift= LayoutInflater.from(getActivity()).inflate(R.layout.live_course_table2, null);
		MyExpanbleListView expandableListView = (MyExpanbleListView)  ift.findViewById(R.id.lv_provice);
		RelativeLayout rl_title_layout = (RelativeLayout) ift.findViewById(R.id.title_layout);
		// The header row is hidden in this layout. name is parsed as HTML so that markup in it
		// renders as styled text rather than literal tags.
		rl_title_layout.setVisibility(View.GONE);
		TextView tv_title = (TextView) ift.findViewById(R.id.title_name);
		TextView tv_keshi = (TextView) ift.findViewById(R.id.keshi);
		String strTxt = name;
		Spanned htmlTxt = Html.fromHtml(strTxt);
		tv_title.setText(htmlTxt);
		tv_keshi.setText("");
		
		expandableListView.setAdapter(mAdapter);
		scroll_view_layout.addView(ift);
		int groupCount=expandableListView.getCount();
		for(int i=0;i<groupCount;i++)//设置默认展开项
		{
			expandableListView.expandGroup(i);
		}
		if(mLayout != null){
			mLayout.setScrollableView(scroll_view);
		}
		scroll_view.smoothScrollTo(0, 0);
	}
	
	/**
	 * One group header. Type 1 selects the session list for its children and any other type
	 * selects the video list; name is the label that getGroupView shows.
	 */
	class ParentInfo{
		public int type;
		public String name;
	}
	/**
	 * Serves one table: groups come from parentList, and each group's children come from mList or
	 * VipVideoDownloads according to its type. These private lists are filled only by setDate,
	 * which appends, so each adapter is filled once before setAdapter.
	 */
	class ExpandableListAdapter extends BaseExpandableListAdapter {
		private ArrayList<ParentInfo> parentList = new ArrayList<ParentInfo>();
		private List<CourseDateInfo> mList = new ArrayList<CourseDateInfo>();
		private List<ChapterVodInfo> VipVideoDownloads = new ArrayList<ChapterVodInfo>();
		 
	    public void setDate(ArrayList<ParentInfo> parentList,List<CourseDateInfo> mList,List<ChapterVodInfo> VipVideoDownloads){
	    	this.parentList.addAll(parentList);
	    	if(mList != null){
	    		this.mList.addAll(mList);
	    	}
	    	if(VipVideoDownloads != null){
	    		this.VipVideoDownloads.addAll(VipVideoDownloads);
	    	}
	    }
	 
	    @Override
	    public Object getChild(int groupPosition, int childPosition) {
	    	// Any type other than 1 falls through to the video list.
	    	if(parentList.get(groupPosition).type == 1){
	    		return mList.get(childPosition);
	    	}else{
	    		return VipVideoDownloads.get(childPosition);
	    	}
	    	
	    }
	 
	    @Override
	    public long getChildId(int groupPosition, int childPosition) {
	        return childPosition;
	    }
	 
	    @Override
	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	    	ViewHolder holder = null;
	        // Views are looked up once per inflated row and kept in its tag.
	        if (convertView == null) {
	        	holder = new ViewHolder();
	        	LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.item_subject_course_detail_child, null);
	            holder.name = convertView.findViewById(R.id.name);
	            holder.date = convertView.findViewById(R.id.date);
	            holder.time = convertView.findViewById(R.id.time);
	            holder.teacher_name = convertView.findViewById(R.id.teacher_name);
	            holder.huifang = convertView.findViewById(R.id.huifang);
	            holder.layout = convertView.findViewById(R.id.layout);
                convertView.setTag(holder);
	        }else{
	        	holder = (ViewHolder) convertView.getTag();
	        }
	        
	        // Type 1 row: shows the section name, date, hour and teacher of the session at
	        // childPosition.
	        if(parentList.get(groupPosition).type==1){
	        	holder.name.setText(mList.get(childPosition).getSectionName());
	 	        holder.date.setText(mList.get(childPosition).getBeginDateStr());
	 	        holder.time.setText(mList.get(childPosition).getHourStr());
	 	        holder.teacher_name.setText(mList.get(childPosition).getTeacherName());

	 	        // Last session row: with two groups the video group still follows, so the row
	 	        // keeps the plain colour; with one group it gets the bottom background drawable.
	 	        if (childPosition >= mList.size()-1){
	                if(parentList.size() == 2){
						holder.layout.setBackgroundResource(R.color.new_color);
	                }else {
						holder.layout.setBackgroundResource(R.drawable.zhibo_list_bg_bottom);
	                }
	            } else {
					holder.layout.setBackgroundResource(R.color.new_color);
	            }
	        
	        // Only IsPlayBack == 1 shows the replay marker. Visibility is set in both branches
	        // because rows are recycled.
	        if (mList.get(childPosition).getIsPlayBack() == 1)
	        {
	        	holder.huifang.setVisibility(View.VISIBLE);
			}
	        else 
	        {
	        	holder.huifang.setVisibility(View.GONE);			
	        }
	        
	        // Places an icon to the left of the date text on session rows only.
	        Drawable drawable = getResources().getDrawable(R.drawable.live_time_dip);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        holder.date.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	        }else if(parentList.get(groupPosition).type==2){
	        	// Type 2 row: VideoDuration is shown as stored, followed by a suffix, and the hour
	        	// text is blanked.
	        	holder.name.setText(VipVideoDownloads.get(childPosition).SectionName);
		        holder.date.setText(VipVideoDownloads.get(childPosition).VideoDuration+"分");
		        holder.time.setText("");
		        holder.teacher_name.setText(VipVideoDownloads.get(childPosition).TeacherName);
		        
		        // The video group is always added last when present, so its final row always gets
		        // the bottom background.
		        if (childPosition >= VipVideoDownloads.size()-1){
		        	holder.layout.setBackgroundResource(R.drawable.zhibo_list_bg_bottom);
		       } else {
		    	   holder.layout.setBackgroundResource(R.color.new_color);
		       }
		       
		       // Cleared explicitly because a recycled session row may still show the replay
		       // marker and the date icon.
		       holder.huifang.setVisibility(View.GONE);
		       holder.date.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

	        }
	        return convertView;
	    }
	    
	    class ViewHolder {
			RelativeLayout layout;
			ColorTextView name;
			ColorTextView date;
			ColorTextView time;
			ColorTextView huifang;
			ColorTextView teacher_name;
		}

		/**
		 * Divides by 60 and rounds up, but any value of 60 or less gives 0. For example, 60 gives
		 * 0, 61 gives 1 + 1 = 2, 120 gives 2, and 125 gives 3.
		 */
		int getMinDuration(int duration)
		{
			if (duration == 0)
				return 0;
			
			if (duration <= 60)
				return 0;
			int minDuration = duration / 60;
			if (duration % 60 > 0)
				++minDuration;
			return minDuration;
		}
	 
	    @Override
	    public int getChildrenCount(int groupPosition) {
	    	// The child count follows the same type split as getChild.
	    	if(parentList.get(groupPosition).type == 1){
	    		return mList.size();
	    	}else{
	    		return VipVideoDownloads.size();
	    	}
	    }
	 
	    @Override
	    public Object getGroup(int groupPosition) {
	    	return parentList.get(groupPosition);
	    }
	 
	    @Override
	    public int getGroupCount() {
	        return parentList.size();
	    }
	 
	    @Override
	    public long getGroupId(int groupPosition) {
	        return groupPosition;
	    }
	 
	    /**
	     * Picks the arrow and background from the expanded state, isSingle and the group count. In
	     * single mode with two groups, group 0 takes the top background and hides its line, while
	     * group 1 takes null when expanded and bottom when collapsed. In single mode with one
	     * group, it takes top when expanded and all when collapsed. Otherwise expanded groups take
	     * null and collapsed groups take bottom, except group 0 of two, which stays null.
	     */
	    @Override
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	        // No holder is used here, so the four views are looked up on every call.
	        if (convertView == null) {
	        	LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.item_subject_course_detail_group, null);
	        }
	        ColorTextView name = convertView.findViewById(R.id.name);
	        ColorImageView arrow = convertView.findViewById(R.id.arrow);
	        RelativeLayout layout = convertView.findViewById(R.id.layout);
	        View line = convertView.findViewById(R.id.line);


	        name.setText(parentList.get(groupPosition).name);
	        if(isExpanded){
	            arrow.setImageResource(R.drawable.new_arrow_up_gray);
	            if(isSingle == true){
	                if(parentList.size() == 2){
	                    if(groupPosition==0){
	                    	line.setVisibility(View.GONE);
	                        layout.setBackgroundResource(R.drawable.zhibo_list_bg_top);
	                    }else {
	                        layout.setBackgroundResource(R.drawable.zhibo_list_bg_null);
	                    }
	                }else {
	                	line.setVisibility(View.GONE);
	                    layout.setBackgroundResource(R.drawable.zhibo_list_bg_top);
	                }
	            }else {
	                layout.setBackgroundResource(R.drawable.zhibo_list_bg_null);
	            }
	        }else {
	            arrow.setImageResource(R.drawable.new_arrow_down_gray);
	            if(isSingle == true){
	                if(parentList.size() == 2){
	                    if(groupPosition==0){
	                    	line.setVisibility(View.GONE);
	                        layout.setBackgroundResource(R.drawable.zhibo_list_bg_top);
	                    }else {
	                        layout.setBackgroundResource(R.drawable.zhibo_list_bg_bottom);
	                    }
	                }else {
	                	line.setVisibility(View.GONE);
	                    layout.setBackgroundResource(R.drawable.zhibo_list_bg_all);
	                }
	            }else {
	                if(parentList.size() == 2){
	                    if(groupPosition==0){
	                        layout.setBackgroundResource(R.drawable.zhibo_list_bg_null);
	                    }else {
	                        layout.setBackgroundResource(R.drawable.zhibo_list_bg_bottom);
	                    }
	                }else {
	                    layout.setBackgroundResource(R.drawable.zhibo_list_bg_bottom);
	                }
	            }
	        }
	        return convertView;
	    }
	 
	    /**
	     * Ids are simply the positions returned by getGroupId and getChildId.
	     */
	    @Override
	    public boolean hasStableIds() {
	        return true;
	    }
	 
	    @Override
	    public boolean isChildSelectable(int arg0, int arg1) {
	        return true;
	    }
	 
	}

	/**
	 * Each lifecycle override calls super first and then reports the event to the analytics
	 * FragmentTrackHelper.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
	    super.onHiddenChanged(hidden);
	    FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    FragmentTrackHelper.trackFragmentPause(this);
	}

	@Override
	public void onResume() {
	        super.onResume();
	    FragmentTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	   super.onViewCreated(view, savedInstanceState);
	    FragmentTrackHelper.onFragmentViewCreated(this ,view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
