package com.brinevik.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import com.brinevik.android.application.YTBaseApplication;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The framework's preferences. Values written with putEncryptedString are stored AES-encrypted
 * under a key bound to the app and the device; getString/putString keep plain text.
 */
public class EncryptedPrefs {

    private static final String PREFS_NAME = "brinevik_prefs";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static SharedPreferences prefs;
    private static SecretKeySpec keySpec;

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            String seed = app.getPackageName() + ":" + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(UTF_8));
            keySpec = new SecretKeySpec(hash, 0, 16, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized SharedPreferences prefs() {
        if (prefs == null) {
            init(YTBaseApplication.getAppContext());
        }
        return prefs;
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * The stored value decrypted, or defValue when it is missing or cannot be decrypted.
     */
    public static String getEncryptedString(String key, String defValue) {
        String stored = prefs().getString(key, null);
        if (stored == null) {
            return defValue;
        }
        String value = decrypt(stored);
        return value == null ? defValue : value;
    }

    public static void putEncryptedString(String key, String value) {
        prefs().edit().putString(key, value == null ? null : encrypt(value)).apply();
    }

    /**
     * Base64 of a random IV followed by the AES/CBC cipher text.
     */
    public static String encrypt(String plain) {
        prefs();
        try {
            byte[] iv = new byte[16];
            new java.security.SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The plain text, or null when the text was not written by encrypt.
     */
    public static String decrypt(String encrypted) {
        prefs();
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            if (in.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
