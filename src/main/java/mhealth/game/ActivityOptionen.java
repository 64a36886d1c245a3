/*
 * Shows the options menu, in a layout chosen by the stored "language" value, and opens the sound,
 * imprint, language and restart screens. It registers itself with ActivityRegistry, whose
 * finishAll is called by the restart and sound screens. The effects setting is read once in
 * onCreate and only decides whether the menu sound plays before the language screen opens.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ActivityOptionen extends Activity {
	RadioButton radiobtnDeutsch;
	RadioButton radiobtnEnglisch;
	ToggleButton togglebtnSound;
	TextView btn_Impressum;
	Button btn_Snd;
	Button btn_Sprachen;
	Button btn_Neustart;
	public static String OPTION_PREF = "options";
	public static String SOUND_ON_OFF = "sound";
	public static String LANGUAGE = "language";
	private boolean deutsch;
	private boolean soundOn_Off;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initUI();
		super.onCreate(savedInstanceState);
		ActivityRegistry.register(this);
		Einstellungen e = new Einstellungen();
		// Effects count as on when the stored SoundOnOff text contains "SoundEOn", for example
		// "SoundMOffSoundEOn". The value is read only here, so a change made while this activity
		// lives is not seen until it is created again.
		soundOn_Off = e.getSaveEntryImmediately(this, "SoundOnOff").contains("SoundEOn");

		btn_Snd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityOptionen.this, ActivityOptionsSound.class));
				
			}
		});
		
		btn_Impressum.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityOptionen.this, ActivityImpressum.class));
			}
		});
		
		btn_Sprachen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// menuSelected is a static player in ActivityMain; it plays only when effects are
				// on.
				if(soundOn_Off == true)
					ActivityMain.menuSelected.start();
				startActivity(new Intent(ActivityOptionen.this, ActivityOptionSprachen.class));
			}
		});
		btn_Neustart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityOptionen.this, ActivityNeustart.class));
			}
		});
		
	}
	
	private void initUI() {
		
		Einstellungen e = new Einstellungen();

		if(e.getSaveEntryImmediately(this, "language").equals("de")) {
			setContentView(R.layout.options);
		}
		else {
			setContentView(R.layout.options_eng);
		}
		
		
		// The imprint entry is found as a TextView, yet it takes clicks like the buttons.
		btn_Impressum = (TextView) findViewById(R.id.btn_Impressum);
		btn_Snd = (Button) findViewById(R.id.btn_Snd);
		btn_Sprachen = (Button) findViewById(R.id.btn_Sprachen);
		btn_Neustart = (Button) findViewById(R.id.btn_Neustart);
		
	}

	public void onDestroy(){
		super.onDestroy();
		try{
			finish();
		}
		catch ( Exception e){

		}
	}

}
