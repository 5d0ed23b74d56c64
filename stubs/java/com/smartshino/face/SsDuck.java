// Stand-in for the smartshino face engine (a native vendor engine, not served): it holds no licence, so authorize() refuses with the engine's code for a missing licence and the engine runs no detection.
package com.smartshino.face;

import android.content.Context;
import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;

public class SsDuck {

    /** Licence file the engine reads from the app's assets. */
    private static final String LICENSE_FILE = "MeldaVikLive.lic";
    /** Engine code: no licence file. */
    private static final int LICENSE_NOT_EXIST = -18;
    /** Engine code: the licence does not match. */
    private static final int LICENSE_NOT_MATCH = -188;

    /** Engine environment handle, passed through by the callers. */
    public static final long ENV_SET = 0L;
    public static String MELDAVIK_FACE_DIR = Environment.getExternalStorageDirectory().getPath() + "/MeldaVikFace/";

    private static SsDuck instance;

    private final Context context;
    private int status = LICENSE_NOT_EXIST;

    private SsDuck(Context context) {
        this.context = context;
    }

    public static synchronized SsDuck getInstance(Context context) {
        if (instance == null) {
            instance = new SsDuck(context.getApplicationContext());
        }
        return instance;
    }

    public int init() {
        return authorize();
    }

    /**
     * 0 when licensed. This stand-in can verify no licence: with no licence file it returns the
     * engine's missing-licence code, with one it returns the licence-mismatch code.
     */
    public int authorize() {
        try {
            InputStream in = context.getAssets().open(LICENSE_FILE);
            in.close();
            status = LICENSE_NOT_MATCH;
        } catch (IOException e) {
            status = LICENSE_NOT_EXIST;
        }
        return status;
    }

    public boolean isLoadHackDat() {
        return false;
    }

    public int Alginit(int width, int height) {
        return status;
    }

    public int SsMobiFrame(byte[] bgr, int count, long env) {
        return status;
    }

    public int SsMobiIsoGo(int type, int[] out, int index, long env) {
        return status;
    }

    public int CropImg(byte[] dst, int[] rect, byte[] src, int srcWidth, int srcHeight, int flag, long env) {
        return status;
    }

    public int RgbToJpg(byte[] rgb, int width, int height, byte[] jpg, int flag, int quality) {
        return status;
    }
}
