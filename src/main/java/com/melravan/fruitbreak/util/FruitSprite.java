/*
 * A board fruit that records its grid row and column, type, state value, in-use flag and whether
 * it owes energy, and that plays short squash-and-stretch scale animations. The type chooses the
 * tile, and a touch switches to a second set of tiles six further on. Each animation runs only for
 * types up to FRUIT_NUM and registers a deep copy of a template modifier, so the templates can be
 * reused. All animations except the multiple pulse set the vertical scale centre at the full
 * scaled height.
 */
package com.melravan.fruitbreak.util;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class FruitSprite extends AnimatedSprite {
	/**
	 * FRUIT_NORMAL and FRUIT_MOVING are the distinct values 1 and 2, used as fruitState values.
	 */
	public static int FRUIT_NORMAL = 0x001;
	public static int FRUIT_MOVING = 0x002;
	private boolean inUse;
	private int row;
	private int column;
	private int type;
	private int fruitState;
	// energy info
	private boolean oweEnergy;

	/**
	 * Three steps over 0.4 s: squash with bounce easing (x to 1.12, y to 0.8), then stretch (x 1.2
	 * to 0.8, y 0.8 to 1.15), then settle both axes at 1.0.
	 */
	private SequenceEntityModifier touchAnimated = new SequenceEntityModifier(new ScaleModifier(0.15f, 1.0f, 1.12f, 1.0f, 0.8f, EaseBounceOut.getInstance()), new ScaleModifier(0.15f, 1.2f, 0.8f,
			0.8f, 1.15f), new ScaleModifier(0.1f, 0.8f, 1.0f, 1.15f, 1.0f));
	/**
	 * A 0.04 s stretch that ends at x 0.8, y 1.2 without returning to 1; fallDownAnimated begins
	 * from exactly those values.
	 */
	private ScaleModifier fallAnimated = new ScaleModifier(0.04f, 1.0f, 0.8f, 1.0f, 1.2f);
	/**
	 * A 0.35 s landing bounce from the fall stretch back to scale 1.0 on both axes.
	 */
	private SequenceEntityModifier fallDownAnimated = new SequenceEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.3f, 1.2f, 0.75f), new ScaleModifier(0.15f, 1.3f, 0.8f, 0.75f, 1.3f),
			new ScaleModifier(0.1f, 0.8f, 1.0f, 1.3f, 1.0f));
	/**
	 * The same bounce shape as the landing one, but starting from scale 1.0.
	 */
	private SequenceEntityModifier swapBackAnimated = new SequenceEntityModifier(new ScaleModifier(0.1f, 1.0f, 1.3f, 1.0f, 0.75f), new ScaleModifier(0.15f, 1.3f, 0.8f, 0.75f, 1.3f),
			new ScaleModifier(0.1f, 0.8f, 1.0f, 1.3f, 1.0f));
	/**
	 * A uniform pulse to 1.3 and back to 1 over 0.21 s.
	 */
	private SequenceEntityModifier multipleAnimated = new SequenceEntityModifier(new ScaleModifier(0.11f, 1f, 1.3f), new ScaleModifier(0.1f, 1.3f, 1f));

	public FruitSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
	}

	public void setType(int type) {
		this.type = type;
		// Types are 1-based, so setType(3) shows tile 2.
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

	public void setRow(int row) {
		this.row = row;
	}

	public int getRow() {
		return row;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getColumn() {
		return column;
	}

	public void setRowColumn(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public void touchAnimated() {
		// Types above FRUIT_NUM get no touch animation or tile change.
		if (getType() <= Constant.FRUIT_NUM) {
			setScaleCenterY(getHeightScaled());
			// Switches to the touched tile six further on, so type 2 shows tile 7.
			setCurrentTileIndex(getType() + 6 - 1);
			// Clearing first makes a repeated touch restart the squash instead of stacking it.
			clearEntityModifiers();
			registerEntityModifier(touchAnimated.deepCopy());
		}
	}

	public void showAnimated(float delayTime) {
		if (getType() <= Constant.FRUIT_NUM) {
			setScaleCenterY(getHeightScaled());
			clearEntityModifiers();
			// For example, showAnimated(0.5f) waits 0.5 s and then plays the touch squash; unlike
			// touchAnimated, it keeps the current tile.
			registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delayTime), touchAnimated.deepCopy()));
		}
	}

	public void fallDownAnimated() {
		if (getType() <= Constant.FRUIT_NUM) {
			setScaleCenterY(getHeightScaled());
			// With no clear, this adds to any modifier already running, such as a preceding
			// fallAnimated.
			registerEntityModifier(fallDownAnimated.deepCopy());
		}
	}

	public void fallAnimated() {
		if (getType() <= Constant.FRUIT_NUM) {
			setScaleCenterY(getHeightScaled());
			registerEntityModifier(fallAnimated.deepCopy());
		}
	}

	public void swapBackAnimated() {
		if (getType() <= Constant.FRUIT_NUM) {
			setScaleCenterY(getHeightScaled());
			registerEntityModifier(swapBackAnimated.deepCopy());
		}
	}

	public void multipleAnimated() {
		if (getType() <= Constant.FRUIT_NUM) {
			// A mid-height pivot lets the pulse grow both up and down, unlike the other
			// animations.
			setScaleCenterY(getHeightScaled() / 2);
			clearEntityModifiers();
			registerEntityModifier(multipleAnimated.deepCopy());
		}
	}

	public int getFruitState() {
		return fruitState;
	}

	public void setFruitState(int fruitState) {
		this.fruitState = fruitState;
	}

	public void setOweEnergy(boolean oweEnergy) {
		this.oweEnergy = oweEnergy;
	}

	public boolean isOweEnergy() {
		return oweEnergy;
	}
}
