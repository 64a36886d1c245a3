/*
 * Tests the sound, language and restart pages of the options, reached from the main menu. The
 * helpers click a button, take the intent the current activity started and build the target
 * activity from it. Each step therefore runs in the order the app starts them. Sound state is read
 * from ActivityMain's static players, and saved choices are checked through
 * getSaveEntryImmediately.
 */
package mhealth.game;

import static mhealth.game.FirstStartTest.next;
import static mhealth.game.FirstStartTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

// Optionen - Sound, Sprache, Neustart
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	private final Einstellungen e = new Einstellungen();
	private final Application app = RuntimeEnvironment.getApplication();

	private static boolean klickSpielt() {
		// The click sound counts as playing only while its shadow is in STARTED.
		return shadowOf(ActivityMain.menuSelected).getState() == ShadowMediaPlayer.State.STARTED;
	}

	private static void klangVorbei() {
		// 200 ms outlasts the 100 ms click sound set up by MainMenuTest.klaenge, so a later
		// STARTED means the sound was played again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	// Oeffnet eine Unterseite der Optionen ueber ihren Button
	private static <T extends Activity> ActivityController<T> oeffne(Activity optionen, int button, Class<T> cls) {
		optionen.findViewById(button).performClick();
		// The new activity is built from the intent the options page started, so it gets that
		// intent's action and extras.
		return Robolectric.buildActivity(cls, started(optionen, cls)).setup();
	}

	private static Activity optionen(Activity main) {
		main.findViewById(R.id.main_button_option).performClick();
		return next(main, ActivityOptionen.class);
	}

	@Test
	public void soundEffekteUndMusikWerdenVomMenueGelesen() {
		ActivityMain main = MainMenuTest.menue();
		main.findViewById(R.id.main_button_minispiel).performClick();
		// No sound setting is stored yet, and the test expects the effects to be off.
		assertFalse(klickSpielt()); // Effekte sind anfangs aus
		started(main, ActivityNahrung.class);
		Activity optionen = optionen(main);

		ActivityMain alt = main;
		main = soundWahl(optionen, R.id.rbEOn);
		// Choosing effects on saves SoundEOn and finishes both the old menu and the options;
		// soundWahl returns the newly opened menu.
		assertEquals("SoundEOn", e.getSaveEntryImmediately(app, "SoundOnOff"));
		assertTrue(alt.isFinishing() && optionen.isFinishing());
		main.findViewById(R.id.main_button_minispiel).performClick();
		assertTrue(klickSpielt());
		started(main, ActivityNahrung.class);
		klangVorbei();
		optionen = optionen(main);
		// Both waits let the previous click sound end before the language button is tested.
		klangVorbei();
		optionen.findViewById(R.id.btn_Sprachen).performClick();
		assertTrue(klickSpielt());
		started(optionen, ActivityOptionSprachen.class);

		main = soundWahl(optionen, R.id.rbMOff);
		assertFalse(musikSpielt());
		main.findViewById(R.id.main_button_minispiel).performClick();
		// Turning music off leaves the effect setting untouched.
		assertTrue(klickSpielt()); // die Effekte bleiben an
		started(main, ActivityNahrung.class);
		main = soundWahl(optionen(main), R.id.rbMOn);
		// Music on makes the static start music play again in the new menu.
		assertTrue(musikSpielt());
	}

	private static boolean musikSpielt() {
		return shadowOf(ActivityMain.startmusik).getState() == ShadowMediaPlayer.State.STARTED;
	}

	// Waehlt auf der Sound-Seite und verlaesst sie: das Menue oeffnet neu
	private static ActivityMain soundWahl(Activity optionen, int radio) {
		ActivityController<ActivityOptionsSound> sound = oeffne(optionen, R.id.btn_Snd, ActivityOptionsSound.class);
		sound.get().findViewById(radio).performClick();
		// The sound page is run through to destroy as the system would after finish(), and the
		// ActivityMain it started is then opened.
		sound.pause().stop().destroy();
		return next(sound.get(), ActivityMain.class);
	}

	@Test
	public void spracheWechseltUndOeffnetMenueUndOptionenNeu() {
		// German comes first, so the button texts can be compared before and after the switch.
		e.setSaveEntry(app, "language", "de");
		ActivityMain main = MainMenuTest.menue();
		assertEquals("Minispiele", ((Button) main.findViewById(R.id.main_button_minispiel)).getText());
		Activity optionen = optionen(main);

		ActivityController<ActivityOptionSprachen> sprachen = oeffne(optionen, R.id.btn_Sprachen, ActivityOptionSprachen.class);
		sprachen.get().findViewById(R.id.radiobtnEnglisch).performClick();
		// Clicking English stores en at once.
		assertEquals("en", e.getSaveEntryImmediately(app, "language"));
		sprachen.pause().stop().destroy();
		assertTrue(main.isFinishing() && optionen.isFinishing());

		optionen = next(sprachen.get(), ActivityOptionen.class); // oben auf ActivityMain
		// The reopened options page already uses the English labels.
		assertEquals("Languages", ((Button) optionen.findViewById(R.id.btn_Sprachen)).getText());
		main = next(sprachen.get(), ActivityMain.class);
		assertEquals("Minigames", ((Button) main.findViewById(R.id.main_button_minispiel)).getText());
	}

	@Test
	public void neustartNurMitJa() {
		ActivityMain main = MainMenuTest.menue();
		Activity optionen = optionen(main);

		ActivityController<ActivityNeustart> neustart = oeffne(optionen, R.id.btn_Neustart, ActivityNeustart.class);
		neustart.get().findViewById(R.id.btn_nein).performClick();
		assertTrue(neustart.get().isFinishing());
		assertFalse(main.isFinishing() || optionen.isFinishing());
		// No must close only the dialog: nothing is started, the menu and options stay, and
		// avatar_choosen keeps true.
		assertNull(shadowOf(neustart.get()).getNextStartedActivity());
		assertEquals("true", e.getSaveEntryImmediately(app, "avatar_choosen"));

		neustart = oeffne(optionen, R.id.btn_Neustart, ActivityNeustart.class);
		neustart.get().findViewById(R.id.btn_ja).performClick();
		// Yes resets avatar_choosen to false at once.
		assertEquals("false", e.getSaveEntryImmediately(app, "avatar_choosen"));
		assertTrue(neustart.get().isFinishing());
		neustart.pause().stop().destroy(); // wie das System nach finish()
		assertTrue(main.isFinishing() && optionen.isFinishing());
		// Only after the dialog's destroy are the menu and options finishing, and the intro has
		// been started.
		Intent neu = started(neustart.get(), introActivity.class);
		assertNull(shadowOf(neustart.get()).getNextStartedActivity()); // nur einmal
		Activity intro = Robolectric.buildActivity(introActivity.class, neu).setup().get();
		// 4 s of looper time lets the intro run on to the language selection.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		next(intro, ActivityLanguage.class);
	}
}
