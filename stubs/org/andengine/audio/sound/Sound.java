// Stand-in for AndEngine's Sound (GLES2 API): nothing is decoded or heard.
package org.andengine.audio.sound;

public class Sound {
	public void play() {
	}

	public void stop() {
	}
}
