/*
 * Shows a language choice screen with two buttons. Each button starts ActivityFirstStart, stores a
 * language code ("de" or "en") under the key "language" through Einstellungen, and then finishes
 * this screen, so Back does not return to it. Other screens read the same key to choose their
 * layouts and texts.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ActivityLanguage extends Activity {
	
	Einstellungen e;
	@Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       e = new Einstellungen ();
       
       

       setContentView(R.layout.language);
           
       Button button_deutsch = (Button) findViewById(R.id.btn_deutsch);
       button_deutsch.setOnClickListener(new View.OnClickListener() {
           public void onClick(View view) {
                  startActivity(new Intent(ActivityLanguage.this, ActivityFirstStart.class));
                  e.setSaveEntry(ActivityLanguage.this, "language", "de");
                  finish();
           }
           
       });
           
       Button button_english = (Button) findViewById(R.id.btn_english);
       button_english.setOnClickListener(new View.OnClickListener() {
           public void onClick(View view) {
        	   startActivity(new Intent(ActivityLanguage.this, ActivityFirstStart.class));
        	   e.setSaveEntry(ActivityLanguage.this, "language", "en");
        	   finish();
           }
       });
    }
	/**
	 * Calls finish inside onDestroy and ignores any exception it throws.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		try {
	        finish();
		} catch (Exception e) {
		}
	}
}
