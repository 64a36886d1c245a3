/*
 * Shows the training menu in German or English, depending on the stored "language" setting. It
 * wires three image buttons to open the boxing, running (GPS) and points training screens. Each
 * click starts a new activity on top of this one and leaves this menu running underneath.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class ActivityTraining extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* Stellt fest in welcher Sprachen momentan gespielt wird */
		if(new Einstellungen().getSaveEntryImmediately(this, "language").equals("de")){
			setContentView(R.layout.training_menu);
		}
		else{
			// Any stored value other than "de" selects the English menu.
			setContentView(R.layout.training_menu_eng);
		}
		
		/* Auf die weiteren Untermenüs wird mit den Icons zugegriffen */
		ImageButton button_boxen = (ImageButton) findViewById(R.id.training_menu_button_boxen);
		// The button lookups run after either layout is set, so both layouts must define these
		// same ids.
		ImageButton button_laufen = (ImageButton) findViewById(R.id.training_menu_button_laufen);
		ImageButton button_punkte = (ImageButton) findViewById(R.id.training_menu_button_punkte);
		
		button_boxen.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityTraining.this, t_BoxenActivity.class));
			}
		});
		
		button_laufen.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Opens the running screen named for GPS, matching the laufen button.
				startActivity(new Intent(ActivityTraining.this, ActivityTrainingGPS.class));
			}
		});
		
		button_punkte.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityTraining.this, ActivityTrainingPunkte.class));
			}
		});
	}
}
