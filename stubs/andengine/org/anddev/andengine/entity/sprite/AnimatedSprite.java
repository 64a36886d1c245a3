// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// a sprite of one tile of a tiled region (size = tile size) whose tile can be animated in engine time.
// A loop count of 0 plays the frames once, -1 loops for ever; a finished animation stops on its last frame.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Chooses the shown tile from elapsed engine time. start copies the frame durations and sums them
 * in nanoseconds. onUpdate adds each tick's seconds and wraps or counts down loops. tileAt walks
 * the running total of durations to find the tile. A total of zero ends the animation at once on
 * its last frame.
 */
public class AnimatedSprite extends Sprite {

	private static final int LOOP_CONTINUOUS = -1;

	private final int mTileCount;
	private int mCurrentTileIndex;
	private boolean mAnimationRunning;
	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private int mLoopsLeft;
	private long mProgressNanos;
	private long mTotalNanos;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
		this.mTileCount = pTiledTextureRegion.getTileCount();
	}

	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, LOOP_CONTINUOUS);
	}

	public void animate(final long pFrameDurationEach, final int pLoopCount) {
		final long[] durations = new long[this.mTileCount];
		java.util.Arrays.fill(durations, pFrameDurationEach);
		this.start(durations, 0, pLoopCount);
	}

	public void animate(final long[] pFrameDurations, final boolean pLoop) {
		this.start(pFrameDurations, 0, pLoop ? LOOP_CONTINUOUS : 0);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex,
			final boolean pLoop) {
		if (pFrameDurations.length != pLastTileIndex - pFirstTileIndex + 1) {
			throw new IllegalArgumentException("need one frame duration per tile from " + pFirstTileIndex + " to "
					+ pLastTileIndex);
		}
		this.start(pFrameDurations, pFirstTileIndex, pLoop ? LOOP_CONTINUOUS : 0);
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public boolean isAnimationRunning() {
		return this.mAnimationRunning;
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	private void start(final long[] pFrameDurations, final int pFirstTileIndex, final int pLoopCount) {
		if (pFrameDurations.length == 0 || pFirstTileIndex < 0 || pFirstTileIndex + pFrameDurations.length > this.mTileCount) {
			throw new IllegalArgumentException("tiles " + pFirstTileIndex + ".." + (pFirstTileIndex + pFrameDurations.length - 1)
					+ " not in a region of " + this.mTileCount + " tiles");
		}
		this.mFrameDurations = pFrameDurations.clone();
		this.mFirstTileIndex = pFirstTileIndex;
		this.mLoopsLeft = pLoopCount;
		this.mProgressNanos = 0;
		long total = 0;
		for (final long duration : pFrameDurations) {
			total += duration;
		}
		this.mTotalNanos = total * 1000000L;
		if (this.mTotalNanos <= 0) {
			this.mCurrentTileIndex = pFirstTileIndex + pFrameDurations.length - 1;
			this.mAnimationRunning = false;
			return;
		}
		this.mAnimationRunning = true;
		this.mCurrentTileIndex = this.tileAt(0);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (!this.mAnimationRunning) {
			return;
		}
		this.mProgressNanos += (long) (pSecondsElapsed * 1000000000.0);
		while (this.mProgressNanos >= this.mTotalNanos) {
			if (this.mLoopsLeft == LOOP_CONTINUOUS) {
				this.mProgressNanos %= this.mTotalNanos;
			} else if (this.mLoopsLeft > 0) {
				this.mLoopsLeft--;
				this.mProgressNanos -= this.mTotalNanos;
			} else {
				this.mAnimationRunning = false;
				this.mCurrentTileIndex = this.mFirstTileIndex + this.mFrameDurations.length - 1;
				return;
			}
		}
		this.mCurrentTileIndex = this.tileAt(this.mProgressNanos);
	}

	private int tileAt(final long pProgressNanos) {
		long end = 0;
		for (int i = 0; i < this.mFrameDurations.length; i++) {
			end += this.mFrameDurations[i] * 1000000L;
			if (pProgressNanos < end) {
				return this.mFirstTileIndex + i;
			}
		}
		return this.mFirstTileIndex + this.mFrameDurations.length - 1;
	}
}
