/*
 * Counts boxing punches from the accelerometer's Z axis and turns them into arm training points
 * for the avatar. On creation and on every resume, the counters are read from Einstellungen
 * storage, and onPause writes them back. A punch needs two steps: first Z must drop below minus 90
 * percent of the largest Z ever seen, which arms the counter, and then it must rise above plus 90
 * percent, which counts the punch. A 250 ms CountDownTimer blocks further counts in between, so
 * one swing is counted once.
 */
package mhealth.game;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;

public class ActivityTrainingBoxen extends Activity implements
		SensorEventListener {

	private Context mContext;
	private SensorManager sensorManager;
	private TextView tv1, textPoints, textDistance, textDistanceNext;
	private ProgressBar progressbar;
	public static final String newLine = System.getProperty("line.separator");
	private SoundManager mSoundManager;
	/**
	 * punches is the lifetime total, punchesPart counts the punches toward the next arm point, and
	 * freePoints rises by one with each arm point gained.
	 */
	private int punches = 0, punchesPart = 0, points = 0, armPoints = 0,
			freePoints = 0;
	/**
	 * Largest Z acceleration seen so far; it only grows and is persisted, so both thresholds
	 * follow this stored peak.
	 */
	float maxValue = 0f;
	private CountDownTimer timer;
	private Einstellungen e = new Einstellungen();
	private DecimalFormat df0 = new DecimalFormat("0");
	private DecimalFormat df1 = new DecimalFormat("0.0");
	/**
	 * zaehler counts this session's punches only; counterbool is set by a backswing and cleared by
	 * the punch it allows; block stays true for 250 ms after each counted punch.
	 */
	int zaehler = 0;
	boolean counterbool = false;
	long lastUpdate = 0;
	private boolean block = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		mSoundManager.addSound(1, R.raw.sound);

		// Window features must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		Einstellungen e = new Einstellungen();
		String value = e.getSaveEntryImmediately(this, "language");
		if (value.equals("de")) {
			setContentView(R.layout.boxen);
		} else {
			setContentView(R.layout.boxen_eng);
		}
		tv1 = (TextView) findViewById(R.id.boxCounter);
		textPoints = (TextView) findViewById(R.id.textViewPoints);
		textDistance = (TextView) findViewById(R.id.textViewDistance);
		textDistanceNext = (TextView) findViewById(R.id.textViewDistanceNextPoint);
		progressbar = (ProgressBar) findViewById(R.id.progressBar1);

		// Must run after the views are found, since it writes into them.
		ladeaktuellbenoetigteDaten();

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	// Benoetigte Schlaege bis zum naechsten Trainingspunkt, je Stufe
	private int[] goals2 = { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 120, 140,
			160, 180, 200, 230, 260, 290, 320, 350, 380, 410, 440, 470, 500,
			540, 580, 620, 660, 700, 740, 780, 820, 860, 900, 950, 1000, 1050,
			1100, 1150 };

	/**
	 * Reloads every counter from storage by parsing each stored string as a number, then sizes the
	 * progress bar to the goal of the current arm level.
	 */
	public void ladeaktuellbenoetigteDaten() {

		maxValue = Float.valueOf(e.getSaveEntryImmediately(this,
				"boxen_maxschlag"));
		punches = Integer.valueOf(e.getSaveEntryImmediately(this,
				"avatar_gesamtboxen"));
		punchesPart = Integer.valueOf(e.getSaveEntryImmediately(this,
				"avatar_teilboxen"));
		armPoints = Integer.valueOf(e.getSaveEntryImmediately(this,
				"avatar_trainingspunkte_arme"));
		freePoints = Integer.valueOf(e.getSaveEntryImmediately(this,
				"avatar_freipunkte"));
		points = Integer.valueOf(e.getSaveEntryImmediately(this,
				"avatar_gesamtpunkte"));

		// The index is clamped, so from level 39 on every further point needs 1150 punches.
		progressbar.setMax(goals2[Math.min(armPoints, goals2.length - 1)]);
		progressbar.setProgress(punchesPart);

		textPoints.setText(Integer.toString(armPoints));
		textDistance.setText(Integer.toString(punches));

		// Goals of 1000 and more are shown with one decimal, e.g. 1050 as "1050.0".
		if (progressbar.getMax() > 999) {
			String html_nextdistance = "<font color=#99CC00>" + punchesPart
					+ "</font>" + "/" + df1.format(progressbar.getMax());
			textDistanceNext.setText(Html.fromHtml(html_nextdistance));
		} else {
			String html_nextdistance = "<font color=#99CC00>" + punchesPart
					+ "</font>" + "/" + df0.format(progressbar.getMax());
			textDistanceNext.setText(Html.fromHtml(html_nextdistance));
		}
	}


	/**
	 * Releases block after 250 ms; the ticks do nothing.
	 */
	public void countdown() {
		timer = new CountDownTimer(250, 250) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				block = false;
			}
		}.start();
	}
	

	public void onSensorChanged(SensorEvent event) {
		TextView view = (TextView) findViewById(R.id.tv_trainingspunkte);
		
		float valueX = 0f;
		float valueY = 0f;
		float valueZ = 0f;
		
		if ((event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)) {
			valueX = event.values[0];
			valueY = event.values[1];
			valueZ = event.values[2];

			if (maxValue < valueZ) {
				maxValue = valueZ;
			}
			
		}
			
		// Example: with a peak of 20, a punch is counted above 18 and the counter is armed below
		// -18.
		double down = maxValue * 0.9;
	    double up = -maxValue * 0.9;
		
		
	    if(valueZ > down) {
			if (counterbool && !block) { 
				zaehler++;
				block = true;
				countdown();
				mSoundManager.playSound(1);
				tv1.setText(Integer.toString(zaehler));
				punches = punches + 1;
				punchesPart = punchesPart + 1;
				textPoints.setText(Integer.toString(armPoints));
				textDistance.setText(Integer.toString(punches));

				// Level-up example: at level 0 the goal is 10, so the tenth punch makes armPoints
				// 1, punchesPart 0 and the new goal goals2[1] = 20.
				if (punchesPart >= progressbar.getMax()) {
					armPoints = armPoints + 1;

					textPoints.setText(Integer.toString(armPoints));

					freePoints = freePoints + 1;

					// Keeps any excess over the goal instead of dropping it.
					punchesPart = punchesPart - progressbar.getMax();

					progressbar.setMax(goals2[Math.min(armPoints, goals2.length - 1)]);
					progressbar.setProgress(punchesPart);
				}
				if (progressbar.getMax() > 999) {
					String html_nextdistance = "<font color=#99CC00>"
							+ punchesPart + "</font>" + "/"
							+ df1.format(progressbar.getMax());
					textDistanceNext.setText(Html.fromHtml(html_nextdistance));
				} else {
					String html_nextdistance = "<font color=#99CC00>"
							+ punchesPart + "</font>" + "/"
							+ df0.format(progressbar.getMax());
					textDistanceNext.setText(Html.fromHtml(html_nextdistance));
				}
				progressbar.setProgress(punchesPart);
				// Disarmed until the next backswing goes below the up threshold.
				counterbool = false;
			 }
	    }
	   
	    else if (valueZ < up) {
			counterbool = true;
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		// Replaces the counts held in memory with those saved in onPause.
		ladeaktuellbenoetigteDaten();
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);

		// Speichern
		e.setSaveEntry(this, "boxen_maxschlag", Float.toString(maxValue));
		e.setSaveEntry(this, "avatar_gesamtboxen",
				Integer.toString(punches));
		e.setSaveEntry(this, "avatar_teilboxen",
				Integer.toString(punchesPart));
		e.setSaveEntry(this, "avatar_trainingspunkte_arme",
				Integer.toString(armPoints));
		e.setSaveEntry(this, "avatar_freipunkte",
				Integer.toString(freePoints));
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSoundManager.release();
		
		try {
			finish();
		} catch (Exception e) {

		}
	}

}
