/*
 * Draws a circular progress indicator: a grey ring, the percentage and a caption centred inside
 * it, a small dot at the current position, and an arc that starts at the top and sweeps clockwise.
 * Colours come from fixed values and an application string resource, while sizes and max come from
 * styled attributes. setMax and setProgress are synchronized, and only setProgress schedules a
 * redraw; the other setters store fields that the next onDraw reads. SetIntegerPercent replaces
 * the computed percentage in the text, and setStartColor and setEndColor turn the arc into a
 * gradient, with a set EndColor also colouring the number and the dot.
 */
package com.solvito.tiku.chapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorView;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class RoundProgressBar extends ColorView {

    /**
     * Values of style: STROKE draws a ring arc plus the texts, FILL draws a pie slice and no text.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;
    /**
     * Shared by every onDraw call, and left in FILL style at the end of one, so each draw sets
     * style and width again before using it.
     */
    private Paint paint;
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private int textColot2;
    private float textSize;
    private float textSizeSmall;
    private float roundWidth;
    private int max;
    private int progress;
    private boolean textIsDisplayable;
    private int style;
    private String percentName = "%";
    private String StrRoundName = "学习进度";
    /**
     * -1 means unset; any other value is shown in place of the percentage computed from progress
     * and max.
     */
    private int IntegerPercent = -1;
    private Context context;
    /**
     * -1 means unset for both gradient colours. Because -1 is also the int of opaque white, white
     * cannot be chosen here, and when only one colour is set the other end of the gradient is
     * white.
     */
    private int StartColor = -1;
    private int EndColor = -1;

    public RoundProgressBar(Context context) {
        this(context, null);
        this.context = context;

    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();

        // Attributes are read by index into the styleable array, each with a default for when it
        // is absent; the array is recycled once read.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        roundColor = Color.parseColor("#EBEBEB");
        roundProgressColor = Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg));
        textColor = Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg));
        textColot2 = Color.parseColor("#666666");

        textSize = mTypedArray.getDimension(5, 15);
        textSizeSmall = mTypedArray.getDimension(1, 5);
        roundWidth = mTypedArray.getDimension(3, 5);
        max = mTypedArray.getInteger(0, 100);
        textIsDisplayable = mTypedArray.getBoolean(7, true);
        style = mTypedArray.getInt(6, 0);

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Leaves 5dp of margin plus half the stroke, so the stroke's outer edge stays inside the
        // view. The vertical centre is also taken from the width, so the drawing assumes a view at
        // least as tall as it is wide. Example: width 200px, 5dp = 10px, roundWidth 10 gives
        // radius 100 - 10 - 5 = 85.
        int radius = (int) (centre -Utils.dip2px(context, 5) - roundWidth / 2); // 圆环的半径

        paint.setColor(roundColor); // 设置圆环的颜色
        // Needed on every draw, since the dot step leaves this paint in FILL style.
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        paint.setStrokeWidth(roundWidth);
        Log.e("log", "" + centre);

        // ---------------画百分比

        // 画百分比字体


        paint.setStrokeWidth(0);

        // Float division, then truncation: progress 1 of max 3 gives 33. With max 0 and progress
        // 0, 0f/0f is NaN and the cast yields 0.
        int percent = (int) (((float) progress / (float) max) * 100);
        if (IntegerPercent != -1)
            percent = IntegerPercent;

        paint.setTextSize(
                textSize + Utils.dip2px(context, 10));
        if (EndColor == -1) {
            paint.setColor(textColor);
        } else {
            paint.setColor(EndColor);
        }
        Paint paint2 = new Paint();
        paint2.setStrokeWidth(0);

        if (EndColor == -1) {
            paint2.setColor(textColor);
        } else {
            paint2.setColor(EndColor);
        }
        paint2.setTextSize(

                textSize + Utils.dip2px(context, 10));
        float widthprogress = paint.measureText("" + percent);
        float widthprogress2 = paint2.measureText(percentName);
        if (textIsDisplayable && style == STROKE) {
            float widthPercentName2 = paint2.measureText(percentName);
            // Number and sign are centred as one string: with widths 40 and 20, the number spans
            // centre-30 to centre+10 and the sign starts at centre+10, so they abut. The y value
            // is the baseline, so the digits sit above the centre line.
            canvas.drawText("" + percent, centre - ((widthprogress + widthPercentName2) / 2), centre, paint);
            canvas.drawText(percentName, centre + ((widthprogress + widthPercentName2) / 2 - widthprogress2), centre, paint2);
        }

        // 画StrRoundName

        if (EndColor == -1) {
            paint.setColor(textColor);
        } else {
            paint.setColor(
                    Color.parseColor("#666666")
            );
        }
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(textSize);

        float widthStrRoundName = paint.measureText(StrRoundName);
        if (textIsDisplayable && style == STROKE) {
            // Centred horizontally, with the baseline textSize*5/3 below the centre, e.g. 25px for
            // textSize 15.
            canvas.drawText(StrRoundName, centre - widthStrRoundName / 2, centre + textSize * 5 / 3, paint);
        }

        paint.setTextSize(textSize);
        // Stops before the dot and arc, whose integer divisions by max would throw
        // ArithmeticException on zero.
        if (max == 0)
            return;
