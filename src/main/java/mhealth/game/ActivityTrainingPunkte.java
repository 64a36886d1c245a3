/*
 * Shows the avatar's name, image, stage, medal counts and point totals, and lets the player spend
 * free training points on arms, core or legs. All state lives in Einstellungen entries. Each
 * button calls update, which changes the in-memory counters, writes them back, then calls
 * ladeAktuellBenoetigteDaten to re-read every entry and redraw the screen. That reload also checks
 * whether the total has reached the progress bar's maximum; if so, it raises the stage, changes
 * the avatar image, stores a new maximum and reloads once more. Text and layout are German when
 * the stored language is "de" and English otherwise.
 */
package mhealth.game;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityTrainingPunkte extends Activity{
	
	ProgressBar mProgress;
	ImageView avatar_image;
	TextView avatar_name, avatar_stufe, avatar_freipunkte, avatar_arme, avatar_rumpf, avatar_beine, avatar_gesamtpunkte 
	,avatar_gold,avatar_silber,avatar_bronze;
	Button btn_arme, btn_rumpf, btn_beine;
	
	/**
	 * Raw strings as stored; the matching _int fields below are parsed from them on every reload
	 * and are the values update increments.
	 */
	private String name, image, stufe, freipunkte, gesamtpunktzahl, arme, rumpf, beine, gold, silber, bronze,language,progressbarMax;
	
	private int freipunkte_int, gesamtpunktzahl_int, arme_int, rumpf_int, beine_int,gold_int,silber_int,bronze_int,progressbarMax_int;

	private Einstellungen e = new Einstellungen();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Only the exact value "de" picks the German layout; any other stored value falls back to
		// the English one.
		language = e.getSaveEntryImmediately(this, "language");

		// Inhalt anpassen
		if (language.equals("de")) {
			setContentView(R.layout.training_punkte);
		} else {
			setContentView(R.layout.training_punkte_eng);
		}
				
		avatar_image  = (ImageView) findViewById(R.id.img_avatar_img);
		avatar_name  = (TextView) findViewById(R.id.tv_avatar_name);
		avatar_stufe  = (TextView) findViewById(R.id.tv_avatar_stufe);
		avatar_freipunkte = (TextView) findViewById(R.id.tv_avatar_freipunkte);
		avatar_arme = (TextView) findViewById(R.id.tv_avatar_arme);
		avatar_rumpf = (TextView) findViewById(R.id.tv_avatar_rumpf);
		avatar_beine = (TextView) findViewById(R.id.tv_avatar_beine);
		avatar_gesamtpunkte = (TextView) findViewById(R.id.tv_avatar_gesamtpunkte); 
		avatar_gold = (TextView) findViewById(R.id.tv_avatar_gold); 
		avatar_silber = (TextView) findViewById(R.id.tv_avatar_silber); 
		avatar_bronze = (TextView) findViewById(R.id.tv_avatar_bronze); 
		
		
		mProgress = (ProgressBar) findViewById(R.id.pb_avatar_punkte);
		// The stored maximum must be a decimal integer or Integer.valueOf throws
		// NumberFormatException; it is applied before the first reload because that reload
		// compares the total with getMax.
		progressbarMax = e.getSaveEntryImmediately(this, "maxProgressbar");
		progressbarMax_int = Integer.valueOf(progressbarMax);
		mProgress.setMax(progressbarMax_int);
		
		
		btn_arme = (Button) findViewById(R.id.btn_avatar_arme_1);
		btn_rumpf = (Button) findViewById(R.id.btn_avatar_rumpf_1);
		btn_beine = (Button) findViewById(R.id.btn_avatar_beine_1);
		
		
		// Button "Arme" für Training klicken
		btn_arme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update(1);
				
			}
		});
		
		// Button "Rumpf" für Training klicken
		btn_rumpf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update(2);
				
			}
		});

		// Button "Beine" für Training klicken
		btn_beine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update(3);
				
			}
		});
		
		ladeAktuellBenoetigteDaten();
		
	}
	
	/**
	 * thing selects the attribute: 1 arms, 2 core, 3 legs; any other value raises no attribute but
	 * still moves one free point into the total. For example, arms 5, free 3, total 12 becomes
	 * arms 6, free 2, total 13, each persisted before the reload re-reads them. The count of free
	 * points is not checked here; callers rely on the buttons being disabled at zero.
	 */
	public void update(int thing){
		switch(thing){
		case 1: arme_int++; arme = String.valueOf(arme_int);
		e.setSaveEntry(this, "avatar_arme", arme);
		break;
		case 2:rumpf_int++; rumpf = String.valueOf(rumpf_int);
		e.setSaveEntry(this, "avatar_rumpf", rumpf);
		break;
		case 3: beine_int++; beine = String.valueOf(beine_int);
		e.setSaveEntry(this, "avatar_beine", beine);
		break;
		}
		
		freipunkte_int--; freipunkte = String.valueOf(freipunkte_int);
		e.setSaveEntry(this, "avatar_freipunkte", freipunkte);
		
		gesamtpunktzahl_int++; gesamtpunktzahl = String.valueOf(gesamtpunktzahl_int);
		e.setSaveEntry(this, "avatar_gesamtpunkte", gesamtpunktzahl);
		
		// neuladen
		ladeAktuellBenoetigteDaten();
		
	}
	
	/**
	 * Re-reads every entry instead of trusting the fields, so the screen shows what is stored;
	 * called from onCreate, after each update and again after a level-up.
	 */
	public void ladeAktuellBenoetigteDaten(){
		
		name = e.getSaveEntryImmediately(this, "avatar_name");
		image = e.getSaveEntryImmediately(this, "avatar_image");
		stufe = e.getSaveEntryImmediately(this, "avatar_stufe");
		freipunkte = e.getSaveEntryImmediately(this, "avatar_freipunkte");
		gesamtpunktzahl = e.getSaveEntryImmediately(this, "avatar_gesamtpunkte");
		arme = e.getSaveEntryImmediately(this, "avatar_arme");
		rumpf = e.getSaveEntryImmediately(this, "avatar_rumpf");
		beine = e.getSaveEntryImmediately(this, "avatar_beine");
		gold = e.getSaveEntryImmediately(this, "avatar_goldmedaillen");
		silber = e.getSaveEntryImmediately(this, "avatar_silbermedaillen");
		bronze = e.getSaveEntryImmediately(this, "avatar_bronzemedaillen");
		progressbarMax = e.getSaveEntryImmediately(this, "maxProgressbar");
		
		// Each of these entries must already hold a decimal integer, otherwise Integer.valueOf
		// throws NumberFormatException.
		gesamtpunktzahl_int = Integer.valueOf(gesamtpunktzahl);
		freipunkte_int = Integer.valueOf(freipunkte);
		arme_int = Integer.valueOf(arme);
		rumpf_int = Integer.valueOf(rumpf);
		beine_int = Integer.valueOf(beine);
		gold_int = Integer.valueOf(gold);
		silber_int = Integer.valueOf(silber);
		bronze_int = Integer.valueOf(bronze);
		progressbarMax_int = Integer.valueOf(progressbarMax);

		
		// Bild zuweisen
		int img_id = getResources().getIdentifier(image, "drawable", "mhealth.game");
		// getIdentifier returns 0 when no drawable has the stored name, so the name must match a
		// drawable in this package.
		avatar_image.setImageResource(img_id);

		// text mit Hervorhebung
		String html_question_name = "<font><b>" + name + "</b></font>";
		avatar_name.setText(Html.fromHtml(html_question_name));

		// Sprache auslesen
		String language = e.getSaveEntryImmediately(this, "language");
		
		// MedaillenText zuweisen
		avatar_gold.setText(gold_int + "x");
		avatar_silber.setText(silber_int + "x");
		avatar_bronze.setText(bronze_int + "x");
		
		// Inhalt anpassen
		if (language.equals("de")) {
			
			// text mit Hervorhebung
			String html_question_stufe = "<font><b>Stufe:</b> " + stufe + "</font>";
			avatar_stufe.setText(Html.fromHtml(html_question_stufe));
			
			// text mit Hervorhebung
			String html_question_freipunkte = "<b>Trainingspunkte:</b> <font color=#99CC00>" + freipunkte + "</font>";
			avatar_freipunkte.setText(Html.fromHtml(html_question_freipunkte));
			
			// text mit Hervorhebung
			String html_question_arme = "Arme: <font color=#99CC00>" + arme + "</font>";
			avatar_arme.setText(Html.fromHtml(html_question_arme));
			
			// text mit Hervorhebung
			String html_question_rumpf = "Rumpf: <font color=#99CC00>" + rumpf + "</font>";
			avatar_rumpf.setText(Html.fromHtml(html_question_rumpf));
			
			// text mit Hervorhebung
			String html_question_beine = "Beine: <font color=#99CC00>" + beine + "</font>";
			avatar_beine.setText(Html.fromHtml(html_question_beine));
			
			// text mit Hervorhebung
			String html_question_gesamtpunkte = "<b>Gesamtpunktzahl:</b> <font color=#99CC00>" + gesamtpunktzahl + "</font>/" +
					mProgress.getMax();
			// Shown as total/maximum, e.g. 12/40, using the bar's current maximum rather than the
			// stored entry.
			avatar_gesamtpunkte.setText(Html.fromHtml(html_question_gesamtpunkte));
			
		} else {
			
			// text mit Hervorhebung
			String html_question_stufe = "<font><b>Stage:</b> " + stufe + "</font>";
			avatar_stufe.setText(Html.fromHtml(html_question_stufe));
			
			// text mit Hervorhebung
			String html_question_freipunkte = "<b>Training points:</b> <font color=#99CC00>" + freipunkte + "</font>";
			avatar_freipunkte.setText(Html.fromHtml(html_question_freipunkte));
			
			// text mit Hervorhebung
			String html_question_arme = "Arms: <font color=#99CC00>" + arme + "</font>";
			avatar_arme.setText(Html.fromHtml(html_question_arme));
			
			// text mit Hervorhebung
			String html_question_rumpf = "Core: <font color=#99CC00>" + rumpf + "</font>";
			avatar_rumpf.setText(Html.fromHtml(html_question_rumpf));
			
			// text mit Hervorhebung
			String html_question_beine = "Legs: <font color=#99CC00>" + beine + "</font>";
			avatar_beine.setText(Html.fromHtml(html_question_beine));
			
			// text mit Hervorhebung
			String html_question_gesamtpunkte = "<b>Total:</b> <font color=#99CC00>" + gesamtpunktzahl + "</font>/" +
					mProgress.getMax();
			avatar_gesamtpunkte.setText(Html.fromHtml(html_question_gesamtpunkte));
			
		}
		
		// Progressbar aktuallisieren
		mProgress.setProgress(gesamtpunktzahl_int);
		
		// Buttons aktiv / inaktiv setzen
		if (freipunkte_int == 0) {
			
			// Only an exact zero disables the three buttons; any other count leaves them
			// clickable.
			btn_arme.setEnabled(false);
			btn_rumpf.setEnabled(false);
			btn_beine.setEnabled(false);
			
		} else {
			
			btn_arme.setEnabled(true);
			btn_rumpf.setEnabled(true);
			btn_beine.setEnabled(true);
			
		}
		
		
		// Überprüfe ob man schon den max Wert erreicht hat
		if (mProgress.getMax() == gesamtpunktzahl_int) {
			
			// Wenn maximum erreicht
			if (gesamtpunktzahl_int == 210) {
				
				// Reaching 210 only shows a message; stage, image and maximum stay unchanged.
				if (language.equals("de")) {
					Toast.makeText(this, "Herzlichen Glückwunsch du hast die maximale Punktzahl erreicht!", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "Congratulations you achieved the maximum points you can get!", Toast.LENGTH_LONG).show();		
				}
				
			} else {

				// At 40 the stage becomes Profi and the maximum grows by 30 (40 to 70); at 70 it
				// becomes Olympionik and grows by 140 (70 to 210). These steps hold because the
				// enclosing check requires the maximum to equal the total.
				if (gesamtpunktzahl_int == 40) {
					e.setSaveEntry(this, "avatar_stufe", "Profi");
					e.setSaveEntry(this, "avatar_stufe_zahl", "2");
					
					//MaxProgressBar auf 70 setzen
					progressbarMax_int += 30;
					
				} else if (gesamtpunktzahl_int == 70) {
					e.setSaveEntry(this, "avatar_stufe", "Olympionik");
					e.setSaveEntry(this, "avatar_stufe_zahl", "3");
					
					//MaxProgressBar um 140 erhöhen
					progressbarMax_int += 140;
				}
				
				if (language.equals("de")) {
					Toast.makeText(this, "Herzlichen Glückwunsch du bist eine Stufe aufgestiegen!", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "Congratulations you got a level up!", Toast.LENGTH_LONG).show();		
				}
				
				// Aufsteigen: Ziffer an Stelle 4 des Bildnamens um eins verringern
				StringBuilder sb = new StringBuilder(image);
				// The fifth character of the image name is lowered by one code point, e.g. a '3'
				// there becomes '2'; the name must be at least five characters long and the new
				// name must exist as a drawable.
				char number = sb.charAt(4);
				int number_tochange = number;
				number_tochange--;
				number = (char)number_tochange;
				sb.setCharAt(4, number);
				image = sb.toString();
				
				e.setSaveEntry(this, "avatar_image", image);
				
				
				//Set new max to progressbar
				progressbarMax = String.valueOf(progressbarMax_int);
				// The new maximum is stored and applied before the nested reload, so that reload
				// sees the total below the maximum (e.g. 40 of 70) and does not level up again.
				e.setSaveEntry(this, "maxProgressbar", progressbarMax);
				mProgress.setMax(progressbarMax_int);
				
				// Overwritten at once by the reload, which sets progress to the total against the
				// new maximum.
				mProgress.setProgress(0);	
				ladeAktuellBenoetigteDaten();
			}
		}
	}
}
