// Stand-in for the HeyTap PushManager: registers the app, makes its registerId and keeps its tags; answers through the PushCallback on the main thread.
package com.heytap.mcssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.mode.SubscribeResult;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final Map<String, String> REGISTER_IDS = new HashMap<String, String>();

    private final Set<String> tags = new LinkedHashSet<String>();
    private String packageName;
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback pushCallback) {
        callback = pushCallback;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            answerRegister(-1, null);
            return;
        }
        packageName = context.getPackageName();
        String registerId;
        synchronized (REGISTER_IDS) {
            registerId = REGISTER_IDS.get(packageName);
            if (registerId == null) {
                byte[] b = new byte[16];
                new SecureRandom().nextBytes(b);
                StringBuilder sb = new StringBuilder();
                for (byte x : b) {
                    sb.append(String.format("%02X", x));
                }
                registerId = sb.toString();
                REGISTER_IDS.put(packageName, registerId);
            }
        }
        answerRegister(0, registerId);
    }

    public void setTags(List<String> list) {
        changeTags(list, true);
    }

    public void unsetTags(List<String> list) {
        changeTags(list, false);
    }

    /** The package the registerId was given to, or null: what the push cloud addresses by registerId. */
    public static String packageOf(String registerId) {
        synchronized (REGISTER_IDS) {
            for (Map.Entry<String, String> e : REGISTER_IDS.entrySet()) {
                if (e.getValue().equals(registerId)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    private void changeTags(List<String> list, final boolean set) {
        final int code = packageName == null ? -1 : 0;
        final List<SubscribeResult> results = new ArrayList<SubscribeResult>();
        if (code == 0) {
            for (String tag : list) {
                if (set) {
                    tags.add(tag);
                } else {
                    tags.remove(tag);
                }
                results.add(new SubscribeResult(tag));
            }
        }
        final PushCallback cb = callback;
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (set) {
                    cb.onSetTags(code, results);
                } else {
                    cb.onUnsetTags(code, results);
                }
            }
        });
    }

    private void answerRegister(final int code, final String registerId) {
        final PushCallback cb = callback;
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onRegister(code, registerId);
            }
        });
    }
}
