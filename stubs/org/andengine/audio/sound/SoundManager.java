// Stand-in for AndEngine's SoundManager (GLES2 API): nothing is heard.
package org.andengine.audio.sound;

public class SoundManager {
}
