/*
 * An animated sprite with an in-use flag that only callers set and read, built either at its
 * texture region's own size or at a given width and height.
 */
package com.melravan.fruitbreak.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BombSprite extends AnimatedSprite {
	private boolean inUse;
	/**
	 * Size comes from the tiled texture region here; the other constructor stretches the sprite to
	 * pWidth by pHeight.
	 */
	public BombSprite(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	public BombSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
	}
	
	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}
	
	public boolean isInUse() {
		return inUse;
	}
}
