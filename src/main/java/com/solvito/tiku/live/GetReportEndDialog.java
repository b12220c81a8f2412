/*
 * A full-screen dialog with no title that shows a queue count and two buttons. It shows itself as
 * soon as it is constructed. Each button dismisses it and then calls the matching Listener method,
 * if a listener was given.
 */
package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class GetReportEndDialog extends Dialog implements android.view.View.OnClickListener{
	Context content;
	private Listener mListener;
	private TextView left;
	private TextView right;
	private TextView people_num;
	/**
	 * The default of 1 is always replaced by the constructor argument before initView reads it.
	 */
	private int QueueCount = 1;
	public interface Listener
	{
		void  right();
		void  close();
	}

	public GetReportEndDialog(Context context, int QueueCount, Listener mListener) {
		super(context,R.style.upgrade_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// The layout has to be set before initView, because findViewById searches this content
		// view.
		setContentView(R.layout.new_get_report_end_dialog);
		// Touches outside do not close the dialog, so it closes only through the two buttons or
		// other dismiss calls.
		setCanceledOnTouchOutside(false);
		this.content = context;
		this.mListener = mListener;
		this.QueueCount = QueueCount;
		initView();
		show();
	}
	private void initView() {
		left = (TextView) findViewById(R.id.left);
		left.setOnClickListener(this);
		right = (TextView) findViewById(R.id.right);
		right.setOnClickListener(this);
		people_num = (TextView) findViewById(R.id.people_num);
		// The count is turned into a string, because TextView.setText(int) would treat the number
		// as a resource id.
		people_num.setText(""+QueueCount);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left:
			dismiss();
			if(mListener != null){
				mListener.close();
			}
			break;
		case R.id.right:
			dismiss();
			if(mListener != null){
				mListener.right();
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
