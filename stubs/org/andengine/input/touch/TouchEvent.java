// Stand-in for AndEngine's TouchEvent (GLES2 API): an action (MotionEvent's codes) at a point in
// scene coordinates.
package org.andengine.input.touch;

public class TouchEvent {
	private final int mAction;
	private final float mX, mY;

	public TouchEvent(int pAction, float pX, float pY) {
		mAction = pAction;
		mX = pX;
		mY = pY;
	}

	public int getAction() {
		return mAction;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
