// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// how often sensor events are wanted.
package org.anddev.andengine.sensor;

import android.hardware.SensorManager;

public enum SensorDelay {
	NORMAL(SensorManager.SENSOR_DELAY_NORMAL),
	UI(SensorManager.SENSOR_DELAY_UI),
	GAME(SensorManager.SENSOR_DELAY_GAME),
	FASTEST(SensorManager.SENSOR_DELAY_FASTEST);

	private final int mDelay;

	SensorDelay(final int pDelay) {
		this.mDelay = pDelay;
	}

	public int getDelay() {
		return this.mDelay;
	}
}
