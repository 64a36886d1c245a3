/*
 * Sets up a new avatar. It writes start values for a fixed set of stored avatar entries, lets the
 * user spend the free training point on arms, core or legs, pick one of four looks by swiping a
 * ViewFlipper, and enter a name. The point buttons call update, which changes the in-memory
 * counts, writes them back through Einstellungen and then calls ladeAktuellBenoetigteDaten to
 * reload them from storage and redraw the labels. Swipes move counter, which onClick turns into an
 * image key before it saves the name and opens ActivityMain.
 */
package mhealth.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Calendar;

public class ActivityCharacter extends Activity implements View.OnClickListener{

	//Ruft die Einstellungsklasse auf.
	private Einstellungen e = new Einstellungen();
	
	private ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
    /**
     * Fling thresholds in the units MotionEvent and GestureDetector report: pixels for the two
     * distances, pixels per second for the velocity.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	EditText CharacterName;
	
	//Buttons
	Button btn_arme;
	Button btn_rumpf;
	Button btn_beine;
	private Button button_weiter;
	
	//TextViews
	TextView avatar_freipunkte;
	TextView avatar_arme;
	TextView avatar_rumpf;
	TextView avatar_beine;
	
	//Strings
	private String image;
	private String freipunkte;
	private String gesamtpunkte;
	private String arme;
	private String rumpf;
	private String beine;
	private String language;
	
	//Integer
	private int freipunkte_int;
	private int gesamtpunkte_int;
	private int arme_int;
	private int rumpf_int;
	private int beine_int;
	
	/**
	 * Index of the avatar look currently shown, kept between 0 and 3 by the fling handler and
	 * mapped to an image key in onClick.
	 */
	int counter = 0;
	int CharacterChoice;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Einstellungen
		language = e.getSaveEntryImmediately(this, "language");
		
		if (language.equals("de")) setContentView(R.layout.character);
		else setContentView(R.layout.character_eng);
		
