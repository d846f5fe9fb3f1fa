package com.lorraria.helper;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The content texts (description, English, Persian) come from the server encrypted:
 * Base64 of a 16-byte IV followed by the AES/CBC/PKCS5Padding ciphertext, with the 16 UTF-8 bytes
 * of the key string as the AES key.
 */
public class Java_AES_Cipher {

    private static final int IV_LENGTH = 16;

    /**
     * Returns the plain text, or the text as it is when it is not encrypted ("-", empty, or not
     * decodable). Never null.
     */
    public static String decrypt(String key, String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        if (trimmed.length() == 0 || trimmed.equals("-")) {
            return text;
        }
        try {
            byte[] data = Base64.decode(trimmed, Base64.DEFAULT);
            if (data.length <= IV_LENGTH || (data.length - IV_LENGTH) % 16 != 0) {
                return text;
            }
            Charset utf8 = Charset.forName("UTF-8");
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(utf8), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(data, 0, IV_LENGTH);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, utf8);
        } catch (Exception e) {
            Log.d("Java_AES_Cipher", "not encrypted: " + e.getMessage());
            return text;
        }
    }
}
