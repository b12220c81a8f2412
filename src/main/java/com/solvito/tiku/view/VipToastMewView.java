/*
 * Shows a toast-like banner: setInfo picks the text, icon, an in/out animation pair, the
 * background and the text color from small integer codes. in() then shows the view with the
 * in-animation, and off() plays the out-animation and hides the view when it ends. setInfo should
 * be called before in() and off() so they load the chosen pair; otherwise the vip_anim_in/out
 * defaults apply. Codes outside the listed values fall to the final else branch of each choice.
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

public class VipToastMewView extends LinearLayout		   
{
	private TextView text;
	private ImageView icon;
	private LinearLayout layout;
	/**
	 * Resource ids loaded by in() and off(); setInfo always overwrites both together.
	 */
	private int animIn = R.anim.vip_anim_in;
	private int animOut = R.anim.vip_anim_out;
	private Context mContext;
	public VipToastMewView(Context context)
	{
		super(context);
		mContext=context;
		initView();
	}

	public VipToastMewView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext=context;
		initView();
	}

	public VipToastMewView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext=context;
		initView();
	}

	private void initView()
	{
		View v=LayoutInflater.from(mContext).inflate(R.layout.vip_toast_new_view, null);
		addView(v);
		text = (TextView)v.findViewById(R.id.text);
		icon = (ImageView)v.findViewById(R.id.icon);
		layout = (LinearLayout)v.findViewById(R.id.layout);

	}

	public void setInfo(String tex, int animType, int iconType, int backgroundType,int textColor)
	{
		text.setText(tex);
		// Only 2 selects the dark icon; 1 and any other value give the light one.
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
		// Codes 1 and 2 give the same pair, 3 picks the second vip pair, and anything else gives
		// the ad pair.
		if(animType == 1)
		{
			this.animIn = R.anim.vip_anim_in;
			this.animOut = R.anim.vip_anim_out;
		}else if(animType == 2)
		{
			this.animIn = R.anim.vip_anim_in;
			this.animOut = R.anim.vip_anim_out;
		}else if(animType == 3)
		{
			this.animIn = R.anim.vip_anim_in2;
			this.animOut = R.anim.vip_anim_out2;
		}else
		{
			this.animIn = R.anim.ad_anim_in;
			this.animOut = R.anim.ad_anim_out;
		}
		if(backgroundType == 1)
		{
			layout.setBackgroundResource(R.drawable.vip_toast_new_bg1);
		}else if(backgroundType == 2)
		{
			layout.setBackgroundResource(R.drawable.vip_toast_new_bg);
		}else
		{
			layout.setBackgroundResource(R.drawable.vip_toast_bg);
		}

		// One of three fixed colors; codes other than 1 and 2 use the third.
		if(textColor == 1)
		{
			text.setTextColor(Color.parseColor("#FBCB72"));
		}else if(textColor == 2)
		{
			text.setTextColor(Color.parseColor("#333333"));
		}else
		{
			text.setTextColor(Color.parseColor("#C88E40"));
		}
	}

	public void in()
	{
		setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(mContext, animIn);
		// setAnimation attaches the animation without forcing it to start, so it begins when the
		// view is next drawn.
		this.setAnimation(anim);
	}
	public void off()
	{
		Animation anim = AnimationUtils.loadAnimation(mContext, animOut);
		// The view stays visible while the out-animation plays and is hidden only when it ends.
		anim.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation arg0)
			{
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
