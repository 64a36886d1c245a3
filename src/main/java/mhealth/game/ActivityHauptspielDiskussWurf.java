/*
 * Shows the throw phase. A Box2D world with an invisible ground strip and an invisible ledge holds
 * the disc next to an animated thrower, and the spin time received as the "Speed" extra decides
 * how hard the disc is pushed. onLoadScene builds the scene, the physics bodies and a label
 * updater. onLoadComplete then schedules two background timers: one reveals and pushes the disc
 * after 1.5 s, and one opens the score screen after 6 s. The distance is derived from the disc's x
 * position every 0.05 s, and onPause sets a flag that keeps the score screen from opening.
 */
package mhealth.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.Timer;
import java.util.TimerTask;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.AutoParallaxBackground;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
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

public class ActivityHauptspielDiskussWurf extends BaseGameActivity implements Scene.IOnAreaTouchListener, IAccelerometerListener,
		Scene.IOnSceneTouchListener, SensorEventListener {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final int CAMERA_WIDTH = 720;
	private static final int CAMERA_HEIGHT = 480;

	// ===========================================================
	// Fields
	// ===========================================================

	private Camera mCamera;
	private Scene mScene;
	private BitmapTextureAtlas mAutoParallaxBackgroundTexture, mBitmapTextureAtlas, mFontTexture;

	private TextureRegion mParallaxLayerFront;
	private TextureRegion mDiskussTextureRegion;
	private TiledTextureRegion mPlayerTextureRegion;
	private Font mFont;
	/**
	 * Spin duration in seconds from the spin screen; when it is zero or below, the disc is not
	 * pushed.
	 */
	public float timeStamp;
	private PhysicsWorld mPhysicsWorld;

	private float oWertY;
	private SensorManager sensorManager;
	// ========================================================
	private ChangeableText weiteText;
	private String language;

	// Box2d and Andengine vars//
	private AnimatedSprite player;
	private Sprite diskuss;
	private Shape diskussHolder;

	// Ground
	private Shape ground;
	private Body bodyGround;

	private Body bodyDiskuss;
	private Body bodyDiskussHolder;
	/**
	 * Density 0, elasticity 0, friction 100, not a sensor; shared by the ground and the ledge.
	 */
	final FixtureDef groundFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 100.0f,
			false);
	final FixtureDef diskussFixtureDef = PhysicsFactory.createFixtureDef(10f, 0, 1f, false);

	/**
	 * Disc fixture with density 1, elasticity 0.5 and friction 0.5, so it has mass and partly
	 * bounces.
	 */
	private static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(1f,
			0.5f, 0.5f);
	// ========================================================

	public float score;

	private TimerHandler timerHandler;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final Engine engine = new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH,
						CAMERA_HEIGHT), this.mCamera).setNeedsSound(true));

		return engine;
	}

	@Override
	public void onLoadResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		this.mBitmapTextureAtlas = new BitmapTextureAtlas(2048, 2048,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		this.mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.DEFAULT);
		this.mParallaxLayerFront = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mAutoParallaxBackgroundTexture, this,
						"diskussplatz.png", 0, 0);

		this.mPlayerTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlas,
						ActivityHauptspielDiskussWurf.this, "diskusswerfer.png", 0, 0, 12, 1);
		this.mDiskussTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this, "diskussdiskuss.png", 0, this.mPlayerTextureRegion.getHeight());

		this.mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont = new Font(this.mFontTexture,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 45, true, Color.WHITE);
		this.mEngine.getFontManager().loadFont(this.mFont);

		this.mEngine.getTextureManager().loadTextures(this.mBitmapTextureAtlas,
				this.mAutoParallaxBackgroundTexture, this.mFontTexture);
	}

	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		this.mScene = new Scene();
		this.mScene.setOnSceneTouchListener(this);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);

		// Set the auto parallax background//
		final AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground(
				10, 10, 10, 0);
		// A parallax factor of 0 and a change rate of 0 keep the field image still; placing it at
		// CAMERA_HEIGHT minus its height aligns it with the bottom of the view.
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.0f, new Sprite(
				0, CAMERA_HEIGHT - this.mParallaxLayerFront.getHeight(),
				this.mParallaxLayerFront)));
		this.mScene.setBackground(autoParallaxBackground);

		// Create physicWorld with metric units(m,kg)
		this.mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH),
				false);

		// Bound the terrain//
		this.ground = new Rectangle(0, 330, 21600, 2);
		ground.setAlpha(0f); // not visible
		this.bodyGround = PhysicsFactory.createBoxBody(mPhysicsWorld, ground,
				BodyDef.BodyType.KinematicBody, groundFixtureDef);
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(ground, bodyGround,
				true, true));
		this.ground.setUserData(this.bodyGround);
		this.mScene.attachChild(ground);

		// This rect holds the diskuss//
		// Set the visible to 0 //
		this.diskussHolder = new Rectangle(0, 250, 180, 2);
		diskussHolder.setAlpha(0f); // not visible
		this.bodyDiskussHolder = PhysicsFactory.createBoxBody(mPhysicsWorld, diskussHolder,
				BodyDef.BodyType.KinematicBody, groundFixtureDef);
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(diskussHolder,
				bodyDiskussHolder, true, true));
		this.diskussHolder.setUserData(this.bodyDiskussHolder);
		this.mScene.attachChild(this.diskussHolder);

		// Draw the player
		this.player = new AnimatedSprite(70, 170, this.mPlayerTextureRegion); // x, y
		this.player.setScale(1.0f);
		// 150 ms per frame through the 12 frames cut from the sheet.
		this.player.animate(150, 0); // ms Animation

		this.mScene.attachChild(this.player);

		// Draw the Diskusscheibe//
		// The Disc must be thrown//
		this.diskuss = new Sprite(150, 135, this.mDiskussTextureRegion);
		// The body is sized from the sprite, and the connector copies the body's position and
		// rotation onto the sprite each step, so getX used for scoring follows the simulation.
		this.bodyDiskuss = PhysicsFactory.createBoxBody(this.mPhysicsWorld, this.diskuss,
				BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
		this.mPhysicsWorld.registerPhysicsConnector((new PhysicsConnector(this.diskuss,
				this.bodyDiskuss, true, true)));
		// The disc exist but it is not allowed to be visible inside the game
		diskuss.setAlpha(0f);
		this.diskuss.setUserData(this.bodyDiskuss);
		this.mScene.attachChild(this.diskuss);

		this.mScene.registerTouchArea(this.diskuss);

		// Registering the world as an update handler steps the simulation every frame; without it
		// no body would move.
		this.mScene.registerUpdateHandler(this.mPhysicsWorld);

		// Text where is displayed the score
		this.weiteText = new ChangeableText(280, 400, this.mFont, "Weite:",
				"Distance: XXXXXXXXXXXXXX".length());

		final Einstellungen e = new Einstellungen();
		this.language = e.getSaveEntryImmediately(this, "language");

		// Example: disc x 850 gives (850 - 150) / 14 = 50; the language setting chooses only the
		// label prefix, and both branches store the same score.
		this.timerHandler = new TimerHandler(0.05f, true, new ITimerCallback() {

			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (activate) {
					if (language.equals("de")) {
						weiteText.setText("Weite: "
								+ ((diskuss.getX() - 150) / 14));
						score = (diskuss.getX() - 150) / 14;
					} else {
						weiteText.setText("Distance: "
								+ ((diskuss.getX() - 150) / 14));
						score = (diskuss.getX() - 150) / 14;
					}
				}
			}
		});
		this.mScene.registerUpdateHandler(timerHandler);

		this.mScene.attachChild(this.weiteText);

		return this.mScene;
	}

	/**
	 * delay is the time until the disc appears and is pushed; delay1 is the time until the score
	 * is taken, which leaves 4.5 s of flight.
	 */
	private int delay = 1500; // delay for 1.5 sec.
	private int delay1 = 6000;

	/**
	 * Set in onPause and checked by the 6 s task.
	 */
	private boolean activityAbgrebrochen = false;

	private boolean activate = true;

	@Override
	public void onLoadComplete() {
		// Reads the spin time stored under "Speed" by the spin screen.
		this.timeStamp = getIntent().getExtras().getFloat("Speed");

		Timer timer = new Timer();
		// java.util.Timer runs each task on its own background thread, not on the UI or engine
		// thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				/*
				 * Diskuss is visible after delay, if the user
				 * has started the throw
				 */
				if (timeStamp > 0) {
					// The force is (1800 / t, 600 / t), applied at the centre of mass with wake
					// set: t = 3 s gives (600, 200) and t = 6 s gives (300, 100), so a quicker
					// spin pushes harder; the check for above 0 also avoids dividing by zero.
					diskuss.setAlpha(100f); // visible
					// The diskuss is thrown, the faster the turns the stronger
					bodyDiskuss.applyForce(new Vector2((1800 / timeStamp), (600 / timeStamp)),
							bodyDiskuss.getWorldCenter(), true);
				}
			}

		}, delay);

		Timer timer1 = new Timer();
		timer1.schedule(new TimerTask() {

			@Override
			public void run() {
				// Skipped when the screen was paused first, so leaving early shows no score.
				if (activityAbgrebrochen == false) {
					// Implicit intent resolved by its action string; the last computed score
					// travels as "diskus_score".
					Intent hs_diskus_highscore = new Intent(
							"android.intent.action.ACTIVITYHAUPTSPIELDISKUSSCORE");
					hs_diskus_highscore.putExtra("diskus_score", score);
					startActivity(hs_diskus_highscore);
					finish();

				}
			}
		}, delay1);

	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();

		// The accelerometer is enabled on resume and disabled on pause, so it runs only while the
		// game is in front.
		this.enableAccelerometerSensor(this);
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
		this.disableAccelerometerSensor();
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		return false; // nothing happen when the player touches itself
	}

	@Override
	public void onSensorChanged(final SensorEvent event) {

	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

	}

	@Override
	public void onAccelerometerChanged(final AccelerometerData pAccelerometerData) {

	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {

		return false;

	}

	/**
	 * Opens the score activity with the spin time under "Speed" and closes this one.
	 */
	public void StartActivity() {
		final Intent newActivity = new Intent(this,
				ActivityHauptspielDiskussScore.class);
		newActivity.putExtra("Speed", this.timeStamp);
		this.startActivity(newActivity);
		finish();

	}

	@Override
	protected void onPause() {
		// Leaving the screen before the 6 s task runs, for instance with home or back, sets the
		// flag so the task does nothing.
		super.onPause();
		activityAbgrebrochen = true; // verhindert, dass die Score-Activity gestartet wird

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the orientation listener registered in onLoadScene.
		sensorManager.unregisterListener(this);
		try {
			finish();
		} catch (Exception ex) {
		}
	}
}
