// Stand-in for AndEngine's IModifier (GLES2 API): a change over time applied to an item.
package org.andengine.util.modifier;

public interface IModifier<T> {
	/**
	 * Advances the modifier on pItem and returns the seconds it used of pSecondsElapsed.
	 */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	void reset();

	boolean isAutoUnregisterWhenFinished();

	void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished);

	IModifier<T> deepCopy();
}
