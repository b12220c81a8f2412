/*
 * Downloads a ranking list as JSON and shows it in a pull-to-refresh list, one styled row per
 * entry. onCreateView finds the views, attaches ContrweekAdapter over mGiftContrInfos and starts
 * the first load; each pull-down starts another. ContrWeekRunnable builds the URL with
 * getContrWeekUrl, downloads and parses the response, then posts Success with a list or Failed to
 * mHandler. mHandler copies the rows into mGiftContrInfos and refreshes the adapter. The remaining
 * lifecycle overrides forward events to FragmentTrackHelper.
 */
package com.solvito.tiku.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GiftContrInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContrWeekFragment extends Fragment
{
	/**
	 * onRefreshComplete is called on this list in both the Success and Failed branches, so the
	 * refresh indicator stops whichever way a load ends.
	 */
	private MyPullToRefreshListView mPullToRefreshListView;
	private TextView tv_empty;
	/**
	 * The same list object is shared by the adapter and mHandler; it is cleared and refilled in
	 * place, never reassigned after initData, so the adapter always reads current data.
	 */
	private List<GiftContrInfo> mGiftContrInfos = null;
	private ContrweekAdapter mContrweekAdapter;
	/**
	 * Message codes for mHandler: a Success message carries a List<GiftContrInfo> in obj, while a
	 * Failed message carries nothing.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_fragment_contr_week, null);
		mPullToRefreshListView = (MyPullToRefreshListView) view
				.findViewById(R.id.list);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		// Must follow the findViewById calls, because initData sets the adapter on
		// mPullToRefreshListView and starts the first download.
		initData();
		onRefreshScrollViewListener();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.v("onActivityResult", "onResume()");
		FragmentTrackHelper.trackFragmentResume(this);
	}
	private void initData() {
		mGiftContrInfos = new ArrayList<GiftContrInfo>();
		mContrweekAdapter = new ContrweekAdapter();
		// The adapter is attached before getWeekContr runs, so a result that arrives later always
		// has an adapter to notify.
		mPullToRefreshListView.setAdapter(mContrweekAdapter);
		getWeekContr();
	}
	private void onRefreshScrollViewListener() {

		// 设置上拉下拉监听器
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// A pull-down reloads the whole list; a pull-up does nothing, so there is
						// no paging.
						getWeekContr();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {

					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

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
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
	class ContrweekAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			return mGiftContrInfos.size();
		}
		@Override
		public Object getItem(int position) {
			return mGiftContrInfos.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are looked up only when a row is first inflated and are cached in its tag. A
			// recycled row keeps whatever its previous entry set, so each view below is set in
			// both branches of its check.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.gift_contr_item, null);
				holder.first_an_crown = (ColorImageView) convertView.findViewById(R.id.first_an_crown);
				holder.tv_index = (ColorTextView) convertView.findViewById(R.id.tv_index);
				holder.ImHeadPhone = (CircleImageView) convertView.findViewById(R.id.ImHeadPhone);
				holder.ImHeadPhone_bg = (CircleImageView) convertView.findViewById(R.id.ImHeadPhone_bg);
				holder.im_index = (ColorImageView) convertView.findViewById(R.id.im_index);
				holder.tv_name = (ColorTextView) convertView.findViewById(R.id.tv_name);
				holder.im_sex = (ColorImageView) convertView.findViewById(R.id.im_sex);
				holder.tv_Grade_msg = (ColorTextView) convertView.findViewById(R.id.tv_Grade_msg);
				holder.tv_GiftScore = (ColorTextView) convertView.findViewById(R.id.tv_GiftScore);
				holder.im_contr_state = (ColorImageView) convertView.findViewById(R.id.im_contr_state);
					
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GiftContrInfo contrInfo = mGiftContrInfos.get(position);
			if(contrInfo.Index == 1){
				holder.first_an_crown.setVisibility(View.VISIBLE);
			}else{
				holder.first_an_crown.setVisibility(View.GONE);
			}
			holder.tv_index.setText(contrInfo.Index+"");
			ExamApplication.imageLoader.displayImage(contrInfo.PicUrl,holder.ImHeadPhone, Utils.optionNewHead);
			// For example, Index 2 hides the number text and shows the place image and the avatar
			// background; Index 7 shows "7" and hides both images.
			if(contrInfo.Index <= 3){//前三
				holder.tv_index.setVisibility(View.GONE);
				holder.im_index.setVisibility(View.VISIBLE);
				holder.ImHeadPhone_bg.setVisibility(View.VISIBLE);
			}else{
				holder.tv_index.setVisibility(View.VISIBLE);
				holder.im_index.setVisibility(View.GONE);
				holder.ImHeadPhone_bg.setVisibility(View.GONE);
			}
			// Chooses the place image and the avatar background colour for the first three places.
			// Theme 0 takes the plain colour and any other theme takes the _night colour. Other
			// indexes match no case and keep their old images, which the branch above has already
			// hidden.
			switch (contrInfo.Index) {
			case 1:
				holder.im_index.setImageRes(R.attr.contr_first);
				if(ExamApplication.currentTheme == 0){
					holder.ImHeadPhone_bg.setImageResource(R.color.contr_first_bg);
				}else{
					holder.ImHeadPhone_bg.setImageResource(R.color.contr_first_bg_night);
				}
				
				break;
			case 2:
				holder.im_index.setImageRes(R.attr.contr_second);
				if(ExamApplication.currentTheme == 0){
					holder.ImHeadPhone_bg.setImageResource(R.color.contr_second_bg);
				}else{
					holder.ImHeadPhone_bg.setImageResource(R.color.contr_second_bg_night);
				}
				
				break;
			case 3:
				holder.im_index.setImageRes(R.attr.contr_third);
				if(ExamApplication.currentTheme == 0){
					holder.ImHeadPhone_bg.setImageResource(R.color.contr_third_bg);
				}else{
					holder.ImHeadPhone_bg.setImageResource(R.color.contr_third_bg_night);
				}
				break;

			}
			 
			holder.tv_name.setText(contrInfo.NickName);
			// Gender 0 gets the conrl_grade_mm icon; every other value gets conrl_grade_gg.
			if(contrInfo.UserGender == 0){
				holder.im_sex.setImageRes(R.attr.conrl_grade_mm);
			}else{
				holder.im_sex.setImageRes(R.attr.conrl_grade_gg);
			}
			// For example, group name "A" with level 3 shows "ALV3".
			holder.tv_Grade_msg.setText(contrInfo.GroupName+"LV"+contrInfo.GroupLevel);
			holder.tv_GiftScore.setText(contrInfo.GiftScore+"");
			// The background is chosen by exact group-name match: the two named groups get their
			// own backgrounds, and any other name gets contr_grade_xueza.
			if(contrInfo.GroupName.equals("学霸")){
				holder.tv_Grade_msg.setBackResource(R.attr.contr_grade_xueba);
			}else if(contrInfo.GroupName.equals("学神")){
				holder.tv_Grade_msg.setBackResource(R.attr.contr_grade_xueshen);
			}else{
				holder.tv_Grade_msg.setBackResource(R.attr.contr_grade_xueza);
			}
			// IndexChange 1 shows contr_up and 0 shows contr_stop; any other value, negative ones
			// included, shows contr_down.
			if(contrInfo.IndexChange == 1){
				holder.im_contr_state.setImageRes(R.attr.contr_up);
			}else if(contrInfo.IndexChange == 0){
				holder.im_contr_state.setImageRes(R.attr.contr_stop);
			}else{
				holder.im_contr_state.setImageRes(R.attr.contr_down);
			}
			return convertView;
		}
	}
	class ViewHolder {
		ColorImageView first_an_crown;
		ColorTextView tv_index;
		CircleImageView ImHeadPhone;
		CircleImageView ImHeadPhone_bg;
		ColorImageView im_index;
		ColorTextView tv_name;
		ColorImageView im_sex;
		ColorTextView tv_Grade_msg;
		ColorTextView tv_GiftScore;
		ColorImageView im_contr_state;
	}
	/**
	 * A Handler built with no Looper argument binds to the thread that constructs the fragment, so
	 * the worker's results reach the views on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				mPullToRefreshListView.onRefreshComplete();
				List<GiftContrInfo> datas = (List<GiftContrInfo>) msg.obj;
				// With no rows, this shows the empty message and returns before mGiftContrInfos is
				// touched, so rows from an earlier load stay in the adapter.
				if(datas == null || datas.size() == 0){
					tv_empty.setText("暂无数据 ~");
					tv_empty.setVisibility(View.VISIBLE);
					return;
				}
				tv_empty.setVisibility(View.GONE);
				mGiftContrInfos.clear();
				mGiftContrInfos.addAll(datas);
				mContrweekAdapter.notifyDataSetChanged();
				Log.v("ContrWeek", "Success");
				break;

			case Failed:
				mPullToRefreshListView.onRefreshComplete();
				// The network hint appears only when nothing has been loaded yet; otherwise the
				// earlier rows stay on screen with no message.
				if (mGiftContrInfos == null || mGiftContrInfos.size() == 0) {
					tv_empty.setVisibility(View.VISIBLE);
					tv_empty.setText("请查看您的网络 ~");
				}

				break;
			}
		}
	};

	private void getWeekContr() {
		Utils.executeTask(new ContrWeekRunnable());
	}
	class ContrWeekRunnable implements Runnable {

		@Override
		public void run() {
			// getContrWeekUrl calls getString, which needs the fragment to be attached, so an
			// unattached fragment skips the request.
			if (!isAdded()) {
				return;
			}
			String contrWeekUrl = getContrWeekUrl();
			try {
				HttpDownload download = new HttpDownload(contrWeekUrl);
				String httpContent = download.getContent();
				Log.v("ContrWeek", "httpContent = " + httpContent);
				// 解析json
				JSONObject jsonObject = new JSONObject(httpContent);
				// Only MsgCode 1 leads to parsing; any other value, including a missing key (which
				// optInt reads as 0), posts Failed.
				int isSucess = jsonObject.optInt("MsgCode");
				if(isSucess == 1){
					JSONArray jsonArray = jsonObject.optJSONArray("Billboard");
					List<GiftContrInfo> orderList = new ArrayList<GiftContrInfo>();
					// Each array element becomes one GiftContrInfo, in server order. Missing
					// numbers read as 0 and missing strings as empty, and the group name and level
					// come from the nested UserLevel object.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject JSONOrder = jsonArray.optJSONObject(i);
						GiftContrInfo contrInfo = new GiftContrInfo();
						contrInfo.GiftScore = JSONOrder.optInt("GiftScore");
						contrInfo.PicUrl = JSONOrder.optString("PicUrl");
						contrInfo.NickName = JSONOrder.optString("NickName");
						contrInfo.Index = JSONOrder.optInt("Index");
						contrInfo.IndexChange = JSONOrder.optInt("IndexChange");
						contrInfo.UserId = JSONOrder.optInt("UserId");
						contrInfo.UserGender = JSONOrder.optInt("UserGender");
						JSONObject level = JSONOrder.optJSONObject("UserLevel");
						contrInfo.GroupName = level.optString("GroupName");
						contrInfo.GroupLevel = level.optInt("GroupLevel");
						orderList.add(contrInfo);
					}
					Message msg = new Message();
					msg.what = Success;
					msg.obj = orderList;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}
	}
	public String getContrWeekUrl() {
		String urlFormatString = getString(R.string.url_LiveCourseGift_GetWeekendBillboard);
		// The resource format string is filled with TeacherId and CourseType, in that order, with
		// CourseType turned into a string first.
		String contrWeekUrl = String.format(urlFormatString, ExamApplication.TeacherId,""+ExamApplication.CourseType);
		Log.v("ContrWeek", "contrWeekUrl :: " + contrWeekUrl);
		return contrWeekUrl;
	}
}
