/*
 * Lets the user switch the stored "language" setting between "de" and "en" with two radio buttons,
 * choosing the German or English layout from the value read at start. That starting value is kept
 * in language. When the activity is destroyed, it is compared with the stored value. If they
 * differ, every registered activity is finished and the main and options screens are started again
 * so they show the new language.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

public class ActivityOptionSprachen extends Activity {
	
	private RadioButton radioDe;
	private RadioButton radioEng;
	Einstellungen e;
	String language;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		e = new Einstellungen();
		language = e.getSaveEntryImmediately(this, "language");
		// Any stored value other than "de" falls through to the English layout with the English
		// button checked.
		if(language.equals("de")){
			setContentView(R.layout.option_sprachen);
			radioDe = (RadioButton) findViewById(R.id.radiobtnDeutsch);
			radioEng = (RadioButton) findViewById(R.id.radiobtnEnglisch);
			radioDe.setChecked(true);
		}
		else{
			setContentView(R.layout.option_sprachen_eng);
			radioDe = (RadioButton) findViewById(R.id.radiobtnDeutsch);
			radioEng = (RadioButton) findViewById(R.id.radiobtnEnglisch);
			radioEng.setChecked(true);
		}
		
		super.onCreate(savedInstanceState);		

		radioEng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				e.setSaveEntry(ActivityOptionSprachen.this, "language", "en");
				// The other button is unchecked by hand, so only the choice just saved shows as
				// selected.
				radioDe.setChecked(false);

			}
		});

		radioDe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				radioEng.setChecked(false);
				e.setSaveEntry(ActivityOptionSprachen.this, "language", "de");

			}
		});

	}

	public void onDestroy(){
		super.onDestroy();
		String actuallanguage = e.getSaveEntryImmediately(this, "language");
		// Only the value from onCreate counts, so switching to English and back to German before
		// leaving restarts nothing.
		if(!language.equals(actuallanguage)){
			ActivityRegistry.finishAll();
			startActivity(new Intent(this, ActivityMain.class));
			// Started after the main screen so that the options screen ends up on top of it.
			startActivity(new Intent(this, ActivityOptionen.class));
		}
		try{
			finish();
		}
		catch ( Exception e){

		}
	}

}
