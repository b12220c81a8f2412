/*
 * Draws a vertical sine path over the whole view, from its bottom edge to its top edge, swaying
 * about the horizontal centre. onMeasure requires exact width and height and derives the origin
 * and scales from them, and onDraw walks the curve in 0.1-radian steps joined by straight
 * segments.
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

public class GuanKaView extends View{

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
    private int mLineColor = Color.parseColor("#70FFFFFF");

    /**
     * the data point hash map
     */
    private HashMap<Integer, Integer> mPointMap;

    private int StrokeWidth;
    
    public GuanKaView(Context context) {
        this(context, null);
    }

    public GuanKaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuanKaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        StrokeWidth = Utils.dip2px(context, 5.76f);
        
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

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

        // The origin is at the bottom edge, so the curve climbs upward as the angle grows.
        orignX = mHeight*1.0;
        orignY = mWidth / 2.0;

        // The amplitude is a sixth of the width, so the sway stays within the middle third. For
        // example, a 600px width gives an amplitude of 100 and a range from 200 to 400.
        drawWidth = mWidth / 6.0;
        // one and a half sine periods (3π) over the full height
        drawHeight = mHeight/9.42477796076938;
        setMeasuredDimension(mWidth, mHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mLineColor);
        paint.setStrokeWidth(StrokeWidth);
        double k = -Math.PI*0.5 ;
        double b = Math.PI;
        // Starting at k = -π/2 with b = π, the two drawHeight terms cancel, so the first point
        // sits exactly at orignX, the bottom edge, and at sin(-π/2) the leftmost sway.
        preX = orignX - k*drawHeight-b*drawHeight*0.5;
        preY = orignY + Math.sin(k)* drawWidth;
        
        // sine curve from -π/2 up to 5π/2
        double d = k;
        while (d < 7.853981633974483) {
            d += 0.1;
            // At d = 5π/2 this is mHeight - 3π·drawHeight = 0, the top edge. The last step can
            // pass that angle by up to 0.1 rad, so the final segment can end slightly above the
            // top.
            curX = orignX - d*drawHeight -b*drawHeight*0.5;
            double Yn = orignY + Math.sin(d) * drawWidth;
            curY = Yn;
            // The coordinates are swapped: the "Y" values go to canvas x and the "X" values to
            // canvas y.
            canvas.drawLine(preY.floatValue(), preX.floatValue(), curY.floatValue(), curX.floatValue(), paint);
            preX = curX;
            preY = curY;
        }                

    }

}
