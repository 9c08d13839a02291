// Stand-in for AndEngine's BuildableBitmapTextureAtlas (GLES2 API): collects its regions; nothing
// is uploaded.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.region.ITextureRegion;

public class BuildableBitmapTextureAtlas {
	private final TextureManager mTextureManager;
	private final int mWidth, mHeight;
	private final ArrayList<ITextureRegion> mRegions = new ArrayList<ITextureRegion>();

	/**
	 * The texture options are ignored here, while AndEngine applies them to the texture it
	 * creates.
	 */
	public BuildableBitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight,
			TextureOptions pTextureOptions) {
		mTextureManager = pTextureManager;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	void addRegion(ITextureRegion pRegion) {
		mRegions.add(pRegion);
	}

	public BuildableBitmapTextureAtlas build(ITextureAtlasBuilder<ITextureRegion> pBuilder)
			throws TextureAtlasBuilderException {
		pBuilder.build(mWidth, mHeight, mRegions);
		return this;
	}

	public void load() {
		mTextureManager.loadTexture(this);
	}
}
