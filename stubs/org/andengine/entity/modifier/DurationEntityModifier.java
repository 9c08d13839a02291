// Stand-in for AndEngine's timed modifiers (GLES2 API): moves one or two values from their start to
// their end over a duration, along an ease curve.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class DurationEntityModifier extends EntityModifier {
	protected final float mDuration, mFromA, mToA, mFromB, mToB;
	protected final IEaseFunction mEase;
	private float mElapsed;

	protected DurationEntityModifier(float pDuration, float pFromA, float pToA, float pFromB, float pToB,
			IEntityModifierListener pListener, IEaseFunction pEase) {
		super(pListener);
		mDuration = pDuration;
		mFromA = pFromA;
		mToA = pToA;
		mFromB = pFromB;
		mToB = pToB;
		mEase = pEase == null ? IEaseFunction.LINEAR : pEase;
	}

	/**
	 * Sets the item to the two values the modifier has reached.
	 */
	protected abstract void apply(IEntity pItem, float pA, float pB);

	@Override
	protected float onAdvance(float pSecondsElapsed, IEntity pItem) {
		float used = Math.min(pSecondsElapsed, mDuration - mElapsed);
		mElapsed += used;
		float share = mDuration <= 0 ? 1 : mEase.getPercentage(mElapsed / mDuration);
		apply(pItem, mFromA + (mToA - mFromA) * share, mFromB + (mToB - mFromB) * share);
		if (mElapsed >= mDuration) {
			finish();
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		mElapsed = 0;
	}
}
