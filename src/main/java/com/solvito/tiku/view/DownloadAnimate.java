/*
 * Flies a temporary green "下载" label from a caller-given screen point toward the centre of the
 * download-count view, shrinking and fading it on the way. newInstance fixes both end points
 * first: initPosition reads the target's centre, then the start point is copied in. play builds
 * the label if there is none and starts one animation set on it. When the set ends, the listener
 * removes the label and clears the field, so the next play builds a new one.
 */
package com.solvito.tiku.view;

import android.graphics.PointF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;

public class DownloadAnimate
{
	public int[] startP = null; // 定义开始下载的点
	public int[] endP = null;   // 定义下载完成的点

	private ViewGroup mRootLayout;
	private String uri;

	private static final long FLOWER_APPEAR_DURATION = 300;
	private static final long FLOWER_TRANSLATE_DURATION = 1100;
	private static final float FLOWER_INIT_SCALE = 1f;
	private static final float FLOWER_END_SCALE = 0.01f;


	private ColorTextView flowerImageView;

	private Handler mHandler;

	/**
	 * The Handler binds to the looper of the constructing thread, which must therefore have one;
	 * the label is removed on that thread.
	 */
	private DownloadAnimate(ViewGroup rootLayout)
	{
		mRootLayout = rootLayout;
		mHandler = new Handler();
	}

	/**
	 * initPosition must run first because it allocates startP; only the first two values of
	 * startPP are copied, so it needs at least two.
	 */
	public static DownloadAnimate newInstance(ViewGroup rootLayout, String uri,
			int[] startPP) {
		DownloadAnimate sfa = new DownloadAnimate(rootLayout);
		sfa.initPosition();

		sfa.uri = uri;
		sfa.startP[0] = startPP[0];
		sfa.startP[1] = startPP[1];
		return sfa;
	}

	/**
	 * 设置下载数字的位置
	 */
	private void initPosition()
	{
		// The target is the view's screen position plus half its size, so a view at (300, 900)
		// sized 100x40 gives (350, 920).
		if (startP == null || endP == null)
		{
			startP = new int[2];
			endP = new int[2];
			View score = mRootLayout.findViewById(R.id.chapter_loadnumber_dip);
			score.getLocationOnScreen(endP);
			endP[0] += score.getWidth() / 2;
			endP[1] += score.getHeight() / 2;
		}
	}

	/** 开始动画 */
	public void play() {
		playSendFlowerAnimationReal();
	}

	private void playSendFlowerAnimationReal()
	{
		RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(Utils.dip2px(mRootLayout.getContext(), 52), Utils.dip2px(mRootLayout.getContext(), 24));

		if (flowerImageView == null)
		{
			flowerImageView = new ColorTextView(mRootLayout.getContext());
			flowerImageView.setBackgroundResource(R.drawable.new_btn_green_download_bg);
			flowerImageView.setColorResource(R.attr.new_wenzi_bai);
			flowerImageView.setText("下载");
			flowerImageView.setGravity(Gravity.CENTER);
			flowerImageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mRootLayout.addView(flowerImageView, pp);
		}

		float fromX = startP[0];
		// Both ends are lifted by the same 70 dp, so the path keeps its length and direction.
		float fromY = startP[1] - Utils.dip2px(mRootLayout.getContext(), 70) * 1f;
		float toX = endP[0];
		float toY = endP[1] - Utils.dip2px(mRootLayout.getContext(), 70) * 1f;
		Animation appear = new AlphaAnimation(0f, 1f);
		appear.setDuration(FLOWER_APPEAR_DURATION);

		// With no pivot given, the label shrinks toward its top-left corner, down to 1%.
		Animation appear1 = new ScaleAnimation(FLOWER_INIT_SCALE, FLOWER_END_SCALE, FLOWER_INIT_SCALE, FLOWER_END_SCALE);
		appear1.setDuration(FLOWER_TRANSLATE_DURATION);

		ArrayList<PointF> uContralList = new ArrayList<PointF>();
		PointF p1 = new PointF(fromX, fromY);
		uContralList.add(p1);
		PointF p2 = new PointF(toX, toY);
		uContralList.add(p2);

		BezierAnimation appear2 = new BezierAnimation(uContralList);
		appear2.setDuration(FLOWER_TRANSLATE_DURATION);

		Animation disappear = new AlphaAnimation(1f, 0f);
		disappear.setDuration(FLOWER_TRANSLATE_DURATION);

		// Scale, move and fade start together and each lasts 1100 ms, so the label is fully faded
		// when it reaches the target.
		AnimationSet animationSet = new AnimationSet(false);
		// The four values are pixel offsets from the label's laid-out position.
		Animation translate = new TranslateAnimation(fromX, toX, fromY, toY);
		translate.setDuration(FLOWER_TRANSLATE_DURATION);

		animationSet.addAnimation(appear1);
		animationSet.addAnimation(translate);
		animationSet.addAnimation(disappear);
		animationSet.setAnimationListener(new FlowerAnimationListener());
		flowerImageView.startAnimation(animationSet);
	}

	private class FlowerAnimationListener implements Animation.AnimationListener
	{

		@Override public void onAnimationEnd(Animation animation)
		{
			// The removal is posted, so it runs in a later message rather than inside the
			// animation callback.
			mHandler.post(new Runnable() {

				@Override public void run()
				{
					if (flowerImageView != null)
					{
						mRootLayout.removeView(flowerImageView);
					}
					flowerImageView = null;
				}
			});
		}

		@Override public void onAnimationRepeat(Animation animation)
		{
		}

		@Override public void onAnimationStart(Animation animation)
		{
		}
	}
}
