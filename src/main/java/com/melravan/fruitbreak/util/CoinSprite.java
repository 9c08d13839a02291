/*
 * A tiled coin sprite whose animate method plays its frames once and then rests on the first tile,
 * restarting from the start if it is called again mid-play.
 */
package com.melravan.fruitbreak.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CoinSprite extends AnimatedSprite {

	public CoinSprite(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}
	
	public CoinSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
	}
	
	public void animate() {
		// Stopping a running pass first makes a repeated call restart the sequence instead of
		// running over the current one; stopAnimation(0) also shows tile 0.
		if(isAnimationRunning()) {
			stopAnimation(0);
		}
		// Each frame lasts 20 ms and the pass does not loop.
		animate(20L, false, new IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				// Shows tile 0 again when the single pass ends, so the coin always rests on its
				// first frame.
				stopAnimation(0);
			}
		});
	}

}
