/*
 * Stores strings in a private SharedPreferences file and encrypts each value with AES in CBC mode
 * under a 256-bit key, which is the SHA-256 of the given secret. With encryptKeys off, key names
 * are kept as given. With it on, each name is replaced by the Base64 of its SHA-256, which is
 * deterministic, so put, getString and removeValue with the same name always reach the same entry.
 * Writes go through commit, so they are on disk when put or removeValue returns.
 */
package com.qualedex.utils;

import android.content.Context;
import android.content.SharedPreferences;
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
 * SharedPreferences whose values are encrypted with AES under a key derived from a secret, and
 * whose key names, with encryptKeys, are stored as hashes.
 */
public class SecurePreferences {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SharedPreferences preferences;
    private final SecretKeySpec secretKey;
    private final boolean encryptKeys;

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // SHA-256 always yields 32 bytes, so a secret of any length gives an AES-256 key, and the
        // same secret always gives the same key, which lets later runs read earlier values.
        this.secretKey = new SecretKeySpec(sha256(secureKey), "AES");
        this.encryptKeys = encryptKeys;
    }

    public void put(String key, String value) {
        preferences.edit().putString(toStoredKey(key), encrypt(value)).commit();
    }

    /** The value stored under key, or null when there is none. */
    public String getString(String key) {
        String stored = preferences.getString(toStoredKey(key), null);
        return stored == null ? null : decrypt(stored);
    }

    public void removeValue(String key) {
        preferences.edit().remove(toStoredKey(key)).commit();
    }

    private String toStoredKey(String key) {
        // Entries written with encryptKeys on are not found by an instance with it off, and the
        // reverse also holds, because the stored names differ.
        return encryptKeys ? Base64.encodeToString(sha256(key), Base64.NO_WRAP) : key;
    }

    // The stored form is Base64 of a random IV followed by the ciphertext.
    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on each call makes equal values store differently. For example, a 5-byte
            // value pads to 16 bytes of ciphertext, so 32 bytes are stored, which is 44 Base64
            // characters.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] stored = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String value) {
        try {
            byte[] stored = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are the IV that encrypt wrote, and the rest is the ciphertext;
            // any GeneralSecurityException from the cipher comes out as IllegalStateException.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(stored, 0, IV_LENGTH));
            return new String(cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
