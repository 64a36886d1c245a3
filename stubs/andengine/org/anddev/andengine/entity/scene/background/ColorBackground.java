// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// a plain colour background (only stored).
package org.anddev.andengine.entity.scene.background;

public class ColorBackground {

	private final float mRed, mGreen, mBlue, mAlpha;

	public ColorBackground(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
		this.mAlpha = pAlpha;
	}
}
