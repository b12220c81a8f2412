/*
 * Draws an animated score line chart. setData stores scores by position in mPointMap.
 * startDrawLine starts a background thread that waits until the view has been measured, turns each
 * score into coordinates, and grows PointLineList and CircularLineList piece by piece with
 * postInvalidate and short sleeps between pieces. onDraw paints every segment and marker collected
 * so far, or centres mNoDataMsg when there are no scores. Width and height must come as exact
 * measure specs.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.CGLine;
import com.solvito.tiku.info.CGPointInfo;
import com.solvito.tiku.info.PointLineInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 线形图
 *
 */
public class ScoreLineChartView extends View {

	/**
	 * Set in onMeasure. The drawing thread waits while mWidth is still 0.
	 */
	private int mWidth, mHeight;
	private float mYAxisFontSize = 24;
	private int mLineColor = Color.parseColor("#00BCD4");
	private float mStrokeWidth = 4;
	private HashMap<Integer, Float> mPointMap = new HashMap<Integer, Float>();
	private float mPointRadius = 10;
	private String mNoDataMsg = "";
	/**
	 * Full score that y positions are scaled against. It must be nonzero because each y
	 * calculation divides by it.
	 */
	private float ScoreTaltal = 100;

	/**
	 * Subtracted from every x coordinate, which shifts the whole chart left.
	 */
	private int mOffset = 45;
	/**
	 * 绘制锯齿线次数
	 */
	private int mAverage = 5;
	/**
	 * 锯齿与锯齿中间绘画需要的点，越大效果表现越好，但是也消耗很多性能，不建议太大
	 */
	private int mSmoothDegree = 30;

	/**
	 * 每次绘制时间间隔
	 */
	private int mSpead = 10;

	/**
	 * Short line pieces added by the drawing thread and painted by onDraw.
	 */
	private ArrayList<PointLineInfo> PointLineList = new ArrayList<PointLineInfo>();

	/**
	 * Marker entries. onDraw paints a circle of mPointRadius at each entry's start point.
	 */
	private ArrayList<PointLineInfo> CircularLineList = new ArrayList<PointLineInfo>();

	public ScoreLineChartView(Context context) {
		this(context, null);
	}

	public ScoreLineChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScoreLineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthVal = MeasureSpec.getSize(widthMeasureSpec);
		int heightVal = MeasureSpec.getSize(heightMeasureSpec);

		// AT_MOST throws. An UNSPECIFIED spec leaves mWidth at its earlier value, which is 0
		// before any exact measure.
		if (widthMode == MeasureSpec.EXACTLY) {
			mWidth = widthVal;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			throw new IllegalArgumentException("width must be EXACTLY,you should set like android:width=\"200dp\"");
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = heightVal;
		} else if (widthMeasureSpec == MeasureSpec.AT_MOST) {
			throw new IllegalArgumentException("height must be EXACTLY,you should set like android:height=\"200dp\"");
		}

