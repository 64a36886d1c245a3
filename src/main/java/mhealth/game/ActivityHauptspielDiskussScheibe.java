/*
 * Runs the spin phase of the discus game. While the player keeps the disc sprite pressed, the
 * orientation sensor's heading is watched and each turn is counted, and two turns followed by a
 * release pass the measured spin time on to the throw activity. A touch down swaps the sprite
 * image and starts a short countdown, and its finish opens the sensor gate so onSensorChanged
 * updates counter, round and runde1. A release with counter at 2 stops the sensor and starts
 * ActivityHauptspielDiskussWurf with the elapsed seconds. Any earlier release cancels the
 * countdown, shows a hint and clears the turn state, so the next press starts over.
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
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.extension.augmentedreality.BaseAugmentedRealityGameActivity;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;

public class ActivityHauptspielDiskussScheibe extends BaseAugmentedRealityGameActivity implements
		Scene.IOnAreaTouchListener, SensorEventListener, IAccelerometerListener {

	private Camera mCamera;
	private BitmapTextureAtlas mBitmapTextureAtlas, mFontTexture;

	private TextureRegion mDiskussScheibe;
	private Sprite mDiskussScheibeButton;

	private CountDownTimer timer;

	private Vibrator vib;
	/**
	 * True while the unpressed disc image is loaded; toggle flips it, so a press loads the pressed
	 * image and a failed release turns it back.
	 */
	private boolean mToggleBox = true;
	private ChangeableText wText, wText2, wText3;
	private Font mFont;
	private long timestamp;

	/**
	 * Engine seconds at the moment counting was enabled; subtracted at release to get the spin
	 * duration.
	 */
	private float startedTime = 0;

	public double start;

	private static final int CAMERA_WIDTH = 800, CAMERA_HEIGHT = 480;

	private int summ = 0;
	private SensorManager sensorManager;
	public int oWert = 0;
	public boolean round = false;
	public boolean runde1 = false;
	/**
	 * Heading window that a reading must fall into to count one turn; it is set once per attempt,
	 * relative to the starting direction, in onSensorChanged.
	 */
	private int max, min;
	public int counter = 0;
	public boolean finished = true;
	private SoundManager mSoundManager;

	/**
	 * Seconds between the end of the countdown and a successful release; passed on as the "Speed"
	 * extra and shown on screen.
	 */
	private float timeStamp;
	private Einstellungen e;

	TextView mainText;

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
		mBitmapTextureAtlas = new BitmapTextureAtlas(2048, 2048,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mDiskussScheibe = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "diskussscheibe.png", 20, 0);
		this.mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont = new Font(this.mFontTexture,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26, true, Color.WHITE);
		this.mEngine.getFontManager().loadFont(this.mFont);
		// Load all the textures this game needs.
		this.mEngine.getTextureManager().loadTextures(this.mBitmapTextureAtlas,
				this.mFontTexture);
	}

	@Override
	public Scene onLoadScene() {
		this.e = new Einstellungen();
		// Show the tutorial first if it has not been seen yet
		if (e.getSaveEntryImmediately(this, "t_diskus").equals("false")) {
			this.startActivity(new Intent(this, t_diskussActivity.class));
		}

		this.mEngine.registerUpdateHandler(new FPSLogger());
		final Scene scene = new Scene();
		scene.setBackground(new ColorBackground(0, 0, 0, 0));
		// The listener stays registered for the whole scene, but readings are ignored until the
		// countdown sets sensorAktiv; it is removed on success and in onDestroy.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);

		this.mSoundManager = new SoundManager();
		this.mSoundManager.initSounds(getBaseContext());
		// Sound id 1 is the one played for each counted turn.
		this.mSoundManager.addSound(1, R.raw.sound);

		this.vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		this.mDiskussScheibeButton = new Sprite(90, 0, this.mDiskussScheibe) {
			@Override
			public boolean onAreaTouched(final TouchEvent pEvent, final float pX,
					final float pY) {

				// A press swaps in the pressed image and starts the 100 ms countdown; turns made
				// before it finishes are not counted.
				if (pEvent.getAction() == MotionEvent.ACTION_DOWN) {
					toggle();
					countdown();
				}

				if (pEvent.getAction() == MotionEvent.ACTION_UP) {

					// Two full turns done: pass the elapsed time on to the throw
					if (counter == 2) {
						ActivityHauptspielDiskussScheibe.this.timeStamp = mEngine
								.getSecondsElapsedTotal() - startedTime;
						vib.cancel(); // stop vibration
						sensorManager.unregisterListener(ActivityHauptspielDiskussScheibe.this);
						StartActivity();
					} else {
						// A release before two turns is a failed attempt. The countdown is stopped
						// so it cannot open the sensor gate later, and the counter, starting
						// direction and times are cleared so the next press measures from a new
						// starting heading.
						timer.cancel();
						fehlerBenachrichtigung();
						toggle();
						sensorAktiv = false;
						counter = 0;
						aktuellePosition = -1;
						timestamp = 0;
						startedTime = 0;
					}

				}

				return true;
			}

		};
		this.mDiskussScheibeButton.setScale(1);
		this.mDiskussScheibeButton.setBlendFunction(519, 5634);
		scene.attachChild(this.mDiskussScheibeButton);
		scene.registerTouchArea(this.mDiskussScheibeButton);
		scene.setTouchAreaBindingEnabled(true);

		if ((e.getSaveEntryImmediately(this, "language")).equals("de")) {
			this.wText = new ChangeableText(0, 450, this.mFont, "Weite:",
					"Weite: XXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		} else {
			this.wText = new ChangeableText(0, 450, this.mFont, "Distance:",
					"Distance: XXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		}
		this.wText2 = new ChangeableText(20, 50, this.mFont, "Distance:", 400);
		this.wText3 = new ChangeableText(600, 50, this.mFont, "Distance:", 400);

		// Every 0.05 s, while finished is set, the labels are refreshed from fields written by the
		// sensor callback and the release handler.
		final TimerHandler timerHandler = new TimerHandler(0.05f, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						if (finished) {

							ActivityHauptspielDiskussScheibe.this.wText.setText(" Winkel: "
									+ oWert + "  Counter: " + counter);
							ActivityHauptspielDiskussScheibe.this.wText2.setText("Zeit: "
									+ timeStamp);
						}
					}
				});
		scene.registerUpdateHandler(timerHandler);
		scene.attachChild(this.wText);
		scene.attachChild(this.wText2);
		return scene;
	}

	@Override
	public void onLoadComplete() {

	}

	private void toggle() {
		// Clearing the atlas sources before adding the other image keeps one picture at position
		// 20,0, the spot the sprite's region reads from, so the sprite shows the image added last.
		this.mBitmapTextureAtlas.clearTextureAtlasSources();

		this.mToggleBox = !this.mToggleBox;

		BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas,
				this, this.mToggleBox ? "diskussscheibe.png" : "diskusscheibegedrueckt.png",
				20, 0, 2, 1);
	}

	/**
	 * Returns false; presses are handled by the disc sprite's own onAreaTouched instead.
	 */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		return false;
	}

	/**
	 * finish closes the spin screen so going back does not return to it.
	 */
	public void StartActivity() {
		Intent newActivity = new Intent(this, ActivityHauptspielDiskussWurf.class);
		newActivity.putExtra("Speed", timeStamp);
		this.startActivity(newActivity);
		finish();

	}

	@Override
	public void onAccelerometerChanged(final AccelerometerData pAccelerometer) {
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

	}

	/**
	 * -1 means no starting heading yet; the first reading after the gate opens replaces it.
	 */
	int aktuellePosition = -1;
	/**
	 * Gate opened by the countdown's onFinish and closed by a failed release or after the second
	 * turn.
	 */
	boolean sensorAktiv = false;

	@Override
	public void onSensorChanged(final SensorEvent event) {

		if (sensorAktiv) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {

				// values[0] of the orientation sensor is the azimuth in degrees, 0 up to under
				// 360, truncated here for display.
				this.oWert = (int) event.values[0];

				// Remember the starting direction and the window that counts as a turn
				if (aktuellePosition == -1) {

					// Example: start 100 gives min 145 and max 170, so a turn is counted when the
					// heading is 45 to 70 degrees past the start.
					aktuellePosition = (int) event.values[0];
					max = aktuellePosition + (75 - 5);
					min = aktuellePosition + (75 - 30);
					round = true;
				}

				// Past north the heading starts again at 0: count on from the starting direction
				if (event.values[0] < aktuellePosition) {
					// Example: with start 300 the window is 345 to 370; a reading of 5 becomes 365
					// and falls inside it, while readings from 300 to 359 stay as they are.
					event.values[0] += 360;
				}

				// round is cleared after a count so staying inside the window cannot count twice;
				// runde1 records that at least one turn has been counted.
				if (this.round && ((int) event.values[0]) >= this.min
						&& ((int) event.values[0]) <= this.max) {
					this.counter++;
					this.mSoundManager.playSound(1);
					this.round = false;
					this.runde1 = true;
				}

				// Back near the starting direction: the next turn may be counted
				if (((aktuellePosition + 1) == ((int) event.values[0])) && this.runde1
						|| ((aktuellePosition + 2) == ((int) event.values[0]))
						&& this.runde1
						|| ((aktuellePosition + 3) == ((int) event.values[0]))
						&& this.runde1
						|| ((aktuellePosition + 4) == ((int) event.values[0]))
						&& this.runde1
						|| ((aktuellePosition + 5) == ((int) event.values[0]))
						&& this.runde1
						|| ((aktuellePosition + 6) == ((int) event.values[0]))
						&& this.runde1
						|| ((aktuellePosition + 7) == ((int) event.values[0]))
						&& this.runde1
						|| ((aktuellePosition + 8) == ((int) event.values[0]))
						&& this.runde1) {

					this.round = true;
				}

				// After the second turn the phone vibrates and counting stops; moving on still
				// needs the release.
				if (this.counter == 2)
				{

					vib.vibrate(300);
					sensorAktiv = false;

				}

			}
		}

	}

	public void countdown() {
		// Runs 100 ms in total, shorter than its 1000 ms tick interval, so only onFinish does
		// work, about 100 ms after the press.
		timer = new CountDownTimer(100, 1000) {

			@Override
			public void onTick(final long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// Records both clocks, vibrates and opens the sensor gate; startedTime marks the
				// start of the timed spin.
				timestamp = System.currentTimeMillis();
				startedTime = mEngine.getSecondsElapsedTotal();
				vib.vibrate(300);
				sensorAktiv = true;
			}

		}.start();
	}

	public void fehlerBenachrichtigung() {
		Toast.makeText(this,
				"Du musst dich zweimal im Kreis drehen und den Diskus gedr\u00fcckt halten.",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the orientation listener also when the screen closes without a successful spin.
		sensorManager.unregisterListener(this);
	}
}
