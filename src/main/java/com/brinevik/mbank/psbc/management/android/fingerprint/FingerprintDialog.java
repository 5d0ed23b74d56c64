/*
 * A progress dialog that checks the user's fingerprint as soon as it is created. It first
 * generates an AES key in the Android keystore that requires user authentication. It then wraps a
 * cipher initialised with that key in a CryptoObject and hands it to a FingerprintHandler, which
 * gets this dialog as its callback. A match shows a confirmation and, after 500 ms, reports
 * SUCCESS to the listener and closes the dialog. A mismatch or a message updates the text with a
 * shake animation. The listener should be set before a match can arrive, since the success path
 * calls it directly.
 */
package com.brinevik.mbank.psbc.management.android.fingerprint;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.fingerprint.FingerprintHandler.FingerprintCallback;
import com.brinevik.utils.ToastUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintDialog extends ProgressDialog implements FingerprintCallback
{
    private TextView messageText;
    private TextView titleText;
    private LinearLayout buttonLayout;
    private Context context;
    /**
     * The message is centered in onCreate unless this is true.
     */
    private boolean centered = false;
    /**
     * Replaces the title text in onCreate when non-null.
     */
    private String confirmLabel;

    /**
     * Created and loaded by initKeyStore and then read by initCipher, so initKeyStore must run
     * first.
     */
    private KeyStore keyStore;
    private Cipher cipher;
    /**
     * Stays null when initCipher returns false, and the handler is then given null.
     */
    private FingerprintManager.CryptoObject cryptoObject;
    private KeyGenerator keyGenerator;
    private FingerprintManager fingerprintManager;
    private FingerprintHandler fingerprintHandler;

    private Animation shakeAnimation;

    public FingerprintDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * 确认监听器
     */
    public interface FingerprintListener
    {
        public void onResult(AuthResult result);

        public void onCancel();
    }

    /**
     * Receives SUCCESS after a match, and onCancel when the button is pressed.
     */
    private FingerprintListener listener;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.finger_dialog_sure);

        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.finger_shake);
        messageText = findViewById(R.id.sc_dialog_msg_txt_finnger);
        buttonLayout = findViewById(R.id.dialog_sure_ll_finnger);
        titleText = findViewById(R.id.tvDialogConfirm_finnger);
        messageText.setText("请验证指纹");
        if (confirmLabel != null){
            titleText.setText(confirmLabel);
        }
        if (!centered)
            messageText.setGravity(Gravity.CENTER);

        buttonLayout.setOnClickListener(new ConfirmClickListener());

        setCanceledOnTouchOutside(false);

        // Runs after the views are found, because the callbacks write to messageText.
        startListening();// start finger detection
    }

    // for Android 6.0 and higher.
    @TargetApi(Build.VERSION_CODES.M)
    private void startListening()
    {
        // On failure, initKeyStore has usually shown its own toast already, so the user may see
        // two toasts before the dialog closes.
        if (!initKeyStore())
        {
            ToastUtils.showToast(context, "指纹识别初始化失败");
            dismiss();
        }
        else
        {
            // A false result, for example from an invalidated key, skips the CryptoObject but
            // still starts authentication.
            if (initCipher())
            {
                cryptoObject = new FingerprintManager.CryptoObject(cipher);
            }

            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            fingerprintHandler = new FingerprintHandler(fingerprintManager, this);

            if (fingerprintHandler != null)
                fingerprintHandler.authenticate(cryptoObject);
        }

    }

    public void setOnFingerPrintListener(FingerprintListener listener)
    {
        this.listener = listener;
    }

    @TargetApi(23)
    private boolean initCipher()
    {
        try
        {
            keyStore.load(null);
            // Reads the key that initKeyStore has just generated under the same alias.
            SecretKey key = (SecretKey) keyStore.getKey("my_key", null);
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // For a key that requires user authentication, this is where
            // KeyPermanentlyInvalidatedException appears, for example after the enrolled
            // fingerprints change; it yields false rather than an exception.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return true;
        }
        catch (KeyPermanentlyInvalidatedException e)
        {
            return false;
        }
        catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e)
        {
            // All other checked failures leave onCreate as an unchecked exception.
            throw new RuntimeException("Failed to init Cipher", e);
        }
        catch (NoSuchPaddingException e)
        {
            return false;
        }

    }

    @TargetApi(23)
    public boolean initKeyStore()
    {
        try
        {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // Each call generates a new key under the alias my_key, replacing the one from the
            // previous dialog.
            KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder("my_key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build();
            keyGenerator.init(keyGenParameterSpec);
            keyGenerator.generateKey();

            return true;
        }
        catch (IllegalStateException e)// 没有录入
        {
            // After this toast returns false, startListening shows its own failure toast and
            // dismisses.
            Toast.makeText(context, "请前往手机设置打开并注册指纹", Toast.LENGTH_LONG).show();

            return false;
        }
        catch (KeyStoreException | NoSuchProviderException e)
        {
            return false;
        }
        catch (Exception exception)// 不支持指纹识别
        {
            // Also catches algorithm and parameter errors from the key generator, so any of these
            // is reported as the device lacking fingerprint support.
            Toast.makeText(context, "当前设备不支持指纹登录", Toast.LENGTH_LONG).show();

            return false;
        }
    }

    @Override
    public void show()
    {
        super.show();
    }

    /**
     * Every exit path goes through here: a match, the cancel button, and a failed key setup.
     */
    @Override
    public void dismiss()
    {
        /***暂停识别***/
        if (fingerprintHandler != null)
            fingerprintHandler.cancel();

        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consuming the back key means the dialog closes only through the button, a match or a
        // failed setup.
        if (keyCode  == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    //基于父类接口实现
    @Override
    public void onAuthError(int errMsgId, CharSequence errString)
    {

    }


    @Override
    public void onAuthenticated()
    {
        messageText.clearAnimation();
        messageText.setText("验证通过");
        // The Handler posts to the current thread's looper. The 500 ms delay keeps "验证通过" visible
        // before the listener runs and the dialog closes.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onResult(AuthResult.SUCCESS);
                dismiss();
            }
        }, 500);// 响应时间

    }

    @Override
    public void showMessage(String  errString)
    {
        messageText.setText(errString);
        // The animation is loaded in onCreate, so it is null if a callback arrives before then.
        if (shakeAnimation != null)
            messageText.startAnimation(shakeAnimation);

    }

    @Override
    public void onAuthFailed()
    {
        messageText.setText("指纹不匹配");
        if (shakeAnimation != null)
            messageText.startAnimation(shakeAnimation);

    }

    private class ConfirmClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Only the button layout is registered with this listener. Pressing it reports
            // onCancel, if a listener is set, and closes the dialog.
            switch (v.getId())
            {
                case R.id.dialog_sure_ll_finnger:
                    if (listener != null)
                        listener.onCancel();
                    dismiss();
                    break;
            }
        }
    }
}