		//ImageAnimation einrichten
		viewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
	    slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
	    slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
	    slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
	    slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
	    // onTouchEvent feeds the activity's touch events into this detector, whose onFling drives
	    // the flipper.
	    gestureDetector = new GestureDetector(new MyGestureDetector());
	    gestureListener = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	            return gestureDetector.onTouchEvent(event);
	        }
	    };
	    
	    button_weiter = (Button) this.findViewById(R.id.button_avatar_weiter);
		button_weiter.setOnClickListener(this);
		
		//Namensfeld einrichten
		CharacterName = (EditText) this.findViewById(R.id.characterName);
		
		//Aktuelle Charakterauswahl protokollieren
		Log.e("counter", String.valueOf(counter));
		
		//Kalender um zu ermitteln, welche Woche gerade ist
		Calendar calendar = Calendar.getInstance();
		
		//Anfänglich wird ein Freipunkt, den man verteilen kann, zur Verfügung gestellt und naturgemäß 0 Punkte für die rispektiven Bereiche
		e.setSaveEntry(this, "avatar_stufe", "Amateur");
		e.setSaveEntry(this, "avatar_stufe_zahl", "1");
		e.setSaveEntry(this, "avatar_freipunkte", "1");
		e.setSaveEntry(this, "avatar_trainingspunkte_arme", "0");
		e.setSaveEntry(this, "avatar_trainingspunkte_beine", "0");
		e.setSaveEntry(this, "avatar_wochenstrecke", "0");
		e.setSaveEntry(this, "avatar_wochenbonuspunkt", "false");
		e.setSaveEntry(this, "avatar_wochenbonuspunkt_service", "false");
		e.setSaveEntry(this, "avatar_woche", String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR)));
		e.setSaveEntry(this, "avatar_gesamtpunkte", "0");
		e.setSaveEntry(this, "avatar_arme", "0");
		e.setSaveEntry(this, "avatar_rumpf", "0");
		e.setSaveEntry(this, "avatar_beine", "0");
		e.setSaveEntry(this, "avatar_geschlecht", "männlich");
		e.setSaveEntry(this, "maxProgressbar", "40");
		e.setSaveEntry(this, "avatar_gesamtstrecke", "0");
		e.setSaveEntry(this, "avatar_gesamtboxen", "0");
		e.setSaveEntry(this, "avatar_teilstrecke", "0");
		e.setSaveEntry(this, "avatar_teilboxen", "0");
		e.setSaveEntry(this, "avatar_goldmedaillen", "0");
		e.setSaveEntry(this, "avatar_silbermedaillen", "0");
		e.setSaveEntry(this, "avatar_bronzemedaillen", "0");
		e.setSaveEntry(this, "boxen_maxschlag", "0.0");


	    //TextViews initialisieren
	    avatar_freipunkte = (TextView) this.findViewById(R.id.tv_avatar_freipunkte);
	    avatar_arme = (TextView) this.findViewById(R.id.tv_avatar_arme);
	    avatar_rumpf = (TextView) this.findViewById(R.id.tv_avatar_rumpf);
	    avatar_beine = (TextView) this.findViewById(R.id.tv_avatar_beine);
	    
	    btn_arme = (Button) this.findViewById(R.id.btn_avatar_arme_1);
	    btn_rumpf = (Button) this.findViewById(R.id.btn_avatar_rumpf_1);
	    btn_beine = (Button) this.findViewById(R.id.btn_avatar_beine_1);
	    
	    // The three listeners pass 1, 2 or 3 to update to pick arms, core or legs.
	    btn_arme.setOnClickListener(new View.OnClickListener() { 
	    	@Override
	    	public void onClick(View v) { 
	    			update(1);
            } 
		});
	    btn_rumpf.setOnClickListener(new View.OnClickListener() { 
	    	@Override
	    	public void onClick(View v) { 
	    			update(2);
            } 
		});
	    btn_beine.setOnClickListener(new View.OnClickListener() { 
	    	@Override
	    	public void onClick(View v) { 
	    			update(3);
            } 
		});

		//Aktuell benötigte Daten werden geladen
		ladeAktuellBenoetigteDaten();
	}
	
	//Verteilt einen Freipunkt auf den gewählten Bereich und aktualisiert die Textfelder
	public void update(int thing) {
		// A value other than 1 to 3 changes no area, but the lines after the switch still spend a
		// free point and add a total point.
		switch(thing) {
		case 1: arme_int++;
		    	arme = String.valueOf(arme_int);
				e.setSaveEntry(this, "avatar_arme", arme);
				break;
		case 2: rumpf_int++;
		    	rumpf = String.valueOf(rumpf_int);
				e.setSaveEntry(this, "avatar_rumpf", rumpf);
				break;
		case 3: beine_int++;
	    		beine = String.valueOf(beine_int);
	    		e.setSaveEntry(this, "avatar_beine", beine);
	    		break;
		}
		// Worked example from the start values: one arms click gives arme 1, free points go from 1
		// to 0 and total from 0 to 1. The reload then sees 0 free points and disables all three
		// buttons, so the buttons cannot push free points below zero.
		freipunkte_int--;
		freipunkte = String.valueOf(freipunkte_int);
		e.setSaveEntry(this, "avatar_freipunkte", freipunkte);
		
		gesamtpunkte_int++;
		gesamtpunkte = String.valueOf(gesamtpunkte_int);
		e.setSaveEntry(this, "avatar_gesamtpunkte", gesamtpunkte);
		
		//Aktuell benötigte Daten werden geladen
		ladeAktuellBenoetigteDaten();
	}
	
	/**
	 * Reloads the counts from storage rather than trusting the fields and parses them with
	 * Integer.valueOf, which needs numeric strings such as those written in onCreate. It then
	 * writes the label texts in the stored language and enables the point buttons only while free
	 * points are not zero.
	 */
	public void ladeAktuellBenoetigteDaten() {
		
		//Strings werden mit Daten befüllt
		image = e.getSaveEntryImmediately(this, "avatar_image");
		freipunkte = e.getSaveEntryImmediately(this, "avatar_freipunkte");
		gesamtpunkte = e.getSaveEntryImmediately(this, "avatar_gesamtpunkte");
		arme = e.getSaveEntryImmediately(this, "avatar_arme");
		rumpf = e.getSaveEntryImmediately(this, "avatar_rumpf");
		beine = e.getSaveEntryImmediately(this, "avatar_beine");
		
		//Integer werden mit Inhalten befüllt
		freipunkte_int = Integer.valueOf(freipunkte);
		gesamtpunkte_int = Integer.valueOf(gesamtpunkte);
		arme_int = Integer.valueOf(arme);
		rumpf_int = Integer.valueOf(rumpf);
		beine_int = Integer.valueOf(beine);
		
		//Nach Musterstring wird nun die Statistik hergestellt.
			
		String html_question_freipunkte;
		String html_question_arme;
		String html_question_rumpf;
		String html_question_beine;
		
		// Html.fromHtml shows each number in a green font and the free-point caption in bold.
		// German captions are used for "de", English ones for any other value.
		if (language.equals("de")) {
			html_question_freipunkte = "<b>Trainingspunkte:</b> <font color=#99CC00>"+freipunkte+"</font>";
			avatar_freipunkte.setText(Html.fromHtml(html_question_freipunkte));
			
			html_question_arme = "Arme: <font color=#99CC00>"+arme+"</font>";
			avatar_arme.setText(Html.fromHtml(html_question_arme));
			
			html_question_rumpf = "Rumpf: <font color=#99CC00>"+rumpf+"</font>";
			avatar_rumpf.setText(Html.fromHtml(html_question_rumpf));
			
			html_question_beine = "Beine: <font color=#99CC00>"+beine+"</font>";
			avatar_beine.setText(Html.fromHtml(html_question_beine));
		} else {
			html_question_freipunkte = "<b>Training points:</b> <font color=#99CC00>"+freipunkte+"</font>";
			avatar_freipunkte.setText(Html.fromHtml(html_question_freipunkte));
			
			html_question_arme = "Arms: <font color=#99CC00>"+arme+"</font>";
			avatar_arme.setText(Html.fromHtml(html_question_arme));
			
			html_question_rumpf = "Core: <font color=#99CC00>"+rumpf+"</font>";
			avatar_rumpf.setText(Html.fromHtml(html_question_rumpf));
			
			html_question_beine = "Legs: <font color=#99CC00>"+beine+"</font>";
			avatar_beine.setText(Html.fromHtml(html_question_beine));
		}
		
		
		
		if (freipunkte_int == 0) {
			btn_arme.setEnabled(false);
			btn_rumpf.setEnabled(false);
			btn_beine.setEnabled(false);
		} else {
			btn_arme.setEnabled(true);
			btn_rumpf.setEnabled(true);
			btn_beine.setEnabled(true);
		}
	}

	@Override
	//Implementierung der onClick-Methode für den Weiter-Button
	public void onClick(View v) {
		//Name wird ausgelesen und in der String-Variable name gespeichert
		String name = CharacterName.getText().toString();
		//Wenn kein Name eingegeben wurde, wird der Nutzer ermahnt, endlich einen Namen einzugeben
		if (name.length() == 0 ) {
			 // An empty name keeps the user on this screen with an alert in the matching language.
			 // Only length 0 is checked, so a name made of spaces is accepted.
			 if (language.equals("de")) {
				 new AlertDialog.Builder(this).setMessage(R.string.error_name_missing).setNeutralButton(R.string.error_ok, null).show();
			 } else {
				  new AlertDialog.Builder(this).setMessage(R.string.error_name_missing_eng).setNeutralButton(R.string.error_ok, null).show();
			 }
		//Wenn aber ein Name eingegeben wurde, wird nun die Entscheidung über die Charakterwahl des ersten Screens ausgewertet
		} else {
			String avatar_image = null;
			
			// counter 0 to 3 selects ava021 to ava024 in order. For example, after one
			// right-to-left swipe from the start, counter is 1 and ava022 is saved.
			switch (counter) {
			    case 0: 
			    	avatar_image = "ava021";
			    	break;
			    case 1:
			    	avatar_image = "ava022";
			    	break;
			    case 2:
			    	avatar_image = "ava023";
			    	break;
			    case 3:
			    	avatar_image = "ava024";
			    	break;
			}
			
		    //Settings 'Kommandomixer'
			e.setSaveEntry(this, "avatar_name", name);
			e.setSaveEntry(this, "avatar_choosen", "true");
			e.setSaveEntry(this, "avatar_image", avatar_image);
			//Trainingsvariablen setzen
			e.setSaveEntry(this, "t_gewicht", "1");
			e.setSaveEntry(this, "t_huerden", "false");
			e.setSaveEntry(this, "t_diskus", "false");
		
			// The name, image key and starting training entries are all saved before ActivityMain
			// starts, and finish removes this screen so Back does not lead to character creation
			// again.
			startActivity(new Intent(this, ActivityMain.class));
			finish();
		}
	}
	
	//Gesture-Detector
		@Override
	    public boolean onTouchEvent(MotionEvent event) {
	        // The activity receives touches that no child view consumes; they are handed to the
	        // detector, and its result is returned as the handled flag.
	        return gestureDetector.onTouchEvent(event);
	    }
		
		/**
		 * Turns horizontal flings into flipper page changes and keeps counter in step with each
		 * change.
		 */
		class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
			  @Override
			  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			      float velocityY) {
				  try {
			           // A fling that drifts more than 250 vertically is ignored. Otherwise it
			           // must travel more than 120 horizontally at a horizontal speed above 200.
			           // Example: x from 400 to 250, y from 300 to 350, velocityX -500 gives a
			           // travel of 150, a drift of 50 and a speed of 500, so the next page is
			           // shown.
			           if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) 
			             return false;
			           // right to left swipe
			           if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			             viewFlipper.setInAnimation(slideLeftIn);
			    	     viewFlipper.setOutAnimation(slideLeftOut);
			             viewFlipper.showNext();
			             // Moving forward wraps 3 back to 0.
			             counter++;
			             if (counter > 3) {
			            	 counter = 0;
			             }
			           }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			                viewFlipper.setInAnimation(slideRightIn);
				    	    viewFlipper.setOutAnimation(slideRightOut);
			                viewFlipper.showPrevious();
			                // Moving back from 0 gives -1, which the switch below maps to 3, so
			                // counter wraps from 0 to 3 and stays in the range onClick maps.
			                counter--;
			                if (counter < -3) {
			               	    counter = 0;
			                }
			                switch (counter) {
			                    case -3:
			                    	counter = 1;
			                    	break;
			                    case -2:
				                    counter = 2;
				                    break;
			                    case -1:
				                    counter = 3;
				                    break;
			                }
			           }
			       } 
			       catch (Exception e) { 
			       }
			       // Any exception inside the handler is swallowed, and false is returned for
			       // every fling, whether or not a page changed.
			       return false;
				  }
			  }
		
		@Override
    	public void onDestroy() {
    		super.onDestroy();
    		try { finish(); } catch (Exception e) { }
    	}

}
