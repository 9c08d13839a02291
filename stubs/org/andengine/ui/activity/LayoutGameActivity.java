// Stand-in for AndEngine's LayoutGameActivity (GLES2 API): an Activity whose layout holds the
// RenderSurfaceView. The game is created the first time the activity resumes (resources, then
// scene, then populate, each after the previous callback), then the engine starts; pausing the
// activity stops it.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class LayoutGameActivity extends Activity {
	protected Engine mEngine;
	private boolean mGameCreated;

	public abstract EngineOptions onCreateEngineOptions();

	public abstract void onCreateResources(OnCreateResourcesCallback pCallback) throws Exception;

	public abstract void onCreateScene(OnCreateSceneCallback pCallback) throws Exception;

	public abstract void onPopulateScene(Scene pScene, OnPopulateSceneCallback pCallback) throws Exception;

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = new Engine(onCreateEngineOptions());
		setContentView(getLayoutID());
		((RenderSurfaceView) findViewById(getRenderSurfaceViewID())).setRenderer(mEngine);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mGameCreated) {
			onResumeGame();
			return;
		}
		mGameCreated = true;
		try {
			// Here the resources, scene and populate steps run on the UI thread inside onResume.
			// AndEngine runs them on its GL thread once the render surface has been created.
			onCreateResources(this::createScene);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void createScene() {
		try {
			onCreateScene(this::populateScene);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void populateScene(Scene pScene) {
		mEngine.setScene(pScene);
		try {
			onPopulateScene(pScene, this::onResumeGame);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseGame();
	}

	public void onResumeGame() {
		mEngine.start();
	}

	public void onPauseGame() {
		mEngine.stop();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mEngine.getVertexBufferObjectManager();
	}

	public void runOnUpdateThread(Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}

	public interface OnCreateResourcesCallback {
		void onCreateResourcesFinished();
	}

	public interface OnCreateSceneCallback {
		void onCreateSceneFinished(Scene pScene);
	}

	public interface OnPopulateSceneCallback {
		void onPopulateSceneFinished();
	}
}
