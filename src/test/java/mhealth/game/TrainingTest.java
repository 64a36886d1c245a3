/*
 * Tests the training features with simulated hardware: accelerometer events for boxing, GPS fixes
 * for running, and clicks on the point buttons. training() stores a fresh avatar and registers an
 * accelerometer. Each test then checks the counters on screen and the points saved through
 * Einstellungen. The GPS tests bind the runner action to the real service's binder and report that
 * service as running, so ActivityTrainingGPS can connect to it. ShadowZielSdk keeps implicit
 * service intents allowed for targets below SDK 21.
 */
package mhealth.game;

import static mhealth.game.FirstStartTest.next;
import static mhealth.game.FirstStartTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

// Boxen, Lauftraining, Punkte verteilen
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

	private final Einstellungen e = new Einstellungen();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One accelerometer is shared: training adds it to the SensorManager, and beschleunigung sends
	 * every event from it.
	 */
	private final Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	// Ausgangslage: ein frisch angelegter Avatar, dann das Trainingsmenue
	private Activity training() {
		e.setSaveEntry(app, "language", "en");
		Robolectric.buildActivity(ActivityCharacter.class).setup();
		e.setSaveEntry(app, "avatar_name", "Hans");
		e.setSaveEntry(app, "avatar_image", "ava022");
		// Robolectric's SensorManager offers only added sensors, so this has to happen before a
		// boxing activity is set up.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(acc);
		return Robolectric.buildActivity(ActivityTraining.class).setup().get();
	}

	private void beschleunigung(Activity a, float z) {
		shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 0, 0, z }).setTimestamp(1).build());
	}

	private void schlag(Activity a) {
		// A swing down to -15 and back up to 15 makes one hit, and the 300 ms idle puts the next
		// hit beyond the 250 ms gap.
		beschleunigung(a, -15);
		beschleunigung(a, 15);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void zehnSchlaegeGebenEinenArmpunkt() {
		Activity menu = training();
		menu.findViewById(R.id.training_menu_button_boxen).performClick();
		Activity anleitung = next(menu, t_BoxenActivity.class);
		anleitung.findViewById(R.id.img_t_box).performClick();
		ActivityController<ActivityTrainingBoxen> boxen = Robolectric.buildActivity(ActivityTrainingBoxen.class,
				started(anleitung, ActivityTrainingBoxen.class)).setup();
		// A first 15 sets the peak that the later swings are measured against.
		beschleunigung(boxen.get(), 15);
		for (int i = 0; i < 10; i++)
			schlag(boxen.get());
		// Ten hits give one arm point, and the progress text restarts at 0 toward the next target
		// of 20.
		assertEquals("10", text(boxen.get(), R.id.boxCounter));
		assertEquals("1", text(boxen.get(), R.id.textViewPoints));
		assertEquals("0/20", text(boxen.get(), R.id.textViewDistanceNextPoint));
		boxen.pause();
		// Pausing saves 1 arm point, 2 free points, 10 hits in total, 0 hits toward the next point
		// and a strongest swing of 15.0.
		assertEquals("1", e.getSaveEntryImmediately(app, "avatar_trainingspunkte_arme"));
		assertEquals("2", e.getSaveEntryImmediately(app, "avatar_freipunkte"));
		assertEquals("10", e.getSaveEntryImmediately(app, "avatar_gesamtboxen"));
		assertEquals("0", e.getSaveEntryImmediately(app, "avatar_teilboxen"));
		assertEquals("15.0", e.getSaveEntryImmediately(app, "boxen_maxschlag"));
		// nach dem letzten Ziel (40 Armpunkte) gilt das letzte weiter
		e.setSaveEntry(app, "avatar_trainingspunkte_arme", "39");
		e.setSaveEntry(app, "avatar_teilboxen", "1149");
		// With 39 arm points and 1149 partial hits stored, one more hit reaches 40.
		boxen = Robolectric.buildActivity(ActivityTrainingBoxen.class).setup();
		schlag(boxen.get());
		assertEquals("40", text(boxen.get(), R.id.textViewPoints));
		boxen.pause();
		// A new activity still shows 40, read from what the pause saved.
		assertEquals("40", text(Robolectric.buildActivity(ActivityTrainingBoxen.class).setup().get(), R.id.textViewPoints));
	}

	@Test
	public void derSoundManagerSpieltJedenKlangUnterSeinerNummer() {
		// Only checks that the pool is set up, filled, played and released without an exception.
		SoundManager klaenge = new SoundManager();
		klaenge.initSounds(app);
		klaenge.addSound(1, R.raw.sound);
		klaenge.addSound(2, R.raw.select);
		klaenge.playSound(2);
		klaenge.release();
	}

	@Test
	public void schwacheUndZuRascheSchlaegeZaehlenNicht() {
		training();
		Activity boxen = Robolectric.buildActivity(ActivityTrainingBoxen.class).setup().get();
		beschleunigung(boxen, 15);
		// Against the 15 peak, -10 is not below -13.5 and 13 is not above 13.5, so neither swing
		// counts.
		beschleunigung(boxen, -10); // nicht unter -0,9 x 15
		beschleunigung(boxen, 15);
		beschleunigung(boxen, -15);
		beschleunigung(boxen, 13); // nicht ueber 0,9 x 15
		assertEquals("0", text(boxen, R.id.boxCounter));
		beschleunigung(boxen, 15);
		beschleunigung(boxen, -15);
		beschleunigung(boxen, 15); // innerhalb von 250 ms
		// With no idle time between them, these swings count as only one hit.
		assertEquals("1", text(boxen, R.id.boxCounter));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void fix(LocationManager lm, double nord, float speed) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(52 + nord);
		l.setLongitude(13);
		l.setSpeed(speed);
		l.setAccuracy(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // Updates fruehestens nach 1 s
		// Time and elapsed realtime are taken after the wait, so each fix carries the current
		// clock.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		// The fix goes to the service's own LocationManager, and idle then runs what its listeners
		// post.
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// der Timer der Activity laeuft in Echtzeit alle 500 ms
	private static void warte() throws InterruptedException {
		// Three real 600 ms sleeps cover at least three 500 ms ticks, and the idle after each runs
		// the updates the timer posts to the main thread.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(600);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// Wie Android selbst: implizite Service-Intents werden erst ab targetSdkVersion 21 abgelehnt
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ShadowZielSdk extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent intent) {
			// Below 21 the check is skipped, so the implicit RUNNER intent can be bound in this
			// test.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
				super.validateServiceIntent(intent);
		}
	}

	@Test
	@Config(shadows = ShadowZielSdk.class)
	public void hundertMeterGehenGebenEinenBeinpunkt() throws Exception {
		Activity menu = training();
		ServiceController<ServiceTrainingGPS> dienst = Robolectric.buildService(ServiceTrainingGPS.class).create();
		Intent runner = new Intent("mhealth.game.MyService.RUNNER");
		// A bind with the RUNNER action now connects to the service's own binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(runner,
				new ComponentName(app, ServiceTrainingGPS.class), dienst.get().onBind(runner));
		menu.findViewById(R.id.training_menu_button_laufen).performClick();
		ActivityController<ActivityTrainingGPS> c = Robolectric.buildActivity(ActivityTrainingGPS.class,
				started(menu, ActivityTrainingGPS.class)).create();
		// Creating the activity starts the service with the same action.
		assertEquals(runner.getAction(), shadowOf(app).getNextStartedService().getAction());
		// das System fuehrt den gestarteten Dienst ab jetzt als laufend
		ActivityManager.RunningServiceInfo laeuft = new ActivityManager.RunningServiceInfo();
		laeuft.service = new ComponentName(app, ServiceTrainingGPS.class);
		// This lets a lookup of running services find ServiceTrainingGPS.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(laeuft));
		Activity lauf = c.start().postCreate(null).resume().visible().get();

		LocationManager lm = (LocationManager) dienst.get().getSystemService(Context.LOCATION_SERVICE);
		fix(lm, 0, 1.5f);
		fix(lm, 0.0005, 1.5f);
		// Each step of 0.0005 degrees of latitude is about 55.6 m, so two steps give 111 m.
		fix(lm, 0.001, 1.5f); // 111 m
		warte();
		// 1.5 m/s is 5.4 km/h, which the test expects to read 5 km/h; 111 m earn one leg point,
		// with 11 of the next 150 m done.
		assertEquals("5 km/h", text(lauf, R.id.textViewSpeed));
		assertEquals("111 m", text(lauf, R.id.textViewDistance));
		assertEquals("1", text(lauf, R.id.textViewPoints));
		assertEquals("11/150 m", text(lauf, R.id.textViewDistanceNextPoint));
		assertEquals(View.VISIBLE, lauf.findViewById(R.id.tv_bonuspoint).getVisibility());
		assertEquals("1", e.getSaveEntryImmediately(app, "avatar_trainingspunkte_beine"));
		assertEquals("2", e.getSaveEntryImmediately(app, "avatar_freipunkte"));

		// 12 m/s (43.2 km/h) is rejected: a message replaces the speed and the distance stays at
		// 111 m.
		fix(lm, 0.002, 12f); // zu schnell
		warte();
		assertEquals("You're too fast, so you don't earn points :)", text(lauf, R.id.textViewSpeed));
		assertEquals("111 m", text(lauf, R.id.textViewDistance));

		lauf.onBackPressed();
		// Back stops the service by the RUNNER action, and destroying it leaves 111 m as the saved
		// total.
		assertEquals(runner.getAction(), shadowOf(app).getNextStoppedService().getAction());
		dienst.destroy();
		assertEquals(111, (int) Double.parseDouble(e.getSaveEntryImmediately(app, "avatar_gesamtstrecke")));
	}

	@Test
	public void dreiKilometerInDerWocheGebenDenWochenbonus() {
		training();
		// 2950 m this week plus the 56 m of one step cross 3000 m.
		e.setSaveEntry(app, "avatar_wochenstrecke", "2950");
		ServiceController<ServiceTrainingGPS> dienst = Robolectric.buildService(ServiceTrainingGPS.class).create();
		LocationManager lm = (LocationManager) dienst.get().getSystemService(Context.LOCATION_SERVICE);
		fix(lm, 0, 1.5f);
		fix(lm, 0.0005, 1.5f); // 56 m
		// Crossing 3000 m gives one leg point and sets the service's weekly bonus flag.
		assertEquals("1", e.getSaveEntryImmediately(app, "avatar_trainingspunkte_beine"));
		assertEquals("true", e.getSaveEntryImmediately(app, "avatar_wochenbonuspunkt_service"));
		// Another 11 m in the same week give no second bonus.
		fix(lm, 0.0006, 1.5f);
		dienst.destroy();
		assertEquals("1", e.getSaveEntryImmediately(app, "avatar_trainingspunkte_beine"));
		assertEquals("2", e.getSaveEntryImmediately(app, "avatar_freipunkte"));
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty()); // GPS aus
		// ueber das letzte Ziel (51 Beinpunkte) hinaus
		e.setSaveEntry(app, "avatar_trainingspunkte_beine", "50");
		// With 50 leg points and 2590 m of part distance stored, the next 56 m give point 51.
		e.setSaveEntry(app, "avatar_teilstrecke", "2590");
		dienst = Robolectric.buildService(ServiceTrainingGPS.class).create();
		lm = (LocationManager) dienst.get().getSystemService(Context.LOCATION_SERVICE);
		fix(lm, 0, 1.5f);
		fix(lm, 0.0005, 1.5f);
		assertEquals("51", e.getSaveEntryImmediately(app, "avatar_trainingspunkte_beine"));
		dienst.destroy();
		// A service created and destroyed without any fix must also run through.
		Robolectric.buildService(ServiceTrainingGPS.class).create().destroy();
	}

	@Test
	public void punkteVerteilenBisZumOlympionikenUndZumMaximum() {
		Activity menu = training();
		// The 210 free points are spent one per click, cycling trunk, legs, arms through i % 3, so
		// each body part gets 70.
		e.setSaveEntry(app, "avatar_freipunkte", "210");
		menu.findViewById(R.id.training_menu_button_punkte).performClick();
		Activity punkte = next(menu, ActivityTrainingPunkte.class);
		int[] knoepfe = { R.id.btn_avatar_arme_1, R.id.btn_avatar_rumpf_1, R.id.btn_avatar_beine_1 };
		for (int i = 1; i <= 210; i++) {
			punkte.findViewById(knoepfe[i % 3]).performClick();
			// After 40 and after 70 clicks the level rises, and each time the stage, its number,
			// the image and the progress maximum change.
			if (i == 40 || i == 70) {
				assertEquals("Congratulations you got a level up!", ShadowToast.getTextOfLatestToast());
				assertEquals(i == 40 ? "Profi" : "Olympionik", e.getSaveEntryImmediately(app, "avatar_stufe"));
				assertEquals(i == 40 ? "2" : "3", e.getSaveEntryImmediately(app, "avatar_stufe_zahl"));
				assertEquals(i == 40 ? "ava012" : "ava002", e.getSaveEntryImmediately(app, "avatar_image"));
				assertEquals(i == 40 ? "70" : "210", e.getSaveEntryImmediately(app, "maxProgressbar"));
			}
		}
		// At 210 the maximum Toast shows, the legs hold 70, no free points are left and the arm
		// button is disabled.
		assertEquals("Congratulations you achieved the maximum points you can get!", ShadowToast.getTextOfLatestToast());
		assertEquals("ava002", e.getSaveEntryImmediately(app, "avatar_image"));
		// The image view was drawn from ava002, the same image that is stored.
		assertEquals(R.drawable.ava002, shadowOf(((android.widget.ImageView) punkte.findViewById(R.id.img_avatar_img)).getDrawable()).getCreatedFromResId());
		assertEquals("70", e.getSaveEntryImmediately(app, "avatar_beine"));
		assertEquals("0", e.getSaveEntryImmediately(app, "avatar_freipunkte"));
		assertEquals(false, punkte.findViewById(R.id.btn_avatar_arme_1).isEnabled());
	}
}
