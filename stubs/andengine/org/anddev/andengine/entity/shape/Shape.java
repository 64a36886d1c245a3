// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// a rectangle in the scene (top-left x/y, size, scale and rotation about its centre). Drawing is inert;
// geometry, hit tests and overlap tests are real.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape implements Scene.ITouchArea {

	private float mX, mY, mWidth, mHeight;
	private float mScaleX = 1, mScaleY = 1, mRotation;
	private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	private Object mUserData;
	private Scene mParent;

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getWidthScaled() {
		return this.mWidth * this.mScaleX;
	}

	public float getHeightScaled() {
		return this.mHeight * this.mScaleY;
	}

	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	public float getRotation() {
		return this.mRotation;
	}

	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	/**
	 * Both arguments are ignored here, whereas AndEngine keeps the blend functions and applies
	 * them when the shape is drawn.
	 */
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
	}

	public Object getUserData() {
		return this.mUserData;
	}

	public void setUserData(final Object pUserData) {
		this.mUserData = pUserData;
	}

	public Scene getParent() {
		return this.mParent;
	}

	/** Set by Scene.attachChild / detachChild. */
	public void setParent(final Scene pParent) {
		this.mParent = pParent;
	}

	public boolean hasParent() {
		return this.mParent != null;
	}

	public boolean detachSelf() {
		return this.mParent != null && this.mParent.detachChild(this);
	}

	/** Called on every engine tick while attached to the scene. */
	public void onUpdate(final float pSecondsElapsed) {
	}

	public float[] getSceneCenterCoordinates() {
		return new float[] { this.mX + this.mWidth * 0.5f, this.mY + this.mHeight * 0.5f };
	}

	/** Scene coordinates of the four corners: x0, y0, x1, y1, x2, y2, x3, y3. */
	public float[] getSceneVertices() {
		final float cx = this.mX + this.mWidth * 0.5f, cy = this.mY + this.mHeight * 0.5f;
		final float hw = this.mWidth * this.mScaleX * 0.5f, hh = this.mHeight * this.mScaleY * 0.5f;
		final double angle = Math.toRadians(this.mRotation);
		final float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		final float[] local = { -hw, -hh, hw, -hh, hw, hh, -hw, hh };
		final float[] scene = new float[8];
		for (int i = 0; i < 8; i += 2) {
			scene[i] = cx + local[i] * cos - local[i + 1] * sin;
			scene[i + 1] = cy + local[i] * sin + local[i + 1] * cos;
		}
		return scene;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float dx = pX - (this.mX + this.mWidth * 0.5f), dy = pY - (this.mY + this.mHeight * 0.5f);
		final double angle = Math.toRadians(this.mRotation);
		final float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		final float lx = (dx * cos + dy * sin) / this.mScaleX;
		final float ly = (-dx * sin + dy * cos) / this.mScaleY;
		return new float[] { lx + this.mWidth * 0.5f, ly + this.mHeight * 0.5f };
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= this.mWidth && local[1] >= 0 && local[1] <= this.mHeight;
	}

	/** Whether the two (scaled, rotated) rectangles overlap (separating axis test). */
	public boolean collidesWith(final Shape pOtherShape) {
		final float[] a = this.getSceneVertices();
		final float[] b = pOtherShape.getSceneVertices();
		return !separates(a, b, this.mRotation) && !separates(a, b, this.mRotation + 90)
				&& !separates(a, b, pOtherShape.mRotation) && !separates(a, b, pOtherShape.mRotation + 90);
	}

	private static boolean separates(final float[] pA, final float[] pB, final float pAxisDegrees) {
		final double angle = Math.toRadians(pAxisDegrees);
		final float ax = (float) Math.cos(angle), ay = (float) Math.sin(angle);
		float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE, minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;
		for (int i = 0; i < 8; i += 2) {
			final float pa = pA[i] * ax + pA[i + 1] * ay;
			final float pb = pB[i] * ax + pB[i + 1] * ay;
			minA = Math.min(minA, pa);
			maxA = Math.max(maxA, pa);
			minB = Math.min(minB, pb);
			maxB = Math.max(maxB, pb);
		}
		return maxA < minB || maxB < minA;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		return false;
	}
}
