// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// receives accelerometer readings.
package org.anddev.andengine.sensor.accelerometer;

public interface IAccelerometerListener {

	void onAccelerometerChanged(AccelerometerData pAccelerometerData);
}
