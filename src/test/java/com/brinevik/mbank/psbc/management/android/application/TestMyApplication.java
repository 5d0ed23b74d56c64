package com.brinevik.mbank.psbc.management.android.application;

import com.brinevik.mbank.psbc.management.android.database.DatabaseManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric uses this in place of MyApplication (its "Test" + name rule). Robolectric makes a new application
 * for each test in one process, so the process-wide database manager, download manager, the HTTP client's
 * cookies and FileProvider's cached storage roots (other folders in each test) are made new first, as a new
 * process would have them.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.brinevik.utils.download.DownloadManager.class, "instance", null);
        ((org.apache.http.impl.client.AbstractHttpClient) com.brinevik.service.http.ApiClient.getHttpClient().getHttpClient())
                .getCookieStore().clear();
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        super.onCreate();
    }
}
