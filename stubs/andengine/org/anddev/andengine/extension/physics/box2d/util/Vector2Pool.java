// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// hands out Vector2s (a fresh one each time; recycling is a no-op).
package org.anddev.andengine.extension.physics.box2d.util;

import com.badlogic.gdx.math.Vector2;

public class Vector2Pool {

	public static Vector2 obtain(final float pX, final float pY) {
		return new Vector2(pX, pY);
	}

	public static void recycle(final Vector2 pVector2) {
	}
}
