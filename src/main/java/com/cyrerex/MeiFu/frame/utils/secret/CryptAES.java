/*
 * Decrypts Base64 ciphertext from the server with a text key. The input is trimmed and unquoted,
 * Base64-decoded, run through the cipher and read back as UTF-8. Any failure in that chain returns
 * null rather than throwing.
 */
package com.cyrerex.MeiFu.frame.utils.secret;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES as the server uses it for encrypted data: AES/ECB/PKCS5Padding, ciphertext in Base64. The key
 * text's UTF-8 bytes are zero-padded (or cut) to 16, 24 or 32 bytes, the nearest AES key size.
 */
public class CryptAES {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * @param key  key text
     * @param text Base64 of the ciphertext; may still carry the quotes of a JSON string value
     * @return the plaintext, or null when the text can't be decrypted with the key
     */
    public static String AES_Decrypt(String key, String text) {
        if (key == null || text == null) {
            return null;
        }
        String encoded = text.trim();
        // The length check keeps a lone quote character from being cut with substring(1, 0), which
        // would throw.
        if (encoded.length() >= 2 && encoded.startsWith("\"") && encoded.endsWith("\"")) {
            encoded = encoded.substring(1, encoded.length() - 1);
        }
        try {
            byte[] cipherBytes = Base64.decode(encoded, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"));
            return new String(cipher.doFinal(cipherBytes), UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] keyBytes(String key) {
        byte[] raw = key.getBytes(UTF8);
        // Example: an 18-byte key is padded with six zero bytes to 24, and a 40-byte key is cut to
        // its first 32.
        int size = raw.length <= 16 ? 16 : raw.length <= 24 ? 24 : 32;
        return Arrays.copyOf(raw, size);
    }
}
