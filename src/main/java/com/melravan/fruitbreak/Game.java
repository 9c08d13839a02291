/*
 * Runs one level of a match-three board inside an AndEngine scene. It builds the layered scene,
 * lays out the grid from level data and then advances a state machine from update() once per
 * frame. Pieces slide in from the right. After a clear, bubbleToRight closes each row toward the
 * left and addNewSprite refills it from the right. The arrays grids, fruitSprites, markgrids and
 * markSprites share row/column indexes and must stay in step on every swap or removal, while
 * modifier callbacks, timers, touch handlers and runOnUpdateThread tasks choose the next
 * gameState, with -1 meaning wait.
 */
package com.melravan.fruitbreak;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;

import com.melravan.fruitbreak.util.BlockSprite;
import com.melravan.fruitbreak.util.BombSprite;
import com.melravan.fruitbreak.util.CoinSprite;
import com.melravan.fruitbreak.util.Constant;
import com.melravan.fruitbreak.util.EnergyLine;
import com.melravan.fruitbreak.util.EnergySprite;
import com.melravan.fruitbreak.util.FruitSprite;
import com.melravan.fruitbreak.util.MarkBomb;
import com.melravan.fruitbreak.util.MarkSprite;
import com.melravan.fruitbreak.util.TimeBar;
import com.melravan.fruitbreak.util.TimeBonus;
import com.itxinke.util.ButtonSprite;
import com.itxinke.util.TextSpriteVShow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongIn;

/**
 * Row/column counts, layer indexes, piece-type and state constants all come in through the
 * Constant interface.
 */
public class Game implements Constant {
	private boolean loadComplete = false;
	/**
	 * Level layout from getLevel. 0 means no cell, 1 asks for a random fruit, and any other value
	 * is a fixed piece type.
	 */
	private int[][] blocks;	
	private CoinSprite coinSprite;
	/**
	 * The coin currently flying to the counter. logicWinLevel does nothing until this is null
	 * again.
	 */
	private FruitSprite coinCB;
	private BlockSprite[][] blockSprites;
	/**
	 * Drawing origin of each cell's fruit. Tiles and marks sit 2 px up and left of it.
	 */
	private Point[][] points;
	private FruitSprite[][] fruitSprites;
	/**
	 * cbMinType+1 .. cbMinType+cbMaxType is the range of random fruit types. cbTopType is the
	 * highest type still treated as ordinary fruit.
	 */
	private int cbTopType;
	private int cbMinType;
	private int cbMaxType;
	private TextSpriteVShow totalCoinString;
	private TextSpriteVShow findCoinString;		
	private TextSpriteVShow scoreString;
	private TextSpriteVShow levelString;
	/**
	 * Per-cell piece type: -1 is a cell outside the board, 0 is a cleared cell waiting for refill,
	 * and a positive value is a piece type.
	 */
	private int[][] grids;
	private int score;
	private int bestScore;
	private AlphaModifier	animateIn;
	private AlphaModifier	animateOut;
	private Random rand;
	/**
	 * Pulsing frame drawn over the selected fruit.
	 */
	private Sprite selectedSprite;
	/**
	 * firstFruit is the selected piece and secondFruit its swap partner. Both must be set before a
	 * swap animation starts.
	 */
	private FruitSprite firstFruit;
	private FruitSprite secondFruit;
	/**
	 * -1 is an idle value that no branch in update() handles. It is set while an animation or
	 * timer is due to pick the next state.
	 */
	public int gameState = -1;
	private TimeBar timebar;
	private float barWidth;
	/**
	 * totalTime grows by 30 for each time bonus that lands. The time left is totalTime - time.
	 */
	private float totalTime;
	public float time;
	public boolean gamePaused;
	private MarkSprite[][] markSprites;
	/**
	 * Mark type per cell. Types 1 and 2 play the lock sound and travel with their fruit when it
	 * slides; types 3 and 4 play the ice sound.
	 */
	private int[][] markgrids;
	/**
	 * Intro state: readyRow is the next row to reveal, and a row is revealed each time readyTime
	 * passes readyInterval.
	 */
	private int readyRow = 0;
	private float readyInterval = 0.1f;
	private float readyTime = readyInterval;
	/**
	 * waitCheckTime delays each match check by waitCheckInterval after all pieces have settled.
	 */
	private float waitCheckTime = 0.0f;
	private float waitCheckInterval = 0.32f;
	/**
	 * The end-of-level sweep clears one column, levelCompleteColumn, each time levelCompleteTime
	 * passes the interval.
	 */
	private int levelCompleteColumn = 0;
	private float levelCompleteInterval = 0.1f;
	private float levelCompleteTime = levelCompleteInterval;
	public EnergyLine energyLine;
	/**
	 * True while a power is armed. The next board tap then goes to processEnergy instead of
	 * selecting.
	 */
	private boolean takeEnergy;	
	private EnergySprite energyBomb;
	/**
	 * Centre and radius of the circular energy spot. Removed energy fruit fly to (centerX-27,
	 * centerY-27), and the fill line is drawn inside this circle.
	 */
	private int centerX = 150;
	private int centerY = 70;	
	private int energyr = 42;
	private AnimatedSprite touchSprite;
	/**
	 * Top of the board in screen pixels, set in initBottom.
	 */
	public int offsetY;
	/**
	 * Cells to remove in this round, keyed by getKey so that a cell found by two runs is stored
	 * once.
	 */
	private HashMap<String, FruitSprite> fruitClears;
	/**
	 * Scratch results of checkHorizontal and checkVertical. Each call overwrites them.
	 */
	private ArrayList<FruitSprite> horiList;
	private ArrayList<FruitSprite> vertList;
	/**
	 * Time since cbClearBombs. logicBubble waits until it reaches waitInterval.
	 */
	private float waitTime = 0.0f;
	private float waitInterval = 0.4f;
	/**
	 * Seconds still on the clock at a win. logicWinLevel counts this down into bonus points.
	 */
	private float timeRemain;
	/**
	 * Stars earned (1 to 3), set when the win countdown ends.
	 */
	private int star_num = 0;
	public Scene gameScene;
	private final FruitBreak gameActivity;
	/**
	 * Touch-down coordinates, written by the caller and read by touchMoveXY to measure a drag.
	 */
	public int downX, downY;
	
