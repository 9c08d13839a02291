// Stand-in for AndEngine's AlphaModifier (GLES2 API).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends DurationEntityModifier {
	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
		super(pDuration, pFromAlpha, pToAlpha, 0, 0, null, null);
	}

	@Override
	protected void apply(IEntity pItem, float pAlpha, float pUnused) {
		pItem.setAlpha(pAlpha);
	}

	@Override
	public AlphaModifier deepCopy() {
		return new AlphaModifier(mDuration, mFromA, mToA);
	}
}
