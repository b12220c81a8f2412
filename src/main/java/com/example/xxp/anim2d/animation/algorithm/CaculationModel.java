/*
 * Base for time-driven animation values: subclasses implement caculate, using m_unit as the time
 * unit, with a default of 1000.
 */
package com.example.xxp.anim2d.animation.algorithm;

/**
 * 动画计算模型基类
 * 调用计算方法进行计算，传入参数为每次动画进行的时间数
 */
public abstract class CaculationModel {
	public static final float COMMON_UNIT 	=  1000;
	public static final float HALF_VALUE 	= 1/2f;
	public static final double PI_2			= Math.PI*2;

	public float m_unit 	= COMMON_UNIT;
	public boolean isStop 	= false;
	public abstract float caculate(int time);
}
