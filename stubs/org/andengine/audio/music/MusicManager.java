// Stand-in for AndEngine's MusicManager (GLES2 API): nothing is heard.
package org.andengine.audio.music;

public class MusicManager {
}
