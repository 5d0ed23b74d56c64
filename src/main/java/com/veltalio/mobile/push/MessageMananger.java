package com.veltalio.mobile.push;

import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * Push entry point. Picks the vendor provider by the phone's brand: Huawei/Honor use HMS, OPPO uses
 * HeyTap, every other brand uses MiPush.
 */
public class MessageMananger implements PushProvider {

    private static volatile MessageMananger instance = null;

    private PushProvider provider;

    private MessageMananger() {
    }

    public static MessageMananger getInstance() {
        if (instance == null) {
            synchronized (MessageMananger.class) {
                if (instance == null) {
                    instance = new MessageMananger();
                }
            }
        }
        return instance;
    }

    public static void setDebugMode(boolean debugMode) {
        PushLog.debugEnabled = debugMode;
    }

    public static boolean isBrandXiaoMi() {
        return isBrand("xiaomi") || isBrand("redmi");
    }

    private static boolean isBrand(String brand) {
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }

    private PushProvider getProvider() {
        if (provider == null) {
            if (isBrand("huawei") || isBrand("honor")) {
                provider = HuaweiMessageMananger.getInstance();
            } else if (isBrand("oppo")) {
                provider = OPPOMessageMananger.getInstance();
            } else {
                provider = XiaomiMessageMananger.getInstance();
            }
        }
        return provider;
    }

    @Override
    public void init(Application application) {
        provider = null;
        getProvider().init(application);
    }

    @Override
    public void getToken(ITokenReceiveListener tokenReceiveListener) {
        getProvider().getToken(tokenReceiveListener);
    }

    @Override
    public Class getStartActivity(Context context) {
        return getProvider().getStartActivity(context);
    }

    public void addMessageListener(MessageListener messageListener) {
        PushProvider p = getProvider();
        if (p instanceof HuaweiMessageMananger) {
            ((HuaweiMessageMananger) p).addMessageListener(messageListener);
        } else if (p instanceof OPPOMessageMananger) {
            ((OPPOMessageMananger) p).addMessageListener(messageListener);
        } else {
            ((XiaomiMessageMananger) p).addMessageListener(messageListener);
        }
    }
}
