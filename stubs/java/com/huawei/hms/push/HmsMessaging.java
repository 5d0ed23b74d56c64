// Stand-in for HMS HmsMessaging: topic subscriptions of this app, allowed once the app holds a token.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;

import java.util.HashSet;
import java.util.Set;

public class HmsMessaging {

    private static final Set<String> TOPICS = new HashSet<String>();

    private final String packageName;

    private HmsMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public Task<Void> subscribe(String topic) {
        return change(topic, true);
    }

    public Task<Void> unsubscribe(String topic) {
        return change(topic, false);
    }

    private Task<Void> change(String topic, boolean add) {
        if (!HmsInstanceId.hasToken(packageName)) {
            return new Task<Void>(false, new IllegalStateException("no token for " + packageName));
        }
        synchronized (TOPICS) {
            if (add) {
                TOPICS.add(packageName + "/" + topic);
            } else {
                TOPICS.remove(packageName + "/" + topic);
            }
        }
        return new Task<Void>(true, null);
    }
}
