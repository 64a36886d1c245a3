/*
 * Plays the four main games end to end under Robolectric: the map's point thresholds, the tutorial
 * overlays, and the weightlifting, hurdle and discus activities. The games are driven by synthetic
 * multi-touch and sensor events. A @Before step stores an avatar with 3 points and unseen
 * tutorials, and registers an accelerometer and an orientation sensor. Tests advance the main
 * looper's clock with idle, and add Thread.sleep where the game keeps moving on its own. Private
 * fields such as the player, the progress bar and the finish flag are read by reflection.
 */
package mhealth.game;

import static mhealth.game.FirstStartTest.next;
import static mhealth.game.FirstStartTest.started;
import static mhealth.game.FirstStartTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

// Karte, Gewichtheben, Huerdenlauf, Diskuswurf: durch die echten Activities, den AndEngine-Ersatz und Box2D
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	private final Einstellungen e = new Einstellungen();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the main looper; idling it advances the fake clock and runs every message that has
	 * come due.
	 */
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

	@Before
	public void avatar() {
		// A t_gewicht of 1 means the weightlifting tutorial starts at page 1. A total of 3 points
		// is below both unlock thresholds on the map.
		String[][] werte = { { "language", "de" }, { "avatar_gesamtpunkte", "3" }, { "avatar_arme", "0" }, { "avatar_rumpf", "0" },
				{ "avatar_beine", "0" }, { "avatar_stufe_zahl", "1" }, { "t_gewicht", "1" }, { "t_huerden", "false" }, { "t_diskus", "false" } };
		for (String[] w : werte)
			e.setSaveEntry(app, w[0], w[1]);
		// Registers both sensor types so that the games' sensor lookups find one.
		SensorManager sm = sensorManager();
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
	}

	private void idle(long ms) {
		looper.idleFor(Duration.ofMillis(ms));
	}

	// Finger auf dem Spielfeld (Kamerakoordinaten 800x480); xy je Finger
	private static void touch(Activity game, int action, float... xy) {
		// The first child of the content frame is the game view. The scale maps the 800-wide
		// camera space to its real pixel width; on a 400-pixel view, for example, camera point
		// (720, 400) becomes (360, 200).
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		float scale = view.getWidth() / 800f;
		// Each x,y pair becomes one pointer whose id is its index, so passing two pairs yields a
		// two-finger event.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i] * scale;
			coords[i].y = xy[2 * i + 1] * scale;
		}
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are both the current uptime for every event.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * A tap is a one-finger down followed by an up at the same camera point, with no looper idle
	 * in between.
	 */
	private static void tipp(Activity game, float x, float y) {
		touch(game, MotionEvent.ACTION_DOWN, x, y);
		touch(game, MotionEvent.ACTION_UP, x, y);
	}

	private SensorManager sensorManager() {
		return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Delivers one event of the given sensor type to every registered listener, stamped with the
	 * current elapsed time.
	 */
	private void sensor(int type, float x, float y, float z) {
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
				.setValues(new float[] { x, y, z }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/**
	 * getDeclaredField searches only the runtime class itself, so fields declared in a superclass
	 * are not found this way.
	 */
	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// Die Anleitung liegt ueber dem Spiel: das Spiel pausiert, ein Tipp schliesst sie, das Spiel geht weiter
	private void anleitung(ActivityController<?> spiel, Activity tutorial, String key, String wert) {
		// The game is paused first, as the overlay covers it. The looper idle lets the tutorial
		// store its progress and finish. The game's started-activity queue is cleared before it
		// resumes, so later checks see only new intents.
		spiel.pause();
		tap(tutorial);
		looper.idle();
		assertEquals(wert, e.getSaveEntryImmediately(app, key));
		assertTrue(tutorial.isFinishing());
		shadowOf(spiel.get()).clearNextStartedActivities();
		spiel.resume();
	}

	private Activity gewichtAnleitung(ActivityController<?> spiel, int seite) {
		// Takes the one pending intent and asserts that nothing else is queued, so each tutorial
		// page must be requested exactly once.
		Intent intent = shadowOf(spiel.get()).getNextStartedActivity();
		assertNull(shadowOf(spiel.get()).peekNextStartedActivity()); // jede Seite einmal
		assertEquals("android.intent.action.T_GEWICHTACTIVITY", intent.getAction());
		assertEquals(seite, intent.getIntExtra("t_gewicht_nr", 0));
		// The implicit action must resolve through the manifest to t_gewichtActivity, and page n
		// carries t_gewicht_nr n. Closing that page must store n + 1; page 1, for example, stores
		// 2.
		assertEquals(t_gewichtActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		Activity tutorial = Robolectric.buildActivity(t_gewichtActivity.class, intent).setup().get();
		anleitung(spiel, tutorial, "t_gewicht", String.valueOf(seite + 1));
		return tutorial;
	}

	// Huerden immer, Gewichtheben ab 5 Punkten, Diskus ab 12, wie Hinweis und Hintergrund sagen
	@Test
	public void karteOeffnetHuerdenImmerGewichtAb5DiskusAb12() {
		// With 3 points, only the hurdle entry ll_3 starts a game. The weightlifting entry ll_1
		// and the discus entry ll_2 start nothing and show a toast naming 5 or 12 points.
		Activity map = Robolectric.buildActivity(ActivityHauptspielMap.class).setup().get();
		assertEquals(R.drawable.background_map_huerde,
				shadowOf(map.findViewById(R.id.imageBackground_map).getBackground()).getCreatedFromResId());
		map.findViewById(R.id.ll_3).performClick();
		started(map, ActivityHauptspielHuerden.class);
		map.findViewById(R.id.ll_1).performClick();
		assertNull(shadowOf(map).getNextStartedActivity());
		assertEquals("Für dieses Spiel musst du mindestens 5 Punkte im Training sammeln.", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.ll_2).performClick();
		assertNull(shadowOf(map).getNextStartedActivity());
		assertEquals("Für dieses Spiel musst du mindestens 12 Punkte im Training sammeln.", ShadowToast.getTextOfLatestToast());

		// The map is rebuilt after each settings change because it reads the points and the
		// language when it is created. With 0 points in English, the 5-point message appears in
		// English. With 11 points, weightlifting opens but discus does not; 12 points open discus.
		e.setSaveEntry(app, "avatar_gesamtpunkte", "0");
		e.setSaveEntry(app, "language", "en");
		map = Robolectric.buildActivity(ActivityHauptspielMap.class).setup().get();
		map.findViewById(R.id.ll_1).performClick();
		assertNull(shadowOf(map).getNextStartedActivity());
		assertEquals("To play this game you have to collect 5 points by training.", ShadowToast.getTextOfLatestToast());

		e.setSaveEntry(app, "avatar_gesamtpunkte", "11");
		map = Robolectric.buildActivity(ActivityHauptspielMap.class).setup().get();
		map.findViewById(R.id.ll_1).performClick();
		started(map, ActivityHauptspielGewicht.class);
		map.findViewById(R.id.ll_2).performClick();
		assertNull(shadowOf(map).getNextStartedActivity());
		assertEquals("To play this game you have to collect 12 points by training.", ShadowToast.getTextOfLatestToast());

		e.setSaveEntry(app, "avatar_gesamtpunkte", "12");
		map = Robolectric.buildActivity(ActivityHauptspielMap.class).setup().get();
		map.findViewById(R.id.ll_2).performClick();
		started(map, ActivityHauptspielDiskussScheibe.class);
	}

	// Anleitungen nur solange nicht gesehen; wer das Gewichtheben mittendrin verlaesst, sieht sie wieder ab Seite 1
	@Test
	public void anleitungenNurSolangeNichtGesehen() {
		// With page 3 stored, no tutorial opens at start, yet pausing resets the value to 1, so
		// leaving mid-game shows the tutorial again. A stored 4 survives pausing unchanged.
		e.setSaveEntry(app, "t_gewicht", "3");
		ActivityController<ActivityHauptspielGewicht> gewicht = Robolectric.buildActivity(ActivityHauptspielGewicht.class).setup();
		assertNull(shadowOf(gewicht.get()).getNextStartedActivity());
		gewicht.pause();
		assertEquals("1", e.getSaveEntryImmediately(app, "t_gewicht"));
		e.setSaveEntry(app, "t_gewicht", "4");
		gewicht = Robolectric.buildActivity(ActivityHauptspielGewicht.class).setup();
		assertNull(shadowOf(gewicht.get()).getNextStartedActivity());
		gewicht.pause();
		assertEquals("4", e.getSaveEntryImmediately(app, "t_gewicht"));

		// With the hurdle and discus flags set to true, neither game starts its tutorial.
		e.setSaveEntry(app, "t_huerden", "true");
		assertNull(shadowOf(Robolectric.buildActivity(ActivityHauptspielHuerden.class).setup().get()).getNextStartedActivity());
		e.setSaveEntry(app, "t_diskus", "true");
		assertNull(shadowOf(Robolectric.buildActivity(ActivityHauptspielDiskussScheibe.class).setup().get()).getNextStartedActivity());
	}

	// Startsignal, dann Stufe 1: beide Haende halten und schuetteln
	private void ersteStufe(Activity game) {
		// 5.1 s of looper time passes the start signal. Then the left camera point is held, and
		// the right one is added as a pointer-down with index 1 encoded in the action. Two
		// accelerometer readings of 20 on z serve as the shake.
		idle(5100);
		touch(game, MotionEvent.ACTION_DOWN, 80, 400);
		touch(game, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 400, 720, 400);
		sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 20);
		sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 20);
		// Both hands stay down for 7 s; the fingers then lift in reverse order, pointer 1 first,
		// and a short idle processes the release.
		idle(7000);
		touch(game, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 400, 720, 400);
		touch(game, MotionEvent.ACTION_UP, 80, 400);
		idle(50);
	}

	@Test
	public void gewichtheben() throws Exception {
		ActivityController<ActivityHauptspielGewicht> spiel = Robolectric.buildActivity(ActivityHauptspielGewicht.class).setup();
		Activity game = spiel.get();
		// Page 1 is requested at start and must show t_gewicht1. Each later stage opens by
		// requesting the next page, and the helper resumes the game after every page.
		Activity seite1 = gewichtAnleitung(spiel, 1);
		assertEquals(R.drawable.t_gewicht1, shadowOf(((android.widget.ImageView) seite1.findViewById(R.id.img_t_gewicht)).getDrawable()).getCreatedFromResId());
		ersteStufe(game);
		gewichtAnleitung(spiel, 2);

		// Stufe 2 und 3: im Gleichgewicht halten
		sensor(Sensor.TYPE_ACCELEROMETER, 0, 5, 9.8f);
		idle(7000);
		gewichtAnleitung(spiel, 3);
		sensor(Sensor.TYPE_ACCELEROMETER, 0, 5, 9.8f);
		idle(9500);

		Intent score = shadowOf(game).getNextStartedActivity();
		assertEquals("android.intent.action.ACTIVITYHAUPTSPIELGEWICHTSCORE", score.getAction());
		// The extra holds the score in seconds, which must lie between 18 and 30; -1 would mean
		// the extra is missing.
		float sekunden = score.getFloatExtra("gewicht_score", -1);
		System.out.println("gewicht_score " + sekunden);
		assertTrue(sekunden > 18 && sekunden < 30);
		// The score must equal the game's finishedTime minus startedTime, so the 2 s between
		// finishing and opening the score screen are not counted.
		assertEquals((Float) field(game, "finishedTime") - (Float) field(game, "startedTime"), sekunden, 0.001f); // ohne die 2 s danach
		idle(1000);
		// Another second of idling must not queue a second score intent.
		assertNull(shadowOf(game).peekNextStartedActivity()); // die Wertung einmal
		assertTrue(game.isFinishing());
		spiel.pause();
		// After a completed game the progress reads 4, so pausing no longer resets it to 1.
		assertEquals("4", e.getSaveEntryImmediately(app, "t_gewicht"));
	}

	// Stufe 2: wer mit etwas Armkraft an die Wand stoesst, verliert Fortschritt
	@Test
	public void gewichtWandKostetFortschritt() throws Exception {
		// A progress of 4 skips every tutorial page, and one arm point gives the push some force.
		e.setSaveEntry(app, "t_gewicht", "4");
		e.setSaveEntry(app, "avatar_arme", "1");
		Activity game = Robolectric.buildActivity(ActivityHauptspielGewicht.class).setup().get();
		ersteStufe(game);
		sensor(Sensor.TYPE_ACCELEROMETER, 0, 5, 9.8f);
		idle(1000);
		// A y of 15 pushes the weight into the right wall. The progress bar's width, read by
		// reflection, must then shrink during the next 500 ms.
		sensor(Sensor.TYPE_ACCELEROMETER, 0, 15, 9.8f); // nach rechts an die Wand
		idle(1500);
		org.anddev.andengine.entity.shape.Shape progress = (org.anddev.andengine.entity.shape.Shape) field(game, "progress");
		float vorher = progress.getWidth();
		idle(500);
		assertTrue(progress.getWidth() + " < " + vorher, progress.getWidth() < vorher);
	}

	@Test
	public void huerdenlauf() throws Exception {
		ActivityController<ActivityHauptspielHuerden> spiel = Robolectric.buildActivity(ActivityHauptspielHuerden.class).setup();
		Activity game = spiel.get();
		// The hurdle game opens its tutorial at once. next builds the tutorial from that intent,
		// and the helper closes it, which stores t_huerden as true.
		anleitung(spiel, next(game, t_huerdenActivity.class), "t_huerden", "true");
		idle(5100);

		Object laeufer = field(game, "player");
		float y0 = ((org.anddev.andengine.entity.shape.Shape) laeufer).getY();
		// A z reading of 20 triggers a jump, and within 150 ms the runner's y must fall more than
		// 20 below its starting value.
		sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 20); // Sprung
		idle(150);
		assertTrue(((org.anddev.andengine.entity.shape.Shape) laeufer).getY() < y0 - 20);

		// Alternating taps on the right (x 720) and left (x 80) run the race, 100 ms of looper
		// time apart. The loop stops once the finished field is true, or after 600 taps.
		for (int i = 0; i < 600 && !(Boolean) field(game, "finished"); i++) {
			tipp(game, i % 2 == 0 ? 720 : 80, 400); // rechts, links, ...
			idle(100);
		}
		assertTrue((Boolean) field(game, "finished"));
		// The real sleep and one more looper second let the run-out end before the score intent is
		// checked. The accepted range is 18 to 40 s.
		Thread.sleep(800); // der Laeufer trabt aus
		idle(1000);
		Intent score = shadowOf(game).getNextStartedActivity();
		assertEquals("android.intent.action.ACTIVITYHAUPTSPIELHUERDENSCORE", score.getAction());
		float sekunden = score.getFloatExtra("huerde_score", -1);
		System.out.println("huerde_score " + sekunden);
		assertTrue(sekunden > 18 && sekunden < 40);
		idle(1000);
		assertNull(shadowOf(game).peekNextStartedActivity()); // die Wertung einmal
		assertTrue(game.isFinishing());
	}

	@Test
	public void diskuswurf() throws Exception {
		ActivityController<ActivityHauptspielDiskussScheibe> spiel = Robolectric.buildActivity(ActivityHauptspielDiskussScheibe.class).setup();
		Activity scheibe = spiel.get();
		anleitung(spiel, next(scheibe, t_diskussActivity.class), "t_diskus", "true");

		// Zu frueh losgelassen
		touch(scheibe, MotionEvent.ACTION_DOWN, 330, 240);
		// Holding for only 300 ms and turning from heading 10 to 60 is too little rotation.
		// Releasing then shows the two-turns toast and starts nothing.
		idle(300);
		sensor(Sensor.TYPE_ORIENTATION, 10, 0, 0);
		sensor(Sensor.TYPE_ORIENTATION, 60, 0, 0);
		touch(scheibe, MotionEvent.ACTION_UP, 330, 240);
		assertEquals("Du musst dich zweimal im Kreis drehen und den Diskus gedr\u00fcckt halten.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(scheibe).getNextStartedActivity());

		// Halten, zwei Drehungen, loslassen
		touch(scheibe, MotionEvent.ACTION_DOWN, 330, 240);
		idle(300);
		// The headings step through 10, 100, 180, 270, 60, then 12, 100, 270, 60, 250 ms apart,
		// two full turns. Releasing afterwards must open the throw screen with a Speed between 2
		// and 3.
		float[] richtungen = { 10, 100, 180, 270, 60, 12, 100, 270, 60 };
		for (float r : richtungen) {
			sensor(Sensor.TYPE_ORIENTATION, r, 0, 0);
			idle(250);
		}
		touch(scheibe, MotionEvent.ACTION_UP, 330, 240);
		Intent wurf = started(scheibe, ActivityHauptspielDiskussWurf.class);
		float speed = wurf.getFloatExtra("Speed", -1);
		assertTrue(speed > 2f && speed < 3f);

		// The throw screen is built from that same intent so it reads Speed. After the sleep and a
		// looper idle, the score intent is polled for up to 5 s more.
		ActivityController<ActivityHauptspielDiskussWurf> wurfSpiel = Robolectric.buildActivity(ActivityHauptspielDiskussWurf.class, wurf).setup();
		Activity w = wurfSpiel.get();
		Thread.sleep(1700); // nach 1,5 s fliegt die Scheibe
		idle(4000);
		for (int i = 0; i < 50 && shadowOf(w).peekNextStartedActivity() == null; i++)
			Thread.sleep(100); // nach 6 s die Wertung
		Intent score = shadowOf(w).getNextStartedActivity();
		assertEquals("android.intent.action.ACTIVITYHAUPTSPIELDISKUSSCORE", score.getAction());
		float weite = score.getFloatExtra("diskus_score", -1);
		System.out.println("diskus_score " + weite);
		// The distance must lie between 5 and 100. After the throw screen is destroyed, no sensor
		// listener may remain registered for it.
		assertTrue(weite > 5 && weite < 100);
		assertTrue(w.isFinishing());
		wurfSpiel.pause().stop().destroy();
		assertFalse(shadowOf(sensorManager()).hasListener(wurfSpiel.get())); // der Kompass ist frei

		// Ohne Schwung fliegt die Scheibe nicht
		ActivityController<ActivityHauptspielDiskussWurf> ruhig = Robolectric.buildActivity(ActivityHauptspielDiskussWurf.class,
				new Intent(app, ActivityHauptspielDiskussWurf.class).putExtra("Speed", 0f)).setup();
		Thread.sleep(1700);
		idle(500);
		// With Speed 0 the disc's x must still be 150, within 1, after the same wait.
		assertEquals(150, ((org.anddev.andengine.entity.shape.Shape) field(ruhig.get(), "diskuss")).getX(), 1);
		ruhig.pause();
	}

	// Zwei Drehungen zaehlen auch, wenn die Startrichtung kurz vor Norden liegt; wer vorher geht, gibt den Kompass frei
	@Test
	public void diskusUeberNordenUndVerlassen() {
		e.setSaveEntry(app, "t_diskus", "true");
		Activity scheibe = Robolectric.buildActivity(ActivityHauptspielDiskussScheibe.class).setup().get();
		touch(scheibe, MotionEvent.ACTION_DOWN, 330, 240);
		idle(300);
		// The start heading of 330 lies just before north, and the headings wrap past 360 several
		// times; two turns must still be counted and the throw screen opened.
		for (float r : new float[] { 330, 60, 150, 240, 30, 332, 150, 240, 30 }) {
			sensor(Sensor.TYPE_ORIENTATION, r, 0, 0);
			idle(250);
		}
		touch(scheibe, MotionEvent.ACTION_UP, 330, 240);
		started(scheibe, ActivityHauptspielDiskussWurf.class);

		ActivityController<ActivityHauptspielDiskussScheibe> verlassen = Robolectric.buildActivity(ActivityHauptspielDiskussScheibe.class).setup();
		// A second discus screen, left with back and then destroyed, must also have released its
		// sensor listener.
		verlassen.get().onBackPressed();
		verlassen.pause().stop().destroy();
		assertFalse(shadowOf(sensorManager()).hasListener(verlassen.get()));
	}
}
