/*
 * Draws a circular progress ring: a track circle, a progress arc or pie wedge running clockwise
 * from the top, a dot at the arc's end and, in STROKE style, a centred percentage with a smaller
 * suffix and a caption below. The constructors funnel into the three-argument one, which reads
 * sizes, max, style and text visibility from RoundProgressBar attributes by index and takes colors
 * from fixed values and the app's new_bg string. onDraw recomputes everything from the fields on
 * each call. setProgress redraws through postInvalidate and setTheme through invalidate, while the
 * other setters take effect on the next draw.
 */
package com.solvito.tiku.chapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorView;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class RoundProgressBar2 extends ColorView {
	private Context context;
	private Paint paint;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float textSizeSmall;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private String percentName = "%";
	private String StrRoundName = "学习进度";
	/**
	 * -1 means unset, so the percentage is computed from progress and max.
	 */
	private int IntegerPercent = -1;
	/**
	 * StartColor and EndColor use -1 as unset; opaque white is also -1 as an int color, so it
	 * reads as unset too.
	 */
	private int StartColor = -1;
	private int EndColor = -1;

	public final static int STROKE = 0;
	public final static int FILL = 1;
	/**
	 * STROKE (0) or FILL (1); any other value draws no arc, and only STROKE draws text.
	 */
	private int style;

	public RoundProgressBar2(Context context) {
		this(context, null);
		this.context = context;
	}

	public RoundProgressBar2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public RoundProgressBar2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();

		// Attributes are read by index into the styleable array: 5 text size, 1 small text size, 3
		// ring width, 0 max, 7 text visibility, 6 style; the indexes must match the
		// RoundProgressBar declaration order.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		//获取自定义属性和默认值
		roundColor = Color.parseColor("#CCCCCC");
		roundProgressColor = Color.parseColor(ExamApplication.getInstance()
				.getString(R.string.new_bg));
		textColor = Color.parseColor(ExamApplication.getInstance().getString(
				R.string.new_bg));
		textSize = mTypedArray.getDimension(5, 15);
		textSizeSmall = mTypedArray.getDimension(1, 5);
		roundWidth = mTypedArray.getDimension(3, 0.1f
				);
		max = mTypedArray.getInteger(0, 100);
		textIsDisplayable = mTypedArray.getBoolean(
				7, true);
		style = mTypedArray.getInt(6, 0);
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// centre is used for both x and y, so the circle sits at (width/2, width/2).
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Leaves a 5dp margin plus half the stroke inside the edge: width 200, a 10px margin and
		// roundWidth 8 give 100 - 10 - 4 = 86.
		int radius = (int) (centre - Utils.dip2px(context, 5) - roundWidth / 2); // 圆环的半径
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
		paint.setStrokeWidth(1);

		paint.setStrokeWidth(roundWidth);
		Log.e("log", centre + "");

		// 画进度百分比
		paint.setStrokeWidth(0);
		// Divides in float before the cast: 25 of 200 gives 12. With progress and max both 0 the
		// result is NaN, which the int cast turns into 0.
		int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比
		if (IntegerPercent != -1) {
			percent = IntegerPercent;
		}
		paint.setTextSize(textSize + Utils.dip2px(context, 10));

		int EndColorPd = EndColor;
		if (EndColorPd == -1) {
			paint.setColor(textColor);
		} else {
			paint.setColor(EndColor);
		}
		Paint paint2 = new Paint();
		paint2.setStrokeWidth(0);
		if (EndColorPd == -1) {
			paint2.setColor(textColor);
		} else {
			paint2.setColor(EndColor);
		}
		paint2.setTextSize(textSizeSmall + Utils.dip2px(context, 10));

		float textWidth = paint.measureText(percent + "");
		float textWidth2 = paint2.measureText(percentName);

		if (textIsDisplayable && style == STROKE) {
			// Number and suffix are centred as one run sharing the baseline at centre: with widths
			// 40 and 20 the number starts at centre - 30 and the suffix at centre + 10.
			canvas.drawText(percent + "", centre - (textWidth + textWidth2)
					/ 2, centre, paint); // 画出进度百分比
			canvas.drawText(percentName, centre
					+ (textWidth + textWidth2) / 2 - textWidth2, centre, paint2); // 画出百分号
		}
		//画文本
		if (EndColor == -1) {
			paint.setColor(textColor);
		} else {
			paint.setColor(Color.parseColor("#666666"));
		}
		paint.setTextSize(textSize);

		float textWidth3 = paint.measureText(StrRoundName);
		if (textIsDisplayable && style == STROKE) {
			// The caption baseline sits 5/3 of textSize below the centre, under the percentage.
			canvas.drawText(StrRoundName, centre - textWidth3 / 2,
					centre + textSize * 5 / 3, paint); // 画出进度下方的文字
		}

		paint.setTextSize(textSize);

		// 画进度末端的圆点
		if (this.max == 0) {
			return;
		}

		float mx, my;

		// Angle in whole degrees, 0 at the top and growing clockwise: progress 25 of 100 gives 90,
		// putting the dot at (centre + radius, centre).
		mx = (float) (centre + radius
				* Math.sin(Math.PI * (progress * 360 / max) / 180));
		my = (float) (centre - radius
				* Math.cos(Math.PI * (progress * 360 / max) / 180));

		if (EndColor != -1) {
			paint.setColor(EndColor);
		} else {
			paint.setColor(roundProgressColor);
		}

		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(mx, my, Utils.dip2px(context, 2), paint); // 画出圆点

		Paint paint1 = new Paint();
		paint1.setStrokeWidth(roundWidth);
		paint1.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		// With neither color set the arc keeps roundProgressColor; otherwise a mirrored gradient
		// over a fixed 100px diagonal replaces it.
		if (StartColor == -1 && EndColor == -1) {

		} else {
			Shader mShader = new LinearGradient(0, 0, 100, 100,
					StartColor, EndColor,
					Shader.TileMode.MIRROR);
			paint1.setShader(mShader);
		}
		switch (style) {
		case STROKE: {
			paint1.setStyle(Style.STROKE);
			// Starts at -90 degrees, the top, matching the dot's angle, and sweeps clockwise.
			canvas.drawArc(oval, -90, progress * 360 / max, false, paint1); // 根据进度画圆弧
			break;

		}
		case FILL: {
			paint1.setStyle(Style.FILL_AND_STROKE);
			// The filled wedge is skipped at zero progress.
			if (progress != 0)
				canvas.drawArc(oval, -90, progress * 360 / max, true, paint1); // 根据进度画圆弧
			break;
		}
		}
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		// Zero is accepted; onDraw then returns before drawing the dot and arc.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		// Above max is clamped at call time; a later smaller setMax does not re-clamp the stored
		// progress.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	@Override
	public void setTheme(Resources.Theme t) {
		roundColor = Color.parseColor("#CCCCCC");
		roundProgressColor = Color.parseColor(ExamApplication.getInstance()
				.getString(R.string.new_bg));
		textColor = Color.parseColor(ExamApplication.getInstance().getString(
				R.string.new_bg));

		invalidate();
	}

	public void setPercentName(String percentName) {
		this.percentName = percentName;
	}

	public void setStrRoundName(String strRoundName) {
		StrRoundName = strRoundName;
	}

	/**
	 * Overrides the computed percentage text; -1 returns to progress/max.
	 */
	public void SetIntegerPercent(int integerPercent) {
		IntegerPercent = integerPercent;
	}

	public void setStartColor(int startColor) {
		StartColor = startColor;
	}

	public void setEndColor(int endColor) {
		EndColor = endColor;
	}

}
