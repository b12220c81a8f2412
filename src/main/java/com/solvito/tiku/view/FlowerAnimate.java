/*
 * Flies a small image from a given screen point to the centre of the view with id videoCasting
 * inside a root layout. newInstance takes the end point from that view's on-screen location and
 * the start point from the caller; play adds a 25 dp ImageView filled by the shared image loader,
 * then runs a fade-in followed by a shrink and a curved move along a three-point BezierAnimation.
 * When the set ends, a posted Runnable removes the image from the layout.
 */
package com.solvito.tiku.view;

import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;

public class FlowerAnimate {
	/**
	 * Scale goes from 2x to 0.5x during the flight, which begins after the 300 ms fade-in and
	 * lasts 1000 ms.
	 */
	private static final float FLOWER_INIT_SCALE = 2f;
	private static final float FLOWER_END_SCALE = 0.5f;
	private static final long FLOWER_APPEAR_DURATION = 300;
	private static final long FLOWER_TRANSLATE_DURATION = 1000;
	private ViewGroup mRootLayout;
	private Handler mHandler;
	private ImageView flowerImageView;
	private String uri;

	private FlowerAnimate(ViewGroup rootLayout) {
		mRootLayout = rootLayout;
		mHandler = new Handler();
	}

	/**
	 * height holds the start x and y, and only its first two entries are read; initPosition runs
	 * first because it allocates startP.
	 */
	public static FlowerAnimate newInstance(ViewGroup rootLayout, String uri,
			int[] height) {
		final FlowerAnimate animate = new FlowerAnimate(rootLayout);
		animate.initPosition();
		animate.uri = uri;
		animate.startP[0] = height[0];
		animate.startP[1] = height[1];
		return animate;
	}

	public int[] startP = null;
	public int[] endP = null;

	/**
	 * Computes endP once: getLocationOnScreen writes the view's top-left corner into endP, then
	 * half its size is added to reach the centre. The view must already be laid out, or its size
	 * reads as 0.
	 */
	private void initPosition() {
		if (startP == null || endP == null) {
			startP = new int[2];
			endP = new int[2];
			View flowerView = mRootLayout.findViewById(R.id.videoCasting);
			int[] location = endP;
			flowerView.getLocationOnScreen(location);
			endP[0] += flowerView.getWidth() / 2;
			endP[1] += flowerView.getHeight() / 2;
		}
	}

	public void play() {
		playSendFlowerAnimationReal();
	}

	private void playSendFlowerAnimationReal() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				Utils.dip2px(mRootLayout.getContext(), 25),
				Utils.dip2px(mRootLayout.getContext(), 25));
		// A new image view is created only when none is on screen, so calling play again before
		// the previous flight ends restarts the animation on the same view.
		if (flowerImageView == null) {
			flowerImageView = new ImageView(mRootLayout.getContext());
			ExamApplication.imageLoader.displayImage(uri, flowerImageView);
			mRootLayout.addView(flowerImageView, layoutParams);
		}
		final float startX = startP[0];
		// The start is raised 30 dp above the given y.
		final float startY = startP[1]
				- (2 * Utils.dip2px(mRootLayout.getContext(), 15));
		final float endX = endP[0];
		final float endY = endP[1];

		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(FLOWER_APPEAR_DURATION);

		ScaleAnimation scaleAnimation = new ScaleAnimation(FLOWER_INIT_SCALE,
				FLOWER_END_SCALE, FLOWER_INIT_SCALE, FLOWER_END_SCALE);
		scaleAnimation.setDuration(FLOWER_TRANSLATE_DURATION);
		scaleAnimation.setStartOffset(FLOWER_APPEAR_DURATION);

		ArrayList<PointF> pointFs = new ArrayList<PointF>();
		pointFs.add(new PointF(startX, startY));
		// The control point lies halfway between endX and the screen's right edge, and one fifth
		// of startY below endY. Example: screen width 1080, endX 540, startY 1000 and endY 200
		// give (810, 400).
		pointFs.add(new PointF(
				(UiUtil.getScreenWidth() - endX) / 2 + endX, startY / 5 + endY));
		pointFs.add(new PointF(endX, endY));
		BezierAnimation bezierAnimation = new BezierAnimation(pointFs);
		bezierAnimation.setDuration(FLOWER_TRANSLATE_DURATION);
		bezierAnimation.setStartOffset(FLOWER_APPEAR_DURATION);

		// false lets each animation keep its own interpolator.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(bezierAnimation);
		animationSet.setAnimationListener(new FlowerAnimationListener());

		flowerImageView.startAnimation(animationSet);
	}

	private class FlowerAnimationListener implements Animation.AnimationListener {
		public FlowerAnimationListener() {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Removal is posted to the handler, and flowerImageView is cleared so the next play
			// creates a new view.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (flowerImageView != null) {
						mRootLayout.removeView(flowerImageView);
					}
					flowerImageView = null;
				}
			});
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
