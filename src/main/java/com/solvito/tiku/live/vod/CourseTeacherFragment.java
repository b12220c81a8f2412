/*
 * Shows course teachers in a pull-to-refresh list that can sit inside a sliding panel.
 * notifyDataSetChanged keeps the given list and attaches a fresh CourseTeacherAdapter. That
 * adapter reads the list on each call to draw rows with a photo, name, title, score, intro and
 * star rating. Tapping a row starts TeacherEvaluationListActivity with that teacher's TeacherId,
 * and onCreateView must run before notifyDataSetChanged because the list view is found there.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class CourseTeacherFragment extends Fragment
{
	private MyPullToRefreshListView mPullToRefreshListView;
	private SlidingUpPanelLayout mLayout;
	private CourseTeacherAdapter mCourseTeacherAdapter;
	private List<CourseTeacherInfo> mList;
	public ListView mListView;

	public CourseTeacherFragment()
	{
	}

	/**
	 * With this constructor, onCreateView registers the inner list view with the panel. The
	 * no-argument constructor leaves mLayout null and skips that step.
	 */
	public CourseTeacherFragment(SlidingUpPanelLayout layout)
	{
		mLayout = layout;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View vie = inflater.inflate(R.layout.fragment_courser_date1, null);
		mPullToRefreshListView = (MyPullToRefreshListView)vie.findViewById(R.id.list);
		// The inner list returned by getRefreshableView is registered with the panel, not the
		// pull-to-refresh wrapper.
		mListView = mPullToRefreshListView.getRefreshableView();
		if (mLayout != null)
			mLayout.setScrollableView(mListView);
		return vie;
	}
	
	/**
	 * Attaches a new adapter on every call rather than notifying the old one. The list is kept by
	 * reference, so getView reads its current contents, and a null list makes getCount throw.
	 */
	public void notifyDataSetChanged(List<CourseTeacherInfo> list)
	{
		this.mList = list;
		mCourseTeacherAdapter = new CourseTeacherAdapter();
		mPullToRefreshListView.setAdapter(mCourseTeacherAdapter);
	}

	/**
	 * Holds the views of one teacher row; they are found once per inflated row and kept in the
	 * row's tag.
	 */
	class ViewHolder
	{
		ImageView cover_user_photo;
		TextView TeacherName;
		TextView TeacherTitle;
		TextView StarValue;
		TextView TeacherIntro;
		RelativeLayout re_main;
		RatingBar rating_course_teacher;
		View bottom_line;
		
	}
	
	class CourseTeacherAdapter extends BaseAdapter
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
			// Every row reports the same id, 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_course_teacher_item, null);
				holder = new ViewHolder();
				holder.cover_user_photo = (ImageView) convertView.findViewById(R.id.cover_user_photo);
				holder.TeacherName = (TextView) convertView.findViewById(R.id.TeacherName);
				holder.TeacherTitle = (TextView) convertView.findViewById(R.id.TeacherTitle);
				holder.StarValue = (TextView) convertView.findViewById(R.id.StarValue);
				holder.TeacherIntro = (TextView) convertView.findViewById(R.id.TeacherIntro);
				holder.re_main = (RelativeLayout) convertView.findViewById(R.id.re_main);
				holder.rating_course_teacher = (RatingBar) convertView.findViewById(R.id.rating_course_teacher);
				holder.bottom_line = convertView.findViewById(R.id.bottom_line);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			final CourseTeacherInfo courseTeacherInfo = mList.get(position);
			// The photo is loaded through the app's shared imageLoader, using the head-image
			// display options from Utils.
			ExamApplication.imageLoader.displayImage(courseTeacherInfo.getTeacherUrl(), holder.cover_user_photo, Utils.optionshead);
			holder.TeacherName.setText(courseTeacherInfo.getTeacherName());
			holder.TeacherTitle.setText(courseTeacherInfo.getTeacherTitle());
			// StarValue is a string shown with a suffix, while the float StarQuantity is passed to
			// the RatingBar below.
			holder.StarValue.setText(courseTeacherInfo.getStarValue()+"分");
			holder.TeacherIntro.setText(courseTeacherInfo.getTeacherIntro());
			holder.rating_course_teacher.setRating(courseTeacherInfo.getStarQuantity());
			
			// A new listener is set on every bind, so a recycled row opens the teacher it now
			// shows and not the one it showed before.
			holder.re_main.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getActivity(),TeacherEvaluationListActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("TeacherId", courseTeacherInfo.getTeacherId());
					intent.putExtras(bundle);
					startActivity(intent);
					// Reports the click to the analytics helper after starting the activity.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			// Only the final row shows the bottom divider. Visibility is set both ways because
			// rows are recycled.
			if (position == mList.size() -1)
				holder.bottom_line.setVisibility(View.VISIBLE);
			else
				holder.bottom_line.setVisibility(View.GONE);
			
			return convertView;
		}
	}

	/**
	 * Each lifecycle override calls super first and then forwards the event to the analytics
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
