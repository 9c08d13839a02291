package com.melravan.fruitbreak.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Star effect of the win scene.
 */
public class MultiSprite extends AnimatedSprite {

	public MultiSprite(float pX, float pY, TiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	/**
	 * Plays each tile once at frameMillis per frame; a repeat call restarts from tile 0.
	 */
	public void effectAnimated(long frameMillis) {
		if(isAnimationRunning()) {
			stopAnimation(0);
		}
		animate(frameMillis, false, null);
	}
}
