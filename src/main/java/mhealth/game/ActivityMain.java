package mhealth.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

/*
 * The Main MainMenu Activity, which is startet when a User starts the App or clikc on "Hauptmenü"
 * Has buttons: Start, Minigames, Training, Highscores, Option
 * 
 */
public class ActivityMain extends Activity {

	// unterschiedliche buttons ueber id erreichbar machen
	Button button_start;
	Button button_minispiel;
	Button button_training;
	Button button_highscores;
	Button button_optionen;

	private GestureDetector gestureDetector;
	// Detektiert die Wischgesten auf den Buttons
	private MyGestureDetector gestureDetector2;

	View.OnTouchListener gestureListener;

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	public static MediaPlayer startmusik;
	public static MediaPlayer menuSelected;
	public static MediaPlayer slideButton;
	private MediaPlayer[] klaenge; // die Klaenge dieser Activity, freigegeben beim Zerstoeren
	private boolean soundOnOff; //Soundeffekte an/aus

	public static String OPTION_PREF = "options";
	public static String SPRACHE = "sprache";

	// fuer das herumwischen der Buttons
	private ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	// Variable um Buttons beim wischen zu highlighten
	private int counter = 0;
	// Wechselt den Button, der hervorzuheben ist
	private LinearLayout slide_things;

	// Evtl. WischEffekte nur anzeigen, wenn der Avatar noch nicht erstellt
	// wurde
	boolean avatar_choosen = false;

	// Variable, die anzeigt, ob solange eine Animation der Buttons laeuft, erst
	// die neue gestartet werden soll, wenn die alte Aniamtion beendet ist.
	// prevent spamming
	private boolean flag_left = true;
	private boolean flag_right = true;

	ImageView imageViewBackground;
	private AnimationDrawable animationBackground;
	private String language;
	private boolean deutsch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// OPTIONEN
		// hier wird geprueft, welche Sprache ausgewaehlt ist (wenn bereits
		// ausgewaehlt, ansonsten default)
		Einstellungen e = new Einstellungen();

		language = e.getSaveEntryImmediately(this, "language");
		// Sound effects play only when the stored entry contains "SoundEOn", but the music at 237
		// plays unless it contains "SoundMOff". An entry holding neither therefore gives music
		// without effects.
		soundOnOff = e.getSaveEntryImmediately(this, "SoundOnOff").contains("SoundEOn");
		if (language.equals("de")) {
			setContentView(R.layout.main);
		} else {
			setContentView(R.layout.main_eng);
		}

		// This must run after setContentView because it looks views up by id. It must also run
		// before the listeners below, because it assigns the buttons and the static players they
		// use.
		initUI();

		// Hier wird geschaut, ob bereits entschieden wurde, ob ein Avatar
		// erstellt werden soll, oder nicht
		String choosen = e.getSaveEntryName(this, "avatar_choosen");
		String avatar_choosen = e.getSaveEntryFinal(this, choosen);

		// finish() does not end onCreate, so registration and listener setup below still run after
		// either finish() call.
		if (choosen.equals("false")) {
			Intent firstStart = new Intent(this, ActivityFirstStart.class);
			startActivity(firstStart);
			finish();
		} else if (!avatar_choosen.equals("true")) {
			finish();
		}

		// Merkt sich alle Activities damit wir diese gegebenenfalls schliessen
		// koennen
		ActivityRegistry.register(this);

		// Detektiert die Wischgesten
		gestureDetector2 = new MyGestureDetector(this);

		// Alle Buttons bekommen einen Wischlistener, damit wir herumwischen
		// koennen
		button_start.setOnTouchListener(gestureDetector2);
		button_minispiel.setOnTouchListener(gestureDetector2);
		button_training.setOnTouchListener(gestureDetector2);
		button_highscores.setOnTouchListener(gestureDetector2);
		button_optionen.setOnTouchListener(gestureDetector2);

		// Wenn ein Button geclicked wird, oeffnet sich ein neues Fenster
		button_start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startmusik.stop();

				Intent startHauptIntent = new Intent(ActivityMain.this,
						ActivityHauptspielMap.class);
				startActivity(startHauptIntent);

