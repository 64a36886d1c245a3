// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// a texture atlas; only its size matters (regions must fit into it).
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {

	private final int mWidth, mHeight;

	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	/**
	 * Does nothing here; AndEngine's removes every source added to the atlas.
	 */
	public void clearTextureAtlasSources() {
	}
}
