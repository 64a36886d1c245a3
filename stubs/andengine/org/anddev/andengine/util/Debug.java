// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// logging.
package org.anddev.andengine.util;

import android.util.Log;

public class Debug {

	public static void e(final Throwable pThrowable) {
		Log.e("AndEngine", String.valueOf(pThrowable), pThrowable);
	}
}
