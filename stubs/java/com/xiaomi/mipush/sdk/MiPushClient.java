// Stand-in for the MiPush MiPushClient: registers the app, makes its regId and topic list, and answers each command with a RECEIVE_MESSAGE broadcast to the app.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiPushClient {

    private static final Map<String, String> REG_IDS = new HashMap<String, String>();
    private static final Map<String, List<String>> TOPICS = new HashMap<String, List<String>>();

    public static void registerPush(Context context, String appId, String appKey) {
        String pkg = context.getPackageName();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            answer(context, new MiPushCommandMessage("register", null, 1L));
            return;
        }
        String regId;
        synchronized (REG_IDS) {
            regId = REG_IDS.get(pkg);
            if (regId == null) {
                byte[] b = new byte[24];
                new SecureRandom().nextBytes(b);
                regId = android.util.Base64.encodeToString(b, android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);
                REG_IDS.put(pkg, regId);
            }
        }
        answer(context, new MiPushCommandMessage("register", Collections.singletonList(regId), 0L));
    }

    public static void subscribe(Context context, String topic, String category) {
        topicCommand(context, "subscribe-topic", topic, true);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        topicCommand(context, "unsubscibe-topic", topic, false);
    }

    public static List<String> getAllTopic(Context context) {
        synchronized (REG_IDS) {
            List<String> topics = TOPICS.get(context.getPackageName());
            return topics == null ? new ArrayList<String>() : new ArrayList<String>(topics);
        }
    }

    /** The package the regId was given to, or null: what the push cloud addresses by regId. */
    public static String packageOf(String regId) {
        synchronized (REG_IDS) {
            for (Map.Entry<String, String> e : REG_IDS.entrySet()) {
                if (e.getValue().equals(regId)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    private static void topicCommand(Context context, String command, String topic, boolean add) {
        String pkg = context.getPackageName();
        long code;
        synchronized (REG_IDS) {
            if (REG_IDS.get(pkg) == null) {
                code = 1L;
            } else {
                List<String> topics = TOPICS.get(pkg);
                if (topics == null) {
                    topics = new ArrayList<String>();
                    TOPICS.put(pkg, topics);
                }
                topics.remove(topic);
                if (add) {
                    topics.add(topic);
                }
                code = 0L;
            }
        }
        answer(context, new MiPushCommandMessage(command, Collections.singletonList(topic), code));
    }

    private static void answer(Context context, MiPushCommandMessage message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
