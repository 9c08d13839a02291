package com.melravan.fruitbreak.util;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Time bar whose width shows the share of the level's time that is left.
 */
public class TimeBar extends Sprite {

	public TimeBar(float pX, float pY, TextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	public void setBarWidth(float barWidth) {
		setWidth(barWidth);
	}
}