//------------画圆点
        double sin = Math.sin(360 * progress / max * Math.PI / 180);
        double cos = Math.cos(360 * progress / max * Math.PI / 180);
        double r = radius;
        // The angle is 360*progress/max in whole degrees, clockwise from the top, so sin gives the
        // x offset and minus cos the y offset. Example: progress 25 of 100 is 90 degrees, putting
        // the dot at (centre+r, centre), the right edge, where the arc also ends.
        float xline = (float) (centre + sin * r);
        float yline = (float) (centre - cos * r);
        if (EndColor != -1) {
            paint.setColor(EndColor);
        } else {
            paint.setColor(roundProgressColor);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The dot has a 3dp radius and is drawn before the arc, so the arc paints over it.
        canvas.drawCircle(xline, yline, Utils.dip2px(context, 3) -0, paint);
        // --------------画圆弧渐变色
        Paint paint3 = new Paint();
//        大圆弧
        paint3.setStrokeWidth(roundWidth);
        paint3.setColor(roundProgressColor);

        RectF oval2 = new RectF(centre - radius, centre - radius,
                centre + radius, centre + radius);
        if (StartColor != -1 || EndColor != -1) {
            // The gradient spans (0,0) to (100,100) in view pixels and mirrors beyond that, so on
            // a larger view the colours repeat back and forth along the diagonal.
            paint3.setShader(new LinearGradient(0, 0, 100, 100, StartColor, EndColor,
                    Shader.TileMode.MIRROR));
        }
        switch (style) {
            case STROKE: {
                paint3.setStyle(Paint.Style.STROKE);
                // Starts at -90 degrees (the top) and sweeps progress*360/max whole degrees
                // clockwise, e.g. 30 of 100 gives 108.
                canvas.drawArc(oval2, -90, progress * 360 / max, false, paint3); // 根据进度画圆弧
                break;
            }
            case FILL: {
                paint3.setStyle(Paint.Style.FILL_AND_STROKE);
                // useCenter true makes a pie slice; nothing is drawn at zero progress.
                if (progress != 0)
                    canvas.drawArc(oval2, -90, progress * 360 / max, true, paint3); // 根据进度画圆弧
                break;
            }
        }

    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Negative input throws, and values above max are clamped to max. postInvalidate lets a caller
     * on any thread request the redraw.
     */
    public synchronized void setProgress(int progress) {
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

    /**
     * The colour, size and width setters only store values; they show on the next redraw, such as
     * one triggered by setProgress.
     */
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
    public void setTheme(Resources.Theme theme) {
        // Ignores the given theme and resets the ring, arc and text colours, with a darker ring
        // grey than the constructor uses. invalidate must be called on the UI thread.
        roundColor = Color.parseColor("#CCCCCC"
        );
        roundProgressColor = Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg));
        textColor = Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg));

        invalidate();
    }

    public void setPercentName(String percentName) {
        this.percentName = percentName;
    }

    public void setStrRoundName(String StrRoundName) {
        this.StrRoundName = StrRoundName;
    }

    /**
     * Pass -1 to go back to the percentage computed from progress and max.
     */
    public void SetIntegerPercent(int IntegerPercent) {
        this.IntegerPercent = IntegerPercent;
    }

    public void setStartColor(int StartColor) {
        this.StartColor = StartColor;
    }

    public void setEndColor(int EndColor) {
        this.EndColor = EndColor;
    }
}
