/*
 * Tests the food menu and its two games against the app's own database. Each test stores settings
 * through Einstellungen, builds an activity, drives it by clicks or dispatched touches and
 * advances the main looper so timed steps run. wert reads the expected answer straight from the
 * nahrung tables, so the tests can answer right or wrong on purpose. The versus test also counts
 * destroyed activities and created media players, to check that the activity is destroyed once and
 * that every player it made ends.
 */
package mhealth.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import mhealth.game.datenbank.DatenbankManager;

// Nahrungsmenue, Versus-Spiel und Schaetzspiel mit den Lebensmitteln der Datenbank
@RunWith(RobolectricTestRunner.class)
public class NahrungTest {

	private final Einstellungen e = new Einstellungen();

	@Before
	public void setUp() {
		// German is stored so the Toast texts asserted below match.
		e.setSaveEntry(RuntimeEnvironment.getApplication(), "language", "de");
		// die Klaenge des Geraets (Teil des Wirts)
		for (int id : new int[] { R.raw.antwort_richtig, R.raw.antwort_falsch }) {
			// Both answer sounds get a 500 ms media info so the shadow player can prepare them.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://mhealth.game/" + id),
					new ShadowMediaPlayer.MediaInfo(500, 0));
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// Wert des Lebensmittels (deutscher Name) fuer das Attribut, dessen Bezeichnung die Frage nennt
	private static double wert(String lebensmittel, String frage) {
		DatenbankManager dm = new DatenbankManager(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = dm.getReadableDatabase();
		Cursor a = db.rawQuery("SELECT attribut, name FROM nahrung_attribute", null);
		String spalte = null;
		while (a.moveToNext()) {
			if (frage.contains(" " + a.getString(1) + " ")) {
				spalte = a.getString(0);
			}
		}
		Cursor c = db.rawQuery("SELECT " + spalte + " FROM nahrung_items WHERE name = ?", new String[] { lebensmittel });
		assertTrue(frage + " / " + lebensmittel, c.moveToFirst());
		double wert = c.getDouble(0);
		a.close();
		c.close();
		dm.close();
		return wert;
	}

	@Test
	public void menueSperrtDasSchaetzspielUnter7Punkten() {
		e.setSaveEntry(RuntimeEnvironment.getApplication(), "avatar_gesamtpunkte", "6");
		Activity menue = Robolectric.buildActivity(ActivityNahrung.class).setup().get();
		menue.findViewById(R.id.btn_erkennen).performClick();
		// With 6 total points the guessing game is refused with a Toast and nothing starts, while
		// the versus game still opens.
		assertEquals("F\u00fcr dieses Spiel musst du mindestens 7 Punkte im Training sammeln.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menue).getNextStartedActivity());
		menue.findViewById(R.id.btn_vs).performClick();
		FirstStartTest.started(menue, ActivityNahrungVs.class);

		// At exactly 7 the same button starts ActivityLebensmittelSchaetzen, so 7 is the inclusive
		// threshold.
		e.setSaveEntry(menue, "avatar_gesamtpunkte", "7");
		menue = Robolectric.buildActivity(ActivityNahrung.class).setup().get();
		menue.findViewById(R.id.btn_erkennen).performClick();
		FirstStartTest.started(menue, ActivityLebensmittelSchaetzen.class);
	}

	// Zaehlt, wie oft Activities ihr Ende (onDestroy) melden, und sammelt die erzeugten Klaenge
	private final int[] zerstoert = { 0 };
	/**
	 * Filled by the create listener in beobachte with the shadow of every MediaPlayer made after
	 * it is set.
	 */
	private final List<ShadowMediaPlayer> klaenge = new ArrayList<ShadowMediaPlayer>();

	private void beobachte() {
		// Set before the activity is built, so its players are captured as they are created.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				klaenge.add(shadow);
			}
		});
		// Every activity destroyed in the application raises zerstoert, so only the count is
		// checked, not which activity it was.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {
				zerstoert[0]++;
			}
		});
	}

	@Test
	public void versusZaehltRichtigPlusEinsFalschMinusEinsNieUnterNull() {
		beobachte();
		ActivityController<ActivityNahrungVs> c = Robolectric.buildActivity(ActivityNahrungVs.class).setup();
		Activity vs = c.get();
		// The answers go wrong, right, wrong, right, and the expected scores 0, 1, 0, 1 show that
		// a wrong answer at 0 points stays at 0.
		boolean[] richtig = { false, true, false, true };
		String[] score = { "0 Punkte", "1 Punkt", "0 Punkte", "1 Punkt" };
		for (int i = 0; i < richtig.length; i++) {
			String frage = text(vs, R.id.tv_attribute);
			// The side with the larger database value is taken as the right answer; for example,
			// when richtig[i] is false and the left value is larger, the right image is clicked.
			boolean linksMehr = wert(text(vs, R.id.tv_links), frage) > wert(text(vs, R.id.tv_rechts), frage);
			vs.findViewById(linksMehr == richtig[i] ? R.id.img_links : R.id.img_rechts).performClick();
			assertEquals(View.VISIBLE, vs.findViewById(richtig[i] ? R.id.check_green : R.id.check_red).getVisibility());
			// 600 ms lets the answer feedback pass before the score text is read.
			idle(600);
			assertTrue(text(vs, R.id.tv_score), text(vs, R.id.tv_score).endsWith(score[i]));
		}
		// After 30 s more of looper time the game has ended and started its score screen carrying
		// the final 1 point.
		idle(30000);
		Intent ende = shadowOf(vs).getNextStartedActivity();
		assertEquals("android.intent.action.ACTIVITYNAHRUNGVSSCORE", ende.getAction());
		assertEquals(1, ende.getIntExtra("score", -1));
		assertTrue(vs.isFinishing());
		// finish() alone has not destroyed the activity; only the controller's destroy raises the
		// counter to 1.
		assertEquals(0, zerstoert[0]); // erst das System zerstoert sie, einmal
		c.pause().stop().destroy();
		assertEquals(1, zerstoert[0]);
		// Two players were created, and destroy left each in END.
		assertEquals(2, klaenge.size());
		for (ShadowMediaPlayer klang : klaenge)
			assertEquals(ShadowMediaPlayer.State.END, klang.getState());
	}

	private static void tippe(Activity a, String zahl) {
		int[] ziffern = { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6,
				R.id.btn_7, R.id.btn_8, R.id.btn_9 };
		for (char z : zahl.toCharArray()) {
			// zahl may hold only digits and '.': '.' maps to btn_punkt and a digit z to ziffern[z
			// - '0'], so "2.5" clicks btn_2, btn_punkt, btn_5 and then OK.
			a.findViewById(z == '.' ? R.id.btn_punkt : ziffern[z - '0']).performClick();
		}
		a.findViewById(R.id.btn_ok).performClick();
	}

	// ein Fingertipp auf den Namen des Lebensmittels, wie ihn das Fenster verteilt
	private static void tippeAufName(Activity a) {
		View name = a.findViewById(R.id.tv_lebensmittel_name);
		int[] xy = new int[2];
		name.getLocationInWindow(xy);
		// The tap hits the centre of the name view in window coordinates, so it is routed through
		// the decor view like a real touch.
		float x = xy[0] + name.getWidth() / 2, y = xy[1] + name.getHeight() / 2;
		long now = SystemClock.uptimeMillis();
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void schaetzenWertetGenauigkeitUndLeereEingabe() {
		Activity lms = Robolectric.buildActivity(ActivityLebensmittelSchaetzen.class).setup().get();
		// genau: 100 % = 3 Punkte
		tippe(lms, String.valueOf(wert(text(lms, R.id.tv_lebensmittel_name), text(lms, R.id.tv_attribute))));
		assertTrue(text(lms, R.id.tv_genauigkeit).endsWith("100%"));
		tippeAufName(lms);
		// Tapping the name moves on, and 2/10 marks the second food.
		assertEquals("2/10", text(lms, R.id.tv_amount));
		assertTrue(text(lms, R.id.tv_score).endsWith("3 Punkte"));
		// weit daneben: 0 %
		tippe(lms, "99999");
		assertTrue(text(lms, R.id.tv_genauigkeit).endsWith(" 0%"));
		tippeAufName(lms);
		assertTrue(text(lms, R.id.tv_score).endsWith("3 Punkte"));
		// leer und nur ein Punkt
		for (String eingabe : new String[] { "", "." }) {
			ShadowToast.reset();
			tippe(lms, eingabe);
			assertEquals("Bitte gib eine Zahl ein.", ShadowToast.getTextOfLatestToast());
			// An empty or point-only entry shows the Toast and keeps the progress bar hidden.
			assertEquals(View.GONE, lms.findViewById(R.id.fl_progressbar).getVisibility());
		}
		// die uebrigen Lebensmittel laufen ab, nach dem zehnten kommt der Score
		idle(8 * 11000 + 1000);
		Intent ende = shadowOf(lms).getNextStartedActivity();
		assertEquals("android.intent.action.ACTIVITYLEBENSMITTELSCHAETZENSCORE", ende.getAction());
		assertEquals(3, ende.getIntExtra("score", -1));
	}

	@Test
	public void schaetzenZaehltNachEinerPauseWeiter() {
		ActivityController<ActivityLebensmittelSchaetzen> c = Robolectric.buildActivity(ActivityLebensmittelSchaetzen.class).setup();
		// A pause and resume must not stop the 11 s countdown, so after 11.5 s the second food is
		// shown.
		c.pause().resume();
		idle(11000 + 500);
		assertEquals("2/10", text(c.get(), R.id.tv_amount));
	}
}
