/*
 * Shows a title in a chosen color above up to four lists of MemberNewInfo entries, each in its own
 * section. The ten-argument constructor stores the title, color, lists and flags in fields.
 * onCreateView inflates the layout into mainView, and onActivityCreated then calls initView, which
 * binds the views and attaches one ListAdapter per list. A section whose list is null is hidden.
 * Each adapter draws its rows in one of two styles, picked by the flag with the same number as its
 * list. The lifecycle overrides pass events on to the tracking helper.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class TequanFragment extends Fragment {
	private Activity mActivity;
	private LayoutInflater mInflater;

	private MyListView mListview1, mListview2, mListview3, mListview4;
	private ListAdapter listAdapter1, listAdapter2, listAdapter3, listAdapter4;
	private LinearLayout list_layout1, list_layout2, list_layout3, list_layout4;

	private View mainView;

	private TextView tequan_Info;

	/**
	 * Lists and flags pair up by number: mList2 is drawn with mIsValid2 and shown in list_layout2.
	 */
	private List<MemberNewInfo> mList1, mList2, mList3, mList4;
	private boolean mIsValid1, mIsValid2, mIsValid3, mIsValid4;
	/**
	 * These defaults stay in place when the no-argument constructor is used; color must be a
	 * string Color.parseColor accepts, such as "#FFA25C".
	 */
	private String mTitleString = "", color = "#FFA25C";

	/**
	 * All four lists stay null here, so initView hides all four sections and shows an empty title
	 * in the default color.
	 */
	public TequanFragment() {
	}

	/**
	 * The given lists are kept as references, so the adapters draw the caller's own list objects.
	 */
	public TequanFragment(String mTitle_right, String color, List<MemberNewInfo> mList1, List<MemberNewInfo> mList2,
						  List<MemberNewInfo> mList3, List<MemberNewInfo> mList4,
						  boolean mIsValid1, boolean mIsValid2, boolean mIsValid3, boolean mIsValid4) {

		this.mTitleString = mTitle_right;
		this.color = color;
		this.mList1 = mList1;
		this.mList2 = mList2;
		this.mList3 = mList3;
		this.mList4 = mList4;

		this.mIsValid1 = mIsValid1;
		this.mIsValid2 = mIsValid2;
		this.mIsValid3 = mIsValid3;
		this.mIsValid4 = mIsValid4;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.fragment_tequan_layout,null);
		// initView looks up views through mainView, so it can only run after this method has
		// stored the inflated view.
		mainView = view;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = this.getActivity();
		// Runs after onCreateView, so mainView is already set when initView looks up its child
		// views.
		initView();
	}

	private void initView() {
		tequan_Info = mainView.findViewById(R.id.tequan_Info);
		list_layout1 = mainView.findViewById(R.id.list_layout1);
		list_layout2 = mainView.findViewById(R.id.list_layout2);
		list_layout3 = mainView.findViewById(R.id.list_layout3);
		list_layout4 = mainView.findViewById(R.id.list_layout4);

		mListview1 = mainView.findViewById(R.id.listview1);
		mListview2 = mainView.findViewById(R.id.listview2);
		mListview3 = mainView.findViewById(R.id.listview3);
		mListview4 = mainView.findViewById(R.id.listview4);

		// Each section gets its own adapter, so the four lists can use different row styles.
		listAdapter1 = new ListAdapter();
		listAdapter2 = new ListAdapter();
		listAdapter3 = new ListAdapter();
		listAdapter4 = new ListAdapter();
		mListview1.setAdapter(listAdapter1);
		mListview2.setAdapter(listAdapter2);
		mListview3.setAdapter(listAdapter3);
		mListview4.setAdapter(listAdapter4);

		tequan_Info.setText(mTitleString);
		tequan_Info.setTextColor(Color.parseColor(color));
			// Example: if mList3 is null, list_layout3 is set to GONE and listAdapter3 keeps its
			// empty starting list, so it reports zero rows.
			if (mList1 != null) {
				listAdapter1.setList(mList1, mIsValid1);
				list_layout1.setVisibility(View.VISIBLE);
			} else {
				list_layout1.setVisibility(View.GONE);
			}
			if (mList2 != null) {
				listAdapter2.setList(mList2, mIsValid2);
				list_layout2.setVisibility(View.VISIBLE);
			} else {
				list_layout2.setVisibility(View.GONE);
			}
			if (mList3 != null) {
				listAdapter3.setList(mList3, mIsValid3);
				list_layout3.setVisibility(View.VISIBLE);
			} else {
				list_layout3.setVisibility(View.GONE);
			}
			if (mList4 != null) {
				listAdapter4.setList(mList4, mIsValid4);
				list_layout4.setVisibility(View.VISIBLE);
			} else {
				list_layout4.setVisibility(View.GONE);
			}
	}

	class ListAdapter extends BaseAdapter {
		/**
		 * Starts empty so getCount returns 0 until setList is called.
		 */
		List<MemberNewInfo> mList = new ArrayList<MemberNewInfo>();
		boolean isValid = false;

		public ListAdapter() {

		}

		/**
		 * Replaces the list reference and calls notifyDataSetChanged so the ListView asks for the
		 * count and rows again.
		 */
		public void setList(List<MemberNewInfo> list, boolean isvaild) {
			mList = list;
			isValid = isvaild;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A null convertView means no row can be reused, so a new one is inflated and its
			// ViewHolder is attached with setTag. A reused row gets its holder back through
			// getTag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_tequan_duibi_list, null);
				viewHolder = new ViewHolder();

				viewHolder.logo = convertView.findViewById(R.id.logo);
				viewHolder.tv = convertView.findViewById(R.id.tv);
				viewHolder.img = convertView.findViewById(R.id.img);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MemberNewInfo info = mList.get(position);
			// An empty name still sets "", so a reused row does not keep the previous row's text.
			if(!TextUtils.isEmpty(info.getPrivilegeName())){
				viewHolder.tv.setText(info.getPrivilegeName());
			}else{
				viewHolder.tv.setText("");
			}

			// Both branches set the logo, the marker image and the text color, so a reused row
			// never keeps the other style. Valid rows use getValidIcon, the _s drawable and
			// #333333; other rows use getInvalidIcon, the _n drawable and #999999.
			if(isValid){
				ExamApplication.imageLoader.displayImage(info.getValidIcon(), viewHolder.logo, Utils.optionAd);
				viewHolder.img.setImageResource(R.drawable.member_new_tequan_duibi_img_s);
				viewHolder.tv.setTextColor(Color.parseColor("#333333"));

			}else{
				ExamApplication.imageLoader.displayImage(info.getInvalidIcon(), viewHolder.logo, Utils.optionAd);
				viewHolder.img.setImageResource(R.drawable.member_new_tequan_duibi_img_n);
				viewHolder.tv.setTextColor(Color.parseColor("#999999"));
			}

			return convertView;
		}

		/**
		 * Keeps the three child views of a row so they are looked up only when the row is
		 * inflated.
		 */
		class ViewHolder {
			ImageView logo;
			TextView tv;
			ImageView img;
		}
	}

	/**
	 * Each lifecycle override calls super first and then reports the event to FragmentTrackHelper.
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
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
