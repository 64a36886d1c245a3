package mhealth.game;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.Calendar;

/**
 * Tracks GPS movement for the running training. It adds distance to the total, weekly and
 * per-level counters, and awards leg and free points. speed also carries a status: -1 means no
 * accurate fix yet, -2 too fast, -3 GPS disabled.
 */
public class ServiceTrainingGPS extends Service {

	Einstellungen e = new Einstellungen();
	private double distance;
	private double distancePart;
	private double weekdistance;
	private String weekpoint;
	private String lastsaveweek;
	private String actualweek;
	private int timer = 0;
	private double speed;
	private int points;
	private int legPoints;
	private int freePoints;
	private Location lastlocation;
	private LocationManager locManager;
	private NotificationManager mNM;
	private boolean gpsEnabled = false;
	private int counteractivated = 0;
	private CountDownTimer CDtimer;
	private Location locallocation;
	private boolean gesperrt = false;
	private boolean zuSchnell = false;
	private Calendar calendar;
	private LocationListener locListener;
	private int progress;
	private int progressMax;

	/**
	 * Per-level distance goals in metres, indexed by legPoints and capped at the last entry.
	 * Example: 0 points needs 100, 3 needs 250, and 50 or more needs 2600.
	 */
	private final static int[] goals2 = { 100, 150, 200, 250, 300, 350, 400,
			450, 500, 550, 600, 650, 700, 750, 800, 850, 900, 950, 1000, 1050,
			1100, 1150, 1200, 1250, 1300, 1350, 1400, 1450, 1500, 1550, 1600,
			1650, 1700, 1750, 1800, 1850, 1900, 1950, 2000, 2050, 2100, 2150,
			2200, 2250, 2300, 2350, 2400, 2450, 2500, 2550, 2600 };

	public static int[] getGoals2() {
		return goals2;
	}

	// Binding Elemente
	public class LocalBinder extends Binder {
		ServiceTrainingGPS getService() {
			// return this Instance of the Service
			return ServiceTrainingGPS.this;
		}
	}

	@Override
	public void onCreate() {

		// notification manager initialisieren
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// mNM must be assigned first because showNotification posts through it.
		showNotification();
		// Must be set before ladeaktuellbenoetigteDaten, which reads the week from it. It is taken
		// only once, so the week is the one in which the service started.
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
		weekpoint = e.getSaveEntryImmediately(this,
				"avatar_wochenbonuspunkt_service");
		lastsaveweek = e.getSaveEntryImmediately(this, "avatar_woche");
		Log.e("Wochendistanz1", String.valueOf(weekdistance));
		// Reloads every field after any weekly reset, which overwrites the reads above. Stored
		// entries must parse as numbers, or valueOf throws.
		ladeaktuellbenoetigteDaten();
		// Location Service initialisieren
		locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		locListener = new myLocationListener();
		// updates frühestens nach 1 sekunde bzw. 1 meter
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000,
				1, locListener);
		// Stays -1 until the first accepted fix.
		if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			speed = -1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Saved before updates are removed, so distance from the last fixes is kept.
		speicherAktuellBenoetigteDaten();
		mNM.cancel(1);
		locManager.removeUpdates(locListener);
		if (CDtimer != null)
			CDtimer.cancel();

