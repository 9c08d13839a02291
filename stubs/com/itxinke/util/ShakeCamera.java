// Replacement for com.itxinke.util.ShakeCamera (outside code that can't be had), written from its
// callers: a camera whose centre shakes by random offsets for a while, then goes back.
package com.itxinke.util;

import org.andengine.engine.camera.Camera;
import org.andengine.util.math.MathUtils;

public class ShakeCamera extends Camera {
	private float mShakeDuration, mShakeIntensity, mShakeElapsed;
	private float mRestCenterX, mRestCenterY;
	private boolean mShaking;

	public ShakeCamera(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	/**
	 * Moves the centre by up to pIntensity px each tick for pDuration seconds.
	 */
	public void shake(float pDuration, float pIntensity) {
		if (!mShaking) {
			mRestCenterX = getCenterX();
			mRestCenterY = getCenterY();
		}
		mShaking = true;
		mShakeDuration = pDuration;
		mShakeIntensity = pIntensity;
		mShakeElapsed = 0;
	}

	public boolean isShaking() {
		return mShaking;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (!mShaking) {
			return;
		}
		mShakeElapsed += pSecondsElapsed;
		if (mShakeElapsed < mShakeDuration) {
			setCenter(mRestCenterX + MathUtils.random(-mShakeIntensity, mShakeIntensity),
					mRestCenterY + MathUtils.random(-mShakeIntensity, mShakeIntensity));
		} else {
			mShaking = false;
			setCenter(mRestCenterX, mRestCenterY);
		}
	}
}
