/*
 * A gift panel for a live-player screen: it shows a grid of gifts, tracks one selected gift, and
 * sends it when the send button is tapped. notifyRefresh loads the list and makes the first gift
 * the default target. A grid tap or setPostion moves the selection, and the adapter redraws the
 * rows from each item's IsSelect flag. On send, the panel checks the network, the selection, the
 * button label and the balance in ExamApplication.YuanbaoNumber, then deducts the price. It then
 * plays FlowerAnimate in the ViewGroup given to init, starting from the gift icon's window
 * position, and sends a gift message through SocketDataManager.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.RechargeActivity;
import com.solvito.tiku.info.GiftPanelInfo;
import com.solvito.tiku.socket.SocketDataManager;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftPanelViewTran extends LinearLayout implements 	View.OnClickListener
{
	private Context mContext;
	private GridView mGridView;	
	private GiftPanelAdpter mGiftPanelAdpter;
	private ViewGroup mViewGrop;
	/**
	 * Maps each adapter position to the gift icon ImageView bound there; onClick reads the entry
	 * for mPosition to find where the send animation starts.
	 */
	private HashMap<Integer, View> MapPostionts = new HashMap<Integer, View>();
	private List<GiftPanelInfo> mGiftPanelInfoList;
	private ColorTextView btn_gift_send;
	private TextView yuanbao_number;//余额
	/**
	 * The gift a send click will use; null means there is nothing to send, and onClick then shows
	 * a prompt instead.
	 */
	private GiftPanelInfo mGiftPanelInfo=null;
	/**
	 * Grid index of the current selection, set by taps and setPostion; it is also the key used to
	 * look up the animation start view in MapPostionts.
	 */
	private int mPosition = 0 ;
	public GiftPanelViewTran(Context context, AttributeSet attrs, int defStyle)
	{	
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}
	public GiftPanelViewTran(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	public GiftPanelViewTran(Context context)
	{
		super(context);
		mContext = context;
		initView();
	}
	
	/**
	 * Selects a gift by index from outside the panel. If postion is outside the list, every flag
	 * ends cleared and mGiftPanelInfo keeps its previous gift; unlike a tap, this path does not
	 * call reFreshBtnState or notify the host activity.
	 */
	public void setPostion(int postion)
	{
		mPosition = postion ;
		refreshSelectGift();
		mGiftPanelAdpter.notifyDataSetChanged();
	}

	private void refreshSelectGift()
	{
		// Clearing first keeps at most one item flagged as selected.
		clearAllSelect();
		if(mGiftPanelInfoList !=null)
		{
			for(int i=0 ;i<mGiftPanelInfoList.size();i++)
			{
				if(i==mPosition)
				{
					mGiftPanelInfo = mGiftPanelInfoList.get(i);
					mGiftPanelInfo.IsSelect=true;
					break ;
				}
			}
		}
	}
	
	private void initView()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_gift_panel_tran, null);	
		addView(view);
		// The list object is created once and afterwards only cleared and refilled, so the adapter
		// always reads this same instance.
		mGiftPanelInfoList = new ArrayList<GiftPanelInfo>();
		mGridView = (GridView) view.findViewById(R.id.gridview_gift_panel);
		btn_gift_send=(ColorTextView) view.findViewById(R.id.btn_gift_send);
		btn_gift_send.setOnClickListener(this);
		yuanbao_number=(TextView) view.findViewById(R.id.yuanbao_number);
		
		mGiftPanelAdpter = new GiftPanelAdpter();
		mGridView.setAdapter(mGiftPanelAdpter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {	

					// mPosition is updated even when the tapped gift is already selected, so the
					// animation lookup follows the last tap.
					mPosition = position ;
					GiftPanelInfo info=mGiftPanelInfoList.get(position);
					// Tapping the gift that is already selected only records the analytics event;
					// there is no redraw and no callback to the activity.
					if(info.IsSelect)
					{
						/**
						 * --------统计代码-------------
						 */
						SensorsDataAutoTrackHelper.trackListView(parent, view, position);
						return ;
					}
					// Clear-then-set keeps exactly one selected item and makes the tapped gift the
					// send target.
					clearAllSelect();
					info.IsSelect=true;
					mGiftPanelInfo = info;
					reFreshBtnState();

					// The rows are redrawn so the selection marker moves. The host is then told of
					// the new index, and the cast requires mContext to be a PlayerLiveActivity.
					mGiftPanelAdpter.notifyDataSetChanged();
					((PlayerLiveActivity) mContext).setGiftPanelPostion(position) ;
					/**
					 * --------统计代码-------------
					 */
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				}
			});
		// Opens the recharge screen whatever the current balance.
		findViewById(R.id.lin_pay).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, RechargeActivity.class));
				/**
				 * --------统计代码-------------
				 */
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// This listener only records analytics; setting a click listener also makes re_main
		// clickable.
		findViewById(R.id.re_main).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * --------统计代码-------------
				 */
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	

	
	/**
	 * Replaces the list contents in place and refreshes the balance label and the button text from
	 * ExamApplication.YuanbaoNumber. Items keep whatever IsSelect flags they arrive with, and
	 * mPosition is left unchanged.
	 */
	public void notifyRefresh(List<GiftPanelInfo> listSource)
	{
		mGiftPanelInfoList.clear();
		mGiftPanelInfoList.addAll(listSource);
		
		mGiftPanelAdpter.notifyDataSetChanged();
		// An empty list leaves no send target. The first gift becomes the send target, but its
		// IsSelect flag is not set here.
		mGiftPanelInfo=listSource.isEmpty() ? null : listSource.get(0);
		yuanbao_number.setText(""+ExamApplication.YuanbaoNumber);	
		// The label acts as state: onClick compares it with "充值" to decide whether a tap recharges
		// or sends. A balance of exactly 0 gives "充值"; any other value gives "发送".
		if(ExamApplication.YuanbaoNumber==0){
			btn_gift_send.setText("充值");
		}
		else
		{
			btn_gift_send.setText("发送");
		}
	}
	/**
	 * Reads mGiftPanelInfoList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class GiftPanelAdpter extends BaseAdapter
	{
		@Override
		public int getCount()
		{		
			return mGiftPanelInfoList.size();
		}

		@Override
		public Object getItem(int position)
		{
			
			return mGiftPanelInfoList.get(position);
		}

		@Override
		public long getItemId(int position)
		{		
			return position;
		}
		
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			
			ViewHolder viewHolder=null;
			View view=null;
			// Standard holder pattern: a new row is inflated and its child views are cached in the
			// tag, while a recycled row reuses its cached holder.
			if(convertView==null)
			{
				viewHolder=new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.view_gift_panel_item_tran, null);
				viewHolder.gift_vod_down_over=(ImageView) view.findViewById(R.id.gift_vod_down_over);
				viewHolder.im_gift_panel=(ImageView) view.findViewById(R.id.im_gift_panel);
				viewHolder.gift_floer_name=(ColorTextView) view.findViewById(R.id.gift_floer_name);
				viewHolder.gift_floer_price=(ColorTextView) view.findViewById(R.id.gift_floer_price);
				viewHolder.gift_mywallet_yuanbao=(ImageView) view.findViewById(R.id.gift_mywallet_yuanbao);
				view.setTag(viewHolder);
				
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
				view=convertView;
			}
			
			// Position 0 is recorded only on its first bind; later binds of position 0 leave that
			// first icon in place. Every other position overwrites its entry on each bind.
			if(position!=0||!isPutOk)
			{
				Log.v("arg0", "arg0 = " + position + ",viewHolder.im_gift_panel = " + viewHolder.im_gift_panel.toString());
				MapPostionts.put(position, viewHolder.im_gift_panel);	// 将每个动画的初始view保存起来
			}
			
			if (position == 0) {
				isPutOk = true;
			}
			GiftPanelInfo info=mGiftPanelInfoList.get(position);
			
			// The selected row shows the gift_vod_down_over marker and uses the new_wenzi_buy
			// colour attribute. Other rows hide the marker and use new_wenzi_zhong.
			if(info.IsSelect)
			{
				viewHolder.gift_vod_down_over.setVisibility(View.VISIBLE);
				viewHolder.gift_floer_name.setColorResource(R.attr.new_wenzi_buy) ;
			}
			else
			{
				viewHolder.gift_vod_down_over.setVisibility(View.GONE);
				viewHolder.gift_floer_name.setColorResource(R.attr.new_wenzi_zhong) ;
			}
			
			ExamApplication.imageLoader.displayImage(info.GiftImgUrl, viewHolder.im_gift_panel);
			viewHolder.gift_floer_name.setText(info.GiftName);
			viewHolder.gift_floer_price.setText(""+info.GiftDisplayPrice);
			return view;
		}
	}
	
	/**
	 * Switches the send button to the orange background; only a grid tap calls this.
	 */
	protected void reFreshBtnState() {
		btn_gift_send.setBackResource(R.attr.new_selector_button_orange_buy);
	}
	
	/**
	 * Resets IsSelect on every item and leaves mGiftPanelInfo untouched.
	 */
	protected void clearAllSelect()
	{
		if (mGiftPanelInfoList != null)
		{
			for (int i = 0; i < mGiftPanelInfoList.size(); i++)
			{
				GiftPanelInfo fi = mGiftPanelInfoList.get(i);
				fi.IsSelect = false;
			}
		}
	}
	
	
	/**
	 * Send runs its checks in a fixed order (network, then selection, then the "充值" label, then
	 * balance), and each failure returns before any deduction. Example: with a balance of 10, a
	 * price of 3 leaves 7 and the label "发送"; a price of 10 leaves 0 and the label "充值"; a price
	 * of 12 shows the shortfall toast and opens recharge.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gift_send:
			if(!Utils.isNetConnected(mContext))
			{
				android.widget.Toast.makeText(mContext, "请检测您的网络", 1000).show();
				/**
				 * --------统计代码-------------
				 */
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(mGiftPanelInfo == null){
				android.widget.Toast.makeText(mContext, "请选项礼物", 1000).show();
				/**
				 * --------统计代码-------------
				 */
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// While the label reads "充值", a tap opens recharge even when a gift is selected.
			if(btn_gift_send.getText().toString().equals("充值")){
				Intent intent = new Intent(mContext,RechargeActivity.class);
				mContext.startActivity(intent);
				/**
				 * --------统计代码-------------
				 */
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			//发送代码
			if(ExamApplication.YuanbaoNumber<mGiftPanelInfo.GiftDisplayPrice)
			{
				android.widget.Toast.makeText(mContext, "余额不足，请充值", 1000).show();
				Intent intent = new Intent(mContext,RechargeActivity.class);
				mContext.startActivity(intent);
				/**
				 * --------统计代码-------------
				 */
				SensorsDataAutoTrackHelper.trackViewOnClick(v);	
				return;
			}
			// The icon at mPosition gives the start point: its window coordinates are written into
			// the shared startP array, which the animation then receives.
			MapPostionts.get(mPosition).getLocationInWindow(startP); 
			Log.v("FlowerAnimate", "startP ::" + startP);
			FlowerAnimate.newInstance(mViewGrop, mGiftPanelInfo.GiftImgUrl, startP).play();
		
			// The balance is deducted locally and shown before the gift message is handed to the
			// socket.
			ExamApplication.YuanbaoNumber=ExamApplication.YuanbaoNumber-mGiftPanelInfo.GiftDisplayPrice;//更新自己的余额
			yuanbao_number.setText(""+ExamApplication.YuanbaoNumber);
			SocketDataManager.getSocketDataInstance().SendData(SocketDataManager.getSocketDataInstance().creatGiftComent(mGiftPanelInfo));
			if(ExamApplication.YuanbaoNumber==0){
				btn_gift_send.setText("充值");
			}
			else
			{
				btn_gift_send.setText("发送");
			}
			break;
		}
		/**
		 * --------统计代码-------------
		 */
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	class ViewHolder
	{
		ImageView gift_vod_down_over;//是否选择
		ImageView im_gift_panel;
		ColorTextView gift_floer_name;//名称
		ColorTextView gift_floer_price;//价格
		ImageView gift_mywallet_yuanbao;//元宝
	}

	/**
	 * Becomes true once position 0 has been bound, which freezes that position's entry in
	 * MapPostionts.
	 */
	private boolean isPutOk = false;
	/**
	 * Shared [x, y] buffer that getLocationInWindow fills on each send.
	 */
	int[] startP = new int[2];
	/**
	 * Supplies the container that the send animation is given, so it should be called before the
	 * first send.
	 */
	public void init(ViewGroup viewViewGroup) {
		mViewGrop = viewViewGroup;
	}
	//刷新余额
	public void refrshYuanbao() {
		
		// Repeats the balance and label update from notifyRefresh without touching the gift list.
		yuanbao_number.setText(""+ExamApplication.YuanbaoNumber);
		if(ExamApplication.YuanbaoNumber==0){
			btn_gift_send.setText("充值");
		}
		else
		{
			btn_gift_send.setText("发送");
		}
	}
}
