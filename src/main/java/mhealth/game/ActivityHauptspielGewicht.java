/*
 * Runs a timed weight-lifting minigame on AndEngine with Box2D physics, in which the player moves
 * through stages by holding two on-screen hands, shaking the device and tilting it. After the
 * engine, textures and scene are loaded, a per-frame update handler advances four stage flags.
 * onAccelerometerChanged turns sensor readings into a shaking flag or into the world gravity for
 * the current stage, and a contact listener flags when the lifter touches the left walls. One
 * progress bar, 0 to 400 pixels wide, measures every stage, and passing 400 moves play to the next
 * stage. Saved entries read through e decide which instruction screens open, and the last stage
 * opens the score screen with the elapsed time.
 */
package mhealth.game;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.math.BigDecimal;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnAreaTouchListener;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.extension.physics.box2d.util.Vector2Pool;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.sensor.SensorDelay;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.AccelerometerSensorOptions;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.constants.Constants;

/**
 * AndEngine calls onLoadEngine, onLoadResources and onLoadScene in that order, so each step below
 * can rely on the fields filled by the one before it.
 */
public class ActivityHauptspielGewicht extends BaseGameActivity implements IAccelerometerListener, IOnSceneTouchListener, IOnAreaTouchListener,
		SensorEventListener {

	private Einstellungen e = new Einstellungen();
	// ===========================================================
	// Constants
	// ===========================================================

	private static final int CAMERA_WIDTH = 800;
	/**
	 * Scene coordinates use this 800 by 480 space; every wall, sprite and bar position below is
	 * given in these units.
	 */
	private static final int CAMERA_HEIGHT = 480;

	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP by the two hand sprites. Stage one grows the bar
	 * only while both are held, and it completes only once both are released.
	 */
	private boolean pressButtonLeft = false;
	private boolean pressButtonRight = false;

	/**
	 * Exactly one stage flag is true at any time: each transition in the update handler clears the
	 * current flag and sets the next one. vierteStufe is never cleared again.
	 */
	private boolean ersteStufe = true;
	private boolean zweiteStufe = false;
	private boolean dritteStufe = false;
	private boolean vierteStufe = false;

	/**
	 * Turns true once the countdown reaches its last frame; until then the update handler does
	 * nothing else.
	 */
	private boolean started = false;
	/**
	 * Set by onAccelerometerChanged when Z exceeds 13, and cleared at each 2-second window
	 * boundary.
	 */
	private boolean isShaking = false;
	private boolean finished = false;

	/**
	 * Width of the stage-one bar, which is copied into progress after every change.
	 */
	private float balken = 0;
	/**
	 * Start of the current 2-second shake window, in milliseconds.
	 */
	private long lastTime = 0;

	/**
	 * Engine seconds at the start and at the end of the run. A finishedTime of 0 means the end has
	 * not been recorded yet.
	 */
	private float startedTime = 0;
	private float finishedTime = 0;

	// Game physics
	private PhysicsWorld mPhysicsWorld;
	/**
	 * Stays null until stage three builds it, so before then the contact listener can never match
	 * it.
	 */
	private Body bodyGewichtheber;
	private Body bodyGewichtheberSide;
	private Body bodyGround;
	private Body bodyBoxBottom;
	private Body bodyBoxLeft;
	private Body bodyBoxLeft2;
	private Body bodyBoxRight;
	private Body bodyBoxTop;

	// Physics structures
	final FixtureDef playerFixtureDef = PhysicsFactory.createFixtureDef(10, 0, 100, false);
	/**
	 * Arguments are density, elasticity, friction and sensor flag. The walls are ten times denser
	 * than the lifter, and neither of them bounces.
	 */
	final FixtureDef groundFixtureDef = PhysicsFactory.createFixtureDef(100, 0, 100, false);

	// ===========================================================
	// Fields
	// ===========================================================

	private Camera mCamera;

	// Background
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private BitmapTextureAtlas mOnScreenControlTextureLeft;
	private BitmapTextureAtlas mOnScreenControlTextureRight;
	private BitmapTextureAtlas mBackgroundTexture;
	private BitmapTextureAtlas mFinishBitmapTextureAtlas;
	private BitmapTextureAtlas mFailBitmapTextureAtlas;
	private BitmapTextureAtlas mFontTexture;

	private TextureRegion mProgressTextureRegion;
	private TextureRegion mButtonLeftTextureRegion;
	private TextureRegion mButtonRightTextureRegion;
	private TextureRegion mBackgroundTextureRegion;
	private TextureRegion mFinishTextureRegion;
	private TextureRegion mFailTextureRegion;

	// anim

	private AnimatedSprite gewichtheber;
	private Sprite fail;

	// Player sprite/image properties
	private BitmapTextureAtlas mPlayerBitmapTextureAtlas;
	private TiledTextureRegion mPlayerTextureRegion;

	private Sprite gewichtheberSide;
	private BitmapTextureAtlas mPlayerSideBitmapTextureAtlas;
	private TextureRegion mPlayerSideTextureRegion;

	private Shape boxLeft;
	private Shape boxRight;
	private Shape boxBottom;
	private Shape boxTop;
	private Shape boxLeft2;
	private Shape boxArea;
	private Shape boxBack;
	/**
	 * Progress value for stages two and three. In stage two it is rebuilt from the bar width on
	 * each frame in which the lifter touches neither wall.
	 */
	private double collisionDurration;
	private BitmapTextureAtlas mGoBitmapTextureAtlas;
	private TiledTextureRegion mGoTextureRegion;
	private Sprite progress;

	// Text
	private Font mFont;
	private TimerHandler timerHandler;

	// First Level
	private long timestamp;
	/**
	 * timestamp marks the last frame in which stage one grew the bar; actualTime holds the time of
	 * the latest stage-one accelerometer reading.
	 */
	private long actualTime;

	/**
	 * Avatar strengths, read as text and parsed in onLoadScene. The parsed ints scale how fast the
	 * bar moves in every stage.
	 */
	private String arme;
	private String rumpf;
	private int arme_int;
	private int rumpf_int;

	/**
	 * True while the lifter body touches boxLeft or boxLeft2 during stage three; while it is set,
	 * stage-three progress stops.
	 */
	private boolean isColliding = false;

	private Scene mScene;
	private Sprite finish;
	private AnimatedSprite go;

	private Shape ground;

	/**
	 * Builds a landscape engine whose 800x480 camera is scaled to the screen while keeping its
	 * aspect ratio. The multi-touch controller lets both hand buttons be held at once; if it
	 * cannot be set, the exception is printed and the engine is returned without it.
	 */
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final Engine engine = new Engine(new EngineOptions(true, ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera)
				.setNeedsSound(true));
		try {
			engine.setTouchController(new MultiTouchController());
		} catch (final MultiTouchException e) {
			e.printStackTrace();
		}
		return engine;
	}

	public void onLoadResources() {
		// Every asset name below is looked up under gfx/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		this.mPlayerBitmapTextureAtlas = new BitmapTextureAtlas(2048, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Cut into 5 tiles in one row, giving frames 0 to 4: the animate calls play 0 to 2 when
		// stage one ends, 2 to 3 when stage two ends, and 3 to 4 for the fall.
		this.mPlayerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mPlayerBitmapTextureAtlas, this, "gewichtheber2.png", 0, 0, 5, 1);

		this.mPlayerSideBitmapTextureAtlas = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPlayerSideTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mPlayerSideBitmapTextureAtlas, this, "gewichtheberside.png", 0, 0);

		this.mBitmapTextureAtlas = new BitmapTextureAtlas(1024, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mProgressTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "progress.png", 0, 0);

		this.mOnScreenControlTextureLeft = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mButtonLeftTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenControlTextureLeft, this, "handlinks.png", 0, 0);

		this.mOnScreenControlTextureRight = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mButtonRightTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenControlTextureRight, this, "handrechts.png", 0, 0);

		this.mBackgroundTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBackgroundTexture, this, "gewichtheberbuehne.png", 0, 0);

		this.mGoBitmapTextureAtlas = new BitmapTextureAtlas(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Four countdown frames; reaching frame 3 starts the run in the update handler.
		this.mGoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mGoBitmapTextureAtlas, this, "go.png", 0, 0, 4, 1);

		this.mFinishBitmapTextureAtlas = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFinishTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mFinishBitmapTextureAtlas, this, "finished.png", 0, 0);

		this.mFailBitmapTextureAtlas = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFailTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mFailBitmapTextureAtlas, this, "fail.png", 0, 0);

		// Text
		this.mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Bold 32-pixel black antialiased font, used by the elapsed-time text.
		this.mFont = new Font(this.mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 32, true, Color.BLACK);
		this.getFontManager().loadFont(this.mFont);

		// Accelometer Sensor
		this.enableAccelerometerSensor(this, new AccelerometerSensorOptions(SensorDelay.FASTEST));

		// TEXTUREN
		this.mEngine.getTextureManager().loadTextures(this.mBitmapTextureAtlas, this.mOnScreenControlTextureLeft, this.mOnScreenControlTextureRight, this.mBackgroundTexture,
				this.mPlayerBitmapTextureAtlas, this.mPlayerSideBitmapTextureAtlas, mGoBitmapTextureAtlas, mFinishBitmapTextureAtlas, mFailBitmapTextureAtlas, mFontTexture);
	}

	/**
	 * Builds the physics world, the invisible walls, the sprites, the bar, the timer and the
	 * buttons, then wires the update handler and the contact listener. The countdown animation
	 * starts last, so its first frame begins once everything is in place.
	 */
	@Override
	public Scene onLoadScene() {
		/* Beim Stand 1 wird zuerst das erste Anleitungsbild gezeigt */
		Log.e("oben", this.e.getSaveEntryImmediately(ActivityHauptspielGewicht.this, "t_gewicht"));
		// When the saved entry equals "1", instruction screen 1 opens on top of the game.
		if (this.e.getSaveEntryImmediately(ActivityHauptspielGewicht.this, "t_gewicht").equals("1")) {
			Intent t_gewicht_nr = new Intent("android.intent.action.T_GEWICHTACTIVITY");
			t_gewicht_nr.putExtra("t_gewicht_nr", 1);
			startActivity(t_gewicht_nr);
			Log.e("Ende erste", this.e.getSaveEntryImmediately(ActivityHauptspielGewicht.this, "t_gewicht"));
		}

		this.mEngine.registerUpdateHandler(new FPSLogger());

		// Gravity starts straight down at Earth's value, with body sleeping turned off.
		// onAccelerometerChanged replaces it in stages two and three.
		this.mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), false);

		this.mScene = new Scene();

		// #################### BACKGROUND ####################

		final Sprite backgroundSpriteSprite = new Sprite(0, 0, this.mBackgroundTextureRegion);
		final SpriteBackground backgroundSprite = new SpriteBackground(backgroundSpriteSprite);
		this.mScene.setBackground(backgroundSprite);

		// Invisible kinematic floor from x -800 to 1600 at y 335. Being kinematic, it is not moved
		// by gravity or by collisions.
		ground = new Rectangle(-800, 335, CAMERA_WIDTH * 3, 2);
		bodyGround = PhysicsFactory.createBoxBody(this.mPhysicsWorld, ground, BodyType.KinematicBody, groundFixtureDef);
		// The connector copies the body's position and rotation onto the shape on every physics
		// step.
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(ground, bodyGround, true, true));
		ground.setUserData(bodyGround);
		ground.setAlpha(0);
		this.mScene.attachChild(ground);

		// ################## PLATFORMS ##################

		boxBottom = new Rectangle(533, 266, 266, 2);
		// Four 2-pixel walls enclose the square from x 533 to 800 and y 0 to 268. This square is
		// the stage-two arena in which the side-view lifter slides.
		bodyBoxBottom = PhysicsFactory.createBoxBody(this.mPhysicsWorld, boxBottom, BodyType.KinematicBody, groundFixtureDef);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(boxBottom, bodyBoxBottom, true, true));
		boxBottom.setUserData(bodyBoxBottom);
		boxBottom.setAlpha(0);
		this.mScene.attachChild(boxBottom);

		// Besides being a physics wall, boxLeft is tested with collidesWith in stage two, as
		// boxRight is, and it is matched in the stage-three contact listener.
		boxLeft = new Rectangle(533, 0, 2, 266);
		bodyBoxLeft = PhysicsFactory.createBoxBody(this.mPhysicsWorld, boxLeft, BodyType.KinematicBody, groundFixtureDef);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(boxLeft, bodyBoxLeft, true, true));
		boxLeft.setUserData(bodyBoxLeft);
		boxLeft.setAlpha(0);
		this.mScene.attachChild(boxLeft);

		boxRight = new Rectangle(798, 0, 2, 266);
		bodyBoxRight = PhysicsFactory.createBoxBody(this.mPhysicsWorld, boxRight, BodyType.KinematicBody, groundFixtureDef);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(boxRight, bodyBoxRight, true, true));
		boxRight.setUserData(bodyBoxRight);
		boxRight.setAlpha(0);
		this.mScene.attachChild(boxRight);

		boxTop = new Rectangle(533, 0, 266, 2);
		bodyBoxTop = PhysicsFactory.createBoxBody(this.mPhysicsWorld, boxTop, BodyType.KinematicBody, groundFixtureDef);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(boxTop, bodyBoxTop, true, true));
		boxTop.setUserData(bodyBoxTop);
		boxTop.setAlpha(0);
		this.mScene.attachChild(boxTop);

		// A 60-pixel band from x 636 to 696 with no body, drawn only during stage two. It turns
		// green while the lifter touches neither wall and red otherwise.
		boxArea = new Rectangle(644 - 8, 0, 60, 266);
		boxArea.setColor(1, 0, 0);

		// Dark overlay at 80 percent opacity that covers the arena during stage two.
		boxBack = new Rectangle(533, 0, 266, 266);
		boxBack.setColor(0, 0, 0);
		boxBack.setAlpha(0.8f);

		// Second left wall at x 266; the stage-three contact listener treats it like boxLeft.
		boxLeft2 = new Rectangle(266, 0, 2, 266);
		bodyBoxLeft2 = PhysicsFactory.createBoxBody(this.mPhysicsWorld, boxLeft2, BodyType.KinematicBody, groundFixtureDef);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(boxLeft2, bodyBoxLeft2, true, true));
		boxLeft2.setUserData(bodyBoxLeft2);
		boxLeft2.setAlpha(0);
		this.mScene.attachChild(boxLeft2);

		// ################## WEIGHTLIFTER ##################

		this.gewichtheber = new AnimatedSprite(225, -70, this.mPlayerTextureRegion);
		gewichtheber.setUserData(bodyGewichtheber);
		this.mScene.attachChild(gewichtheber);

		this.mScene.registerUpdateHandler(this.mPhysicsWorld);

		// Background of the bar, 400 pixels wide. A progress width of 400 fills it, which is why
		// every stage tests against 400.
		final Shape progressback = new Rectangle(200, 430, 400, 26);
		this.mScene.attachChild(progressback);

		// Progress bar
		this.progress = new Sprite(200, 430, this.mProgressTextureRegion);
		this.progress.setWidth(0);
		this.mScene.attachChild(this.progress);

		// AVATAR WERTE
		final Einstellungen e = new Einstellungen();
		arme = e.getSaveEntryImmediately(this, "avatar_arme");
		rumpf = e.getSaveEntryImmediately(this, "avatar_rumpf");
		arme_int = Integer.valueOf(arme);
		rumpf_int = Integer.valueOf(rumpf);

		// Reserves room for as many characters as "Time: XXXX.XXX" holds, 14.
		final ChangeableText elapsedText = new ChangeableText(0, 0, this.mFont, "Time:", "Time: XXXX.XXX".length());
		this.mScene.attachChild(elapsedText);

		// Repeats every 0.05 s once it is registered at start, showing the seconds since
		// startedTime rounded to 3 places, for example 12.34567 as "Time: 12.346". A fall or the
		// finish unregisters it, which freezes the shown time.
		this.timerHandler = new TimerHandler(0.05f, true, new ITimerCallback() {

			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (!finished) {
					double elapsedTotal = roundDouble(mEngine.getSecondsElapsedTotal() - startedTime, 3);
					elapsedText.setText("Time: " + elapsedTotal);
				}

			}
		});

		// Bottom-left hand. It returns true so the touch is consumed.
		final Sprite buttonLeft = new Sprite(0, CAMERA_HEIGHT - mButtonLeftTextureRegion.getHeight(), mButtonLeftTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					pressButtonLeft = true;
					break;
				case TouchEvent.ACTION_UP:
					pressButtonLeft = false;
					break;
				}
				return true;
			}
		};
		this.mScene.attachChild(buttonLeft);
		this.mScene.registerTouchArea(buttonLeft);

		// Bottom-right hand, placed by subtracting its texture size from the camera size.
		final Sprite buttonRight = new Sprite(CAMERA_WIDTH - mButtonRightTextureRegion.getWidth(), CAMERA_HEIGHT - mButtonRightTextureRegion.getHeight(), mButtonRightTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					pressButtonRight = true;
					break;
				case TouchEvent.ACTION_UP:
					pressButtonRight = false;
					break;
				}
				return true;
			}
		};
		this.mScene.attachChild(buttonRight);
		this.mScene.registerTouchArea(buttonRight);

		go = new AnimatedSprite(300, 140, mGoTextureRegion);
		mScene.attachChild(go);

		final IUpdateHandler mIUpdateHandler = new IUpdateHandler() {

			public void reset() {

			}

			// Before the start this only waits for countdown frame 3. After it, the stage blocks
			// are plain ifs in order, so a stage that ends in a frame runs the next stage's block
			// in that same frame.
			public void onUpdate(float pSecondsElapsed) {
				if (!started) {
					if (go.getCurrentTileIndex() == 3) {
						startedTime = mEngine.getSecondsElapsedTotal();
						mScene.registerUpdateHandler(timerHandler);
						started = true;
					}
				} else {
					// The countdown does not loop, so it is removed once its animation stops.
					if (go.hasParent() && !go.isAnimationRunning()) {
						go.detachSelf();
					}

					if (ersteStufe) {
						// Growth needs both hands, recent shaking and a bar below 400. arme_int /
						// 3 is integer division: arme_int 7 adds 2 + 1 = 3 per frame, and 0 adds
						// 1. The test comes before the addition, so the bar can pass 400, for
						// example 399 + 3 = 402.
						if (pressButtonLeft && pressButtonRight && isShaking) {
							if (balken < 400) {
								// Refreshed on every growth, so the decay below waits until 1000
								// ms after the last growth.
								timestamp = System.currentTimeMillis();
								if (arme_int == 0) {
									balken = progress.getWidth() + 1;

								} else {
									balken = progress.getWidth() + (arme_int / 3) + 1;
								}
								progress.setWidth(balken);
							}
						}

						// The lift completes only with a full bar and both hands released. It then
						// plays frames 0 to 2 at 350 ms each and resets the bar for stage two.
						if (balken >= 400 && !pressButtonLeft && !pressButtonRight) {
							gewichtheber.animate(new long[] { 350, 350, 350 }, 0, 2, false);
							balken = 0;
							progress.setWidth(0);
							ersteStufe = false;
							zweiteStufe = true;
						} else if (System.currentTimeMillis() - timestamp > 1000L && (balken >= 0 && balken <= 399)) {
							if (arme_int == 0) {
								balken = progress.getWidth() - 1;

							} else {
								balken = progress.getWidth() - (arme_int / 3) - 1;
							}

							progress.setWidth(balken);
						}
					}
					if (zweiteStufe) {

						// gewichtheberSide is null only on the first stage-two frame, so
						// instruction 2 opens at most once.
						if (gewichtheberSide == null && e.getSaveEntryImmediately(ActivityHauptspielGewicht.this, "t_gewicht").equals("2")) {
							Intent t_gewicht_nr = new Intent("android.intent.action.T_GEWICHTACTIVITY");
							t_gewicht_nr.putExtra("t_gewicht_nr", 2);
							startActivity(t_gewicht_nr);
						}
						if (gewichtheberSide == null) {
							// The side lifter starts at x 633 inside the arena. Its 30 by 264 box
							// body sits at the sprite centre with rotation fixed, so the sideways
							// gravity from the accelerometer slides it without tipping it.
							gewichtheberSide = new Sprite(633, 0, mPlayerSideTextureRegion);
							float[] gewichtheberSideCR = gewichtheberSide.getSceneCenterCoordinates();
							bodyGewichtheberSide = PhysicsFactory.createBoxBody(mPhysicsWorld, gewichtheberSideCR[Constants.VERTEX_INDEX_X], gewichtheberSideCR[Constants.VERTEX_INDEX_Y],
									30, 264, 0, BodyType.DynamicBody, playerFixtureDef);
							bodyGewichtheberSide.setFixedRotation(true);
							mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(gewichtheberSide, bodyGewichtheberSide, true, true));
							gewichtheberSide.setUserData(bodyGewichtheberSide);

							boxArea.setAlpha(0.7f);

							// Attached in this order so the lifter is drawn above the band, and
							// the band above the overlay.
							mScene.attachChild(boxBack);
							mScene.attachChild(boxArea);
							mScene.attachChild(gewichtheberSide);

							collisionDurration = 0;

						}

						// While it touches either wall, progress drains by rumpf/10 + arme/6 + 1
						// as long as it is above 0. Example: rumpf 20 and arme 12 give 2 + 2 + 1 =
						// 5 per frame.
						if (boxLeft.collidesWith(gewichtheberSide) || boxRight.collidesWith(gewichtheberSide)) {
							if (collisionDurration > 0) {
								if (arme_int == 0) {
									collisionDurration = collisionDurration - 1;
								} else {
									collisionDurration = collisionDurration - ((rumpf_int / 10.0) + (arme_int / 6.0) + 1);
								}
								progress.setWidth((float) collisionDurration);
							}
						}

						// Touching neither wall grows the value from the current bar width by the
						// same step, so balancing between the walls fills the bar.
						if (!boxLeft.collidesWith(gewichtheberSide) && !boxRight.collidesWith(gewichtheberSide)) {
							collisionDurration = progress.getWidth() + (rumpf_int / 10.0) + (arme_int / 6.0) + 1;
							progress.setWidth((float) collisionDurration);
							boxArea.setColor(0, 1, 0);

						} else {
							boxArea.setColor(1, 0, 0);
						}

						// Once the value passes 400, plays frames 2 to 3, opens instruction 3 when
						// the entry is "3", resets the progress to 0 for stage three and removes
						// the arena visuals.
						if (collisionDurration > 400) {
							zweiteStufe = false;
							dritteStufe = true;

							gewichtheber.animate(new long[] { 0, 350 }, 2, 3, false);

							if (e.getSaveEntryImmediately(ActivityHauptspielGewicht.this, "t_gewicht").equals("3")) {
								Intent t_gewicht_nr = new Intent("android.intent.action.T_GEWICHTACTIVITY");
								t_gewicht_nr.putExtra("t_gewicht_nr", 3);
								startActivity(t_gewicht_nr);
							}
							progress.setWidth(0);
							collisionDurration = 0;
							mScene.detachChild(gewichtheberSide);
							mScene.detachChild(boxArea);
							mScene.detachChild(boxBack);
						}

					}

					if (dritteStufe) {

						// Built once, at the sprite centre: 10 pixels wide and 150 shorter than
						// the scaled sprite, with rotation allowed so the lifter can tip toward
						// the walls. From here on, the connector moves the front sprite.
						if (bodyGewichtheber == null) {
							float[] gewichtheberCR = gewichtheber.getSceneCenterCoordinates();
							bodyGewichtheber = PhysicsFactory.createBoxBody(mPhysicsWorld, gewichtheberCR[Constants.VERTEX_INDEX_X], gewichtheberCR[Constants.VERTEX_INDEX_Y], 10,
									gewichtheber.getHeightScaled() - 150f, 0, BodyType.DynamicBody, playerFixtureDef);
							mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(gewichtheber, bodyGewichtheber, true, true));
							bodyGewichtheber.setFixedRotation(false);

						}

						// Grows by the stage-two step on each frame without wall contact; contact
						// pauses it until endContact clears isColliding.
						if (!isColliding) {
							collisionDurration = collisionDurration + (rumpf_int / 10.0) + (arme_int / 6.0) + 1;
							progress.setWidth((float) collisionDurration);
						}

						if (collisionDurration > 400) {
							dritteStufe = false;
							vierteStufe = true;

						}
					}

					if (vierteStufe) {

						// Clearing the connectors stops sprites from following their bodies, and
						// the timer is unregistered so the shown time stays fixed.
						mPhysicsWorld.clearPhysicsConnectors();
						finish = new Sprite(200, 190, mFinishTextureRegion);
						mScene.unregisterUpdateHandler(timerHandler);
						mScene.attachChild(finish);

						// Captured on the first stage-four frame only.
						if (finishedTime == 0) {
							finishedTime = mEngine.getSecondsElapsedTotal();
						}

						// Two seconds after finishing, passes finishedTime - startedTime as float
						// seconds to the score screen. isFinishing stays true after finish(), so
						// later frames do not open it again.
						if (!isFinishing() && mEngine.getSecondsElapsedTotal() - finishedTime > 2) {
							Intent hs_gewicht_highscore = new Intent("android.intent.action.ACTIVITYHAUPTSPIELGEWICHTSCORE");
							hs_gewicht_highscore.putExtra("gewicht_score", finishedTime - startedTime);
							startActivity(hs_gewicht_highscore);
							finish();
						}

					}
				}
			}
		};

		this.mScene.registerUpdateHandler(mIUpdateHandler);

		// Both callbacks match the lifter body against boxLeft or boxLeft2 in either fixture
		// order, and they act only in stage three.
		this.mPhysicsWorld.setContactListener(new ContactListener() {

			public void preSolve(Contact contact, Manifold oldManifold) {
			}

			public void postSolve(Contact contact, ContactImpulse impulse) {
			}

			// Clears isColliding, so stage-three progress resumes.
			public void endContact(Contact contact) { // Weightlifter leaves one of the left walls
				final Fixture a = contact.getFixtureA();
				final Fixture b = contact.getFixtureB();
				if ((a.getBody().equals(bodyBoxLeft) || (a.getBody().equals(bodyBoxLeft2))) && b.getBody().equals(bodyGewichtheber)
						|| (b.getBody().equals(bodyBoxLeft) || b.getBody().equals(bodyBoxLeft2)) && a.getBody().equals(bodyGewichtheber)) {
					if (dritteStufe) {
						isColliding = false;
					}
				}

			}

			// Plays the fall frames 3 to 4, pauses progress, shows the fail sprite and stops the
			// timer.
			public void beginContact(Contact contact) { // Weightlifter hits one of the left walls
				final Fixture a = contact.getFixtureA();
				final Fixture b = contact.getFixtureB();

				if ((a.getBody().equals(bodyBoxLeft) || a.getBody().equals(bodyBoxLeft2)) && b.getBody().equals(bodyGewichtheber)
						|| (b.getBody().equals(bodyBoxLeft) || b.getBody().equals(bodyBoxLeft2)) && a.getBody().equals(bodyGewichtheber)) {
					if (dritteStufe) {
						gewichtheber.animate(new long[] { 0, 350 }, 3, 4, false);
						isColliding = true;

						fail = new Sprite(300, 190, mFailTextureRegion);
						mScene.attachChild(fail);
						mScene.unregisterUpdateHandler(timerHandler);

					}
				}
			}
		});

		// Frames last 3000, 1000, 1000 and 1000 ms and play once, so frame 3 and the start come
		// after 5 seconds.
		this.go.animate(new long[] { 3000, 1000, 1000, 1000 }, false);

		return this.mScene;
	}

	public void onLoadComplete() {

	}

	/**
	 * Stage one: a Z reading above 13 sets shaking, and each window of at least 2000 ms clears it,
	 * so one shake counts for up to 2 seconds. Stage two: the gravity x is Y - 5, so Y 5 gives no
	 * sideways pull and Y 9 pulls 4 toward +x. Stage three: gravity is (X, 5).
	 */
	@Override
	public void onAccelerometerChanged(AccelerometerData pAccelerometerData) {
		if (this.ersteStufe) {
			actualTime = System.currentTimeMillis();

			if (pAccelerometerData.getZ() > 13) {
				isShaking = true;
			}
			if (actualTime - lastTime >= 2000) {
				isShaking = false;
				lastTime = actualTime;
			}
		}
		if (this.zweiteStufe) {

			final Vector2 gravity = Vector2Pool.obtain(pAccelerometerData.getY() - 5, 0);
			this.mPhysicsWorld.setGravity(gravity);
			Vector2Pool.recycle(gravity);
		}

		if (this.dritteStufe) {

			final Vector2 gravity = Vector2Pool.obtain(pAccelerometerData.getX(), 5);
			this.mPhysicsWorld.setGravity(gravity);
			Vector2Pool.recycle(gravity);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void onSensorChanged(SensorEvent event) {

	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();

		this.enableAccelerometerSensor(this, new AccelerometerSensorOptions(SensorDelay.FASTEST));
	}

	/**
	 * Stops the accelerometer. The instruction entry is kept at 4 and reset to "1" for any other
	 * int, since one half of the second test holds for every int.
	 */
	@Override
	public void onPauseGame() {
		super.onPauseGame();

		this.disableAccelerometerSensor();
		/*
		 * Beim Stand 4 bleibt alles, sonst wird wieder auf das erste Bild
		 * zurückgesetzt
		 */
		int anzeige_nr = Integer.valueOf(this.e.getSaveEntryImmediately(this, "t_gewicht"));
		if (anzeige_nr == 4) {
			Log.e("onPause1", "ganz drausen, 4");
		} else if (anzeige_nr > 0 || anzeige_nr < 4) {
			Log.e("onPause2", "resettet");
			this.e.setSaveEntry(this, "t_gewicht", "1");
		}

	}

	/**
	 * Rounds the decimal text from Double.toString, not the binary value, with half-up: 2.0005
	 * becomes 2.001.
	 */
	public final double roundDouble(double d, int places) {
		return new BigDecimal(Double.toString(d)).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			finish();
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		return false;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}

}
