/*
 * Drives avatar creation through ActivityAvatar: a gender button opens a character screen, where a
 * swipe, an attribute button and the name field lead on to ActivityMain. The test then reads the
 * stored settings back through Einstellungen. Each test stores the language before building any
 * activity. Both reuse FirstStartTest.next and started to follow the intent each screen fires, and
 * each call consumes that intent.
 */
package mhealth.game;

import static mhealth.game.FirstStartTest.next;
import static mhealth.game.FirstStartTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

// Einen Avatar anlegen
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

	private final Einstellungen e = new Einstellungen();

	/**
	 * Builds a fresh avatar screen and clicks the given gender button. It then launches whatever
	 * activity that click started, and fails unless that activity is the expected class.
	 */
	private Activity character(int button, Class<? extends Activity> expected) {
		Activity avatar = Robolectric.buildActivity(ActivityAvatar.class).setup().get();
		avatar.findViewById(button).performClick();
		return next(avatar, expected);
	}

	// Wischt von rechts nach links ueber den Bildschirm
	private void swipeLeft(Activity activity) {
		// All three events share the down time t and move x from 400 to 100 at a constant y of
		// 200, a 300-pixel leftward stroke over 40 ms. They are fed straight to onTouchEvent, not
		// through the view tree.
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 200, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	@Test
	public void maennlicherAvatarMitNamenUndPunkt() {
		// The language is stored before the activity is built, so the screens read German when
		// they are created.
		e.setSaveEntry(org.robolectric.RuntimeEnvironment.getApplication(), "language", "de");
		Activity character = character(R.id.btn_avatar_maennlich, ActivityCharacter.class);
		// The male character starts with one free point. Spending it on arms must drop it to 0,
		// set avatar_arme to 1 and leave the torso button disabled; the arm button is clicked only
		// after the swipe.
		assertEquals("1", e.getSaveEntryImmediately(character, "avatar_freipunkte"));
		swipeLeft(character);
		character.findViewById(R.id.btn_avatar_arme_1).performClick();
		assertEquals("0", e.getSaveEntryImmediately(character, "avatar_freipunkte"));
		assertEquals("1", e.getSaveEntryImmediately(character, "avatar_arme"));
		assertEquals(false, character.findViewById(R.id.btn_avatar_rumpf_1).isEnabled());
		((EditText) character.findViewById(R.id.characterName)).setText("Hans");
		character.findViewById(R.id.button_avatar_weiter).performClick();

		// After confirming, the expected state is: the typed name, the chosen flag, image ava022,
		// tutorial progress t_gewicht at 1, the hurdle tutorial unseen, and rank Amateur.
		started(character, ActivityMain.class);
		assertEquals("Hans", e.getSaveEntryImmediately(character, "avatar_name"));
		assertEquals("true", e.getSaveEntryImmediately(character, "avatar_choosen"));
		assertEquals("ava022", e.getSaveEntryImmediately(character, "avatar_image"));
		assertEquals("1", e.getSaveEntryImmediately(character, "t_gewicht"));
		assertEquals("false", e.getSaveEntryImmediately(character, "t_huerden"));
		assertEquals("Amateur", e.getSaveEntryImmediately(character, "avatar_stufe"));
	}

	@Test
	public void weiblicherAvatarOhneNamenZeigtFehler() {
		e.setSaveEntry(org.robolectric.RuntimeEnvironment.getApplication(), "language", "en");
		// With English set and no name typed, confirming shows the English missing-name message,
		// starts nothing and leaves avatar_choosen empty. A name typed afterwards lets the same
		// button proceed, with image ava121.
		Activity character = character(R.id.btn_avatar_weiblich, ActivityCharacter2.class);
		character.findViewById(R.id.button_avatar_weiter).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(character.getString(R.string.error_name_missing_eng), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(character).getNextStartedActivity());
		assertEquals("", e.getSaveEntryImmediately(character, "avatar_choosen"));

		((EditText) character.findViewById(R.id.characterName)).setText("Eva");
		character.findViewById(R.id.button_avatar_weiter).performClick();
		started(character, ActivityMain.class);
		assertEquals("ava121", e.getSaveEntryImmediately(character, "avatar_image"));
		assertEquals("Eva", e.getSaveEntryImmediately(character, "avatar_name"));
	}
}
