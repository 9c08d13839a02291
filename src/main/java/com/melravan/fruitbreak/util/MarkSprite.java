package com.melravan.fruitbreak.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Lock or ice mark over a board cell with an inUse flag that callers set and read. Type 1 is a
 * lock, 2 a double lock, 3 ice, 4 double ice.
 */
public class MarkSprite extends AnimatedSprite {
	private boolean inUse;
	private int type;

	public MarkSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
	}

	public void setType(int type) {
		this.type = type;
		// Types are 1-based: type 1 shows tile 0, so losing a layer also changes the look.
		setCurrentTileIndex(this.type - 1);
	}

	public int getType() {
		return type;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public boolean isInUse() {
		return inUse;
	}
}
