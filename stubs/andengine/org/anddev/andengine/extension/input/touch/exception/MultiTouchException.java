// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// thrown where multi-touch is not supported (never here).
package org.anddev.andengine.extension.input.touch.exception;

public class MultiTouchException extends Exception {

	private static final long serialVersionUID = 1L;
}
