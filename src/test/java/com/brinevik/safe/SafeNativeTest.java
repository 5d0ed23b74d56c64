package com.brinevik.safe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.brinevik.safe.encrypt.NativeCrypto;
import com.brinevik.safe.io.AssetFileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * libyt_safe: the session-storage cipher and the asset reader that the web cache unpacks from.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeNativeTest {

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1000];
        int n;
        while ((n = in.read(b, 0, b.length)) != -1) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void cipherRoundTripsAndHidesThePlainText() {
        byte[] plain = "{\"token\":\"会话数据\"}".getBytes();
        byte[] sealed = NativeCrypto.getInstance().encrypt(plain);
        assertFalse(Arrays.equals(plain, Arrays.copyOfRange(sealed, sealed.length - plain.length, sealed.length)));
        assertArrayEquals(plain, NativeCrypto.getInstance().decrypt(sealed));
    }

    @Test
    public void assetStreamReadsTheAssetAsItIsAndRefusesMissingOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        YTSafe.init(context, true);
        byte[] expected = readAll(context.getAssets().open("webapp.zip"));
        AssetFileInputStream in = new AssetFileInputStream(context, "webapp.zip");
        assertEquals(expected[0] & 0xff, in.read());
        byte[] rest = readAll(in);
        assertArrayEquals(Arrays.copyOfRange(expected, 1, expected.length), rest);
        assertTrue(expected.length > 1);
        try {
            new AssetFileInputStream(context, "no-such.zip");
            fail();
        } catch (FileNotFoundException expectedError) {
        }
    }
}
