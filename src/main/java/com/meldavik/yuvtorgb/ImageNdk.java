package com.meldavik.yuvtorgb;

/**
 * 图像格式转换：NV21 转 BGR24（可旋转），BGR 与 RGB 互换
 */
public class ImageNdk {

    /**
     * NV21 (width size[0], height size[1]) 转为 BGR24 写入 bgr，并顺时针旋转 rotation 度
     * (0/90/180/270)；旋转 90/270 时 size 中的宽高互换。
     */
    public static void nativeNV21ToBGR24(byte[] nv21, byte[] bgr, int[] size, int rotation) {
        int w = size[0];
        int h = size[1];
        int frame = w * h;
        boolean swap = rotation == 90 || rotation == 270;
        int outW = swap ? h : w;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int yy = (nv21[y * w + x] & 0xff) - 16;
                int uv = frame + (y >> 1) * w + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int c = 1192 * (yy < 0 ? 0 : yy);
                int r = clamp((c + 1634 * v) >> 10);
                int g = clamp((c - 833 * v - 400 * u) >> 10);
                int b = clamp((c + 2066 * u) >> 10);
                int ox;
                int oy;
                switch (rotation) {
                    case 90: ox = h - 1 - y; oy = x; break;
                    case 180: ox = w - 1 - x; oy = h - 1 - y; break;
                    case 270: ox = y; oy = w - 1 - x; break;
                    default: ox = x; oy = y; break;
                }
                int o = (oy * outW + ox) * 3;
                bgr[o] = (byte) b;
                bgr[o + 1] = (byte) g;
                bgr[o + 2] = (byte) r;
            }
        }
        if (swap) {
            size[0] = h;
            size[1] = w;
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /** 原地交换每个像素的第 1、3 字节 */
    public static void BGR24ToRGB24(byte[] data) {
        for (int i = 0; i + 2 < data.length; i += 3) {
            byte t = data[i];
            data[i] = data[i + 2];
            data[i + 2] = t;
        }
    }
}
