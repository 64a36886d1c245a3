// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// indices into coordinate arrays.
package org.anddev.andengine.util.constants;

public interface Constants {

	int VERTEX_INDEX_X = 0;
	int VERTEX_INDEX_Y = 1;
}
