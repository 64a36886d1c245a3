/*
 * Asks whether to restart the game. "Yes" stores "false" under avatar_choosen, remembers the
 * choice in neustart and closes; "No" only closes. onDestroy acts on the remembered choice: after
 * a yes it finishes every activity registered with ActivityRegistry and opens introActivity.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ActivityNeustart extends Activity{

	private boolean deutsch;
	private Button btn_ja;
	private Button btn_nein;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		initUI();
		super.onCreate(savedInstanceState);
		Einstellungen e = new Einstellungen();

		btn_ja.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Einstellungen e = new Einstellungen();
				neustart = true;
				e.setSaveEntry(ActivityNeustart.this, "avatar_choosen", "false");
				finish();				
			}
		});
		
		btn_nein.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				neustart = false;
				finish();				
			}
		});
	}
	/**
	 * Read only in onDestroy. It stays false when the screen is closed without tapping either
	 * button, so no restart follows.
	 */
	private boolean neustart = false;
	
	private void initUI() {

		Einstellungen e = new Einstellungen();

		if(e.getSaveEntryImmediately(this, "language").equals("de")) {
			setContentView(R.layout.options_neustart);
		}
		else {
			setContentView(R.layout.options_neustart_eng);
		}
		
		
		btn_ja = (Button) findViewById(R.id.btn_ja);
		btn_nein = (Button) findViewById(R.id.btn_nein);
		
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(neustart == true ){
			ActivityRegistry.finishAll();
			// The intro is started from this activity after finishAll, so it is the screen left
			// open after the restart.
			startActivity(new Intent(this, introActivity.class));
		}
		try{
			finish();
		}
		catch ( Exception e){

		}
	}
}