				if (soundOnOff) {
					menuSelected.start();
				}
			}
		});

		button_minispiel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startmusik.stop();

				if (soundOnOff) {
					menuSelected.start();
				}

				Intent nahrungIntent = new Intent(ActivityMain.this,
						ActivityNahrung.class);
				startActivity(nahrungIntent);
			}
		});

		button_training.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startmusik.stop();
				if (soundOnOff) {
					menuSelected.start();
				}
				Intent trainingIntent = new Intent(ActivityMain.this,
						ActivityTraining.class);
				startActivity(trainingIntent);
			}
		});

		button_highscores.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startmusik.stop();
				if (soundOnOff) {
					menuSelected.start();
				}
				Intent highscoresIntent = new Intent(ActivityMain.this,
						ActivityHighscores.class);
				startActivity(highscoresIntent);
			}
		});

		button_optionen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startmusik.stop();
				if (soundOnOff) {
					menuSelected.start();
				}

				Intent optionIntent = new Intent(ActivityMain.this,
						ActivityOptionen.class);
				startActivity(optionIntent);
			}
		});

	}

	// fuer das herumwischen der buttons
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true only when the detector consumed the event, letting unhandled touches fall
		// through to the default handling.
		if (gestureDetector2.getDetector().onTouchEvent(event))
			return true;
		else
			return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		startmusik.stop();
		// nur die eigenen: die statischen Felder zeigen womoeglich schon auf die eines neuen Hauptmenues
		for (MediaPlayer klang : klaenge)
			klang.release();

		try {
			finish();
		} catch (Exception e) {

		}
	}

	/**
	 * The frame animation is started here, not in onCreate, because it only runs once the window
	 * is shown. It is stopped whenever focus is lost.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) { // activity has windows focus
			animationBackground.start();
		} else { // activity's windows focus lost
			animationBackground.stop();
			// This clears only the foreground bitmap; the animated background set in initUI stays
			// in place and restarts on regained focus.
			imageViewBackground.setImageBitmap(null);
		}
	}

	/*
	 * Diese Funktion wird vom OnCreate aufgerufen und hat im Grunde den
	 * Ausgangszustand der Buttons im Menu formatiert
	 */

	private void initUI() {
		startmusik = MediaPlayer.create(this,
				 R.raw.hintergrundsmusik_try1);
		if (!new Einstellungen().getSaveEntryImmediately(this, "SoundOnOff").contains("SoundMOff"))
			startmusik.start();
		menuSelected = MediaPlayer.create(this, R.raw.select);
		slideButton = MediaPlayer.create(this, R.raw.select_hauptmenu);
		// Keeps this instance's own players. A newer main menu reassigns the static fields, so
		// onDestroy releases these rather than whatever the statics hold then.
		klaenge = new MediaPlayer[] { startmusik, menuSelected, slideButton };

		// src fuer wisch screens. Ressource wird ber ID gefunden und
		// zugewiesen.
		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);

		// Ressource wird per ID gefunden und zugewiesen. Was in der slide_left
		// pasiert, steht in XML Datei.
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		// Listener is a class that must implement a method wich is called when
		// registered event occurs, e.g.button clicked.
		slideLeftIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// hier wird das flag wieder auf true gesetzt -> Ende der
				// Animation erreicht -> onFling wieder aktiv
				flag_left = true;
			}
		});
		// Ressource wird per ID gefunden und zugewiesen. Was in der slide_left
		// pasiert, steht in XML Datei
		slideLeftOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_left_out);

		// Ressource wird per ID gefunden und zugewiesen. Was in der slide_right
		// pasiert, steht in XML Datei
		slideRightIn = AnimationUtils
				.loadAnimation(this, R.anim.slide_right_in);
		// Listener is a class that must implement a method wich is called when
		// registered event occurs, e.g.button clicked.
		slideRightIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// hier wird das flag wieder auf true gesetzt -> Ende der
				// Animation erreicht -> onFling wieder aktiv
				flag_right = true;
			}
		});

		// Ressource wird per ID gefunden und zugewiesen. Was in der slide_right
		// pasiert, steht in XML Datei.
		slideRightOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_right_out);

		// die buttons bekommen ihre ids
		button_start = (Button) findViewById(R.id.main_button_start); // Assigns
																		// id
		button_minispiel = (Button) findViewById(R.id.main_button_minispiel);
		button_training = (Button) findViewById(R.id.main_button_training);
		button_highscores = (Button) findViewById(R.id.main_button_highscores);
		button_optionen = (Button) findViewById(R.id.main_button_option);
		// Id is assigned to be able to refer to Button in another part of
		// app.(especially XML ) A Button is a User Interface element that
		// reacts when User clicks.

		imageViewBackground = (ImageView) findViewById(R.id.imageBackground);
		// The cast at 308 requires R.drawable.background to be an animation drawable, otherwise a
		// ClassCastException is thrown here.
		imageViewBackground.setBackgroundResource(R.drawable.background);
		animationBackground = (AnimationDrawable) imageViewBackground
				.getBackground();

	}

	// Dies ist der class, der alle gesture updates empfangen hat
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener implements
			View.OnTouchListener {
		// Extends so clicks or other gestures can eg. be recognised and
		// handled.
		Context context;
		GestureDetector gDetector;

		public MyGestureDetector() {
			super();
		}

		public MyGestureDetector(Context context) {
			this(context, null);
			// 1 param. context: interface to global information about the
			// applications environment.
		}

		public MyGestureDetector(Context context, GestureDetector gDetector) {
			if (gDetector == null)
				gDetector = new GestureDetector(context, this);
			// If not, an gesture detector is made with a listener (this =
			// MyGestureDetector)
			this.context = context;
			this.gDetector = gDetector;
		}

		// Oeffnet das Fenster des gerade sichtbaren Buttons
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {

			Log.e("onSingleTapUp", "kkk");
			Log.e("onDownd", String.valueOf(counter));

			// counter is the index of the button the flipper currently shows: 0 start, 1
			// minigames, 2 training, 3 highscores, 4 options. It has to match the order of the
			// flipper's children.
			switch (counter) {
			case 0:
				// Stop music
				startmusik.stop();

				// Startet Hauptspiel activity
				Intent startHauptIntent = new Intent(ActivityMain.this,
						ActivityHauptspielMap.class);
				startActivity(startHauptIntent);
				// menu selected =MediaPlayer holds the sound for the selected
				// click and plays it
				if (soundOnOff) {
					menuSelected.start();
				}
				break;
			case 1:
				// Stop music
				startmusik.stop();
				if (soundOnOff) {
					menuSelected.start();
				}
				Intent intent1 = new Intent(ActivityMain.this,
						ActivityNahrung.class);
				startActivity(intent1);
				break;
			case 2:
				// Stop music
				startmusik.stop();
				if (soundOnOff) {
					menuSelected.start();
				}
				Intent intent2 = new Intent(ActivityMain.this,
						ActivityTraining.class);
				startActivity(intent2);
				break;
			case 3:
				// Stop music
				startmusik.stop();
				if (soundOnOff) {
					menuSelected.start();
				}
				Intent intent3 = new Intent(ActivityMain.this,
						ActivityHighscores.class);
				startActivity(intent3);
				break;
			case 4:
				// Stop music
				startmusik.stop();
				if (soundOnOff) {
					menuSelected.start();
				}
				Intent optionIntent = new Intent(ActivityMain.this,
						ActivityOptionen.class);
				startActivity(optionIntent);
			}
			return true;

		}

		@Override
		public boolean onDown(MotionEvent ev) {
			// Returning true here makes the detector consume ACTION_DOWN, otherwise it would not
			// report the fling or tap that follows. Because the buttons' touch listener consumes
			// the press, taps on them arrive in onSingleTapUp, which repeats the click handling.
			return true;
		}

		public GestureDetector getDetector() {
			return gDetector;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Vertikale Bewegung > 250 gilt nicht als Schieben
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// === from right to left Minimale Bewegung > 120 gilt als
				// schieben nach links
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
						&& flag_left == true) {
					if (soundOnOff) {
						slideButton.start();
					}

					// Setzt die Animationen und zeigt den naechsten Button
					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);
					viewFlipper.showNext();
					// flag wird auf false gesetzt solange eine Animation
					// durchgefuehrt wird
					flag_left = false;

					// merkt sich, welcher Button gerade sichtbar ist
					counter++;
					// Five buttons, so moving forward from 4 wraps to 0, matching showNext
					// wrapping around the flipper.
					if (counter > 4) {
						counter = 0;
					}
				} // === from left to right
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
						&& flag_right == true) {
					if (soundOnOff) {
						slideButton.start();
					}
					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);
					viewFlipper.showPrevious();
					flag_right = false;
					// merkt sich, welcher Button gerade sichtbar ist
					counter--;
					if (counter < -4) {
						counter = 0;
					}

					// negative Werte auf die Position 0..4 abbilden
					switch (counter) {
					case -4:
						counter = 1;
						break;
					case -3:
						counter = 2;
						break;
					case -2:
						counter = 3;
						break;
					case -1:
						counter = 4;
						break;
					}

				}
			} catch (Exception e) {
				// nothing
			}
			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Used as the buttons' touch listener, so swipes starting on a button reach the same
			// detector as swipes on the empty screen.
			return gDetector.onTouchEvent(event);
		}
	}
}
