package com.example.xxp.anim2d.animation;

import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 动画接口
 * @return boolen,如果动画没有自循环，当返回值为false时，动画结束
 * @param
 *  matrix, 控制图像的动画Matrix
 *  paint,	控制图像的动画paint
 *  time, 	动画运行的相对时间
 */
public interface IAnimation {
	/**
	 * Returns false when a non-looping animation has finished; time is relative to the animation's
	 * start.
	 */
	public boolean execute(Matrix matrix, Paint paint, int time);
}
