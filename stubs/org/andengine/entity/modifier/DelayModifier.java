// Stand-in for AndEngine's DelayModifier (GLES2 API): lets time pass and changes nothing.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends DurationEntityModifier {
	public DelayModifier(float pDuration) {
		super(pDuration, 0, 0, 0, 0, null, null);
	}

	@Override
	protected void apply(IEntity pItem, float pUnusedA, float pUnusedB) {
	}

	@Override
	public DelayModifier deepCopy() {
		return new DelayModifier(mDuration);
	}
}
