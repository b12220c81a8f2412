/*
 * Shows a grid of gift entries in which one entry can be chosen by tapping it. The host must call
 * initFragmentData to supply the context, the list and the TributeView before the grid draws,
 * because the adapter reads mContext and mGiftPanelInfos. The selection is kept in each entry's
 * IsSelect flag and in the static TributeView.TributeGiftPanel. clearSelect resets every flag and
 * redraws the grid.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.GiftPanelInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.TributeView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class TributeFragment extends Fragment{

	private GridView gridview_tribute_panel;
	private Context mContext;
	private TributeView mTributeView;
	private TributePanelAdpter mTributePanelAdpter;
	private ArrayList<GiftPanelInfo> mGiftPanelInfos;
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tribute_fragment, null);
		
		gridview_tribute_panel = (GridView) view.findViewById(R.id.gridview_tribute_panel);
		// Attached as soon as the view is created; getCount reads mGiftPanelInfos, so that list
		// must be set before the grid asks for its rows.
		mTributePanelAdpter = new TributePanelAdpter();
		gridview_tribute_panel.setAdapter(mTributePanelAdpter);
		
		return view;
	}
	
	/**
	 * The list is cast to ArrayList, so the caller must pass an ArrayList. The same list object is
	 * stored, so flag changes made here are visible to the caller.
	 */
	public void initFragmentData(Context mContext, List<GiftPanelInfo> mGiftPanelInfos,TributeView view) {
		this.mContext = mContext;
		this.mTributeView = view;
		this.mGiftPanelInfos = (ArrayList<GiftPanelInfo>) mGiftPanelInfos;
	}
	
	/**
	 * Returns early for a null or empty list. Otherwise it clears every IsSelect flag and calls
	 * the adapter, so onCreateView must already have run.
	 */
	public void clearSelect(){
		if(mGiftPanelInfos == null || mGiftPanelInfos.size() == 0){
			return;
		}
		for(int i = 0; i < mGiftPanelInfos.size(); i++){
			mGiftPanelInfos.get(i).IsSelect = false;
		}
		mTributePanelAdpter.notifyDataSetChanged();
	}

	class TributePanelAdpter extends BaseAdapter{

		@Override
		public int getCount() {
			return mGiftPanelInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads entries straight from mGiftPanelInfos, so getItem and getItemId are
			// not used to find rows.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			// A new row is inflated only when there is no row to reuse; a reused row gets its
			// holder back from its tag.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tribute, null);
				viewHolder.im_tribute = (ImageView) convertView.findViewById(R.id.im_tribute);
				viewHolder.tribute_down_over = (ImageView) convertView.findViewById(R.id.tribute_down_over);
				viewHolder.im_mywallet_wanpiao = (ImageView) convertView.findViewById(R.id.im_mywallet_wanpiao);
				viewHolder.tribute_name = (TextView) convertView.findViewById(R.id.tribute_name);
				viewHolder.tribute_price = (TextView) convertView.findViewById(R.id.tribute_price);
				viewHolder.lin_tribute_bg = (LinearLayout) convertView.findViewById(R.id.lin_tribute_bg);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final GiftPanelInfo giftPanelInfo = mGiftPanelInfos.get(position);
			
			// Both branches set the background and name color, so a reused row shows the state of
			// its current entry.
			if(giftPanelInfo.IsSelect){
				viewHolder.lin_tribute_bg.setBackgroundResource(R.drawable.item_tribute_select_bg);
				viewHolder.tribute_name.setTextColor(Color.parseColor("#ff7e00"));
			}else{
				viewHolder.lin_tribute_bg.setBackgroundResource(R.drawable.item_tribute_bg);
				viewHolder.tribute_name.setTextColor(Color.parseColor("#666666"));
			}
			
			// A new listener is set on each bind, so it acts on the entry now shown in this row,
			// even when the row is reused.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the entry that is already selected only records the click and
					// changes nothing.
					if(giftPanelInfo.IsSelect){
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}else {
						// onClearUpTributeItem runs before this entry's flag is set. The entry is
						// then stored in TributeView.TributeGiftPanel before refrshYuanbao runs
						// and the grid redraws.
						mTributeView.onClearUpTributeItem();
						giftPanelInfo.IsSelect = true;
						TributeView.TributeGiftPanel = giftPanelInfo;
						mTributeView.refrshYuanbao();
						notifyDataSetChanged();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}
			});
			
			// A price of 0 hides the currency icon and shows a fixed text label. A price of 20
			// shows the icon and the text "20".
			if(giftPanelInfo.GiftDisplayPrice == 0){
				viewHolder.im_mywallet_wanpiao.setVisibility(View.GONE);
				viewHolder.tribute_price.setText("免费");
			}else{
				viewHolder.im_mywallet_wanpiao.setVisibility(View.VISIBLE);
				// Joining with an empty string passes the price to setText as text.
				viewHolder.tribute_price.setText(""+giftPanelInfo.GiftDisplayPrice);
			}
			
			// Loads the gift image through the shared application loader, using the
			// Utils.optSDcardCach options.
			ExamApplication.imageLoader.displayImage(
					giftPanelInfo.GiftImgUrl, viewHolder.im_tribute,
					Utils.optSDcardCach);
			
			viewHolder.tribute_name.setText(giftPanelInfo.GiftName);
			
			return convertView;
		}
		
	}
	
	class ViewHolder{
		ImageView im_tribute,tribute_down_over,im_mywallet_wanpiao;
		TextView tribute_name,tribute_price;
		LinearLayout lin_tribute_bg;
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
