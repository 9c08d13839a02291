/*
 * Checks the game's rules one at a time, each on a level chosen for its layout. The rules are runs
 * and energy charge, sliding past holes, walls and ice, lock and ice layers, the power-ups, items
 * taken at the left edge, wins, redraws when no move is left, level data and ignored touches. Most
 * tests call plainBoard first for a known pattern and a seeded refill. They then act by swaps or
 * hammer strikes and wait for state 3 before reading Game fields by reflection.
 */
package com.melravan.fruitbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.melravan.fruitbreak.util.MarkSprite;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: matches, sliding, marks, power-ups, items, levels and touches. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void runsOfThreeScoreAndOnlyLongOrCrossingRunsChargeTheEnergySpot() {
		GameDriver driver = GameDriver.open(1);
		// a run of three in row 6
		int[] move = driver.arrangeRun();
		// plainBoard does not reset energy, so the checks add up. A run of three adds nothing, and
		// a run of four adds 4 for each of four fruit, 16. The five fruit of the crossing then add
		// 20 more, 36 in all.
		float energy = driver.game.energyLine.getEnergyNum();
		swap(driver, move[0], move[1], move[2], move[3]);
		assertEquals(30, driver.<Integer>field("score").intValue());
		assertEquals(energy, driver.game.energyLine.getEnergyNum(), 0.01);
		// a run of four in row 5: four fruit fly to the energy spot, 4 charge each
		driver.plainBoard();
		driver.setType(5, 0, 6);
		driver.setType(5, 1, 6);
		driver.setType(5, 3, 6);
		driver.setType(4, 2, 6);
		// Moving (4, 2) down into row 5 completes four 6s across columns 0 to 3.
		swap(driver, 4, 2, 5, 2);
		assertEquals(energy + 16, driver.game.energyLine.getEnergyNum(), 0.01);
		// a row and a column of three crossing at (7, 2): five fruit
		driver.plainBoard();
		driver.setType(7, 0, 6);
		driver.setType(7, 1, 6);
		driver.setType(5, 2, 6);
		driver.setType(6, 2, 6);
		driver.setType(7, 3, 6);
		// (7, 3) moves left into (7, 2), where it joins (7, 0) and (7, 1) across and (5, 2) and
		// (6, 2) above.
		swap(driver, 7, 3, 7, 2);
		assertEquals(energy + 36, driver.game.energyLine.getEnergyNum(), 0.01);
	}

	/**
	 * Taps both cells, lets the swap begin, then waits up to 10 s for state 3.
	 */
	private static void swap(GameDriver driver, int row, int column, int row2, int column2) {
		driver.tapCell(row, column);
		driver.tapCell(row2, column2);
		driver.run(0.1);
		driver.runUntilState(3, 10);
	}

	@Test
	public void piecesSlideLeftPastHolesAndStopAtWallsAndIce() {
		GameDriver holes = GameDriver.open(6);
		holes.plainBoard();
		// Hammering (0, 1) on level 6 empties a cell beside the hole at (0, 0); once settled,
		// columns 1 to 6 of row 0 are filled again and both corners stay holes.
		holes.hammer(0, 1);
		assertNull(holes.fruit(0, 0));
		assertNull(holes.fruit(0, 7));
		for (int column = 1; column < 7; column++)
			assertTrue(holes.grids()[0][column] > 0);
		holes.close();

		GameDriver walls = GameDriver.open(7);
		walls.plainBoard();
		walls.hammer(1, 3);
		// On level 7 the struck cell (1, 3) stays empty, with the 16 at (1, 4) unmoved beside it.
		assertEquals(0, walls.grids()[1][3]);
		assertNull(walls.fruit(1, 3));
		assertEquals(16, walls.grids()[1][4]);
		walls.close();

		GameDriver ice = GameDriver.open(5);
		ice.plainBoard();
		ice.hammer(6, 1);
		assertEquals(0, ice.grids()[6][1]);
		// On level 5 the emptied (6, 1) stays empty while the ice at (6, 2) keeps type 3.
		assertEquals(3, ice.<int[][]>field("markgrids")[6][2]);
	}

	@Test
	public void marksLoseOneLayerAHitShieldTheirFruitAndALockSlidesWithItsFruit() {
		GameDriver driver = GameDriver.open(5);
		driver.plainBoard();
		MarkSprite[][] marks = driver.field("markSprites");
		MarkSprite ice = marks[6][3];
		int type = driver.grids()[6][3];
		// A tap on an iced fruit does not select it.
		driver.tapCell(6, 3);
		assertFalse(GameDriver.child(driver.game.gameScene, 2, 0).isVisible());
		driver.hammer(6, 3);
		// The first strike turns double ice (4) into single ice, type 3 on tile 2. The second
		// removes the mark from the array and the scene, and the fruit keeps its type both times.
		assertEquals(3, ice.getType());
		assertEquals(2, ice.getCurrentTileIndex());
		assertEquals(type, driver.grids()[6][3]);
		driver.hammer(6, 3);
		assertNull(marks[6][3]);
		assertNull(ice.getParent());
		assertEquals(type, driver.grids()[6][3]);
		assertTrue(driver.<Integer>field("score") >= 70);
		driver.close();

		GameDriver locks = GameDriver.open(4);
		locks.plainBoard();
		int locked = locks.grids()[0][3];
		MarkSprite lock = locks.<MarkSprite[][]>field("markSprites")[0][3];
		// Hammering (0, 2) on level 4 lets the locked fruit from (0, 3) move left into it, with
		// the same MarkSprite and a markgrids value of 1.
		locks.hammer(0, 2);
		assertSame(lock, locks.<MarkSprite[][]>field("markSprites")[0][2]);
		assertEquals(locked, locks.grids()[0][2]);
		assertEquals(1, locks.<int[][]>field("markgrids")[0][2]);
	}

	@Test
	public void powerUpsClearTheirShapeAndLeaveItemsAndTheBoardEdge() {
		GameDriver driver = GameDriver.open(1);
		driver.plainBoard();
		// a charge that is not armed can't fire: the tap selects instead
		driver.arm(88);
		driver.tap(150, 70);
		driver.tapCell(6, 6);
		assertEquals(0, zeros(driver));
		assertTrue(GameDriver.child(driver.game.gameScene, 2, 0).isVisible());
		driver.tapCell(0, 0);
		driver.tapCell(0, 0);

		// A charge of 88 arms the hammer: only (6, 6) is cleared at once, and the score grows by
		// exactly 20.
		int score = driver.field("score");
		driver.arm(88);
		driver.tapCell(6, 6);
		driver.run(0.05);
		assertEquals(1, zeros(driver));
		assertEquals(0, driver.grids()[6][6]);
		assertEquals(score + 20, driver.<Integer>field("score").intValue());
		driver.runUntilState(3, 10);

		// A charge of 254 clears eight cells around (3, 2) but leaves the item 13 at (3, 1).
		driver.arm(254);
		driver.tapCell(3, 2);
		driver.run(0.05);
		assertEquals(8, zeros(driver));
		assertEquals(13, driver.grids()[3][1]);
		driver.runUntilState(3, 10);

		// A charge of 340 clears row 0 and column 7: 8 + 8 cells less the shared corner (0, 7)
		// gives 15.
		driver.arm(340);
		driver.tapCell(0, 7);
		driver.run(0.05);
		assertEquals(15, zeros(driver));
		for (int i = 0; i < 8; i++) {
			assertEquals(0, driver.grids()[0][i]);
			assertEquals(0, driver.grids()[i][7]);
		}
		driver.runUntilState(3, 10);
	}

	private static int zeros(GameDriver driver) {
		int zeros = 0;
		for (int[] row : driver.grids())
			for (int cell : row)
				if (cell == 0)
					zeros++;
		return zeros;
	}

	@Test
	public void itemsAreTakenAtTheLeftEdgeAndAClockAddsThirtySeconds() {
		// Level 2 has the item 14 at (4, 1); hammering (4, 0) lets it reach the left edge, where
		// it is taken and adds at least 15 beyond the hammer's 20.
		GameDriver stone = GameDriver.open(2);
		stone.plainBoard();
		stone.hammer(4, 0);
		for (int[] row : stone.grids())
			for (int cell : row)
				assertNotEquals(14, cell);
		assertTrue(stone.<Integer>field("score") >= 20 + 15);
		stone.close();

		GameDriver clock = GameDriver.open(3);
		clock.plainBoard();
		Entity timebar = clock.field("timebar");
		clock.arm(88);
		// The item 15 of level 3 sits at (5, 1), so hammering (5, 0) brings it to the left edge.
		clock.tapCell(5, 0);
		// the bar shrinks with time, and grows once when the clock reaches it
		int grew = 0;
		// 150 steps of 0.02 s cover 3 s; the width may rise only once in that time, and totalTime
		// goes from 120 to 150.
		for (int i = 0; i < 150; i++) {
			float width = timebar.getWidth();
			clock.run(0.02);
			if (timebar.getWidth() > width)
				grew++;
		}
		assertEquals(1, grew);
		assertEquals(150, clock.<Float>field("totalTime"), 0.01);
		assertTrue(clock.<Integer>field("score") >= 20 + 30);
	}

	@Test
	public void aWinKeepsAHigherBestScoreAndStarsAndNextWrapsAfterTheLastLevel() {
		// A stored best of 999999 and 3 stars are above what this win earns, so both stay.
		GameDriver.prefs().edit().putInt("best1", 999999).putInt("starnum1", 3).commit();
		GameDriver driver = GameDriver.open(1);
		driver.arm(88);
		driver.tapCell(3, 0);
		for (int i = 0; i < 200 && !driver.activity.nextButton.isVisible(); i++)
			driver.run(0.05);
		assertEquals(999999, driver.activity.bestScore.getNumber());
		assertEquals(999999, GameDriver.prefs().getInt("best1", 0));
		assertEquals(3, GameDriver.prefs().getInt("starnum1", 0));
		// With currLevel forced to 305, next wraps round to level 1.
		driver.activity.currLevel = 305;
		driver.tapEntity(driver.activity.nextButton);
		driver.runUntilState(3, 5);
		assertEquals(1, driver.activity.currLevel);
	}

	@Test
	public void withNoMoveLeftTheFruitSlideOutAndComeBackRedrawn() {
		GameDriver driver = GameDriver.open(1);
		driver.plainBoard();
		// (2, 6) gets back its pattern type (2 + 12) % 5 + 1 = 5, which removes the one move
		// plainBoard left, so no move remains after the hammer.
		driver.setType(2, 6, 5);
		driver.arm(88);
		driver.tapCell(7, 7);
		boolean slidOut = false;
		for (int i = 0; i < 200 && driver.game.gameState != 3; i++) {
			driver.run(0.05);
			// fruit(0, 0) passing x < 0 shows the board sliding out.
			slidOut |= driver.fruit(0, 0).getX() < 0;
		}
		assertTrue(slidOut);
		assertEquals(3, driver.game.gameState);
		int redrawn = 0;
		// Rows 0 to 6 are compared with the plainBoard pattern; more than 20 changed cells show
		// the redraw.
		for (int row = 0; row < 7; row++)
			for (int column = 0; column < 8; column++)
				if (driver.grids()[row][column] != (row + 2 * column) % 5 + 1)
					redrawn++;
		assertTrue(redrawn > 20);
	}

	@Test
	public void levelCellsAreReadAgainEachTimeAndAnUnknownLevelHasNone() {
		FruitBreak activity = GameDriver.open(1).activity;
		int[][] level2 = activity.getLevel(2);
		assertEquals(14, level2[4][1]);
		// getLevel hands back one shared array that each call refills: the array returned for
		// level 2 is the one level 1 returns, and it now reads 1 at (4, 1).
		assertSame(level2, activity.getLevel(1));
		assertEquals(1, level2[4][1]);
		// Level 306 has no data: its time is 0, and reading its cells or marks throws
		// NullPointerException.
		assertEquals(0, activity.getLevelTime(306));
		assertThrows(NullPointerException.class, () -> activity.getLevel(306));
		assertThrows(NullPointerException.class, () -> activity.getLevelMark(306));
	}

	@Test
	public void touchesOffTheBoardOrWhileTheBoardMovesAreIgnored() {
		GameDriver driver = GameDriver.open(1);
		Entity selection = GameDriver.child(driver.game.gameScene, 2, 0);
		// Taps left of the board (x 4 is below its left edge at 8), above offsetY and below its 8
		// * 58 px height select nothing.
		driver.tap(4, driver.cellY(0));
		driver.tap(driver.cellX(0), driver.game.offsetY - 4);
		driver.tap(driver.cellX(0), driver.game.offsetY + 8 * 58 + 4);
		assertFalse(selection.isVisible());
		int[] move = driver.findMove();
		driver.tapCell(move[0], move[1]);
		driver.tapCell(move[2], move[3]);
		// A tap on (0, 0) 0.05 s into the swap is ignored.
		driver.run(0.05);
		driver.tapCell(0, 0);
		assertFalse(selection.isVisible());
	}
}
