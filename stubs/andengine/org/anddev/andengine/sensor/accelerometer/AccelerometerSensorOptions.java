// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// options for enabling the accelerometer.
package org.anddev.andengine.sensor.accelerometer;

import org.anddev.andengine.sensor.SensorDelay;

public class AccelerometerSensorOptions {

	private final SensorDelay mSensorDelay;

	public AccelerometerSensorOptions(final SensorDelay pSensorDelay) {
		this.mSensorDelay = pSensorDelay;
	}

	public SensorDelay getSensorDelay() {
		return this.mSensorDelay;
	}
}
