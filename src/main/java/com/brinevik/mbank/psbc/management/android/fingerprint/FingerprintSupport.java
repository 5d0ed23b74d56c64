package com.brinevik.mbank.psbc.management.android.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.utils.EncryptedPrefs;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 指纹支持检查：硬件、已录入指纹、开启后指纹是否变化
 */
public class FingerprintSupport {

    private static FingerprintManager manager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * 设备是否支持指纹
     */
    public static boolean isSupported(Context context) {
        FingerprintManager manager = manager(context);
        return manager != null && manager.isHardwareDetected();
    }

    /**
     * 是否已录入指纹
     */
    public static boolean hasEnrolled(Context context) {
        FingerprintManager manager = manager(context);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public static boolean hasEnrolledFingerprint(Context context) {
        return hasEnrolled(context);
    }

    /**
     * 当前录入的指纹信息（各指纹 id，逗号分隔）
     */
    public static String getFingerInfo(Context context) {
        FingerprintManager manager = manager(context);
        StringBuilder sb = new StringBuilder();
        if (manager != null) {
            try {
                Method enrolled = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
                List<?> fingerprints = (List<?>) enrolled.invoke(manager);
                for (Object fp : fingerprints) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(fp.getClass().getMethod("getBiometricId").invoke(fp));
                }
            } catch (Exception e) {
                return "";
            }
        }
        return sb.toString();
    }

    /**
     * 开启指纹登录后，设备指纹是否发生变化
     */
    public static boolean isFingerprintChanged(Context context) {
        String saved = EncryptedPrefs.getEncryptedString(UserSession.getInstance().getSavedLoginId() + "fingerInfo", "");
        return saved.length() > 0 && !saved.equals(getFingerInfo(context));
    }
}
