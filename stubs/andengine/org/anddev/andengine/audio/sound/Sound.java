// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// a loaded sound; output is inert.
package org.anddev.andengine.audio.sound;

public class Sound {

	public void play() {
	}
}
