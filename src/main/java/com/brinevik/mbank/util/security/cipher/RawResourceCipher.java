package com.brinevik.mbank.util.security.cipher;

import android.content.Context;

import com.brinevik.mbank.util.security.Base64Coder;

import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.spec.ECParameterSpec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

/**
 * SM2 加密，公钥（X.509 编码）在 raw 资源中；结果为 BASE64（同 Base64Coder）
 */
public class RawResourceCipher {

    public static String encrypt(Context context, byte[] data, int rawResId) throws Exception {
        ECPublicKey key = (ECPublicKey) KeyFactory.getInstance("EC", new BouncyCastleProvider())
                .generatePublic(new X509EncodedKeySpec(readRaw(context, rawResId)));
        ECParameterSpec spec = key.getParameters();
        ECPublicKeyParameters params = new ECPublicKeyParameters(key.getQ(),
                new ECDomainParameters(spec.getCurve(), spec.getG(), spec.getN(), spec.getH()));
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(params, new SecureRandom()));
        return Base64Coder.encode(engine.processBlock(data, 0, data.length));
    }

    private static byte[] readRaw(Context context, int rawResId) throws Exception {
        InputStream in = context.getResources().openRawResource(rawResId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
