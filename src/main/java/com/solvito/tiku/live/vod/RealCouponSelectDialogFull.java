/*
 * Loads the user's coupons for the course ids passed in the intent and shows them in a
 * pull-to-refresh list, so the user can pick one and return it to the calling screen. onCreate
 * binds views, then initData reads the intent and starts a RealCouponRunnable through
 * Utils.executeTask. The runnable downloads and parses the JSON and posts a Sucess or Failed
 * message to mHander. The handler refreshes the shared mList, flags the preselected coupon and
 * tells RealCouponAdpter to redraw. Tapping a usable row or the cancel-coupon text finishes with
 * RESULT_OK and the chosen price and id as string extras.
 */
package com.solvito.tiku.live.vod;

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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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

public class RealCouponSelectDialogFull extends BaseFragmentActivity implements OnClickListener{


	private LinearLayout lin_empty,lin_add_wexin,title_layout,lin_footView;
	private TextView tv_add_weixin,tv_empty_state,tv_shadow,tv_cancel_roupon;
private ImageView iv_left;
	private View footView;
	private MyPullToRefreshListView mMyPullToRefreshListView;
	private RealCouponAdpter mRealCouponAdpter;
	private List<RealCouponInfo> mList;
	/**
	 * Coupon id preselected by the caller, or -1 when the intent has no "RealCouponID" extra. It
	 * is matched against each loaded couponID.
	 */
	private int mSeletRealCouponID;
	/**
	 * Message codes shared by RealCouponRunnable, which sends them, and mHander, which dispatches
	 * on them.
	 */
	private final int Sucess=0X111,Failed=0X222;
	private String webcastCourseIds;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity. The runnable's results are therefore applied to views and mList here rather than
	 * on the download thread.
	 */
	private Handler mHander=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Ends the pull-to-refresh animation and hides title_layout, which initData showed
			// while the first load ran.
			case Sucess:
				mMyPullToRefreshListView.onRefreshComplete();
				title_layout.setVisibility(View.GONE);
				lin_empty.setVisibility(View.GONE);
				List infoList=(List<RealCouponInfo>) msg.obj;
				// A null or empty result shows the empty state and hides the footer, shadow and
				// cancel button, then stops before mList is touched.
				if(infoList==null||infoList.size()==0){
					lin_empty.setVisibility(View.VISIBLE);
					tv_cancel_roupon.setVisibility(View.GONE);
					lin_footView.setVisibility(View.GONE);
					tv_shadow.setVisibility(View.GONE);
					tv_empty_state.setText("没有优惠券哦~");
					break;
				}
				// Clears and refills the same list object instead of assigning a new one, because
				// the adapter reads the field mList on every getCount and getView call.
				mList.clear();
				mList.addAll(infoList);
				lin_footView.setVisibility(View.VISIBLE);
				tv_cancel_roupon.setVisibility(View.VISIBLE);
				tv_shadow.setVisibility(View.VISIBLE);
				// Has to run before notifyDataSetChanged so the preselected row draws its check
				// mark on this pass.
				initSelectRealCoupon();
				mRealCouponAdpter.notifyDataSetChanged();
				break;
			case Failed:
				title_layout.setVisibility(View.GONE);
				mMyPullToRefreshListView.onRefreshComplete();
				// The network error state appears only when nothing has loaded yet, so a failed
				// pull-down refresh keeps the rows already shown.
				if(mList.size()==0){
					lin_empty.setVisibility(View.VISIBLE);
					lin_add_wexin.setVisibility(View.GONE);
					tv_empty_state.setText("网络加载失败，请检测你的网络~");
					tv_cancel_roupon.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
setTag(6);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_dialog_realcoupon_full);

