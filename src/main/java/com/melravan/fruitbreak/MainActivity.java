package com.melravan.fruitbreak;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.melravan.fruitbreak.util.Constant;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.SoundManager;

/**
 * Launcher: picks the camera size for the screen, reads the sound and music settings, loads the
 * button sound and the background music, and opens the game at the highest unlocked level.
 */
public class MainActivity extends Activity {

	public static int CAMERA_WIDTH = 720;
	public static int CAMERA_HEIGHT = 480;

	public static boolean effectState;
	public static boolean musicState;
	public static Sound buttonSound;
	public static Music backMusic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen of 16:9 or longer gets the 854 px camera, which moves the board down and makes
		// room for the banner.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		CAMERA_WIDTH = longSide * 9 >= shortSide * 16 ? 854 : 720;

		SharedPreferences sharedPre = getSharedPreferences("data",
				Context.MODE_APPEND);
		effectState = sharedPre.getBoolean("effect", true);
		musicState = sharedPre.getBoolean("music", true);
		try {
			SoundFactory.setAssetBasePath("audio/");
			buttonSound = SoundFactory.createSoundFromAsset(new SoundManager(), this, "button.ogg");
			MusicFactory.setAssetBasePath("audio/");
			backMusic = MusicFactory.createMusicFromAsset(new MusicManager(), this, "music.ogg");
			backMusic.setLooping(true);
			if (musicState)
				backMusic.play();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(this, FruitBreak.class);
		intent.putExtra("level", Math.min(sharedPre.getInt("toplevel", 1), Constant.LEVELS));
		startActivity(intent);
	}
}
