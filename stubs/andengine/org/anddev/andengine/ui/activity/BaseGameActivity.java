// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// the game activity. onCreate: onLoadEngine, onLoadResources, onLoadScene, engine.setScene, onLoadComplete.
// The engine ticks while the activity is resumed; onDestroy stops it for good (safe to run twice).
// The content view is the render view (camera ratio, centred); its MotionEvents go to the scene as TouchEvents.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.sensor.SensorDelay;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.AccelerometerSensorOptions;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;

public abstract class BaseGameActivity extends Activity {

	protected Engine mEngine;
	private volatile boolean mDestroyed;
	private IAccelerometerListener mAccelerometerListener;

	private final SensorEventListener mAccelerometerBridge = new SensorEventListener() {
		@Override
		public void onSensorChanged(final SensorEvent pEvent) {
			final IAccelerometerListener listener = BaseGameActivity.this.mAccelerometerListener;
			if (listener == null || pEvent.sensor != null && pEvent.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
				return;
			}
			listener.onAccelerometerChanged(new AccelerometerData(pEvent.values[0], pEvent.values[1], pEvent.values[2]));
		}

		@Override
		public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
		}
	};

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onLoadEngine();
		this.setContentView(new RenderView(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		// Resources and the scene load here in onCreate, whereas AndEngine loads them on the first
		// resume.
		this.onLoadResources();
		final Scene scene = this.onLoadScene();
		this.mEngine.setScene(scene);
		this.onLoadComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!this.mDestroyed) {
			this.mEngine.start();
		}
		this.onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mEngine.stop();
		this.onPauseGame();
	}

	public void onResumeGame() {
	}

	public void onPauseGame() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.mDestroyed = true;
		if (this.mEngine != null) {
			this.mEngine.stop();
		}
		this.disableAccelerometerSensor();
	}

	public FontManager getFontManager() {
		return this.mEngine.getFontManager();
	}

	public boolean enableAccelerometerSensor(final IAccelerometerListener pAccelerometerListener) {
		return this.enableAccelerometerSensor(pAccelerometerListener, new AccelerometerSensorOptions(SensorDelay.GAME));
	}

	public boolean enableAccelerometerSensor(final IAccelerometerListener pAccelerometerListener,
			final AccelerometerSensorOptions pAccelerometerSensorOptions) {
		final SensorManager sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.unregisterListener(this.mAccelerometerBridge);
		this.mAccelerometerListener = pAccelerometerListener;
		return sensorManager.registerListener(this.mAccelerometerBridge,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				pAccelerometerSensorOptions.getSensorDelay().getDelay());
	}

	public boolean disableAccelerometerSensor() {
		final SensorManager sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.unregisterListener(this.mAccelerometerBridge);
		this.mAccelerometerListener = null;
		// Always true here, whereas AndEngine returns false when the device has no accelerometer.
		return true;
	}

	/** The render view: sized by the resolution policy; hands its touches to the engine. */
	private class RenderView extends View {

		RenderView(final Context pContext) {
			super(pContext);
		}

		@Override
		protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
			final int[] size = BaseGameActivity.this.mEngine.getEngineOptions().getResolutionPolicy()
					.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
			this.setMeasuredDimension(size[0], size[1]);
		}

		@Override
		public boolean onTouchEvent(final MotionEvent pEvent) {
			BaseGameActivity.this.mEngine.onTouchEvent(pEvent, this.getWidth(), this.getHeight());
			return true;
		}
	}
}
