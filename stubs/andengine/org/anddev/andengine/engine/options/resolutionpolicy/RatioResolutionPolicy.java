// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// the render view takes the largest size with the given width:height ratio that fits.
package org.anddev.andengine.engine.options.resolutionpolicy;

import android.view.View.MeasureSpec;

public class RatioResolutionPolicy {

	private final float mRatio;
	private final float mWidth, mHeight;

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
		this.mWidth = pWidthRatio;
		this.mHeight = pHeightRatio;
		this.mRatio = pWidthRatio / pHeightRatio;
	}

	/** Returns {width, height} for the render view measured with the given specs. */
	public int[] onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		final int width = MeasureSpec.getSize(pWidthMeasureSpec);
		final int height = MeasureSpec.getSize(pHeightMeasureSpec);
		// AndEngine's policy throws unless both specs are EXACTLY; this stub accepts any mode.
		if (MeasureSpec.getMode(pWidthMeasureSpec) == MeasureSpec.UNSPECIFIED
				|| MeasureSpec.getMode(pHeightMeasureSpec) == MeasureSpec.UNSPECIFIED || width <= 0 || height <= 0) {
			return new int[] { Math.round(this.mWidth), Math.round(this.mHeight) };
		}
		if ((float) width / height > this.mRatio) {
			return new int[] { Math.round(height * this.mRatio), height };
		}
		return new int[] { width, Math.round(width / this.mRatio) };
	}
}
