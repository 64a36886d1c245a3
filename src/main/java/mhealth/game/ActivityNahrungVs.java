/*
 * Runs a timed food quiz. Each round shows two random items from nahrung_items and one attribute
 * from nahrung_attribute, and the player taps the item with more of that attribute per 100g.
 * onCreate prepares the database and starts a 30-second countdown. onResume opens a readable
 * database, loads the three cursors and draws the first round. Each tap goes through clicked,
 * which scores, plays a sound and fades a check mark; the end of that animation draws the next
 * round. The block flag, shared by the tap handlers, the timer and the animation, stops taps
 * during feedback and after time runs out; the final score is then passed to the score screen.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.security.SecureRandom;

import mhealth.game.datenbank.DatenbankManager;

public class ActivityNahrungVs extends Activity {

	private DatenbankManager mHelper;
	private SQLiteDatabase mDatenbank;
	/**
	 * Both item cursors hold the same query in the same _id order, so two different positions
	 * always mean two different items.
	 */
	private Cursor werteCursor_links;
	private Cursor werteCursor_rechts;
	/**
	 * Column 0 of an attribute row names a column of nahrung_items; columns 2 and 3 hold the
	 * German and English labels used in the question text.
	 */
	private Cursor werteCursor_attribute;
	private String question;
	/**
	 * Column index in nahrung_items of the current round's attribute; clicked compares the two
	 * items on this column.
	 */
	private int questionTypePosition;
	/**
	 * Goes up by one for each right answer and down by one for each wrong one, but never below
	 * zero; it is sent to the score screen when the timer ends.
	 */
	private int score = 0;
	private MediaPlayer musik_richtig;
	private MediaPlayer musik_falsch;
	private MediaPlayer musik_test;
	/**
	 * Set by clicked before the animation starts, so onAnimationStart knows whether to show the
	 * green or the red mark.
	 */
	private boolean check = false;
	private String language;
	/**
	 * While true, taps on both images are ignored. It is set during the feedback animation and
	 * once the countdown has finished.
	 */
	private boolean block = false;
	private boolean counter_activated = false;
	private CountDownTimer timer;

	// Beim Starten der Aktivitaet wird diese initialisiert
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Einstellungen e = new Einstellungen();
		// Only the value "de" selects the German layout and texts; any other value falls back to
		// English.
		language = e.getSaveEntryImmediately(this, "language");
		if(language.equals("de")){
			setContentView(R.layout.nahrung_vs);
		}
		else{
			setContentView(R.layout.nahrung_vs_eng);
		}	
		
		mHelper = new DatenbankManager(this);
		mHelper.close();
		whenNotExist();
		openDatabase();
		
		counter_activated = true;
		// The timer is started only here, so the 30 seconds run once per activity instance and are
		// not restarted by onResume.
		countdown();

		// One player for right answers and one for wrong answers; both are released in onDestroy.
		musik_richtig = MediaPlayer.create(this, R.raw.antwort_richtig);
		musik_falsch = MediaPlayer.create(this, R.raw.antwort_falsch);
		musik_richtig.setVolume(1.0f ,1.0f);
		musik_falsch.setVolume(1.0f ,1.0f);
		
		ImageView img_links = (ImageView) findViewById(R.id.img_links);
		
		img_links.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (block == false){
					if( werteCursor_links.isClosed() == false
							|| werteCursor_rechts.isClosed() == false
							|| werteCursor_attribute.isClosed() == false){
						// 0 for the left image and 1 for the right match the leader codes in
						// clicked, so a tap is right when it equals the leader.
						clicked(0);
					}
				}
			}
		});
		
		ImageView img_rechts = (ImageView) findViewById(R.id.img_rechts);

		img_rechts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (block == false){
					if( werteCursor_links.isClosed() == false
							|| werteCursor_rechts.isClosed() == false
							|| werteCursor_attribute.isClosed() == false){
						clicked(1);
					}
				}
			}
		});
		
	}

	// Datenbank wird nur kopiert, falls sie noch nicht vorhanden ist.
	public void whenNotExist() throws Error{
		try {
			// An IOException from copying becomes an Error, which propagates out of onCreate
			// instead of letting the quiz run without data.
			mHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
	}

	// Oeffnet die bevorhandene Datenbank
	public void openDatabase(){
		try {
			mHelper.openDataBase();
		} catch (SQLException sqle){
			throw sqle;
		}
	}

	public void countdown() {

		final TextView tv_countdown = (TextView) findViewById(R.id.tv_countdown);
		
		// 30 Sekunden Countdown (total), einzelner Schritt in 1000 Milisekunden (1 Sekunde) Intervallen
	    timer = new CountDownTimer(30000,1000) {
	    
	    	// onTick ausgeführt nach x Milisekunden, in diesem Fall also nach 1000 Milisekunden
	        public void onTick(long millisUntilFinished) {
	            // Integer division shows whole seconds rounded down, so 29400 ms left shows 29.
	            tv_countdown.setText(String.valueOf(millisUntilFinished/1000));
	        }
	     
	        public void onFinish() {
	        	// Blocking taps first means a tap that arrives while the score screen opens cannot
	        	// change the score that is sent.
	        	block = true;
	        	Intent ls_vs_highscore = new Intent("android.intent.action.ACTIVITYNAHRUNGVSSCORE");
				// The score travels as the int extra "score" to the activity bound to this action
				// string.
				ls_vs_highscore.putExtra("score",score);
				startActivity(ls_vs_highscore);
				finish();
	        }
	     
	     }.start();
		
	}
	
	protected void onPause() {
		// Bei Pause wird der Modus beendet
		timer.cancel();
		mDatenbank.close();
		counter_activated = false;	

		super.onPause();
		
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The database and cursors are rebuilt on every resume. The first round is drawn here,
		// because onResume follows onCreate.
		mDatenbank = mHelper.getReadableDatabase();
		loadCursor();
		counter_activated = true;		
		
		ladeaktuellbenoetigteDaten();
	}

	public void onDestroy() {
		super.onDestroy();
		counter_activated = false;
		mDatenbank.close();
		musik_richtig.release();
		musik_falsch.release();

		try{
			finish();
		}
		catch (Exception e){

		}
	}

	public void ladeaktuellbenoetigteDaten(){
		TextView tv_Score = (TextView) findViewById(R.id.tv_score);
		String html_score;
		// Only a score of exactly 1 uses the singular, so 0 shows "0 points" and 1 shows "1
		// point".
		if(score== 1){
			if(language.equals("de")){
				html_score = "Score: <font color=#0099CC>"+String.valueOf(score)+" Punkt</font>";
			}
			else{
				html_score = "Score: <font color=#0099CC>"+String.valueOf(score)+" point</font>";
			}
		}

		else{
			if(language.equals("de")){
				html_score = "Score: <font color=#0099CC>"+String.valueOf(score)+" Punkte</font>";
			}
			else{
				html_score = "Score: <font color=#0099CC>"+String.valueOf(score)+" points</font>";
			}
		}
		tv_Score.setText(Html.fromHtml(html_score));

		if(	werteCursor_links.isClosed() == false
				|| werteCursor_rechts.isClosed() == false
				|| werteCursor_attribute.isClosed() == false){

			/* Variablen links*/
			String mBildname_links;
			int id_links;
			TextView tv_links = (TextView) findViewById(R.id.tv_links);
			ImageView imgV_links = (ImageView) findViewById(R.id.img_links);
			SecureRandom random_links = new SecureRandom();
			int randomInt_links;

			/* Varibalen rechts */
			String mBildname_rechts;
			int id_rechts;
			TextView tv_rechts = (TextView) findViewById(R.id.tv_rechts);
			ImageView imgV_rechts = (ImageView) findViewById(R.id.img_rechts);
			SecureRandom random_rechts = new SecureRandom();
			int randomInt_rechts;

			/* Variablen für Frage */
			String html_question;
			SecureRandom random_attribute;
			int randomInt_attribute;
			TextView tv_attribute = (TextView) findViewById(R.id.tv_attribute);

			/* Random-Function for main */
			random_attribute = new SecureRandom();
			// Wiederholen, bis sich die Werte unterscheiden und keiner -1 (unbekannt) ist
			do {

			// The attribute index is drawn again on each pass of the outer loop, so one pair of
			// items can get a different question.
			randomInt_attribute = random_attribute.nextInt(werteCursor_attribute.getCount());
			// sicherstellen, dass links und rechts nicht dasselbe ist!
			do {
				// Positions are redrawn until they differ. This needs at least two rows in
				// nahrung_items, or the loop cannot end.
				randomInt_links = random_links.nextInt(werteCursor_links.getCount());
				randomInt_rechts = random_rechts.nextInt(werteCursor_rechts.getCount());
			} while (randomInt_links==randomInt_rechts);

			// LINKS
			werteCursor_links.moveToPosition(randomInt_links);
			// Column 1 holds the drawable name. getIdentifier looks it up in package mhealth.game
			// and returns 0 when no drawable matches.
			mBildname_links = werteCursor_links.getString(1);
			id_links = getResources().getIdentifier(mBildname_links, "drawable", "mhealth.game");

			// RECHTS
			werteCursor_rechts.moveToPosition(randomInt_rechts);
			mBildname_rechts = werteCursor_rechts.getString(1);
			id_rechts = getResources().getIdentifier(mBildname_rechts, "drawable", "mhealth.game");

			// Die Fragen
			werteCursor_attribute.moveToPosition(randomInt_attribute);
			if(language.equals("de")){
				html_question = "Wer hat mehr <font color=#ffffff><b>"+werteCursor_attribute.getString(2)+" </b></font>pro 100g?";
			}
			else{
				html_question = "Which has more <font color=#ffffff><b>"+werteCursor_attribute.getString(3)+" </b></font>per 100g?";		
			}				
			question = werteCursor_attribute.getString(0);		
			// The index is read from the right cursor and used for both cursors, which is valid
			// because both run the same query and share the same columns.
			questionTypePosition = werteCursor_rechts.getColumnIndex(question);
			}while (Double.parseDouble(werteCursor_links.getString(questionTypePosition)) == Double.parseDouble(werteCursor_rechts.getString(questionTypePosition))
					|| Double.parseDouble(werteCursor_links.getString(questionTypePosition))==-1 || Double.parseDouble(werteCursor_rechts.getString(questionTypePosition))==-1);
					 	
			if(language.equals("de")){
				tv_links.setText(werteCursor_links.getString(2));
				tv_rechts.setText(werteCursor_rechts.getString(2));
			}
			else{
				tv_links.setText(werteCursor_links.getString(11)); /* Varchar mit dem Englischen Namen. Zeile beachten! col 12 = English Name*/
				tv_rechts.setText(werteCursor_rechts.getString(11));
			}
			imgV_links.setImageResource(id_links);
			imgV_rechts.setImageResource(id_rechts);
			tv_attribute.setText(Html.fromHtml(html_question));
			
		}
	}	

	public void loadCursor(){
		werteCursor_links = mDatenbank
				.query("nahrung_items",null,null,null,null,null,"_id");
		// startManagingCursor ties each cursor to the activity lifecycle, so the activity
		// deactivates and requeries it along with its own state.
		startManagingCursor(werteCursor_links);
		
		werteCursor_rechts = mDatenbank
				.query("nahrung_items",null,null,null,null,null,"_id");
		startManagingCursor(werteCursor_rechts);
		
		werteCursor_attribute = mDatenbank
				.query("nahrung_attribute",null,null,null,null,null,"_id");
		startManagingCursor(werteCursor_attribute);
	}
	
	public void clicked(int welchesGeklickt){
		int leader; /* 0 = links; 1 = rechts; 2 = Unentschieden */
		
		// For example, left 12.5 and right 3.0 give leader 0, so only a tap on the left image
		// counts as right; equal values give 2.
		if (Double.parseDouble(werteCursor_links.getString(questionTypePosition))
				> Double.parseDouble(werteCursor_rechts.getString(questionTypePosition))) {
			leader = 0;
		}
		else{
			if (Double.parseDouble(werteCursor_links.getString(questionTypePosition))
					== Double.parseDouble(werteCursor_rechts.getString(questionTypePosition))) {
				leader = 2;
			} 
			else {
				leader = 1;
					
			}
		}
		
		final ImageView img_richtig = (ImageView) findViewById(R.id.check_green);		
		final ImageView img_falsch = (ImageView) findViewById(R.id.check_red);
		
		// The mark fades from fully opaque to invisible in 500 ms. The next round is drawn, and
		// taps are allowed again, only when it ends.
		Animation alphaAnimation = new AlphaAnimation(1.00f, 0.00f);
		alphaAnimation.setDuration(500);

		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
				if(check){
					img_richtig.setVisibility(View.VISIBLE);
				}
				else{
					img_falsch.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			 
				img_richtig.setVisibility(View.GONE);
				img_falsch.setVisibility(View.GONE);
				ladeaktuellbenoetigteDaten();
				block = false;

			}
		});
		// A tie changes nothing in the score and shows no animation: a toast appears and a new
		// round is drawn at once with taps unblocked.
		if(leader == 2){
			if(language.equals("de")){
				Toast.makeText(ActivityNahrungVs.this, "Beide haben gleich viel!", Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(ActivityNahrungVs.this, "Both got the same.", Toast.LENGTH_SHORT).show();
			}
			block = false;
			ladeaktuellbenoetigteDaten();
		}
		else{
			

		if (leader== welchesGeklickt) {
			// Any answer sound still playing is paused before the new one starts, so sounds from
			// quick taps do not overlap.
			if (musik_richtig.isPlaying()) {
				musik_richtig.pause();
			} else {
				if (musik_falsch.isPlaying()) {
					musik_falsch.pause();
				}
			}
			musik_richtig.start();
			check = true;
			block = true;
			img_falsch.setVisibility(View.GONE);
			img_richtig.setVisibility(View.VISIBLE);
			img_richtig.startAnimation(alphaAnimation);
			score++;
		}
		else {
			if (musik_falsch.isPlaying()) {
				musik_falsch.pause();
			} else {
				if (musik_richtig.isPlaying()) {
					musik_richtig.pause();
				}
			}
			musik_falsch.start();
			check = false;
			block = true;
			img_richtig.setVisibility(View.GONE);
			img_falsch.setVisibility(View.VISIBLE);
			img_falsch.startAnimation(alphaAnimation);
			// The floor at zero means a wrong answer at score 0 leaves it at 0.
			if (score > 0) {
				score--;
			}
		}
	}
	}
}
