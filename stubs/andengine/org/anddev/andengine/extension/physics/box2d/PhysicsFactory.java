// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// fixture definitions and box bodies in a PhysicsWorld (32 px = 1 m).
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import org.anddev.andengine.entity.shape.Shape;

/**
 * Builds Box2D fixture definitions and box bodies: each longer createFixtureDef overload fills its
 * extra fields on top of the shorter one, and createBoxBody converts a pixel centre and size to
 * metres (32 px each) and degrees to radians, attaching a polygon that is disposed right after.
 */
public class PhysicsFactory {

	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32.0f;

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
		return createFixtureDef(pDensity, pElasticity, pFriction, false);
	}

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction,
			final boolean pSensor) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		fixtureDef.isSensor = pSensor;
		return fixtureDef;
	}

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction,
			final boolean pSensor, final short pCategoryBits, final short pMaskBits, final short pGroupIndex) {
		final FixtureDef fixtureDef = createFixtureDef(pDensity, pElasticity, pFriction, pSensor);
		fixtureDef.filter.categoryBits = pCategoryBits;
		fixtureDef.filter.maskBits = pMaskBits;
		fixtureDef.filter.groupIndex = pGroupIndex;
		return fixtureDef;
	}

	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		final float[] center = pShape.getSceneCenterCoordinates();
		return createBoxBody(pPhysicsWorld, center[0], center[1], pShape.getWidthScaled(), pShape.getHeightScaled(),
				pShape.getRotation(), pBodyType, pFixtureDef);
	}

	/**
	 * A box body centred on (pCenterX, pCenterY) in pixels. A box without area would abort the JVM inside native
	 * Box2D, so it is refused here with an IllegalArgumentException instead.
	 */
	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY,
			final float pWidth, final float pHeight, final float pRotation, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		if (!(pWidth > 0) || !(pHeight > 0)) {
			throw new IllegalArgumentException("box body needs a positive size, got " + pWidth + " x " + pHeight);
		}
		final float ratio = PIXEL_TO_METER_RATIO_DEFAULT;
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		bodyDef.position.set(pCenterX / ratio, pCenterY / ratio);
		bodyDef.angle = (float) Math.toRadians(pRotation);
		final Body body = pPhysicsWorld.createBody(bodyDef);
		final PolygonShape box = new PolygonShape();
		box.setAsBox(pWidth * 0.5f / ratio, pHeight * 0.5f / ratio);
		pFixtureDef.shape = box;
		body.createFixture(pFixtureDef);
		pFixtureDef.shape = null;
		box.dispose();
		return body;
	}
}