		// Order matters here: initData uses the list, footView and title_layout bound here, and
		// the refresh listener needs the list view.
		findViewById();
		initData();
		onRefreshScrollViewListener();
		setLinearContentBg(R.color.xn_black_half);
		hideTitleView();
	}
	private void findViewById(){
		mMyPullToRefreshListView= (MyPullToRefreshListView) findViewById(R.id.list);
		// The footer is inflated without a parent and only attached to the list in initData. It is
		// hidden until a non-empty result arrives.
		footView=LayoutInflater.from(RealCouponSelectDialogFull.this).inflate(R.layout.adpter_real_coupon_footview,null);
		TextView tv_coupon_info= (TextView) footView.findViewById(R.id.tv_coupon_info);
		TextView tv_coupon_unuse= (TextView) footView.findViewById(R.id.tv_coupon_unuse);
		lin_footView= (LinearLayout) footView.findViewById(R.id.lin_footView);
		// The footer shows only the "no more coupons" note; its coupon-info section is hidden.
		footView.findViewById(R.id.lin_conpon_info).setVisibility(View.GONE);
		footView.findViewById(R.id.lin_explain_dip).setVisibility(View.VISIBLE);
		((TextView) footView.findViewById(R.id.tv_explain_dip)).setText("没有更多优惠券");
		lin_footView.setVisibility(View.GONE);
		tv_coupon_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyToast.show(RealCouponSelectDialogFull.this,"tv_coupon_info",Toast.LENGTH_LONG);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Opens the invalid-coupon screen on top of this one without finishing it.
		tv_coupon_unuse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent  mIntent=new Intent(RealCouponSelectDialogFull.this,InvalidCouponActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		lin_empty= (LinearLayout) findViewById(R.id.lin_empty);
		lin_add_wexin= (LinearLayout) findViewById(R.id.lin_add_wexin);
		tv_add_weixin= (TextView) findViewById(R.id.tv_add_weixin);
		tv_empty_state= (TextView) findViewById(R.id.tv_empty_state);
		tv_cancel_roupon= (TextView) findViewById(R.id.tv_cancel_roupon);
		tv_shadow=(TextView) findViewById(R.id.tv_shadow);
		 title_layout= (LinearLayout) findViewById(R.id.title_layout);
		iv_left= (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		tv_cancel_roupon.setOnClickListener(this);
		tv_add_weixin.setOnClickListener(this);
	}
	private void onRefreshScrollViewListener(){
		mMyPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ColorListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ColorListView> refreshView) {
				// A pull down starts a full reload. Its result replaces mList through the handler.
				// Pulling up does nothing.
				Utils.executeTask(new RealCouponRunnable());
			
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ColorListView> refreshView) {
            }
        });
	}
	private void initData(){
		// webcastCourseIds is inserted into the request URL later. It is read before the first
		// fetch starts at the end of this method.
		mSeletRealCouponID=getIntent().getIntExtra("RealCouponID",-1);
		webcastCourseIds=getIntent().getStringExtra("webcastCourseIds");
		mList=new ArrayList<RealCouponInfo>();
		mRealCouponAdpter=new RealCouponAdpter();
		mMyPullToRefreshListView.setAdapter(mRealCouponAdpter);
		mMyPullToRefreshListView.getRefreshableView().addFooterView(footView);
		// Shown as the loading state until the first Sucess or Failed message hides it.
		title_layout.setVisibility(View.VISIBLE);
		Utils.executeTask(new RealCouponRunnable());
	}
	private void initSelectRealCoupon(){
		// Flags only the first coupon whose id equals mSeletRealCouponID and then stops, so
		// duplicate ids leave the later ones unflagged. Each fetch builds new RealCouponInfo
		// objects, so no earlier flag carries over.
		if(mList==null||mList.size()==0)return;
		for(int i=0;i<mList.size();i++){
			RealCouponInfo info=mList.get(i);
			if(info.couponID==mSeletRealCouponID){
				info.IsSelect=true;
				break;
			}
		}
	}






	/**
	 * Dismisses the keyboard opened for the given field. CouponDialog calls it after handling a
	 * button click.
	 */
	public void hideFullSoftWindow(EditText et)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * Draws one row per entry of mList. The footer view is added to the ListView separately and is
	 * not counted here.
	 */
	class RealCouponAdpter extends BaseAdapter{

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Rows are recycled through a ViewHolder stored as the view's tag, which avoids a new
			// findViewById pass for every bind.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(RealCouponSelectDialogFull.this).inflate(
						R.layout.adpter_real_coupon_item, null);
				holder.lin_explain_dip= (LinearLayout) convertView.findViewById(R.id.lin_explain_dip);
				holder.im_select= (ImageView) convertView.findViewById(R.id.im_select);
				holder.tv_coupon_explain= (TextView) convertView.findViewById(R.id.tv_coupon_explain);
				holder.tv_use_coupon= (TextView) convertView.findViewById(R.id.tv_use_coupon);
				holder.tv_dateout_dip= (TextView) convertView.findViewById(R.id.tv_dateout_dip);
				holder.tv_coupon_price_tip= (TextView) convertView.findViewById(R.id.tv_coupon_price_tip);
				holder.tv_coupon_date= (TextView) convertView.findViewById(R.id.tv_coupon_date);
				holder.tv_coupon_name= (TextView) convertView.findViewById(R.id.tv_coupon_name);
				holder.tv_couponFullQuota= (TextView) convertView.findViewById(R.id.tv_couponFullQuota);
				holder.tv_coupon_price= (TextView) convertView.findViewById(R.id.tv_coupon_price);
				holder.tv_explain_dip= (TextView) convertView.findViewById(R.id.tv_explain_dip);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final RealCouponInfo realCouponInfo=mList.get(position);
			// Recycled rows keep their old state, so each visibility and colour below is set in
			// both branches.
			if(realCouponInfo.IsSelect){
				holder.im_select.setVisibility(View.VISIBLE);
			}else{
				holder.im_select.setVisibility(View.GONE);
			}
			// The expiry hint appears only when RemainingDays parsed to exactly 1.
			if(realCouponInfo.couponDataSurplus==1){
				holder.tv_dateout_dip.setVisibility(View.VISIBLE);
			}else{
				holder.tv_dateout_dip.setVisibility(View.GONE);
			}
			holder.tv_coupon_explain.setText(realCouponInfo.couponExplain);
			holder.tv_coupon_date.setText(realCouponInfo.couponData);
			holder.tv_coupon_name.setText(realCouponInfo.couponName);
			// MinCost 0 gets the cash-coupon label. Otherwise the threshold is shown, for example
			// MinCost 100 gives "满100可用".
			if(realCouponInfo.couponFullQuota==0){
				holder.tv_couponFullQuota.setText("现金劵");
			}else{
				holder.tv_couponFullQuota.setText("满"+realCouponInfo.couponFullQuota+"可用");
			}
			// whole amounts are shown without a fraction
			if(realCouponInfo.couponPrice-(int)realCouponInfo.couponPrice<0.1){
				// Example: 20.05 leaves 0.05 after truncation and shows "20", while 20.5 leaves
				// 0.5 and shows "20.5".
				holder.tv_coupon_price.setText((int)realCouponInfo.couponPrice+"");
			}else{
				holder.tv_coupon_price.setText(realCouponInfo.couponPrice+"");
			}
			// Values other than -1, 0 or 1 leave the section header as the recycled row last set
			// it.
			if(realCouponInfo.couponState==-1){
				holder.lin_explain_dip.setVisibility(View.GONE);
			}else if(realCouponInfo.couponState==1){
				holder.lin_explain_dip.setVisibility(View.VISIBLE);
				holder.tv_explain_dip.setText("可用优惠券");
			}else if(realCouponInfo.couponState==0){
				holder.lin_explain_dip.setVisibility(View.VISIBLE);
				holder.tv_explain_dip.setText("不可用优惠券`");
			}
			holder.tv_use_coupon.setVisibility(View.GONE);
			// Coupons from UnAvailableList are drawn in grey. Usable ones use orange for the price
			// and expiry and greys for the text.
			if(realCouponInfo.IsInvalid){
				holder.tv_dateout_dip.setTextColor(Color.parseColor("#cccccc"));
				holder.tv_coupon_name.setTextColor(Color.parseColor("#cccccc"));
				holder.tv_couponFullQuota.setTextColor(Color.parseColor("#cccccc"));
				holder.tv_coupon_price_tip.setTextColor(Color.parseColor("#cccccc"));
				holder.tv_coupon_price.setTextColor(Color.parseColor("#cccccc"));
				holder.tv_coupon_date.setTextColor(Color.parseColor("#cccccc"));
				holder.tv_coupon_explain.setTextColor(Color.parseColor("#cccccc"));
			}else{
				holder.tv_dateout_dip.setTextColor(Color.parseColor("#ff7e00"));
				holder.tv_coupon_price_tip.setTextColor(Color.parseColor("#ff7e00"));
				holder.tv_coupon_price.setTextColor(Color.parseColor("#ff7e00"));
				holder.tv_coupon_name.setTextColor(Color.parseColor("#666666"));
				holder.tv_couponFullQuota.setTextColor(Color.parseColor("#666666"));
				holder.tv_coupon_date.setTextColor(Color.parseColor("#999999"));
				holder.tv_coupon_explain.setTextColor(Color.parseColor("#999999"));
			}
			// The listener is replaced on each bind so it captures the coupon now at this
			// position. An invalid coupon only shows a toast and returns no result.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(realCouponInfo.IsInvalid){
						MyToast.show(RealCouponSelectDialogFull.this,"优惠券不可用~",Toast.LENGTH_LONG);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;}
						// The price goes back as the double's string form, for example "20.0", and
						// the id as its decimal text.
						Intent mIntent=new Intent();
						mIntent.putExtra("realCouponPrice",realCouponInfo.couponPrice+"");
						mIntent.putExtra("realCouponID",realCouponInfo.couponID+"");
						setResult(RESULT_OK, mIntent);
						finish();
						overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}
	}
	/**
	 * A full-screen dialog with one text field. The positive button dismisses it only when the
	 * field is non-empty. The negative button always dismisses it, and then the keyboard is
	 * hidden.
	 */
	class CouponDialog extends Dialog implements OnClickListener
	{

		TextView btn_negative, btn_positive;
		EditText et_message;

		public CouponDialog(Context context)
		{
			super(context, R.style.upgrade_dialog);
			// requestWindowFeature has to come before setContentView, which the platform requires
			// for window features.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setContentView(R.layout.new_coupon_dialog);
			setCanceledOnTouchOutside(true);
			btn_negative = (TextView) this.findViewById(R.id.btn_negative);
			btn_positive = (TextView) this.findViewById(R.id.btn_positive);
			et_message = (EditText) this.findViewById(R.id.et_message);
			btn_negative.setOnClickListener(this);
			btn_positive.setOnClickListener(this);

		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_positive:
				// An empty field shows a toast and returns before hideFullSoftWindow, so the
				// keyboard stays up for input.
				if (et_message.getText().toString().equals(""))
				{
					MyToast.show(RealCouponSelectDialogFull.this, "请填写兑换码", Toast.LENGTH_LONG);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				dismiss();
				break;
			case R.id.btn_negative:
				dismiss();
				break;
			}
			hideFullSoftWindow(et_message);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

	}
	class ViewHolder{
		LinearLayout lin_explain_dip;
		ImageView im_select;
		TextView tv_coupon_explain,tv_use_coupon,tv_dateout_dip,tv_coupon_price_tip;
		TextView tv_couponFullQuota,tv_coupon_name,tv_coupon_date,tv_coupon_price,tv_explain_dip;
	}
	@Override
	public void onClick(View v) {
		// Only the back icon and the cancel-coupon text have cases here. Any other view registered
		// with this listener is just tracked.
		switch(v.getId()){
			case R.id.iv_left:
				// Finishes without setResult, so the caller receives RESULT_CANCELED.
				finish();
				overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
			break;
			case R.id.tv_cancel_roupon:
				// Returns "0" for both price and id to tell the caller that no coupon is applied.
				Intent mIntent=new Intent();
				mIntent.putExtra("realCouponPrice","0");
				mIntent.putExtra("realCouponID","0");
				setResult(RESULT_OK, mIntent);
				finish();
				overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	/**
	 * Runs the download and parsing, and talks back to the activity only through messages to
	 * mHander. Any exception, including a network or JSON error, ends in a Failed message.
	 */
	class RealCouponRunnable implements Runnable{

		@Override
		public void run() {
			String  url=String.format(getString(R.string.url_GetMyCouponsForVip),webcastCourseIds);
			try {
				String  date=new HttpDownload(url).getContent();
				Log.v("RealCoupon","content = "+date);
				JSONObject mJsonObject=new JSONObject(date);
				// optInt returns 0 when "S" is missing, so a response without it counts as a
				// failure.
				if(mJsonObject.optInt("S")==1){
					JSONObject data=mJsonObject.optJSONObject("Data");
					// This local list shadows the field, so the field is never changed off the
					// handler's thread. Usable coupons are added first and unusable ones after
					// them.
					List<RealCouponInfo> mList=new ArrayList<RealCouponInfo>();
					// optJSONArray returns null when the key is missing. The length call then
					// throws, and the catch below turns that into Failed.
					JSONArray AvailableList=data.optJSONArray("AvailableList");
					for(int t=0;t<AvailableList.length();t++){
						JSONObject mjsonObjectInfo=AvailableList.getJSONObject(t);
						RealCouponInfo mRealCouponInfo=new RealCouponInfo();
						mRealCouponInfo.couponFullQuota=mjsonObjectInfo.optInt("MinCost");
						mRealCouponInfo.couponDataSurplus=mjsonObjectInfo.optInt("RemainingDays");
						mRealCouponInfo.couponPrice=mjsonObjectInfo.optDouble("CouponMoney");
						mRealCouponInfo.couponData=mjsonObjectInfo.optString("EndTime");
						mRealCouponInfo.couponName=mjsonObjectInfo.optString("CouponName");
						mRealCouponInfo.couponExplain=mjsonObjectInfo.optString("ApplyScopeDesc");
						mRealCouponInfo.SubjectParentId=mjsonObjectInfo.optInt("SubjectParentId");
						mRealCouponInfo.couponID=mjsonObjectInfo.optInt("CouponID");
						mRealCouponInfo.CourseId=mjsonObjectInfo.optInt("CourseId");
						mRealCouponInfo.SwichName=mjsonObjectInfo.optString("SwichName");
						mList.add(mRealCouponInfo);
					}
					JSONArray UnAvailableList=data.optJSONArray("UnAvailableList");
					for(int t=0;t<UnAvailableList.length();t++){
						JSONObject mjsonObjectInfo=UnAvailableList.getJSONObject(t);
						RealCouponInfo mRealCouponInfo=new RealCouponInfo();
						mRealCouponInfo.couponFullQuota=mjsonObjectInfo.optInt("MinCost");
						mRealCouponInfo.couponDataSurplus=mjsonObjectInfo.optInt("RemainingDays");
						mRealCouponInfo.couponPrice=mjsonObjectInfo.optDouble("CouponMoney");
						mRealCouponInfo.couponData=mjsonObjectInfo.optString("EndTime");
						mRealCouponInfo.couponName=mjsonObjectInfo.optString("CouponName");
						mRealCouponInfo.couponExplain=mjsonObjectInfo.optString("ApplyScopeDesc");
						mRealCouponInfo.SubjectParentId=mjsonObjectInfo.optInt("SubjectParentId");
						mRealCouponInfo.couponID=mjsonObjectInfo.optInt("CouponID");
						mRealCouponInfo.CourseId=mjsonObjectInfo.optInt("CourseId");
						mRealCouponInfo.SwichName=mjsonObjectInfo.optString("SwichName");
						// Marks coupons from UnAvailableList invalid. The adapter greys them out
						// and blocks them from being selected.
						mRealCouponInfo.IsInvalid=true;
						mList.add(mRealCouponInfo);
					}
					Message mMessage=new Message();
					mMessage.what=Sucess;
					mMessage.obj=mList;
					// The list is passed as msg.obj, and the handler copies it into the field
					// mList.
					mHander.sendMessage(mMessage);
				}else{
					mHander.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHander.sendEmptyMessage(Failed);
			}
		}
		
	}
}
