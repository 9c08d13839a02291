package com.melravan.fruitbreak;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melravan.fruitbreak.util.FruitSprite;

import java.time.Duration;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: launches MainActivity, follows the intent it starts to FruitBreak, lets the
 * engine run until the board waits for input, and prints the level, its time and the board.
 * Not part of the plain test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = shadowOf(main).getNextStartedActivity();
		FruitBreak activity = Robolectric.buildActivity(FruitBreak.class, intent).setup().get();
		for (int i = 0; i < 600 && activity.game.gameState != 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println("level " + activity.currLevel + ", time " + activity.getLevelTime(activity.currLevel)
				+ " s, game state " + activity.game.gameState);
		String[][] board = new String[8][8];
		Entity fruitLayer = (Entity) activity.game.gameScene.getChildByIndex(1);
		for (int i = 0; i < fruitLayer.getChildCount(); i++) {
			FruitSprite fruit = (FruitSprite) fruitLayer.getChildByIndex(i);
			board[fruit.getRow()][fruit.getColumn()] = String.valueOf(fruit.getType());
		}
		for (String[] row : board) {
			StringBuilder line = new StringBuilder();
			for (String cell : row) {
				line.append(String.format("%3s", cell == null ? "." : cell));
			}
			System.out.println(line);
		}
	}
}
