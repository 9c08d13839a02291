// Stand-in for AndEngine's TextureManager (GLES2 API): keeps the atlases loaded.
package org.andengine.opengl.texture;

import java.util.ArrayList;

public class TextureManager {
	private final ArrayList<Object> mTexturesLoaded = new ArrayList<Object>();

	public void loadTexture(Object pTexture) {
		if (!mTexturesLoaded.contains(pTexture)) {
			mTexturesLoaded.add(pTexture);
		}
	}
}
