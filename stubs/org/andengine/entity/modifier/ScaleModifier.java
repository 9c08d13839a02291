// Stand-in for AndEngine's ScaleModifier (GLES2 API): one scale factor, or x and y, with an
// optional ease.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ScaleModifier extends DurationEntityModifier {
	/**
	 * Unlike AndEngine's, no constructor here takes a listener, so deepCopy never has one to
	 * carry.
	 */
	public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
		this(pDuration, pFromScale, pToScale, pFromScale, pToScale, null);
	}

	public ScaleModifier(float pDuration, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY) {
		this(pDuration, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY, null);
	}

	public ScaleModifier(float pDuration, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY,
			IEaseFunction pEase) {
		super(pDuration, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY, null, pEase);
	}

	@Override
	protected void apply(IEntity pItem, float pScaleX, float pScaleY) {
		pItem.setScale(pScaleX, pScaleY);
	}

	@Override
	public ScaleModifier deepCopy() {
		return new ScaleModifier(mDuration, mFromA, mToA, mFromB, mToB, mEase);
	}
}
