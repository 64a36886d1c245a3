// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// loads fonts (inert).
package org.anddev.andengine.opengl.font;

public class FontManager {

	public void loadFont(final Font pFont) {
	}
}
