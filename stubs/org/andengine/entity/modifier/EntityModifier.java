// Stand-in for AndEngine's entity modifier base (GLES2 API): tells its listener when it starts, on
// its first update, and when it finishes.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {
	protected final IEntityModifierListener mListener;
	private boolean mStarted, mFinished, mAutoUnregisterWhenFinished = true;

	protected EntityModifier(IEntityModifierListener pListener) {
		mListener = pListener;
	}

	/**
	 * Advances the modifier itself; returns the seconds used, and calls finish() at its end.
	 */
	protected abstract float onAdvance(float pSecondsElapsed, IEntity pItem);

	@Override
	public final float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			if (mListener != null) {
				mListener.onModifierStarted(this, pItem);
			}
		}
		float used = onAdvance(pSecondsElapsed, pItem);
		if (mFinished && mListener != null) {
			mListener.onModifierFinished(this, pItem);
		}
		return used;
	}

	protected void finish() {
		mFinished = true;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mStarted = false;
		mFinished = false;
	}

	@Override
	public boolean isAutoUnregisterWhenFinished() {
		return mAutoUnregisterWhenFinished;
	}

	@Override
	public void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished) {
		mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
	}
}
