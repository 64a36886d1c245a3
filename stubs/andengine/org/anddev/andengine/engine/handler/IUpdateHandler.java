// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// something updated on every engine tick.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);

	void reset();
}
