// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// asks for multi-touch; every pointer of the render view is handed on in any case.
package org.anddev.andengine.extension.input.touch.controller;

import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;

public class MultiTouchController {

	public MultiTouchController() throws MultiTouchException {
	}
}
