package com.brinevik.service.http;

/**
 * Holds the decryptor of the raw-text replies (ResponseCallback).
 */
public class DecryptingClient {

    private static Decryptor decryptor = null;

    public static void setDecryptor(Decryptor decryptor) {
        DecryptingClient.decryptor = decryptor;
    }

    /**
     * The reply as text: decrypted with key when a key and a decryptor are set and the reply is not
     * already JSON; as it came when it cannot be decrypted.
     */
    static String decrypt(String content, String key) {
        if (content == null || key == null || decryptor == null || content.startsWith("{")) {
            return content;
        }
        try {
            String plain = decryptor.decrypt(content, key);
            return plain == null ? content : plain;
        } catch (Exception e) {
            return content;
        }
    }
}
