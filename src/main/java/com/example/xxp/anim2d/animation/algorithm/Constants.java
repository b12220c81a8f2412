package com.example.xxp.anim2d.animation.algorithm;

/** 定义一些公用的算法常量 */
public class Constants {
	
	//公用的单位时间，默认以毫秒为计算单元
	public static final int  UNIT = 1000;
	
}
