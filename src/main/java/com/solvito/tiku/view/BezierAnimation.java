package com.solvito.tiku.view;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;

/**
 * Moves the view along the Bezier curve whose control points are given (first = start, last = end).
 */
public class BezierAnimation extends Animation {
	private ArrayList<PointF> mPoints;

	public BezierAnimation(ArrayList<PointF> points) {
		mPoints = points;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		int n = mPoints.size();
		float[] x = new float[n];
		float[] y = new float[n];
		for (int i = 0; i < n; i++) {
			x[i] = mPoints.get(i).x;
			y[i] = mPoints.get(i).y;
		}
		// de Casteljau
		for (int k = n - 1; k > 0; k--) {
			for (int i = 0; i < k; i++) {
				x[i] += (x[i + 1] - x[i]) * interpolatedTime;
				y[i] += (y[i + 1] - y[i]) * interpolatedTime;
			}
		}
		t.getMatrix().setTranslate(x[0], y[0]);
	}
}
