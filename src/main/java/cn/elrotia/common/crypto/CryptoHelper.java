/*
 * Singleton that turns a key text and a plain string into a self-contained Base64 token, and back
 * again. encrypt prepends the random IV to the cipher text, and decrypt splits it off before
 * decrypting. The key is derived again from its text on every call, and a new Cipher is created
 * per call, so the instance shares only its random source.
 */
package cn.elrotia.common.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short strings with AES (CBC, PKCS5 padding). The 128-bit AES key is the first 16
 * bytes of the SHA-256 of the key text, so any key text works. Each encryption uses a fresh
 * random IV, which is stored in front of the cipher text; the result is Base64 without line
 * breaks.
 */
public class CryptoHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * AES-128: the first 16 bytes of the 32-byte SHA-256 digest.
     */
    private static final int KEY_BYTES = 16;
    private static final int IV_BYTES = 16;

    private final SecureRandom random = new SecureRandom();

    private CryptoHelper() {
    }

    private static class Holder {
        private static final CryptoHelper INSTANCE = new CryptoHelper();
    }

    public static CryptoHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The encrypted form of value, or null when value is null or encryption fails.
     */
    public String encrypt(String key, String value) {
        if (key == null || value == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_BYTES];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The output is 16 IV bytes followed by the padded cipher text. For example, 3 UTF-8
            // bytes pad to one 16-byte block, giving 32 bytes in all, which encode to 44 Base64
            // characters.
            byte[] out = new byte[IV_BYTES + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_BYTES);
            System.arraycopy(encrypted, 0, out, IV_BYTES, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The plain text of a value made by encrypt with the same key, or null when value is null,
     * was made with another key, or is not such a value.
     */
    public String decrypt(String key, String value) {
        if (key == null || value == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            // Input no longer than the IV holds no cipher text at all, so it is refused before the
            // cipher is touched.
            if (in.length <= IV_BYTES) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key),
                    new IvParameterSpec(Arrays.copyOfRange(in, 0, IV_BYTES)));
            // Decrypts the bytes after the IV directly from the input array, without copying them
            // out first.
            byte[] plain = cipher.doFinal(in, IV_BYTES, in.length - IV_BYTES);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // IllegalArgumentException: the value is not Base64.
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(key.getBytes(StandardCharsets.UTF_8));
        // The same key text always gives the same key, so decrypt needs only the text that encrypt
        // was given.
        return new SecretKeySpec(Arrays.copyOf(digest, KEY_BYTES), "AES");
    }
}
