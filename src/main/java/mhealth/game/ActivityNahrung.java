/*
 * Shows the food minigame menu in German or English and opens the comparison game, while the
 * estimation game opens only once the stored avatar total reaches 7 points. The total is read once
 * in onCreate, so it is not re-read while this screen stays open.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class ActivityNahrung extends Activity {
	private String language;
	private int punkte;

	public void onCreate(Bundle b) {
		super.onCreate(b);
		Einstellungen e = new Einstellungen();
		// A stored value that is not a whole number makes Integer.valueOf throw
		// NumberFormatException here.
		punkte = Integer.valueOf(e.getSaveEntryImmediately(this,
				"avatar_gesamtpunkte"));

		language = e.getSaveEntryImmediately(this, "language");
		if (language.equals("de")) {
			setContentView(R.layout.nahrung_main);
		} else {
			setContentView(R.layout.nahrung_main_eng);
		}

		ImageButton btnVs = (ImageButton) findViewById(R.id.btn_vs);
		ImageButton btnErkennen = (ImageButton) findViewById(R.id.btn_erkennen);

		// Below 7 the button only looks disabled; it stays clickable, and its click handler
		// repeats this check to show a hint instead.
		if (punkte < 7) {
			btnErkennen
					.setBackgroundResource(R.drawable.iconknowyourfood_disable);
		}

		btnVs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityNahrung.this,ActivityNahrungVs.class));
			}
		});

		btnErkennen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(punkte<7)
				{
					if(language.equals("de"))
					{
						Toast.makeText(ActivityNahrung.this, "F\u00fcr dieses Spiel musst du mindestens 7 Punkte im Training sammeln.",Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(ActivityNahrung.this, "To play this game you have to collect 7 points by training.",Toast.LENGTH_LONG).show();					
					}
				}
				else
				{
				startActivity(new Intent(ActivityNahrung.this,ActivityLebensmittelSchaetzen.class));
				}
			}
		});
	}
}
