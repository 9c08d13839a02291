// Stand-in for AndEngine's Camera (GLES2 API): the visible part of the scene; nothing is drawn.
package org.andengine.engine.camera;

public class Camera {
	private float mX, mY;
	private final float mWidth, mHeight;

	public Camera(float pX, float pY, float pWidth, float pHeight) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void setZClippingPlanes(float pZNear, float pZFar) {
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public float getCenterX() {
		return mX + mWidth / 2;
	}

	public float getCenterY() {
		return mY + mHeight / 2;
	}

	public void setCenter(float pCenterX, float pCenterY) {
		mX = pCenterX - mWidth / 2;
		mY = pCenterY - mHeight / 2;
	}

	/**
	 * Called by the engine on every tick.
	 */
	public void onUpdate(float pSecondsElapsed) {
	}
}
