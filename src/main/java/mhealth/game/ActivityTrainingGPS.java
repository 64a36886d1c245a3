/*
 * Shows a GPS walking session whose figures come from a bound remote service: distance, speed,
 * weekly distance and leg training points. quickload fills the views from Einstellungen storage. A
 * java.util.Timer then posts ladeDaten to the UI thread every 500 ms, and once the connection is
 * up, ladeDaten pulls current values through the MyService binder. A weekly bonus is shown when
 * the week's distance reaches 3000, and a frame announces each new leg point. The activity
 * finishes itself on pause, and back and destroy also stop the service.
 */
package mhealth.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityTrainingGPS extends Activity {

	private DecimalFormat df0 = new DecimalFormat("0");
	private DecimalFormat df1 = new DecimalFormat("0.0");
	private double distance;
	private double distancePart;
	private double weekdistance;
	private int points;
	private int legPoints;
	private int freePoints;
	private TextView textDistance, textDistanceNext, textPoints, textSpeed;
	private Einstellungen e = new Einstellungen();
	/**
	 * -4 is one of the negative status codes ladeDaten shows as text, so before any service data
	 * arrives the screen reads the wait-for-signal message.
	 */
	private double speed = -4;
	private String lastsaveweek, actualweek, weekpoint;
	private Timer myTimer;
	private Drawable km_check, dr_treuepunkt;
	private ProgressBar progressbar;
	private FrameLayout fr_point;
	private TextView tv_weekbonus, tv_point, tv_timer;
	/**
	 * True until the first successful read from the service; until then ladeDaten shows the stored
	 * values and leaves the bar progress as quickload set it.
	 */
	private boolean firststart = true;
	String language;
	private MyService myService;
	private boolean isServiceRunning;
	private int progressMax, timer, progress;
	private View view;
	private Calendar calendar;
	/**
	 * Set whenever a bonus frame is shown; the next touch hides it.
	 */
	boolean information = false;

	/**
	 * Action used both to start and to bind the service.
	 */
	private static final String SERVICE_INTENT_NAME = "mhealth.game.MyService.RUNNER";

	ServiceTrainingGPS tr;

	
	/**
	 * myService is null until connected and again after a disconnect, which ladeDaten checks
	 * before every read.
	 */
	private ServiceConnection myServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
			myService = MyService.Stub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName name) {
			myService = null;
		}
	};

	private Runnable Tick = new Runnable() {

		// Runs on the UI thread because it writes to views; the Timer thread only posts it via
		// runOnUiThread.
		public void run() {
			ladeDaten();			

		}

	};

	// Wird beim Starten der Activity ausgeführt
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Einstellungen e = new Einstellungen();
		language = e.getSaveEntryImmediately(this, "language");
		
		if (language.equals("de")) {
			setContentView(R.layout.training_gps_main);
		} else {
			setContentView(R.layout.training_gps_main_eng);

		}
		
		tr = new ServiceTrainingGPS();

		//Daten werden beim Start geladen
		quickload(e);

		//Service wird gebunden oder, falls er nicht läuft, gestartet
		isServiceRunning = isServiceRunning();
		// A running service is only bound; otherwise it is started first, so it keeps running
		// apart from this binding until stopService.
		if (isServiceRunning) {
			Intent myIntent = new Intent(SERVICE_INTENT_NAME);
			bindService(myIntent, myServiceConnection, Context.BIND_AUTO_CREATE);
		} else {
			Intent myIntent = new Intent(SERVICE_INTENT_NAME);
			startService(myIntent);
			bindService(myIntent, myServiceConnection, Context.BIND_DEBUG_UNBIND);
			isServiceRunning = true;
		}
		
		//OnTouchListener, welcher das Bild eines Treuepunktes für den Spieler ausblenden lässt
		view = findViewById(R.id.mainlayout_schaetzen);
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent ev) {
				if (information) {
					information = false;
					fr_point.setVisibility(View.GONE);
				}
			// Returning false leaves the touch unconsumed, so other handlers still receive it.
			return false;
			}
		});

		// First run is immediate, then every 500 ms until finish cancels the timer.
		myTimer = new Timer();
		//Timer, welcher ladeDaten() in regelmäßigen Abständen ausführen lässt
		myTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(Tick);
			}

		}, 0L, 500L);

	}

	//Wird ausgeführt, wenn die Activity in den Hintergrund tritt
	protected void onPause() {
		super.onPause();
		
		//Verbindung zum Service wird getrennt
		if (isServiceRunning) {
			// Clearing the flag keeps onDestroy from unbinding a second time.
			unbindService(myServiceConnection);
			isServiceRunning = false;
		}
		
		// The activity closes whenever it leaves the foreground; the service is not stopped here.
		finish();	
	}

	//Wird beim reaktivieren ausgeführt
	protected void onResume() {
		super.onResume();
		quickload(e);
		ladeDaten();
		isServiceRunning = isServiceRunning();
		if (isServiceRunning) {
			Intent myIntent = new Intent(SERVICE_INTENT_NAME);
			bindService(myIntent, myServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	//Wird ausgeführt, bevor die Übung verlassen/zerstört wird
	@Override
	public void finish() {
		super.finish();
		// Stops the polling so Tick is no longer posted; cancelling a Timer again has no effect,
		// so finish may run more than once.
		myTimer.cancel();
	}
	
	//Wird ausgeführt, wenn die Zurück-Taste gedrückt wird
	@Override
	public void onBackPressed() {
		//Service wird beendet
		if (isServiceRunning) {
			unbindService(myServiceConnection);
			// Back ends the session: the service is stopped as well as unbound.
			stopService(new Intent(SERVICE_INTENT_NAME));
		}
		isServiceRunning = false;
		super.onBackPressed();
		finish();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//Service wird beendet
		if (isServiceRunning) {
			unbindService(myServiceConnection);
			stopService(new Intent(SERVICE_INTENT_NAME));
		}
		isServiceRunning = false;
		
		// The week bonus flag is persisted only here, not in onPause.
		e.setSaveEntry(this, "avatar_wochenbonuspunkt", weekpoint);
		
		
		try {
			finish();
		} catch (Exception e) {

		}
	}

	//Views und gespeicherte Daten werden geladen, der Fortschrittsbalken wird gesetzt
	public void quickload(Einstellungen e) {
		// Finds the views, reads stored totals and sizes the bar to the current leg level's goal,
		// with the index clamped to the last entry of the shared goal table.
		textSpeed = (TextView) findViewById(R.id.textViewSpeed);
		textDistance = (TextView) findViewById(R.id.textViewDistance);
		textDistanceNext = (TextView) findViewById(R.id.textViewDistanceNextPoint);
		km_check = getResources().getDrawable(R.drawable.km_1_check);
		dr_treuepunkt = getResources().getDrawable(R.drawable.treuepunkt);
		textPoints = (TextView) findViewById(R.id.textViewPoints);
		progressbar = (ProgressBar) findViewById(R.id.progressBar1);
		fr_point = (FrameLayout) findViewById(R.id.fl_points);
		tv_weekbonus = (TextView) findViewById(R.id.tv_weekbonus);
		tv_point = (TextView) findViewById(R.id.tv_bonuspoint);
		calendar = Calendar.getInstance();

		distance = Double.valueOf(e.getSaveEntryImmediately(this,
				"avatar_gesamtstrecke"));
		distancePart = Double.valueOf(e.getSaveEntryImmediately(this,
				"avatar_teilstrecke"));
		weekdistance = Double.valueOf(e.getSaveEntryImmediately(this,
				"avatar_wochenstrecke"));
		legPoints = Integer.valueOf(e.getSaveEntryImmediately(this,
				"avatar_trainingspunkte_beine"));
		freePoints = Integer.valueOf(e.getSaveEntryImmediately(this,
				"avatar_freipunkte"));
		points = Integer.valueOf(e.getSaveEntryImmediately(this,
				"avatar_gesamtpunkte"));
		weekpoint = e.getSaveEntryImmediately(this, "avatar_wochenbonuspunkt");
		lastsaveweek = e.getSaveEntryImmediately(this, "avatar_woche");

		int[] goals = ServiceTrainingGPS.getGoals2();

		progressbar.setMax(goals[Math.min(legPoints, goals.length - 1)]);
		// distancePart is truncated to whole metres for the bar.
		progressbar.setProgress((int) distancePart);	
	}


	//Daten werden aus dem Service geladen und angezeigt
	@SuppressWarnings("deprecation")
	public void ladeDaten() {
		// Uses the Calendar taken in quickload; once connected, the service value replaces it.
		actualweek = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));

		// After the first read, fresh values are fetched before drawing; on the first pass they
		// are fetched at the end instead, so the stored values are drawn once first.
		if (!firststart) {

			if (myService != null) {
			try {
				distance = myService.getDistance();
				distancePart = myService.getDistancePart();
				weekdistance = myService.getWeekdistance();
				speed = myService.getSpeed();
				lastsaveweek = myService.getLastsaveweek();
				actualweek = myService.getActualweek();
				points = myService.getPoints();
				legPoints = myService.getLegPoints();
				freePoints = myService.getFreePoints();
				progressMax = myService.getProgressMax();
				timer = myService.getTimer();
				progress = myService.getProgress();
			} catch (RemoteException e) {
				Log.e("Service", "Daten ausgelesen " + e.getMessage());
			}
			}

		}

		Log.e("weekdistance_3", String.valueOf(weekdistance));
		// Week bonus ladder: within the saved week, weekdistance of 1000, 2000 and 3000 ticks the
		// three marks. Example: 2500 ticks two marks and resets weekpoint to "false". 3100 ticks
		// all three and, if weekpoint was "false", shows the bonus frame once and sets it to
		// "true".
		if (actualweek.equals(lastsaveweek) && (int) weekdistance >= 1000) {
			ImageView km_1 = (ImageView) findViewById(R.id.img_1km_1);
			
			km_1.setBackgroundDrawable(km_check);

			if ((int) weekdistance >= 2000) {
				ImageView km_2 = (ImageView) findViewById(R.id.img_1km_2);
				
				km_2.setBackgroundDrawable(km_check);

				if ((int) weekdistance >= 3000) {
					// weekpoint is a string flag, so the frame appears only when it reads exactly
					// "false".
					if (weekpoint.equals("false")) {
						fr_point.setVisibility(View.VISIBLE);
						tv_weekbonus.setVisibility(View.VISIBLE);
						weekpoint = "true";
						information = true;
						}
						ImageView km_3 = (ImageView) findViewById(R.id.img_1km_3);
						
						km_3.setBackgroundDrawable(km_check);
						
						ImageView treuepunkt = (ImageView) findViewById(R.id.img_treuepunkt);
						treuepunkt.setBackgroundDrawable(dr_treuepunkt);
						textPoints.setText(Integer.toString(legPoints));

					} else {
					weekpoint = "false";
				}

			}
		}

		Log.e("weekdistance_4", String.valueOf(weekdistance));
		
		textPoints.setText(Integer.toString(legPoints));

		Log.e("speed", String.valueOf(speed));

		// Wechselt je nach übergebenem Speed-Wert das Textfeld.
		if (speed < 0) {

			if (speed == -1) {

				if (language.equals("de")) {
					textSpeed
							.setText("Bitte warte, deine Position wird näher bestimmt ...");
				} else {
					textSpeed.setText("Trying to calculate your position");
				}
			}

			if (speed == -2) {
				if (language.equals("de")) {
					textSpeed
							.setText("Du bist schneller als es zu Fuß möglich ist. Das gibt keine Punkte :) ");
				} else {
					textSpeed.setText("You're too fast, so you don't earn points :)");
				}
			}

			if (speed == -3) {
				if (language.equals("de")) {
					textSpeed.setText("Bitte aktiviere dein GPS");
				} else {
					textSpeed.setText("Please enable GPS");
				}
			}

			if (speed == -4) {
				if (language.equals("de")) {
					textSpeed.setText("Warte auf GPS Signal ...");
				} else {
					textSpeed.setText("Wait for gps signal ...");
				}
			}

		} else {
			// Scales by 3.6, the factor from metres per second to km/h, so 2.5 becomes "9 km/h".
			textSpeed.setText((df0.format(speed * 36 / 10)) + " km/h");

		}

		// Example: 1234 is shown as "1.2 km" and 850 as "850 m".
		if (distance > 999) {
			textDistance.setText((df1.format(distance / 1000)) + " km");
		} else {
			textDistance.setText((df0.format(distance)) + " m");
		}

		// Above 999 the goal is shown in km, e.g. a max of 1500 as "1.5 km", while the part done
		// stays in whole metres.
		if (progressMax > 999) {
			String html_nextdistance = "<font color=#99CC00>"
					+ (int) distancePart
					+ "</font>"
					+ "/"
					+ df1.format(progressbar.getMax() / 1000.0)
					+ " km";
			textDistanceNext.setText(Html.fromHtml(html_nextdistance));
		} else {
			String html_nextdistance = "<font color=#99CC00>"
					+ (int) distancePart + "</font>" + "/"
					+ df0.format(progressbar.getMax()) + " m";
			textDistanceNext.setText(Html.fromHtml(html_nextdistance));
		}

		// A larger goal from the service means a leg point was gained, so the point frame is shown
		// and the bar takes the new goal; while progressMax is still 0 this never fires.
		if (progressbar.getMax() < progressMax) {
			fr_point.setVisibility(View.VISIBLE);
			tv_point.setVisibility(View.VISIBLE);
			information = true;
			progressbar.setMax(progressMax);
		}
		
		if (!firststart) {
			progressbar.setProgress(progress);
		}
		
		if (firststart) {
			if (myService != null) {
				try {
					distance = myService.getDistance();
					distancePart = myService.getDistancePart();
					weekdistance = myService.getWeekdistance();
					speed = myService.getSpeed();
					lastsaveweek = myService.getLastsaveweek();
					actualweek = myService.getActualweek();
					points = myService.getPoints();
					legPoints = myService.getLegPoints();
					freePoints = myService.getFreePoints();
					progressMax = myService.getProgressMax();
					progress = myService.getProgress();
					timer = myService.getTimer();
					firststart = false;
				} catch (RemoteException e) {
					Log.e("Service", "Daten ausgelesen " + e.getMessage());
				}
			}

		}
		Log.e("weekdistance_5", String.valueOf(weekdistance));
	}

	//Methode, welche die Laufend-Prüfung übernimmt
	private boolean isServiceRunning() {
		// Scans all running services for ServiceTrainingGPS by class name; the result decides
		// whether onCreate starts the service and whether onResume binds to it.
		ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo service : runningServices) {
			if (ServiceTrainingGPS.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
