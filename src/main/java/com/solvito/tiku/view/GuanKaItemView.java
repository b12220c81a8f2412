/*
 * Draws one vertical slice of a sine path whose horizontal sway is centred in the view.
 * draw(position) picks which slice appears, and each slice covers a fixed 120dp of the path. The
 * vertical scale comes from a fixed 2000dp height rather than from the measured height, so slices
 * for positions 0, 1, 2 follow on from one another along a single curve. onMeasure must run before
 * drawing, because it sets the centre line and the scales that onDraw reads.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvito.tiku.util.Utils;

import java.util.HashMap;

public class GuanKaItemView extends View{

    private Double orignX;
    private Double orignY;

    private double drawHeight;
    private double drawWidth;

    private Double preX, preY, curX, curY;

    private float mYAxisFontSize = 34f;
    private String mNoDataMsg = "no data";

    private int mAverage = 5;
    private String[] mYAxis = {};

    private int mWidth;
    private int mHeight;
    private int mTextColor = Color.parseColor("#999999");
    /**
     * ARGB colour: an alpha of 0x70 makes the line semi-transparent white.
     */
    private int mLineColor = Color.parseColor("#70FFFFFF");

    /**
     * the data point hash map
     */
    private HashMap<Integer, Integer> mPointMap;

    private int StrokeWidth;
    
    /**
     * Index of the slice to draw; each index advances the curve by space/drawHeight radians.
     */
    private int mPosition = 0;
    private int space;
    private int height;
	/**
	 * One Paint is built in the constructor and reused by onDraw.
	 */
	private Paint paint;
    public GuanKaItemView(Context context) {
        this(context, null);
    }

    public GuanKaItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuanKaItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        StrokeWidth = Utils.dip2px(context, 5.76f);
    	
        space = Utils.dip2px(context, 120.f);
    	// Fixed curve length in pixels; drawHeight is derived from this rather than from the
    	// measured height.
    	height = Utils.dip2px(context, 2000.f);
    	paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mLineColor);
        paint.setStrokeWidth(StrokeWidth);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width and height must be exact sizes; AT_MOST width throws. In other modes the previous
        // value is kept, which is 0 before any exact pass.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
        	throw new IllegalArgumentException("width must be EXACTLY,you should set like android:width=\"200dp\"");
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else if (widthMeasureSpec == MeasureSpec.AT_MOST) {
        	throw new IllegalArgumentException("height must be EXACTLY,you should set like android:height=\"200dp\"");
        }

        orignX = 0.0;
        // The centre line of the sway is half the width, and drawWidth is its amplitude.
        orignY = mWidth / 2.0;

        drawWidth = mWidth / 5.0;
        // one and a half sine periods (3π) over the full height
        drawHeight = height/9.42477796076938;
        setMeasuredDimension(mWidth, mHeight);
    }


    /**
     * Builds its own Paint and walks d from -π/2 in 0.1 steps, moving the vertical coordinate by
     * drawHeight per radian from orignX.
     */
    protected void onDraw1(Canvas canvas) {
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mLineColor);
        paint.setStrokeWidth(StrokeWidth);
        double k = -Math.PI*0.5 ;
        double b = Math.PI;
        preX = orignX - k*drawHeight-b*drawHeight*0.5;
        preY = orignY + Math.sin(k)* drawWidth;
        
        // sine curve from -π/2 up to 5π/2
        double d = k;
        while (d < 7.853981633974483) {
            d += 0.1;
            curX = orignX - d*drawHeight -b*drawHeight*0.5;
            double Yn = orignY + Math.sin(d) * drawWidth;
            curY = Yn;
            canvas.drawLine(preY.floatValue(), preX.floatValue(), curY.floatValue(), curX.floatValue(), paint);
            preX = curX;
            preY = curY;
        }            
    }

    /**
     * Like onDraw, but the first point sits at a vertical position of space, and later points lie
     * at orignX minus the distance travelled since s.
     */
    protected void onDraw2(Canvas canvas) {
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mLineColor);
        paint.setStrokeWidth(StrokeWidth);
        double k = -Math.PI*0.25 ;
        double s = k + mPosition*space/drawHeight;
        double e = k + (mPosition+1)*space/drawHeight;
        preX = space*1.0;
        preY = orignY + Math.sin(s)* drawWidth;
        
        
        double d = s;
        while (d <= e) {
            d += 0.1;
            curX = orignX - d*drawHeight +drawHeight*s;
            double Yn = orignY + Math.sin(d) * drawWidth;
            curY = Yn;
            canvas.drawLine(preY.floatValue(), preX.floatValue(), curY.floatValue(), curX.floatValue(), paint);
            preX = curX;
            preY = curY;
        }         
    }
    
    /**
     * Example with 2000dp: drawHeight ≈ 2000/9.4248 ≈ 212.2dp, so each 120dp slice spans about
     * 0.5655 rad. Position 0 runs from s = -π/4 ≈ -0.785 to e ≈ -0.220, and position 1 starts at
     * -0.220, so adjacent items meet.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        double k = -Math.PI*0.25 ;
        double s = k + mPosition*space/drawHeight;
        double e = k + (mPosition+1)*space/drawHeight;
        preX = 0.0;
        preY = orignY + Math.sin(s)* drawWidth;
        // the segment of the curve belonging to the current position
        double d = s;
        while (d <= e) {
            d += 0.1;
            // The vertical position is the distance along the curve since s, so every slice starts
            // at the top of its own view.
            curX = d*drawHeight - drawHeight*s;
            double Yn = orignY + Math.sin(d) * drawWidth;
            curY = Yn;
            // The coordinates are swapped on purpose: the "Y" values are canvas x (the sway) and
            // the "X" values are canvas y (the progress), so the curve runs vertically.
            canvas.drawLine(preY.floatValue(), preX.floatValue(), curY.floatValue(), curX.floatValue(), paint);
            preX = curX;
            preY = curY;
        }         
    }
    /**
     * Stores the slice index and invalidates, so the next onDraw renders that slice.
     */
    public void draw(int postion) {
    	mPosition = postion;
		invalidate();
	}
}
