/*
 * Edits the music and effects settings, two on/off radio pairs stored together in the one
 * SoundOnOff string. Each click writes the new combined value at once, built from the state of the
 * other pair. onDestroy compares the stored value with the one read at start; if they differ, it
 * finishes every registered activity and starts ActivityMain.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

public class ActivityOptionsSound extends Activity {

	private RadioButton rbEOn;
	private RadioButton rbEOff;
	private RadioButton rbMOn;
	private RadioButton rbMOff;

	Einstellungen e;
	String SoundOnOff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		e = new Einstellungen();
		// The value at start is kept so onDestroy can tell whether anything changed.
		SoundOnOff = e.getSaveEntryImmediately(this, "SoundOnOff");

		setContentView(R.layout.option_snd_on_off);

		rbMOn = (RadioButton) findViewById(R.id.rbMOn);
		rbMOff = (RadioButton) findViewById(R.id.rbMOff);
		rbEOn = (RadioButton) findViewById(R.id.rbEOn);
		rbEOff = (RadioButton) findViewById(R.id.rbEOff);
		
		// Musik und Effekte teilen sich SoundOnOff: "SoundMOff" heisst Musik aus, "SoundEOn" Effekte an
		rbMOn.setChecked(!SoundOnOff.contains("SoundMOff"));
		rbMOff.setChecked(SoundOnOff.contains("SoundMOff"));
		rbEOff.setChecked(!SoundOnOff.contains("SoundEOn"));
		rbEOn.setChecked(SoundOnOff.contains("SoundEOn"));
		
		
		super.onCreate(savedInstanceState);		

		rbMOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Music off plus effects on stores "SoundMOffSoundEOn"; music off plus effects off
				// stores just "SoundMOff".
				e.setSaveEntry(ActivityOptionsSound.this, "SoundOnOff", "SoundMOff" + (rbEOn.isChecked() ? "SoundEOn" : ""));
				// Each listener unchecks the other button of its pair by hand.
				rbMOn.setChecked(false);

			}
		});
		
		rbMOn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rbMOff.setChecked(false);
				// Either stored value lacks "SoundMOff", so music reads as on, and only "SoundEOn"
				// keeps effects on.
				e.setSaveEntry(ActivityOptionsSound.this, "SoundOnOff", rbEOn.isChecked() ? "SoundEOn" : "SoundMOn");

			}
		});

		rbEOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rbEOn.setChecked(false);
				// Neither value contains "SoundEOn", so effects read as off while the music state
				// is kept.
				e.setSaveEntry(ActivityOptionsSound.this, "SoundOnOff", rbMOff.isChecked() ? "SoundMOff" : "SoundEOff");

			}
		});

		rbEOn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rbEOff.setChecked(false);
				e.setSaveEntry(ActivityOptionsSound.this, "SoundOnOff", (rbMOff.isChecked() ? "SoundMOff" : "") + "SoundEOn");

			}
		});
				
		
	}

	public void onDestroy(){
		super.onDestroy();
		String actualSoundOnOff = e.getSaveEntryImmediately(this, "SoundOnOff");
		// The comparison is on the whole string, so two texts with the same meaning, such as
		// "SoundMOn" and "SoundEOff", still count as a change.
		if(!SoundOnOff.equals(actualSoundOnOff)){
			ActivityRegistry.finishAll();
			startActivity(new Intent(this, ActivityMain.class));
		}
		try{
			finish();
		}
		catch ( Exception e){

		}
	}
}
