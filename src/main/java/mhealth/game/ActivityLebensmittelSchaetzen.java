/*
 * Runs a ten-round estimation quiz. Each round picks a random food row and a random attribute row
 * from a SQLite database and asks for that attribute's value per 100 g. The user enters the answer
 * only through the on-screen keypad. Pressing OK calls clicked, which scores accuracy and shows a
 * result overlay; a touch on the screen then calls goOne to advance. If no answer is given, a
 * countdown calls goOne on its own. After the last round, the total score is sent to a score
 * activity.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.security.SecureRandom;

import mhealth.game.datenbank.DatenbankManager;

public class ActivityLebensmittelSchaetzen extends Activity {
		
	private DatenbankManager mHelper;
	private SQLiteDatabase mDatenbank;
		
	/**
	 * Rows of nahrung_items ordered by _id. The row the cursor is left on is the current food, and
	 * clicked reads the correct value from that same position.
	 */
	private Cursor werteCursor;
	/**
	 * Rows of nahrung_attribute. Column 0 of the current row names the column of nahrung_items
	 * being asked about.
	 */
	private Cursor werteCursor_attribute;

	private String question;
	/**
	 * Column index in nahrung_items whose name matches column 0 of the chosen attribute row.
	 */
	private int questionTypePosition;

	private int score = 0;
	/**
	 * Current round number, starting at 1. left stays at 10 and is only compared against, so the
	 * game ends when aktuell reaches 10.
	 */
	private int aktuell = 1;
	private int left = 10;

	/**
	 * Set only while goOne calls timer.onFinish directly, so that onFinish does not call goOne a
	 * second time.
	 */
	boolean fromGone = false;
	/**
	 * True while the result overlay is shown. A touch then advances the game, and onResume does
	 * not restart the countdown.
	 */
	boolean information = false;
	private Button btn_ok;
	private Button btn_punkt;
	private Button btn_delete;
	private Button btn_0;
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;
	private Button btn_5;
	private Button btn_6;
	private Button btn_7;
	private Button btn_8;
	private Button btn_9;
	private EditText ed_zahl;
	private ProgressBar mProgress;

	private FrameLayout fr;
	private TextView tv_amount;
	private View view;
	private boolean check = false;
	private CountDownTimer timer;
	/**
	 * Set once the last round ends, so that later OK presses do nothing.
	 */
	private boolean block = false;

	/**
	 * Tracks whether a countdown is running across pause and resume, so that onResume does not
	 * start a second timer.
	 */
	private boolean counter_activated = false;

	private MediaPlayer musik_test;
	private MediaPlayer musik_richtig;
	private MediaPlayer musik_falsch;
	private String language;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		
		// Any value other than "de" selects the English layout and texts here and in every later
		// check.
		language = new Einstellungen().getSaveEntryImmediately(this, "language");
		
		if (language.equals("de")){
			setContentView(R.layout.lebensmittel_schaetzen);
		} else {
			setContentView(R.layout.lebensmittel_schaetzen_eng);
		}
		mHelper = new DatenbankManager(this);
		mHelper.close();
		// createDataBase runs before openDataBase so the database exists before it is opened. An
		// IOException is turned into an Error.
		whenNotExist();
		openDatabase();
		counter_activated = true;
		countdown();
		
		//Standard Musik
		musik_richtig = MediaPlayer.create(this, R.raw.antwort_richtig);
		musik_falsch = MediaPlayer.create(this, R.raw.antwort_falsch);
		musik_richtig.setVolume(1, 1);
		musik_falsch.setVolume(1, 1);
				
		fr = (FrameLayout) findViewById(R.id.fl_progressbar);
		ed_zahl = (EditText) findViewById(R.id.edit_gramm);
		// Removing the key listener blocks keyboard input, so the field is filled only by the
		// keypad buttons below.
		ed_zahl.setKeyListener(null);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		// Shows the round counter, e.g. "1/10", with the current round in green.
		String html_question_amount = "<font color=#99CC00>"+aktuell + "</font>/"+ left;
		tv_amount.setText(Html.fromHtml(html_question_amount));
				
		
		view = findViewById(R.id.mainlayout_schaetzen);
		view.setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		                if (information){
		                	goOne();
		                	information = false;
		                	Log.e("Touch", "hier");
		                }
		                // Returning false leaves the touch event unconsumed.
		                return false;
		            }
		        });
		
		
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!block){
					// While both cursors are closed, OK is ignored.
					if (werteCursor.isClosed()&&werteCursor_attribute.isClosed()){
						
					} else {

						clicked();
					}
				}
			}
		});
		
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ed_zahl.setText("");
						}
		});
		
		btn_punkt = (Button) findViewById(R.id.btn_punkt);
		btn_punkt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The point is appended unchecked. Input with several points is rejected later
				// when clicked fails to parse it.
				ed_zahl.append(".");
						}
		});
		
		btn_0 = (Button) findViewById(R.id.btn_0);
		btn_0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ed_zahl.append("0");
						}
		});
		
		btn_1 = (Button) findViewById(R.id.btn_1);
		btn_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ed_zahl.append("1");
						}
		});
		
		btn_2 = (Button) findViewById(R.id.btn_2);
		btn_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ed_zahl.append("2");
						}
		});
		
		btn_3 = (Button) findViewById(R.id.btn_3);
		btn_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ed_zahl.append("3");
						}
		});
		
		btn_4 = (Button) findViewById(R.id.btn_4);
		btn_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ed_zahl.append("4");
						}
		});
		
		btn_5 = (Button) findViewById(R.id.btn_5);
		btn_5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ed_zahl.append("5");
						}
		});
		
		btn_6 = (Button) findViewById(R.id.btn_6);
		btn_6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ed_zahl.append("6");
						}
		});
		
		btn_7 = (Button) findViewById(R.id.btn_7);
		btn_7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ed_zahl.append("7");
						}
		});
		
		btn_8 = (Button) findViewById(R.id.btn_8);
		btn_8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ed_zahl.append("8");
						}
		});
		
		btn_9 = (Button) findViewById(R.id.btn_9);
		btn_9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ed_zahl.append("9");
						}
		});
	} 

	public void whenNotExist(){
		try {
			mHelper.createDataBase();
		} catch (IOException mIOException) {
			throw new Error("Unable to create database");
		}
	}

	public void openDatabase() {
		try {
			mHelper.openDataBase();
		}catch(SQLException sqle){
			throw sqle;
		}
	}

	public void countdown() {
		final TextView tv_countdown = (TextView) findViewById(R.id.tv_countdown);
		
		// Runs for 11000 ms, ticking each 1000 ms. The display uses integer division, so 10400 ms
		// left shows 10.
		timer = new CountDownTimer(11000, 1000) {

		     public void onTick(long millisUntilFinished) {
		    tv_countdown.setText(String.valueOf(millisUntilFinished / 1000));
		     }

		     public void onFinish() {
		    // fromGone is true only during goOne's manual onFinish call, which therefore does
		    // nothing.
		    if (!fromGone)
		    goOne();
		     }

		  }.start();
	}
	
	@Override
	protected void onPause() {
		// The timer is cancelled and counter_activated is cleared, so onResume starts a fresh
		// countdown.
		timer.cancel();
		mDatenbank.close();
		counter_activated = false;
		super.onPause();
	}

				@Override
	protected void onResume() {
		super.onResume();
		// Reopens the database and queries the cursors again on every resume.
		// ladeaktuellbenoetigteDaten then draws a new random question, so a resumed round shows a
		// different question.
		mDatenbank = mHelper.getReadableDatabase();
		loadCursor();
		// No countdown is started while the result overlay is up; the next one starts when goOne
		// runs.
		if (!counter_activated && !information)
			countdown();
		counter_activated = true;
		ladeaktuellbenoetigteDaten();
	}
	
	@Override
	public void onDestroy() { 
		super.onDestroy();
		counter_activated = false;
		mDatenbank.close();
		musik_richtig.release();
		musik_falsch.release();
		try {
	        finish();
		} catch (Exception e) {
		}
	} 

	/**
	 * Refreshes the score text, choosing singular for exactly 1 point, and the round counter. It
	 * then draws random food and attribute positions and leaves both cursors on them for clicked.
	 */
	public void ladeaktuellbenoetigteDaten(){
		String html_score;

		TextView tv_Score = (TextView) findViewById(R.id.tv_score);
		if (score == 1 ){ 
			if (language.equals("de")){
				html_score = "Score: <font color=#0099CC>"+String.valueOf(score) +" Punkt</font>";
			} else {
				html_score = "Score: <font color=#0099CC>"+String.valueOf(score) +" point</font>";
			}
		} else{
			if (language.equals("de")){
				html_score = "Score: <font color=#0099CC>"+String.valueOf(score) +" Punkte</font>";
			} else {
				html_score = "Score: <font color=#0099CC>"+String.valueOf(score) +" points</font>";
			}
		}
		tv_Score.setText(Html.fromHtml(html_score));

		String html_question_amount = "<font color=#99CC00>"+aktuell + "</font>/"+ left;
		tv_amount.setText(Html.fromHtml(html_question_amount));

		// With both cursors closed, only the texts are refreshed and no question is drawn.
		if (werteCursor.isClosed()&&werteCursor_attribute.isClosed()){

		}else{
			String html_question;
			
			do {			
				// The food name comes from column 2 in German and column 11 in English. Column 1
				// holds the drawable name, which is resolved by name in package mhealth.game.
				TextView tv_lebensmittel_name = (TextView) findViewById(R.id.tv_lebensmittel_name);
				ImageView img_lebensmittel = (ImageView) findViewById(R.id.img_lebensmittel);
				SecureRandom random_links = new SecureRandom();
				TextView tv_attribute = (TextView) findViewById(R.id.tv_attribute);
				SecureRandom random_attribute = new SecureRandom();
				int randomInt_attribute = random_attribute.nextInt(werteCursor_attribute.getCount());
				
				int randomInt = random_links.nextInt(werteCursor.getCount());
				werteCursor.moveToPosition(randomInt);
				String mBildname = werteCursor.getString(1);
				int id = getResources().getIdentifier(mBildname, "drawable", "mhealth.game");

				werteCursor_attribute.moveToPosition(randomInt_attribute);
				// This local variable hides the field of the same name. clicked reads the
				// attribute again from the cursor position instead.
				String question = werteCursor_attribute.getString(0);
				questionTypePosition = werteCursor.getColumnIndex(question);

				// kcal questions ask for the amount directly; every other attribute is asked in
				// grams.
				if (question.equals("kcal")){
					if (language.equals("de")){

						html_question = "Wieviel <font color=#ffffff><b>"+werteCursor_attribute.getString(2)+" </b></font> haben 100g?";
					} else {

						html_question = "How many <font color=#ffffff><b>"+werteCursor_attribute.getString(2)+" </b></font> in 100g?";
					}
				} else { 
					if (language.equals("de")){
						html_question = "Wieviel gramm <font color=#ffffff><b>"+werteCursor_attribute.getString(2)+" </b></font> haben 100g?";
					}else {
						html_question = "How many grams <font color=#ffffff><b>"+werteCursor_attribute.getString(3)+" </b></font> in 100g?";
					}
				}

				if (language.equals("de")){
					tv_lebensmittel_name.setText(werteCursor.getString(2));	
				} else {
					tv_lebensmittel_name.setText(werteCursor.getString(11));
				}
				
				img_lebensmittel.setImageResource(id);
				tv_attribute.setText(Html.fromHtml(html_question));

				
			} while (Double.parseDouble(werteCursor.getString(questionTypePosition)) == -1);
		}
	}
	

	/**
	 * Both tables are read in full, ordered by _id. Each cursor is handed to the activity's
	 * managed-cursor lifecycle.
	 */
	public void loadCursor() {

		
		werteCursor = mDatenbank.query("nahrung_items", null, null, null, null,null, "_id");
		startManagingCursor(werteCursor);
		
		werteCursor_attribute = mDatenbank.query("nahrung_attribute", null, null, null, null,null, "_id");
		startManagingCursor(werteCursor_attribute);
	}
	/**
	 * Advances to the next round, or ends the game after the last one.
	 */
	public void goOne(){

		// With left at 10, goOne called during round 10 ends the game, so exactly ten questions
		// are asked.
		if (aktuell == left) {
			block = true;
			information = false;
			timer.cancel();
			Log.e("Drausen", "Wie oft?");
			// Starts the score screen through an implicit intent action, which needs a matching
			// intent filter. The total score goes in the "score" extra.
			Intent ls_vs_highscore = new Intent ("android.intent.action.ACTIVITYLEBENSMITTELSCHAETZENSCORE");
			ls_vs_highscore.putExtra("score", score);	
			startActivity(ls_vs_highscore);
			finish();
		}

		else {
			Log.e("goOne", "Wie oft?");
		// Hides the overlay and re-enables the keypad that clicked disabled.
		information = false;
		fr.setVisibility(View.GONE);
		btn_ok.setClickable(true);
		btn_punkt.setClickable(true);
		btn_delete.setClickable(true);
		btn_0.setClickable(true);
		btn_1.setClickable(true);
		btn_2.setClickable(true);
		btn_3.setClickable(true);
		btn_4.setClickable(true);
		btn_5.setClickable(true);
		btn_6.setClickable(true);
		btn_7.setClickable(true);
		btn_8.setClickable(true);
		btn_9.setClickable(true);
		ed_zahl.setText("");
		aktuell ++;
		fromGone = true;
		// The manual onFinish call does nothing because fromGone is set. countdown then replaces
		// the timer with a new one.
		timer.onFinish();
		
		ladeaktuellbenoetigteDaten();
		countdown();
		fromGone = false;
		}
	}
	
	public void clicked(){
		//Error Handling, wenn Felder leer sind

		if(ed_zahl.getText().toString().equals("") || ed_zahl.getText().toString().equals(".")){
			Toast.makeText(this, "Bitte gib eine Zahl ein.", Toast.LENGTH_SHORT).show();
			ed_zahl.setText("");
			
			
		}else { 

			// The question is read again from the current cursor positions, which
			// ladeaktuellbenoetigteDaten left on the shown question.
			String question = werteCursor_attribute.getString(0);
			int questionTypePosition = werteCursor.getColumnIndex(question);

			mProgress = (ProgressBar) findViewById(R.id.pb_lebensmittel_reach);
			mProgress.setMax(100);	

			double zahl;
			try {
				zahl = Double.parseDouble(ed_zahl.getText().toString());
			} catch (NumberFormatException nfe) {
				// e.g. several decimal points typed
				Toast.makeText(this, "Bitte gib eine Zahl ein.", Toast.LENGTH_SHORT).show();
				ed_zahl.setText("");
				return;
			}
			double zahl_tabelle = Double.parseDouble(werteCursor.getString(questionTypePosition));
			// Accuracy is 100 minus the relative error in percent. For a guess of 80 against a
			// table value of 100: h = -20, s = 20, prozent = 80.
			double h = zahl - zahl_tabelle;
			double s = Math.abs((h/zahl_tabelle)*100);
			int prozent = (int)Math.round(100-s);
			int score_moment = 0;

			// When both are 0, 0/0 gives NaN and Math.round returns 0, so 100 is forced here. When
			// only the table value is 0, the error is infinite, and the rounded result cast to int
			// is 0.
			if(zahl == 0&&zahl_tabelle == 0 || zahl == 0&&zahl_tabelle==0){
				prozent = 100;
			}
			// A large overestimate, e.g. 150 against 50, gives s = 200 and prozent -100, which is
			// clamped to 0.
			if (prozent < 0) {
				prozent = 0;
			}
			// Counts full steps of 30: 0–29 gives 0 points, 30–59 gives 1, 60–89 gives 2 and
			// 90–100 gives 3. The 80 % example earns 2.
			int i = prozent;
			// one point for every full 30 percent of accuracy
			while(i >= 30){

				// then subtract integer value from i
				i = i - 30;
				// increment count with every subtraction
				score_moment++;
			}
						

			score += score_moment;

			TextView tv_genauigkeit = (TextView) findViewById(R.id.tv_genauigkeit);
			TextView tv_richtigerWert = (TextView) findViewById(R.id.tv_richtigerWert);
			TextView tv_score_erkannt = (TextView) findViewById(R.id.tv_score_erkannt);
			String html_question_genauigkeit;
			String html_question_richtigerWert;
			String html_question_score_erkannt = null;

			if (language.equals("de")){
				
				html_question_genauigkeit = "<b>Genauigkeit:</b> <font color=#99CC00>"+prozent+"%</font>";
				html_question_richtigerWert= "<b>Gesucht war:</b> <font color=#99CC00>"+zahl_tabelle+"</font>";
				if (score_moment == 1 ){

					html_question_score_erkannt = "<b>Du erh\u00e4lst</b> <font color=#99CC00>"+score_moment+" Punkt</font>";

				} else {
					html_question_score_erkannt = "<b>Du erh\u00e4lst</b> <font color=#99CC00>"+score_moment+" Punkte</font>";

				}

			} else {
				html_question_genauigkeit = "<b>Accuracy:</b> <font color=#99CC00>"+prozent+"%</font>";
				html_question_richtigerWert= "<b>Was sought:</b> <font color=#99CC00>"+zahl_tabelle+"</font>";
				if (score_moment == 1 ){

					html_question_score_erkannt = "<b>You got</b> <font color=#99CC00>"+score_moment+" point</font>";

				} else {
					html_question_score_erkannt = "<b>You got</b> <font color=#99CC00>"+score_moment+" points</font>";

				}

			}
			tv_genauigkeit.setText(Html.fromHtml(html_question_genauigkeit));
			tv_richtigerWert.setText(Html.fromHtml(html_question_richtigerWert));
			tv_score_erkannt.setText(Html.fromHtml(html_question_score_erkannt));
			mProgress.setProgress(prozent);
			Log.e("prozent",String.valueOf(prozent));

			// The keypad is locked while the result is shown; goOne unlocks it.
			btn_ok.setClickable(false);
			btn_punkt.setClickable(false);
			btn_delete.setClickable(false);
			btn_0.setClickable(false);
			btn_1.setClickable(false);
			btn_2.setClickable(false);
			btn_3.setClickable(false);
			btn_4.setClickable(false);
			btn_5.setClickable(false);
			btn_6.setClickable(false);
			btn_7.setClickable(false);
			btn_8.setClickable(false);
			btn_9.setClickable(false);
			
			Animation alphaAnimation = new AlphaAnimation(1, 0); //to change visibility from visible to invisible
			alphaAnimation.setDuration(500); 
	        alphaAnimation.setAnimationListener(new Animation.AnimationListener(){
		        @Override
				public void onAnimationStart(Animation animation) {
					fr.setVisibility(View.VISIBLE);
					timer.cancel();
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
	
	        });

		       // Shows the overlay and stops the countdown. Setting information makes the next
		       // touch on the layout call goOne.
		       fr.setVisibility(View.VISIBLE);
		       timer.cancel();
		       information = true;
		       
		       
		} 
	}
}
