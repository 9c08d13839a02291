// Stand-in for AndEngine's MoveModifier (GLES2 API): from (fromX, fromY) to (toX, toY), with an
// optional listener or ease.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends DurationEntityModifier {
	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
		super(pDuration, pFromX, pToX, pFromY, pToY, null, null);
	}

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY,
			IEntityModifierListener pListener) {
		super(pDuration, pFromX, pToX, pFromY, pToY, pListener, null);
	}

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, IEaseFunction pEase) {
		super(pDuration, pFromX, pToX, pFromY, pToY, null, pEase);
	}

	private MoveModifier(MoveModifier pModifier) {
		super(pModifier.mDuration, pModifier.mFromA, pModifier.mToA, pModifier.mFromB, pModifier.mToB,
				pModifier.mListener, pModifier.mEase);
	}

	@Override
	protected void apply(IEntity pItem, float pX, float pY) {
		pItem.setPosition(pX, pY);
	}

	@Override
	public MoveModifier deepCopy() {
		return new MoveModifier(this);
	}
}
