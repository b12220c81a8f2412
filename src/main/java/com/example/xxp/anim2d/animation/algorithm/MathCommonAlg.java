package com.example.xxp.anim2d.animation.algorithm;

import java.util.Random;

/** 公用的数学算法 */
public class MathCommonAlg {

	private static final Random RANDOM = new Random();

	/** min 到 max 之间（含两端）的随机整数 */
	public static int rangeRandom(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}
}
