// Stand-in for AndEngine's IUpdateHandler (GLES2 API): called on every engine tick.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
