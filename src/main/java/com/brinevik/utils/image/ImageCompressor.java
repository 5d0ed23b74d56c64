/*
 * Shrinks an image into a JPEG file. The constructor reads only the source's pixel size, plus EXIF
 * data for JPEG sources. compressToFile then decodes the image at a subsampling factor that
 * calculateSampleSize picks from the long side and the aspect ratio. It applies the EXIF rotation,
 * encodes at quality 60 into memory, and writes the bytes to the output file.
 */
package com.brinevik.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @description: 压缩器，主要负责完成压缩操作
 */
class ImageCompressor {
    private int width;
    private int height;
    private String sourcePath;
    private File outputFile;
    private ExifInterface exifInterface;

    /**
     * Needs a readable source path; width and height come from the image bounds, and no pixels are
     * decoded here.
     */
    ImageCompressor(String srcImg, File outputFile) throws IOException {

        // 仅JPEG读取EXIF，用于处理旋转方向
        if (ImageUtils.isJpeg(srcImg))
            this.exifInterface = new ExifInterface(srcImg);
        this.outputFile = outputFile;
        this.sourcePath = srcImg;

        BitmapFactory.Options options = new BitmapFactory.Options();

        // Bounds-only decode: BitmapFactory fills outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        BitmapFactory.decodeFile(srcImg, options);
        width = options.outWidth;
        height = options.outHeight;
    }

    /**
     * Rounds odd sides up to even, then picks a factor. For a 3000x4000 image, the ratio is 0.75
     * and the long side is 4000, which gives 2. A 1080x1920 image has a ratio of 0.5625 and lands
     * in the second band, giving 1920/1280 = 1.
     */
    private int calculateSampleSize() {

        // 计算原始图片压缩比例
        int sampleSize = 1;

        int subSampling;

        // 宽高奇数，则+1
        width = width % 2 == 1 ? width + 1 : width;
        height = height % 2 == 1 ? height + 1 : height;

        // 长边，短边，长宽比
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        float ratio = (float) shortSide / longSide;

        // A long side of exactly 4990 fails both middle tests and falls to the last branch, giving
        // 4990/1280 = 3.
        if (ratio <= 1 && ratio > 0.5625) {
            if (longSide < 1664) {
                subSampling = 1;
            } else if (longSide >= 1664 && longSide < 4990) {
                subSampling = 2;
            } else if (longSide > 4990 && longSide < 10240) {
                subSampling = 4;
            } else {
                subSampling = longSide / 1280 == 0 ? 1 : longSide / 1280;
            }
        } else if (ratio <= 0.5625 && ratio > 0.5) {
            subSampling = longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            // For ratios of 0.5 or less, the long side is compared with 1280/ratio. For 1000x3000,
            // 3000/3840 = 0.78, which rounds up to 1.
            subSampling = (int) Math.ceil(longSide / (1280.0 / ratio));
        }
        sampleSize = subSampling;
        return sampleSize;
    }

    /**
     * Reads the EXIF orientation and rotates only for 90, 180 or 270. Any other tag value keeps a
     * rotation of 0, but the bitmap is still passed through createBitmap.
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {

        if (exifInterface == null) {
            return bitmap;
        }

        Matrix matrix = new Matrix();

        int rotation = 0;

        switch (exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
        }

        matrix.postRotate(rotation);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;

    }

    /**
     * Returns the same File passed to the constructor, after overwriting its contents.
     */
    File compressToFile() throws IOException {

        // 计算sampleSize
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateSampleSize();

        // 压缩
        Bitmap tagBitmap = BitmapFactory.decodeFile(sourcePath, options);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        tagBitmap = rotateBitmap(tagBitmap);
        // Encodes to a byte buffer first; the bitmap is recycled before the file is opened, so
        // only the bytes stay in memory.
        tagBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        tagBitmap.recycle();
        FileOutputStream fos = new FileOutputStream(this.outputFile);
        try {
            fos.write(stream.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        stream.close();
        return outputFile;
    }
}
