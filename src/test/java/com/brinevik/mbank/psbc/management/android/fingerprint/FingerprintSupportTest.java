package com.brinevik.mbank.psbc.management.android.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.utils.EncryptedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The fingerprint checks the login screen runs before a fingerprint login. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintSupportTest {

    @Test
    public void enrolmentChangedSinceFingerprintLoginWasTurnedOn() {
        Application app = RuntimeEnvironment.getApplication();
        FingerprintManager fm = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadow = Shadow.extract(fm);
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(2);
        assertTrue(FingerprintSupport.isSupported(app));
        assertTrue(FingerprintSupport.hasEnrolled(app));

        EncryptedPrefs.putEncryptedString(AppConfig.lastRememberAccountKey, "T001&13800000001&1");
        assertFalse("nothing turned on yet", FingerprintSupport.isFingerprintChanged(app));
        // what NativePlugin stores when the user turns fingerprint login on
        String info = FingerprintSupport.getFingerInfo(app);
        assertEquals(2, info.split(",").length);
        EncryptedPrefs.putEncryptedString(UserSession.getInstance().getSavedLoginId() + "fingerInfo", info);
        assertFalse(FingerprintSupport.isFingerprintChanged(app));

        shadow.setDefaultFingerprints(3);
        assertTrue(FingerprintSupport.isFingerprintChanged(app));
    }
}
