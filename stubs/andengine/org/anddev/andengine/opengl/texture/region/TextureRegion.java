// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// a rectangle of a texture atlas.
package org.anddev.andengine.opengl.texture.region;

public class TextureRegion {

	private final int mTexturePositionX, mTexturePositionY, mWidth, mHeight;

	public TextureRegion(final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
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
