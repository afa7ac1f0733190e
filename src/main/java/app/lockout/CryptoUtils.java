/*
 * Provides the cryptographic helpers of the lockout code: PBKDF2 key derivation, AES-GCM with a
 * random 12-byte nonce stored ahead of the ciphertext, HMAC-SHA256, Base64 without line wraps and
 * byte wiping, plus a few string checks. Encryptors and decryptors share the nonce-plus-ciphertext
 * layout, so encryptAesGcm output feeds decryptAesGcm and encryptToBase64 output feeds
 * decryptWrapped. Both decryptors return null on any failure, while encryption, derivation and
 * HMAC let their exceptions escape.
 */
package app.lockout;

import android.util.Base64;

import collections.CollectionUtils;
import app.common.NullChecks;
import kotlin.Triple;
import kotlin.text.StringsKt;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.NoSuchElementException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtils {

    public static final SecureRandom random = new SecureRandom();

    /**
     * Counts chars from U+4E00 up to U+9FFF, the CJK Unified Ideographs block; for example "a中b文"
     * gives 2.
     */
    public static int countHanCharacters(String string) {
        int length = string.length();
        int count = 0;
        for (int i = 0; i < length; i++) {
            char c = string.charAt(i);
            if ('\u4e00' <= c && c < '\ua000') {
                count++;
            }
        }
        return count;
    }

    public static byte[] decryptAesGcm(byte[] bytes, byte[] key) {
        byte[] decrypted = null;
        try {
            // Input of 12 bytes or fewer holds no ciphertext after the nonce, so null is returned
            // before any cipher work.
            if (bytes.length <= 12) {
                return null;
            }
            byte[] iv = CollectionUtils.copyOfRange(bytes, 0, 12);
            byte[] ciphertext = CollectionUtils.copyOfRange(bytes, 12, bytes.length);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit tag length matches the one the encryptors use; a wrong key or altered
            // data fails the tag check in doFinal and lands in the catch, which gives null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            decrypted = cipher.doFinal(ciphertext);
        } catch (Exception e) {
            // Any failure yields null
        }
        return decrypted;
    }

    public static byte[] deriveKey(char[] password, byte[] salt) {
        try {
            PBEKeySpec spec;
            byte[] key;
            // 600000 PBKDF2 iterations and a 256-bit length give a 32-byte AES-256 key from the
            // password and salt.
            spec = new PBEKeySpec(password, salt, 600000, 256);
            try {
                key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
                NullChecks.checkNotNull(key);
            } finally {
                // Runs even when derivation throws, so the password held by the spec is cleared on
                // every path.
                spec.clearPassword();
            }
            return key;
        } catch (Throwable throwable) {
            // Checked exceptions leave as they are, although the method declares none.
            throw sneakyThrow(throwable);
        }
    }

    public static byte[] encryptAesGcm(byte[] bytes, byte[] key) {
        try {
            // Each call draws a new nonce; the returned array is the nonce followed by ciphertext
            // and tag, the layout decryptAesGcm expects.
            byte[] nonce = new byte[12];
            random.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(1, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
            byte[] ciphertext = cipher.doFinal(bytes);
            return CollectionUtils.concat(nonce, ciphertext);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static String pickThreeChars(String string) {
        Triple triple;
        // Strings shorter than 6 chars yield ""; otherwise the chars at index 2, index 5 and the
        // last index are joined with "|", so "abcdefgh" gives "c|f|h".
        if (string.length() < 6) {
            triple = null;
        } else {
            if (string.length() == 0) {
                throw new NoSuchElementException("Char sequence is empty.");
            }
            triple = new Triple(string.charAt(2), string.charAt(5), string.charAt(StringsKt.getLastIndex(string)));
        }
        if (triple == null) {
            return "";
        }
        return triple.getFirst() + "|" + triple.getSecond() + "|" + triple.getThird();
    }

    public static byte[] decodeBase64(String s) {
        // Flag 2 is Base64.NO_WRAP, the same flag used when macs and wrapped values are encoded.
        return Base64.decode(s, 2);
    }

    public static byte[] hmacSha256(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        byte[] digest = mac.doFinal(data);
        return digest;
    }

    public static boolean isLengthValid(String string) {
        int length = string.length();
        // Accepts lengths 6 through 12 inclusive, so lengths 5 and 13 both fail.
        return 6 <= length && length < 13;
    }

    public static byte[] decryptWrapped(String wrapped, byte[] key) {
        byte[] decrypted = null;
        try {
            // Malformed Base64 also throws inside the try, so it yields null just like a failed
            // decryption.
            byte[] bytes = Base64.decode(wrapped, 2);
            if (bytes.length <= 12) {
                return null;
            }
            byte[] iv = CollectionUtils.copyOfRange(bytes, 0, 12);
            byte[] ciphertext = CollectionUtils.copyOfRange(bytes, 12, bytes.length);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            decrypted = cipher.doFinal(ciphertext);
        } catch (Exception ignored) {
            // Invalid input
        }
        return decrypted;
    }

    public static void wipe(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        // Overwrites the caller's array in place with random bytes and then zeros, so it ends
        // all-zero.
        random.nextBytes(bytes);
        Arrays.fill(bytes, 0, bytes.length, (byte) 0);
    }

    public static String encryptToBase64(byte[] bytes, byte[] key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] nonce = new byte[12];
        String encoded;
        random.nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Mode 1 is Cipher.ENCRYPT_MODE; unlike encryptAesGcm, checked exceptions are declared
        // rather than rethrown.
        cipher.init(1, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        byte[] ciphertext = cipher.doFinal(bytes);
        NullChecks.checkNotNull(ciphertext);
        byte[] combined = CollectionUtils.concat(nonce, ciphertext);
        // The nonce-prefixed bytes are encoded with NO_WRAP, the input format decryptWrapped
        // expects.
        encoded = Base64.encodeToString(combined, 2);
        return encoded;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
