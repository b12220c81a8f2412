/*
 * Bottom-sheet dialog for choosing one of four playback speeds. Each of the four rows is a button
 * with a matching dot view and label. The current choice is read from the static
 * KaoBaPlayManager.mKaoBaPlaySpeed, an index from 1 to 4. initView shows the dot and dark text for
 * that index and grey text for the other three. A tap on a row sets the static index, saves it in
 * MySharedPreferences under "kaobaoPlaySpeed", passes the matching rate to the Listener and
 * dismisses. The index maps to a rate as 1 → 0.75, 2 → 1.0, 3 → 1.25 and 4 → 1.5.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class KaoBaPlayRateDialog extends Dialog implements
		View.OnClickListener {
	private RelativeLayout close;
	private Activity mContext;
	private Listener mListener;
	private RelativeLayout btn1;
	private RelativeLayout btn2;
	private RelativeLayout btn3;
	private RelativeLayout btn4;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	/**
	 * dolt1 to dolt4 and text1 to text4 pair up with btn1 to btn4 by number. At any time only the
	 * selected row's dot is visible and only its label is #333333.
	 */
	private View dolt1;
	private View dolt2;
	private View dolt3;
	private View dolt4;

	/**
	 * The listener receives the playback rate as a float, not the stored index 1 to 4.
	 */
	public interface Listener {
		void setRate(float rate);
	}

	public KaoBaPlayRateDialog(Activity context, Listener mListener) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		this.mListener = mListener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_kaoba_play_rate);
		Window dialogWin = getWindow();
		dialogWin.setGravity(Gravity.BOTTOM);
		dialogWin.setWindowAnimations(R.style.AnimBottom);
		dialogWin.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		close = (RelativeLayout) findViewById(R.id.close);
		close.setOnClickListener(this);
		btn1 = (RelativeLayout) findViewById(R.id.btn1);
		btn2 = (RelativeLayout) findViewById(R.id.btn2);
		btn3= (RelativeLayout) findViewById(R.id.btn3);
		btn4 = (RelativeLayout) findViewById(R.id.btn4);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		dolt1 = findViewById(R.id.dolt1);
		dolt2 = findViewById(R.id.dolt2);
		dolt3 = findViewById(R.id.dolt3);
		dolt4 = findViewById(R.id.dolt4);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		// The highlight is taken from the static field, not from preferences, so it reflects
		// whatever was last assigned in the process. An index outside 1 to 4 matches no branch and
		// leaves the layout's default dots and colours.
		if(KaoBaPlayManager.mKaoBaPlaySpeed == 1){
			dolt1.setVisibility(View.VISIBLE);
			dolt2.setVisibility(View.INVISIBLE);
			dolt3.setVisibility(View.INVISIBLE);
			dolt4.setVisibility(View.INVISIBLE);
			text1.setTextColor(Color.parseColor("#333333"));
			text2.setTextColor(Color.parseColor("#999999"));
			text3.setTextColor(Color.parseColor("#999999"));
			text4.setTextColor(Color.parseColor("#999999"));
		}else {
			if(KaoBaPlayManager.mKaoBaPlaySpeed == 2){
				dolt1.setVisibility(View.INVISIBLE);
				dolt2.setVisibility(View.VISIBLE);
				dolt3.setVisibility(View.INVISIBLE);
				dolt4.setVisibility(View.INVISIBLE);
				text1.setTextColor(Color.parseColor("#999999"));
				text2.setTextColor(Color.parseColor("#333333"));
				text3.setTextColor(Color.parseColor("#999999"));
				text4.setTextColor(Color.parseColor("#999999"));
			}else {
				if(KaoBaPlayManager.mKaoBaPlaySpeed == 3){
					dolt1.setVisibility(View.INVISIBLE);
					dolt2.setVisibility(View.INVISIBLE);
					dolt3.setVisibility(View.VISIBLE);
					dolt4.setVisibility(View.INVISIBLE);
					text1.setTextColor(Color.parseColor("#999999"));
					text2.setTextColor(Color.parseColor("#999999"));
					text3.setTextColor(Color.parseColor("#333333"));
					text4.setTextColor(Color.parseColor("#999999"));
				}else {
					if(KaoBaPlayManager.mKaoBaPlaySpeed == 4){
						dolt1.setVisibility(View.INVISIBLE);
						dolt2.setVisibility(View.INVISIBLE);
						dolt3.setVisibility(View.INVISIBLE);
						dolt4.setVisibility(View.VISIBLE);
						text1.setTextColor(Color.parseColor("#999999"));
						text2.setTextColor(Color.parseColor("#999999"));
						text3.setTextColor(Color.parseColor("#999999"));
						text4.setTextColor(Color.parseColor("#333333"));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each speed case runs the same steps in the same order: update the visuals, set the
		// static index, save that index, notify the listener, dismiss. Because the static field
		// changes before dismissal, the next dialog opened in this process highlights the new
		// choice.
		switch (v.getId()) {
			case R.id.close:
				dismiss();
				break;
			case R.id.btn1:
				dolt1.setVisibility(View.VISIBLE);
				dolt2.setVisibility(View.INVISIBLE);
				dolt3.setVisibility(View.INVISIBLE);
				dolt4.setVisibility(View.INVISIBLE);
				text1.setTextColor(Color.parseColor("#333333"));
				text2.setTextColor(Color.parseColor("#999999"));
				text3.setTextColor(Color.parseColor("#999999"));
				text4.setTextColor(Color.parseColor("#999999"));
				// For example, tapping btn1 stores index 1 in both the static field and
				// preferences and sends 0.75f to the listener. Code that restores the speed from
				// "kaobaoPlaySpeed" gets the index back, not the rate.
				KaoBaPlayManager.mKaoBaPlaySpeed = 1;
				// The saved value is the same index 1 to 4 as the static field, so both places use
				// one encoding.
				MySharedPreferences.getMySharedPreferences(mContext).setIntValue("kaobaoPlaySpeed",1);
				// With a null listener the index is still updated and saved, but no rate is
				// applied anywhere.
				if(mListener != null){
					mListener.setRate(0.75f);
				}
				dismiss();
				break;
			case R.id.btn2:
				dolt1.setVisibility(View.INVISIBLE);
				dolt2.setVisibility(View.VISIBLE);
				dolt3.setVisibility(View.INVISIBLE);
				dolt4.setVisibility(View.INVISIBLE);
				text1.setTextColor(Color.parseColor("#999999"));
				text2.setTextColor(Color.parseColor("#333333"));
				text3.setTextColor(Color.parseColor("#999999"));
				text4.setTextColor(Color.parseColor("#999999"));
				KaoBaPlayManager.mKaoBaPlaySpeed = 2;
				MySharedPreferences.getMySharedPreferences(mContext).setIntValue("kaobaoPlaySpeed",2);
				if(mListener != null){
					mListener.setRate(1.0f);
				}
				dismiss();
				break;
			case R.id.btn3:
				dolt1.setVisibility(View.INVISIBLE);
				dolt2.setVisibility(View.INVISIBLE);
				dolt3.setVisibility(View.VISIBLE);
				dolt4.setVisibility(View.INVISIBLE);
				text1.setTextColor(Color.parseColor("#999999"));
				text2.setTextColor(Color.parseColor("#999999"));
				text3.setTextColor(Color.parseColor("#333333"));
				text4.setTextColor(Color.parseColor("#999999"));
				// Index 3 corresponds to 1.25f; the listener call below must keep that pairing,
				// because initView uses the index alone to choose which row to highlight.
				KaoBaPlayManager.mKaoBaPlaySpeed = 3;
				MySharedPreferences.getMySharedPreferences(mContext).setIntValue("kaobaoPlaySpeed",3);
				if(mListener != null){
					mListener.setRate(1.25f);
				}
				dismiss();
				break;
			case R.id.btn4:
				dolt1.setVisibility(View.INVISIBLE);
				dolt2.setVisibility(View.INVISIBLE);
				dolt3.setVisibility(View.INVISIBLE);
				dolt4.setVisibility(View.VISIBLE);
				text1.setTextColor(Color.parseColor("#999999"));
				text2.setTextColor(Color.parseColor("#999999"));
				text3.setTextColor(Color.parseColor("#999999"));
				text4.setTextColor(Color.parseColor("#333333"));
				// Index 4 is the fastest option and corresponds to 1.5f.
				KaoBaPlayManager.mKaoBaPlaySpeed = 4;
				MySharedPreferences.getMySharedPreferences(mContext).setIntValue("kaobaoPlaySpeed",4);
				if(mListener != null){
					mListener.setRate(1.5f);
				}
				dismiss();
				break;
			default:
				break;
		}
		// The tracking call runs after the switch for every click, including close and any id that
		// falls into the default case.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
