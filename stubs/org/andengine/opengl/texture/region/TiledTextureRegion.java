// Stand-in for AndEngine's TiledTextureRegion (GLES2 API): tiles counted row by row.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion implements ITiledTextureRegion {
	private final float mTileWidth, mTileHeight;
	private final int mTileCount;

	/**
	 * Unlike AndEngine's, there is no current tile, so every tile has this one size.
	 */
	public TiledTextureRegion(float pTileWidth, float pTileHeight, int pTileCount) {
		mTileWidth = pTileWidth;
		mTileHeight = pTileHeight;
		mTileCount = pTileCount;
	}

	@Override
	public float getWidth() {
		return mTileWidth;
	}

	@Override
	public float getHeight() {
		return mTileHeight;
	}

	@Override
	public int getTileCount() {
		return mTileCount;
	}

	public TiledTextureRegion deepCopy() {
		return new TiledTextureRegion(mTileWidth, mTileHeight, mTileCount);
	}
}
