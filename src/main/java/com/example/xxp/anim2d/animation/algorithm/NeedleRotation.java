/*
 * Turns elapsed time into a needle angle of 0 up to 360 degrees, wrapping each m_unit.
 */
package com.example.xxp.anim2d.animation.algorithm;

/**
 * 时针或者秒针之类的旋转速度  (以一轮为单位)
 */
public class NeedleRotation extends CommonRotation {
    protected NeedleRotation(float t_rotation) {
        super(0, t_rotation);
    }

    @Override
    public float caculate(int time) {
        // For example, with t_rotation 1 and time 1500, 1500 % 1000 = 500, then 500 / 1000 × 360 =
        // 180 degrees.
        return t_rotation * time % m_unit / m_unit * 360;
    }

    public static CaculationModel build(float t_r) {
        return new NeedleRotation(t_r);
    }
}
