package com.brinevik.core;

import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.userlog.UserLogHelper;
import com.brinevik.utils.EncryptedPrefs;

/**
 * Framework start-up, run once from the application's onCreate.
 */
public class CoreInitializer {

    public static void init() {
        EncryptedPrefs.init(YTBaseApplication.getAppContext());
        UserLogHelper.appContext = YTBaseApplication.getAppContext();
    }
}
