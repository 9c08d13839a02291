package com.melravan.fruitbreak;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.itxinke.util.TextSpriteVShow;
import com.melravan.fruitbreak.util.FruitSprite;

import java.lang.reflect.Field;
import java.time.Duration;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: opens the game as MainActivity does, moves game time with the main looper and
 * plays by touching the render surface view.
 */
final class GameDriver {
	final MainActivity main;
	final FruitBreak activity;
	final Game game;
	private final ActivityController<? extends FruitBreak> controller;

	/** Opens the game at the saved level, as a player starting the app. */
	static GameDriver open(int level) {
		return open(level, FruitBreak.class);
	}

	static GameDriver open(int level, Class<? extends FruitBreak> type) {
		prefs().edit().putInt("toplevel", level).commit();
		GameDriver driver = new GameDriver(type);
		driver.runUntilState(3, 10);
		return driver;
	}

	static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	GameDriver(Class<? extends FruitBreak> type) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = shadowOf(main).getNextStartedActivity();
		controller = Robolectric.buildActivity(type, intent).setup();
		activity = controller.get();
		game = activity.game;
	}

	/** Leaves the game, which stops its engine. */
	void close() {
		controller.pause().stop().destroy();
	}

	void run(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	void runUntilState(int state, double maxSeconds) {
		for (double t = 0; t < maxSeconds; t += 0.05) {
			if (game.gameState == state)
				return;
			run(0.05);
		}
		fail("game state " + game.gameState + ", expected " + state);
	}

	/** Touches the view at a point given in camera coordinates. */
	void touch(int action, float x, float y) {
		View view = activity.findViewById(R.id.andengine_surface);
		float viewX = x * view.getWidth() / activity.mCamera.getWidth();
		float viewY = y * view.getHeight() / activity.mCamera.getHeight();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, viewX, viewY, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tapCell(int row, int column) {
		tap(cellX(column), cellY(row));
	}

	float cellX(int column) {
		return 8 + 58 * column + 29;
	}

	float cellY(int row) {
		return game.offsetY + 58 * row + 29;
	}

	/** Taps the centre of an entity, such as a button, and lets its press animation finish. */
	void tapEntity(Entity entity) {
		tap(entity.getSceneX() + entity.getWidth() / 2, entity.getSceneY() + entity.getHeight() / 2);
		run(0.3);
	}

	/** The entity at a path of child indexes below a parent. */
	static Entity child(IEntity parent, int... indexes) {
		Entity entity = (Entity) parent;
		for (int index : indexes)
			entity = (Entity) entity.getChildByIndex(index);
		return entity;
	}

	int[][] grids() {
		return field(game, "grids");
	}

	FruitSprite fruit(int row, int column) {
		return this.<FruitSprite[][]>field(game, "fruitSprites")[row][column];
	}

	/** Gives a cell another fruit type, in the board and on its sprite. */
	void setType(int row, int column, int type) {
		grids()[row][column] = type;
		fruit(row, column).setType(type);
	}

	/** Charges the energy bomb to a level (88, 170, 254, 340 give 1 to 4) and taps it to arm it. */
	void arm(float charge) {
		game.energyLine.setEnergyNum(charge);
		game.updateEnergySpot();
		tap(150, 70);
	}

	/** Hits one cell with the hammer and waits for the board to settle. */
	void hammer(int row, int column) {
		arm(88);
		tapCell(row, column);
		runUntilState(3, 5);
	}

	/**
	 * Gives every fruit a type of a pattern without runs and with one move, (2, 7) with (3, 7),
	 * and new fruit a fixed sequence.
	 */
	void plainBoard() {
		int[][] grids = grids();
		for (int row = 0; row < 8; row++)
			for (int column = 0; column < 8; column++)
				if (grids[row][column] >= 1 && grids[row][column] <= 6)
					setType(row, column, (row + 2 * column) % 5 + 1);
		setType(2, 6, 3);
		try {
			Field rand = Game.class.getDeclaredField("rand");
			rand.setAccessible(true);
			rand.set(game, new java.util.Random(1));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A plain board where swapping (7, 2) with (6, 2) makes a run of three in row 6. */
	int[] arrangeRun() {
		plainBoard();
		setType(6, 0, 6);
		setType(6, 1, 6);
		setType(7, 2, 6);
		return new int[] { 7, 2, 6, 2 };
	}

	int shown(String display) {
		return this.<TextSpriteVShow>field(game, display).getNumber();
	}

	/** Runs until the displayed score has caught up with the score. */
	int score() {
		for (int i = 0; i < 500 && shown("scoreString") < this.<Integer>field(game, "score"); i++)
			run(0.05);
		return shown("scoreString");
	}

	/** Finds a swap of two neighbours that makes a run of three, as {row, column, row2, column2}. */
	int[] findMove() {
		return findSwap(true);
	}

	/** Finds a swap of two neighbouring fruit that does or doesn't make a run. */
	int[] findSwap(boolean makesRun) {
		int[][] grids = grids();
		for (int row = 0; row < 8; row++)
			for (int column = 0; column < 8; column++)
				for (int[] d : new int[][] { { 0, 1 }, { 1, 0 } }) {
					int row2 = row + d[0], column2 = column + d[1];
					if (row2 > 7 || column2 > 7 || grids[row][column] > 6 || grids[row2][column2] > 6
							|| grids[row][column] <= 0 || grids[row2][column2] <= 0)
						continue;
					swap(grids, row, column, row2, column2);
					boolean run = makesRun(grids, row, column) || makesRun(grids, row2, column2);
					swap(grids, row, column, row2, column2);
					if (run == makesRun)
						return new int[] { row, column, row2, column2 };
				}
		fail("no such swap on the board");
		return null;
	}

	private static void swap(int[][] grids, int row, int column, int row2, int column2) {
		int type = grids[row][column];
		grids[row][column] = grids[row2][column2];
		grids[row2][column2] = type;
	}

	private static boolean makesRun(int[][] grids, int row, int column) {
		int type = grids[row][column];
		int across = 1, down = 1;
		for (int c = column - 1; c >= 0 && grids[row][c] == type; c--) across++;
		for (int c = column + 1; c < 8 && grids[row][c] == type; c++) across++;
		for (int r = row - 1; r >= 0 && grids[r][column] == type; r--) down++;
		for (int r = row + 1; r < 8 && grids[r][column] == type; r++) down++;
		return across >= 3 || down >= 3;
	}

	/**
	 * FruitBreak as installed on a device, from a package that holds a classes.dex (the
	 * Robolectric host's package has none). Only where the package lies differs.
	 */
	public static class PackagedFruitBreak extends FruitBreak {
		static String codePath;

		@Override
		public String getPackageCodePath() {
			return codePath;
		}
	}

	/** Opens the game from a package whose classes.dex holds these bytes. */
	static GameDriver openPackaged(int level, byte[] dex) throws java.io.IOException {
		java.io.File apk = java.io.File.createTempFile("fruitbreak", ".apk");
		apk.deleteOnExit();
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(apk))) {
			zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
			zip.write(dex);
		}
		PackagedFruitBreak.codePath = apk.getPath();
		return open(level, PackagedFruitBreak.class);
	}

	<T> T field(String name) {
		return field(game, name);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name) {
		try {
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
