package com.brinevik.mbank.psbc.management.android.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * 指纹识别：FingerprintManager 的识别结果转给 FingerprintCallback
 */
@TargetApi(23)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    public interface FingerprintCallback {
        void onAuthError(int errMsgId, CharSequence errString);

        void onAuthenticated();

        void showMessage(String message);

        void onAuthFailed();
    }

    private final FingerprintManager manager;
    private final FingerprintCallback callback;
    private CancellationSignal cancellationSignal;

    public FingerprintHandler(FingerprintManager manager, FingerprintCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void authenticate(FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        callback.onAuthError(errMsgId, errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        callback.showMessage(String.valueOf(helpString));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callback.onAuthenticated();
    }

    @Override
    public void onAuthenticationFailed() {
        callback.onAuthFailed();
    }
}
