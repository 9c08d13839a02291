/*
 * An animated sprite that carries one in-use flag; the flag starts false and only changes when a
 * caller sets it.
 */
package com.melravan.fruitbreak.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BlockSprite extends AnimatedSprite {
	private boolean inUse;
	public BlockSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
	}
	
	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}
	
	public boolean isInUse() {
		return inUse;
	}

}
