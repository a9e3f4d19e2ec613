/*
 * Shrinks one image into outputFile. The constructor reads only the source's pixel size,
 * computeSampleSize turns that size into a decode scale factor, and compress decodes at that
 * factor, rotates by the EXIF angle when ExifReader asks for it, and writes PNG or quality-60 JPEG
 * bytes. The InputStreamProvider is opened anew for every read, four times per compressor, so each
 * open must return a fresh stream positioned at the start.
 */
package com.bradalix.sdk.framework.luban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageCompressor {
    private int width;
    private int height;
    private InputStreamProvider inputProvider;
    private File outputFile;
    private boolean compressAsPng;

    ImageCompressor(InputStreamProvider inputProvider, File outfile, boolean compressAsPng) {
        this.outputFile = outfile;
        this.inputProvider = inputProvider;
        this.compressAsPng = compressAsPng;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: no pixel memory is allocated, and only outWidth and outHeight are
        // filled in.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeStream(inputProvider.open(), null, options);
        this.width = options.outWidth;
        this.height = options.outHeight;
    }

    /**
     * 旋转图片
     *
     * @param bitmap  图片
     * @param degrees 需要旋转的角度
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private int computeSampleSize() {
        // Odd sides are bumped to even, so 1001 becomes 1002; this changes the fields themselves,
        // but a repeated call leaves even values unchanged.
        if (width % 2 == 1) {
            width += 1;
        }
        if (height % 2 == 1) {
            height += 1;
        }
        int max = Math.max(width, height);
        // scale is short side over long side, in (0, 1]. Example: 3000x4000 gives 0.75 and max
        // 4000, so the first branch returns 2; 12000x16000 gives max 16000 and returns 16000 /
        // 1280 = 12.
        float scale = ((float) Math.min(width, height)) / max;
        if (scale <= 1 && scale > 0.5625) {//宽或高  较大值＜1664
            if (max < 1664) {
                return 1;
            } else if (max < 4990) {//4990＞较大值＞1664
                return 2;
            } else if (max > 4990 && max < 10240) {//10240＞较大值＞4990
                return 4;
            } else {//较大值＞10240
                int num = max / 1280;
                return num == 0 ? 1 : num;
            }

        } else if (scale <= 0.5625 && scale > 0.5) {//0.5＜边长之比≤0.5625
            int num = max / 1280;
            return num == 0 ? 1 : num;
        } else {//设置超级图
            // Since 1280 / scale equals max * 1280 / min, this is about ceil(min / 1280): a
            // 1000x3000 image gives ceil(3000 / 3840) = 1.
            return (int) Math.ceil(max / (1280.0 / scale));
        }
    }

    /**
     * 压缩图片
     */
    File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = computeSampleSize();
        Bitmap tagBitmap = BitmapFactory.decodeStream(inputProvider.open(), null, options);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //获取、判断图片旋转角度
        if (ExifReader.SINGLE.needsRotation(inputProvider.open())) {
            tagBitmap = rotateBitmap(tagBitmap, ExifReader.SINGLE.getRotationDegrees(inputProvider.open()));
        }
        // The bitmap is encoded into memory first, so it can be recycled before the file is
        // written; Android ignores the quality value of 60 for PNG.
        tagBitmap.compress(compressAsPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, stream);
        tagBitmap.recycle();
        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
        fileOutputStream.write(stream.toByteArray());
        fileOutputStream.flush();
        fileOutputStream.close();
        stream.close();
        return outputFile;
    }
}
