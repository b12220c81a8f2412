/*
 * Shows a bottom-sheet dialog where the user picks subjects to buy, with a running total that
 * reflects any coupon discount. The constructor filters and orders the given products by the
 * sliding-menu exam list and preselects the current subject. Each row toggles isSelect on the
 * shared ProductMYInfo objects and reruns showPrice, which refreshes the price views and the
 * prices field. Either submit button passes the selected ids, names and undiscounted total to
 * Listener.submit and dismisses. The current subject cannot be deselected.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.ProductMYInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MY2BuyDialog extends Dialog implements View.OnClickListener{
	private Activity mContext;
	private TextView submit;
	private TextView submit2;
	private TextView price;
	private TextView price2;
	private TextView line_price;
	private TextView jian_price_info;
	private ListView listview;
	private TG2Adapter mTG2Adapter;
	private RelativeLayout info_layout;
	private RelativeLayout no_youhuiquan_layout;
	/**
	 * Undiscounted sum of the selected sell prices, kept up to date by showPrice and passed to the
	 * listener.
	 */
	private double prices;
	/**
	 * A value of 1 swaps both buttons' backgrounds; other values keep the layout defaults.
	 */
	private int mType = 2;
	private List<ProductMYInfo> mLists = new ArrayList<ProductMYInfo>();
	private List<ExamSubject> mHeadLists;
	/**
	 * Index of the current subject within mLists, used to scroll to it; stays 0 when no product
	 * matches.
	 */
	private int position = 0;
	
	public MY2BuyDialog(Activity context, List<ProductMYInfo> lists, int type, Listener listener) {
		super(context,R.style.upgrade_dialog);	
		this.mContext = context;
		this.mListener = listener;
		this.mType = type;
		// 用于版本列表科目排序
		mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
		// 根据目录列表调整科目顺序
		for (int i = 0; i < mHeadLists.size(); i++) {
			for (int j = 0; j < lists.size(); j++) {
				ProductMYInfo pro = lists.get(j);
				if (pro.getSubjectId() == mHeadLists.get(i).getSubjectID()) {
					mLists.add(pro);
					break;
				}				
			}
		}
		// Marks the first product of the current subject; isSelect on the other products is left
		// as it came from the caller's objects.
		if (mLists != null && mLists.size() > 0) {
			for (int i = 0; i < mLists.size(); i++) {
				if (mLists.get(i).getSubjectId() == ExamApplication.getSubjectID()) {
					mLists.get(i).isSelect = true;
					position = i;
					break;
				}
			}
			
		}
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.dialog_tg2_buy); 
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.AnimBottom); 
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);	
		initView();
	}
	
	private void initView(){
		listview = (ListView) findViewById(R.id.listview);
		mTG2Adapter = new TG2Adapter();
		listview.setAdapter(mTG2Adapter);
		
		info_layout = (RelativeLayout) findViewById(R.id.info_layout);
		price = (TextView) findViewById(R.id.price);
		line_price = (TextView) findViewById(R.id.line_price);
		jian_price_info = (TextView) findViewById(R.id.jian_price_info);
		line_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		no_youhuiquan_layout = (RelativeLayout) findViewById(R.id.no_youhuiquan_layout);
		price2 = (TextView) findViewById(R.id.price2);
		
		// Needs the price views found above, and fills whichever of the two price layouts applies.
		showPrice();
		// Scrolls so the current subject's row sits 10dp below the top.
		listview.setSelectionFromTop(position, Utils.dip2px(mContext, 10));
		
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		submit2 = (TextView) findViewById(R.id.submit2);
		submit2.setOnClickListener(this);
		
		if (mType == 1) {
			submit.setBackgroundResource(R.drawable.dialog_tg2_buy_btn3);
			submit2.setBackgroundResource(R.drawable.dialog_tg2_buy_btn3);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit:
		// There is one submit button per price layout, and both act the same.
		case R.id.submit2:
			if( mListener != null ){
				String ids = "";
				String names = "";
				// Joins selected rows in list order, putting a comma before each selected entry
				// whose index is not 0.
				for (int i = 0; i < mLists.size(); i++) {
					if (mLists.get(i).isSelect) {
						if (i == 0) {
							ids += mLists.get(i).getSubjectId();
							names += mLists.get(i).getSubjectName();
						}else{
							ids += ","+mLists.get(i).getSubjectId();
							names += "," +mLists.get(i).getSubjectName();
						}
					}
				}
				mListener.submit(ids, names, prices);
			}
			// Dismisses even when no listener is set.
			dismiss();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private void showPrice(){
		double sellPrice = 0; 
		double couponPrice = 0;
		for (int i = 0; i < mLists.size(); i++) {
			if (mLists.get(i).isSelect) {
				sellPrice += mLists.get(i).getSellPrice();
				couponPrice += mLists.get(i).getCouponPrice();
			}
		}
		
		// The listener gets this total before coupons.
		prices = sellPrice;
		
		// For example, selected items with sell prices 100 and 80 and coupons 10 and 0 show
		// "170.00" as the price, "¥180.00" struck through and "优惠10元".
		if(couponPrice > 0){
			info_layout.setVisibility(View.VISIBLE);
			no_youhuiquan_layout.setVisibility(View.GONE);
			DecimalFormat decimalFormat=new DecimalFormat("0.00");
			// This local string shadows the field, which was already set above.
			String prices = decimalFormat.format(sellPrice-couponPrice);
			price.setText(""+prices);
			line_price.setText("\u00a5"+decimalFormat.format(sellPrice));
			// intValue truncates, so a coupon total of 10.5 is shown as 10.
			jian_price_info.setText("优惠"+((Double)couponPrice).intValue()+"元");
		}else{
			info_layout.setVisibility(View.GONE);
			no_youhuiquan_layout.setVisibility(View.VISIBLE);
			DecimalFormat decimalFormat=new DecimalFormat("0.00");
			String prices = decimalFormat.format(sellPrice);
			price2.setText(""+prices);
		}
	}
	
	class TG2Adapter extends BaseAdapter{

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_tg2_subject_list, null);
				holder.subject = (TextView) convertView.findViewById(R.id.subject);
				holder.top = convertView.findViewById(R.id.top);
				holder.bottom = convertView.findViewById(R.id.bottom);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.subject.setText(mLists.get(position).getSubjectName());
			// The top spacer is shown only on the first row, and recycled views must reset it.
			if(position == 0){
				holder.top.setVisibility(View.VISIBLE);
			}else{
				holder.top.setVisibility(View.GONE);
			}
			if (mLists.get(position).isSelect) {
				holder.subject.setBackgroundResource(R.drawable.tg2_subject_select);
			}else{
				holder.subject.setBackgroundResource(R.drawable.tg2_subject_normal);
			}
			// The listener is set again on every bind with the final position, so a recycled row
			// acts on its current item.
			holder.subject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mLists.get(position).isSelect) {
						// A selected row for the current subject only shows a toast and stays
						// selected.
						if (mLists.get(position).getSubjectId() == ExamApplication.getSubjectID()) {
							ToastUtils.showToast(mContext, "当前科目为必选项", 1000);
						}else{
							mLists.get(position).isSelect = false;
							mTG2Adapter.notifyDataSetChanged();
							showPrice();
						}
					}else{
						mLists.get(position).isSelect = true;
						mTG2Adapter.notifyDataSetChanged();
						showPrice();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			TextView subject;
			View top;
			View bottom;
		}
	}
	

	
	public interface Listener{
		 void submit(String ids, String names, double prices);
	}
	
	private Listener mListener;
}
