/*
 * Shows the user's withdrawal records in a list. onCreate builds the views, shows a loading dialog
 * and submits GetDrawCashRecord through Utils.executeTask. That runnable downloads and parses the
 * records off the main thread, then posts either SUCESS with the parsed list or FAILED to
 * mHandler. The handler dismisses the dialog and switches between the list and the empty layout.
 * On success it appends the records to mLists, which the inner adapter reads to render each row's
 * amount, request time and status badge; queued messages are dropped in onDestroy.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.dialog.FXYaoQingTiXianJiLuDialog;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FXYaoQingTiXianJiLuActivity  extends FragmentActivity implements View.OnClickListener{

	/**
	 * Backing list shared by the handler and the adapter; only the handler writes to it, on the
	 * thread that owns mHandler.
	 */
	private ArrayList<YaoQingTiXianJiLuListInfo> mLists=new ArrayList<>();	
	/**
	 * Message codes for mHandler: SUCESS carries the parsed record list in msg.obj, FAILED carries
	 * nothing.
	 */
	private static final int SUCESS = 1;
	private static final int FAILED = 2;
	
	private RelativeLayout empty_layout;
	private MyListView listview;	
	private FXYaoQingTiXianAdapter mAdapter;	

	
	private ImageView mBack;
	/**
	 * Loading dialog, created in initView and shown before the fetch starts; both handler branches
	 * dismiss it.
	 */
	private MyDialog mMyDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fx_yaoqing_tixian_jilu_layout);
		
		StatusBarUtil.setTransparent(this);
		StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
		
		// Must run before mMyDialog.show(), because initView is what creates the dialog.
		initView();		
		
		mMyDialog.show();
		// Submitted after the dialog is shown, so the dialog is already up before any result
		// message can dismiss it.
		Utils.executeTask(new GetDrawCashRecord());
	}
	
	private void initView() {
		mMyDialog = new MyDialog(FXYaoQingTiXianJiLuActivity.this, R.style.dialog);
		mMyDialog.setTextTip("加载中");
		
		mBack = findViewById(R.id.back);
		mBack.setOnClickListener(this);
		empty_layout =  findViewById(R.id.empty_layout);
		listview =  findViewById(R.id.listview);
		
		mAdapter = new FXYaoQingTiXianAdapter();
		listview.setAdapter(mAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
		// Reports every click handled here to the Sensors Data auto-track helper, not only clicks
		// on the back button.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the activity; this lets the worker thread hand its result back to the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
	    	switch (msg.what) {

	    	case SUCESS:
	    		if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				
	    		empty_layout.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);

	    		// Appends rather than replaces; the fetch runs once per onCreate, so the list
	    		// holds a single batch. The cast depends on GetDrawCashRecord sending an ArrayList
	    		// of records with every SUCESS.
	    		mLists.addAll((ArrayList<YaoQingTiXianJiLuListInfo>) msg.obj);
	    		mAdapter.notifyDataSetChanged();
	    		
	    	
	    		break;

	    	// Reached for a MsgCode other than 1, for an empty Data array, and for any exception
	    	// during download or parsing.
	    	case FAILED:
	    		if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				
	    		empty_layout.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
					    		
	    		break;
	    	}
		};
	};
	
	
	/**
	 * Binds each record in mLists to one row; item ids are simply the positions.
	 */
	class FXYaoQingTiXianAdapter extends BaseAdapter{


		/**
		 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			RelativeLayout layout;
			TextView money;
			TextView money_info;
			TextView state;
			LinearLayout chakan;
		}
		
		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates only when the list supplies no recycled row; otherwise the holder stored by
			// setTag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_fx_yaoqing_tixian_jilu_list, null);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.money_info = (TextView) convertView.findViewById(R.id.money_info);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.chakan = (LinearLayout) convertView.findViewById(R.id.chakan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			final YaoQingTiXianJiLuListInfo info = mLists.get(position);
			holder.money.setText("提现金额："+Utils.getNum2(info.DrawCashAmount)+"元");
			String date = "";
			// Parses the server timestamp with its literal T separator and reformats it with dots
			// in the date and hours and minutes only, dropping seconds. On a ParseException, date
			// stays empty and the row shows the label with no time.
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat simpleDate2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			try {
				date = simpleDate2.format(simpleDate.parse(info.DrawCashRequestTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.money_info.setText("提现时间："+date);
			
			// Status selects the badge. 1 shows under review. 3 shows rejected with the
			// view-reason link. 2 defers to PayStatus, which gives paid, approved and awaiting
			// payment, or payment failed with the link.
			if (info.Status == 1) {
				holder.state.setBackgroundResource(R.drawable.fx_yaoqing_tixian_jilu_list_state_bg1);
				holder.state.setTextColor(Color.parseColor("#1379FF"));
				holder.state.setText("审核中");
				holder.chakan.setVisibility(View.GONE);
			}else if (info.Status == 2) {
				
				if (info.PayStatus == 1) {
					holder.state.setBackgroundResource(R.drawable.fx_yaoqing_tixian_jilu_list_state_bg3);
					holder.state.setTextColor(Color.parseColor("#03B521"));
					holder.state.setText("已放款");
					holder.chakan.setVisibility(View.GONE);
				}else if (info.PayStatus == 0) {
					holder.state.setBackgroundResource(R.drawable.fx_yaoqing_tixian_jilu_list_state_bg4);
					holder.state.setTextColor(Color.parseColor("#DDAE21"));
					holder.state.setText("已通过，待放款");
					holder.chakan.setVisibility(View.GONE);
				}else if (info.PayStatus == 2) {
					holder.state.setBackgroundResource(R.drawable.fx_yaoqing_tixian_jilu_list_state_bg2);
					holder.state.setTextColor(Color.parseColor("#F56548"));
					holder.state.setText("放款失败");
					holder.chakan.setVisibility(View.VISIBLE);
					// The listener captures this row's info, so the dialog shows that record's
					// AuditRemark; it opens only when NO2Click.isFastClick returns false.
					holder.chakan.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!NO2Click.isFastClick()) {
								new FXYaoQingTiXianJiLuDialog(FXYaoQingTiXianJiLuActivity.this, info.AuditRemark).show();
							}
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				}
				
			}else if (info.Status == 3) {
				holder.state.setBackgroundResource(R.drawable.fx_yaoqing_tixian_jilu_list_state_bg2);
				holder.state.setTextColor(Color.parseColor("#F56548"));
				holder.state.setText("审核驳回");
				holder.chakan.setVisibility(View.VISIBLE);
				// Rejected records open the same remark dialog as failed payments, also gated by
				// NO2Click.isFastClick.
				holder.chakan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!NO2Click.isFastClick()) {
							new FXYaoQingTiXianJiLuDialog(FXYaoQingTiXianJiLuActivity.this, info.AuditRemark).show();
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
		
			return convertView;
		}
		
		
	}
	
	/**
	 * Runs on the executor behind Utils.executeTask and fetches all records in one request. Each
	 * run sends exactly one message to mHandler, either SUCESS or FAILED.
	 */
	class GetDrawCashRecord implements Runnable {

		@Override
		public void run() {

		    // The request URL comes from a string resource formatted with the arguments "1" and
		    // "1000".
		    String url = getString(R.string.url_agentmember_getDrawCashRecord,"1","1000");

			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();
	            JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optInt("MsgCode") == 1) {
					
					// If Data is absent, optJSONArray returns null and array.length() throws; the
					// catch turns that into FAILED.
					JSONArray array = jsonObject.optJSONArray("Data");
					ArrayList<YaoQingTiXianJiLuListInfo> records = new ArrayList<>();
					
					// optInt, optString and optDouble substitute 0, "" or NaN for missing keys, so
					// an incomplete record does not abort the list; getJSONObject still throws if
					// an element is not an object.
					for(int i = 0;i<array.length();i++)
					{
						JSONObject obj = array.getJSONObject(i);	
						YaoQingTiXianJiLuListInfo list = new YaoQingTiXianJiLuListInfo();
						
						list.AgentUserId =  obj.optInt("AgentUserId");
						list.DrawCashRequestTime =  obj.optString("DrawCashRequestTime");
						list.DrawCashAmount = obj.optDouble("DrawCashAmount");
						list.Status =  obj.optInt("Status");
						list.AuditRemark =  obj.optString("AuditRemark");
						list.PayStatus =  obj.optInt("PayStatus");
					
						// This runs on a worker thread, so records go to a local list. The handler
						// adds them to the list the adapter reads on the main thread and then calls
						// notifyDataSetChanged, so the list view never sees an unnotified count change.
						records.add(list);				
					}
					
					// An empty array is handled like a failure, so the empty layout appears
					// instead of a blank list.
					if (records.size() > 0) {
						mHandler.obtainMessage(SUCESS, records).sendToTarget();
					}else {
						mHandler.sendEmptyMessage(FAILED);
					}
							
				}else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}
			
		}
		
	}
	
	/**
	 * Plain holder for one record. GetDrawCashRecord fills it field by field, and the adapter
	 * reads it directly because both are inner classes.
	 */
	class YaoQingTiXianJiLuListInfo {			
		
		private int AgentUserId;  /*代理用户Id*/
		private String DrawCashRequestTime;  /*提现时间*/
	    private double DrawCashAmount;  /*提现金额*/
	    private int Status;  /*提现状态*/  //1 待审 2通过3驳回
	    private String AuditRemark ;  /*提现备注（驳回原因）*/
	    private int PayStatus ; /*提现打款状态*/  //0 未打款 ，1已打款 ，2打款失败
	}

	
	@Override
	protected void onDestroy() {
		// Clearing all pending messages keeps a late SUCESS or FAILED from reaching views after
		// the activity is destroyed.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		
		super.onDestroy();
	}
	
}
