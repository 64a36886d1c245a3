// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// a text whose string can be changed (drawing inert; the text is kept).
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Shape {

	private final Font mFont;
	private final int mCharactersMaximum;
	private String mText;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText,
			final int pCharactersMaximum) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.mCharactersMaximum = pCharactersMaximum;
		this.mText = pText;
	}

	public void setText(final String pText) {
		this.mText = pText;
	}

	public String getText() {
		return this.mText;
	}
}
