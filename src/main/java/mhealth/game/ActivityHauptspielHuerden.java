/*
 * Runs a hurdle race on AndEngine with Box2D physics. The player alternately taps a left and a
 * right shoe button to build speed, and a Z-axis accelerometer reading above 13 makes them jump.
 * The player is given no horizontal velocity, so the race is shown by moving the hurdle, the
 * finish line and a parallax background to the left at a rate derived from speed. One per-frame
 * update handler owns the game state: it starts the clock when the countdown ends, turns presses,
 * hurdle hits and idle time into speed, recycles the hurdle and detects the finish. Touch
 * callbacks, the contact listener and the accelerometer only set flags that this handler reads.
 */
package mhealth.game;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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

import java.io.IOException;
import java.math.BigDecimal;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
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
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.entity.scene.background.AutoParallaxBackground;
import org.anddev.andengine.entity.scene.background.ParallaxBackground.ParallaxEntity;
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
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

/**
 * BaseGameActivity calls onLoadEngine, then onLoadResources, then onLoadScene, so each step can
 * use the fields set by the steps before it.
 */
public class ActivityHauptspielHuerden extends BaseGameActivity implements IAccelerometerListener, IOnAreaTouchListener {
	private Einstellungen e;
	private Sound boing, startschuss, applaus, huerde1;
	private TimerHandler timerHandler;
	private ChangeableText elapsedText;
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	private BitmapTextureAtlas mAutoParallaxBackgroundTexture;
	private BitmapTextureAtlas mHuerdenBitmapTextureAtlas;
	private BitmapTextureAtlas mFinishlineBitmapTextureAtlas;
	private TextureRegion mFinishlineTextureRegion;
	private TextureRegion mParallaxLayerFront;
	private TextureRegion mParallaxLayerBack;
	private TextureRegion mParallaxLayerMid;
	private Sprite huerde;
	private Sprite finishline;
	private Font mFont;
	private TextureRegion mHuerdeTextureRegion;
	private BitmapTextureAtlas mOnScreenControlTextureLeft;
	private BitmapTextureAtlas mFontTexture;
	private BitmapTextureAtlas mOnScreenControlTextureRight;
	private TiledTextureRegion mGoTextureRegion;
	private TiledTextureRegion mPlayerTextureRegion;
	private TextureRegion mButtonLeftTextureRegion;
	private TextureRegion mButtonRightTextureRegion;
	private Sprite buttonLeft, buttonRight;
	private BitmapTextureAtlas mGoBitmapTextureAtlas, mProgressBitmapTextureAtlas;
	private BitmapTextureAtlas mFinishBitmapTextureAtlas;
	private TextureRegion mFinishTextureRegion, mProgressTextureRegion;
	private AnimatedSprite go, player;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private Camera mCamera;
	private IUpdateHandler mIUpdateHandler, finishedHandler;
	private Body bodyFinishline, bodyPlayer, bodyGround, bodyHuerde;
	/** The physics world. */
	private PhysicsWorld mPhysicsWorld;
	private Sprite finish;
	private Sprite progress;
	private Shape ground;
	/**
	 * Base top speed. onLoadScene adds the saved avatar_rumpf value plus twice avatar_beine, so
	 * for example 2 and 3 give 50 + 2 + 6 = 58.
	 */
	private float maxspeed = 50f;
	/**
	 * Each category is a single bit, so the sums below work as bitwise unions.
	 */
	final short CATEGORYBIT_GROUND = 1;
	final short CATEGORYBIT_PLAYER = 2;
	final short CATEGORYBIT_HUERDE = 4;
	final short CATEGORYBIT_FINISHLINE = 8;
	/**
	 * Box2D lets two fixtures collide only when each mask contains the other's category. The
	 * player (mask 3) and the hurdle (mask 5) exclude each other, so they pass through one another
	 * and the hit is found by shape overlap in the update handler. The ground's mask 7 leaves out
	 * the finish line's bit 8.
	 */
	final short MASKBITS_GROUND = CATEGORYBIT_GROUND + CATEGORYBIT_PLAYER + CATEGORYBIT_HUERDE;
	final short MASKBITS_PLAYER = CATEGORYBIT_GROUND + CATEGORYBIT_PLAYER;
	final short MASKBITS_HUERDE = CATEGORYBIT_GROUND + CATEGORYBIT_HUERDE;
	final short MASKBITS_FINISHLINE = CATEGORYBIT_GROUND + CATEGORYBIT_FINISHLINE;
	/** The wall fixture def. */
	final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 100, false, CATEGORYBIT_GROUND, MASKBITS_GROUND,
	        (short) 0);
	/** The player fixture def. */
	final FixtureDef playerFixtureDef = PhysicsFactory.createFixtureDef(100, 0, 0, false, CATEGORYBIT_PLAYER, MASKBITS_PLAYER,
	        (short) 0);
	/** The hurdle fixture def. */
	final FixtureDef huerdeFixtureDef = PhysicsFactory.createFixtureDef(100, 0, 0, false, CATEGORYBIT_HUERDE, MASKBITS_HUERDE,
	        (short) 0);
	/** The finish line fixture def. */
	final FixtureDef finishlineFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_FINISHLINE,
	        MASKBITS_FINISHLINE, (short) 0);

	/**
	 * Gravity for the physics world. Positive y points down the screen, and jump() derives its
	 * launch velocity from mGravityY.
	 */
	private float mGravityX = 0f;
	private float mGravityY = 23.12f;

	private boolean ersteStufe = true;
	private boolean zweiteStufe = false;
	/**
	 * The contact listener clears this while the player touches the ground. jump() sets it at
	 * once, so further accelerometer peaks are ignored until the player lands again.
	 */
	private boolean isJumping = false;
	/**
	 * Raised by a hurdle hit. The next frame clears it after applying the speed penalty once.
	 */
	private boolean isColliding = false;
	private boolean pressButtonLeft = false;
	private boolean pressButtonRight = false;
	/**
	 * Tells which button the next step needs: false expects right, true expects left. It flips on
	 * each accepted step, so pressing the same button twice gains nothing.
	 */
	private boolean changer = false;
	/**
	 * Set on the first overlap with the hurdle, so one pass costs speed only once. It is cleared
	 * when the hurdle is placed in front again.
	 */
	private boolean collisionStarted = false;
	private boolean finished = false;
	private boolean started = false;
	private Scene scene;
	/**
	 * Engine seconds at the moment the countdown reached its last frame. Both the shown time and
	 * the submitted score are measured from this value.
	 */
	private float startedTime = 0;
	/**
	 * Drives the parallax rate, the velocity of the hurdle and finish line, and the width of the
	 * progress bar.
	 */
	private float speed = 0f;
	/**
	 * Frame duration in milliseconds for the player's run animation.
	 */
	private int animation = 150;
	/**
	 * Adds up speed on each accepted step and on each decay frame.
	 */
	private double distance = 0;

	@Override
	public Engine onLoadEngine() {
		// The camera is fixed at 800x480. RatioResolutionPolicy scales the scene to any screen
		// while keeping this aspect ratio.
		this.mCamera = new Camera(0f, 0f, CAMERA_WIDTH, CAMERA_HEIGHT);
		final Engine engine = new Engine(new EngineOptions(true, ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
		        CAMERA_WIDTH, CAMERA_HEIGHT), mCamera).setNeedsSound(true));

		// Lets both buttons report presses independently. If the controller cannot be installed,
		// the exception is only printed and the engine is returned without it.
		try {
			engine.setTouchController(new MultiTouchController());
		} catch (final MultiTouchException e) {
			e.printStackTrace();
		}
		return engine;

	}

	/**
	 * Lädt die Ressourcen, dazu zählen Texturen, Sounds und Schriftarten
	 */
	@Override
	public void onLoadResources() {
		// Prefix for every region below. For example, "enemy.png" is read from gfx/enemy.png.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(1024, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The player sheet is split into 6 columns and 1 row. animate() cycles through these
		// frames.
		this.mPlayerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this,
		        "enemy.png", 0, 0, 6, 1);
		this.mHuerdenBitmapTextureAtlas = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mHuerdeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mHuerdenBitmapTextureAtlas,
		        this, "huerde.png", 0, 0);
		this.mFinishlineBitmapTextureAtlas = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFinishlineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
		        this.mFinishlineBitmapTextureAtlas, this, "finishline.png", 0, 0);

		// All three layers share one 1024x1024 atlas, stacked at y 0, 268 and 401. front.png may
		// therefore be at most 268 px tall, middle.png at most 133 and back.png at most 623, or
		// the regions overlap.
		this.mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
		this.mParallaxLayerFront = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture,
		        this, "front.png", 0, 0);
		this.mParallaxLayerMid = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture,
		        this, "middle.png", 0, 268);
		this.mParallaxLayerBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture,
		        this, "back.png", 0, 401);

		this.mOnScreenControlTextureLeft = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mButtonLeftTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
		        this.mOnScreenControlTextureLeft, this, "schuhlinks.png", 0, 0);
		this.mOnScreenControlTextureRight = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mButtonRightTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
		        this.mOnScreenControlTextureRight, this, "schuhrechts.png", 0, 0);

		this.mGoBitmapTextureAtlas = new BitmapTextureAtlas(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// go.png is split into 4 frames. The countdown logic waits for frame index 3, the last
		// one.
		this.mGoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mGoBitmapTextureAtlas, this,
		        "go.png", 0, 0, 4, 1);
		this.mFinishBitmapTextureAtlas = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFinishTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mFinishBitmapTextureAtlas,
		        this, "finished.png", 0, 0);
		this.mProgressBitmapTextureAtlas = new BitmapTextureAtlas(1024, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mProgressTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
		        this.mProgressBitmapTextureAtlas, this, "progress.png", 0, 0);

		// Font-Stuff
		this.mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		this.mFont = new Font(this.mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 32, true, Color.BLACK);
		this.mEngine.getFontManager().loadFont(this.mFont);
		// Every atlas created above, including the font atlas, is loaded in this single call. A
		// new atlas has to be added to this list.
		this.mEngine.getTextureManager().loadTextures(this.mBitmapTextureAtlas, this.mHuerdenBitmapTextureAtlas,
		        this.mFinishlineBitmapTextureAtlas, this.mAutoParallaxBackgroundTexture, this.mOnScreenControlTextureLeft,
		        this.mOnScreenControlTextureRight, this.mGoBitmapTextureAtlas, this.mFinishBitmapTextureAtlas,
		        this.mProgressBitmapTextureAtlas, this.mFontTexture);
		SoundFactory.setAssetBasePath("mfx/");
		// The sounds load in order. An IOException skips the remaining assignments and leaves
		// those sounds null, and the error is only logged.
		try {
			this.boing = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "boing.mp3");
			this.startschuss = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "startschuss.mp3");
			this.applaus = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "applaus.mp3");
			this.huerde1 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "huerde.mp3");
		} catch (final IOException e) {
			Debug.e(e);
		}

	}

	@Override
	public Scene onLoadScene() {
		this.e = new Einstellungen();
		Log.e("vorher", e.getSaveEntryImmediately(this, "t_huerden"));
		// When the saved entry t_huerden is the string "false", the tutorial activity is started
		// on top. The scene below is built either way.
		if (e.getSaveEntryImmediately(this, "t_huerden").equals("false")) {
			Log.e("innen", e.getSaveEntryImmediately(this, "t_huerden"));
			Intent t_huerden = new Intent(this, t_huerdenActivity.class);
			startActivity(t_huerden);
		}
		Log.e("else", e.getSaveEntryImmediately(this, "t_huerden"));
		this.mEngine.registerUpdateHandler(new FPSLogger());

		this.mPhysicsWorld = new PhysicsWorld(new Vector2(this.mGravityX, this.mGravityY), false);

		this.scene = new Scene();
		String rumpf = e.getSaveEntryImmediately(this, "avatar_rumpf");
		String beine = e.getSaveEntryImmediately(this, "avatar_beine");
		String stufe = e.getSaveEntryImmediately(this, "avatar_stufe_zahl");
		// Integer.valueOf throws NumberFormatException if a stored value is not a decimal integer,
		// and that aborts scene loading.
		int rumpf_int = Integer.valueOf(rumpf);
		int beine_int = Integer.valueOf(beine);
		int stufe_int = Integer.valueOf(stufe);
		maxspeed += rumpf_int + beine_int * 2;
		// -------------------------------------------------------
		// create the ground with fixture physics
		// -------------------------------------------------------

		this.ground = new Rectangle(0, 297, 16000, 2);
		// This is an invisible strip 16000 px wide and 2 px high at y 297. As a kinematic body
		// with no velocity set, it stays still and carries the player.
		this.ground.setAlpha(0);
		this.bodyGround = PhysicsFactory.createBoxBody(this.mPhysicsWorld, this.ground, BodyType.KinematicBody,
		        this.wallFixtureDef);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this.ground, this.bodyGround, true, true));
		this.ground.setUserData(this.bodyGround);
		this.scene.attachChild(this.ground);
		// -----------------------------------------------------------
		// Background
		final AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 5);

		// The background starts black with a rate of 5, and the rate is then set to 0 so the
		// layers stand still until the update handler feeds in speed. The factors -1, -4 and -10
		// make the front layer move ten times as fast as the back one.
		autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(-1.0f, new Sprite(0, CAMERA_HEIGHT
		        - this.mParallaxLayerBack.getHeight(), this.mParallaxLayerBack)));
		autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(-4.0f, new Sprite(0, CAMERA_HEIGHT
		        - this.mParallaxLayerMid.getHeight(), this.mParallaxLayerMid)));
		autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(-10.0f, new Sprite(0, CAMERA_HEIGHT
		        - this.mParallaxLayerFront.getHeight(), this.mParallaxLayerFront)));
		autoParallaxBackground.setParallaxChangePerSecond(0);
		this.scene.setBackground(autoParallaxBackground);

		// Finishline
		switch (stufe_int) {
			// The saved avatar_stufe_zahl picks the finish distance: 9600, 16000 or 24000 px. The
			// body below is built from this sprite, so the level must be 1, 2 or 3.
			case 1:
				this.finishline = new Sprite(9600, 260, this.mFinishlineTextureRegion);
				break;
			case 2:
				this.finishline = new Sprite(16000, 260, this.mFinishlineTextureRegion);
				break;
			case 3:
				this.finishline = new Sprite(24000, 260, this.mFinishlineTextureRegion);
				break;
			default:
				break;
		}
		// A kinematic body ignores gravity, so the finish line moves only by the velocity set each
		// frame.
		this.bodyFinishline = PhysicsFactory.createBoxBody(this.mPhysicsWorld, this.finishline, BodyType.KinematicBody,
		        this.finishlineFixtureDef);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this.finishline, this.bodyFinishline, true, true));
		this.finishline.setUserData(this.bodyFinishline);
		this.scene.attachChild(this.finishline);
		// -----------------------------------------------------------
		this.player = new AnimatedSprite(150, 180, this.mPlayerTextureRegion);
		this.bodyPlayer = PhysicsFactory.createBoxBody(this.mPhysicsWorld, this.player, BodyType.DynamicBody,
		        this.playerFixtureDef);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this.player, this.bodyPlayer, true, true));
		// The player is dynamic, so gravity and the jump velocity act on it. Fixed rotation keeps
		// it upright on landing.
		this.bodyPlayer.setFixedRotation(true);
		this.player.setUserData(this.bodyPlayer);
		this.scene.attachChild(this.player);

		// The hurdle starts at x 1600. It is dynamic and free to rotate, so the angular velocity
		// set on a hit makes it spin.
		this.huerde = new Sprite(1600, 223, this.mHuerdeTextureRegion);
		this.bodyHuerde = PhysicsFactory.createBoxBody(this.mPhysicsWorld, this.huerde, BodyType.DynamicBody,
		        this.huerdeFixtureDef);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this.huerde, this.bodyHuerde, true, true));
		this.bodyHuerde.setFixedRotation(false);
		this.huerde.setUserData(this.bodyHuerde);
		this.scene.attachChild(this.huerde);
		this.bodyHuerde.setFixedRotation(false);

		// This is the countdown sprite. Its animation starts at the end of onLoadScene, and the
		// race begins on its last frame.
		this.go = new AnimatedSprite(300, 140, this.mGoTextureRegion);
		this.scene.attachChild(this.go);

		// Registering the physics world as an update handler steps the simulation every frame.
		this.scene.registerUpdateHandler(this.mPhysicsWorld);

		// Each button only latches a flag on ACTION_DOWN, and the update handler consumes it. A
		// press made between frames, or before the start, is still counted. Returning true
		// consumes every touch action on the button.
		this.buttonLeft = new Sprite(0, CAMERA_HEIGHT - this.mButtonLeftTextureRegion.getHeight(),
		        this.mButtonLeftTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pEvent, final float pX, final float pY) {
				switch (pEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						ActivityHauptspielHuerden.this.pressButtonLeft = true;
						break;
				}
				return true;
			}
		};
		this.scene.attachChild(this.buttonLeft);
		this.scene.registerTouchArea(this.buttonLeft);

		// Speedbutton rechts
		this.buttonRight = new Sprite(CAMERA_WIDTH - this.mButtonRightTextureRegion.getWidth(), CAMERA_HEIGHT
		        - this.mButtonRightTextureRegion.getHeight(), this.mButtonRightTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pEvent, final float pX, final float pY) {
				switch (pEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						ActivityHauptspielHuerden.this.pressButtonRight = true;
						break;
				}
				return true;
			}
		};
		this.scene.attachChild(this.buttonRight);
		this.scene.registerTouchArea(this.buttonRight);

		// Text Elapsed Time
		this.elapsedText = new ChangeableText(0, 0, this.mFont, "Time:", "Time: XXXX.XXX".length());
		// The text has room for 14 characters, the length of "Time: XXXX.XXX", which fits times up
		// to 9999.999 s.
		this.scene.attachChild(this.elapsedText);
		// Progressbar
		Shape progressback = new Rectangle(200, CAMERA_HEIGHT - 50, 400, 26);
		// The back bar is 400 px wide. The progress sprite is drawn over it, starting at width 0
		// and later set to speed/maxspeed times 400.
		this.scene.attachChild(progressback);
		this.progress = new Sprite(200, CAMERA_HEIGHT - 50, this.mProgressTextureRegion);
		progress.setWidth(0);
		this.scene.attachChild(progress);
		this.timerHandler = new TimerHandler(0.05f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// Once registered at the start, this fires every 0.05 s, so the time refreshes 20
				// times a second until finished is set. The value is engine time minus
				// startedTime, rounded to 3 decimals.
				if (!ActivityHauptspielHuerden.this.finished) {
					float timeStamp = ActivityHauptspielHuerden.this.mEngine.getSecondsElapsedTotal()
					        - ActivityHauptspielHuerden.this.startedTime;
					ActivityHauptspielHuerden.this.elapsedText.setText("Time: " + roundDouble(timeStamp, 3));
				}
			}

		});
		mIUpdateHandler = new IUpdateHandler() {

			@Override
			public void onUpdate(final float pSecondsElapsed) {
				// The game is left only after the finish has been reached and the run animation
				// has stopped, which happens once speed has decayed to 10 or below. isFinishing
				// keeps later frames from opening the score screen again after finish().
				if (ActivityHauptspielHuerden.this.finished && !ActivityHauptspielHuerden.this.player.isAnimationRunning() && !isFinishing()) {
					Log.e("Vorher", String.valueOf(ActivityHauptspielHuerden.this.mEngine.getSecondsElapsedTotal()
					        - ActivityHauptspielHuerden.this.startedTime));
					// The score travels as float seconds under "huerde_score" to whichever
					// activity handles this action string.
					Intent hs_huerde_highscore = new Intent("android.intent.action.ACTIVITYHAUPTSPIELHUERDENSCORE");
					hs_huerde_highscore.putExtra("huerde_score", ActivityHauptspielHuerden.this.mEngine
					        .getSecondsElapsedTotal()
					        - ActivityHauptspielHuerden.this.startedTime);
					startActivity(hs_huerde_highscore);
					finish();
				}
				// Before the start, only the countdown is watched. Frame 3 appears after 3000 +
				// 1000 + 1000 = 5000 ms; that records startedTime and starts the clock.
				if (!ActivityHauptspielHuerden.this.started) {
					if (ActivityHauptspielHuerden.this.go.getCurrentTileIndex() == 3) {
						ActivityHauptspielHuerden.this.startedTime = ActivityHauptspielHuerden.this.mEngine
						        .getSecondsElapsedTotal();
						ActivityHauptspielHuerden.this.scene
						        .registerUpdateHandler(ActivityHauptspielHuerden.this.timerHandler);
						ActivityHauptspielHuerden.this.started = true;
					}
				} else {
					// The countdown sprite is removed once its final 1000 ms frame has played.
					if (ActivityHauptspielHuerden.this.go.hasParent()
					        && !ActivityHauptspielHuerden.this.go.isAnimationRunning()) {
						ActivityHauptspielHuerden.this.go.detachSelf();
					}

					// A hit takes priority over a step or decay in the same frame. The penalty
					// depends on the band: below 20 loses 5, 20 up to 50 loses 10, 50 up to 70
					// loses 20, and 70 or more loses 30. For example, 55 drops to 35 and 12 drops
					// to 7.
					if (ActivityHauptspielHuerden.this.isColliding) {
						ActivityHauptspielHuerden.this.isColliding = false;
						if (ActivityHauptspielHuerden.this.speed < 20) {
							ActivityHauptspielHuerden.this.speed -= 5;
						} else if (ActivityHauptspielHuerden.this.speed >= 20
						        && ActivityHauptspielHuerden.this.speed < 50) {
							ActivityHauptspielHuerden.this.speed -= 10;
						} else if (ActivityHauptspielHuerden.this.speed >= 50
						        && ActivityHauptspielHuerden.this.speed < 70) {
							ActivityHauptspielHuerden.this.speed -= 20;
						} else if (ActivityHauptspielHuerden.this.speed >= 70) {
							ActivityHauptspielHuerden.this.speed -= 30;
						}
					} else if ((ActivityHauptspielHuerden.this.changer && ActivityHauptspielHuerden.this.pressButtonLeft)
					        || (!ActivityHauptspielHuerden.this.changer && ActivityHauptspielHuerden.this.pressButtonRight)) {
						// A step counts only when the expected button was pressed. Both flags are
						// cleared, so a wrong-side press made in the meantime is discarded, and
						// the step time restarts the 750 ms idle window.
						ActivityHauptspielHuerden.this.pressButtonRight = false;
						ActivityHauptspielHuerden.this.pressButtonLeft = false;
						ActivityHauptspielHuerden.this.changer = !ActivityHauptspielHuerden.this.changer;
						ActivityHauptspielHuerden.this.timestamp = System.currentTimeMillis();
						// Speed is first raised to at least 10. It is then either clamped to
						// maxspeed or raised by its band: 0 becomes 10 and then 15, and 48 becomes
						// 51. The clamp applies only above maxspeed, so 49 with maxspeed 50 ends
						// at 52, which is why the bar below is capped.
						if (ActivityHauptspielHuerden.this.speed <= 10) {
							ActivityHauptspielHuerden.this.speed = 10;
						}
						if (ActivityHauptspielHuerden.this.speed > ActivityHauptspielHuerden.this.maxspeed) {
							ActivityHauptspielHuerden.this.speed = ActivityHauptspielHuerden.this.maxspeed;
						} else if (ActivityHauptspielHuerden.this.speed < 20) {
							ActivityHauptspielHuerden.this.speed += 5;
						} else if (ActivityHauptspielHuerden.this.speed >= 20
						        && ActivityHauptspielHuerden.this.speed < 50) {
							ActivityHauptspielHuerden.this.speed += 3;
						} else if (ActivityHauptspielHuerden.this.speed >= 50
						        && ActivityHauptspielHuerden.this.speed < 70) {
							ActivityHauptspielHuerden.this.speed += 2;
						} else if (ActivityHauptspielHuerden.this.speed >= 70) {
							ActivityHauptspielHuerden.this.speed += 1;
						}
						ActivityHauptspielHuerden.this.distance += ActivityHauptspielHuerden.this.speed;
						// The animation is started only when stopped, so the running cycle
						// continues instead of restarting on every step.
						if (!ActivityHauptspielHuerden.this.player.isAnimationRunning()) {
							ActivityHauptspielHuerden.this.player.animate(ActivityHauptspielHuerden.this.animation);
						}
					} else if (System.currentTimeMillis() - ActivityHauptspielHuerden.this.timestamp > 750) {
						// After 750 ms without a step, speed shrinks by a factor of 1.08 every
						// frame, for example 30 to about 27.78. At 10 or below it drops to 0 and
						// the run animation stops. timestamp is 0 before the first step, so this
						// branch applies right away.
						if (ActivityHauptspielHuerden.this.speed <= 10) {
							ActivityHauptspielHuerden.this.speed = 0;
							ActivityHauptspielHuerden.this.player.stopAnimation();
						} else {
							ActivityHauptspielHuerden.this.speed = (float) (ActivityHauptspielHuerden.this.speed / 1.08);
							ActivityHauptspielHuerden.this.distance += ActivityHauptspielHuerden.this.speed;
						}

					}
					// For example, speed 29 with maxspeed 58 gives 200 px. Ratios above 1 are
					// shown as a full 400 px.
					if (ActivityHauptspielHuerden.this.speed / ActivityHauptspielHuerden.this.maxspeed > 1) {
						progress.setWidth(400);
					} else {
						progress.setWidth(ActivityHauptspielHuerden.this.speed / ActivityHauptspielHuerden.this.maxspeed * 400);
					}
					// The parallax rate follows speed. The hurdle and finish line get a physics
					// velocity of -speed/π, so they move left toward the player.
					autoParallaxBackground.setParallaxChangePerSecond(ActivityHauptspielHuerden.this.speed);
					ActivityHauptspielHuerden.this.bodyHuerde.setLinearVelocity(
							(float) (-ActivityHauptspielHuerden.this.speed / Math.PI), 0);
					ActivityHauptspielHuerden.this.bodyFinishline.setLinearVelocity((float) (-ActivityHauptspielHuerden.this.speed/Math.PI), 0);

					// Put the hurdle back in front of the player while the finish line is still far away
					if (ActivityHauptspielHuerden.this.huerde.getX() < 0
					        && ActivityHauptspielHuerden.this.finishline.getX() > 2400) {
						// The target is in physics-world units, not pixels. setTransform resets
						// the angle to 0 and the spin is stopped so the hurdle returns upright.
						// collisionStarted is cleared so the next pass can count as a hit again.
						Vector2 v2 = Vector2Pool.obtain(46.875f, 8.65625f);
						ActivityHauptspielHuerden.this.bodyHuerde.setTransform(v2, 0);
						Vector2Pool.recycle(v2);
						ActivityHauptspielHuerden.this.bodyHuerde.setAngularVelocity(0);
						ActivityHauptspielHuerden.this.collisionStarted = false;
					}
					// The finish is reached when the finish line's x falls below the player's x.
					// The finished check makes finished() run only once.
					if (ActivityHauptspielHuerden.this.finishline.getX() < ActivityHauptspielHuerden.this.player.getX()
					        && !ActivityHauptspielHuerden.this.finished) {
						ActivityHauptspielHuerden.this.finished();
					}
					// The hit is detected by shape overlap, not by a physics contact.
					// collisionStarted limits each pass to one penalty, one sound and one spin.
					if (ActivityHauptspielHuerden.this.player
					        .collidesWith(ActivityHauptspielHuerden.this.huerde)
					        && !ActivityHauptspielHuerden.this.collisionStarted) {
						ActivityHauptspielHuerden.this.huerde1.play();
						ActivityHauptspielHuerden.this.collisionStarted = true;
						ActivityHauptspielHuerden.this.isColliding = true;
						ActivityHauptspielHuerden.this.bodyHuerde.setAngularVelocity(24);
					}
				}
			}

			@Override
			public void reset() {
			}
		};
		this.scene.registerUpdateHandler(mIUpdateHandler);
		// Player-ground contact clears isJumping when it begins and sets it when it ends, so a
		// jump is possible only while standing. Either fixture of a contact may be A, so each
		// check tests both orders.
		final ContactListener contactListener = new ContactListener() {
			@Override
			public void endContact(final Contact pContact) {
				final Fixture a = pContact.getFixtureA();
				final Fixture b = pContact.getFixtureB();
				if (a.getBody().equals(ActivityHauptspielHuerden.this.bodyGround)
				        && b.getBody().equals(ActivityHauptspielHuerden.this.bodyPlayer)
				        || b.getBody().equals(ActivityHauptspielHuerden.this.bodyGround)
				        && a.getBody().equals(ActivityHauptspielHuerden.this.bodyPlayer)) {
					ActivityHauptspielHuerden.this.isJumping = true;
				}
				if (a.getBody().equals(ActivityHauptspielHuerden.this.bodyHuerde)
				        && b.getBody().equals(ActivityHauptspielHuerden.this.bodyPlayer)
				        || b.getBody().equals(ActivityHauptspielHuerden.this.bodyHuerde)
				        && a.getBody().equals(ActivityHauptspielHuerden.this.bodyPlayer)) {
					ActivityHauptspielHuerden.this.isColliding = false;
					ActivityHauptspielHuerden.this.isJumping = true;
				}
			}

			@Override
			public void beginContact(final Contact pContact) {
				final Fixture a = pContact.getFixtureA();
				final Fixture b = pContact.getFixtureB();
				if (a.getBody().equals(ActivityHauptspielHuerden.this.bodyGround)
				        && b.getBody().equals(ActivityHauptspielHuerden.this.bodyPlayer)
				        || b.getBody().equals(ActivityHauptspielHuerden.this.bodyGround)
				        && a.getBody().equals(ActivityHauptspielHuerden.this.bodyPlayer)) {
					ActivityHauptspielHuerden.this.isJumping = false;
				}

				if (a.getBody().equals(ActivityHauptspielHuerden.this.bodyHuerde)
				        && b.getBody().equals(ActivityHauptspielHuerden.this.bodyPlayer)
				        || b.getBody().equals(ActivityHauptspielHuerden.this.bodyHuerde)
				        && a.getBody().equals(ActivityHauptspielHuerden.this.bodyPlayer)) {
					ActivityHauptspielHuerden.this.isColliding = true;
					ActivityHauptspielHuerden.this.isJumping = false;
				}
			}

			@Override
			public void preSolve(final Contact pContact, final Manifold pOldManifold) {
			}

			@Override
			public void postSolve(final Contact pContact, final ContactImpulse pImpulse) {
			}
		};
		this.mPhysicsWorld.setContactListener(contactListener);

		// The frames show for 3000, 1000, 1000 and 1000 ms without looping. The update handler
		// reacts to the last frame.
		this.go.animate(new long[] { 3000, 1000, 1000, 1000 }, false);

		return this.scene;
	}

	@Override
	public void onLoadComplete() {
	}

	/**
	 * Wall-clock milliseconds of the last accepted step. It stays 0 until the first one.
	 */
	private long timestamp;

	/**
	 * The body is found through the sprite's user data set in onLoadScene. The launch velocity is
	 * (0, 23.12 × -0.6) ≈ (0, -13.87), which is upward since y points down. The pooled vector is
	 * recycled whether or not the jump happened.
	 */
	public void jump(final AnimatedSprite pSprite) {
		final Body body = (Body) pSprite.getUserData();
		final Vector2 velocity = Vector2Pool.obtain(this.mGravityX, this.mGravityY * -0.6f);
		if (!this.isJumping) {
			this.isJumping = !this.isJumping;
			body.setLinearVelocity(velocity);
			this.boing.play();
		}
		Vector2Pool.recycle(velocity);
	}

	/**
	 * The update handler calls this once when the finish line passes the player. It stops the
	 * clock through both the flag and the timer's removal, drops the button touch areas so no more
	 * steps count, plays applause and shows the finish sprite. The score screen opens later from
	 * the update handler.
	 */
	public void finished() {
		ActivityHauptspielHuerden.this.finished = true;
		ActivityHauptspielHuerden.this.applaus.play();
		ActivityHauptspielHuerden.this.scene.unregisterTouchArea(ActivityHauptspielHuerden.this.buttonLeft);
		ActivityHauptspielHuerden.this.scene.unregisterTouchArea(ActivityHauptspielHuerden.this.buttonRight);
		ActivityHauptspielHuerden.this.scene.unregisterUpdateHandler(ActivityHauptspielHuerden.this.timerHandler);
		ActivityHauptspielHuerden.this.finish = new Sprite(200, 190, ActivityHauptspielHuerden.this.mFinishTextureRegion);
		ActivityHauptspielHuerden.this.scene.attachChild(ActivityHauptspielHuerden.this.finish);

	}

	@Override
	public void onAccelerometerChanged(final AccelerometerData pAccelerometerData) {
		// Any Z reading above 13 requests a jump. jump() ignores it while isJumping is set.
		if (pAccelerometerData.getZ() > 13) {
			this.jump(this.player);
		}
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea,
	        final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// Always returns false. The buttons handle their own touches through their overridden
		// onAreaTouched.
		return false;
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
		// The sensor is enabled on resume and disabled on pause, so readings arrive only while the
		// game runs.
		this.enableAccelerometerSensor(this);
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
		this.disableAccelerometerSensor();
	}

	public final double roundDouble(final double d, final int decimals) {
		// Going through Double.toString rounds the shortest decimal text of the value rather than
		// its exact binary expansion. For example, 1.0005 gives 1.001 instead of 1.000 with
		// HALF_UP.
		return new BigDecimal(Double.toString(d)).setScale(decimals, BigDecimal.ROUND_HALF_UP)
		        .doubleValue();
	}

	@Override
	public void onDestroy() {
		// finish() is called after the superclass teardown, and any exception it throws is
		// dropped.
		super.onDestroy();
		try {
			this.finish();
		} catch (final Exception e) {
		}
	}
}
