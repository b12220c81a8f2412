/*
 * Shows a slide-up sheet where the user picks one membership price row and can apply their balance
 * to it, then submits the order. onCreate reads the balance, order source and price list from the
 * intent, and initView selects the preset row and wires the clicks. setMoney works out Deduct,
 * capped at the selected row's price, and setBottom shows what is left to pay on the button. The
 * pay click reports an event and posts PriceType, OrderSource and Deduct on a background task. The
 * reply then opens either the result screen (nothing left to pay) or the payment chooser, whose OK
 * result also closes this activity with OK.
 */
package com.solvito.newer.tiku.tools;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.test_activity.SecurePayChoice4Activity;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ListInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MemberBuyDialog extends BaseActivity implements OnClickListener {
	private RelativeLayout ContentLayout;//点击关闭
	private ListView mListview;
	private RelativeLayout dialog1;
	private ListAdapter mAdapter;
	private List<ListInfo> mList;//价格列表
	/**
	 * Index into mList for the selected row; it stays 0 when no row arrives flagged isSelect, and
	 * every price read uses it.
	 */
	private int mPosition = 0;//选中第几行
	private TextView bottom_buy;//底部支付按钮
	private TextView yuanbao,jian_jiangjin;
	private LinearLayout ll_elsemoney;
	private ColorImageView iv_elsemoney;
	private MyDialog mMyDialog;
	private boolean ischoice = false;//元宝是否选中
	private int source = 0;//来源
	/**
	 * Written on the UI thread by setMoney and read by the background order task when it builds
	 * the request.
	 */
	private double Deduct = 0;//实际抵扣的元宝（不超过订单价格）
	public double elseMoney = 0;//元宝数
	private DecimalFormat dft = new DecimalFormat("0.00");
	protected String ordername;//支付信息
	protected String time;//支付信息
	protected double zhifumoney;//支付信息
	protected String duration;//有效期
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.view_member_buy_dialog);
		hideTitleView();//隐藏标题
		setLinearContentBg(R.color.xn_black_half);// 半透明主体背景
		
		elseMoney = getIntent().getDoubleExtra("elseMoney", 0);
		source = getIntent().getIntExtra("source", 0);
		// The extra must be present and non-empty, since initView, setMoney and the adapter index
		// into it directly.
		mList = (ArrayList<ListInfo>) getIntent().getSerializableExtra("PriceInfos");
		initView();
		
	}
	
	private void initView() {
		dialog1 = (RelativeLayout) findViewById(R.id.dialog);
		Animation ainMation = AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_in);
		dialog1.startAnimation(ainMation);
		yuanbao = (TextView) findViewById(R.id.yuanbao);
		jian_jiangjin = (TextView) findViewById(R.id.jian_jiangjin);//减去少的钱
		ll_elsemoney = (LinearLayout) findViewById(R.id.ll_elsemoney);
		ll_elsemoney.setOnClickListener(this);
		iv_elsemoney = (ColorImageView) findViewById(R.id.iv_elsemoney);
		iv_elsemoney.setOnClickListener(this);
		bottom_buy = (TextView) findViewById(R.id.bottom_buy);//底部支付按钮
		bottom_buy.setOnClickListener(this);
		// Balances below 0.0001 count as none: the balance row is hidden and deduction is off. Any
		// larger balance is applied by default.
		if(elseMoney < 0.0001){
			ll_elsemoney.setVisibility(View.GONE);
			elseMoney = 0;
			ischoice = false;
		}else{
			ll_elsemoney.setVisibility(View.VISIBLE);
			yuanbao.setText("元宝"+ dft.format(elseMoney));
			ischoice = true;
		}
		// The first row flagged isSelect becomes the selection; later flagged rows are ignored
		// here.
		for (int i = 0; i < mList.size(); i++) {
			if(mList.get(i).isSelect){
				mPosition = i;
				break;
			}
		}

		// Runs before the list is wired because it only needs jian_jiangjin and bottom_buy, which
		// are already bound.
		setMoney();
		
		ContentLayout = (RelativeLayout)findViewById(R.id.ContentLayout);
		ContentLayout.setOnClickListener(this);
		mListview = (ListView)findViewById(R.id.listview);
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mAdapter = new ListAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the current row changes nothing. Otherwise the flag moves to the new row
				// and the money is recomputed, because the deduction cap depends on that row's
				// price.
				if(mPosition != position ){
					mList.get(mPosition).isSelect = false;
					mList.get(position).isSelect = true;
					mPosition = position;
					mAdapter.notifyDataSetChanged();
					
					setMoney();
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	/**
	 * Deduct is the smaller of the balance and the row's effective price (zhekouPrice when
	 * isShowCU, else price). For example, price 30 and balance 12.5 give Deduct 12.5 and "-12.50";
	 * balance 50 gives Deduct 30.
	 */
	private void setMoney(){
		if(ischoice){
			
			if(mList.get(mPosition).isShowCU){
				if(mList.get(mPosition).zhekouPrice < elseMoney)
					Deduct = mList.get(mPosition).zhekouPrice;//平台优惠价格（折扣价）
				else
					Deduct = elseMoney;
			}else{
				if(mList.get(mPosition).price < elseMoney)
					Deduct = mList.get(mPosition).price;// 平台原价
				else 
					Deduct = elseMoney;
			}
			jian_jiangjin.setText("-"+ dft.format(Deduct));
			
			setBottom();
		
		}else{
			Deduct = 0;
			jian_jiangjin.setText("-"+ dft.format(Deduct));
			
			setBottom();
		}
	}
	
	/**
	 * With no deduction the button shows the full effective price; otherwise it shows price minus
	 * Deduct, e.g. 30 − 12.5 shows "17.50", and a fully covered order shows "0.00".
	 */
	private void setBottom(){
		      if(Deduct == 0){
		    	  if(mList.get(mPosition).isShowCU){
		  			bottom_buy.setText("确认支付" + dft.format(mList.get(mPosition).zhekouPrice) + "元");
		  		}else{
		  			bottom_buy.setText("确认支付" + dft.format(mList.get(mPosition).price) + "元");
		  		}
		      }else{
		    	  if(mList.get(mPosition).isShowCU){
					bottom_buy.setText("确认另付" + dft.format(mList.get(mPosition).zhekouPrice - Deduct) + "元");
				}else{
					bottom_buy.setText("确认另付" + dft.format(mList.get(mPosition).price - Deduct) + "元");
				}
		      }
				
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ContentLayout:
			onBackTopPressed();//关闭对话框
			break;
		case R.id.bottom_buy:
			// Reports type 4 for the pay click before the order request starts.
			Utils.executeTask(new SaveVipOrderDataRunnable(source, 4));
			createForm();
			break;
		case R.id.iv_elsemoney:
		case R.id.ll_elsemoney:
			// Toggles the balance on or off and recomputes both labels; turning it back on
			// re-derives Deduct from the current row.
			if(ischoice){
				Deduct = 0;
				iv_elsemoney.setImageResource(R.drawable.member_vip_choice_n);
				ischoice = false;			
				setMoney();
			}else{
				iv_elsemoney.setImageResource(R.drawable.member_vip_choice_s);
				ischoice = true;			
				setMoney();
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	//点击确认支付  生成订单
	private void createForm() {
		// The progress dialog stays up until one of the UI-thread callbacks below dismisses it.
		mMyDialog.setTextTip("生成订单中");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			public void run() {
				try {
					// The request body is a list of maps, each holding one "key" and one "value"
					// entry.
					List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> pairs1 = new HashMap<String, String>();
					HashMap<String, String> pairs2 = new HashMap<String, String>();
					HashMap<String, String> pairs3 = new HashMap<String, String>();
					pairs1.put("key", "PriceType");
					pairs1.put("value", "" +  mList.get(mPosition).PriceType);
					pairs2.put("key", "OrderSource");
					pairs2.put("value", "" +  source);
					pairs3.put("key", "Deduct");
					// Sent as Java's double text, so 12.5 becomes "12.5" and 0 becomes "0.0".
					pairs3.put("value", "" +  Deduct);
					params.add(pairs1);
					params.add(pairs2);
					params.add(pairs3);

					
					final String post = HttpUtil.post(getOrderInfoURL(), params);
					JSONObject jsonObject = new JSONObject(
							post);
					// Any MsgCode other than 1 shows the server's Msg and stops without opening a
					// payment screen.
					if (jsonObject.getInt("MsgCode") !=1) {
						
						final String msg  = jsonObject.getString("Msg");
						runOnUiThread(new Runnable() {
							public void run() {
								mMyDialog.dismiss();
								MyToast.show(MemberBuyDialog.this, msg, Toast.LENGTH_SHORT);
							}
						});
						return;
					}
					
					// A missing key throws JSONException, which lands in the catch block below as
					// a failed order.
					ordername = jsonObject.getString("OrderName");
					time = jsonObject.getString("ExpireDesc");
					duration = jsonObject.getString("ExpireDate");
					zhifumoney = jsonObject.getDouble("OrderPaymentAmount");
					
					runOnUiThread(new Runnable() {
						public void run() {
							mMyDialog.dismiss();
							// A payable amount under 0.0001 means the balance covered the order.
							// It reports type 2, opens the result screen, keeps its intent in
							// ExamApplication.intent and returns OK to the caller.
							if(zhifumoney < 0.0001){
								Utils.executeTask(new SaveVipOrderDataRunnable(source,2));
								Intent mIntent2 = new Intent(MemberBuyDialog.this,
										SecurePayResultActivity.class);
								mIntent2.putExtra("type", 2);
								mIntent2.putExtra("ordername", ordername);
								mIntent2.putExtra("time", time);
								mIntent2.putExtra("duration", duration); 
								
								ExamApplication.intent = mIntent2;
								startActivity(mIntent2);
								overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								Intent intent5 = getIntent();
								setResult(RESULT_OK, intent5);
								finish();
							}else{
								Intent intent1 = new Intent(MemberBuyDialog.this,
										SecurePayChoice4Activity.class);
								intent1.putExtra("Price", zhifumoney);
								// The whole response text is handed to the payment chooser along
								// with the amount.
								intent1.putExtra("post", post);
								// Request code 273 is the one onActivityResult checks for.
								startActivityForResult(intent1, 273);
								overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}
							
						}
					});
				} catch (final Exception e) {
					// Network, parsing and JSON errors all end here with a generic failure toast.
					runOnUiThread(new Runnable() {
						public void run() {
							MyToast.show(MemberBuyDialog.this, "订单生成失败", Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}

			private String getOrderInfoURL() {
				String url = getString(R.string.url_Sys_VIPOrderConfirm);
				return url;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the payment chooser is passed on; cancelling there leaves this
		// sheet open.
		if(resultCode == RESULT_OK && requestCode == 273){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void onBackTopPressed() {
		Utils.hideSoftInputFromWindow(this);
		finish();
	}
	
	/**
	 * Renders mList rows straight from the shared list, so changing isSelect plus
	 * notifyDataSetChanged is enough to redraw the selection.
	 */
	class ListAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			if (view == null) {
				// The row view and its looked-up children are built once and cached on the view
				// tag for reuse.
				view = getLayoutInflater().inflate(R.layout.new_item_member_list , null);
				viewHolder = new ViewHolder();
				
				viewHolder.layout = (RelativeLayout) view.findViewById(R.id.layout);
				viewHolder.TvMonth = (TextView) view.findViewById(R.id.month);
				viewHolder.TvMonthInfo = (TextView) view.findViewById(R.id.monthinfo);
				viewHolder.TvZhekouPrice = (TextView) view.findViewById(R.id.zhekouPrice);
				viewHolder.TvPrice = (TextView) view.findViewById(R.id.price);
				viewHolder.IvIsShowCu = (TextView)view.findViewById(R.id.label);
				viewHolder.TopLine = view.findViewById(R.id.top_line);
				viewHolder.BottomLine = view.findViewById(R.id.bottom_line);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// The first row hides its top divider and the last hides its bottom one. A one-row
			// list takes the first branch, so its bottom divider stays visible.
			if(position == 0){
				viewHolder.TopLine.setVisibility(View.GONE);
				viewHolder.BottomLine.setVisibility(View.VISIBLE);
			}else if(position == mList.size() - 1){
				viewHolder.TopLine.setVisibility(View.VISIBLE);
				viewHolder.BottomLine.setVisibility(View.GONE);
			}else{
				viewHolder.TopLine.setVisibility(View.VISIBLE);
				viewHolder.BottomLine.setVisibility(View.VISIBLE);
			}
			viewHolder.TvMonth.setText(mList.get(position).month);
			viewHolder.TvMonthInfo.setText(mList.get(position).monthinfo);
			// A discounted row shows the discount price as the main price and the original price
			// struck through beside it.
			if(mList.get(position).isShowCU){// 是否显示折扣
				viewHolder.IvIsShowCu.setVisibility(View.VISIBLE);
				viewHolder.IvIsShowCu.setText("限时");
				viewHolder.TvPrice.setVisibility(View.VISIBLE);
				viewHolder.TvZhekouPrice.setText("￥"+dft.format(mList.get(position).zhekouPrice));
				viewHolder.TvPrice.setText("￥"+dft.format(mList.get(position).price));
				viewHolder.TvPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				
			}else{
				// Without a discount the main price is the plain price, and the label shows "推荐"
				// only for recommended rows.
				viewHolder.TvZhekouPrice.setText("￥"+dft.format(mList.get(position).price));
				viewHolder.TvPrice.setVisibility(View.GONE);
				if(mList.get(position).IsRecommend){
					viewHolder.IvIsShowCu.setVisibility(View.VISIBLE);
					viewHolder.IvIsShowCu.setText("推荐");
				}else{
					viewHolder.IvIsShowCu.setVisibility(View.GONE);
				}
			}
			
			// The background reflects isSelect, which onItemClick keeps on the selected row.
			if(mList.get(position).isSelect){
				viewHolder.layout.setBackgroundResource(R.drawable.member_vip_xuanzhong);
			}else{
				viewHolder.layout.setBackgroundResource(R.drawable.member_vip_xuanzhong_normal);
			}
			return view;
		}

		/**
		 * Holds the row's child views so reused views skip findViewById.
		 */
		class ViewHolder {
			RelativeLayout layout;
			TextView TvMonth;
			TextView TvMonthInfo;
			TextView TvPrice;
			TextView TvZhekouPrice;
			TextView IvIsShowCu;
			View TopLine,BottomLine;
		}
	}
	
	@Override
	public void onBackPressed() {
		Utils.hideSoftInputFromWindow(this);
		finish();
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//向服务器上报会员订单数据
		class SaveVipOrderDataRunnable implements Runnable {
			/**
			 * Source and Type fill the report URL's placeholders in that order.
			 */
			private int Source;
			private int Type;
			SaveVipOrderDataRunnable(int source,int type){
				this.Source = source;
				this.Type = type;
			}
			/**
			 * Builds the report URL from source and type and fetches it once. The response is
			 * ignored and failures are only printed, so a failed report never affects the order
			 * flow.
			 */
			public void run() {
				String path = getString(R.string.url_Sys_SaveVipOrderData,""+Source,""+Type);
				
				try {
					HttpDownload httpDownload = new HttpDownload(path);
					 httpDownload.getContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

		}

}
