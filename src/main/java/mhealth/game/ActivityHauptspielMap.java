/*
 * Shows the main-game map with a background animation chosen by the user's stored point total, so
 * that the games already unlocked are visible. Three tap areas start the weight, discus and hurdle
 * games. The first two need at least 5 and 12 points; below that, a toast in German or English,
 * depending on the stored language, tells the user how many points to collect. The points and
 * language are read only in onCreate, so a later change is picked up only when the activity is
 * created again.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Single Klasse fuer die Hauptspiel Map Ansicht
 */
public class ActivityHauptspielMap extends Activity {

	private Einstellungen e;
	/**
	 * String für Hauptspiel-Sprache
	 */
	private String language;
	/**
	 * int fuer Punkte des Nutzers
	 */
	private int punkte;

	/**
	 * ImageView fuer die Map Ansicht
	 */
	private ImageView imageViewBackground;
	/**
	 * Globale AnimationDrawable Variable
	 */
	private AnimationDrawable animationBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Anzeigen des Inhalts (layout) für Hauptspiel Map
		setContentView(R.layout.hauptspiel_map);

		// Einstellungen
		Einstellungen e = new Einstellungen();
		language = e.getSaveEntryImmediately(this, "language");
		
		// Integer.valueOf throws NumberFormatException if the stored total is not a decimal
		// number.
		punkte = Integer.valueOf(e.getSaveEntryImmediately(this, "avatar_gesamtpunkte"));
		

		// ImageView fuer die Map Animation
		imageViewBackground = (ImageView) findViewById(R.id.imageBackground_map);
		
		// Hintergrund je nach Punktestand so setzen, dass die freigeschalteten Spiele sichtbar sind
		if(punkte >= 0 && punkte < 5) {
			// The tiers match the unlock thresholds in the click handlers: 0 to 4 points shows
			// only the hurdle game, 5 to 11 adds the weight game (for example 8 points), and 12 or
			// more shows the full map.
			imageViewBackground.setBackgroundResource(R.drawable.background_map_huerde);
		}
		else if(punkte >= 5 && punkte < 12) {
			imageViewBackground.setBackgroundResource(R.drawable.background_map_huerde_gewicht);
		}
		else if(punkte >= 12) {
			imageViewBackground.setBackgroundResource(R.drawable.background_map);
		}

		
		
		// The cast needs each chosen background resource to be an animation drawable.
		animationBackground = (AnimationDrawable) imageViewBackground
				.getBackground();
		
		
		
		// 1, Gewichtspiel
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.ll_1);
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same 5-point threshold as the middle background tier, so the game is playable
				// exactly when it is drawn.
				if(punkte >= 5) {
					startActivity(new Intent(ActivityHauptspielMap.this, ActivityHauptspielGewicht.class));
				}
				else {					
					// Any language value other than "de" gets the English message.
					if(language.equals("de")) {
						Toast.makeText(ActivityHauptspielMap.this,"Für dieses Spiel musst du mindestens 5 Punkte im Training sammeln.", Toast.LENGTH_LONG)
								.show();
					}
					else {
						Toast.makeText(ActivityHauptspielMap.this,"To play this game you have to collect 5 points by training.", Toast.LENGTH_LONG)
						.show();
					}
				}
			}
		});

		// 2, Diskussscheibe
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.ll_2);
		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(punkte >= 12) {
					startActivity(new Intent(ActivityHauptspielMap.this, ActivityHauptspielDiskussScheibe.class));
				}
				else {
					if(language.equals("de")) {
						Toast.makeText(ActivityHauptspielMap.this, "Für dieses Spiel musst du mindestens 12 Punkte im Training sammeln.",
								Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(ActivityHauptspielMap.this, "To play this game you have to collect 12 points by training.",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// 3, Huerdenspiel
		LinearLayout layout3 = (LinearLayout) findViewById(R.id.ll_3);
		layout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hurdle game has no point requirement.
				startActivity(new Intent(ActivityHauptspielMap.this, ActivityHauptspielHuerden.class));
			}
		});

		animationBackground.start();
	}

	/**
	 * The empty override replaces the inherited focus handling and does not call super.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			finish();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
