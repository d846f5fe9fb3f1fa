// Part of the stand-in for the app's servers, written for this project: the encrypt side of the
// descriptions that TozihVoiceFragment decrypts with Java_AES_Cipher.decrypt(key, text).
// The agreed form: AES/CBC/PKCS5Padding, key = the 16 UTF-8 bytes of the key string, a random
// 16-byte IV; the text sent is Base64 (java.util.Base64 standard, no line breaks) of the IV
// followed by the ciphertext of the UTF-8 plain text.
package com.lorraria.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class DescriptionCipher {

    /** The key written in the app's code (TozihVoiceFragment). */
    static final String KEY = "YOUR_AES_KEY_16B";

    private static final SecureRandom RANDOM = new SecureRandom();

    private DescriptionCipher() {
    }

    static String encrypt(String key, String plainText) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] sent = new byte[iv.length + cipherText.length];
            System.arraycopy(iv, 0, sent, 0, iv.length);
            System.arraycopy(cipherText, 0, sent, iv.length, cipherText.length);
            return Base64.getEncoder().encodeToString(sent);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
