/*
 * Computes the standard normal cumulative probability with continued fractions, plus normal
 * density helpers that measure from the absolute value of x.
 */
package com.solvito.tiku.util;

public class NormalDistribution {

  // 标准正态分布的累积分布函数
  public static double calc(double x) {
    double z = Math.abs(x);
    double z2 = z * z;
    double pdf = Math.exp(-0.5 * z2) * 0.3989422804014327;
    double n = 28;
    double tail;
    // Beyond 3 the tail probability comes from a 28-term continued fraction, evaluated from the
    // innermost term outward.
    if (z > 3.0) {
      // 连分式求尾部概率
      double frac = 0.0;
      for (int i = 1; i <= 28; i++) {
        frac = n / (frac + z);
        n -= 1.0;
      }
      tail = pdf / (z + frac);
    } else {
      double sign = -1.0;
      double frac = 0.0;
      for (int i = 1; i <= 28; i++) {
        frac = n * z2 / (2.0 * n + 1.0 + frac * sign);
        sign = -sign;
        n -= 1.0;
      }
      tail = 0.5 - pdf * z / (1.0 - frac);
    }
    // tail holds the probability below -|x|, so positive x takes its complement; for example,
    // calc(0) returns 0.5.
    return x > 0.0 ? 1.0 - tail : tail;
  }
  // 正态分布的概率密度，x 取绝对值
  public static double calc_1(double x, double mean, double std) {
      double d = Math.abs(x) - mean;
      return Math.exp(d * d * -0.5 / (std * std)) * (0.3989422804014327 / std);
  }
  public static double calc_1(double x, double mean) {
      double d = Math.abs(x) - mean;
      return Math.exp(d * d * -0.5) * 0.3989422804014327;
  }
}
