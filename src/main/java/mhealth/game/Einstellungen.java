/*
 * Keeps string settings in SharedPreferences, passing both key and value through
 * SimpleCrypto.encrypt under one fixed password. Each entry gets its own preferences file named by
 * its encrypted key. Reads find an entry only because encrypt gives the same output for the same
 * name.
 */
package mhealth.game;

import android.content.Context;
import android.content.SharedPreferences;

public class Einstellungen {

	// Speichert einen String ab
	public void setSaveEntry(Context context, String speichername, String speichervariable) {
		String crypt_speichername = null;
		String crypt_speichervariable = null;
		
		try {
			crypt_speichername = SimpleCrypto.encrypt("CRYPTO_PASSWORD_PLACEHOLDER", speichername);
			crypt_speichervariable = SimpleCrypto.encrypt("CRYPTO_PASSWORD_PLACEHOLDER", speichervariable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SharedPreferences entry = context.getSharedPreferences(crypt_speichername, 0);
	    SharedPreferences.Editor editor = entry.edit();
	    editor.putString(crypt_speichername, crypt_speichervariable);
	    editor.commit();
	}

	// Lädt einen entrypoint
	public String getSaveEntryName(Context context, String entryname) {
		String crypt_entryname = null;
		try {
			crypt_entryname = SimpleCrypto.encrypt("CRYPTO_PASSWORD_PLACEHOLDER", entryname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String entrypunkt = "Kein Wert";
		SharedPreferences entry;
		try {
			entry = context.getSharedPreferences(crypt_entryname, 0);
		} catch (Exception e) {
			return entrypunkt;
		}
		entrypunkt = entry.getString(crypt_entryname, "false");
		
		return entrypunkt;
	}
	
	// dekodiert den Namen
	public String getSaveEntryFinal(Context context, String entry_name){
		String final_entry_name = "";
		try {
			final_entry_name = SimpleCrypto.decrypt("CRYPTO_PASSWORD_PLACEHOLDER",entry_name);
		} catch (Exception e) {}
		return final_entry_name;
	}
	
	// Liest einen Eintrag von den gespeicherten Daten sofort aus
	public String getSaveEntryImmediately(Context context, String entryname) {
		String crypt_entryname = null;
		try {
			crypt_entryname = SimpleCrypto.encrypt("CRYPTO_PASSWORD_PLACEHOLDER", entryname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String entrypunkt = "Kein Wert";
		SharedPreferences entry;
		try {
			entry = context.getSharedPreferences(crypt_entryname, 0);
		} catch (Exception e) {
			return entrypunkt;
		}
		// A missing entry yields "false", which is then decrypted; any decrypt failure leaves the
		// empty string as the result.
		String crypt_entrypunkt = entry.getString(crypt_entryname, "false");
		entrypunkt = "";
		try {
			entrypunkt = SimpleCrypto.decrypt("CRYPTO_PASSWORD_PLACEHOLDER", crypt_entrypunkt);
		} catch (Exception e) {}
		return entrypunkt;
	}
	

}
