package com.solvito.lyyCustom.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * 创建资源背景工具类
 */

public class DrawableUtil {

    /**
     * 99 is used as a corner radius large enough to round the short sides of typical small buttons
     * into semicircles.
     */
    public static final int ROUND = 99;      //正半圆边角


    /**
     * 创建指定背景色的shape
     *
     * @param rad      圆角大小
     * @param colorRes 背景色
     * @return shape
     */
    public static GradientDrawable setRoundBgColor(int rad, int colorRes) {
        GradientDrawable myGrad = new GradientDrawable();
        // The radius is in pixels, not dp; callers convert with dip2px first.
        myGrad.setCornerRadius(rad);
        // Despite the name, colorRes is passed as a color int, not a resource ID.
        myGrad.setColor(colorRes);
        return myGrad;
    }

    /**
     * 创建指定渐变色的shape（orientation，渐变色开始方向因为是多色渐变颜色，需要颜色数组）
     *
     * @param rad        圆角大小
     * @param startColor 渐变开始颜色
     * @param endColor   渐变结束颜色
     * @param orientation 渐变方向
     * @return shape
     */
    public static GradientDrawable setGradualColor(int rad, int startColor, int endColor,GradientDrawable.Orientation orientation){
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setOrientation(orientation);  //设置渐变方向
        // Colors run from the start to the end of the given orientation.
        myGrad.setColors(new int[]{startColor, endColor});  //设置颜色数组
        myGrad.setCornerRadius(rad);
        return myGrad;
    }

    // 自下而上渐变，颜色数组顺序为 endColor、startColor
    public static GradientDrawable setGradualColor(int rad, int startColor, int endColor) {
        // The arguments are swapped so startColor ends up at the top: BOTTOM_TOP draws the first
        // color at the bottom.
        return setGradualColor(rad,endColor,startColor,GradientDrawable.Orientation.BOTTOM_TOP);
    }

    /**
     * 创建指定边框色的shape，圆角以及边框宽度
     *
     * @param rad         圆角大小
     * @param strokeWidth 边框宽度
     * @param colorRes    边框颜色
     * @return shape
     */
    public static GradientDrawable setBorderColor(int rad, int colorRes, int strokeWidth) {
        GradientDrawable myGrad = new GradientDrawable();
        // With no fill color set, the shape is drawn as an outline only.
        myGrad.setStroke(strokeWidth, colorRes);
        myGrad.setCornerRadius(rad);
        return myGrad;
    }

    /**
     * 创建指定背景色和边框色的shape
     *
     * @param rad         圆角大小
     * @param borderColor 边框色
     * @param strokeWidth 边框宽度
     * @param bgcolor     背景色
     * @return shape
     */
    public static GradientDrawable setBorderBgColor(int rad, int borderColor, int strokeWidth, int bgcolor) {
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setStroke(strokeWidth, borderColor);
        myGrad.setCornerRadius(rad);
        myGrad.setColor(bgcolor);
        return myGrad;
    }

    /**
     * 创建指定背景色和自定义圆角弧度shape
     *
     * @param rads    左上角；右上角；右下角；左下角
     * @param colorRes 背景色
     * @return shape
     */
    public static GradientDrawable setCornerRadii(float[] rads, int colorRes) {
        // setCornerRadii needs 8 values, an x and y radius per corner, in order top-left,
        // top-right, bottom-right, bottom-left. Each input value is used for both, so {4,8,0,0}
        // becomes {4,4,8,8,0,0,0,0}. rads needs at least 4 entries or indexing throws.
        float[] rad = new float[8];
        rad[0] = rads[0];
        rad[1] = rad[0];

        rad[2] = rads[1];
        rad[3] = rad[2];

        rad[4] = rads[2];
        rad[5] = rad[4];

        rad[6] = rads[3];
        rad[7] = rad[6];

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(rad);
        drawable.setColor(colorRes);
        return drawable;
    }

