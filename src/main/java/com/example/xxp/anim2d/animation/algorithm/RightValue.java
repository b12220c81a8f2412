/*
 * Accumulates a rightward position, with a speed that is drawn at random once per instance.
 */
package com.example.xxp.anim2d.animation.algorithm;

/**
 * 直往右边移动，速度随机
 */
public class RightValue extends CaculationModel {
    private float value;
    private float deep;
    private int speed;

    private RightValue(float value) {
        super();
        this.value = value;
        deep = MathCommonAlg.rangeRandom(1, 10);
        if (deep <= 8) {
            speed = MathCommonAlg.rangeRandom(2, 10);
        } else {
            speed = MathCommonAlg.rangeRandom(10, 15);
        }
    }

    @Override
    public float caculate(int time) {
        // The int time is divided by the float m_unit, so the division keeps fractions. For
        // example, value 0, speed 5 and time 500 give 0 + 0.5 + 5 = 5.5, and the next call adds to
        // that result.
        value = value + time / m_unit + speed;
        return value;
    }

    public static CaculationModel build(float value) {
        return new RightValue(value);
    }
}
