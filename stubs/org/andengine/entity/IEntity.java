// Stand-in for AndEngine's IEntity (GLES2 API): nothing is drawn; see Entity.
package org.andengine.entity;

public interface IEntity {
	void attachChild(IEntity pEntity);

	void setPosition(float pX, float pY);

	void setAlpha(float pAlpha);

	void setScale(float pScaleX, float pScaleY);
}
