// Stand-in for HMS HmsInstanceId: registers the app under its app id and hands out a token it makes.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class HmsInstanceId {

    private static final Map<String, String> TOKENS = new HashMap<String, String>();

    private final String packageName;

    private HmsInstanceId(Context context) {
        packageName = context.getPackageName();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws Exception {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new Exception("app id or scope missing");
        }
        synchronized (TOKENS) {
            String key = packageName + "/" + appId;
            String token = TOKENS.get(key);
            if (token == null) {
                byte[] b = new byte[32];
                new SecureRandom().nextBytes(b);
                StringBuilder sb = new StringBuilder();
                for (byte x : b) {
                    sb.append(String.format("%02x", x));
                }
                token = sb.toString();
                TOKENS.put(key, token);
            }
            return token;
        }
    }

    public static boolean hasToken(String packageName) {
        synchronized (TOKENS) {
            for (String key : TOKENS.keySet()) {
                if (key.startsWith(packageName + "/")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The package the token was given to, or null: what the push cloud addresses by token. */
    public static String packageOf(String token) {
        synchronized (TOKENS) {
            for (Map.Entry<String, String> e : TOKENS.entrySet()) {
                if (e.getValue().equals(token)) {
                    return e.getKey().substring(0, e.getKey().indexOf('/'));
                }
            }
        }
        return null;
    }
}
