/*
 * Runs one level of a fruit-matching board game on the AndEngine activity lifecycle, with banner
 * and interstitial ads from Google Mobile Ads. The engine calls onCreateEngineOptions,
 * onCreateResources, onCreateScene and onPopulateScene in turn: resources fill the texture
 * atlases, sounds and per-level tables from level.db, and the scene step creates a Game that
 * receives every frame tick and touch. Game reads back level layouts, mark grids and time limits
 * through getLevel, getLevelMark and getLevelTime, and draws pooled sprites through the get*Sprite
 * methods. Win, lose and pause overlays are MenuScenes whose buttons restart the level, advance
 * it, resume play or close the activity.
 */
package com.melravan.fruitbreak;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melravan.fruitbreak.util.BlockSprite;
import com.melravan.fruitbreak.util.BombSprite;
import com.melravan.fruitbreak.util.Constant;
import com.melravan.fruitbreak.util.FruitSprite;
import com.melravan.fruitbreak.util.MarkBomb;
import com.melravan.fruitbreak.util.MarkSprite;
import com.melravan.fruitbreak.util.MultiSprite;
import com.melravan.fruitbreak.util.TimeBonus;
import com.itxinke.util.ShakeCamera;
import com.itxinke.util.TextSpriteVShow;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.SAXUtils;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.xml.sax.Attributes;

