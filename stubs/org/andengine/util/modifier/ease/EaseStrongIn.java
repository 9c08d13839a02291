// Stand-in for AndEngine's EaseStrongIn (GLES2 API): the quintic ease-in curve, t^5.
package org.andengine.util.modifier.ease;

public class EaseStrongIn implements IEaseFunction {
	private static final EaseStrongIn INSTANCE = new EaseStrongIn();

	public static EaseStrongIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pPercentage) {
		return pPercentage * pPercentage * pPercentage * pPercentage * pPercentage;
	}
}
