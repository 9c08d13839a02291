/*
 * A tappable energy indicator whose level picks which of tiles 0 to 4 is shown. Setting a new
 * positive level plays a shared sound when effects are on. A looping pulse can be started and
 * stopped around combos. A touch-down calls buttonAction, a hook that does nothing in this class.
 */
package com.melravan.fruitbreak.util;

import android.view.MotionEvent;

import com.melravan.fruitbreak.FruitBreak;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class EnergySprite extends AnimatedSprite {
	/*
	 * energy level: -1: initial value, 0: empty, 1 ~ 4: tile index shown
	 */
	private int energyLevel = -1;
	/**
	 * Pulses from scale 0.9 to 1.4 and back, 1.4 s per cycle, repeating until cleared; this single
	 * instance is registered directly on each combo rather than copied.
	 */
	private LoopEntityModifier animated = new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.7f, 0.9f, 1.4f),
			new ScaleModifier(0.7f, 1.4f, 0.9f)));

	public EnergySprite(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	public EnergySprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
	}

	public void buttonAction() {
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only ACTION_DOWN is consumed here; every other action goes to the superclass handler.
		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			buttonAction();
			return true;
		} else {
			return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		}
	}

	public void setEnergyLevel(int energyLevel) {
		// Passing the current level again does nothing, so the sound plays only on a change.
		if(this.energyLevel != energyLevel) {
			this.energyLevel = energyLevel;
			if(FruitBreak.effectState) {
				if(energyLevel > 0) {
					FruitBreak.energyFullSound.play();
				}
			}
			// Levels outside 0 to 4 are still stored but leave the shown tile unchanged.
			switch(energyLevel) {
			case 0:
				setCurrentTileIndex(0);
				break;
			case 1:
				setCurrentTileIndex(1);
				break;
			case 2:
				setCurrentTileIndex(2);
				break;
			case 3:
				setCurrentTileIndex(3);
				break;
			case 4:
				setCurrentTileIndex(4);
				break;
			}
		}
	}
	
	public int getEnergyLevel() {
		return energyLevel;
	}
	
	public void comboAnimated() {
		// Clearing first stops the pulse from combining with other running modifiers.
		clearEntityModifiers();
		registerEntityModifier(animated);
	}
	
	public void stopAnimated() {
		clearEntityModifiers();
		// Resets the scale, which the pulse may have left mid-cycle.
		setScale(1);
	}

}
