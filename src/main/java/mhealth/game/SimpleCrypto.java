package mhealth.game;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// Verschluesselt Einstellungen und Highscores: AES mit einem Schluessel aus dem Seed,
// deterministisch (gleicher Klartext -> gleicher Text) und als Hex-String (taugt als Dateiname)
public class SimpleCrypto {

	public static String encrypt(String seed, String cleartext) throws Exception {
		return toHex(cipher(Cipher.ENCRYPT_MODE, seed).doFinal(cleartext.getBytes("UTF-8")));
	}

	// Wirft eine Exception bei Text, der nicht von encrypt stammt
	public static String decrypt(String seed, String encrypted) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(toByte(encrypted)), "UTF-8");
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		byte[] key = new byte[16];
		System.arraycopy(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 0, key, 0, 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}

	private static String toHex(byte[] buf) {
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			result.append(String.format("%02x", buf[i]));
		}
		return result.toString();
	}

	private static byte[] toByte(String hexString) {
		if (hexString.length() % 2 != 0) {
			throw new IllegalArgumentException("Kein Hex-Text: " + hexString);
		}
		byte[] result = new byte[hexString.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
