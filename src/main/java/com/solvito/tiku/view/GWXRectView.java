/*
 * Shows a value as a labelled vertical bar: the inflated gwx_rect_view layout supplies a TextView
 * for the label and a View whose height is the bar. Each setDate overload picks the bar drawable
 * from type, writes the label and computes barHeight, then sends message 1 to mHandler, which
 * applies a 12.48 dp wide, horizontally centred layout with that height.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class GWXRectView extends LinearLayout {
	
	private Context mContext;
	private TextView textView;
	private View colorView;
	private int tempH = 0, barHeight = 0;
	
	public GWXRectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		
		initView();
	}

	public GWXRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		initView();
	}

	public GWXRectView(Context context) {
		super(context);
		mContext = context;
		
		initView();
	}
	
	private void initView(){

		View view = LayoutInflater.from(mContext).inflate(R.layout.gwx_rect_view, null);		
		addView(view);

		textView = (TextView) view.findViewById(R.id.tv);	
		
		colorView = (View) view.findViewById(R.id.v);
	}
	
	/**
	 * Height is num/maxNum of 174 dp plus a 5 dp base, multiplied before the integer division: num
	 * 3, maxNum 6 and density 2 give 3*348/6 + 10 = 184 px. maxNum must be non-zero.
	 */
	public void setDate(int num, int maxNum, int type){
		setType(type);
		textView.setText(num + "");
		
		barHeight = num * Utils.dip2px(mContext, 174) / maxNum
				+ Utils.dip2px(mContext, 5);	
		mHandler.sendEmptyMessage(1);
	}
	
	/**
	 * num is a fraction of the full 174 dp bar, so 0.5 at density 2 gives 174 + 10 = 184 px; the
	 * label is num*100 passed through Utils.doubleToInt, followed by "%".
	 */
	public void setDate(double num, int type) {
		setType(type);
		textView.setText(Utils.doubleToInt(num * 100) + "%");

		barHeight = (int) (num * Utils.dip2px(mContext, 174))
				+ Utils.dip2px(mContext, 5);
		mHandler.sendEmptyMessage(1);
	}
	
	/**
	 * A type other than 1, 2 or 3 keeps the previous background.
	 */
	private void setType(int type) {
		if (type == 1)
			colorView.setBackgroundResource(R.drawable.gwx_rect_bg1);
		else if (type == 2)
			colorView.setBackgroundResource(R.drawable.gwx_rect_bg2);
		else if (type == 3)
			colorView.setBackgroundResource(R.drawable.gwx_rect_bg3);
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what == 1){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						Utils.dip2px(mContext, 12.48f), barHeight);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				colorView.setLayoutParams(params);
			}
		}
		
	};

}
