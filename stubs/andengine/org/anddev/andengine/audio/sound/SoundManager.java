// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// the engine's sound manager (inert).
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
