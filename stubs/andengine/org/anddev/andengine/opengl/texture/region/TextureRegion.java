// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// a rectangle of a texture atlas.
package org.anddev.andengine.opengl.texture.region;

public class TextureRegion {

	private final int mWidth, mHeight;

	public TextureRegion(final int pWidth, final int pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}
}
