/*
 * Runs the score screens and the overall ranking against a local HighscoreServer. The server
 * starts once per class and is reset before each test, together with a German level-1 avatar
 * without medals. Screens are opened from implicit intents as their game or the menu would open
 * them; the test then waits for the background load to fill list1. The cases cover saving with
 * medals, a double refresh, the offline cache, an unreachable server and the summed overall
 * ranking.
 */
package mhealth.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import highscore.HighscoreServer;

// Die Score-Bildschirme und die Gesamtwertung gegen den Highscore-Stand-in auf 127.0.0.1:80
@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {

	/**
	 * Shared by all tests. ohneServer stops the server and replaces this reference with a new one
	 * in its finally block.
	 */
	private static HighscoreServer server;
	private final Einstellungen e = new Einstellungen();
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void starten() throws Exception {
		server = HighscoreServer.start();
	}

	@AfterClass
	public static void stoppen() {
		server.stop();
	}

	@Before
	public void avatar() {
		// Clearing the server and the medal counts lets each test predict places and medals from
		// its own entries alone.
		server.reset();
		e.setSaveEntry(app, "language", "de");
		e.setSaveEntry(app, "avatar_stufe_zahl", "1");
		for (String m : new String[] { "gold", "silber", "bronze" })
			e.setSaveEntry(app, "avatar_" + m + "medaillen", "0");
	}

	// Wartet auf den Hintergrund-Thread des Bildschirms: bis list1 seinen Adapter hat (hoechstens 10 s)
	private static void warten(Activity a) throws InterruptedException {
		ListView list = (ListView) a.findViewById(R.id.list1);
		// Runs up to 200 rounds of a 50 ms sleep plus a looper idle, so the loader thread's result
		// posted to the main thread can run. Leaving without an adapter after 10 s is not itself a
		// failure.
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// Startet die Activity zum (impliziten) Intent, wie es das System tut, und wartet auf ihre Listen
	private Activity bauen(Intent i) throws Exception {
		// Resolves the implicit intent through the manifest and builds that class with the intent,
		// so the extras reach the screen.
		String cls = app.getPackageManager().resolveActivity(i, 0).activityInfo.name;
		Activity a = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), i).setup().get();
		warten(a);
		return a;
	}

	// Der Score-Bildschirm, wie ihn sein Spiel am Ende startet: Aktion mit dem Score als Extra
	private Activity spielEnde(String action, String key, Object score) throws Exception {
		Intent i = new Intent(action);
		// Float and Integer scores are stored with their own types, matching how each screen reads
		// its extra.
		if (score instanceof Float)
			i.putExtra(key, (Float) score);
		else
			i.putExtra(key, (Integer) score);
		return bauen(i);
	}

	// Ein Eintrag eines anderen Spielers direkt beim Server (Stufe 1)
	private static void push(String datei, String name, String score) throws Exception {
		// Posts a form body straight to the server as a level-1 player, without going through the
		// app; a 200 reply is required.
		HttpURLConnection c = (HttpURLConnection) new URL("http://highscore.example/highsc/" + datei).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("name=" + name + "&score=" + score + "&pStufe=1").getBytes("ISO-8859-1"));
		out.close();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// Name der Zeile in einer Liste
	private static String name(Activity a, int list, int row) {
		ListView lv = (ListView) a.findViewById(list);
		// Renders the given row through the adapter and reads its first column, the player name.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_highscoreSpalte1)).getText().toString();
	}

	// Zweimal Aktualisieren kurz hintereinander: der zweite Klick trifft den laufenden Ladevorgang; danach bleibt
	// kein Ladedialog offen (hoechstens 10 s)
	private static void zweimalAktualisieren(Activity a) throws InterruptedException {
		// The second click arrives while the first load is still running. The loop then idles
		// until no shown dialog is still showing, for at most 10 s.
		a.findViewById(R.id.btn_aktualisieren).performClick();
		a.findViewById(R.id.btn_aktualisieren).performClick();
		boolean offen = true;
		for (int i = 0; i < 200 && offen; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			offen = false;
			for (Dialog d : ShadowDialog.getShownDialogs())
				offen |= d.isShowing();
		}
		assertFalse(offen);
	}

	// Der Rivale speichert zuerst, dann der Spieler; sein neuer Platz (1 oder 2) bringt die Medaille
	private void speichernMitMedaille(String action, String key, Object rivale, Object eigener, int platz) throws Exception {
		// The rival saves first and takes first place at that moment, which earns a gold medal in
		// the shared medal count.
		e.setSaveEntry(app, "avatar_name", "Rivale");
		spielEnde(action, key, rivale).findViewById(R.id.btn_dbspeichern).performClick();
		e.setSaveEntry(app, "avatar_name", "Spieler");
		Activity a = spielEnde(action, key, eigener);
		// Before saving, the position reads 0. After the refresh and the save, the screen shows
		// the player's place and two rows in each list. It also shows the medal frame with gold
		// for place 1 or silver for place 2.
		assertEquals("0", text(a, R.id.tv_caption_score_position));
		zweimalAktualisieren(a);
		a.findViewById(R.id.btn_dbspeichern).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(String.valueOf(platz), text(a, R.id.tv_caption_score_position));
		assertEquals(2, ((ListView) a.findViewById(R.id.list1)).getAdapter().getCount());
		assertEquals(platz == 1 ? "Spieler" : "Rivale", name(a, R.id.list1, 0));
		assertEquals(2, ((ListView) a.findViewById(R.id.list2)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.fr_layout_medal).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(platz == 1 ? R.id.img_gold : R.id.img_silber).getVisibility());
		// der Rivale bekam Gold beim ersten Eintrag
		assertEquals(platz == 1 ? "2" : "1", e.getSaveEntryImmediately(a, "avatar_goldmedaillen"));
		// Gold is 2 when both saves took first place and 1 otherwise; silver is 1 only when the
		// player came second.
		assertEquals(platz == 1 ? "0" : "1", e.getSaveEntryImmediately(a, "avatar_silbermedaillen"));
		// After one save the button is disabled.
		assertFalse(a.findViewById(R.id.btn_dbspeichern).isEnabled());
	}

	@Test
	public void diskus() throws Exception {
		// Discus: 52.25 ahead of 40.5 takes first place, so a larger distance ranks higher.
		speichernMitMedaille("android.intent.action.ACTIVITYHAUPTSPIELDISKUSSCORE", "diskus_score", 40.5f, 52.25f, 1);
	}

	@Test
	public void gewichtheben() throws Exception {
		// Weightlifting: 20 behind 12.5 ends second, so the smaller value ranks higher here.
		speichernMitMedaille("android.intent.action.ACTIVITYHAUPTSPIELGEWICHTSCORE", "gewicht_score", 12.5f, 20f, 2);
	}

	@Test
	public void huerden() throws Exception {
		// Hurdles: 25.5 beats 30 for first place, so a lower time ranks higher.
		speichernMitMedaille("android.intent.action.ACTIVITYHAUPTSPIELHUERDENSCORE", "huerde_score", 30f, 25.5f, 1);
	}

	@Test
	public void lebensmittelSchaetzen() throws Exception {
		// Food estimate: 250 behind 300 ends second, so the larger value ranks higher.
		speichernMitMedaille("android.intent.action.ACTIVITYLEBENSMITTELSCHAETZENSCORE", "score", 300, 250, 2);
	}

	@Test
	public void nahrungVs() throws Exception {
		// Versus: 12 ahead of 8 takes first place.
		speichernMitMedaille("android.intent.action.ACTIVITYNAHRUNGVSSCORE", "score", 8, 12, 1);
	}

	// Offline zeigt der Bildschirm (aus dem Highscore-Menue, ohne Score) die Tabellen des letzten Online-Besuchs
	@Test
	public void offlineAusDemCache() throws Exception {
		// Two pushed entries let the first online visit fill the cache. Then the network is
		// removed and the server is emptied, so the second visit can only show cached tables.
		push("nahrungs_Vs_Highscore_go.php", "Rivale", "8");
		push("nahrungs_Vs_Highscore_go.php", "Spieler", "12");
		e.setSaveEntry(app, "avatar_name", "Spieler");
		Activity menue = Robolectric.buildActivity(ActivityHighscores.class).setup().get();
		menue.findViewById(R.id.btn_vs).performClick();
		bauen(shadowOf(menue).getNextStartedActivity());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		server.reset();
		menue.findViewById(R.id.btn_vs).performClick();
		Activity a = bauen(shadowOf(menue).getNextStartedActivity());
		// Offline, a toast asks for a connection and saving is disabled. The caption shows the
		// game's German title, and the cached rank 1 and both rows reappear.
		assertEquals("Bitte aktiviere deine Internet Verbindung.", ShadowToast.getTextOfLatestToast());
		assertEquals("\u00c4pfel vs Birnen", text(a, R.id.tv_caption_score));
		assertFalse(a.findViewById(R.id.btn_dbspeichern).isEnabled());
		assertEquals("1", text(a, R.id.tv_caption_score_position));
		assertEquals("Spieler", name(a, R.id.list1, 0));
		assertEquals("Rivale", name(a, R.id.list1, 1));
		assertEquals(2, ((ListView) a.findViewById(R.id.list2)).getAdapter().getCount());
	}

	// Server nicht erreichbar: jeder Bildschirm meldet "No Highscore Found", schliesst den Ladedialog und behaelt
	// die gespeicherte Position; Speichern meldet den gescheiterten Upload und bleibt moeglich
	@Test
	public void ohneServer() throws Exception {
		e.setSaveEntry(app, "avatar_name", "Spieler");
		Object[][] bildschirme = {
				{ "ACTIVITYHAUPTSPIELDISKUSSCORE", "diskus_score", 52.25f, "diskus_position" },
				{ "ACTIVITYHAUPTSPIELGEWICHTSCORE", "gewicht_score", 20f, "gewicht_position" },
				{ "ACTIVITYHAUPTSPIELHUERDENSCORE", "huerde_score", 25.5f, "huerde_position" },
				{ "ACTIVITYLEBENSMITTELSCHAETZENSCORE", "score", 250, "schaetzen_position" },
				{ "ACTIVITYNAHRUNGVSSCORE", "score", 12, "vs_position" } };
		// With the server stopped, each score screen opens with a stored position of 3, which must
		// survive the failed load. Saving must show the upload-failed toast and leave the button
		// enabled.
		server.stop();
		try {
			for (Object[] b : bildschirme) {
				e.setSaveEntry(app, (String) b[3], "3");
				Activity a = spielEnde("android.intent.action." + b[0], (String) b[1], b[2]);
				String name = a.getClass().getSimpleName();
				assertEquals(name, 0, ((ListView) a.findViewById(R.id.list1)).getAdapter().getCount());
				assertEquals(name, "No Highscore Found", ShadowToast.getTextOfLatestToast());
				assertFalse(name, ShadowDialog.getLatestDialog().isShowing());
				assertEquals(name, "3", e.getSaveEntryImmediately(app, (String) b[3]));
				a.findViewById(R.id.btn_dbspeichern).performClick();
				assertEquals(name, "Bitte aktiviere deine Internet Verbindung um deinen Highscore Hinzuzuf\u00fcgen.", ShadowToast.getTextOfLatestToast());
				assertTrue(name, a.findViewById(R.id.btn_dbspeichern).isEnabled());
			}
			// The overall ranking opened from the menu must also report that no highscore was
			// found and close its dialog.
			Activity menue = Robolectric.buildActivity(ActivityHighscores.class).setup().get();
			menue.findViewById(R.id.btn_highscore).performClick();
			bauen(shadowOf(menue).getNextStartedActivity());
			assertEquals("No Highscore Found", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restarts the server whatever the outcome, since later tests and stoppen still use
			// it.
			server = HighscoreServer.start();
		}
	}

	// Gesamtwertung aus dem Highscore-Menue, 11 - Platz Punkte je Spiel (Regel des Stand-ins)
	@Test
	public void gesamtwertung() throws Exception {
		// The rival holds discus place 2 and weightlifting place 1, and Spieler holds only discus
		// place 1. At 11 minus the place per game, the rival scores 9 + 10 = 19 and Spieler 10, so
		// the rival leads with "Score: 19.0" and Spieler is second.
		push("hs_diskus_highscore_go.php", "Rivale", "40.5");
		push("hs_diskus_highscore_go.php", "Spieler", "52.0");
		push("hs_gewicht_highscore_go.php", "Rivale", "12.0");
		e.setSaveEntry(app, "avatar_name", "Spieler");
		Activity menue = Robolectric.buildActivity(ActivityHighscores.class).setup().get();
		menue.findViewById(R.id.btn_highscore).performClick();
		Activity a = bauen(shadowOf(menue).getNextStartedActivity());
		assertEquals(ActivityHighscoreAll.class, a.getClass());
		zweimalAktualisieren(a);
		assertEquals("2", text(a, R.id.tv_caption_score_position));
		assertEquals("Rivale", name(a, R.id.list1, 0));
		assertEquals("Spieler", name(a, R.id.list1, 1));
		ListView lv = (ListView) a.findViewById(R.id.list1);
		assertEquals("Score: 19.0", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_highscoreSpalte2)).getText().toString());
	}
}
