/*
 * Shows a coupon picker for an order and returns the chosen coupon to the calling activity.
 * onCreate looks up the views, reads the intent extras and starts a RealCouponRunnable through
 * Utils.executeTask; a pull-down refresh starts another one. The runnable builds a URL from those
 * extras, parses the available and unavailable coupons into one list and posts it to mHander. The
 * handler, on the main thread, refills mList, marks the preselected coupon and refreshes
 * RealCouponAdpter, or shows an empty or failure state. Tapping a usable row, or the cancel view,
 * sets RESULT_OK with a price and an ID as strings and finishes.
 */
package com.solvito.tiku.live.vod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.test_activity.InvalidCouponActivity;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.RealCouponInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用优惠券
 */
public class RealCouponSelectDialog extends BaseFragmentActivity implements
		OnClickListener{
	
	private ImageView iv_left;
	private LinearLayout lin_empty,lin_footView;
	private TextView tv_empty_state;
	private MyPullToRefreshListView mMyPullToRefreshListView;
	private View footView;
	private RealCouponAdpter mRealCouponAdpter;
	/**
	 * Backing list for RealCouponAdpter; filled in place only by mHander on the main thread, so
	 * the adapter always sees the same list object.
	 */
	private List<RealCouponInfo> mList;
	/**
	 * Coupon ID passed in as "RealCouponID", or -1 when that extra is absent; initSelectRealCoupon
	 * matches it against couponID after each successful load.
	 */
	private int mSeletRealCouponID;
	
	private TextView tv_add_weixin, tv_cancel_roupon,tv_shadow;
	private LinearLayout lin_add_wexin;
	
	private String webcastCourseIds;
	
	/**
	 * Both stay -1 when their extras are missing, and getUrl then falls through to the VIP coupon
	 * URL.
	 */
	private int type = -1;
	private int mItemType = -1;
	private String mOrderPrice = "";//订单金额
	
	private LinearLayout title_layout;
	
	/**
	 * Message codes for mHander: Sucess carries the parsed list in msg.obj, Failed carries
	 * nothing.
	 */
	private final int Sucess = 273,Failed=546;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(3);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_dialog_realcoupon);
		// Must run before initData and onRefreshScrollViewListener, because both use the list view
		// and footView that it looks up.
		findViewById();
		initData();
		onRefreshScrollViewListener();
		setLinearContentBg(R.color.xn_black_half);
		hideTitleView();
	}
	
	private void findViewById() {
		mMyPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		
		// Inflated with no parent; initData adds it as the list footer.
		footView = LayoutInflater.from(this).inflate(R.layout.adpter_real_coupon_footview, null);
		TextView tv_coupon_info = (TextView) footView.findViewById(R.id.tv_coupon_info);
		TextView tv_coupon_unuse = (TextView) footView.findViewById(R.id.tv_coupon_unuse);
		lin_footView = (LinearLayout) footView.findViewById(R.id.lin_footView);
		
		// The footer here only shows its explanation line.
		footView.findViewById(R.id.lin_conpon_info).setVisibility(View.GONE);
		footView.findViewById(R.id.lin_explain_dip).setVisibility(View.VISIBLE);
		((TextView) footView.findViewById(R.id.tv_explain_dip)).setText("没有更多优惠券");
		// Kept hidden until mHander receives a non-empty coupon list.
		lin_footView.setVisibility(View.GONE);
		tv_coupon_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyToast.show(RealCouponSelectDialog.this, "tv_coupon_info",Toast.LENGTH_LONG);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		tv_coupon_unuse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RealCouponSelectDialog.this, 
						InvalidCouponActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}  
		});
		
		
		lin_empty = (LinearLayout) findViewById(R.id.lin_empty);
		lin_add_wexin = (LinearLayout) findViewById(R.id.lin_add_wexin);
		tv_add_weixin = (TextView) findViewById(R.id.tv_add_weixin);
		tv_empty_state = (TextView) findViewById(R.id.tv_empty_state);
		tv_cancel_roupon = (TextView) findViewById(R.id.tv_cancel_roupon);
		tv_shadow = (TextView) findViewById(R.id.tv_shadow);
		
		title_layout = (LinearLayout) findViewById(R.id.title_layout);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		
		 // tv_add_weixin has no case in onClick, so a tap on it only reaches the tracking call.
		 iv_left.setOnClickListener(this);
		 tv_cancel_roupon.setOnClickListener(this);
		 tv_add_weixin.setOnClickListener(this);
	}

	private void onRefreshScrollViewListener() {
		// A pull-down starts a fresh load; pull-up does nothing. Both handler branches call
		// onRefreshComplete, so the refresh indicator stops on success and on failure.
		mMyPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ColorListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						Utils.executeTask(new RealCouponRunnable());
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					}
				});
	}
	
	private void initData() {
		// Each optional extra is read only when present, so the field defaults above are kept
		// otherwise.
		if(getIntent().hasExtra("type")){
			type = getIntent().getIntExtra("type",-1);
		}
		if(getIntent().hasExtra("ItemType")){
			mItemType = getIntent().getIntExtra("ItemType",-1);
		}
		if(getIntent().hasExtra("OrderPrice")){
			mOrderPrice = getIntent().getStringExtra("OrderPrice");
		}
		// No hasExtra check is needed here because getIntExtra already yields -1 when the key is
		// absent.
		mSeletRealCouponID = getIntent().getIntExtra("RealCouponID", -1);
		if(getIntent().hasExtra("webcastCourseIds")){
			webcastCourseIds = getIntent().getStringExtra("webcastCourseIds");
		}
		
		mList = new ArrayList<RealCouponInfo>();
		
		mRealCouponAdpter = new RealCouponAdpter();
		mMyPullToRefreshListView.setAdapter(mRealCouponAdpter);
		mMyPullToRefreshListView.getRefreshableView().addFooterView(footView);
		
		// Stays visible while the first load runs; mHander hides it in both the success and the
		// failure branch.
		title_layout.setVisibility(View.VISIBLE);
		
		// Runs last, after type, mItemType, mOrderPrice and webcastCourseIds are set, since getUrl
		// reads them.
		Utils.executeTask(new RealCouponRunnable());
		
	}
	/**
	 * Sets IsSelect on the first entry whose couponID equals mSeletRealCouponID and stops there,
	 * so a duplicate ID marks only its first occurrence. The entries are new objects from each
	 * fetch, so no earlier mark needs clearing. With -1 passed in, nothing matches unless a coupon
	 * has that ID.
	 */
	private void initSelectRealCoupon() {
		if(mList == null || mList.size() == 0)
			return;
		for (int i = 0; i < mList.size(); i++) {
			RealCouponInfo mRealCouponInfo = mList.get(i);
			if (mRealCouponInfo.couponID == mSeletRealCouponID) {
				mRealCouponInfo.IsSelect = true;
				return;
			}
		}
	}
	
	/**
	 * @param view
	 *            隐藏全屏下的软键盘
	 */
	public void hideFullSoftWindow(EditText view) {
		// Used by CouponDialog to close the keyboard after either of its buttons is handled.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
			break;
		// Returns "0" for both price and ID, under the same keys a row tap uses, so the caller
		// reads one result format for both choices.
		case R.id.tv_cancel_roupon:
			Intent intent = new Intent();
			intent.putExtra("realCouponPrice","0");
			intent.putExtra("realCouponID","0");
			setResult(Activity.RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
			break;
		}
		// Reached for every click passed to this listener, including IDs with no case above.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Full-screen, title-less dialog with a code field. The positive button with empty text shows
	 * a toast and keeps the dialog open; otherwise either button dismisses it and hides the
	 * keyboard.
	 */
	class CouponDialog extends Dialog implements OnClickListener {
		TextView btn_negative, btn_positive;
		EditText et_message;

		public CouponDialog(Context context) {
			super(context, R.style.upgrade_dialog);
			// requestWindowFeature has to come before setContentView, or Android throws when the
			// content is already set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			this.setContentView(R.layout.new_coupon_dialog);
			this.setCanceledOnTouchOutside(true);
			btn_negative = (TextView) findViewById(R.id.btn_negative);
			btn_positive = (TextView) findViewById(R.id.btn_positive);
			et_message = (EditText) findViewById(R.id.et_message);

			btn_negative.setOnClickListener(this);
			btn_positive.setOnClickListener(this);
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				this.dismiss();
				break;

			case R.id.btn_positive:
				// The early return skips hideFullSoftWindow, so the keyboard stays up for the user
				// to type the code.
				if (et_message.getText().toString().equals("")) {
					MyToast.show(RealCouponSelectDialog.this, "请填写兑换码",Toast.LENGTH_LONG);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				this.dismiss();

				break;
			}
			
			hideFullSoftWindow(et_message);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
	
	/**
	 * Draws one row per mList entry, available coupons first and then unavailable ones, in the
	 * order mHander stored them.
	 */
	class RealCouponAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled. A ViewHolder is built only when a new row is inflated and is kept
			// in the view's tag for later reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(RealCouponSelectDialog.this).inflate(
						R.layout.adpter_real_coupon_item, null);
				
				viewHolder.lin_explain_dip = (LinearLayout) convertView.findViewById(R.id.lin_explain_dip);
				viewHolder.im_select = (ImageView) convertView.findViewById(R.id.im_select);
				viewHolder.tv_coupon_explain = (TextView) convertView.findViewById(R.id.tv_coupon_explain);
				viewHolder.tv_use_coupon = (TextView) convertView.findViewById(R.id.tv_use_coupon);
				viewHolder.tv_dateout_dip = (TextView) convertView.findViewById(R.id.tv_dateout_dip);
				viewHolder.tv_coupon_price_tip = (TextView) convertView.findViewById(R.id.tv_coupon_price_tip);
				viewHolder.tv_coupon_date = (TextView) convertView.findViewById(R.id.tv_coupon_date);
				viewHolder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
				viewHolder.tv_couponFullQuota = (TextView) convertView.findViewById(R.id.tv_couponFullQuota);
				viewHolder.tv_coupon_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
				viewHolder.tv_explain_dip = (TextView) convertView.findViewById(R.id.tv_explain_dip);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final RealCouponInfo mRealCouponInfo = mList.get(position);
			
			// Every visual property is set for both outcomes, because a recycled row would
			// otherwise keep the state of the coupon it showed before.
			if(mRealCouponInfo.IsSelect)
				viewHolder.im_select.setVisibility(View.VISIBLE);
			else
				viewHolder.im_select.setVisibility(View.GONE);
			
			// couponDataSurplus comes from RemainingDays, so the badge shows only when exactly one
			// day remains.
			if(mRealCouponInfo.couponDataSurplus == 1){
				viewHolder.tv_dateout_dip.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv_dateout_dip.setVisibility(View.GONE);
			}
			
			viewHolder.tv_coupon_explain.setText(mRealCouponInfo.couponExplain);
			
			viewHolder.tv_coupon_date.setText(mRealCouponInfo.couponData);
			viewHolder.tv_coupon_name.setText(mRealCouponInfo.couponName);
			
			// A zero minimum spend is labelled as a cash coupon; for example, MinCost 100 gives
			// "满100可用".
			if(mRealCouponInfo.couponFullQuota == 0)
				viewHolder.tv_couponFullQuota.setText("现金劵");
			else
				viewHolder.tv_couponFullQuota.setText("满" + mRealCouponInfo.couponFullQuota + "可用");
			// Drops a fraction below 0.1 from the displayed price: 20.0 and 20.05 show "20", while
			// 20.5 shows "20.5".
			if((mRealCouponInfo.couponPrice - (int)mRealCouponInfo.couponPrice) < 0.1){
				viewHolder.tv_coupon_price.setText("" + (int)mRealCouponInfo.couponPrice);				
			}else{
				viewHolder.tv_coupon_price.setText("" + mRealCouponInfo.couponPrice);
			}
			
			if(mRealCouponInfo.couponState == -1)
				viewHolder.lin_explain_dip.setVisibility(View.GONE);
			else if(mRealCouponInfo.couponState == 1){
				viewHolder.lin_explain_dip.setVisibility(View.VISIBLE);
				viewHolder.tv_explain_dip.setText("可用优惠券");
			}else if(mRealCouponInfo.couponState == 0){
				viewHolder.lin_explain_dip.setVisibility(View.VISIBLE);
				viewHolder.tv_explain_dip.setText("不可用优惠券`");;
			}
			
			// Hidden on every row, whatever the coupon's state.
			viewHolder.tv_use_coupon.setVisibility(View.GONE);
			
			// Coupons from UnAvailableList are greyed out; the else branch restores the normal
			// colours for recycled rows.
			if(mRealCouponInfo.IsInvalid){
				viewHolder.tv_dateout_dip.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.tv_coupon_name.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.tv_couponFullQuota.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.tv_coupon_price_tip.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.tv_coupon_price.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.tv_coupon_date.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.tv_coupon_explain.setTextColor(Color.parseColor("#cccccc"));
			}else{
				viewHolder.tv_dateout_dip.setTextColor(Color.parseColor("#ff7e00"));
				viewHolder.tv_coupon_price_tip.setTextColor(Color.parseColor("#ff7e00"));
				viewHolder.tv_coupon_price.setTextColor(Color.parseColor("#ff7e00"));
				viewHolder.tv_coupon_name.setTextColor(Color.parseColor("#666666"));
				viewHolder.tv_couponFullQuota.setTextColor(Color.parseColor("#666666"));
				viewHolder.tv_coupon_date.setTextColor(Color.parseColor("#999999"));
				viewHolder.tv_coupon_explain.setTextColor(Color.parseColor("#999999"));
			}
			
			// A new listener is set on each bind, so it captures the coupon now shown rather than
			// one from an earlier bind.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Invalid coupons only show a toast and leave the picker open.
					if(mRealCouponInfo.IsInvalid){
						MyToast.show(RealCouponSelectDialog.this, "优惠券不可用~",Toast.LENGTH_LONG);
					}else{
						Intent intent = new Intent();
						// The price is sent untrimmed, so 20.0 is returned as "20.0" even though
						// the row shows "20".
						intent.putExtra("realCouponPrice",""+mRealCouponInfo.couponPrice);
						intent.putExtra("realCouponID",""+mRealCouponInfo.couponID);
						setResult(Activity.RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout lin_explain_dip;
			
			ImageView im_select;

			TextView tv_coupon_explain;
			TextView tv_use_coupon;
			TextView tv_dateout_dip;
			TextView tv_coupon_price_tip;
			TextView tv_coupon_date;
			TextView tv_coupon_name;
			TextView tv_couponFullQuota;
			TextView tv_coupon_price;
			TextView tv_explain_dip;
		}

	}
	
	/**
	 * Runs through Utils.executeTask and touches no views; it reports only by posting a message to
	 * mHander.
	 */
	class RealCouponRunnable implements Runnable{

		@Override
		public void run() {
			
			String url =getUrl();
			
			try {
				String str = new HttpDownload(url).getContent();
				Log.v("RealCoupon", "content = " + str);
				JSONObject jsonObjectMain = new JSONObject(str);
				int S = jsonObjectMain.optInt("S");
				// Only S == 1 counts as success; any other value, or a missing S (optInt gives 0),
				// sends Failed.
				if(S == 1){
					// optJSONObject and optJSONArray return null for a missing key; the resulting
					// NullPointerException is caught below and turned into Failed.
					JSONObject dataMain = jsonObjectMain.optJSONObject("Data");

					List<RealCouponInfo> list = new ArrayList<RealCouponInfo>();

					JSONArray AvailableList = dataMain.optJSONArray("AvailableList");
					for (int i = 0; i < AvailableList.length(); i++) {
						JSONObject json = AvailableList.getJSONObject(i);
						RealCouponInfo info = new RealCouponInfo();
						// Missing fields fall back to the opt defaults: 0 for ints, NaN for
						// doubles and "" for strings.
						info.couponFullQuota = json.optInt("MinCost");
						info.couponDataSurplus = json.optInt("RemainingDays");
						info.couponPrice = json.optDouble("CouponMoney");
						info.couponData = json.optString("EndTime");
						info.couponName = json.optString("CouponName");
						info.couponExplain = json.optString("ApplyScopeDesc");
						info.SubjectParentId = json.optInt("SubjectParentId");
						info.couponID = json.optInt("CouponID");
						info.CourseId = json.optInt("CourseId");
						info.SwichName = json.optString("SwichName");
						list.add(info);
					}
					JSONArray UnAvailableList = dataMain
							.optJSONArray("UnAvailableList");
					for (int i = 0; i < UnAvailableList.length(); i++) {
						JSONObject json = UnAvailableList.getJSONObject(i);
						RealCouponInfo info = new RealCouponInfo();
						info.couponFullQuota = json.optInt("MinCost");
						info.couponDataSurplus = json.optInt("RemainingDays");
						info.couponPrice = json.optDouble("CouponMoney");
						info.couponData = json.optString("EndTime");
						info.couponName = json.optString("CouponName");
						info.couponExplain = json.optString("ApplyScopeDesc");
						info.SubjectParentId = json.optInt("SubjectParentId");
						info.couponID = json.optInt("CouponID");
						info.CourseId = json.optInt("CourseId");
						info.SwichName = json.optString("SwichName");
						
						// The same field mapping as above, but each entry is flagged invalid and
						// appended after all available ones.
						info.IsInvalid = true;
						list.add(info);
					}
					// The list is handed to the main thread in msg.obj; mHander copies it into
					// mList there.
					Message msg = new Message();
					msg.what = Sucess;
					msg.obj = list;
					mHander.sendMessage(msg);
				}else {
					mHander.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHander.sendEmptyMessage(Failed);
			} 
			
		}
		
		/**
		 * Starts from the VIP URL filled with webcastCourseIds. Type 1 uses the paper URL with
		 * mOrderPrice and a code chosen by mItemType (0→"8", 2→"4", 3→"2", 4→"1", 5→"16");
		 * mItemType 1 or any other value keeps the VIP URL. Type 2 uses the chapter URL with "1"
		 * or "2" for mItemType 1 or 2. For example, type 1, mItemType 3 and price "99" give the
		 * paper URL formatted with "99" and "2".
		 */
		String getUrl(){
			String url = String.format(getString(R.string.url_GetMyCouponsForVip),webcastCourseIds);
			if(type == 1){
				if(mItemType == 0){
					url = String.format(getString(R.string.url_GetMyCouponsForPaper),mOrderPrice,"8");
				}else if(mItemType == 1){
					
				}else if(mItemType == 2){
					url = String.format(getString(R.string.url_GetMyCouponsForPaper),mOrderPrice,"4");
				}else if(mItemType == 3){
					url = String.format(getString(R.string.url_GetMyCouponsForPaper),mOrderPrice,"2");
				}else if(mItemType == 4){
					url = String.format(getString(R.string.url_GetMyCouponsForPaper),mOrderPrice,"1");
				}else if(mItemType == 5){
					url = String.format(getString(R.string.url_GetMyCouponsForPaper),mOrderPrice,"16");
				}
			}else if(type == 2){
				if(mItemType == 1){
					url = String.format(getString(R.string.url_GetMyCouponsForChapter),mOrderPrice,"1");
				}else if(mItemType == 2){
					url = String.format(getString(R.string.url_GetMyCouponsForChapter),mOrderPrice,"2");
				}
			}else{
				// Rebuilds the same VIP URL set at the start of the method.
				url = String.format(getString(R.string.url_GetMyCouponsForVip),webcastCourseIds);
			}
				
			return url;
		}
		
	}

	/**
	 * Created in a field initializer on the thread that builds the activity, the main thread, so
	 * handleMessage can safely update views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				
				
				mMyPullToRefreshListView.onRefreshComplete();
				title_layout.setVisibility(View.GONE);
				lin_empty.setVisibility(View.GONE);
				List<RealCouponInfo> list = (List<RealCouponInfo>) msg.obj;
				// An empty result shows the empty state and hides the footer, cancel view and
				// shadow; mList is left as it was.
				if(list == null || list.size() == 0){
					lin_empty.setVisibility(View.VISIBLE);
					tv_cancel_roupon.setVisibility(View.GONE);

					lin_footView.setVisibility(View.GONE);
					tv_shadow.setVisibility(View.GONE);
					
					tv_empty_state.setText("没有优惠券哦~");
				}else{
					// Refilled in place, so the adapter keeps reading the same list object.
					mList.clear();
					mList.addAll(list);
					lin_footView.setVisibility(View.VISIBLE);
					tv_cancel_roupon.setVisibility(View.VISIBLE);
					tv_shadow.setVisibility(View.VISIBLE);
					// The selection is marked before notifyDataSetChanged, so the first redraw
					// already shows the check mark.
					initSelectRealCoupon();
					mRealCouponAdpter.notifyDataSetChanged();
				}
				
				break;
				
			case Failed:

				
				title_layout.setVisibility(View.GONE);
				mMyPullToRefreshListView.onRefreshComplete();
				// The failure state appears only when nothing has been loaded yet; after a failed
				// pull-down refresh, the earlier list stays on screen.
				if(mList.size() == 0){
					lin_empty.setVisibility(View.VISIBLE);
					lin_add_wexin.setVisibility(View.GONE);
					tv_empty_state.setText("网络加载失败，请检测你的网络~");
					tv_cancel_roupon.setVisibility(View.GONE);
				}
				
				break;

			default:
				break;
			}
		}
	};
	
}
