/*
 * Helpers convert between bitmaps, JPEG bytes and Base64 text, shrink JPEG data toward a byte
 * budget, pack up to four byte arrays into one length-prefixed buffer, and write bitmaps or
 * strings to files. The methods share no state beyond the log tag; encryptToBase64 is the only one
 * that builds on another, encoding the buffer that encrypt returns.
 */
package com.meldavik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * An empty array returns null without calling the decoder; otherwise the whole array is
     * decoded, and BitmapFactory itself yields null when the bytes are not an image.
     */
    public static Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    // 将bitmap转换成Byte数组
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
    /**
     * Compresses to JPEG at quality 100 and encodes the bytes as Base64 on one line with no
     * breaks; a null bitmap gives a null result.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Reading after close works because closing a ByteArrayOutputStream leaves its
                // buffer intact.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 通过原始数据压缩指定大小的图片数据
     *
     * @param data 源数据
     * @param targetSize 目标大小
     */
    public static byte[] compressJpg(byte[] data, int targetSize) {
        // Each pass re-encodes the originally decoded bitmap, so quality loss does not stack.
        // Quality falls by 2 from 100 until the output fits targetSize or quality reaches 0. For
        // example, a 300 KB image with a 100 KB target is tried at 100, 98, 96 and so on, and the
        // quality-0 output is returned even if it is still too large.
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (quality > 0 && baos.toByteArray().length > targetSize) {
            // Without reset, the next compress would append to the previous attempt and the size
            // check would only grow.
            baos.reset();
            quality -= 2;
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    /**
     * Builds one buffer with four parts. An 8-byte header ends in the item count. Each item then
     * gets one zero byte (the array default), its length as 4 big-endian bytes and its data.
     * Sixteen zero bytes close the buffer. The size reserves 6 bytes per item while each item uses
     * 5, so one 10-byte item gives a 40-byte buffer: length at 9 to 12, data at 13 to 22, byte 23
     * zero, tail at 24 to 39.
     */
    public static byte[] encrypt(List<byte[]> data) {
        byte[] temp = null;
        if (data.size() == 1) {
            temp = new byte[data.get(0).length + 8 + data.size() * 6 + 16];
        }
        if (data.size() == 2) {
            temp = new byte[data.get(0).length + data.get(1).length + 8 + data.size() * 6 + 16];
        }
        if (data.size() == 3) {
            temp = new byte[data.get(0).length + data.get(1).length + data.get(2).length
                    + 8 + data.size() * 6 + 16];
        }
        if (data.size() == 4) {
            temp = new byte[data.get(0).length + data.get(1).length + data.get(2).length
                    + data.get(3).length + 8 + data.size() * 6 + 16];
        }
        temp[0] = (byte) 0x9f;
        temp[1] = (byte) 0xb8;
        temp[2] = 0x32;
        temp[3] = (byte) 0xde;
        temp[4] = 0x00;
        temp[5] = 0x00;
        temp[6] = 0x00;
        temp[7] = (byte) data.size();
        int tpStartIndex = 0;
        for (int i = 0; i < data.size(); i++) {
            temp[8 + i * 5 + 1 + tpStartIndex] = (byte) ((data.get(i).length >> 24) & 0xFF);
            temp[8 + i * 5 + 2 + tpStartIndex] = (byte) ((data.get(i).length >> 16) & 0xFF);
            temp[8 + i * 5 + 3 + tpStartIndex] = (byte) ((data.get(i).length >> 8) & 0xFF);
            temp[8 + i * 5 + 4 + tpStartIndex] = (byte) ((data.get(i).length) & 0xFF);
            System.arraycopy(data.get(i), 0, temp, 8 + i
                    * 5 + 5 + tpStartIndex, data.get(i).length);
            tpStartIndex += data.get(i).length;
        }
        for (int i = 0; i < 16; i++) {
            temp[tpStartIndex + 8 + data.size() * 6 + i] = 0;
        }
        return temp;
    }

    /**
     * Uses Base64.DEFAULT, which inserts line breaks, unlike the single-line NO_WRAP output of
     * bitmapToBase64.
     */
    public static String encryptToBase64(List<byte[]> data) {
        byte[] bytes = encrypt(data);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Writes the string's characters, as bytes in the platform default charset, to filePath,
     * replacing any existing content. On failure the error is printed and the File object is still
     * returned.
     */
    public static final File getFileFromBytes(String base64, String filePath) {
        File file = null;
        byte[] base64Byte = base64.getBytes();
        BufferedOutputStream stream = null;
        try {
            file = new File(filePath);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(base64Byte);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }


    /**
     * Saves to the root of external storage as JPEG at quality 85, deleting any file of the same
     * name first; I/O errors are printed, not thrown.
     */
    public static void saveBitmap(String name, Bitmap bitmap) {
        Logs.d(TAG, "保存图片");
        File f = new File(Environment.getExternalStorageDirectory().getPath(), name);
        if (f.exists()) {
            //noinspection ResultOfMethodCallIgnored
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            out.close();
            Logs.d(TAG, "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
