/*
 * Lets the user pick a male or female avatar on a layout chosen by the stored language setting,
 * then opens the matching character screen. Each button starts its own next activity and closes
 * this one, so Back does not return to the choice screen.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class ActivityAvatar extends Activity {
	
	/**Sprache*/
	private String language;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		language = new Einstellungen().getSaveEntryImmediately(this, "language");
		
		// Any stored language other than "de" falls back to the English layout.
		if (language.equals("de")) setContentView(R.layout.geschlecht);
		else setContentView(R.layout.geschlecht_eng);
		
		//Button einrichten
		ImageButton button_man = (ImageButton) findViewById(R.id.btn_avatar_maennlich);
		button_man.setOnClickListener(new View.OnClickListener() { 
	    	@Override
	    	public void onClick(View v) { 
	    		startActivity(new Intent(ActivityAvatar.this, ActivityCharacter.class));
	    		finish();
            } 
		});
		ImageButton button_woman = (ImageButton) findViewById(R.id.btn_avatar_weiblich);
		button_woman.setOnClickListener(new View.OnClickListener() { 
	    	@Override
	    	public void onClick(View v) { 
	    		startActivity(new Intent(ActivityAvatar.this, ActivityCharacter2.class));
	    		finish();
            } 
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try { finish(); } catch (Exception e) { }
	}
	
}
