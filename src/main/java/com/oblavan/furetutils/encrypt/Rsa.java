package com.oblavan.furetutils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the public key the app holds. Only the game server has the matching private
 * key, so it alone can read what this encrypts (the download web service's ecid and check).
 */
public class Rsa
{
	// X.509 SubjectPublicKeyInfo of a 2048-bit key, in Base64.
	private static final String PUBLIC_KEY =
		"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt47ueT6l7+GZSN9caXiH8oY0niu1gtBN2l4XJhpZg8spLq1OKahqpyGY"
		+ "DOVBJ1IGRQ9wr2wf3ffc+66nacWICb8Ijyw0RS0LHHJpzZqwKbTTWkJqPkn0zs5yYPi+Zm6JgfpR7d+SN+NzSlX9N7IQCyTLVPlq"
		+ "GlyQgoB+YW27b6wCzbKnnV6p3wi11XmdMmCvtgT086uKKJA/0fSjvbbF8zykRM6ZJec0HgvU87iVaKRJqE056STMRtwN+agFx3bi"
		+ "+FMUXd2G1OR/+fQN6r2ezlqCn6dxPaBksNgUBllVusW3AkAu3/5TxBHmFWV0xbJZPSWiLQbLsdWMH/bDZDytBQIDAQAB";

	/**
	 * Encrypts the UTF-8 bytes of text (RSA, PKCS#1 v1.5 padding) and returns them in Base64 on one
	 * line. The padding is random, so the same text gives a different result each time.
	 */
	public static String encryptByPublic(String text)
	{
		try
		{
			// The key is decoded and parsed again on each call.
			byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			// With a 2048-bit key and PKCS#1 v1.5, at most 245 bytes (256 - 11) go in; longer
			// UTF-8 text makes doFinal throw.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// NO_WRAP: without it Base64 breaks the output into lines of 76 characters.
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			// Every failure, key or cipher, comes out unchecked; the method never returns null.
			throw new IllegalStateException("RSA encryption failed", e);
		}
	}
}
