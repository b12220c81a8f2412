/*
 * Draws a score line chart that builds itself piece by piece on a fixed-size view. setData stores
 * the scores in reverse order, each with a style flag, and selects the last point. startDrawLine
 * then runs a worker thread that turns scores into positions and fills two shared lists, one of
 * segments and one of dots. After each addition it calls postInvalidate, and onDraw reads both
 * lists under the same lock.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.solvito.tiku.info.CGLine;
import com.solvito.tiku.info.CGPointInfo;
import com.solvito.tiku.info.PointLineInfo;
import com.solvito.tiku.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ExamLineChartView extends View
{
	/**
	 * Set only by an EXACTLY spec; the worker thread waits while it is 0.
	 */
	private int mWidth;

	private int mHeight;

	private float mYAxisFontSize = (float)24.0;

	private int mLineColor = (Color.parseColor("#00BCD4"));

	private int mLineNightColor = (Color.parseColor("#00BCD4"));

	private int mCircelColor = (Color.parseColor("#000000"));

	private float mStrokeWidth = 4;

	/**
	 * Keys must run 0..n-1; the worker thread throws at the first missing key.
	 */
	private HashMap<Integer, Float> mPointMap = new HashMap<Integer, Float>();

	/**
	 * Style flag per point: 0 makes the segment ending there dashed; -1 makes it grow in short
	 * pieces first.
	 */
	private ArrayList<Integer> mArrayList = new ArrayList<Integer>();

	/**
	 * A negative value leaves every dot solid.
	 */
	private int position = 0;

	private float mPointRadius = 14;

	private float mPointRadius1 = 10;

	private String mNoDataMsg = "";

	private float ScoreTaltal = 100;

	private int mOffset = 45;

	private int mAverage = 5;

	private int mSmoothDegree = 30;

	private int mSpead = 10;

	private ArrayList<PointLineInfo> PointLineList = new ArrayList<PointLineInfo>();

	private ArrayList<PointLineInfo> CircularLineList = new ArrayList<PointLineInfo>();

	public ExamLineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExamLineChartView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY)
		{
			mWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST)
		{
			throw new IllegalArgumentException(
					"width must be EXACTLY,you should set like android:width=\"200dp\"");
		}

		if (heightMode == MeasureSpec.EXACTLY)
		{
			mHeight = heightSize;
		} else if (widthMeasureSpec == MeasureSpec.AT_MOST)
		{
			throw new IllegalArgumentException(
					"height must be EXACTLY,you should set like android:height=\"200dp\"");
		}
		// The inner dot colour becomes white on every measure.
		mCircelColor = (Color.parseColor("#FFFFFF"));

		setMeasuredDimension(mWidth, mHeight);
	}

	@Override protected void onDraw(Canvas canvas)
	{
		Paint p = new Paint();
		p.setTextSize(mYAxisFontSize);
		if (mPointMap == null || mPointMap.size() == 0)
		{
			int len = (int)p.measureText(mNoDataMsg);
			// Half the measured text width is subtracted to centre the text; mHeight / 2 is the
			// baseline.
			canvas.drawText(mNoDataMsg, mWidth / 2 - len / 2, mHeight / 2, p);
		} else
		{
			Paint linePaint = new Paint();
			linePaint.setColor(mLineColor);
			linePaint.setAntiAlias(true);
			linePaint.setStrokeWidth(mStrokeWidth);

			Paint CircularPaint = new Paint();

			CircularPaint.setColor(mLineColor);

			CircularPaint.setStyle(Paint.Style.FILL);

			Paint CircularPaint1 = new Paint();

			CircularPaint1.setColor(mCircelColor);

			CircularPaint1.setStyle(Paint.Style.FILL);

			Log.v("Draw", "PointLineList.size :: " + PointLineList.size());

			synchronized (PointLineList) {
			for (int i = 0; i < PointLineList.size(); i++)
			{
				PointLineInfo pointLine = PointLineList.get(i);
				Log.v("ScoreLineChart",
						"pointLine :: " + pointLine.toString());

				// Flag 0 draws a 2 px dashed stroke with 4 px dashes and 6 px gaps; any other
				// value draws a solid line.
				if (pointLine.lineflag == 0)
				{
					Paint dashedLine = new Paint();
					dashedLine.setColor(mLineColor);
					dashedLine.setStyle(Paint.Style.STROKE);
					dashedLine.setStrokeWidth(2);
					PathEffect effects = new DashPathEffect(new float[] { 4,
							6 }, 0);
					dashedLine.setPathEffect(effects);
					Path mPath = new Path();
					mPath.moveTo(pointLine.startX, pointLine.startY);
					mPath.lineTo(pointLine.stopX, pointLine.stopY);
					canvas.drawPath(mPath, dashedLine);
				} else
				{

					canvas.drawLine(pointLine.startX, pointLine.startY,
							pointLine.stopX, pointLine.stopY, linePaint);

				}
			}

			for (int i = 0; i < CircularLineList.size(); i++)
			{
				PointLineInfo pointLine = CircularLineList.get(i);

				canvas.drawCircle(pointLine.startX, pointLine.startY,
						mPointRadius, CircularPaint);

				// Each dot is a radius-14 disc with a white radius-10 disc on top, leaving a ring;
				// the dot at position keeps no white centre.
				if (position >= 0 && i != position)
				{
					canvas.drawCircle(pointLine.startX, pointLine.startY,
							mPointRadius1, CircularPaint1);
				}
			}
			}
		}
	}

	public void setData(int pTaltal, ArrayList<Float> Scorelist, ArrayList<Integer> mP)
	{
		ScoreTaltal = pTaltal;
		mPointMap = new HashMap<Integer, Float>();
		mArrayList = new ArrayList<Integer>();
		// Scorelist [60, 80, 90] gives keys {0: 90, 1: 80, 2: 60} and flags mP[2], mP[1], mP[0],
		// so mP must be at least as long as Scorelist. The chart is not built until startDrawLine
		// is called.
		for (int i = (Scorelist.size() - 1); i >= 0; i--)
		{
			mPointMap.put(Scorelist.size() - i - 1, Scorelist.get(i));
			mArrayList.add(mP.get(i));
		}
		position = (mPointMap.size() - 1);
		invalidate();
	}

	public void setPosition(int p)
	{

		this.position = p;
		invalidate();

	}

	public void setLineColor(int dayColor, int nightColor)
	{
		this.mLineColor = dayColor;
		this.mLineNightColor = nightColor;
		invalidate();
	}

	public void startDrawLine()
	{
		Log.v("startDrawLine", "startDrawLine :: ");
		// Builds the segment lists off the UI thread and repaints through postInvalidate; onDraw
		// reads the same lists under the same lock.
		new Thread(new DrawLineRunnable()).start();
	}

	class DrawLineRunnable implements Runnable {

		@Override
		public void run() {

			// Local references keep one run on a single data set even if setData replaces the
			// fields meanwhile.
			HashMap<Integer, Float> mPointMap = ExamLineChartView.this.mPointMap;
			ArrayList<Integer> mArrayList = ExamLineChartView.this.mArrayList;
			synchronized (PointLineList) {
				PointLineList.clear();
				CircularLineList.clear();
			}
			// The thread polls every 10 ms until onMeasure has set a width.
			while (mWidth == 0)
			{
				Log.v("DrawLineRunnable", "DrawLineRunnable :: " + mWidth);
				try
				{
					Thread.sleep(10);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			// Point k sits at x = (k + 1) / 5 * width - mOffset; with width 1000 the points fall
			// at 100, 300, 500, 700 and 900.
			mOffset = (int)(mWidth / (float)10.0);
			for (int i = 0; i < mPointMap.size(); i++)
			{
				if (mPointMap.get(i) == null)
				{
					throw new IllegalArgumentException(
							"PointMap has incomplete data!");
				}
				int bottom = mHeight / (mAverage + 1);

				float bias = (Math.abs(mPointMap.get(i) - ScoreTaltal))
						/ ScoreTaltal;
				// A higher score gives a smaller y. With height 600 and total 100, bottom is 100;
				// a score of 75 gives bias 0.25, Cy = 225 and yPoint 223, and a full score lands
				// at 98.
				float Cy = bias * (mHeight - bottom) + bottom;
				float yPoint = Cy - (float)2.0;
				Log.v("mPointMap", "mathScale:: " + bias + ",yPoint = " + yPoint
						+ ",Score::" + mPointMap.get(i));
				Log.v("mWidth", "mPointMap.size() :: " + mPointMap.size()
						+ "(i+1)*1.0f : " + (i + 1) * 1.0f + "mWidth :: "
						+ mWidth);

				// A lone score has no segment, so only its dot is added, at x = mOffset.
				if (mPointMap.size() == 1)
				{
					PointLineInfo crline = new PointLineInfo();
					crline.startX = mOffset;
					crline.startY = yPoint;
					synchronized (PointLineList) { CircularLineList.add(crline); }
					postInvalidate();
					Utils.sleep(mSpead);

				}

				// Segment i joins point i-1 to point i; its start is added as that earlier point's
				// dot.
				if (i > 0)
				{
					int ScoreTaltalLow = bottom;
					float bias1 = (Math.abs(mPointMap.get(i - 1) - ScoreTaltal))
							/ ScoreTaltal;
					float yPoint1 = bias1 * (mHeight - ScoreTaltalLow)
							+ ScoreTaltalLow - (float)2.0;
					float bias2 = (Math.abs(mPointMap.get(i) - ScoreTaltal))
							/ ScoreTaltal;
					float yPoint2 = bias2 * (mHeight - ScoreTaltalLow)
							+ ScoreTaltalLow - (float)2.0;
					PointLineInfo pointLine = new PointLineInfo();
					pointLine.startX = (i * 1.0f / 5) * mWidth - mOffset;
					pointLine.stopX = ((i + 1) * 1.0f / 5) * mWidth - mOffset;
					pointLine.startY = yPoint1;
					pointLine.stopY = yPoint2;

					synchronized (PointLineList) { CircularLineList.add(pointLine); }
					postInvalidate();
					Utils.sleep(mSpead);

					if (mArrayList.get(i) == -1)
					{
						CGLine line = new CGLine(new CGPointInfo(
								pointLine.startX, pointLine.startY),
								new CGPointInfo(pointLine.stopX,
										pointLine.stopY));
						Log.v("ScoreLineChart",
								"pointLine" + pointLine.toString());

						float kx1;
						float ky1 = 0;
						float kx = pointLine.startX;
						float ky = pointLine.startY;

						// 沿直线逐段添加短线，交替开始与结束一段
						int flag = 0;
						PointLineInfo mPointLine = null;
						// The pieces join end to end. With step d they cover startX to startX + d,
						// then up to startX + 3d, and so on, with a repaint after each piece. The
						// full segment added below fills any gap left at the end by float steps.
						for (kx1 = pointLine.startX; kx1 <= pointLine.stopX; kx1 += (pointLine.stopX - pointLine.startX)
								/ mSmoothDegree)
						{

							ky1 = line.getKy(kx1);
							Log.v("ScoreLineChart", "kx = " + kx1 + ",ky = "
									+ ky1);

							if (flag == 0)
							{
								mPointLine = new PointLineInfo();
								flag = 1;

								mPointLine.startX = kx;
								mPointLine.startY = ky;
								ky1 = ky;
							} else if (flag == 1)
							{
								flag = 0;

								mPointLine.stopX = kx1;
								mPointLine.stopY = ky1;
								synchronized (PointLineList) { PointLineList.add(mPointLine); }
								postInvalidate();
								Utils.sleep(mSpead);
								kx = kx1;
							}
							ky = ky1;
						}

					}

					if (mArrayList.get(i) == 0)
					{
						pointLine.lineflag = 0;
					} else
					{
						pointLine.lineflag = -1;
					}
					synchronized (PointLineList) { PointLineList.add(pointLine); }
					// The last point has no following segment, so its dot is taken from this
					// segment's end.
					if (mPointMap.size() - 1 == i)
					{
						PointLineInfo crline = new PointLineInfo();
						crline.startX = pointLine.stopX;
						crline.startY = pointLine.stopY;
						synchronized (PointLineList) { CircularLineList.add(crline); }
						postInvalidate();
						Utils.sleep(mSpead);
					}
				}
			}
		}
	}

}
