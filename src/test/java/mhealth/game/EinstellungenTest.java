/*
 * Checks that Einstellungen returns a stored value unchanged while the SharedPreferences hold it
 * in encrypted form. It also checks how each reader reports a key that was never written.
 */
package mhealth.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

// Die Einstellungen liegen verschluesselt (SimpleCrypto) in den SharedPreferences
@RunWith(RobolectricTestRunner.class)
public class EinstellungenTest {

	private final Einstellungen e = new Einstellungen();
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void gespeicherterWertKommtVerschluesseltUndUnveraendertZurueck() throws Exception {
		e.setSaveEntry(context, "avatar_geschlecht", "männlich");
		assertEquals("männlich", e.getSaveEntryImmediately(context, "avatar_geschlecht"));

		// The encrypted setting name serves as both the preferences file name and the key. The
		// test therefore rebuilds that name with SimpleCrypto.encrypt and reads the raw stored
		// text, which must differ from the plain value.
		String name = SimpleCrypto.encrypt("CRYPTO_PASSWORD_PLACEHOLDER", "avatar_geschlecht");
		String gespeichert = context.getSharedPreferences(name, 0).getString(name, null);
		assertNotEquals("männlich", gespeichert);
		// Passing the result of getSaveEntryName into getSaveEntryFinal must give the same plain
		// value as the one-step getSaveEntryImmediately.
		assertEquals("männlich", e.getSaveEntryFinal(context, e.getSaveEntryName(context, "avatar_geschlecht")));
	}

	@Test
	public void fehlenderWertIstLeerOderFalse() {
		// For a missing key the two readers differ: getSaveEntryName yields "false" and
		// getSaveEntryImmediately yields the empty string.
		assertEquals("false", e.getSaveEntryName(context, "avatar_choosen"));
		assertEquals("", e.getSaveEntryImmediately(context, "avatar_choosen"));
	}
}