public class FruitBreak extends LayoutGameActivity implements
		IOnSceneTouchListener {

	/**
	 * Static and overwritten in onCreateEngineOptions, so every later reader, including the
	 * overlay rectangles and the ad check in onCreate, sees the swapped MainActivity values rather
	 * than 480 and 720.
	 */
	public static int CAMERA_WIDTH = 480;
	public static int CAMERA_HEIGHT = 720;

	/**
	 * Camera handed to the engine and to each overlay MenuScene.
	 */
	public ShakeCamera mCamera;

	// ////////////////////////////////////////////
	// 声音、音乐
	// ////////////////////////////////////////////
	public static Sound energyFullSound;
	/**
	 * Six fruit sounds (fruit0 to fruit5) and three star sounds (starok0 to starok2), filled by
	 * loadSounds.
	 */
	public Sound[] fruitSounds, starOkSounds;
	public Sound iceSound, lockSound, coinSound, coinokSound,
			takeEnergySound, winSound, loseSound, toolOkSound, countSound,
			nomoveSound;
	public Sound toolSound, hammerSound, raySound, bombSound, forkSound;
	public Sound gameStartSound, timeBonusSound, swapSound, swapbackSound;
	/**
	 * Loaded from the "data" preferences in loadSounds; static, like energyFullSound, so it is
	 * read without an activity reference.
	 */
	public static boolean effectState;
	public boolean musicState;

	// ////////////////////////////////////////////
	// 游戏场景
	// ////////////////////////////////////////////
	public Game game;
	/**
	 * Shared grid that getLevel rewrites in place and returns, so every caller holds the same
	 * array and sees it change on the next getLevel call.
	 */
	private int[][] levelArray;
	/**
	 * Same in-place reuse as levelArray, rewritten by getLevelMark.
	 */
	private int[][] markGrid;
	private LevelLoader levelLoader;
	/**
	 * Each map holds, per level number, a comma-separated list of cells as parsed by
	 * parseSparseArray or parseMarkSparseArray; an empty string means the level has no such cells.
	 */
	private SparseArray<String> diamondArray, nullArray, clockArray,
			stoneArray, lockArray, iceArray, wallArray;
	/**
	 * Time value per level, read from the required time attribute.
	 */
	private SparseIntArray timeArray;

	// ////////////////////////////////////////////
	// 胜利、失败、暂停界面
	// ////////////////////////////////////////////
	public MenuScene pauseScene;
	public MenuScene winScene;
	public MenuScene loseScene;
	public Sprite winSprite, loseSprite;
	public Sprite star1Sprite, star2Sprite, star3Sprite;
	public MultiSprite star1Effect, star2Effect, star3Effect;
	public TextSpriteVShow currScore, bestScore;
	public AnimatedSprite resetButton, menuButton, nextButton;

	/**
	 * One-based level index, taken from the launching intent and changed by the next button.
	 */
	public int currLevel;

	// ////////////////////////////////////////////
	// 纹理
	// ////////////////////////////////////////////
	public TextureRegion bgRegion, timebgRegion, timebarRegion, selectedRegion;
	public TiledTextureRegion fruitRegion, blockRegion, coinRegion, markRegion;
	public TiledTextureRegion[] fontRegions;
	public TiledTextureRegion pauseRegion, resetRegion, menuRegion, resumeRegion;
	public TiledTextureRegion nextRegion, touchRegion, bombrayRegion;
	public TextureRegion pauseBgRegion, topRegion, bottomRegion;
	public TextureRegion winBgRegion, loseBgRegion, nomoveRegion;
	public TextureRegion[] starRegions;
	public TiledTextureRegion energybombRegion;
	public TiledTextureRegion fireVRegion, fireHRegion;
	public TiledTextureRegion timebonusRegion, effectRegion;
	public TiledTextureRegion[] markbombRegions;

	// ////////////////////////////////////////////
	// 精灵池
	// ////////////////////////////////////////////
	private ArrayList<BlockSprite> blocks;
	private ArrayList<FruitSprite> fruits;
	private ArrayList<BombSprite> bombRays;
	private ArrayList<MarkSprite> marks;
	private ArrayList<MarkBomb> markbombs;
	private ArrayList<BombSprite> fireVs;
	private ArrayList<BombSprite> fireHs;
	private ArrayList<BombSprite> bombs;
	private ArrayList<TimeBonus> timeBonus;

	/**
	 * Main 2048x2048 atlas for board, overlay and effect art; the 1024x1024 minor atlas holds the
	 * background, top, bottom and time-bar images.
	 */
	private BuildableBitmapTextureAtlas mBuildableTexture;
	private BuildableBitmapTextureAtlas mBuildableTextureMinor;

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pCallback)
			throws Exception {
		// Scene content is built in onCreateScene, so population finishes at once.
		pCallback.onPopulateSceneFinished();
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Width and height are deliberately crossed with MainActivity's values before the camera
		// is built from them.
		CAMERA_WIDTH = MainActivity.CAMERA_HEIGHT;
		CAMERA_HEIGHT = MainActivity.CAMERA_WIDTH;
		mCamera = new ShakeCamera(0.0f, 0.0f, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Wide near and far planes so entities given z offsets within plus or minus 100 stay
		// inside the clip range.
		mCamera.setZClippingPlanes(-100f, 100f);

		// Full screen, fixed portrait, and a fill policy that stretches the camera to the whole
		// surface without keeping the aspect ratio.
		final EngineOptions pEngineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				mCamera);
		pEngineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return pEngineOptions;
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pCallback)
			throws Exception {
		// Grids and pools are created first because the texture, sound and level loaders below,
		// and Game later on, write into them.
		levelArray = new int[Constant.ROWS][Constant.COLUMNS];
		markGrid = new int[Constant.ROWS][Constant.COLUMNS];

		blocks = new ArrayList<BlockSprite>();
		fruits = new ArrayList<FruitSprite>();
		bombRays = new ArrayList<BombSprite>();
		marks = new ArrayList<MarkSprite>();
		markbombs = new ArrayList<MarkBomb>();
		fireVs = new ArrayList<BombSprite>();
		fireHs = new ArrayList<BombSprite>();
		bombs = new ArrayList<BombSprite>();
		timeBonus = new ArrayList<TimeBonus>();

		this.loadTextures();
		this.loadSounds();
		this.loadLevels();
		pCallback.onCreateResourcesFinished();
	}

	/**
	 * Reads the sound and music preferences, then builds each Sound from the assets under audio/.
	 */
	private void loadSounds() {
		SharedPreferences sharedPre = getSharedPreferences("data",
				Context.MODE_APPEND);
		effectState = sharedPre.getBoolean("effect", true);
		musicState = sharedPre.getBoolean("music", true);

		// All sounds share one try block: if any file fails, the files after it are skipped and
		// their fields stay null.
		try {
			SoundFactory.setAssetBasePath("audio/");
			fruitSounds = new Sound[6];
			for (int i = 0; i < fruitSounds.length; i++)
				fruitSounds[i] = SoundFactory.createSoundFromAsset(mEngine
						.getSoundManager(), this, "fruit" + i + ".ogg");
			starOkSounds = new Sound[3];
			for (int i = 0; i < starOkSounds.length; i++)
				starOkSounds[i] = SoundFactory.createSoundFromAsset(mEngine
						.getSoundManager(), this, "starok" + i + ".ogg");

			iceSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "ice.ogg");
			winSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "win.ogg");
			loseSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "lose.ogg");
			coinSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "coin.ogg");
			coinokSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "coinok.ogg");
			takeEnergySound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "takeenergy.ogg");
			energyFullSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "energyfull.ogg");
			toolOkSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "toolok.ogg");
			toolSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "tool.ogg");
			lockSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "lock.ogg");
			countSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "count.ogg");
			nomoveSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "nomove.ogg");
			hammerSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "hammer.ogg");
			raySound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "ray.ogg");
			bombSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "bomb.ogg");
			forkSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "fork.ogg");
			gameStartSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "gamestart.ogg");
			timeBonusSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "timebonus.ogg");
			swapSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "swap.ogg");
			swapbackSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "swapback.ogg");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Declares every texture region on one of the two buildable atlases, then packs and uploads
	 * both atlases.
	 */
	private void loadTextures() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		mBuildableTexture = new BuildableBitmapTextureAtlas(mEngine
				.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);
		mBuildableTextureMinor = new BuildableBitmapTextureAtlas(mEngine
				.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);

		bgRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTextureMinor, this, "gamebg.tex");
		topRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTextureMinor, this, "top.tex");
		timebgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTextureMinor, this, "timebg.tex");
		timebarRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTextureMinor, this, "timebar.tex");
		bottomRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTextureMinor, this, "bottom.tex");

		// Tiled regions are cut into columns by rows, so the fruit sheet gives 6 x 3 = 18 tiles
		// and the coin sheet 8 x 6 = 48 frames.
		blockRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "block.tex", 2,
						1);
		fruitRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "fruit.tex", 6,
						3);
		selectedRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTexture, this, "selected.tex");
		coinRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "coin.tex", 8, 6);
		markRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "mark.tex", 4, 1);
		pauseBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTexture, this, "pausebg.tex");
		resumeRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "resume.tex", 2,
						1);
		menuRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "menu.tex", 1, 2);
		resetRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "reset.tex", 1,
						2);
		pauseRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "pause.tex", 1,
						2);
		winBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTexture, this, "winbg.tex");
		nextRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "next.tex", 1, 2);
		starRegions = new TextureRegion[3];
		for (int i = 0; i < starRegions.length; i++) {
			starRegions[i] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBuildableTexture, this, "star" + i
							+ ".tex");
		}
		loseBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTexture, this, "losebg.tex");
		energybombRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "energybomb.tex",
						1, 5);
		touchRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "touch.tex", 5,
						2);
		bombrayRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "bombray.tex", 3,
						4);
		fireVRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "firev.tex", 4,
						1);
		fireHRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "fireh.tex", 1,
						4);
		timebonusRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "timebonus.tex",
						10, 1);
		effectRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "effect.tex", 5,
						4);
		fontRegions = new TiledTextureRegion[2];
		for (int i = 0; i < fontRegions.length; i++) {
			fontRegions[i] = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBuildableTexture, this, "font" + i
							+ ".tex", 1, 10);
		}
		markbombRegions = new TiledTextureRegion[2];
		for (int i = 0; i < markbombRegions.length; i++) {
			markbombRegions[i] = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBuildableTexture, this, "markbomb"
							+ i + ".tex", 4, 4);
		}

		// Packing must come before load; the builder arguments mean no border spacing, and 1 pixel
		// of spacing and padding around each source image.
		try {
			mBuildableTexture.build(new BlackPawnTextureAtlasBuilder<>(
					0, 1, 1));
			mBuildableTextureMinor
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 1, 1));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			// On a packing failure the stack trace is printed and both atlases are still loaded
			// below.
			e.printStackTrace();
		}

		mBuildableTexture.load();
		mBuildableTextureMinor.load();
	}

	/**
	 * Parses the level.db asset into the per-level maps; the entity loaders only record attributes
	 * and return null, so nothing is attached to any scene.
	 */
	private void loadLevels() {
		// Defaults to level 1 when the intent carries no "level" extra.
		currLevel = getIntent().getIntExtra("level", 1);

		this.levelLoader = new LevelLoader();
		this.levelLoader.setAssetBasePath("level/");
		this.levelLoader.registerEntityLoader(Constant.TAG_LEVEL,
				new IEntityLoader() {
					@Override
					public IEntity onLoadEntity(String pEntityName,
							Attributes pAttributes) {
						return null;
					}
				});

		this.levelLoader.registerEntityLoader(Constant.TAG_ENTITY,
				new IEntityLoader() {
					@Override
					public IEntity onLoadEntity(String pEntityName,
							Attributes pAttributes) {
						// The level and time attributes are required and throw when absent; the
						// cell lists default to an empty string, which the parsers treat as no
						// cells.
						int level = SAXUtils.getIntAttributeOrThrow(
								pAttributes, Constant.TAG_LEVEL);
						String diamondString = SAXUtils.getAttribute(
								pAttributes, Constant.TAG_DIAMOND, "");
						String nullString = SAXUtils.getAttribute(pAttributes,
								Constant.TAG_NULL, "");
						String clockString = SAXUtils.getAttribute(pAttributes,
								Constant.TAG_CLOCK, "");
						String stoneString = SAXUtils.getAttribute(pAttributes,
								Constant.TAG_STONE, "");
						String lockString = SAXUtils.getAttribute(pAttributes,
								Constant.TAG_LOCK, "");
						String iceString = SAXUtils.getAttribute(pAttributes,
								Constant.TAG_ICE, "");
						String wallString = SAXUtils.getAttribute(pAttributes,
								Constant.TAG_WALL, "");
						int timeInt = SAXUtils.getIntAttributeOrThrow(
								pAttributes, Constant.TAG_TIME);
						// The anonymous loaders read these fields when the parser calls them, not
						// when they are registered.
						diamondArray.put(level, diamondString);
						nullArray.put(level, nullString);
						clockArray.put(level, clockString);
						stoneArray.put(level, stoneString);
						lockArray.put(level, lockString);
						iceArray.put(level, iceString);
						wallArray.put(level, wallString);
						timeArray.put(level, timeInt);
						return null;
					}
				});

		// The maps are created here, after registration but before loadLevelFromAsset, which is
		// the first point where the loader closures above run and need them.
		diamondArray = new SparseArray<String>();
		nullArray = new SparseArray<String>();
		clockArray = new SparseArray<String>();
		stoneArray = new SparseArray<String>();
		lockArray = new SparseArray<String>();
		iceArray = new SparseArray<String>();
		wallArray = new SparseArray<String>();
		timeArray = new SparseIntArray();
		try {
			levelLoader.loadLevelFromAsset(getAssets(), "level.db");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the play scene, hands it to Game, wires per-frame updates and touch input, and builds
	 * the three overlays.
	 */
	@Override
	public void onCreateScene(OnCreateSceneCallback pCallback)
			throws Exception {
		final Scene scene = new Scene();

		// Game must exist before the init*Scene calls, which read game.offsetY to place their
		// panels.
		game = new Game(scene, this);
		game.init();
		// Each engine tick forwards the elapsed seconds to Game, which drives all board logic from
		// there.
		scene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				game.update(pSecondsElapsed);
			}
		});

		this.initWinScene();
		this.initLoseScene();
		this.initPauseScene();

		scene.setOnSceneTouchListener(this);
		// Binds a touch area to the pointer that pressed it, so later move and up events keep
		// going to that area.
		scene.setTouchAreaBindingOnActionDownEnabled(true);

		pCallback.onCreateSceneFinished(scene);
	}

	/**
	 * Builds the win overlay: a translucent black cover, a centred panel, three stars each with an
	 * effect sprite behind it, the reset, menu and next buttons, and two score displays.
	 */
	private void initWinScene() {
		winScene = new MenuScene(mCamera);
		winScene.setBackgroundEnabled(false);
		// Full-camera black rectangle at alpha 0.6 with standard alpha blending, dimming the board
		// underneath.
		Rectangle grayBg = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				getVertexBufferObjectManager());
		grayBg.setPosition(0, 0);
		winScene.attachChild(grayBg);
		grayBg.setColor(0.0f, 0.0f, 0.0f);
		grayBg.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		grayBg.setAlpha(0.6f);

		winSprite = new Sprite(0, 0, winBgRegion, getVertexBufferObjectManager());
		// Centred horizontally and shifted 10 units right, and centred vertically in a 464-unit
		// band starting at game.offsetY.
		winSprite.setPosition(
				(CAMERA_WIDTH - winSprite.getWidthScaled()) / 2 + 10, game.offsetY
						+ (464 - winSprite.getHeightScaled()) / 2);
		winScene.attachChild(winSprite);

		// Each star and effect sprite gets its own deepCopy of the region so their animation
		// frames and state are independent.
		star1Effect = new MultiSprite(0, 0, effectRegion.deepCopy(),
				getVertexBufferObjectManager());
		winSprite.attachChild(star1Effect);
		star1Effect.setPosition(96, -8);
		star1Effect.setScale(2.0f);

		star1Sprite = new Sprite(0, 0, starRegions[0].deepCopy(),
				getVertexBufferObjectManager());
		winSprite.attachChild(star1Sprite);
		star1Sprite.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		star1Sprite.setPosition(160, 56);
		star2Effect = new MultiSprite(0, 0, effectRegion.deepCopy(),
				getVertexBufferObjectManager());
		winSprite.attachChild(star2Effect);
		star2Effect.setPosition(110, 76);
		star2Effect.setScale(2.0f);

		star2Sprite = new Sprite(0, 0, starRegions[1].deepCopy(),
				getVertexBufferObjectManager());
		winSprite.attachChild(star2Sprite);
		star2Sprite.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		star2Sprite.setPosition(175, 140);
		star3Effect = new MultiSprite(0, 0, effectRegion.deepCopy(),
				getVertexBufferObjectManager());
		winSprite.attachChild(star3Effect);
		star3Effect.setPosition(96, 166);
		star3Effect.setScale(2.0f);

		star3Sprite = new Sprite(0, 0, starRegions[2].deepCopy(),
				getVertexBufferObjectManager());
		winSprite.attachChild(star3Sprite);
		star3Sprite.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		star3Sprite.setPosition(162, 235);
		// Buttons are children of winSprite, so their positions are relative to the panel, and
		// each must also be registered as a touch area on winScene to receive touches.
		resetButton = this.initResetButton();
		resetButton.setPosition(10 - resetButton.getWidthScaled() / 2, 50);
		winSprite.attachChild(resetButton);
		winScene.registerTouchArea(resetButton);

		menuButton = this.initBackMenuButton(menuRegion);
		menuButton.setPosition(resetButton.getX(), 150);
		winSprite.attachChild(menuButton);
		winScene.registerTouchArea(menuButton);
		nextButton = this.initNextButton();
		nextButton.setPosition(resetButton.getX(), 250);
		winSprite.attachChild(nextButton);
		winScene.registerTouchArea(nextButton);

		currScore = new TextSpriteVShow(6, 24, 120, true, fontRegions[1],
				winScene, this);
		currScore.attach(winSprite);
		currScore.setPosition(116, 160);
		bestScore = new TextSpriteVShow(6, 24, 120, true, fontRegions[1],
				winScene, this);
		bestScore.attach(winSprite);
		bestScore.setPosition(76, 160);
	}

	/**
	 * Same layout idea as the win overlay, with only reset and menu buttons on the lose panel.
	 */
	private void initLoseScene() {
		loseScene = new MenuScene(mCamera);
		loseScene.setBackgroundEnabled(false);
		Rectangle grayBg = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				getVertexBufferObjectManager());
		grayBg.setPosition(0, 0);
		loseScene.attachChild(grayBg);
		grayBg.setColor(0.0f, 0.0f, 0.0f);
		grayBg.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		grayBg.setAlpha(0.6f);

		loseSprite = new Sprite(0, 0, loseBgRegion,
				getVertexBufferObjectManager());
		loseSprite.setPosition((CAMERA_WIDTH - loseSprite.getWidthScaled()) / 2
				+ 10, game.offsetY + (464 - loseSprite.getHeightScaled()) / 2);
		loseScene.attachChild(loseSprite);

		AnimatedSprite loseResetButton = initResetButton();
		loseResetButton.setPosition(10 - loseResetButton.getWidthScaled() / 2,
				200);
		loseSprite.attachChild(loseResetButton);
		loseScene.registerTouchArea(loseResetButton);

		AnimatedSprite loseMenuButton = this.initBackMenuButton(menuRegion);
		loseMenuButton.setPosition(loseResetButton.getX(), 100);
		loseSprite.attachChild(loseMenuButton);
		loseScene.registerTouchArea(loseMenuButton);
	}

	/**
	 * Pause overlay shown from onKeyDown; buttons are children of the panel, which is scaled by
	 * 1.2 after layout, so their offsets scale with it.
	 */
	private void initPauseScene() {
		pauseScene = new MenuScene(mCamera);
		pauseScene.setBackgroundEnabled(false);

		Rectangle pauseBg = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				getVertexBufferObjectManager());
		pauseBg.setPosition(0, 0);
		pauseScene.attachChild(pauseBg);
		pauseBg.setColor(0.0f, 0.0f, 0.0f);
		pauseBg.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		pauseBg.setAlpha(0.6f);

		Sprite backBg = new Sprite(0, 0, pauseBgRegion,
				getVertexBufferObjectManager());
		backBg.setPosition((CAMERA_WIDTH - backBg.getWidthScaled()) / 2,
				game.offsetY + (464 - backBg.getHeightScaled()) / 2);
		pauseScene.attachChild(backBg);

		final AnimatedSprite resumeButton = initResumeButton();
		final AnimatedSprite menuButton = initBackMenuButton(menuRegion);
		final AnimatedSprite resetButton = initResetButton();
		backBg.attachChild(resumeButton);
		backBg.attachChild(menuButton);
		backBg.attachChild(resetButton);

		// Vertically centred in the panel; the horizontal offset uses half the button width the
		// same way as the other overlays.
		resumeButton.setPosition(10 - resumeButton.getWidthScaled() / 2,
				(backBg.getHeightScaled() - resumeButton.getHeightScaled()) / 2);
		menuButton.setPosition(34, 60);
		resetButton.setPosition(34, 260);
		pauseScene.registerTouchArea(resumeButton);
		pauseScene.registerTouchArea(menuButton);
		pauseScene.registerTouchArea(resetButton);
		backBg.setScale(1.2f);
	}

	// 重置按钮
	private AnimatedSprite initResetButton() {
		// Each button gets its own deepCopy of the region so pressing one does not animate the
		// others that share the art.
		AnimatedSprite resetButton = new AnimatedSprite(0, 0,
				resetRegion.deepCopy(), getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				// Only a press starts the action; every other action and every call is still
				// consumed by returning true.
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					// A hidden button still swallows the press but does nothing.
					if (!isVisible()) {
						return true;
					}
					if (MainActivity.effectState)
						MainActivity.buttonSound.play();
					// Plays frames 0, 1, 0 for 50 ms each, once (loop count 0), and acts only when
					// this press animation ends.
					long[] pFrameDurations = new long[] { 50, 50, 50 };
					animate(pFrameDurations, new int[] { 0, 1, 0 }, 0,
							new IAnimationListener() {
								@Override
								public void onAnimationStarted(
										AnimatedSprite arg0, int arg1) {
								}

								@Override
								public void onAnimationLoopFinished(
										AnimatedSprite arg0, int arg1, int arg2) {
								}

								@Override
								public void onAnimationFrameChanged(
										AnimatedSprite arg0, int arg1, int arg2) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite arg0) {
									// Restarting the level changes the scene graph, so it is
									// posted to the engine's update thread instead of running
									// inside the animation callback.
									runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											game.gotoLevel();
										}
									});
								}
							});
				}
				return true;
			}
		};
		return resetButton;
	}

	private AnimatedSprite initNextButton() {
		AnimatedSprite nextButton = new AnimatedSprite(0, 0,
				nextRegion.deepCopy(), getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					if (!isVisible()) {
						return true;
					}
					if (MainActivity.effectState)
						MainActivity.buttonSound.play();
					long[] pFrameDurations = new long[] { 50, 50, 50 };
					animate(pFrameDurations, new int[] { 0, 1, 0 }, 0,
							new IAnimationListener() {
								@Override
								public void onAnimationStarted(
										AnimatedSprite arg0, int arg1) {
								}

								@Override
								public void onAnimationLoopFinished(
										AnimatedSprite arg0, int arg1, int arg2) {
								}

								@Override
								public void onAnimationFrameChanged(
										AnimatedSprite arg0, int arg1, int arg2) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite arg0) {
									runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											// Wraps around: with Constant.LEVELS levels, finishing
											// the last one goes back to level 1 before the level
											// is loaded.
											currLevel++;
											// 最后一关之后回到第一关
											if (currLevel > Constant.LEVELS)
												currLevel = 1;
											game.gotoLevel();
										}
									});
								}
							});
				}
				return true;
			}
		};
		return nextButton;
	}

	// 返回按钮
	private AnimatedSprite initBackMenuButton(TiledTextureRegion menuRegion) {
		// The region is a parameter, yet every call passes menuRegion.
		AnimatedSprite backMenuButton = new AnimatedSprite(0, 0,
				menuRegion.deepCopy(), getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					if (!isVisible()) {
						return true;
					}
					if (MainActivity.effectState)
						MainActivity.buttonSound.play();
					long[] pFrameDurations = new long[] { 50, 50, 50 };
					animate(pFrameDurations, new int[] { 0, 1, 0 }, 0,
							new IAnimationListener() {
								@Override
								public void onAnimationStarted(
										AnimatedSprite arg0, int arg1) {
								}

								@Override
								public void onAnimationLoopFinished(
										AnimatedSprite arg0, int arg1, int arg2) {
								}

								@Override
								public void onAnimationFrameChanged(
										AnimatedSprite arg0, int arg1, int arg2) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite arg0) {
									// Restarts the shared menu music if music is on, it exists and
									// it is stopped, then closes this activity to return to the
									// previous screen.
									if (MainActivity.musicState
											&& MainActivity.backMusic != null
											&& !MainActivity.backMusic
													.isPlaying())
										MainActivity.backMusic.play();
									FruitBreak.this.finish();
								}
							});
				}
				return true;
			}
		};
		return backMenuButton;
	}

	private AnimatedSprite initResumeButton() {
		// Uses resumeRegion directly, not a copy, since only the pause overlay creates this
		// button.
		AnimatedSprite resumeButton = new AnimatedSprite(0, 0, resumeRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					if (MainActivity.effectState)
						MainActivity.buttonSound.play();
					long[] pFrameDurations = new long[] { 50, 50, 50 };
					animate(pFrameDurations, new int[] { 0, 1, 0 }, 0,
							new IAnimationListener() {
								@Override
								public void onAnimationStarted(
										AnimatedSprite arg0, int arg1) {
								}

								@Override
								public void onAnimationLoopFinished(
										AnimatedSprite arg0, int arg1, int arg2) {
								}

								@Override
								public void onAnimationFrameChanged(
										AnimatedSprite arg0, int arg1, int arg2) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite arg0) {
									// Hands off to resumeGame, which moves the Game call onto the
									// update thread.
									resumeGame();
								}
							});
				}
				return true;
			}
		};
		return resumeButton;
	}

	private void resumeGame() {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				game.resumeGame();
			}
		});
	}

	/**
	 * Turns a board press into a cell for Game and forwards moves as raw scene coordinates; input
	 * is ignored unless Game is in STATE_TOUCH and no overlay is showing.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (game.gameState != Constant.STATE_TOUCH)
			return true;
		if (game.gameScene.hasChildScene())
			return true;
		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) pSceneTouchEvent.getX();
			int y = (int) pSceneTouchEvent.getY();
			// The press point is stored before the bounds checks, so Game sees it even when the
			// press falls outside the board.
			game.downX = x;
			game.downY = y;
			// 棋盘左边距 8，格子边长 58，8 x 8
			if (x < Constant.offsetX)
				return true;
			// These early returns are needed because integer division truncates toward zero: y =
			// offsetY - 30 would give (-30) / 58 = 0 and be taken as row 0.
			if (y < game.offsetY)
				return true;
			// For example with offsetY 100 and BLOCK_SIZE 58, a press at y = 250 gives (250 - 100)
			// / 58 = 2, the third row; presses past the last row or column are dropped below.
			int row = (y - game.offsetY) / Constant.BLOCK_SIZE;
			int column = (x - Constant.offsetX) / Constant.BLOCK_SIZE;
			if (row < 0 || row >= Constant.ROWS)
				return true;
			if (column < 0 || column >= Constant.COLUMNS)
				return true;
			game.touchDownRowColumn(row, column);
		} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE) {
			game.touchMoveXY(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		}

		return true;
	}

	/**
	 * Back opens the pause overlay once; while any overlay is showing, Back is consumed and does
	 * nothing.
	 */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		if ((pKeyCode == KeyEvent.KEYCODE_BACK)
				&& (pEvent.getAction() == KeyEvent.ACTION_DOWN)) {
			if (!game.gameScene.hasChildScene()) {
				// Game is flagged paused before the overlay goes up, and the shared music is
				// paused, if music is on and it exists.
				game.gamePaused = true;

				if (MainActivity.musicState && MainActivity.backMusic != null)
					MainActivity.backMusic.pause();

				game.gameScene.setChildScene(pauseScene);
				// Asks the handler to show the interstitial, which happens only if one has already
				// loaded.
				showIMAd();
			}
			return true;
		} else {
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.game;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.andengine_surface;
	}

	/**
	 * View changes must run on the Android UI thread, so hiding the loading image is posted there.
	 */
	public void hideLoadingImage() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageView image = findViewById(R.id.loadingImage);
				image.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Overwrites levelArray cells listed for the level with cbType; the level must have an entry
	 * in the map, as each parsed level in level.db gives every map one.
	 */
	private void parseSparseArray(SparseArray<String> stringArray, int level,
			int cbType) {
		String arrayString = stringArray.get(level);
		if (!arrayString.equals("")) {
			// Cells are one-based "row column" pairs joined by commas, so "3 5,1 1" sets
			// levelArray[2][4] and levelArray[0][0].
			String[] cells = arrayString.split(",");
			for (int i = 0; i < cells.length; i++) {
				String[] rowColumn = cells[i].split(" ");
				int row = Integer.parseInt(rowColumn[0]) - 1;
				int column = Integer.parseInt(rowColumn[1]) - 1;
				levelArray[row][column] = cbType;
			}
		}
	}

	/**
	 * Rebuilds the shared grid for a level: every cell starts as 1, then listed cells are
	 * overwritten in the order below, so a later list wins when two lists name the same cell.
	 */
	public int[][] getLevel(int level) {
		for (int row = 0; row < levelArray.length; row++) {
			for (int column = 0; column < levelArray[row].length; column++) {
				levelArray[row][column] = 1;
			}
		}
		// 设置空
		parseSparseArray(nullArray, level, 0);
		// 设置宝石
		parseSparseArray(diamondArray, level, Constant.COIN_CB);
		parseSparseArray(stoneArray, level, Constant.STONE_CB);
		parseSparseArray(clockArray, level, Constant.CLOCK_CB);
		parseSparseArray(wallArray, level, Constant.BLOCKSTABLE_CB);

		return levelArray;
	}

	/**
	 * Like parseSparseArray but each cell carries a third, one-based type number that is shifted
	 * onto the range starting at typeMin.
	 */
	private void parseMarkSparseArray(SparseArray<String> stringArray,
			int level, int typeMin) {
		String arrayString = stringArray.get(level);
		if (!arrayString.equals("")) {
			String[] cells = arrayString.split(",");
			for (int i = 0; i < cells.length; i++) {
				String[] rowColumnText = cells[i].split(" ");
				int row = Integer.parseInt(rowColumnText[0]) - 1;
				int column = Integer.parseInt(rowColumnText[1]) - 1;
				// For example the entry "2 3 2" with typeMin MARK_ICE_MIN sets markGrid[1][2] to
				// MARK_ICE_MIN + 1.
				int markType = Integer.parseInt(rowColumnText[2])
						+ typeMin - 1;
				markGrid[row][column] = markType;
			}
		}
	}

	/**
	 * Rebuilds the shared mark grid: cleared to 0, then ice and lock marks are written, with lock
	 * winning where both name a cell.
	 */
	public int[][] getLevelMark(int level) {
		for (int row = 0; row < markGrid.length; row++) {
			for (int column = 0; column < markGrid[row].length; column++) {
				markGrid[row][column] = 0;
			}
		}
		parseMarkSparseArray(iceArray, level, Constant.MARK_ICE_MIN);
		parseMarkSparseArray(lockArray, level, Constant.MARK_LOCK_MIN);
		return markGrid;
	}

	public int getLevelTime(int level) {
		// SparseIntArray.get returns 0 for a level that was never loaded.
		return timeArray.get(level);
	}

	/**
	 * Returns a free block sprite; a newly made one comes back with inUse false, so the caller
	 * must mark it in use or the next call hands out the same sprite.
	 */
	public BlockSprite getBlockSprite() {
		// 查找是有未使用的
		BlockSprite aBlock;
		for (int i = 0; i < blocks.size(); i++) {
			aBlock = blocks.get(i);
			if (!aBlock.isInUse()) {
				// A reused block gets full opacity back, since earlier use may have faded it.
				aBlock.setAlpha(1.0f);
				return aBlock;
			}
		}
		aBlock = new BlockSprite(0, 0, Constant.BLOCK_SIZE, Constant.BLOCK_SIZE,
				blockRegion.deepCopy(), getVertexBufferObjectManager());
		aBlock.setInUse(false);
		aBlock.setRotation(90);
		aBlock.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		blocks.add(aBlock);
		return aBlock;
	}

	/**
	 * A reused fruit has its modifiers, alpha, scale, state, type and energy flag reset so nothing
	 * carries over from its last use.
	 */
	public FruitSprite getFruitSprite(int type) {
		FruitSprite aFruit;
		for (int i = 0; i < fruits.size(); i++) {
			aFruit = fruits.get(i);
			if (!aFruit.isInUse()) {
				aFruit.clearEntityModifiers();
				aFruit.setAlpha(1.0f);
				aFruit.setScale(1.0f);
				aFruit.setFruitState(FruitSprite.FRUIT_NORMAL);
				aFruit.setType(type);
				aFruit.setOweEnergy(false);
				return aFruit;
			}
		}
		// New fruits are made with the same settings a reused one is reset to, plus alpha blending
		// and the 90-degree rotation given to every new board sprite.
		aFruit = new FruitSprite(0, 0, Constant.FRUIT_SIZE, Constant.FRUIT_SIZE,
				fruitRegion.deepCopy(), getVertexBufferObjectManager());
		aFruit.setType(type);
		aFruit.setInUse(false);
		fruits.add(aFruit);
		aFruit.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		aFruit.setFruitState(FruitSprite.FRUIT_NORMAL);
		aFruit.setRotation(90);
		aFruit.setOweEnergy(false);
		return aFruit;
	}

	/**
	 * A reused ray is returned without any state reset, unlike fruits and marks.
	 */
	public BombSprite getBombRay() {
		BombSprite aBombRay;
		for (int i = 0; i < bombRays.size(); i++) {
			aBombRay = bombRays.get(i);
			if (!aBombRay.isInUse()) {
				return aBombRay;
			}
		}
		aBombRay = new BombSprite(0, 0, bombrayRegion.deepCopy(),
				getVertexBufferObjectManager());
		aBombRay.setInUse(false);
		aBombRay.setRotation(90);
		bombRays.add(aBombRay);
		return aBombRay;
	}

	public MarkSprite getMarkSprite() {
		MarkSprite aMark;
		for (int i = 0; i < marks.size(); i++) {
			aMark = marks.get(i);
			if (!aMark.isInUse()) {
				aMark.setAlpha(1.0f);
				aMark.clearEntityModifiers();
				return aMark;
			}
		}
		aMark = new MarkSprite(0, 0, Constant.BLOCK_SIZE, Constant.BLOCK_SIZE,
				markRegion.deepCopy(), getVertexBufferObjectManager());
		aMark.setInUse(false);
		aMark.setRotation(90);
		aMark.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		marks.add(aMark);
		return aMark;
	}

	/**
	 * Only a free bomb of the requested type is reused; type indexes markbombRegions, which has
	 * two entries, so it must be 0 or 1.
	 */
	public MarkBomb getMarkBomb(int type) {
		MarkBomb aMbomb;
		for (int i = 0; i < markbombs.size(); i++) {
			aMbomb = markbombs.get(i);
			if (!aMbomb.isInUse() && aMbomb.getType() == type) {
				return aMbomb;
			}
		}

		aMbomb = new MarkBomb(0, 0, markbombRegions[type].deepCopy(),
				getVertexBufferObjectManager());
		aMbomb.setType(type);
		aMbomb.setInUse(false);
		aMbomb.setRotation(90);
		markbombs.add(aMbomb);
		return aMbomb;
	}

	public BombSprite getFireV() {
		BombSprite aFire;
		for (int i = 0; i < fireVs.size(); i++) {
			aFire = fireVs.get(i);
			if (!aFire.isInUse()) {
				return aFire;
			}
		}
		// Vertical fire is made 140 wide and 464 tall; getFireH swaps those sizes for the
		// horizontal version.
		aFire = new BombSprite(0, 0, 140, 464, fireVRegion.deepCopy(),
				getVertexBufferObjectManager());
		aFire.setInUse(false);
		fireVs.add(aFire);
		return aFire;
	}

	public BombSprite getFireH() {
		BombSprite aFire;
		for (int i = 0; i < fireHs.size(); i++) {
			aFire = fireHs.get(i);
			if (!aFire.isInUse()) {
				return aFire;
			}
		}
		aFire = new BombSprite(0, 0, 464, 140, fireHRegion.deepCopy(),
				getVertexBufferObjectManager());
		aFire.setInUse(false);
		fireHs.add(aFire);
		return aFire;
	}

	public BombSprite getBombSprite() {
		BombSprite aBomb;
		for (int i = 0; i < bombs.size(); i++) {
			aBomb = bombs.get(i);
			if (!aBomb.isInUse()) {
				return aBomb;
			}
		}
		// Uses the same effect sheet as the win-overlay star effects, sized 300 x 300.
		aBomb = new BombSprite(0, 0, 300, 300, effectRegion.deepCopy(),
				getVertexBufferObjectManager());
		aBomb.setInUse(false);
		bombs.add(aBomb);
		return aBomb;
	}

	/**
	 * New time-bonus sprites start animating at 40 ms per frame when created; reused ones only
	 * lose their modifiers, and their animation is left as it was.
	 */
	public TimeBonus getTimeBonus() {
		TimeBonus aTimeB;
		for (int i = 0; i < timeBonus.size(); i++) {
			aTimeB = timeBonus.get(i);
			if (!aTimeB.isInUse()) {
				aTimeB.clearEntityModifiers();
				return aTimeB;
			}
		}
		aTimeB = new TimeBonus(0, 0, timebonusRegion.deepCopy(),
				getVertexBufferObjectManager());
		aTimeB.setInUse(false);
		aTimeB.animate(40);
		timeBonus.add(aTimeB);
		return aTimeB;
	}

	/**
	 * Engine resume also restarts the shared menu music, under the same checks used by the menu
	 * button.
	 */
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		if (MainActivity.musicState && MainActivity.backMusic != null
				&& !MainActivity.backMusic.isPlaying())
			MainActivity.backMusic.play();
	}

	/**
	 * Pauses that music only when it is actually playing.
	 */
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		if (MainActivity.musicState && MainActivity.backMusic != null
				&& MainActivity.backMusic.isPlaying())
			MainActivity.backMusic.pause();
	}

	/**
	 * adView stays null unless onCreate adds the banner, so the lifecycle methods below check for
	 * null.
	 */
	private AdView adView;
	private InterstitialAd interstitial;
	private AdRequest interAdRequest;

	@Override
	public void onPause() {

		// The banner is paused before the activity pauses and resumed after it resumes, following
		// the order used for AdView lifecycles.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		// The banner is added only when the static CAMERA_HEIGHT is not 720, pinned bottom-centre
		// over the game layout.
		if (FruitBreak.CAMERA_HEIGHT != 720) {
			this.adView = new AdView(this);
			this.adView.setAdUnitId("YOUR_AD_UNIT_ID");
			this.adView.setAdSize(AdSize.BANNER);

			final FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			adLayoutParams.bottomMargin = 0;
			adLayoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
			this.addContentView(this.adView, adLayoutParams);

			AdRequest adRequest = new AdRequest.Builder().build();
			this.adView.loadAd(adRequest);
		}

		// The interstitial is only set up here; it is fetched when loadAd posts message 1 and
		// shown through showIMAd.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		interAdRequest = new AdRequest.Builder().build();

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 shows the interstitial if one has loaded and otherwise does nothing; any
			// other value starts loading a new one.
			if (msg.what == 0) {
				if (interstitial.isLoaded())
					interstitial.show();
			} else {
				interstitial.loadAd(interAdRequest);
			}
		}
	};

	/**
	 * Can be called from engine threads, since it only posts a message to the main-thread handler.
	 */
	public void showIMAd() {
		handler.sendEmptyMessage(0);
	}

	public void loadAd() {
		handler.sendEmptyMessage(1);
	}
}