		Log.e("service", "gestoppt");
	}

	private void showNotification() {
		// the same text is used for the ticker and the expanded notification
		CharSequence text = "Deine Bewegung wird im Lauftraining aufgezeichnet";

		// Set the icon, scrolling text and timestamp
		Notification notification = new Notification(R.drawable.ic_launcher,
				text, System.currentTimeMillis());

		// The PendingIntent to launch our activity if the user selects this
		// notification
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, ActivityTrainingGPS.class), 0);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(this, "Olympixx Lauftraining", text,
				contentIntent);

		// Ongoing, so the user cannot swipe it away; cancel(1) in onDestroy removes it.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		// Send the notification; id 1 is used later to cancel it.
		mNM.notify(1, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients get the stub below, not a LocalBinder.
		return myService;
	}

	/**
	 * Filters each fix. Under 7 m/s always counts. Between 7 and 9.7 m/s counts only while a
	 * countdown confirms it. Over 9.7 m/s, or accuracy of 20 m or worse, never counts.
	 * counteractivated is 0 when idle, 4 while a countdown runs, and 3 once a tick has confirmed
	 * the speed.
	 */
	class myLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				// Push the new location
				pushLocation(location);

				// wenn es keine alte position gibt
				if (lastlocation == null)
					lastlocation = location;

				// unter dem schwellwert zurück in normal
				if (location.getSpeed() < 7f) {
					gesperrt = false;
					zuSchnell = false;
					// wenn zu schnell gewesen ist und jetzt wieder langesamer
					// als count down vorzeitig beenden
					if (counteractivated == 4) {
						// Ends the countdown early. Speed is under 7 here, so onFinish only resets
						// counteractivated to 0 and does not lock.
						CDtimer.onFinish();
					}
				}

				// schlechte genauigkeit, zu schnell oder gesperrt
				if (location.getAccuracy() >= 20f || location.getSpeed() > 9.7
						|| gesperrt == true || zuSchnell == true) {

					// A rejected fix adds no distance, but lastlocation still moves at the end, so
					// the skipped gap is never credited later.
					if (location.getAccuracy() >= 20f) {
						speed = -1;
					} else if (location.getSpeed() > 9.7) { // zu schnell
						speed = -2;
						zuSchnell = true;

					}
				} else {

					// gemessene geschwindigkeit größer 7m/s: count down starten
					if (location.getSpeed() > 7) {

						// wenn die geschwindigkeit unter 9,7 ist
						if (location.getSpeed() < 9.7) {
							// wenn der count down noch nicht aktiv ist
							if (counteractivated == 0 && zuSchnell == false) {
								counteractivated = 1;
								// Only one countdown runs at a time, and none starts while the fix
								// is marked too fast.
								countdown();
							}
						} else {
							speed = -2;
						}
					}

					// unter 7 m/s oder im count down bestätigt: daten zulassen
					if (counteractivated == 3 || location.getSpeed() < 7f) {
						// The same delta goes to all three counters.
						distance = distance
								+ location.distanceTo(lastlocation);
						weekdistance = weekdistance
								+ location.distanceTo(lastlocation);
						distancePart = distancePart
								+ location.distanceTo(lastlocation);
						speed = location.getSpeed();

						// Weekly bonus, given once per week: at 3000 m, one leg point and one free
						// point, saved at once. weekpoint stays "true" until the next week reset.
						if (weekpoint.equals("false")
								&& (int) (weekdistance) >= 3000) {
							legPoints++;
							freePoints++;
							weekpoint = "true";
							speicherAktuellBenoetigteDaten();
						}

						// speichere die letzte positionen
						lastlocation = location;

						// At most one level per fix, and the remainder carries over. Example: goal
						// 100 m and distancePart 130 gives legPoints+1, distancePart 30, and the
						// next goal from goals2.
						if (distancePart >= progressMax) {
							// level up
							legPoints++;
							freePoints++;
							distancePart = distancePart - progressMax;
							progressMax = goals2[Math.min(legPoints, goals2.length - 1)];
							progress = (int) distancePart;
							speicherAktuellBenoetigteDaten();
						}
						progress = (int) distancePart;

					}
				}
				// The reference point always advances, whether or not the fix was accepted.
				lastlocation = location;
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			speed = -3;
		}

		@Override
		public void onProviderEnabled(String provider) {
			speed = -1;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		private void pushLocation(Location location) {
			locallocation = location;
		}

		/**
		 * A 15 s countdown with one tick per second; timer holds the remaining seconds.
		 * locallocation is non-null here because pushLocation runs before any countdown starts.
		 */
		public void countdown() {
			counteractivated = 4;
			CDtimer = new CountDownTimer(15000, 1000) {
				public void onTick(long millisUntilFinished) {
					timer = (int) (millisUntilFinished / 1000);
					// wenn während des count down die geschwindigkeit über 9,7
					// ist kill conutdown
					if (locallocation.getSpeed() > 9.7) {
						zuSchnell = true;
						// Speed over 9.7 m/s aborts the countdown, and onFinish then locks.
						onFinish();
					}

					// wenn innerhalb des timers wieder die minimum geschwindigk
					// erreicht wurde
					if (locallocation.getSpeed() > 7
							&& locallocation.getSpeed() < 9.7) {
						counteractivated = 3;
						zuSchnell = false;
					}

				}

				public void onFinish() {
					CDtimer.cancel();
					// If speed is still over 7 m/s at the end, credit stays locked until a fix
					// under 7 m/s clears gesperrt.
					if (locallocation.getSpeed() > 7) {
						speed = -2;
						gesperrt = true;
					}
					counteractivated = 0;
				}
			}.start();
		}

	}

	// This is the object that receives interactions from clients.
	private final MyService.Stub myService = new MyService.Stub() {

		@Override
		public double getDistance() throws RemoteException {
			return distance;
		}

		@Override
		public double getDistancePart() throws RemoteException {
			return distancePart;
		}

		@Override
		public double getWeekdistance() throws RemoteException {
			return weekdistance;
		}

		@Override
		public double getSpeed() throws RemoteException {
			return speed;
		}

		@Override
		public String getWeekpoint() throws RemoteException {
			return weekpoint;
		}

		@Override
		public String getLastsaveweek() throws RemoteException {
			return lastsaveweek;
		}

		@Override
		public String getActualweek() throws RemoteException {
			return actualweek;
		}

		@Override
		public int getPoints() throws RemoteException {
			return points;
		}

		@Override
		public int getLegPoints() throws RemoteException {
			return legPoints;
		}

		@Override
		public int getFreePoints() throws RemoteException {
			return freePoints;
		}

		@Override
		public int getProgress() throws RemoteException {
			return progress;
		}

		@Override
		public int getProgressMax() throws RemoteException {
			return progressMax;
		}

		@Override
		public int getTimer() throws RemoteException {
			return timer;
		}
	};

	/**
	 * Lade die aktuell benötigten Daten aus den Einstellungen
	 */
	public void ladeaktuellbenoetigteDaten() {
		// lade die momentane woche neu
		actualweek = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));

		// wenn die aktuelle woche nicht gleich der gespeicherten ist alle
		// wochenparameter zurücksetzen
		if (!actualweek.equals(lastsaveweek)) {
			// The reset is written before the reads below, so they pick up zero week distance, the
			// new week and a cleared bonus. Only the week-of-year number is compared.
			e.setSaveEntry(this, "avatar_wochenstrecke", "0");
			e.setSaveEntry(this, "avatar_woche", actualweek);
			e.setSaveEntry(this, "avatar_wochenbonuspunkt_service", "false");
		}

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
		weekpoint = e.getSaveEntryImmediately(this,
				"avatar_wochenbonuspunkt_service");
		lastsaveweek = e.getSaveEntryImmediately(this, "avatar_woche");
		// Same cap as in the level-up step; progress is whole metres toward this goal.
		progressMax = goals2[Math.min(legPoints, goals2.length - 1)];
		progress = (int) distancePart;
	}

	/**
	 * Speichere die benötigen Daten in die Einstellungen
	 */
	private void speicherAktuellBenoetigteDaten() {
		// Strecke Gesamt
		e.setSaveEntry(this, "avatar_gesamtstrecke", Double.toString(distance));
		// Strecke Woche
		e.setSaveEntry(this, "avatar_wochenstrecke",
				Double.toString(weekdistance));
		// Strecke Zwischenstand
		e.setSaveEntry(this, "avatar_teilstrecke",
				Double.toString(distancePart));

		// Trainingspunkte Beine
		e.setSaveEntry(this, "avatar_trainingspunkte_beine",
				Integer.toString(legPoints));
		// avatar_gesamtpunkte is only read in this class and never written.
		e.setSaveEntry(this, "avatar_freipunkte", Integer.toString(freePoints));
		e.setSaveEntry(this, "avatar_wochenbonuspunkt_service", weekpoint);
		e.setSaveEntry(this, "avatar_woche", lastsaveweek);
	}

}
