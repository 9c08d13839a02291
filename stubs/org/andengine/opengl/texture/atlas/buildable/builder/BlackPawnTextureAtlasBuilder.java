// Stand-in for AndEngine's BlackPawnTextureAtlasBuilder (GLES2 API): nothing is packed for drawing;
// it only refuses a region that, with its spacing and padding, can't fit inside the atlas.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

import org.andengine.opengl.texture.region.ITextureRegion;

public class BlackPawnTextureAtlasBuilder<S extends ITextureRegion> implements ITextureAtlasBuilder<S> {
	private final int mBorder, mSpacing, mPadding;

	public BlackPawnTextureAtlasBuilder(int pBorderSpacing, int pSourceSpacing, int pSourcePadding) {
		mBorder = pBorderSpacing;
		mSpacing = pSourceSpacing;
		mPadding = pSourcePadding;
	}

	@Override
	public void build(int pAtlasWidth, int pAtlasHeight, List<S> pSources) throws TextureAtlasBuilderException {
		int room = 2 * mBorder + mSpacing + 2 * mPadding;
		for (S source : pSources) {
			if (source.getWidth() + room > pAtlasWidth || source.getHeight() + room > pAtlasHeight) {
				throw new TextureAtlasBuilderException("A region does not fit in the atlas.");
			}
		}
	}
}
