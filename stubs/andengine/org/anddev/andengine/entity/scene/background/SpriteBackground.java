// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// a background showing one sprite (only stored).
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.sprite.Sprite;

public class SpriteBackground extends ColorBackground {

	private final Sprite mSprite;

	public SpriteBackground(final Sprite pSprite) {
		super(0, 0, 0, 1);
		this.mSprite = pSprite;
	}
}
