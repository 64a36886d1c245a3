// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// texture filtering options (inert).
package org.anddev.andengine.opengl.texture;

public class TextureOptions {

	public static final TextureOptions DEFAULT = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