    /**
     * 创建指定渐变色和自定义圆角弧度shape
     *
     * @param rads    左上角；右上角；右下角；左下角
     * @param startColor 背景颜色
     * @param endColor  背景颜色
     * @param orientation  渐变方向
     * @return shape
     */
    public static GradientDrawable setCornerRadii(float[] rads, int startColor, int endColor, GradientDrawable.Orientation orientation) {
        // Same 4-to-8 expansion as above; rads must hold at least 4 values.
        float[] rad = new float[8];
        rad[0] = rads[0];
        rad[1] = rad[0];

        rad[2] = rads[1];
        rad[3] = rad[2];

        rad[4] = rads[2];
        rad[5] = rad[4];

        rad[6] = rads[3];
        rad[7] = rad[6];

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(rad);
        drawable.setColors(new int[]{startColor, endColor});  //设置颜色数组
        drawable.setOrientation(orientation);  //设置渐变方向
        return drawable;
    }

    /**
     * 创建指定背景色、自定义圆角弧度shape,并指定边框宽度和颜色
     *
     * @param rads        左上角；右上角；右下角；左下角
     * @param colorRes    背景色
     * @param strokeWidth 边框宽度
     * @param strokeColor 边框色
     * @return shape
     */
    public static GradientDrawable setCornerRadiiBorderColor(float[] rads, int colorRes, int strokeWidth, int strokeColor) {
        // Same 4-to-8 expansion as above; rads must hold at least 4 values.
        float[] rad = new float[8];
        rad[0] = rads[0];
        rad[1] = rad[0];

        rad[2] = rads[1];
        rad[3] = rad[2];

        rad[4] = rads[2];
        rad[5] = rad[4];

        rad[6] = rads[3];
        rad[7] = rad[6];

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(rad);
        drawable.setColor(colorRes);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * 创建带虚线边框的shape
     *
     * @param rids        圆角大小
     * @param colorRes    背景色
     * @param strokeWidth 边框宽度
     * @param strokeColor 边框色
     * @param dashLength  虚线长度
     * @param dashGap     虚线间隔
     * @return shape
     */
    public static GradientDrawable setShapeDrawable(float rids, int colorRes, int strokeWidth, int strokeColor, float dashLength, float dashGap) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(rids);
        drawable.setColor(colorRes);
        // Dash length and gap are in pixels; a gap of 0 draws a solid line.
        drawable.setStroke(strokeWidth, strokeColor, dashLength, dashGap);
        return drawable;
    }


    /**
     * px转dp
     *
     * @param context Context
     * @param pxValue px值
     * @return dp
     */
    public static int px2dip(Context context, float pxValue) {
        if (context == null) {
            // Without a context there is no density to use, so the value is returned truncated and
            // unconverted.
            return (int) pxValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest; for example 45px at density 3.0 gives
        // 15.5, which becomes 15.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * dp转px
     *
     * @param context Context
     * @param dpValue dp值
     * @return px
     */
    public static int dip2px(Context context, float dpValue) {
        // There is no null check here, unlike px2dip, so a null context throws.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest; for example 10dp at density 2.75 gives 28.0, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }




    /**
     * 根据系统资源文件id获得实际尺寸
     *
     * @param context Context
     * @param resId   int
     * @return px
     */
    public static int getDimens(Context context, int resId) {
        if (context == null) {
            return 0;
        }
        // getDimensionPixelSize rounds to whole pixels and throws if resId is not found.
        return context.getResources().getDimensionPixelSize(resId);

    }

    /**
     * 创建黄色的按钮样式
     *
     * @return shape
     */
    public static GradientDrawable setYellowBtnStyle() {
        // A horizontal two-color gradient with fully rounded ends.
        return setGradualColor(ROUND, Color.parseColor("#FFEDD5"), Color.parseColor("#FBD8A4"), GradientDrawable.Orientation.LEFT_RIGHT);
    }


}
