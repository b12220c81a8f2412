package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * Shown while the server is still building the exam report; the caller keeps polling and
 * dismisses it. Closing gives up waiting through the listener.
 */
public class GetReportWaitDialog extends Dialog implements View.OnClickListener {
	private Listener mListener;

	public interface Listener {
		void close();
	}

	public GetReportWaitDialog(Context context, Listener listener) {
		super(context, R.style.upgrade_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// -1 is MATCH_PARENT for both sides, as in GetReportEndDialog.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.new_get_report_wait_dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		this.mListener = listener;
		((TextView) findViewById(R.id.close)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mListener != null) {
			mListener.close();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
