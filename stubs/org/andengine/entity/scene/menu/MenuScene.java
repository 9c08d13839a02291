// Stand-in for AndEngine's MenuScene (GLES2 API): a scene shown as a child over the game.
package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class MenuScene extends Scene {
	private final Camera mCamera;

	public MenuScene(Camera pCamera) {
		mCamera = pCamera;
	}
}
