// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// a game activity over the camera preview; the preview is inert.
package org.anddev.andengine.extension.augmentedreality;

import org.anddev.andengine.ui.activity.BaseGameActivity;

public abstract class BaseAugmentedRealityGameActivity extends BaseGameActivity {
}
