// Stand-in for AndEngine's AnimatedSprite (GLES2 API): shows one tile of its tiled region at a time
// and steps through tiles as the engine's updates pass; nothing is drawn.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private static final int LOOP_CONTINUOUSLY = -1;

	private int mCurrentTileIndex;
	private boolean mAnimationRunning, mAnimationStarted;
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mFrameIndex, mInitialLoopCount, mRemainingLoopCount;
	private long mFrameMillis;
	private float mSecondsCarried;
	private IAnimationListener mListener;

	public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public AnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public int getTileCount() {
		return ((ITiledTextureRegion) getTextureRegion()).getTileCount();
	}

	public void setCurrentTileIndex(int pCurrentTileIndex) {
		mCurrentTileIndex = pCurrentTileIndex;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	/**
	 * Every tile in turn, looping without end.
	 */
	public void animate(long pFrameDurationEach) {
		animate(pFrameDurationEach, true, null);
	}

	public void animate(long pFrameDurationEach, boolean pLoop, IAnimationListener pAnimationListener) {
		int[] frames = new int[getTileCount()];
		long[] durations = new long[frames.length];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = i;
			durations[i] = pFrameDurationEach;
		}
		animate(durations, frames, pLoop ? LOOP_CONTINUOUSLY : 0, pAnimationListener);
	}

	/**
	 * Shows pFrames for pFrameDurations milliseconds each; a loop count of 0 plays them once, -1
	 * without end.
	 */
	public void animate(long[] pFrameDurations, int[] pFrames, int pLoopCount, IAnimationListener pAnimationListener) {
		// The two array lengths are not compared here, so a durations array shorter than pFrames
		// fails with an index error once updates reach that frame; AndEngine rejects unequal
		// lengths with IllegalArgumentException.
		mFrameDurations = pFrameDurations;
		mFrames = pFrames;
		mInitialLoopCount = pLoopCount;
		mRemainingLoopCount = pLoopCount;
		mListener = pAnimationListener;
		mFrameIndex = 0;
		mFrameMillis = 0;
		mSecondsCarried = 0;
		mAnimationStarted = false;
		mAnimationRunning = true;
		setCurrentTileIndex(mFrames[0]);
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	public void stopAnimation(int pTileIndex) {
		stopAnimation();
		setCurrentTileIndex(pTileIndex);
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (mAnimationRunning) {
			advanceAnimation(pSecondsElapsed);
		}
		super.onUpdate(pSecondsElapsed);
	}

	private void advanceAnimation(float pSecondsElapsed) {
		IAnimationListener listener = mListener;
		if (!mAnimationStarted) {
			mAnimationStarted = true;
			if (listener != null) {
				listener.onAnimationStarted(this, mInitialLoopCount);
			}
		}
		mSecondsCarried += pSecondsElapsed;
		long millis = (long) (mSecondsCarried * 1000);
		mSecondsCarried -= millis / 1000f;
		mFrameMillis += millis;
		while (mAnimationRunning && mFrameMillis >= mFrameDurations[mFrameIndex]) {
			mFrameMillis -= mFrameDurations[mFrameIndex];
			int oldFrameIndex = mFrameIndex;
			if (++mFrameIndex == mFrames.length) {
				if (mRemainingLoopCount == 0) {
					mAnimationRunning = false;
					if (listener != null) {
						listener.onAnimationFinished(this);
					}
					return;
				}
				if (mRemainingLoopCount != LOOP_CONTINUOUSLY) {
					mRemainingLoopCount--;
				}
				mFrameIndex = 0;
				if (listener != null) {
					listener.onAnimationLoopFinished(this, mRemainingLoopCount, mInitialLoopCount);
				}
			}
			setCurrentTileIndex(mFrames[mFrameIndex]);
			if (listener != null) {
				listener.onAnimationFrameChanged(this, oldFrameIndex, mFrameIndex);
			}
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
