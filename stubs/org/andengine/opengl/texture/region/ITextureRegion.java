// Stand-in for AndEngine's ITextureRegion (GLES2 API): the size of a piece of a texture.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