		// Reread on every measure, so it replaces any colour passed to setLineColor whenever the
		// view is measured again.
		mLineColor = Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg));

		setMeasuredDimension(mWidth, mHeight);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint rulerPaint = new Paint();
		rulerPaint.setTextSize(mYAxisFontSize);
		if ((mPointMap == null) || (mPointMap.size() == 0)) {
			int sp = (int) rulerPaint.measureText(mNoDataMsg);
			canvas.drawText(mNoDataMsg, mWidth / 2 - sp / 2, mHeight / 2, rulerPaint);
		} else {
			Paint dark = new Paint();
			dark.setColor(mLineColor);
			dark.setAntiAlias(true);
			dark.setStrokeWidth(mStrokeWidth);

			Paint circlePaint = new Paint();
			circlePaint.setColor(mLineColor);
			circlePaint.setStyle(Paint.Style.FILL);
			Log.v("Draw", "PointLineList.size :: " + PointLineList.size());
			for (int i = 0; i < PointLineList.size(); i++) {
				PointLineInfo pointLine = PointLineList.get(i);
				Log.v("ScoreLineChart", "pointLine :: " + pointLine.toString());
				canvas.drawLine(pointLine.startX, pointLine.startY, pointLine.stopX, pointLine.stopY, dark);
			}
			for (int j = 0; j < CircularLineList.size(); j++) {
				PointLineInfo pointLine = CircularLineList.get(j);
				canvas.drawCircle(pointLine.startX, pointLine.startY, mPointRadius, circlePaint);
			}
		}
	}

	public void setData(int Score, ArrayList<Float> scoreList) {
		ScoreTaltal = Score;
		// Reverses the list: [a, b, c] is stored as 0→c, 1→b, 2→a, so the last score in the list
		// is drawn leftmost.
		for (int i = scoreList.size() - 1; i >= 0; i--) {
			mPointMap.put(scoreList.size() - i - 1, scoreList.get(i));
		}

		invalidate();
	}

	public void setLineColor(int mLineColor) {
		this.mLineColor = mLineColor;
		invalidate();
	}

	public void startDrawLine() {
		Log.v("startDrawLine", "startDrawLine :: ");
		// Each call starts a new thread that appends to the same segment lists.
		new Thread(new DrawLineRunnable()).start();
	}

	class DrawLineRunnable implements Runnable {

		@Override
		public void run() {
			// 如果界面还没初始化完成，延时一会
			while (mWidth == 0) {
				Log.v("DrawLineRunnable", "DrawLineRunnable :: " + mWidth);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Keys must run from 0 to size minus 1. A gap throws IllegalArgumentException on the
			// drawing thread.
			for (int i = 0; i < mPointMap.size(); i++) {
				if (mPointMap.get(i) == null) {
					throw new IllegalArgumentException("PointMap has incomplete data!");
				}
				// 动态计算Y坐标(极限值为上下各空开一个单位的Y值)
				float average = mHeight / (mAverage + 1);
				float mathScale = Math.abs(mPointMap.get(i) - ScoreTaltal) / ScoreTaltal;
				float yPoint = average + mathScale * (mHeight - average) - 2;
				Log.v("mPointMap", "mathScale:: " + mathScale + ",yPoint = " + yPoint + ",Score::" + mPointMap.get(i));

				Log.v("mWidth", "mPointMap.size() :: " + mPointMap.size() + "(i+1)*1.0f : " + (i + 1) * 1.0f + "mWidth :: " + mWidth);
				// With one score, only a marker at the horizontal centre (minus mOffset) is added.
				if (mPointMap.size() == 1) {
					// 仅有一个点
					// 圆坐标
					PointLineInfo circleLine = new PointLineInfo();
					circleLine.startX = 0.5f * mWidth - mOffset;
					circleLine.startY = yPoint;
					CircularLineList.add(circleLine);
					postInvalidate();
					Utils.sleep(mSpead);

				}

				if (i > 0) {

					float mStartYpoint = Math.abs(mPointMap.get(i - 1) - ScoreTaltal) / ScoreTaltal * (mHeight - average) + average - 2;
					float mStopYpoint = Math.abs(mPointMap.get(i) - ScoreTaltal) / ScoreTaltal * (mHeight - average) + average - 2;

					PointLineInfo pointLine = new PointLineInfo();
					// Segment i runs from i/n to (i+1)/n of the width. Example: n=4, width 400,
					// offset 45 gives x from 55 to 155 for i=1. Score 0 is plotted at the start of
					// segment 1.
					pointLine.startX = 1.0f * i / mPointMap.size() * mWidth - mOffset;
					pointLine.stopX = 1.0f * (i + 1) / mPointMap.size() * mWidth - mOffset;
					pointLine.startY = mStartYpoint;
					pointLine.stopY = mStopYpoint;

					// 圆坐标
					CircularLineList.add(pointLine);
					postInvalidate();
					Utils.sleep(mSpead);
					CGLine line = new CGLine(new CGPointInfo(pointLine.startX, pointLine.startY), new CGPointInfo(pointLine.stopX, pointLine.stopY));

					Log.v("ScoreLineChart", "pointLine" + pointLine.toString());
					float startKx = pointLine.startX;
					float startKy = pointLine.startY;
					PointLineInfo pLine = null;
					boolean mFlag = true;
					// 这里一点点画好线，有速度的效果
					for (float j = pointLine.startX; j <= pointLine.stopX; j += (pointLine.stopX - pointLine.startX) / mSmoothDegree) {
						// 计算需要绘画的点
						float ky = line.getKy(j);
						Log.v("ScoreLineChart", "kx = " + j + ",ky = " + ky);
						if (mFlag) {
							pLine = new PointLineInfo();
						}

						if (mFlag) {
							pLine.startX = startKx;
							pLine.startY = startKy;
							mFlag = false;
						} else {
							pLine.stopX = j;
							pLine.stopY = ky;
							PointLineList.add(pLine);
							postInvalidate();
							Utils.sleep(mSpead);
							mFlag = true;
							startKx = j;
							startKy = ky;
						}
					}

					// Adding the whole segment covers any gap the float stepping leaves before
					// stopX.
					PointLineList.add(pointLine);
					// Only the last segment adds a marker at its end point. The other end points
					// get theirs as the next segment's start.
					if (mPointMap.size() - 1 == i) {
						// 画圆坐标
						PointLineInfo circleLine = new PointLineInfo();
						circleLine.startX = pointLine.stopX;
						circleLine.startY = pointLine.stopY;
						CircularLineList.add(circleLine);
						postInvalidate();
						Utils.sleep(mSpead);
					}
				}
			}
		}
	}

}
