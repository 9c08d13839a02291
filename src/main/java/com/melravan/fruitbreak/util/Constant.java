package com.melravan.fruitbreak.util;

/**
 * Shared game constants: fruit count, layer indices, board geometry, level-file tags, special-cell
 * codes, mark minimums, scene-state codes and star score thresholds.
 */
public interface Constant {
	// fruit numbers;
	public static final int FRUIT_NUM = 6;

	// layer
	public static final int LAYER_BACKGROUND = 0;
	/**
	 * Layer indices run 0 to 3 with no gaps, so LAYER_COUNT (4) is one more than the highest index
	 * and can size an array of layers.
	 */
	public static final int LAYER_CB = 1;
	public static final int LAYER_MARK = 2;
	public static final int LAYER_TOP = 3;
	public static final int LAYER_COUNT = 4;

	// game scene information
	public static final int ROWS = 8;
	/**
	 * An 8 by 8 board holds 64 cells, and eight blocks of BLOCK_SIZE 58 span 464 units starting at
	 * offsetX 8.
	 */
	public static final int COLUMNS = 8;
	public static final int BLOCK_SIZE = 58;
	/**
	 * FRUIT_SIZE is 4 smaller than BLOCK_SIZE.
	 */
	public static final int FRUIT_SIZE = 54;
	public static final int LEVELS = 305;
	public static final int offsetX = 8;
	public static final int initY = 188;

	// level string
	public static final String TAG_NULL = "null";
	public static final String TAG_ICE = "ice";
	public static final String TAG_TIME = "time";
	public static final String TAG_LOCK = "lock";
	public static final String TAG_WALL = "wall";
	public static final String TAG_ENTITY = "entity";
	public static final String TAG_DIAMOND = "diamond";
	public static final String TAG_CLOCK = "clock";
	public static final String TAG_STONE = "stone";
	public static final String TAG_LEVEL = "level";

	// CB
	public static final int COIN_CB = 13;
	public static final int CLOCK_CB = 15;
	public static final int STONE_CB = 14;
	public static final int BLOCKSTABLE_CB = 16;

	// Mark
	public static final int MARK_LOCK_MIN = 1;
	public static final int MARK_ICE_MIN = 3;

	// scene state
	public static final int STATE_READY = 1;
	public static final int STATE_CHECK = 2;
	public static final int STATE_TOUCH = 3;
	public static final int STATE_SWAP = 4;
	public static final int STATE_FALL = 5;
	public static final int STATE_BUBBLE = 6;
	public static final int STATE_CHECKSWAP = 7;
	public static final int STATE_SWAPBACK = 8;
	public static final int STATE_TEST = 9;
	public static final int STATE_REARRANGE = 10;
	public static final int STATE_LEVELCOMPLETE = 11;
	public static final int STATE_WINLEVEL = 12;
	public static final int STATE_RESET = 14;
	public static final int STATE_LOSECLEARSCREEN = 15;
	public static final int STATE_LOSELEVEL = 16;
	
	// score
	public static final int STAR_TWO_SCORE = 20000;
	/**
	 * The three-star threshold is exactly twice the two-star threshold.
	 */
	public static final int STAR_THREE_SCORE = 40000;
}
