package com.example.xxp.anim2d.animation.algorithm;

/**
 * 旋转：起始角度加上每单位时间转过的圈数
 */
public abstract class CommonRotation extends CaculationModel {

	protected float start;
	protected float t_rotation;

	protected CommonRotation(float start, float t_rotation) {
		this.start = start;
		this.t_rotation = t_rotation;
	}
}
