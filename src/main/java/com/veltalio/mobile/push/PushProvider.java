/*
 * Common contract the OPPO and Xiaomi managers implement for setup, token retrieval and launcher
 * lookup.
 */
package com.veltalio.mobile.push;

import android.app.Application;
import android.content.Context;

public interface PushProvider {
    void init(Application application);

    void getToken(ITokenReceiveListener tokenReceiveListener);

    Class getStartActivity(Context context);
}
