/*
 * Shows a highscore menu and opens one of six score screens when its image button is tapped.
 * onCreate first picks the German or English layout from the stored "language" setting, then looks
 * up the buttons in that layout and gives each a listener. Each listener starts its screen through
 * an implicit intent action string and passes -1 as the score extra.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class ActivityHighscores extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	super.onCreate(savedInstanceState);
		// Only the exact value "de" selects the German layout; any other stored value gets the
		// English one.
		if (new Einstellungen().getSaveEntryImmediately( this , "language").equals("de")){
			setContentView(R.layout.highscores_main);	
		} else {
			setContentView(R.layout.highscores_main_eng);	
		}
		

		// These lookups must follow setContentView, since findViewById searches the inflated
		// layout; both layouts need every one of these ids, or the listener setup below fails on a
		// null button.
		ImageButton btnHighscore = (ImageButton) findViewById(R.id.btn_highscore);
		ImageButton btnGewicht = (ImageButton) findViewById(R.id.btn_gewicht);	
		ImageButton btnHuerden = (ImageButton) findViewById(R.id.btn_huerden);
		ImageButton btnDiskus = (ImageButton) findViewById(R.id.btn_diskus);
		ImageButton btnVs = (ImageButton) findViewById(R.id.btn_vs);
		ImageButton btnErkennen = (ImageButton) findViewById(R.id.btn_erkennen);
		
	
		btnHighscore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The target screen is resolved by the system from the action string alone.
				Intent highscore_all = new Intent ("android.intent.action.ACTIVITYHIGHSCOREALL") ;
				highscore_all.putExtra("score", -1f	);	
				startActivity(highscore_all);
			}

		});
		
		btnGewicht.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent hs_gewicht_highscore = new Intent ("android.intent.action.ACTIVITYHAUPTSPIELGEWICHTSCORE") ;
				hs_gewicht_highscore.putExtra("gewicht_score", -1f);
				startActivity(hs_gewicht_highscore);
			}

		});
		
		btnHuerden.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent hs_huerde_highscore = new Intent ("android.intent.action.ACTIVITYHAUPTSPIELHUERDENSCORE") ;
				hs_huerde_highscore.putExtra("huerde_score", -1f);
				startActivity(hs_huerde_highscore);
			}

		});
		
		btnDiskus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent hs_diskus_highscore = new Intent ("android.intent.action.ACTIVITYHAUPTSPIELDISKUSSCORE") ;
				hs_diskus_highscore.putExtra("diskus_score", -1f);
				startActivity(hs_diskus_highscore);
			}

		});
		
		btnVs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent ls_vs_highscore = new Intent ("android.intent.action.ACTIVITYNAHRUNGVSSCORE");
				// Unlike the three float extras above, -1 here is an int, so the receiving screen
				// has to read "score" as an int.
				ls_vs_highscore.putExtra("score", -1);	
				startActivity(ls_vs_highscore);
			}

		});
		
		btnErkennen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent ls_vs_highscore = new Intent ("android.intent.action.ACTIVITYLEBENSMITTELSCHAETZENSCORE");
				ls_vs_highscore.putExtra("score", -1);	
				startActivity(ls_vs_highscore);
			}

		});
		
	}
	
}
