// Stand-in for AndEngine's MathUtils (GLES2 API).
package org.andengine.util.math;

import java.util.Random;

public final class MathUtils {
	private static final Random RANDOM = new Random();

	private MathUtils() {
	}

	/**
	 * A random whole number from pMin to pMax, both included.
	 */
	public static int random(int pMin, int pMax) {
		return pMin + RANDOM.nextInt(pMax - pMin + 1);
	}

	public static float random(float pMin, float pMax) {
		return pMin + RANDOM.nextFloat() * (pMax - pMin);
	}

	public static float distance(float pX1, float pY1, float pX2, float pY2) {
		return (float) Math.hypot(pX2 - pX1, pY2 - pY1);
	}
}
