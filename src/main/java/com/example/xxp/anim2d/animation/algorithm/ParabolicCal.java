/*
 * caculate always throws AnimationException; the public fields a, b and c hold the parabola's
 * coefficients.
 */
package com.example.xxp.anim2d.animation.algorithm;

import com.example.xxp.anim2d.AnimationException;

/**
 * 抛物线
 */

public class ParabolicCal extends CaculationModel {
    public float a, b, c;

    @Override
    public float caculate(int time) {
        throw new AnimationException("parabolic不能直接调用...");
    }
}
