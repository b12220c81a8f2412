/*
 * A modal dialog with a looping voice GIF and a cancel button; it is fully set up in the
 * constructor, and clicking the button dismisses it.
 */
package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VoiceDialog extends Dialog implements OnClickListener{
	private TextView mBtnCancel;
	private GifView mGifView;
	public VoiceDialog(Context context, int theme) {
		super(context, theme);
		 // Must come before setContentView, or requesting the no-title feature fails.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.dialog_voice);
		 this.setCanceledOnTouchOutside(false);
		 findViewById();
	}
	
	private void findViewById(){
		mBtnCancel = (TextView)findViewById(R.id.btn_cancel_voice);
		mGifView = (GifView)findViewById(R.id.GifView);
		mBtnCancel.setOnClickListener(this);
		mGifView.setGifImage(R.drawable.voice_gif);
	}
	
	@Override
	public void dismiss(){
	   super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Only the cancel id dismisses the dialog; every click is still reported to analytics.
		if(v.getId() == R.id.btn_cancel_voice){
			dismiss();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
