/*
 * Shows the same kind of banner as VipToastMewView, built from the vip_toast_view layout, but
 * setInfo offers fewer choices. For animation, background and text color each code only separates
 * 1 from every other value, and only 2 selects the dark icon. in() shows the view with the chosen
 * in-animation, and off() plays the out-animation and hides the view when it ends. setInfo must be
 * called first for a non-default animation pair to take effect.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class VipToastView extends LinearLayout		   
{
	private TextView text;
	private ImageView icon;
	private LinearLayout layout;
	/**
	 * Defaults used if in() or off() runs before setInfo.
	 */
	private int animIn = R.anim.vip_anim_in;
	private int animOut = R.anim.vip_anim_out;
	private Context mContext;
	public VipToastView(Context context)
	{
		super(context);
		mContext=context;
		initView();
	}

	public VipToastView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext=context;
		initView();
	}

	public VipToastView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext=context;
		initView();
	}

	private void initView()
	{
		View v=LayoutInflater.from(mContext).inflate(R.layout.vip_toast_view, null);
		addView(v);
		text = (TextView)v.findViewById(R.id.text);
		icon = (ImageView)v.findViewById(R.id.icon);
		layout = (LinearLayout)v.findViewById(R.id.layout);
		
	}

	public void setInfo(String tex, int animType, int iconType, int backgroundType,int textColor)
	{
		text.setText(tex);
		if(iconType == 1)
		{
			icon.setImageResource(R.drawable.float_vip_light);
		}else if(iconType == 2)
		{
			icon.setImageResource(R.drawable.float_vip_dark);
		}else
		{
			icon.setImageResource(R.drawable.float_vip_light);
		}
		// Code 1 keeps the vip pair; 2 and every other value give the ad pair.
		if(animType == 1)
		{
			this.animIn = R.anim.vip_anim_in;
			this.animOut = R.anim.vip_anim_out;
		}else if(animType == 2)
		{
			this.animIn = R.anim.ad_anim_in;
			this.animOut = R.anim.ad_anim_out;
		}else
		{
			this.animIn = R.anim.ad_anim_in;
			this.animOut = R.anim.ad_anim_out;
		}
		// Code 1 uses vip_toast_bg; 2 and every other value use vip_toast_bg2.
		if(backgroundType == 1)
		{
			layout.setBackgroundResource(R.drawable.vip_toast_bg);
		}else if(backgroundType == 2)
		{
			layout.setBackgroundResource(R.drawable.vip_toast_bg2);
		}else
		{
			layout.setBackgroundResource(R.drawable.vip_toast_bg2);
		}
		
		if(textColor == 1)
		{
			text.setTextColor(Color.parseColor("#FBCB72"));
		}else if(textColor == 2)
		{
			text.setTextColor(Color.parseColor("#C88E40"));
		}else
		{
			text.setTextColor(Color.parseColor("#C88E40"));
		}
	}

	public void in()
	{
		setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(mContext, animIn);
		// Attached rather than started, so it runs when the view is next drawn after becoming
		// visible.
		this.setAnimation(anim);
	}
	public void off()
	{
		Animation anim = AnimationUtils.loadAnimation(mContext, animOut);
		anim.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation arg0)
			{
				// Hidden only after the out-animation finishes, so the banner stays on screen
				// while it plays.
				setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{
				
			}

			@Override
			public void onAnimationStart(Animation arg0)
			{
				
			}
		});
		this.startAnimation(anim);
	}
}
