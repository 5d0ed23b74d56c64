// Stand-in push server with the vendors' push clouds: encrypts a payload with its RSA private key (the app's meta-data publicKey opens it) and delivers it, by token, as the vendor's push system does on the phone.
package stub.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.SptDataMessage;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessageService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

public class PushSender {

    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMfQJgSygPYwtZhKOxbaRFXkxODQOdsbJN/iGWHbb/avBoUM44MfIZOpiaelVmuC1IDrcf5BhTqly08ONO+GXp+8/FEWdIO5+W9WICSRIbZLtjJU9NFXSSd2R8ApvqXKHI4dyIgb4f0AzvPg/h1qu+Yf+LWgHyFj9srHi7+CXfzNAgMBAAECgYBdjRr/wAOZQJ0FPFwGCxNLk9yJ1XQBHehZ2iZAJtl5CeFnke1DiuPRmuMUVtjrZUnRQmsQu+SA3PcfgGtQaf0KwSRrR7/CK+zE0pT1rrxeNw6M55XMJ+l1HtOA9NOZATaBIaAU1V3jgfFKCm+yWrKzdVI+W9rf3zO0ixXvxjvuEQJBAOr+GQLQs4dyoD2MC+UR+xwqr2yxcrTr2mB6EHIihzGsHuPk+JJItvrs1lfoVxA8JalViw+jJHQL4tM3GwyGVH8CQQDZrPQhB79p5ntFFRyt6cdfGCSlS6Xv14CcH1E0JrMyOTeGxNZokhdWGp10UBpunSKLex87zuMwkETF9KOw+xizAkBhqJ/0T4+MptJ5QY5f8I0PM54b6dLl5W6n0ZKsHDVbK1DbHPlAsf95YJvjhKdKE/UC3o4gPYiUwavOY4RWPC05AkAA7GDkuvmu41Fmi55hhnpYBuww309G4y0ifGeFxxw/fEqmAbO/Ic+Dh/1e/u/9xCDfYphRUqFYFWSVSmJfX9FNAkEA6CiOa5qJhsEmQvR1PpyN1JgA9Ia8QdZYGyYGtnbPcRQ5ga8iTCBzYcPtc1KakF2E59XrLsMCzQoYkDaZMUBmQg==";

    /** RSA-1024 PKCS#1 in 117-byte blocks with the private key, Base64. */
    public static String encrypt(String text) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < in.length; off += 117) {
            out.write(cipher.doFinal(in, off, Math.min(117, in.length - off)));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** HMS data message to the app that holds token (without the "2_" prefix). */
    public static boolean sendHuawei(Context context, String token, String json) throws Exception {
        String pkg = HmsInstanceId.packageOf(token);
        if (pkg == null) {
            return false;
        }
        Intent intent = new Intent(HmsMessageService.ACTION).setPackage(pkg);
        intent.putExtra(HmsMessageService.EXTRA_TYPE, "received_message");
        intent.putExtra(HmsMessageService.EXTRA_DATA, encrypt(json));
        return startService(context, intent);
    }

    /** MiPush message of type pass_through, notification_arrived or notification_clicked to the app that holds regId. */
    public static boolean sendXiaomi(Context context, String regId, String type, String json) throws Exception {
        String pkg = MiPushClient.packageOf(regId);
        if (pkg == null) {
            return false;
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(pkg);
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, type);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(encrypt(json)));
        context.sendBroadcast(intent);
        return true;
    }

    /** OPPO notification (AppMessage) or pass-through (SptDataMessage) message to the app that holds registerId. */
    public static boolean sendOppo(Context context, String registerId, boolean notification, String json) throws Exception {
        String pkg = PushManager.packageOf(registerId);
        if (pkg == null) {
            return false;
        }
        String content = encrypt(json);
        Intent intent = new Intent(PushService.ACTION).setPackage(pkg);
        intent.putExtra(PushService.EXTRA_MESSAGE, notification ? new AppMessage(content) : new SptDataMessage(content));
        return startService(context, intent);
    }

    private static boolean startService(Context context, Intent intent) throws Exception {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        Class<?> cls = Class.forName(services.get(0).serviceInfo.name);
        Robolectric.buildService(cls.asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
        return true;
    }
}
