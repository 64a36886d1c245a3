/*
 * Simulates the first launch. It resolves the launcher activity from the manifest and lets the
 * splash delay run. It then clicks through the language choice and the tutorial pages to the
 * avatar screen, or goes straight to ActivityMain when an avatar already exists. Its static
 * helpers next, started and tap are shared with other tests to follow started intents and to tap
 * the window.
 */
package mhealth.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;

// Der erste Start, wie ihn der Launcher ausfuehrt
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	private final Einstellungen e = new Einstellungen();

	@SuppressWarnings("unchecked")
	private Activity launch() throws Exception {
		// Queries the package manager the way a launcher does. Exactly one match is required, and
		// its class is loaded by name, so the start activity is not hard-coded.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("mhealth.game");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		System.out.println("Start: " + start.getSimpleName());
		return Robolectric.buildActivity(start).setup().get();
	}

	// Startet die Activity, die die vorige geoeffnet hat, und prueft ihre Klasse
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// started checks and consumes the pending intent, which then becomes the new activity's
		// intent, so the next screen receives its extras.
		return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	static Intent started(Activity from, Class<? extends Activity> expected) {
		// Pops the next started intent from the shadow, so each call consumes one. A second call
		// sees the following intent, or null when none is queued, which would then fail on
		// getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		System.out.println("-> " + expected.getSimpleName());
		return intent;
	}

	// Ein Fingertipp auf den Bildschirm, wie ihn das Fenster verteilt
	static void tap(Activity activity) {
		android.view.View view = activity.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		// The tap lands at the centre of the decor view; the int division yields whole-pixel
		// halves before they are widened to float.
		float x = view.getWidth() / 2, y = view.getHeight() / 2;
		// Dispatching through the decor view routes the tap through the normal view hierarchy,
		// unlike AvatarTest's direct onTouchEvent calls.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void ersterStartFuehrtUeberSpracheUndAnleitungZumAvatar() throws Exception {
		Activity splash = launch();
		assertEquals(introActivity.class, splash.getClass());
		// Advances the main looper by 4 seconds so that the splash screen's delayed start fires.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));

		Activity sprache = next(splash, ActivityLanguage.class);
		sprache.findViewById(R.id.btn_english).performClick();
		assertEquals("en", e.getSaveEntryImmediately(sprache, "language"));

		Activity anleitung = next(sprache, ActivityFirstStart.class);
		// Each tap must advance the tutorial image to the next English page in this order. The
		// fifth tap, after the last page, opens the avatar screen.
		int[] seiten = { R.drawable.begin_2_eng, R.drawable.begin_3_eng, R.drawable.begin_4_eng, R.drawable.begin_5_eng };
		for (int seite : seiten) {
			tap(anleitung);
			assertEquals(seite, shadowOf(((android.widget.ImageView) anleitung.findViewById(R.id.img_1)).getDrawable()).getCreatedFromResId());
		}
		tap(anleitung);
		next(anleitung, ActivityAvatar.class);
	}

	@Test
	public void mitAvatarOeffnetDerStartDasHauptmenue() throws Exception {
		// With avatar_choosen already true, the same splash delay leads to ActivityMain instead of
		// the language choice.
		e.setSaveEntry(RuntimeEnvironment.getApplication(), "avatar_choosen", "true");
		Activity splash = launch();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		started(splash, ActivityMain.class);
	}
}
