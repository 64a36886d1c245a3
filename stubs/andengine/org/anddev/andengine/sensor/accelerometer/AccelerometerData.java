// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// one accelerometer reading (m/s^2, as the Android sensor event gives it).
package org.anddev.andengine.sensor.accelerometer;

public class AccelerometerData {

	private final float mX, mY, mZ;

	public AccelerometerData(final float pX, final float pY, final float pZ) {
		this.mX = pX;
		this.mY = pY;
		this.mZ = pZ;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public float getZ() {
		return this.mZ;
	}
}
