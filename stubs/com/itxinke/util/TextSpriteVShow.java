// Replacement for com.itxinke.util.TextSpriteVShow (outside code that can't be had), written from
// its callers: a number shown by one digit sprite per place, taken from a font of ten tiles (tile n
// is digit n), set one below the other along pLength, as the game's rotated layout reads.
package com.itxinke.util;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.LayoutGameActivity;

public class TextSpriteVShow {
	private final Entity mDigits = new Entity();
	private final AnimatedSprite[] mPlaces;
	private final boolean mHideLeadingZeros;
	private int mNumber;

	/**
	 * pPlaces digits of pSize px, spread over pLength px; with pHideLeadingZeros only the digits
	 * the number has are shown, in pScene of pActivity.
	 */
	public TextSpriteVShow(int pPlaces, int pSize, int pLength, boolean pHideLeadingZeros, TiledTextureRegion pFont,
			Scene pScene, LayoutGameActivity pActivity) {
		mPlaces = new AnimatedSprite[pPlaces];
		mHideLeadingZeros = pHideLeadingZeros;
		float step = (float) pLength / pPlaces;
		for (int i = 0; i < pPlaces; i++) {
			mPlaces[i] = new AnimatedSprite(0, i * step, pSize, pSize, pFont.deepCopy(),
					pActivity.getVertexBufferObjectManager());
			mPlaces[i].setRotation(90);
			mDigits.attachChild(mPlaces[i]);
		}
		setNumber(0);
	}

	public void attach(IEntity pParent) {
		pParent.attachChild(mDigits);
	}

	public void setPosition(float pX, float pY) {
		mDigits.setPosition(pX, pY);
	}

	/**
	 * Shows the last digits of pNumber, the most significant place first.
	 */
	public void setNumber(int pNumber) {
		mNumber = pNumber;
		int rest = pNumber;
		for (int i = mPlaces.length - 1; i >= 0; i--) {
			mPlaces[i].setCurrentTileIndex(rest % 10);
			mPlaces[i].setVisible(!mHideLeadingZeros || rest > 0 || i == mPlaces.length - 1);
			rest /= 10;
		}
	}

	public int getNumber() {
		return mNumber;
	}
}