	/**
	 * Must run before init(): initBottom sets offsetY, which init() uses to place every cell. The
	 * LAYER_COUNT empty entities are attached in index order, so getChildByIndex(LAYER_x) picks a
	 * layer and later layers draw over earlier ones.
	 */
	public Game(Scene scene, FruitBreak activity) {
		gameScene = scene;
		gameActivity = activity;				
		for( int i=0; i<LAYER_COUNT; i++ ) 
			gameScene.attachChild(new Entity());							
		gameScene.setBackgroundEnabled(false);
		// The background overshoots the camera by 3 px on each side, so its size is the camera
		// size plus 6.
		gameScene.getChildByIndex(LAYER_BACKGROUND).attachChild(new Sprite(-3, -3, FruitBreak.CAMERA_WIDTH+6, FruitBreak.CAMERA_HEIGHT+6, 
				gameActivity.bgRegion, gameActivity.getVertexBufferObjectManager()));
		initTop();
		initBottom();				
		// animateIn and animateOut are only templates. Every use registers a deepCopy so that each
		// sprite runs its own fade.
		animateIn	= new AlphaModifier(0.8F, 0.0F, 1.0F);
		animateOut	= new AlphaModifier(0.8F, 1.0F, 0.0F);		
		rand = new Random();		
		// Scales the selection frame from 0.96 to 1.2 and back, 0.4 s each way, looping forever.
		LoopEntityModifier move = new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.4f, 0.96f, 1.2f), new ScaleModifier(0.4f, 1.2f, 0.96f)));
		selectedSprite = new Sprite(0, 0, gameActivity.selectedRegion, gameActivity.getVertexBufferObjectManager());
		gameScene.getChildByIndex(LAYER_MARK).attachChild(selectedSprite);
		selectedSprite.registerEntityModifier(move.deepCopy());
		fruitClears = new HashMap<String, FruitSprite>();
		horiList = new ArrayList<FruitSprite>();
		vertList = new ArrayList<FruitSprite>();
	}
	
	/**
	 * Builds the top panel: pause button, score, coin counters and level number, all attached to
	 * topInfo so they are positioned relative to it.
	 */
	private void initTop() {//score\time\coin\level
		final Sprite topInfo = new Sprite(3, 0, gameActivity.topRegion, gameActivity.getVertexBufferObjectManager());
		gameScene.getChildByIndex(LAYER_TOP).attachChild(topInfo);
		ButtonSprite pauseButton = new ButtonSprite(0, 0, gameActivity.pauseRegion, gameActivity.getVertexBufferObjectManager()) {
			public void buttonAction()
			{
				// Ignored while another child scene, such as pause, win or lose, is already
				// showing.
				if(!gameScene.hasChildScene()) {
					if (FruitBreak.effectState)	 
						MainActivity.buttonSound.play();					
					// gamePaused is set first so update() stops the clock during the 150 ms press
					// animation (frames 0, 1, 0). The pause scene is only set once that animation
					// finishes.
					gamePaused = true;
					if (MainActivity.musicState && MainActivity.backMusic != null)
						MainActivity.backMusic.pause();
					animate(new long[]{50, 50, 50}, new int[]{0, 1, 0}, 0, new AnimatedSprite.IAnimationListener() {						
						@Override
						public void onAnimationStarted(AnimatedSprite arg0, int arg1) {}						
						@Override
						public void onAnimationLoopFinished(AnimatedSprite arg0, int arg1, int arg2) {}						
						@Override
						public void onAnimationFrameChanged(AnimatedSprite arg0, int arg1, int arg2) {}						
						@Override
						public void onAnimationFinished(AnimatedSprite arg0) {
							gameScene.setChildScene(gameActivity.pauseScene);				
						}												
					});
					gameActivity.showIMAd();
				}
			}			
		};//pause button				
		topInfo.attachChild(pauseButton);
		pauseButton.setPosition(18, 74);
		gameScene.registerTouchArea(pauseButton);		
		scoreString = new TextSpriteVShow(6, 20, 102, true, gameActivity.fontRegions[0], gameScene, gameActivity);
		scoreString.attach(topInfo);	
		scoreString.setPosition(232, 18);				
		// totalCoinString holds the coins in the level and findCoinString the coins collected.
		// checkWin compares the two displayed numbers, so these widgets also hold game state.
		totalCoinString = new TextSpriteVShow(1, 20, 17, true, gameActivity.fontRegions[0], gameScene, gameActivity);
		totalCoinString.attach(topInfo);
		totalCoinString.setPosition(350, 104);		
		findCoinString = new TextSpriteVShow(1, 20, 17, true, gameActivity.fontRegions[0], gameScene, gameActivity);
		findCoinString.attach(topInfo);
		findCoinString.setPosition(350, 74);					
		coinSprite = new CoinSprite(0, 0, FRUIT_SIZE, FRUIT_SIZE, gameActivity.coinRegion, gameActivity.getVertexBufferObjectManager());
		coinSprite.setRotation(90);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(coinSprite);
		coinSprite.setPosition(345, 14);		
		levelString = new TextSpriteVShow(3, 20, 51, true, gameActivity.fontRegions[0], gameScene, gameActivity);
		levelString.attach(topInfo);
		levelString.setPosition(428, 50);
	}
	
	/**
	 * Sets the board's top edge from the screen height. The time-bar background's bottom edge goes
	 * at y 774 when the height is 854, otherwise at 720.
	 */
	private void initBottom() {//time bar
		final Sprite timebg = new Sprite(0, 0, gameActivity.timebgRegion, gameActivity.getVertexBufferObjectManager());
		gameScene.getChildByIndex(LAYER_TOP).attachChild(timebg);
		int height = FruitBreak.CAMERA_HEIGHT;
		if (height == 854) {
			offsetY = 215;
			timebg.setPosition(6, 774-timebg.getHeightScaled());
		} else {
			offsetY = initY;
			timebg.setPosition(6, 720-timebg.getHeightScaled());
		}
		timebar = new TimeBar(0, 0, gameActivity.timebarRegion, gameActivity.getVertexBufferObjectManager());
		timebg.attachChild(timebar);
		timebar.setPosition(8, 7);	
		// Full bar width. update() scales it by the share of totalTime still left.
		barWidth = timebar.getWidthScaled();
		// delayed integrity check: compares the CRC of classes.dex with the stored value
		gameScene.registerUpdateHandler(new TimerHandler(MathUtils.random(15, 25), new ITimerCallback() {	
			@Override
			public void onTimePassed(TimerHandler timerHandler) {				
				gameScene.unregisterUpdateHandler(timerHandler);
				String path = gameActivity.getPackageCodePath(); 
			    Long dexCrc = Long.parseLong(gameActivity.getString(R.string.str_str));
			    try {		            
		            ZipFile zf = new ZipFile(path);
		            ZipEntry ze = zf.getEntry("classes.dex");	            
		            Log.i("verification", "classes.dexcrc=" + ze.getCrc());		            
		            // The exit only happens when the CRC differs and the current level is 4 or
		            // above. An IOException is only printed.
		            if (ze.getCrc()!=dexCrc && gameActivity.currLevel>=4) 
		            	System.exit(0);
		            zf.close();
		        } catch (IOException e) {
		        	e.printStackTrace();
		        }

			}
		}));
	}
		
	/**
	 * Allocates all per-cell arrays, then computes each cell's origin. For example, cell (1,2)
	 * gets x = 2*BLOCK_SIZE+offsetX+2 and y = offsetY+BLOCK_SIZE+2. The blocks and markgrids
	 * arrays made here are replaced by the level data in initLevel.
	 */
	public void init() {
		blocks = new int[ROWS][COLUMNS];
		blockSprites = new BlockSprite[ROWS][COLUMNS];
		points = new Point[ROWS][COLUMNS];
		grids = new int[ROWS][COLUMNS];
		fruitSprites = new FruitSprite[ROWS][COLUMNS];
		markgrids = new int[ROWS][COLUMNS];
		markSprites = new MarkSprite[ROWS][COLUMNS];
		for (int i=0; i<points.length; i++) 
			for (int j=0; j<points[i].length; j++) {
				points[i][j] = new Point();
				points[i][j].x = j*BLOCK_SIZE+offsetX + 2;
				points[i][j].y = offsetY+i*BLOCK_SIZE+2;				
			}		
		// Must precede initLevel, which resets energyLine and calls updateEnergySpot.
		initEnergySpot();
		initLevel();
	}
	
	/**
	 * Creates the energy button centred on (centerX, centerY), the line that shows its fill, and
	 * the touch animation over it.
	 */
	private void initEnergySpot() {
		energyBomb = new EnergySprite(0, 0, gameActivity.energybombRegion.deepCopy(), gameActivity.getVertexBufferObjectManager()) {
			public void buttonAction() {
				// Acts only with a charge level above 0, no overlay scene and the board waiting
				// for input. A tap while armed disarms. Otherwise the tap arms the power so the
				// next board tap goes to processEnergy.
				if(energyBomb.getEnergyLevel() > 0 && !gameScene.hasChildScene() && (gameState == STATE_TOUCH)) {
					if (FruitBreak.effectState)
						gameActivity.takeEnergySound.play();
					// Drops any pending selection so that an armed power and a half-made swap
					// cannot both be pending. Tile index type-1 is the piece's normal frame.
					if (firstFruit != null){
						firstFruit.setCurrentTileIndex(firstFruit.getType() - 1);
						selectedSprite.setVisible(false);					
						firstFruit = null;
					}
					if (takeEnergy) {
						this.stopAnimated();
						takeEnergy = false;
					} else {
						// Restarts the touch animation from frame 0 if an earlier tap is still
						// playing it.
						if (touchSprite.isAnimationRunning()) {
							touchSprite.stopAnimation(0);
							touchSprite.setVisible(true);	
						}
						touchSprite.animate(50, false, new AnimatedSprite.IAnimationListener() {						
							@Override
							public void onAnimationStarted(AnimatedSprite arg0, int arg1) {}						
							@Override
							public void onAnimationLoopFinished(AnimatedSprite arg0, int arg1, int arg2) {}						
							@Override
							public void onAnimationFrameChanged(AnimatedSprite arg0, int arg1, int arg2) {}						
							@Override
							public void onAnimationFinished(AnimatedSprite arg0) {
								touchSprite.setVisible(false);																		
							}														
						});
						touchSprite.setVisible(true);	
						takeEnergy = true;	
						comboAnimated();
					}
				}
			}
		};			
		gameScene.getChildByIndex(LAYER_TOP).attachChild(energyBomb);
		energyBomb.setPosition(centerX-energyBomb.getWidthScaled()/2, centerY-energyBomb.getHeightScaled()/2);
		gameScene.registerTouchArea(energyBomb);
		
		energyLine = new EnergyLine(0, 0, 0, 0, gameActivity.getVertexBufferObjectManager());
		energyLine.setLineWidth(3);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(energyLine);			
		
		touchSprite = new AnimatedSprite(0, 0, gameActivity.touchRegion, gameActivity.getVertexBufferObjectManager());
		touchSprite.setPosition(centerX-touchSprite.getWidthScaled()/2, centerY-touchSprite.getHeightScaled()/2);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(touchSprite);						
		touchSprite.setVisible(false);
		
	}
	
	/**
	 * Takes a tile sprite from the activity and adds it to the background layer, transparent so
	 * that logicReady can fade it in. Tiles form a checkerboard: (0,0) and (1,1) get tile 0, while
	 * (0,1) and (1,0) get tile 1.
	 */
	private void addBlockSprite(int row, int col) {
		blockSprites[row][col] = gameActivity.getBlockSprite();
		blockSprites[row][col].setInUse(true);
		blockSprites[row][col].clearEntityModifiers();
		
		if (row%2==0)
			blockSprites[row][col].setCurrentTileIndex(col%2==0?0:1);
		else
			blockSprites[row][col].setCurrentTileIndex(col%2==0?1:0);
			
		blockSprites[row][col].setAlpha(0);
		blockSprites[row][col].setPosition(points[row][col].x-2, points[row][col].y-2);		
		gameScene.getChildByIndex(LAYER_BACKGROUND).attachChild(blockSprites[row][col]);
	}
	
	/**
	 * Draws a random type from cbMinType+1 to cbMinType+cbMaxType (1..5, or 2..6 after level 152).
	 * It redraws while the type would make a third equal piece with the two cells above or the two
	 * to the left. Only those directions matter because initLevel fills top to bottom, left to
	 * right. Example: if grids[r][c-1] and grids[r][c-2] are both 3, any draw of 3 is redrawn.
	 */
	private int getGridsNum(int row, int column) {		
		int temp = cbMinType+rand.nextInt(cbMaxType)+1;								
		if (row>=2 && column>=2) {
			while((temp==grids[row-1][column] && temp==grids[row-2][column]) 
					|| (temp==grids[row][column-1] && temp==grids[row][column-2])) 
				temp = cbMinType+rand.nextInt(cbMaxType)+1;					
		} else if (row>=2 && column<2) {
			while(temp==grids[row-1][column] && temp==grids[row-2][column]) 
				temp = cbMinType+rand.nextInt(cbMaxType)+1;
		} else if (row<2 && column>=2) {
			while(temp==grids[row][column-1] && temp==grids[row][column-2]) 
				temp = cbMinType+rand.nextInt(cbMaxType)+1;
		}
		return temp;
	}
	
	/**
	 * Loads the layout, marks and time for gameActivity.currLevel and resets score, coins, energy
	 * and selection. Fruits are created off screen to the right and transparent, for logicReady to
	 * slide in. The sprite arrays must be empty first, which gotoLevel ensures through
	 * removeAllCBAndBlocks.
	 */
	private void initLevel() {
		System.gc();		
		// cbMaxType is the number of random types. cbTopType lets reArrangeCBS and rayRowColumn
		// tell ordinary fruit from special pieces.
		cbMaxType = 5;				
		if (gameActivity.currLevel<=152) {			
			cbTopType = 5;
			cbMinType = 0;
		} else {
			cbTopType = 6;
			cbMinType = 1;
		}			
		blocks = gameActivity.getLevel(gameActivity.currLevel);
		markgrids = gameActivity.getLevelMark(gameActivity.currLevel);
		int totalCoins = 0;
		for (int row=0; row<blocks.length; row++) {
			for (int column=0; column<blocks[row].length; column++) {
				if (blocks[row][column] != 0) {
					addBlockSprite(row, column);					
					// Layout value 1 asks for a random fruit. Any other nonzero value is a fixed
					// piece, and COIN_CB entries count toward the coins needed to win.
					if (blocks[row][column] == 1) {
						grids[row][column] = getGridsNum(row, column);
					} else {
						grids[row][column] = blocks[row][column];
						if(grids[row][column] == COIN_CB) totalCoins++;
					}
					fruitSprites[row][column] = gameActivity.getFruitSprite(grids[row][column]);
					// The start offset grows with the column. A piece in column 3 starts
					// CAMERA_WIDTH + 3*BLOCK_SIZE right of its cell, and moveCBSprite closes that
					// distance in a fixed time.
					fruitSprites[row][column].setPosition(points[row][column].x+FruitBreak.CAMERA_WIDTH+column*BLOCK_SIZE, points[row][column].y);
					fruitSprites[row][column].setInUse(true);
					fruitSprites[row][column].setRowColumn(row, column);					
					gameScene.getChildByIndex(LAYER_CB).attachChild(fruitSprites[row][column]);
					fruitSprites[row][column].setAlpha(0);
				} else {
					// -1 marks a cell outside the board. 0 stays reserved for a cleared cell
					// waiting for refill.
					grids[row][column] = -1;
					fruitSprites[row][column] = null;
				}
				if (markgrids[row][column] != 0) {
					markSprites[row][column] = gameActivity.getMarkSprite();
					markSprites[row][column].setInUse(true);
					markSprites[row][column].setType(markgrids[row][column]);
					markSprites[row][column].setPosition(points[row][column].x-2, points[row][column].y-2);
					gameScene.getChildByIndex(LAYER_MARK).attachChild(markSprites[row][column]);
					markSprites[row][column].clearEntityModifiers();
					markSprites[row][column].setAlpha(0);
				} else {
					markSprites[row][column] = null;
				}
		 	}
		 }
		gamePaused = false;
		selectedSprite.setVisible(false);
		totalCoinString.setNumber(totalCoins);
		findCoinString.setNumber(0);
		coinCB = null;
		totalTime = gameActivity.getLevelTime(gameActivity.currLevel);
		time = 0.0f;
		// With time at 0, this draws the bar at full width.
		timebar.setBarWidth(barWidth*(totalTime-time)/totalTime);
		final SharedPreferences sharedPre = gameActivity.getSharedPreferences("data", Context.MODE_APPEND);
		// The stored best is read now so that logicWinLevel can tell whether the new total beats
		// it.
		bestScore = sharedPre.getInt("best"+gameActivity.currLevel, 0);
		score = 0;
		scoreString.setNumber(score);
		levelString.setNumber(gameActivity.currLevel);		
		// Energy is zeroed, and updateEnergySpot then adds its 4, so a level starts with 4.
		energyLine.setEnergyNum(0);
		takeEnergy = false;		
		updateEnergySpot();
		gameActivity.loadAd();
	}
	
	/**
	 * Turns stored energy into a charge level 0-4 and a fill position, then adds 4 to the store.
	 * Every call therefore grants 4: at level start, when each energy fruit arrives, and after
	 * each power use. Each band spans 2*energyr = 84 units. Above 84 is level 1, above 168 level
	 * 2, above 252 level 3 and above 336 level 4, and the amount within the band becomes the fill.
	 * At level 4 the fill is clamped to 84, which gives a zero-length line at the right edge.
	 */
	public synchronized void updateEnergySpot() {
		float energyNum = energyLine.getEnergyNum();
		if (energyNum > energyr*2) {	
			if (energyNum > energyr*8) {
				energyNum = energyr*2;
			    energyBomb.setEnergyLevel(4);
			} else if (energyNum > energyr*6) {
				energyNum = energyNum-(energyr*6);
				energyBomb.setEnergyLevel(3);
			} else if (energyNum > energyr*4) {
				energyNum = energyNum-(energyr*4);
				energyBomb.setEnergyLevel(2);
			} else {
				energyNum = energyNum-(energyr*2);
				energyBomb.setEnergyLevel(1);
			}
		  energyLine.setColor(1, 0.498f, 0);
		  // The fill is a vertical chord of the circle of radius energyr, set e units in from its
		  // left edge. Example: e = 42 gives halfWidth 42 at x = 150, the full diameter. e = 21
		  // gives sqrt(1764-441), about 36, at x = 129.
		  int halfWidth = (int) Math.sqrt(Math.pow(energyr, 2)-Math.pow(energyr-energyNum, 2));
		  float linex = centerX-(energyr-energyNum);
		  energyLine.setPosition(linex, centerY-halfWidth, linex, centerY+halfWidth);
		} else {
		    int halfWidth = (int) Math.sqrt(Math.pow(energyr, 2)-Math.pow(energyr-energyNum, 2));
		    float linex = centerX-(energyr-energyNum);
		    energyLine.setPosition(linex, centerY-halfWidth, linex, centerY+halfWidth);
		    energyBomb.setEnergyLevel(0);
		    energyLine.setColor(0.698f, 0.133f, 0.133f);
		}
		energyLine.setEnergyNum(energyLine.getEnergyNum() + 4);
	}
	
	/**
	 * Called each frame. The first call only ends loading and enters STATE_READY, so state logic
	 * starts on the next frame. While paused, none of the state logic, clock or score counter
	 * below runs.
	 */
	public void update(float secondsElapsed) {			
		if (!loadComplete) {
			loadComplete = true;
			readyRow = 0;
			readyTime = readyInterval;
			gameState = STATE_READY;
			gameActivity.hideLoadingImage();
			if (FruitBreak.effectState)
			  gameActivity.gameStartSound.play();
		} else if (!gamePaused) {
			// States with no branch, such as STATE_TOUCH and -1, do nothing here. They wait for a
			// touch, a timer or a modifier callback to set gameState.
			switch (gameState) {
				case STATE_READY:
					logicReady(secondsElapsed);
					break;
				case STATE_CHECK:
					logicCheck(secondsElapsed);
					break;
				case STATE_SWAP:
					logicSwap();
					break;
				case STATE_FALL:
					logicFall();
					break;
				case STATE_BUBBLE:					
					logicBubble(secondsElapsed); 
					break;
				case STATE_CHECKSWAP:
					logicCheckSwap();
					break;
				case STATE_SWAPBACK:
					logicSwapBack();
					break;
				case STATE_TEST:
					logicTest();
					break;
				case STATE_REARRANGE:
					logicRearrange();
					break;	
				case STATE_LEVELCOMPLETE:
					logicLevelComplete(secondsElapsed);
					break;
				case STATE_WINLEVEL:
					logicWinLevel();	
					break;
				case STATE_LOSECLEARSCREEN:
					logicLoseClearScreen(secondsElapsed);
					break;
				case STATE_LOSELEVEL:
					logicLoseLevel();
					break;
				default:
					break;
			}
			// The shown score catches up by 1 per frame, plus 100 more while it is still over 100
			// behind. Example: with 0 shown and 350 real, it shows 101, 202, 303, 304, then climbs
			// by 1 per frame to 350.
			if (scoreString.getNumber() < score) {
				scoreString.setNumber(scoreString.getNumber()+1);
				if (scoreString.getNumber()+100 < score)
					scoreString.setNumber(scoreString.getNumber()+100);
			}
			// The clock runs only while the board is playable or resolving a move. It is held
			// during the intro, the win test, rearranging, the end sweeps and the -1 waits.
			if ((gameState == STATE_TOUCH || gameState == STATE_SWAP || gameState == STATE_BUBBLE || gameState == STATE_FALL || gameState == STATE_CHECKSWAP || gameState == STATE_SWAPBACK || gameState == STATE_CHECK)) {
				time += secondsElapsed;
				// Running out clamps time for the bar and starts the column sweep that ends in
				// STATE_LOSELEVEL.
				if ( time >= totalTime ) {
					time = totalTime;
					levelCompleteColumn = 0;
					levelCompleteTime = levelCompleteInterval;
					if (FruitBreak.effectState)
						gameActivity.loseSound.play();
					gameState = STATE_LOSECLEARSCREEN;
				}
				timebar.setBarWidth(barWidth*(totalTime-time)/totalTime);
			}								
		}
	}

	/**
	 * Each time readyInterval (0.1 s) passes, reveals the next row that holds any tile, mark or
	 * fruit: tiles and marks fade in and fruits slide in from the right. Rows with nothing in them
	 * are skipped in the same tick. After the last row, the win-screen stars, buttons and effects
	 * from any earlier level are hidden and the board moves to its first match check.
	 */
	private void logicReady(float secondsElapsed) {
		readyTime += secondsElapsed;
		if (readyTime > readyInterval) {
			readyTime = 0.0f;
			boolean found = false;
			while (readyRow < ROWS) {
				for(int ii=0; ii<COLUMNS; ii++)
					if (blockSprites[readyRow][ii] != null || markSprites[readyRow][ii] != null || fruitSprites[readyRow][ii]!= null) found = true;	    				    		  
				if (found) break; else readyRow++;   		  
			}    		
			if (found) {
				for( int ii=0; ii<COLUMNS; ii++ ) {
					if (blockSprites[readyRow][ii] != null) {
						blockSprites[readyRow][ii].clearEntityModifiers();
						blockSprites[readyRow][ii].registerEntityModifier(animateIn.deepCopy());
					}
					if (markSprites[readyRow][ii] != null) {
						markSprites[readyRow][ii].clearEntityModifiers();
						markSprites[readyRow][ii].registerEntityModifier(animateIn.deepCopy());
					}
					if (fruitSprites[readyRow][ii] != null) {    					
						moveCBSprite(fruitSprites[readyRow][ii]);
					}
				}
				readyRow++;
			} else {
				gameActivity.star1Sprite.setVisible(false);
				gameActivity.star2Sprite.setVisible(false);
				gameActivity.star3Sprite.setVisible(false);
				gameActivity.star1Sprite.setAlpha(0);
				gameActivity.star2Sprite.setAlpha(0);
				gameActivity.star3Sprite.setAlpha(0);
				gameActivity.menuButton.setVisible(false);				
				gameActivity.resetButton.setVisible(false);
				gameActivity.nextButton.setVisible(false);
				gameActivity.star1Effect.setVisible(false);
				gameActivity.star2Effect.setVisible(false);
				gameActivity.star3Effect.setVisible(false);
				coinSprite.animate();
				gameState = STATE_CHECK;
				waitCheckTime = 0.0f;
			}
		}
	}				
	
	/**
	 * Slides a fruit horizontally to its cell while fading it in. The time is fixed at 0.05 s per
	 * block width of screen (CAMERA_WIDTH/BLOCK_SIZE). FRUIT_MOVING makes isAllNormal hold
	 * logicCheck back until onModifierFinished sets FRUIT_NORMAL.
	 */
	private void moveCBSprite(final FruitSprite fruit) {
		if (fruit != null) {
			final int row = fruit.getRow();
	    	final int column = fruit.getColumn();
	    	final float duration = 0.05f * (FruitBreak.CAMERA_WIDTH/BLOCK_SIZE);
	    	final ParallelEntityModifier moveModifier = new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {								
								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									fruit.fallAnimated();
								}
								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									fruit.setFruitState(FruitSprite.FRUIT_NORMAL);
									fruit.fallDownAnimated();
								}
							},							
							
							new MoveModifier(duration, fruit.getX(), points[row][column].x, fruit.getY(), fruit.getY()),
							new AlphaModifier(duration, 0, 1));    	
	    	fruit.setFruitState(FruitSprite.FRUIT_MOVING);
	    	fruit.clearEntityModifiers();
	    	fruit.registerEntityModifier(moveModifier);
	    	moveModifier.setAutoUnregisterWhenFinished(true);
		}
    }
	
	/**
	 * Used after clears and refills. The time is 0.05 s per block of distance, counting 5 extra
	 * px, so a piece 3 blocks right of its cell takes about 0.15 s. With beMarked, the fall
	 * animations are skipped and the mark sprite gets a copy of the same move so both arrive
	 * together. The caller must pass true only when markSprites holds a sprite at that cell.
	 */
	private void moveCBSprite(final FruitSprite fruit, final boolean beMarked) {
		if (fruit != null) {
			final int row = fruit.getRow();
	    	final int column = fruit.getColumn();
	    	final float duration = 0.05f * ((fruit.getX()-points[row][column].x + 5)/BLOCK_SIZE);
	    	final MoveModifier moveModifier = new MoveModifier(duration, fruit.getX(), points[row][column].x, fruit.getY(), fruit.getY(),
								new IEntityModifier.IEntityModifierListener() {								
								@Override
								public void onModifierStarted( IModifier<IEntity> pModifier,
										IEntity pItem) {
									if (!beMarked)
									  fruit.fallAnimated();
								}
								
								@Override
								public void onModifierFinished( IModifier<IEntity> pModifier,
										IEntity pItem) {
									fruit.setFruitState(FruitSprite.FRUIT_NORMAL);
									if (!beMarked)
									  fruit.fallDownAnimated();
								}});
	    	fruit.setFruitState(FruitSprite.FRUIT_MOVING);
	    	fruit.clearEntityModifiers();
	    	fruit.registerEntityModifier(moveModifier);
	    	moveModifier.setAutoUnregisterWhenFinished(true);
	    	if (beMarked)
	    	  markSprites[row][column].registerEntityModifier(moveModifier.deepCopy());
		}
    }
    
	/**
	 * Slides a fruit one screen width to the left with a strong ease-in, taking 0.15 s per block
	 * width of screen. Used by the rearrange and by the end-of-level sweeps. Unlike the slide-in,
	 * it leaves the fruit state unchanged.
	 */
	private void moveCBSpriteOut(FruitSprite fruit) {
		if (fruit != null) {		    	
	    	final float duration = 0.15f * (FruitBreak.CAMERA_WIDTH/BLOCK_SIZE);
	        MoveModifier cbMoveOut = new MoveModifier(duration, fruit.getX(), fruit.getX()-FruitBreak.CAMERA_WIDTH, fruit.getY(), fruit.getY(), EaseStrongIn.getInstance());
	        fruit.clearEntityModifiers();
	        fruit.registerEntityModifier(cbMoveOut);
	        cbMoveOut.setAutoUnregisterWhenFinished(true);
		}
	}	
    
	/**
	 * True when no fruit is mid-slide. Empty cells count as settled.
	 */
	private boolean isAllNormal( ) {
		for (int row=0; row<ROWS; row++)
			for (int c=0; c<COLUMNS; c++){
				if (fruitSprites[row][c] != null)
					if (fruitSprites[row][c].getFruitState() == FruitSprite.FRUIT_MOVING)
						return false;
			}
		return true;
	}
    
	/**
	 * Fills horiList with the run of equal types through (row, column): cells to the right first,
	 * then to the left, then the cell itself. Example: types 2,2,2,5 in columns 0-3, checked at
	 * column 1, give columns 2, 0 and 1, size 3. A cell of type 0, -1 or above FRUIT_NUM leaves
	 * the list empty. Only grids is compared, which lets testRowColumn try swaps without moving
	 * sprites.
	 */
	private void checkHorizontal(int row, int column) {
		horiList.clear();
		if (grids[row][column]<=0 || grids[row][column]>FRUIT_NUM) return;
		int currColumn = column+1;
		while(currColumn < COLUMNS) {
			if (grids[row][column] == grids[row][currColumn])
				horiList.add(fruitSprites[row][currColumn]);
			else
				break;
			currColumn++;
		}
		currColumn = column-1;
		while(currColumn >= 0) {
			if (grids[row][column] == grids[row][currColumn])
				horiList.add(fruitSprites[row][currColumn]);
			else
				break;
			currColumn--;
		}
		horiList.add(fruitSprites[row][column]);
	}	
	
    /**
     * The same as checkHorizontal but along the column, filling vertList.
     */
    private void checkVertical(int row, int column) {
    	vertList.clear(); 
    	if ( grids[row][column]<=0 || grids[row][column]>FRUIT_NUM) return;
    	int currRow = row+1;
		while(currRow < ROWS) {
			if (grids[row][column] == grids[currRow][column])
				vertList.add(fruitSprites[currRow][column]);
			else
				break;
			currRow++;
		}
		currRow = row-1;
		while(currRow >= 0) {
			if (grids[row][column] == grids[currRow][column])
				vertList.add(fruitSprites[currRow][column]);
			else
				break;
			currRow--;
		}
		vertList.add(fruitSprites[row][column]); 
    }
    
    /**
     * Runs only once every fruit has settled and a further waitCheckInterval (0.32 s) has passed.
     * It then scans every cell for runs of three or more and marks energy for any run longer than
     * three, or where a horizontal and a vertical run of three cross. With nothing to clear the
     * board goes to STATE_TEST; otherwise cbClearBombs removes the set and moves on to bubbling.
     */
    private void logicCheck(float secondsElapsed) {
    	if (isAllNormal( )) {    	
    		waitCheckTime += secondsElapsed;
    		if (waitCheckTime < waitCheckInterval) 
    			return;
    		else
    			waitCheckTime = 0.0f;
    		
    		fruitClears.clear();	    	 
	    	for (int i=0; i<ROWS; i++)
	    		for (int j=0; j<COLUMNS; j++) {
	    			checkHorizontal(i, j);
	    			checkVertical(i, j);
	    			boolean oweEnergy = false;
	    			// Example: a run of four flags all four cells. An L of two three-runs flags
	    			// every cell of both runs when checked from the corner. The flag is only ever
	    			// set to true in this method.
	    			if ( horiList.size()>3 || vertList.size()>3 || (horiList.size()>=3 && vertList.size()>=3) ) 
	    				oweEnergy = true;	    				
	    			if (horiList.size() >= 3) 
	    				for (int h=0; h<horiList.size(); h++) {
	    					FruitSprite cb = horiList.get(h);
	    					fruitClears.put(getKey(cb.getRow(), cb.getColumn()), cb);	     
	    					if (oweEnergy) cb.setOweEnergy(oweEnergy);
	    				}
	    			if (vertList.size() >= 3)
	    				for (int v=0; v<vertList.size(); v++) {	    		 
	    					FruitSprite cb = vertList.get(v);
	    					fruitClears.put(getKey(cb.getRow(), cb.getColumn()), cb);
	    					if (oweEnergy) cb.setOweEnergy(oweEnergy);
	    				}	    	
	    		}
	    	//collect a coin, stone or time item that is the first piece of its row
	    	for (int row=0; row<ROWS; row++)
	    		for (int column=0; column<COLUMNS; column++) {
	    			if (fruitSprites[row][column] != null && (fruitSprites[row][column].getType() == COIN_CB ||
	    					fruitSprites[row][column].getType() == STONE_CB || fruitSprites[row][column].getType() == CLOCK_CB)) {
	    				fruitClears.put(getKey(fruitSprites[row][column].getRow(), fruitSprites[row][column].getColumn()),
	    						fruitSprites[row][column]);
	    				break;
	    			} else if (blocks[row][column] != 0) {
	    				break;
	    			}
	    		}	    		
	    	if (fruitClears.size() == 0) {
	    		gameState = STATE_TEST;
	    	} else {		     	
	    	  cbClearBombs();
	    	}
	     }
	}
   
	/**
	 * Removes every piece in fruitClears, then sets STATE_BUBBLE. Coins fly to the board's middle
	 * at triple size and then to the coin counter. Stones fly off left for 15 points, clocks give
	 * 30 points and a time bonus, and unmarked fruit is animated away for 10. Fruit on a marked
	 * cell only wears the mark down and stays, with its energy claim dropped. Every removed cell
	 * gets grid 0 and a null sprite, ready for logicBubble.
	 */
	private void cbClearBombs() {
		Iterator<Map.Entry<String, FruitSprite>> iter = fruitClears.entrySet().iterator();	    	
		while(iter.hasNext()) {
			Map.Entry<String, FruitSprite> entry = iter.next();
			FruitSprite cb = fruitClears.get(entry.getKey());
			int row = cb.getRow();
			int column = cb.getColumn();
			//clear coin
			if (cb.getType() == COIN_CB) {
				// The board sprite is released at once and a fresh one on the top layer plays the
				// flight, so the coin draws above the board while its cell is already free.
				grids[row][column] = 0;
				cb.detachSelf();
				final FruitSprite newCoinCB = gameActivity.getFruitSprite(cb.getType());
				gameScene.getChildByIndex(LAYER_TOP).attachChild(newCoinCB);
				newCoinCB.setInUse(true);
				newCoinCB.setPosition(cb.getX(), cb.getY());
				coinCB = newCoinCB;	
				cb.setInUse(false);
				// Centres the enlarged coin in a 464 px tall band starting at offsetY, and
				// horizontally within 480 px.
				float coinY = offsetY+(464-newCoinCB.getHeightScaled())/2;
				newCoinCB.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {					
					@Override
					public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
						if (FruitBreak.effectState)
							gameActivity.coinSound.play();
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
						if (FruitBreak.effectState)
							gameActivity.coinokSound.play();
				       coinSprite.animate();
				       removeCBSprite(newCoinCB);
				       coinCB = null;
					}
				}, 
					new ParallelEntityModifier(new MoveModifier(0.8f, newCoinCB.getX(), (480-newCoinCB.getWidthScaled())/2, 
						newCoinCB.getY(), coinY), new AlphaModifier(0.8f, 1, 0.8f), new ScaleModifier(0.8f, 1, 3)),
					new DelayModifier(0.2f), 
					new ParallelEntityModifier(new MoveModifier(1, (480-newCoinCB.getWidthScaled())/2, coinSprite.getX(), 
								coinY,	coinSprite.getY()), new AlphaModifier(1f, 0.8f, 1), new ScaleModifier(1, 3, 1))));
				fruitSprites[row][column] = null;
				// The collected count is what checkWin compares.
				findCoinString.setNumber(findCoinString.getNumber()+1);
			} else if (cb.getType() == STONE_CB) {
				grids[row][column] = 0;
				cb.detachSelf();
				final FruitSprite newStoneCB = gameActivity.getFruitSprite(cb.getType());
				gameScene.getChildByIndex(LAYER_TOP).attachChild(newStoneCB);
				newStoneCB.setInUse(true);
				newStoneCB.setPosition(cb.getX(), cb.getY());
				newStoneCB.registerEntityModifier(new MoveModifier(0.08f, newStoneCB.getX(), -newStoneCB.getWidthScaled(), newStoneCB.getY(), 
						newStoneCB.getY(), new IEntityModifier.IEntityModifierListener() {							
							@Override
							public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
								if (FruitBreak.effectState)
									gameActivity.toolSound.play();
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
								removeCBSprite(newStoneCB);								
							}
						}));	
				cb.setInUse(false);
				fruitSprites[row][column] = null;	   
				score += 15;
			} else if (cb.getType() == CLOCK_CB) {
				grids[row][column] = 0;
				cb.detachSelf();
				cb.setInUse(false);
				fruitSprites[row][column] = null;
				score += 30;
				addTimeBonus(row, column);				 								
			} else {
				// A marked fruit keeps its grid value, so the mark must be worn away before that
				// fruit can clear.
				if (markgrids[row][column] != 0) {
					processMarks(row, column);					
					cb.setOweEnergy(false);
				} else {
					if (FruitBreak.effectState) { // play sound
						gameActivity.fruitSounds[cb.getType()-1].stop();
						gameActivity.fruitSounds[cb.getType()-1].play();
					}					
					// waitInterval is how long logicBubble waits before closing gaps. This keeps
					// it no shorter than the removal just started.
					float timeTemp = removeFruitSpriteAnimated(cb, cb.isOweEnergy());
					if (waitInterval < timeTemp)
						waitInterval = timeTemp;					
					grids[row][column] = 0;	 					
				    fruitSprites[row][column] = null;
				    score += 10;
				}
			}					
		}
		fruitClears.clear();
		waitTime=0.0f;
		gameState = STATE_BUBBLE;
	}
	
	/**
	 * Plays a piece's removal and returns a duration in seconds. With oweEnergy, a fresh copy on
	 * the top layer replaces the board sprite and is stored briefly in fruitSprites until
	 * cbClearBombs nulls the slot. The copy takes type+6 and waits 0.2 s, then swells and flies to
	 * the energy spot at 800 px/s, so 400 px takes 0.5 s. Its arrival calls updateEnergySpot,
	 * which adds 4 energy. Without oweEnergy, the sprite takes type+6 and swells and shrinks in
	 * place over 0.42 s before release.
	 */
	private float removeFruitSpriteAnimated(FruitSprite fruit, boolean oweEnergy) {
		float time;
		if (oweEnergy) {
			final int row = fruit.getRow();
			final int column = fruit.getColumn();
			fruitSprites[row][column] = gameActivity.getFruitSprite(grids[row][column]);
			fruitSprites[row][column].setPosition(points[row][column].x, points[row][column].y);
			fruitSprites[row][column].setInUse(true);
			fruitSprites[row][column].setRowColumn(row, column);					
			gameScene.getChildByIndex(LAYER_TOP).attachChild(fruitSprites[row][column]);										
			removeFruitSprite(fruit);
			final FruitSprite tempFruit = fruitSprites[row][column];
			if (tempFruit.getType() <= FRUIT_NUM)
				tempFruit.setType( tempFruit.getType() + 6);				
			tempFruit.setScaleCenterY(tempFruit.getHeightScaled()/2);
			tempFruit.clearEntityModifiers();
			float finalX = centerX-27;
			float finalY = centerY-27;
			float moveTime = MathUtils.distance(tempFruit.getX(), tempFruit.getY(), finalX, finalY)/800;
			tempFruit.registerEntityModifier(new SequenceEntityModifier(							
						new IEntityModifier.IEntityModifierListener() {								
							@Override
							public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) { }							
							@Override
							public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {								
								removeFruitSprite(tempFruit);
								updateEnergySpot();									
							}
						},
						new DelayModifier(0.2f),
						new ScaleModifier(0.08f, 1.0f, 1.4f),						
						new ParallelEntityModifier(new ScaleModifier(moveTime, 1.4f, 0.6f), 
								new MoveModifier(moveTime, tempFruit.getX(), finalX, tempFruit.getY(), finalY))));			
			   time = 0.1f;
		  } else {
			  fruit.setType(fruit.getType() + 6);
			  fruit.setScaleCenterY(fruit.getHeightScaled()/2);
		      fruit.clearEntityModifiers();
		      fruit.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {								
									@Override
									public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) { }							
									@Override
									public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
										removeFruitSprite(fruit);									
									}
								},
								new DelayModifier(0.2f),
								new ScaleModifier(0.08f, 1.0f, 1.4f), 
								new ScaleModifier(0.14f, 1.4f, 0.3f)));			
		      time = 0.2f;
		  }			
		  return time;
	}
	
	/**
	 * Detaching and clearing the in-use flag are queued on the engine's update thread, so they
	 * happen between entity updates even when called from a modifier or animation callback.
	 */
	private void removeFruitSprite(final FruitSprite fruit) {
		gameActivity.runOnUpdateThread(new Runnable() {					
			@Override
			public void run() {
				fruit.detachSelf();
				fruit.setInUse(false);							
			}
		});
	}
	
	/**
	 * Centres a bonus sprite on the cleared clock's cell and flies it toward (215, 670) at about
	 * 300 px/s, so 300 px takes 1 s. Only on arrival does totalTime grow by 30 s, so the bar jumps
	 * at that moment.
	 */
	private void addTimeBonus(int row, int column) {
		final TimeBonus timeB = gameActivity.getTimeBonus();
		timeB.setPosition(points[row][column].x+(FRUIT_SIZE-timeB.getWidthScaled())/2, points[row][column].y+(FRUIT_SIZE-timeB.getHeightScaled())/2);
		timeB.setInUse(true);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(timeB);
		float duration = MathUtils.distance(timeB.getX(), timeB.getY(), 215, 674)/300;	
		MoveModifier moveModifier = new MoveModifier(duration, timeB.getX(), 215, timeB.getY(), 670, new IEntityModifier.IEntityModifierListener() {							
							@Override
							public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {}							
							@Override
							public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
								totalTime += 30;								
								if (FruitBreak.effectState)
									gameActivity.timeBonusSound.play();
								removeTimeBonus(timeB);
							}
						});
		moveModifier.setAutoUnregisterWhenFinished(true);
		timeB.registerEntityModifier(moveModifier);						
	}
	
	/**
	 * The same deferred release as removeFruitSprite, for a time-bonus sprite.
	 */
	private void removeTimeBonus(final TimeBonus timeB) {
		gameActivity.runOnUpdateThread(new Runnable() {					
			@Override
			public void run() {
				timeB.detachSelf();
				timeB.setInUse(false);							
			}
		});
	}
	
	/**
	 * Wears down the mark at a cell and scores 35. Types 1 and 3 are removed together with their
	 * sprite. Type 2 drops to 1 and type 4 to 3, so those take two hits. Types 1-2 use burst 0,
	 * types 3-4 burst 1. Any other value scores without change. The caller must ensure markSprites
	 * holds a sprite at that cell.
	 */
	private void processMarks(int row, int column) {
		if (markSprites[row][column].getType() == 1) {
			if (FruitBreak.effectState)
			  gameActivity.lockSound.play();
			addMarkBomb(0, row, column);
			markSprites[row][column].detachSelf();
			markSprites[row][column].setInUse(false);
			markSprites[row][column] = null;
			markgrids[row][column] = 0;
		} else if (markSprites[row][column].getType() == 2) {
			if (FruitBreak.effectState)
			  gameActivity.lockSound.play();
			addMarkBomb(0, row, column);
			markSprites[row][column].setType(1);
			markgrids[row][column] = 1;
		} else if (markSprites[row][column].getType() == 3) {
			if (FruitBreak.effectState)
			  gameActivity.iceSound.play();
			addMarkBomb(1, row, column);
			markSprites[row][column].detachSelf();
		    markSprites[row][column].setInUse(false);
		    markSprites[row][column] = null;
		    markgrids[row][column] = 0;
		} else if (markSprites[row][column].getType() == 4) {
			if (FruitBreak.effectState)
			  gameActivity.iceSound.play();
			addMarkBomb(1, row, column);
			markSprites[row][column].setType(3);
			markgrids[row][column] = 3;
		}	    	
		score += 35;
	}
	
	/**
	 * Plays a one-shot burst, centred on the cell, at 50 ms per frame, and releases it when it
	 * ends.
	 */
	private void addMarkBomb(int type, int row, int column) {		
		final MarkBomb markbomb = gameActivity.getMarkBomb(type);
		markbomb.setPosition(points[row][column].x+(BLOCK_SIZE-markbomb.getWidthScaled())/2, points[row][column].y+(BLOCK_SIZE-markbomb.getHeightScaled())/2);
		gameScene.getChildByIndex(LAYER_MARK).attachChild(markbomb);
		markbomb.setInUse(true);
		markbomb.animate(50, false, new AnimatedSprite.IAnimationListener() {		
			@Override
			public void onAnimationStarted(AnimatedSprite arg0, int arg1) {}			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite arg0, int arg1, int arg2) {}			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite arg0, int arg1, int arg2) {}			
			@Override
			public void onAnimationFinished(AnimatedSprite arg0) {
				removeMarkBomb(markbomb);				
			}												
		});
	}
	
	private void removeMarkBomb(final MarkBomb markbomb) {
		gameActivity.runOnUpdateThread(new Runnable() {					
			@Override
			public void run() {
				markbomb.detachSelf();
				markbomb.setInUse(false);							
			}
		});
	}
	
	/**
	 * The same deferred release, for coin and stone sprites once their flight ends.
	 */
	private void removeCBSprite(final FruitSprite cb) {
		gameActivity.runOnUpdateThread(new Runnable() {					
			@Override
			public void run() {
				cb.detachSelf();
				cb.setInUse(false);							
			}
		});
	}
	
	/**
	 * The same deferred release, for bomb, ray and flame sprites.
	 */
	private void removeBombSprite(final BombSprite bomb) {
		gameActivity.runOnUpdateThread(new Runnable() {					
			@Override
			public void run() {
				bomb.detachSelf();
				bomb.setInUse(false);							
			}
		});
	}
    
	/**
	 * Joins row and column as decimal text; for example, row 2, column 5 gives "25".
	 */
	private String getKey(int row, int col) {
		return row + "" + col;
	}
							 
	/**
	 * Moves a cleared cell (grid 0) rightward through its row by swapping it with the next board
	 * cell, skipping -1 holes, so pieces on its right shift one place left. Sprites, types, marks
	 * and mark types move together, and moved sprites get their new row/column. It stops at the
	 * row's end or before a cell with markgrids >= MARK_ICE_MIN or a BLOCKSTABLE_CB piece.
	 * Example: types 3,0,-1,4 from column 1 become 3,4,-1,0. Sprite positions are left alone;
	 * logicFall slides them later.
	 */
	private void bubbleToRight(int row, int column) {		
		int currColumn = column;
		int nextColumn;
		while(currColumn < COLUMNS) {			
			nextColumn = currColumn+1;
			while(nextColumn < COLUMNS && grids[row][nextColumn] == -1)
				nextColumn++;
			if (nextColumn < COLUMNS ) {
				if(markgrids[row][nextColumn] >= MARK_ICE_MIN || grids[row][nextColumn] == BLOCKSTABLE_CB)
					break;
				FruitSprite tempSprite = fruitSprites[row][currColumn];
				int type = grids[row][currColumn];
				fruitSprites[row][currColumn] = fruitSprites[row][nextColumn];
				if(fruitSprites[row][currColumn] != null)
				fruitSprites[row][currColumn].setRowColumn(row, currColumn);
				grids[row][currColumn] = grids[row][nextColumn];
				fruitSprites[row][nextColumn] = tempSprite;
				if(fruitSprites[row][nextColumn] != null)
				fruitSprites[row][nextColumn].setRowColumn(row, nextColumn);
				grids[row][nextColumn] = type;	 					 										  										  		
				MarkSprite tempMark = markSprites[row][currColumn];
				int markType = markgrids[row][currColumn];
				markSprites[row][currColumn] = markSprites[row][nextColumn];
				markgrids[row][currColumn] = markgrids[row][nextColumn];
				markSprites[row][nextColumn] = tempMark;
				markgrids[row][nextColumn] = markType;
				currColumn = nextColumn;
			} else {
				break;
			}
		}  
  	}
	
	/**
	 * After waitInterval, closes the gaps in every row and then refills it. The first pass runs
	 * from column 7 down to 0. The second scans each row from column 7 leftward, skipping holes,
	 * and gives new pieces to zeros until it meets the first piece. Zeros further left are not
	 * filled here.
	 */
	private void logicBubble(float secondsElapsed) {
		waitTime += secondsElapsed;
		if (waitTime < waitInterval)
			return;
		waitTime = 0.0f;
		for(int row=0; row<ROWS; row++) 
			for(int column=7; column>=0; column--)
				if(grids[row][column] == 0)
					bubbleToRight(row, column);
		for(int row=0; row<ROWS; row++) 
			for(int column=7; column>=0; column--) {
				if(grids[row][column] == -1)
					continue;
				else if(grids[row][column] > 0)
					break;
				if (grids[row][column] == 0) 
					addNewSprite(row, column);
			}
		gameState = STATE_FALL;
	}
	
	/**
	 * Creates a random ordinary fruit for a cleared cell and parks it one block right of column
	 * 7's cell for logicFall to slide in. Because logicBubble fills from the right, each new piece
	 * pushes the ones already placed to its right 2*BLOCK_SIZE further per column. Example: with
	 * zeros in columns 6 and 7, the column-6 piece starts 2 blocks right of its cell and the
	 * column-7 piece 3 blocks right of its own, so they slide for about 0.1 s and 0.15 s.
	 */
	private void addNewSprite(int row, int column) { 
		grids[row][column] = cbMinType+rand.nextInt(cbMaxType)+1;
		FruitSprite newCB = gameActivity.getFruitSprite(grids[row][column]);
		newCB.setPosition(points[row][7].x + BLOCK_SIZE, points[row][column].y);
		newCB.setInUse(true);
		newCB.setRowColumn(row, column);
		gameScene.getChildByIndex(LAYER_CB).attachChild(newCB);
		fruitSprites[row][column] = newCB;
		fruitSprites[row][column].clearEntityModifiers( );
		fruitSprites[row][column].setAlpha(1);
	  	for (int temCol=column+1; temCol<COLUMNS; temCol++)
	  		if (fruitSprites[row][temCol] != null) {
	  			fruitSprites[row][temCol].setPosition(fruitSprites[row][column].getX() + ((temCol-column)*BLOCK_SIZE*2), points[row][column].y);
	 		}
	  }
   
	/**
	 * Starts the slide for every fruit still right of its cell: pieces shifted by bubbleToRight
	 * and new pieces from addNewSprite. Marks of type 1 or 2 travel with their fruit. STATE_CHECK
	 * then waits until every slide has ended.
	 */
	private void logicFall() {	
		for (int i=0; i<ROWS; i++)
		    for (int j=0; j<COLUMNS; j++) 
		    	if (fruitSprites[i][j]!=null && fruitSprites[i][j].getX()>points[i][j].x)
		    		moveCBSprite(fruitSprites[i][j], markgrids[i][j]==1 || markgrids[i][j]==2);
		gameState = STATE_CHECK;
		waitCheckTime = 0.0f;
	}
	
	/**
	 * Compares the two displayed counters. A level whose layout holds no coins passes this at the
	 * first test.
	 */
	private boolean checkWin() {
		return findCoinString.getNumber() >= totalCoinString.getNumber();
	}
    
	/**
	 * True if any single swap with a right or lower neighbour would make a run of three. Those two
	 * directions cover every adjacent pair.
	 */
	private boolean checkMove() {	
		for (int i=0; i<ROWS; ++i)
			for (int j=0; j<COLUMNS; ++j)
				if (testRowColumn(i, j))
					return true;
		return false;
	}
    
	/**
	 * Tries a swap on grids only. It exchanges the two types, checks runs through both cells, then
	 * exchanges them back, so grids is unchanged either way. The moving cell must hold a sprite,
	 * carry no positive mark and not be BLOCKSTABLE_CB. The neighbour must hold a positive type,
	 * have no mark and not be BLOCKSTABLE_CB. horiList and vertList are overwritten as a side
	 * effect.
	 */
	private boolean testRowColumn(int rows, int cols) {
		if(fruitSprites[rows][cols] != null && markgrids[rows][cols]<=0 && grids[rows][cols]!=BLOCKSTABLE_CB) {
			int tempType;
			if (cols+1 < COLUMNS && grids[rows][cols+1]>0 && markgrids[rows][cols+1]==0 && grids[rows][cols+1]!=BLOCKSTABLE_CB) {
				tempType = grids[rows][cols];
				boolean match = false;
				grids[rows][cols] = grids[rows][cols+1];
				grids[rows][cols+1] = tempType;
				checkHorizontal(rows, cols);
				if (horiList.size() >= 3) match = true;
				if (!match){
					checkVertical(rows, cols);
					if (vertList.size() >= 3) match = true;
				}					  
				if (!match){
					checkHorizontal(rows, cols+1);
					if (horiList.size() >= 3) match = true;
				}
				if (!match){
					checkVertical(rows, cols+1);
					if (vertList.size() >= 3) match = true;
				}
				tempType = grids[rows][cols];
				grids[rows][cols] = grids[rows][cols+1];
				grids[rows][cols+1] = tempType;
				if (match)	return true;
			} 
			if (rows+1 < ROWS && grids[rows+1][cols]>0 && markgrids[rows+1][cols]==0 && grids[rows+1][cols]!=BLOCKSTABLE_CB) {
				tempType = grids[rows][cols];
				boolean match = false;
				grids[rows][cols] = grids[rows+1][cols];
				grids[rows+1][cols] = tempType;
				checkHorizontal(rows, cols);
				if (horiList.size() >= 3) match = true;
				if (!match){
					checkVertical(rows, cols);
				if (vertList.size() >= 3) match = true;
				}
				if (!match){
					checkHorizontal(rows+1, cols);
				if (horiList.size() >= 3) match = true;
				}
				if (!match){
					checkVertical(rows+1, cols);
				if (vertList.size() >= 3) match = true;
				}
				tempType = grids[rows][cols];
				grids[rows][cols] = grids[rows+1][cols];
				grids[rows+1][cols] = tempType;				 
				if (match)	return true;
			}	  
		}
		return false;
	}
	
	/**
	 * Reached when a check finds nothing to clear. A win clears the selection, stores the next
	 * level as unlocked and starts the level-complete sweep. Otherwise a possible move hands
	 * control to the player, and with none the board is reshuffled.
	 */
	private void logicTest() {
		if (checkWin()) {
			if (firstFruit != null)	{
				selectedSprite.setVisible(false);		
				firstFruit = null;
			}
			levelCompleteColumn = 0;
			levelCompleteTime = levelCompleteInterval;
			SharedPreferences sharedPre = gameActivity.getSharedPreferences("data", Context.MODE_APPEND);
			SharedPreferences.Editor edit = sharedPre.edit();
			// toplevel only grows, so replaying an earlier level never lowers it. With nothing
			// stored it reads 1, and clearing level 1 then stores 2.
			if (gameActivity.currLevel >= sharedPre.getInt("toplevel", 1))
				edit.putInt("toplevel", gameActivity.currLevel+1);
			edit.commit();
			if (FruitBreak.effectState)
			 gameActivity.winSound.play();
			gameState = STATE_LEVELCOMPLETE;
		} else if (checkMove()) {
			gameState = STATE_TOUCH;
		} else {
			if (firstFruit != null)	{
				selectedSprite.setVisible(false);				
				firstFruit = null;
			}
			if (FruitBreak.effectState)
			  gameActivity.nomoveSound.play();
			gameState = STATE_REARRANGE;
		}
	}
	
	/**
	 * Animates firstFruit and secondFruit exchanging places in 0.2 s, the first also bumping to
	 * 1.5 scale. Only the second fruit's modifier has the listener, so the grid swap and the next
	 * state happen once, when it ends. With swap true the move is then checked. With false, which
	 * undoes a move that matched nothing, both play the swap-back animation and the board waits
	 * for input with no selection.
	 */
	private void swapFirstAndSecondCB(final boolean swap) {
		SequenceEntityModifier firstModifier = new SequenceEntityModifier(								
			     new ParallelEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.1f, 1.0f, 1.5f), new ScaleModifier(0.1f, 1.5f, 1.0f)),
			       new MoveModifier(0.2f, firstFruit.getX(), secondFruit.getX(), firstFruit.getY(), secondFruit.getY())));			
	    SequenceEntityModifier secondModifier = new SequenceEntityModifier( new IEntityModifier.IEntityModifierListener() {								
									@Override
									public void onModifierStarted(	IModifier<IEntity> arg0, IEntity arg1) {}							
									@Override
									public void onModifierFinished(	IModifier<IEntity> arg0, IEntity arg1) {
										swapCBGrid();
										if (swap) {
											gameState = STATE_CHECKSWAP;
										} else {
										  firstFruit.swapBackAnimated();
										  secondFruit.swapBackAnimated();
										  firstFruit = null;
										  secondFruit = null;
										  gameState = STATE_TOUCH;
										}
									}
								},
								new MoveModifier(0.2f, secondFruit.getX(), firstFruit.getX(), secondFruit.getY(), firstFruit.getY()));
	     firstFruit.clearEntityModifiers();
    	 firstFruit.registerEntityModifier(firstModifier);
    	 firstModifier.setAutoUnregisterWhenFinished(true);
    	 secondFruit.clearEntityModifiers();
    	 secondFruit.registerEntityModifier(secondModifier); 		 
    	 secondModifier.setAutoUnregisterWhenFinished(true);		
	}
	
	/**
	 * Commits a finished swap. Both sprites snap to exact cell points, trade places in
	 * fruitSprites with updated row/column, and trade grid types. Marks stay put, as both touch
	 * paths only pair unmarked cells.
	 */
	private void swapCBGrid() {    			 	
		int firstRow = firstFruit.getRow();
		int firstColumn = firstFruit.getColumn();
		int secondRow = secondFruit.getRow();
		int secondColumn = secondFruit.getColumn();
		firstFruit.setPosition(points[secondRow][secondColumn].x, points[secondRow][secondColumn].y);
		secondFruit.setPosition(points[firstRow][firstColumn].x, points[firstRow][firstColumn].y);
		fruitSprites[firstRow][firstColumn] = secondFruit;
		fruitSprites[secondRow][secondColumn] = firstFruit;
		fruitSprites[firstRow][firstColumn].setRowColumn(firstRow, firstColumn);
		fruitSprites[secondRow][secondColumn].setRowColumn(secondRow, secondColumn);
		int type = grids[firstRow][firstColumn];
		grids[firstRow][firstColumn] = grids[secondRow][secondColumn];
		grids[secondRow][secondColumn] = type;
	}
	
	/**
	 * gameState becomes -1 first so the swap starts once; the animation's listener sets the next
	 * state. The selected fruit is replaced by a fresh sprite of the same type at its exact cell
	 * point. An ordinary fruit is shown with tile index +6 until logicCheckSwap restores type-1.
	 */
	private void logicSwap( ) {
		if (FruitBreak.effectState)
		 gameActivity.swapSound.play();
		gameState = -1;
	    int row = firstFruit.getRow();
	    int column = firstFruit.getColumn();
	    fruitSprites[row][column] = gameActivity.getFruitSprite(grids[row][column]);
	    fruitSprites[row][column].setPosition(points[row][column].x, points[row][column].y);
	    fruitSprites[row][column].setInUse(true);
	    fruitSprites[row][column].setRowColumn(row, column);					
	    gameScene.getChildByIndex(LAYER_CB).attachChild(fruitSprites[row][column]);										
	    removeFruitSprite(firstFruit);
	    firstFruit = fruitSprites[row][column];
	    if (firstFruit.getType() <= FRUIT_NUM)
	    	firstFruit.setCurrentTileIndex(firstFruit.getCurrentTileIndex() + 6);
	    swapFirstAndSecondCB(true);
	}
	
	/**
	 * -1 stops the swap-back from starting again on the next frame.
	 */
	private void logicSwapBack() {
		gameState = -1;
		swapFirstAndSecondCB(false);
    }
	
	/**
	 * Runs after a swap lands. It restores both fruits' normal frames, then collects runs through
	 * each of the two swapped cells. Unlike logicCheck, the energy flag is written on every
	 * collected cell, so a plain three-run gets false, and a cell in both sets keeps the second
	 * cell's value. No run undoes the swap through STATE_SWAPBACK; otherwise the cells are cleared
	 * and the selection emptied.
	 */
	private void logicCheckSwap() {
		firstFruit.setCurrentTileIndex(firstFruit.getType()-1);
		secondFruit.setCurrentTileIndex(secondFruit.getType()-1);		    	 
    	fruitClears.clear();
    	checkHorizontal(firstFruit.getRow(), firstFruit.getColumn());
    	checkVertical(firstFruit.getRow(), firstFruit.getColumn());
    	boolean oweEnergy = false;
    	if ( horiList.size()>3 || vertList.size()>3 || (horiList.size()>=3 && vertList.size()>=3) ) 
    		oweEnergy = true;
    	if (horiList.size() >= 3) 
        	for (int h=0; h<horiList.size(); h++) {
         		 FruitSprite cb = horiList.get(h);
         		 fruitClears.put(getKey(cb.getRow(), cb.getColumn()), cb);
         		 cb.setOweEnergy(oweEnergy);	 
         	}
    	if (vertList.size() >= 3) 
    	    for (int v=0; v<vertList.size(); v++) {
    	    	FruitSprite cb = vertList.get(v);
    	    	fruitClears.put(getKey(cb.getRow(), cb.getColumn()), cb);
    	    	cb.setOweEnergy(oweEnergy);
    	    }	    				
    	checkHorizontal(secondFruit.getRow(), secondFruit.getColumn());
    	checkVertical(secondFruit.getRow(), secondFruit.getColumn());
    	oweEnergy = false;
    	if ( horiList.size()>3 || vertList.size()>3 || (horiList.size()>=3 && vertList.size()>=3) ) 
    		oweEnergy = true;
    	if (horiList.size() >= 3) 
    	   for (int h=0; h<horiList.size(); h++) {
    		   FruitSprite cb = horiList.get(h);
    		   fruitClears.put(getKey(cb.getRow(), cb.getColumn()), cb);
    		   cb.setOweEnergy(oweEnergy);
    	   }
    	if (vertList.size() >= 3) 
    	   for (int v=0; v<vertList.size(); v++) {
    		  FruitSprite cb = vertList.get(v);
    		  fruitClears.put(getKey(cb.getRow(), cb.getColumn()), cb);
    		  cb.setOweEnergy(oweEnergy);
    	   }
    	if (fruitClears.size() == 0) {
    	  if (FruitBreak.effectState)
    		  gameActivity.swapbackSound.play();    	 
    	  gameState = STATE_SWAPBACK;
       } else {		     	 
    	  cbClearBombs();
    	  firstFruit = null;
    	  secondFruit = null;
       }
	}
	
	/**
	 * With no moves left, every fruit slides off to the left. After 1.2 s reArrangeCBS redeals and
	 * slides them back, and a fresh match check starts. gameState stays -1 in between, so update()
	 * neither acts on the board nor runs the clock.
	 */
	private void logicRearrange() {
		gameState = -1;
    	for (int row=0; row<ROWS; row++) 
   	  	  for (int column=0; column<COLUMNS; column++){   	      
   		  	  if (fruitSprites[row][column] != null)
   		  		moveCBSpriteOut(fruitSprites[row][column]);
   		  }
    	gameScene.registerUpdateHandler(new TimerHandler(1.2f, new ITimerCallback() {    		
			@Override
			public void onTimePassed(TimerHandler timerHandler) {
				reArrangeCBS();
				gameScene.unregisterUpdateHandler(timerHandler);
				gameState = STATE_CHECK; 
	    		waitCheckTime = 0.0f;
			}
		}));		   
    }
    
	/**
	 * New types are drawn without getGridsNum's rule, so the redeal can form runs. The STATE_CHECK
	 * that follows clears them like any cascade.
	 */
	private void reArrangeCBS() {    	
		for (int i=0; i<blocks.length; i++)
		    for (int j=0; j<blocks[i].length; j++) {
		    	if (fruitSprites[i][j] != null) {		    		   
		    	   // Only types up to cbTopType are redrawn. Other pieces keep their type and
		    	   // slide back in.
		    	   if (fruitSprites[i][j].getType() <= cbTopType) {
		    		  fruitSprites[i][j].detachSelf();
		    		  fruitSprites[i][j].setInUse(false);    		    
		    		  grids[i][j] = cbMinType+rand.nextInt(cbMaxType)+1;
		    		  fruitSprites[i][j] = gameActivity.getFruitSprite(grids[i][j]);
		    		  fruitSprites[i][j].setPosition(points[i][j].x, points[i][j].y);
		    		  fruitSprites[i][j].setInUse(true);
		    		  fruitSprites[i][j].setRowColumn(i, j);					
		    		  gameScene.getChildByIndex(LAYER_CB).attachChild(fruitSprites[i][j]);
		    		  fruitSprites[i][j].setAlpha(0);
				  } else {
				      fruitSprites[i][j].setAlpha(0);
				  }
		    	  // Every remaining piece restarts one screen width right of its cell so that
		    	  // moveCBSprite slides and fades it in.
		    	  fruitSprites[i][j].setPosition(points[i][j].x+FruitBreak.CAMERA_WIDTH, points[i][j].y);
		    	  moveCBSprite(fruitSprites[i][j]);    	      
		    	}
		    }
	}
    
	private void logicLevelComplete(float secondsElapsed) {    	
    	clearScreen(STATE_WINLEVEL, secondsElapsed);
    }
    
	/**
	 * Sweeps the board left to right, one column per levelCompleteInterval (0.1 s): tiles and
	 * marks fade out and fruits slide off left. With 8 columns, for example, the last goes after
	 * about 0.8 s, and gameState then becomes finalState. Callers set levelCompleteColumn to 0 and
	 * levelCompleteTime to the interval beforehand, so the first column goes on the next frame.
	 */
	private void clearScreen(int finalState, float secondsElapsed) {
		levelCompleteTime+=secondsElapsed;
		if( levelCompleteTime > levelCompleteInterval) {
			levelCompleteTime=0.0f;
			for (int i=0; i<ROWS; i++) {
				if(blockSprites[i][levelCompleteColumn] != null) {
					blockSprites[i][levelCompleteColumn].clearEntityModifiers();
					blockSprites[i][levelCompleteColumn].registerEntityModifier(animateOut.deepCopy());
			   }
			   if(markSprites[i][levelCompleteColumn] != null) {
					markSprites[i][levelCompleteColumn].clearEntityModifiers();					
					markSprites[i][levelCompleteColumn].registerEntityModifier(animateOut.deepCopy());
			   }
			   if (fruitSprites[i][levelCompleteColumn] != null) {
					moveCBSpriteOut(fruitSprites[i][levelCompleteColumn]);
			   }
		   }
		   levelCompleteColumn++;
		   if (levelCompleteColumn>=COLUMNS)
			   gameState =  finalState;
		}
	}
	
	/**
	 * Runs in three phases once no coin is in flight. The first call shows the win scene and
	 * captures the time left. Later frames turn that time into points until it reaches 0, then
	 * grade stars and save. The frame after that plays the star animations and idles the board.
	 */
	private void logicWinLevel() {
    	if (coinCB != null) return;
    	if (gameScene.hasChildScene()) {
    		if (timeRemain > 0) {
    			float timeTemp = timeRemain;
    			timeRemain-=2;
    			if (timeRemain <=0) timeRemain=0;
    			if (FruitBreak.effectState) {
    				gameActivity.countSound.stop();
    				gameActivity.countSound.play();
    			}
    			// Points are 100 per second of time converted, 2 s per frame. Example: 5 s left
    			// goes to 3 (+200), then 1 (+200), then 0 (+100).
    			gameActivity.currScore.setNumber(gameActivity.currScore.getNumber() + (int)((timeTemp-timeRemain)*100));
    			timebar.setBarWidth(barWidth*timeRemain/totalTime);
    			// Stars come from the final total including the time bonus: STAR_THREE_SCORE or
    			// more gives 3, STAR_TWO_SCORE or more gives 2, otherwise 1. Best score and star
    			// count are written only when they improve.
    			if (timeRemain==0) {
    				if (gameActivity.currScore.getNumber()>=STAR_THREE_SCORE)
    					star_num = 3;
    				else if (gameActivity.currScore.getNumber()>=STAR_TWO_SCORE)
    					star_num = 2;
    				else
    					star_num = 1;  	   	
    				final SharedPreferences sharedPre = gameActivity.getSharedPreferences("data", Context.MODE_APPEND);
    				SharedPreferences.Editor edit = sharedPre.edit();
    				if (gameActivity.currScore.getNumber()>bestScore)
    					edit.putInt("best"+gameActivity.currLevel, gameActivity.currScore.getNumber());
    				int starnum = sharedPre.getInt("starnum"+gameActivity.currLevel, 0);
    				if (star_num>starnum)
    					edit.putInt("starnum"+gameActivity.currLevel, star_num);
    				edit.commit();
    			}
    		} else {   
    			// Stars enter 0.6 s apart (delays 0, 0.6 and 1.2 s), each shrinking from 20x scale
    			// while fading in. Only the last earned star's listener shows the menu, replay and
    			// next buttons, since star_num - k is 0 only for k = star_num.
    			if (star_num-1 >= 0) {
    				gameActivity.star1Sprite.clearEntityModifiers();
    				gameActivity.star1Sprite.setVisible(true);
    				gameActivity.star1Sprite.registerEntityModifier(new ParallelEntityModifier(
    				   		new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									if (star_num-1 == 0) {
										gameActivity.menuButton.setVisible(true);
										gameActivity.resetButton.setVisible(true);
										gameActivity.nextButton.setVisible(true);
										gameActivity.showIMAd();
									}
									if (FruitBreak.effectState)
									  gameActivity.starOkSounds[0].play();
									gameActivity.star1Effect.setVisible(true);
							        gameActivity.star1Effect.effectAnimated(50);
								}   				    	
   				    	},    				     		
   				     		new ScaleModifier(0.6f, 20, 1), new AlphaModifier(0.6f, 0, 1)));
    			}
    			if (star_num-2 >= 0) {
    				gameActivity.star2Sprite.clearEntityModifiers();
    				gameActivity.star2Sprite.setVisible(true);
    				gameActivity.star2Sprite.registerEntityModifier(new SequenceEntityModifier(
   				     		new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									if (star_num-2 == 0) {
										gameActivity.menuButton.setVisible(true);
										gameActivity.resetButton.setVisible(true);
										gameActivity.nextButton.setVisible(true);
										gameActivity.showIMAd();
									}
									if (FruitBreak.effectState)
									  gameActivity.starOkSounds[1].play();									
									gameActivity.star2Effect.setVisible(true);
							        gameActivity.star2Effect.effectAnimated(50);
								}    				    	
   				    	},   
   				    	new DelayModifier(0.6f),
   				    	new ParallelEntityModifier(new ScaleModifier(0.6f, 20, 1), new AlphaModifier(0.6f, 0, 1))));
    			}
    			if (star_num-3 >= 0) {
    				gameActivity.star3Sprite.clearEntityModifiers();
    				gameActivity.star3Sprite.setVisible(true);
    				gameActivity.star3Sprite.registerEntityModifier(new SequenceEntityModifier(
   				     		new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									if (star_num-3 == 0) {
										gameActivity.menuButton.setVisible(true);
										gameActivity.resetButton.setVisible(true);
										gameActivity.nextButton.setVisible(true);
										gameActivity.showIMAd();
									}
									if (FruitBreak.effectState)
									  gameActivity.starOkSounds[2].play();									 
									gameActivity.star3Effect.setVisible(true);
							        gameActivity.star3Effect.effectAnimated(50);
								}    				    	
   				    	},    				     		
   				    	new DelayModifier(1.2f),
   				    	new ParallelEntityModifier(new ScaleModifier(0.6f, 20, 1), new AlphaModifier(0.6f, 0, 1))));
    			}
    			// -1 leaves the board idle until gotoLevel or a scene action restarts play.
    			gameState = -1;
    		}
    	} else {
    		// First pass: once the win scene is set, hasChildScene() is true from the next frame
    		// on and the countdown branch runs.
    		selectedSprite.setVisible(false);
    		gameScene.setChildScene(gameActivity.winScene);
    		gameActivity.bestScore.setNumber(bestScore);
    		gameActivity.currScore.setNumber(scoreString.getNumber());
    		timeRemain = totalTime-time;
    		if (MainActivity.musicState&&MainActivity.backMusic!=null)
    			MainActivity.backMusic.pause();
    	}
    }
    
	private void logicLoseClearScreen(float secondsElapsed) {
		clearScreen(STATE_LOSELEVEL, secondsElapsed);
	}
	
	/**
	 * Shows the lose scene once and leaves the board idle at -1.
	 */
	private void logicLoseLevel() {
		selectedSprite.setVisible(false);
		gameScene.setChildScene(gameActivity.loseScene);
		if (MainActivity.musicState&&MainActivity.backMusic!=null)
			MainActivity.backMusic.pause();
		gameActivity.showIMAd();
		gameState = -1;
	}
    
	/**
	 * Handles a tap on a board cell. With a power armed, any piece other than BLOCKSTABLE_CB is
	 * the target, marked or not. Otherwise only unmarked pieces can be picked: the first tap
	 * selects, and a second tap on an orthogonal neighbour starts the swap. A tap anywhere else,
	 * including the same piece, makes that piece the new selection.
	 */
	public void touchDownRowColumn(int row, int column) {
		if (fruitSprites[row][column] != null && fruitSprites[row][column].getType() != BLOCKSTABLE_CB) {
			if (takeEnergy) {
				processEnergy(row, column);						
			} else if (markgrids[row][column] == 0) {
				if (firstFruit == null) {
					firstFruit = fruitSprites[row][column];
					selectedSprite.setVisible(true);
					selectedSprite.setScale(1.0f);
					selectedSprite.setPosition(firstFruit.getX()+(firstFruit.getWidthScaled()-selectedSprite.getWidthScaled())/2, 
							firstFruit.getY()+(firstFruit.getHeightScaled()-selectedSprite.getHeightScaled())/2);
				} else {
					secondFruit = fruitSprites[row][column];
					int firstRow = firstFruit.getRow();
					int firstColumn = firstFruit.getColumn();
					int secondRow = secondFruit.getRow();
					int secondColumn = secondFruit.getColumn();
					selectedSprite.setVisible(false);
					// Example: a first tap at (2,3) and a second at (2,4) swap. A second tap at
					// (3,4) is diagonal and becomes the new selection instead.
					if (firstRow==secondRow && (firstColumn== secondColumn+1 || firstColumn== secondColumn-1)) {
						gameState = STATE_SWAP;							
				    } else if (firstColumn==secondColumn && (firstRow== secondRow+1 || firstRow== secondRow-1)) {
				    	gameState = STATE_SWAP;
				    } else {				    
				    	firstFruit = fruitSprites[row][column];
				    	selectedSprite.setVisible(true);
				    	selectedSprite.setScale(1.0f);
				    	selectedSprite.setPosition(firstFruit.getX()+(firstFruit.getWidthScaled()-selectedSprite.getWidthScaled())/2, 
				    			firstFruit.getY()+(firstFruit.getHeightScaled()-selectedSprite.getHeightScaled())/2);
				    	secondFruit = null;
				    }
			     }
		     }	
         }			
	}
	
	/**
	 * Turns a drag that started on the selected fruit into a swap. Once the pointer is more than
	 * 10 px from the down point on either axis, the larger axis picks the direction. The neighbour
	 * that way must hold a positive, unmarked, non-BLOCKSTABLE_CB piece. Example: dx 25 and dy 8
	 * with the pointer left of the down point picks the left neighbour.
	 */
	public void touchMoveXY(float xx, float yy) {
		if (firstFruit != null && firstFruit.contains(downX, downY)) {
			int x = (int) Math.abs(xx - downX);
	 	    int y = (int) Math.abs(yy - downY);		
			if (x>10 || y>10) {
				int row = firstFruit.getRow();
				int cols =firstFruit.getColumn();
				int dire = 0; //0 = right, 1 = left, 2 = top, 3 = bottom
				if (x>y) {	    		  
					if (xx < downX) {//Horizontally
						dire = 1;
					} else {
						dire = 0;
					}
					if (dire == 1) {
						if (cols > 0 && grids[row][cols-1] > 0 && markgrids[row][cols-1] == 0) {
							 secondFruit = fruitSprites[row][cols-1];
							 if (secondFruit.getType() != BLOCKSTABLE_CB) {
							   selectedSprite.setVisible(false);
							   gameState = STATE_SWAP;
							 }
						}	    			 
					}
					else {
						if (cols < 7 && grids[row][cols+1] > 0 && markgrids[row][cols+1] == 0 ) {
							 secondFruit = fruitSprites[row][cols+1];
							 if (secondFruit.getType() != BLOCKSTABLE_CB) {
							   selectedSprite.setVisible(false);
							   gameState = STATE_SWAP;	
							 }
						}	    			 
					}	    			 
				} else{		    	  
					if (yy < downY) {//Vertically
						dire = 2;
					} else {
						dire = 3;
					}    			 
					if (dire == 2) {
						if (row > 0 && grids[row-1][cols] > 0 && markgrids[row-1][cols] == 0) {
							 secondFruit = fruitSprites[row-1][cols];
							 if (secondFruit.getType() != BLOCKSTABLE_CB) {
							   selectedSprite.setVisible(false);
							   gameState = STATE_SWAP;
							 }
						}	    			 
					} else {
						if (row < 7 && grids[row+1][cols] > 0 && markgrids[row+1][cols] == 0) {
							 secondFruit = fruitSprites[row+1][cols];
							 if (secondFruit.getType() != BLOCKSTABLE_CB) {
							   selectedSprite.setVisible(false);
							   gameState = STATE_SWAP;
							 }
						}	    			 
					}	    			 
				}	    		  
			}	    	  
		}
	}	
	
	/**
	 * Sets -1 at once so nothing else acts, clears the selection, then does the work on the update
	 * thread. Level 1 hammers one cell, 2 rays every piece of one type, 3 bombs a 3x3 block and 4
	 * forks a whole row and column, each with a camera shake. Afterwards energy is zeroed,
	 * updateEnergySpot redraws at level 0 and leaves 4, and after 0.4 s the board goes to
	 * STATE_BUBBLE to refill what was destroyed.
	 */
	private void processEnergy(final int row, final  int column) {
		gameState = -1;
		 gameActivity.runOnUpdateThread(new Runnable() {  	  
			 @Override
			 public void run() {
				 if (energyBomb.getEnergyLevel() == 1) {
					if (FruitBreak.effectState)
					  gameActivity.hammerSound.play();
					gameActivity.mCamera.shake(0.5f, 2.0f);
					hammerRowColumn(row, column);
					energyLine.setEnergyNum(0);				 
				 } else if (energyBomb.getEnergyLevel() == 2) {
					if (FruitBreak.effectState) 
					  gameActivity.raySound.play();
					gameActivity.mCamera.shake(0.6f, 3.0f);
					rayRowColumn(row, column);
				    energyLine.setEnergyNum(0);					 
				 } else if (energyBomb.getEnergyLevel() == 3) {
					if (FruitBreak.effectState)
					  gameActivity.bombSound.play();
					gameActivity.mCamera.shake(0.7f, 4.0f);
					bombRowColumn(row, column);
					energyLine.setEnergyNum(0);					 
				 } else if (energyBomb.getEnergyLevel() == 4) {
					if (FruitBreak.effectState)
					  gameActivity.forkSound.play();
					gameActivity.mCamera.shake(0.7f, 4.0f);
					forkRowColumn(row, column);
					energyLine.setEnergyNum(0);					 
				 }
				 takeEnergy = false;
				 updateEnergySpot();
				 switchGameStateToBubble(); 
				 energyBomb.stopAnimated();
			 }
		});
		 firstFruit = null;
		 secondFruit = null;
	}
	
	private void hammerRowColumn(int rowhit, int columnhit) {
		bombSingle(rowhit, columnhit);
	}
	
	/**
	 * Uses the touched piece's type. For a special piece above cbTopType it uses a random ordinary
	 * type instead, then hits every piece of that type.
	 */
	private void rayRowColumn(int rowhit, int columnhit) {
		int type = fruitSprites[rowhit][columnhit].getType();
		if (type > cbTopType)
			type = cbMinType+rand.nextInt(cbMaxType)+1; 
		for (int temprow=0; temprow<ROWS; temprow++)
			for (int tempColumn=0; tempColumn<COLUMNS; tempColumn++)
			  if (fruitSprites[temprow][tempColumn] != null && fruitSprites[temprow][tempColumn].getType() == type  )
				  bombSingle(temprow, tempColumn);
	}
	
	/**
	 * Hits the 3x3 block around the touched cell. bombSingle drops positions off the board, so a
	 * corner touch hits 4 cells.
	 */
	private void bombRowColumn(int rowhit, int columnhit) {
		bombSingle(rowhit-1, columnhit-1);
		bombSingle(rowhit-1, columnhit);
		bombSingle(rowhit-1, columnhit+1); 		
		bombSingle(rowhit, columnhit-1);
		bombSingle(rowhit, columnhit);
		bombSingle(rowhit, columnhit+1); 		
		bombSingle(rowhit+1, columnhit-1);
		bombSingle(rowhit+1, columnhit);
		bombSingle(rowhit+1, columnhit+1);
		addBomb(rowhit, columnhit);
	}
	
	/**
	 * One-shot explosion centred on the cell at 40 ms per frame, released when it ends.
	 */
	private void addBomb(int row, int column) {
		final BombSprite bomb = gameActivity.getBombSprite();
		
		bomb.setPosition(points[row][column].x+(FRUIT_SIZE-bomb.getWidthScaled())/2, points[row][column].y+(FRUIT_SIZE-bomb.getHeightScaled())/2);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(bomb);
		bomb.setInUse(true);
		bomb.animate(40, false, new AnimatedSprite.IAnimationListener() {		
			@Override
			public void onAnimationStarted(AnimatedSprite arg0, int arg1) {}			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite arg0, int arg1, int arg2) {}			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite arg0, int arg1, int arg2) {}			
			@Override
			public void onAnimationFinished(AnimatedSprite arg0) {
				removeBombSprite(bomb);				
			}												
		});
	}			
	
	/**
	 * The touched cell is hit first and then skipped in both loops, so it is processed once. A
	 * marked cell, for example, loses only one step.
	 */
	private void forkRowColumn(int rowhit, int columnhit) {
		bombSingle(rowhit, columnhit);
		for (int tempC=0; tempC<COLUMNS; tempC++)
			if (tempC != columnhit)
				bombSingle(rowhit, tempC);			
		
		for (int tempR=0; tempR<ROWS; tempR++)
			if (tempR != rowhit) 
				bombSingle(tempR, columnhit);
		
		addFireH(rowhit);
		addFireV(columnhit);			
	}
	
	/**
	 * A column-long flame from the board's top (offsetY), centred on the column and released after
	 * its animation.
	 */
	private void addFireV(int column) {
		final BombSprite fireV = gameActivity.getFireV();
		fireV.setPosition(points[0][column].x+(FRUIT_SIZE-fireV.getWidthScaled())/2, offsetY);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(fireV);
		fireV.setInUse(true);
		fireV.animate(100, false, new AnimatedSprite.IAnimationListener() {		
			@Override
			public void onAnimationStarted(AnimatedSprite arg0, int arg1) {}			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite arg0, int arg1, int arg2) {}			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite arg0, int arg1, int arg2) {}			
			@Override
			public void onAnimationFinished(AnimatedSprite arg0) {
				removeBombSprite(fireV);				
			}												
		});
	}
	
	/**
	 * A row-long flame from the board's left edge (offsetX), centred on the row and released after
	 * its animation.
	 */
	private void addFireH(int row) {
		final BombSprite fireH = gameActivity.getFireH();
		fireH.setPosition(offsetX, points[row][0].y+(FRUIT_SIZE-fireH.getHeightScaled())/2);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(fireH);
		fireH.setInUse(true);
		fireH.animate(100, false, new AnimatedSprite.IAnimationListener() {		
			@Override
			public void onAnimationStarted(AnimatedSprite arg0, int arg1) {}			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite arg0, int arg1, int arg2) {}			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite arg0, int arg1, int arg2) {}			
			@Override
			public void onAnimationFinished(AnimatedSprite arg0) {
				removeBombSprite(fireH);				
			}												
		});
	}
	
	/**
	 * Hits one cell if it lies on the board. A mark takes the hit through processMarks and shields
	 * the piece. Holes, cleared cells and pieces above FRUIT_NUM are left alone. An ordinary fruit
	 * is removed at once, without the animated removal, with a ray burst and 20 points; the 0 it
	 * leaves is filled in the next bubble state.
	 */
	private void bombSingle(int row, int column) {
		if ( row >= 0 && row < ROWS && column >= 0 && column < COLUMNS) {
			if (markgrids[row][column] != 0) {
				processMarks(row, column);					
				return;
			} else if (grids[row][column] <= 0 || grids[row][column] > FRUIT_NUM) {
				return;
			}
			fruitSprites[row][column].detachSelf();
			fruitSprites[row][column].setInUse(false);
			grids[row][column] = 0;				
			fruitSprites[row][column] = null;
			final BombSprite bomb = gameActivity.getBombRay();
			bomb.setPosition(points[row][column].x+(FRUIT_SIZE-bomb.getWidthScaled())/2, points[row][column].y+(FRUIT_SIZE-bomb.getHeightScaled())/2);
			gameScene.getChildByIndex(LAYER_MARK).attachChild(bomb);
			bomb.setInUse(true);
			bomb.animate(40, false, new AnimatedSprite.IAnimationListener() {		
				@Override
				public void onAnimationStarted(AnimatedSprite arg0, int arg1) {}			
				@Override
				public void onAnimationLoopFinished(AnimatedSprite arg0, int arg1, int arg2) {}			
				@Override
				public void onAnimationFrameChanged(AnimatedSprite arg0, int arg1, int arg2) {}			
				@Override
				public void onAnimationFinished(AnimatedSprite arg0) {
					removeBombSprite(bomb);									
				}												
			});
			score += 20; 		 							
		}
	}
	
	/**
	 * -1 keeps the board idle for 0.4 s so the power's effects show before the gaps close.
	 */
	private void switchGameStateToBubble() {
		gameState = -1;
		gameScene.registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback() {    		 			
				@Override
				public void onTimePassed(TimerHandler timerHandler) {
					gameState = STATE_BUBBLE;
		    		gameScene.unregisterUpdateHandler(timerHandler);				
				}
		}));
	}
	
	/**
	 * Closes the pause scene and lets update() run again. gameState was left untouched while
	 * paused, so play continues from where it stopped.
	 */
	public void resumeGame() {		 
		gameScene.clearChildScene();	
		if (MainActivity.musicState&&MainActivity.backMusic!=null)
			MainActivity.backMusic.play();		
		gamePaused = false;
		gameActivity.loadAd();
    }
    
	/**
	 * Starts or restarts currLevel. Old sprites are released before initLevel overwrites the
	 * arrays, and the intro is rearmed so the rows reveal from the top again.
	 */
	public void gotoLevel() {							
		if (FruitBreak.effectState)
		  gameActivity.gameStartSound.play();
		gameScene.clearChildScene();
		removeAllCBAndBlocks();		
		firstFruit = null;
    	initLevel();    	
    	readyRow = 0;
		readyTime = readyInterval;
		gameState = STATE_READY;
		if (MainActivity.musicState&&MainActivity.backMusic!=null && !MainActivity.backMusic.isPlaying())
		  MainActivity.backMusic.play();
    }
    
	/**
	 * Releases every tile, fruit and mark sprite still held in the board arrays and nulls the
	 * slots. Sprites already handed to a deferred removal, such as flying coins or bonuses, are
	 * not in these arrays.
	 */
	private void removeAllCBAndBlocks() {
		for (int row=0; row<ROWS; row++)
		   for (int col=0; col<COLUMNS; col++) {
			    if(blockSprites[row][col] != null) {
			    	blockSprites[row][col].detachSelf();
			    	blockSprites[row][col].setInUse(false);
			    	blockSprites[row][col] = null;
			    }
	    	    if (fruitSprites[row][col] != null) {
	    		   fruitSprites[row][col].detachSelf();
	    		   fruitSprites[row][col].setInUse(false);
	    		   fruitSprites[row][col] = null;
	    	    }
				if(markSprites[row][col] != null) {
					markSprites[row][col].detachSelf();
					markSprites[row][col].setInUse(false);
					markSprites[row][col] = null;
				 }
		   }
	}	
}
