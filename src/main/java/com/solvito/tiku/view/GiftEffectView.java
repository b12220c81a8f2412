/*
 * Shows a transient banner for a received gift, with the sender's name and avatar, the gift's name
 * and image, and a pulsing count. refreshUI fills the inflated layout from a GiftInfo and calls
 * show(). A Handler on the thread that built the view then runs slide-in, number pulse and a timed
 * hide. hidden() reports back through the Linster callback with the type given to refreshUI. A
 * refreshUI call while the banner is up cancels the pending hide, so back-to-back gifts keep one
 * banner on screen.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.socketInfo.GiftInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class GiftEffectView extends LinearLayout {
	private static final String TAG = "GiftEffectView";
	private Context mContext;
	private int mType;
	private Linster mLinster;

	private boolean isGifteffectShow = false;

	private GiftInfo mGiftInfo;

	private LinearLayout mNumberLayout;

	private StrokeTextView mNumberTextView;

	private CircleImageView mUserImg;

	private ColorTextView mUserMame;

	private ImageView mGiftImg;

	private ColorTextView mGiftName;

	/**
	 * Message 1 pulses the count and schedules message 2, which hides the banner. Removing any
	 * queued hide first leaves only one hide deadline, measured from the latest pulse.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.animation_number_scale1);
				mNumberLayout.startAnimation(animation);
				//现在隐藏是2.5秒
				mHandler.removeMessages(2);
				mHandler.sendEmptyMessageDelayed(2, 2500);
				break;
			case 2:
				hidden();
				break;
			}
		}
	};

	public GiftEffectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public GiftEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public GiftEffectView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.view_gfit_effect, null);
		addView(layout);

		mNumberLayout = (LinearLayout) layout.findViewById(R.id.number);
		mNumberTextView = (StrokeTextView) layout.findViewById(R.id.number_text);
		mUserMame = (ColorTextView) layout.findViewById(R.id.user_name);
		mGiftName = (ColorTextView) layout.findViewById(R.id.gift_name);
		mGiftImg = (ImageView) layout.findViewById(R.id.gift_img);
		mUserImg = (CircleImageView) layout.findViewById(R.id.user_img);

	}

	/**
	 * Stores the type and listener for the later hidden() callback, so this must run before any
	 * hide can fire.
	 */
	public void refreshUI(GiftInfo giftInfo, Linster linster, int ktype) {
		mType = ktype;
		mGiftInfo = giftInfo;
		mLinster = linster;
		mUserMame.setText(giftInfo.UserName);
		mGiftName.setText("送一个" + giftInfo.GiftName);
		mNumberTextView.setText(giftInfo.GiftNum + "");
		ExamApplication.imageLoader.displayImage(giftInfo.GiftImg, mGiftImg,
				Utils.options);
		ExamApplication.imageLoader.displayImage(giftInfo.UserImg, mUserImg,
				Utils.optionshead);
		show();
	}

	/**
	 * Example: on an INVISIBLE banner at t=0, it slides in, pulses at 280 ms and hides at 2780 ms.
	 * A second call at t=1000 cancels that hide, pulses at 1010 ms and hides at 3510 ms. The
	 * slide-in path runs only when the view is INVISIBLE, so a banner that starts VISIBLE skips
	 * it.
	 */
	private void show() {
		mHandler.removeMessages(2);
		if (getVisibility() == View.INVISIBLE) {
			setVisibility(View.VISIBLE);
			startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.animation_left_in));
			mHandler.sendEmptyMessageDelayed(1, 280);
		} else {
			mHandler.sendEmptyMessageDelayed(1, 10);
		}
	}

	/**
	 * Runs the slide-out and then notifies the listener with the stored type. It relies on
	 * refreshUI having set mLinster.
	 */
	private void hidden() {
		setVisibility(View.INVISIBLE);
		startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.animation_left_out));
		mLinster.onhidden(mType);
	}

	/**
	 * Hides at once with no animation and no listener call. Any queued pulse or hide messages stay
	 * queued.
	 */
	public void hiddenRightNow() {
		setVisibility(View.INVISIBLE);
	}

	public interface Linster {
		public void onhidden(int type);
	}
}
