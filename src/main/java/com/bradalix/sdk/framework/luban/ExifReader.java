/*
 * Maps a photo's EXIF orientation tag to degrees of rotation; needsRotation is the yes-or-no form
 * of getRotationDegrees.
 */
package com.bradalix.sdk.framework.luban;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the rotation that a photo's EXIF orientation asks for. An image without readable EXIF
 * needs none.
 */
enum ExifReader {
    SINGLE;

    boolean needsRotation(InputStream input) throws IOException {
        return getRotationDegrees(input) != 0;
    }

    /**
     * Reads and always closes the stream, so a caller needs a fresh stream, e.g. from
     * InputStreamProvider.open, for every read.
     */
    int getRotationDegrees(InputStream input) throws IOException {
        if (input == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(input);
            // A missing tag reads as ORIENTATION_NORMAL. Flipped or transposed values fall to
            // default, so both give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Unreadable EXIF gives 0, though the close in finally can still throw IOException.
            return 0;
        } finally {
            input.close();
        }
    }
}
