/*
 * Shows an imprint screen, choosing the German layout when the stored "language" setting is "de"
 * and the English one otherwise.
 */
package mhealth.game;

import android.app.Activity;
import android.os.Bundle;

public class ActivityImpressum extends Activity{

	public static String OPTION_PREF = "options";
	public static String LANGUAGE = "language";
	private boolean deutsch;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {             
		// initUI runs before super.onCreate, so the content view is set before the base Activity
		// setup.
		initUI();
		super.onCreate(savedInstanceState);
    }
	    	
	private void initUI() {
		if (new Einstellungen().getSaveEntryImmediately(this, "language").equals("de")){
			setContentView(R.layout.impressum);	
		} else {
			setContentView(R.layout.impressum_eng);	
		}
	}
}
