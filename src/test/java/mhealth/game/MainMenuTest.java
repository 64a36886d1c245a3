/*
 * Drives the main menu through Robolectric. klaenge makes the menu sounds playable, menue stores
 * the chosen-avatar flag and builds ActivityMain, and finger sends a synthetic swipe or tap
 * through the window's decor view onto the ViewFlipper. The first test swipes and taps to see
 * which activity each flipper child opens. The second test leaves the flag unset and checks two
 * things: the redirect to the first start, and that all three static menu players end up released.
 */
package mhealth.game;

import static mhealth.game.FirstStartTest.started;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

// Das Hauptmenue, Wischen ueber die Buttons und Tippen
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	// Teil des Gastgebers: die Klaenge des Menues (je 100 ms) sind abspielbar
	static void klaenge() {
		// Each raw id becomes an android.resource URI with a 100 ms, zero-delay media info, so the
		// shadow MediaPlayer can prepare these sounds.
		for (int id : new int[] { R.raw.hintergrundsmusik_try1, R.raw.select, R.raw.select_hauptmenu })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://mhealth.game/" + id),
					new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	// Das Hauptmenue, der Avatar ist schon gewaehlt
	static ActivityMain menue() {
		klaenge();
		// Without this flag ActivityMain opens ActivityFirstStart and finishes itself, as the
		// second test shows.
		new Einstellungen().setSaveEntry(RuntimeEnvironment.getApplication(), "avatar_choosen", "true");
		return Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	// Ein Finger auf dem sichtbaren Button: streicht um dx (dx < 0: nach links) oder tippt (dx == 0)
	static void finger(Activity a, float dx) {
		View decor = a.getWindow().getDecorView();
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.flipper);
		int[] pos = new int[2];
		flipper.getLocationInWindow(pos);
		// The swipe is centred on the screen: for dx = -200 on a width w the finger starts at w/2
		// + 100 and ends at w/2 - 100, at the flipper's vertical middle.
		float x = decor.getWidth() / 2 - dx / 2, y = pos[1] + flipper.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five more events follow 20 ms apart, each moving dx/5 (-40 px for dx = -200), and the
		// fifth is ACTION_UP, so dx = 0 gives a tap on one point.
		for (int i = 1; i <= 5; i++)
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + dx * i / 5, y, 0));
		// Robolectrics ShadowViewAnimator blaettert ohne Animation; wie der ViewAnimator des Geraets
		// laeuft die Slide-Animation am gezeigten Button, bis sie endet
		if (dx != 0)
			flipper.getCurrentView().startAnimation(flipper.getInAnimation());
		// 500 ms of main-looper time lets the slide animation and the 100 ms sounds finish before
		// the next gesture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void wischenUndTippenOeffnetDenGezeigtenEintrag() {
		Activity main = menue();
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.flipper);
		finger(main, -200);
		finger(main, -200);
		// Two left swipes bring child 2 to the front, which a tap turns into the training.
		assertEquals(2, flipper.getDisplayedChild());
		finger(main, 0);
		started(main, ActivityTraining.class);
		for (int i = 0; i < 3; i++)
			finger(main, 200);
		// Three right swipes from child 2 go back past child 0 and wrap around to child 4, the
		// options.
		assertEquals(4, flipper.getDisplayedChild());
		finger(main, 0);
		started(main, ActivityOptionen.class);
		// One more left swipe wraps from child 4 to child 0, which opens the map.
		finger(main, -200);
		finger(main, 0);
		started(main, ActivityHauptspielMap.class);
	}

	@Test
	public void ohneAvatarGehtEsZumErstenStart() {
		klaenge();
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
		started(c.get(), ActivityFirstStart.class);
		assertTrue(c.get().isFinishing());
		// The static players are read before destroy so their final state can still be checked
		// afterwards.
		MediaPlayer[] klaenge = { ActivityMain.startmusik, ActivityMain.menuSelected, ActivityMain.slideButton };
		c.pause().stop().destroy(); // wie das System nach finish()
		for (MediaPlayer klang : klaenge)
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(klang).getState());
	}
}
