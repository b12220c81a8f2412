/*
 * Draws a voice-clip bubble: setVadioTime writes the length as minutes'seconds" and timeToWidth
 * sizes the bubble by that length. RefreshVadioView swaps between a loading image and a frame
 * animation according to a state code. Both sizing methods replace the layout params, so whichever
 * runs last sets the width.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class VadioView extends LinearLayout		   
{
	private ImageView mVadioAnim;
	private ImageView mVadioLoading;
	private TextView mVadioTime;
	private AnimationDrawable mAnimationVadio;

	/**
	 * Distinct codes read only by RefreshVadioView; any other value is ignored there.
	 */
	public static final int PlayLoading = 0x0222;
	public static final int Playing = 0x0111;
	public static final int PlayStop = 0x0333;
	public VadioView(Context context)
	{
		this(context, null);
	}

	/**
	 * Inflates the layout and binds the child views. The other two constructors do the same.
	 */
	public VadioView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		View v = LayoutInflater.from(context).inflate(R.layout.view_vadio, null);
		addView(v);
		findViewById(v);
	}

	public VadioView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		View v = LayoutInflater.from(context).inflate(R.layout.view_vadio, null);
		addView(v);
		findViewById(v);
	}

	private void findViewById(View v)
	{
		mVadioTime = (TextView) v.findViewById(R.id.vadio_time);
		mVadioAnim = (ImageView) v.findViewById(R.id.vadio_anim);
		mVadioLoading = (ImageView) v.findViewById(R.id.mediacontroller_play_loading);

		// The background of vadio_anim must be an AnimationDrawable, or this cast fails during
		// construction.
		mAnimationVadio = (AnimationDrawable) mVadioAnim.getBackground();
	}

	public void setVadioTime(int time)
	{
		mVadioTime.setText(timeFormat(time));
		int width, height;

		width = Utils.dip2px(ExamApplication.getInstance(), 100);
		height = Utils.dip2px(ExamApplication.getInstance(), 40);

		LayoutParams lp = new LayoutParams(width, height);
		setLayoutParams(lp);
	}
	private String timeFormat(int time)
	{
		// Example: 75 gives 1'15". Seconds are not zero-padded, so 65 gives 1'5".
		return time / 60 + "'" + time % 60 + "\"";
	}
	public void timeToWidth(int time)
	{
		// Caps the length at 120 s, so the width runs from 80 dp to 140 dp; example: 30 s gives 95
		// dp and 300 s gives 140 dp.
		time = time > 120 ? 120 : time;
		int width = Utils.dip2px(ExamApplication.getInstance(), 80 + time / 2);
		int height = Utils.dip2px(ExamApplication.getInstance(), 40);

		LayoutParams lp = new LayoutParams(width, height);
		setLayoutParams(lp);
	}

	public void StartAnim()
	{
		mAnimationVadio.start();
	}

	public void StopAnim()
	{
		// Resets to the first frame before stopping, so the stopped icon looks the same each time.
		mAnimationVadio.selectDrawable(0);
		mAnimationVadio.stop();
	}

	public void RefreshVadioView(int state)
	{
		switch (state)
		{
			case Playing:
				mVadioLoading.setVisibility(View.GONE);
				mVadioAnim.setVisibility(View.VISIBLE);
				StartAnim();
				break;
			// Hides the animation without stopping it.
			case PlayLoading:
				mVadioLoading.setVisibility(View.VISIBLE);
				mVadioAnim.setVisibility(View.GONE);
				break;
			case PlayStop:
				mVadioLoading.setVisibility(View.GONE);
				mVadioAnim.setVisibility(View.VISIBLE);
				StopAnim();
				break;
			default:
				break;
		}
	}
}
