/*
 * Plays each feature end to end through GameDriver. Every test opens the game from MainActivity
 * with a saved level and waits for game state 3. It then taps cells, buttons and keys in camera
 * coordinates and advances the main looper so animations and timers run. Assertions read the board
 * by reflection on Game fields, the scene graph by child index and the saved preferences. In the
 * scene graph, gameScene child 1 holds the fruit, child 2 then 0 the selection, and child 3, 0, 0
 * the pause button.
 */
package com.melravan.fruitbreak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.melravan.fruitbreak.util.FruitSprite;
import com.melravan.fruitbreak.util.MarkSprite;

import java.util.zip.CRC32;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** One test per job of the game, played from MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	@Test
	public void startOpensTheSavedLevelAndSlidesTheBoardIn() {
		// after the last level is won the saved level is 306; the game opens the last one
		GameDriver driver = GameDriver.open(306);
		// MainActivity passes min(toplevel, Constant.LEVELS), so a saved 306 opens level 305.
		assertEquals(305, driver.activity.currLevel);
		assertEquals(View.GONE, driver.activity.findViewById(R.id.loadingImage).getVisibility());
		assertTrue(MainActivity.backMusic.isPlaying());
		Entity fruitLayer = GameDriver.child(driver.game.gameScene, 1);
		assertEquals(64, fruitLayer.getChildCount());
		for (int row = 0; row < 8; row++)
			for (int column = 0; column < 8; column++) {
				FruitSprite fruit = driver.fruit(row, column);
				// cellX gives the cell centre, 8 + 58 * column + 29, so each fruit's x lies 27
				// left of it: 10 for column 0, 68 for column 1.
				assertEquals(driver.cellX(column) - 27, fruit.getX(), 0.01);
				assertEquals(1, fruit.getAlpha(), 0.01);
			}
		assertEquals(13, driver.fruit(1, 1).getType());
		assertEquals(3, driver.shown("totalCoinString"));
		assertEquals(305, driver.shown("levelString"));
	}

	@Test
	public void tapTwoNeighboursSwapsThemAndClearsTheRun() {
		GameDriver driver = GameDriver.open(1);
		// arrangeRun returns {7, 2, 6, 2}: the first tap selects (7, 2), and the second swaps it
		// up into row 6.
		int[] move = driver.arrangeRun();
		Entity selection = GameDriver.child(driver.game.gameScene, 2, 0);
		driver.tapCell(move[0], move[1]);
		assertTrue(selection.isVisible());
		driver.tapCell(move[2], move[3]);
		// A tap on a neighbour of the selection hides the selection and starts the swap, so 0.1 s
		// later the state is no longer 3.
		assertFalse(selection.isVisible());
		driver.run(0.1);
		assertNotEquals(3, driver.game.gameState);
		driver.runUntilState(3, 10);
		// A run of three scores 30, and after the refill the fruit layer again holds 64 sprites.
		assertTrue(driver.score() >= 30);
		assertEquals(64, GameDriver.child(driver.game.gameScene, 1).getChildCount());
	}

	@Test
	public void levelDbGivesEachLevelItsTimeCellsAndMarks() {
		GameDriver driver = GameDriver.open(6);
		FruitBreak activity = driver.activity;
		// Level data as stored: levels 1 and 305 both last 120 s, cells above 6 such as 13 to 16
		// are not the fruit types that findSwap moves, and mark values follow MarkSprite's types,
		// 1 or 2 for locks and 3 or 4 for ice.
		assertEquals(120, activity.getLevelTime(1));
		assertEquals(120, activity.getLevelTime(305));
		assertEquals(14, activity.getLevel(2)[4][1]);
		assertEquals(15, activity.getLevel(3)[5][1]);
		int[][] cells = activity.getLevel(7);
		assertEquals(13, cells[4][2]);
		assertEquals(16, cells[1][4]);
		assertEquals(16, cells[1][5]);
		assertEquals(1, cells[0][0]);
		assertEquals(2, activity.getLevelMark(4)[7][4]);
		assertEquals(1, activity.getLevelMark(4)[0][3]);
		assertEquals(4, activity.getLevelMark(5)[6][3]);
		assertEquals(3, activity.getLevelMark(5)[6][2]);
		// level 6, on the board: the null corners are holes
		assertNull(driver.fruit(0, 0));
		assertNull(driver.fruit(7, 7));
		// Four cells of level 6 have no sprite, so the fruit layer holds 60 rather than 64.
		assertEquals(60, GameDriver.child(driver.game.gameScene, 1).getChildCount());
		assertEquals(13, driver.fruit(3, 2).getType());
	}

	@Test
	public void swipeFromTheSelectedFruitSwapsWithThatNeighbour() {
		GameDriver driver = GameDriver.open(1);
		int[] move = driver.arrangeRun();
		driver.tapCell(move[0], move[1]);
		float x = driver.cellX(move[1]), y = driver.cellY(move[0]);
		driver.touch(MotionEvent.ACTION_DOWN, x, y);
		// Multiplying by the row and column differences of the move points the drag at the
		// neighbour; for {7, 2, 6, 2} it goes up. A 5 px drag leaves the state at 3, while at 20
		// px the swap starts and the state turns 4.
		driver.touch(MotionEvent.ACTION_MOVE, x + 5 * (move[3] - move[1]), y + 5 * (move[2] - move[0]));
		assertEquals(3, driver.game.gameState);
		driver.touch(MotionEvent.ACTION_MOVE, x + 20 * (move[3] - move[1]), y + 20 * (move[2] - move[0]));
		assertEquals(4, driver.game.gameState);
		driver.runUntilState(3, 10);
		assertTrue(driver.score() >= 30);
	}

	@Test
	public void aSwapWithoutRunSwapsBackAndAFarTapMovesTheSelection() {
		GameDriver driver = GameDriver.open(1);
		// findSwap(false) returns the first pair of fruit neighbours whose exchange makes no run.
		int[] swap = driver.findSwap(false);
		int[][] before = copy(driver.grids());
		driver.tapCell(swap[0], swap[1]);
		driver.tapCell(swap[2], swap[3]);
		driver.run(0.1);
		// State -1 shows the pair swapping back; once state 3 returns, the board equals the
		// snapshot and nothing is scored.
		assertEquals(-1, driver.game.gameState);
		driver.runUntilState(3, 5);
		assertArrayEquals(before, driver.grids());
		assertEquals(0, driver.score());

		Entity selection = GameDriver.child(driver.game.gameScene, 2, 0);
		driver.tapCell(0, 0);
		// (5, 5) is not next to (0, 0), so the second tap moves the selection instead of swapping;
		// its centre lands within 1 px of the cell centre.
		driver.tapCell(5, 5);
		assertTrue(selection.isVisible());
		assertEquals(driver.cellX(5), selection.getX() + selection.getWidth() / 2, 1);
		assertEquals(driver.cellY(5), selection.getY() + selection.getHeight() / 2, 1);
		assertEquals(3, driver.game.gameState);
	}

	@Test
	public void theArmedEnergyBombFiresARayAtEveryFruitOfTheTappedType() {
		GameDriver driver = GameDriver.open(1);
		driver.plainBoard();
		// A charge of 170 arms the power-up that targets every fruit of the tapped type.
		driver.arm(170);
		int type = driver.grids()[2][2];
		// The cells of that type are counted first, since each one later adds at least 20 to the
		// score.
		int count = 0;
		for (int[] row : driver.grids())
			for (int cell : row)
				if (cell == type)
					count++;
		driver.tapCell(2, 2);
		driver.run(0.05);
		assertTrue(driver.activity.mCamera.isShaking());
		// 0.05 s after the tap the camera shakes and no cell still holds the type.
		for (int[] row : driver.grids())
			for (int cell : row)
				assertNotEquals(type, cell);
		driver.runUntilState(3, 10);
		assertTrue(driver.score() >= 20 * count);
		assertFalse(driver.activity.mCamera.isShaking());
	}

	@Test
	public void aLockLosesALayerWhenHitAndShowsIt() {
		GameDriver driver = GameDriver.open(4);
		driver.plainBoard();
		// Level 4 puts a double lock, type 2 on tile 1, at (7, 4).
		MarkSprite lock = driver.<MarkSprite[][]>field("markSprites")[7][4];
		assertEquals(2, lock.getType());
		assertEquals(1, lock.getCurrentTileIndex());
		int type = driver.grids()[7][4];
		driver.hammer(7, 4);
		assertEquals(1, lock.getType());
		assertEquals(0, lock.getCurrentTileIndex());
		// One hammer strike drops the lock to type 1 and tile 0, while the fruit underneath keeps
		// its type.
		assertEquals(type, driver.grids()[7][4]);
		assertTrue(driver.score() >= 35);
	}

	@Test
	public void findingEveryCoinWinsAndSavesAndNextOpensTheNextLevel() {
		GameDriver driver = GameDriver.open(1);
		// On level 1 the hammer at (3, 0) finds a coin, and findCoinString then shows 1, which is
		// enough to bring in the win scene.
		driver.arm(88);
		driver.tapCell(3, 0);
		// Polls in 0.05 s steps for at most 10 s until a child scene appears.
		for (int i = 0; i < 200 && !driver.game.gameScene.hasChildScene(); i++)
			driver.run(0.05);
		assertSame(driver.activity.winScene, driver.game.gameScene.getChildScene());
		assertEquals(1, driver.shown("findCoinString"));
		assertFalse(MainActivity.backMusic.isPlaying());
		// The next button shows within 3 s of the win; by then toplevel has moved to 2, and best1
		// and starnum1 hold this score and one star.
		driver.run(3);
		assertTrue(driver.activity.nextButton.isVisible());
		int score = driver.activity.currScore.getNumber();
		assertTrue(score > 10000);
		assertEquals(2, GameDriver.prefs().getInt("toplevel", 0));
		assertEquals(score, GameDriver.prefs().getInt("best1", 0));
		assertEquals(1, GameDriver.prefs().getInt("starnum1", 0));

		// Next loads level 2 without a child scene, and fruit (4, 1) shows level 2's cell value
		// 14.
		driver.tapEntity(driver.activity.nextButton);
		driver.runUntilState(3, 5);
		assertEquals(2, driver.activity.currLevel);
		assertFalse(driver.game.gameScene.hasChildScene());
		assertEquals(14, driver.fruit(4, 1).getType());
	}

	@Test
	public void runningOutOfTimeClearsTheBoardAndShowsTheLoseScene() throws Exception {
		GameDriver driver = GameDriver.openPackaged(1, new byte[] { 1, 2, 3 });
		Entity timebar = driver.field("timebar");
		float full = timebar.getWidth();
		driver.run(60);
		// Level 1 lasts 120 s, so after 60 s the bar is half its width, within 5%, and after 121 s
		// in all the game is lost with an empty bar and no music.
		assertEquals(full / 2, timebar.getWidth(), full / 20);
		driver.run(61);
		assertEquals(-1, driver.game.gameState);
		assertSame(driver.activity.loseScene, driver.game.gameScene.getChildScene());
		assertEquals(0, timebar.getWidth(), 0.01);
		assertFalse(MainActivity.backMusic.isPlaying());
	}

	@Test
	public void replayResumeAndMenuButtons() {
		GameDriver driver = GameDriver.open(1);
		// The pause panel's children are used by index: 2 replays, 0 resumes and 1 goes to the
		// menu.
		Entity pauseButton = GameDriver.child(driver.game.gameScene, 3, 0, 0);
		Entity panel = GameDriver.child(driver.activity.pauseScene, 1);
		Entity selection = GameDriver.child(driver.game.gameScene, 2, 0);
		// Two seconds pass first, so the replay's reset of the clock shows as a time below 1.
		driver.run(2);
		driver.tapCell(0, 0);
		driver.tapEntity(pauseButton);
		driver.tapEntity(GameDriver.child(panel, 2));
		assertFalse(driver.game.gameScene.hasChildScene());
		assertEquals(1, driver.game.gameState);
		driver.runUntilState(3, 5);
		assertEquals(1, driver.activity.currLevel);
		assertTrue(driver.game.time < 1);
		assertTrue(MainActivity.backMusic.isPlaying());
		// the selection made before the replay is gone: a tap next to it selects anew
		driver.tapCell(0, 1);
		// The state stays 3 and the selection shows, so the tap selected rather than swapped.
		assertEquals(3, driver.game.gameState);
		assertTrue(selection.isVisible());

		driver.tapEntity(pauseButton);
		driver.tapEntity(GameDriver.child(panel, 0));
		assertFalse(driver.game.gameScene.hasChildScene());
		assertFalse(driver.game.gamePaused);
		assertTrue(MainActivity.backMusic.isPlaying());

		driver.tapEntity(pauseButton);
		driver.tapEntity(GameDriver.child(panel, 1));
		// The menu button finishes the activity but leaves the music playing.
		assertTrue(driver.activity.isFinishing());
		assertTrue(MainActivity.backMusic.isPlaying());
	}

	@Test
	public void thePauseButtonAndTheBackKeyPauseTheBoardAndTheMusic() {
		GameDriver driver = GameDriver.open(1);
		driver.tapEntity(GameDriver.child(driver.game.gameScene, 3, 0, 0));
		assertSame(driver.activity.pauseScene, driver.game.gameScene.getChildScene());
		assertTrue(driver.game.gamePaused);
		assertFalse(MainActivity.backMusic.isPlaying());
		// While paused, 2 s of looper time leave game time unchanged, and a valid move tapped on
		// the board starts no swap.
		float time = driver.game.time;
		driver.run(2);
		assertEquals(time, driver.game.time, 0.001);
		int[] move = driver.findMove();
		driver.tapCell(move[0], move[1]);
		driver.tapCell(move[2], move[3]);
		assertEquals(3, driver.game.gameState);

		driver.game.resumeGame();
		assertTrue(MainActivity.backMusic.isPlaying());
		// The first back key pauses the game; a second back key does not finish the activity.
		driver.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(driver.activity.pauseScene, driver.game.gameScene.getChildScene());
		assertTrue(driver.game.gamePaused);
		assertFalse(MainActivity.backMusic.isPlaying());
		driver.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(driver.activity.isFinishing());
	}

	@Test
	public void effectAndMusicSettingsSwitchSoundsAndMusicOff() {
		// Both settings are saved off before launch, so MainActivity reads them as false and does
		// not start the music.
		GameDriver.prefs().edit().putBoolean("effect", false).putBoolean("music", false).commit();
		GameDriver driver = GameDriver.open(1);
		assertFalse(MainActivity.effectState);
		assertFalse(MainActivity.musicState);
		assertFalse(FruitBreak.effectState);
		assertFalse(MainActivity.backMusic.isPlaying());
		driver.tapEntity(GameDriver.child(driver.game.gameScene, 3, 0, 0));
		// The pause panel's first child resumes the game; with music off, resuming leaves the
		// music stopped.
		driver.tapEntity(GameDriver.child(driver.activity.pauseScene, 1, 0));
		assertFalse(driver.game.gamePaused);
		assertFalse(MainActivity.backMusic.isPlaying());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aLongScreenMovesTheBoardDownAndAddsTheBanner() {
		GameDriver driver = GameDriver.open(1);
		assertEquals(854, FruitBreak.CAMERA_HEIGHT);
		// The board starts 215 px down and a banner view is added; a tap on a fruit still selects
		// it, since cellY follows offsetY.
		assertEquals(215, driver.game.offsetY);
		assertNotNull(banner(driver.activity));
		int[] move = driver.findMove();
		driver.tapCell(move[0], move[1]);
		assertTrue(GameDriver.child(driver.game.gameScene, 2, 0).isVisible());
	}

	@Test
	@Config(qualifiers = "w360dp-h600dp")
	public void aShorterScreenKeepsTheBoardUpWithoutBanner() {
		GameDriver driver = GameDriver.open(1);
		assertEquals(720, FruitBreak.CAMERA_HEIGHT);
		assertEquals(188, driver.game.offsetY);
		assertNull(banner(driver.activity));
	}

	@Test
	public void theIntegrityCheckReadsTheCrcOfClassesDexOnce() throws Exception {
		byte[] dex = { 'd', 'e', 'x' };
		// The packaged classes.dex holds the bytes d, e, x. After 26 s exactly one log line tagged
		// verification carries their CRC-32, so the check runs within that time and only once.
		GameDriver driver = GameDriver.openPackaged(1, dex);
		CRC32 crc = new CRC32();
		crc.update(dex);
		driver.run(26);
		int found = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("verification"))
			if (item.msg.equals("classes.dexcrc=" + crc.getValue()))
				found++;
		assertEquals(1, found);
		// below level 4 a mismatch is only logged
		assertFalse(driver.activity.isFinishing());
		assertEquals(3, driver.game.gameState);
	}

	/**
	 * Returns the first AdView among the direct children of the content view, or null when there
	 * is none.
	 */
	private static AdView banner(FruitBreak activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof AdView)
				return (AdView) content.getChildAt(i);
		return null;
	}

	/**
	 * Copies each row, so the later swap and swap-back cannot alter the snapshot.
	 */
	private static int[][] copy(int[][] grids) {
		int[][] copy = new int[8][];
		for (int row = 0; row < 8; row++)
			copy[row] = grids[row].clone();
		return copy;
	}
}
