/*
 * Adds two camera-data helpers to the SDK's bitmap utilities: decoding raw image bytes into a
 * Bitmap, and writing a Bitmap to a file as JPEG.
 */
package com.welvavik.samrtlockb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The SDK's bitmap helpers (bitmapToBase64 and the rest), plus camera bytes and files.
 */
public class BitmapUtils extends com.drarito.IdReader.utils.BitmapUtils {

    /**
     * Null or empty input returns null without calling the decoder; bytes the decoder cannot read
     * also come back as null.
     */
    public static Bitmap bytesToBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * A null bitmap writes nothing, and no file is created.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return;
        }
        // Quality 100 is the highest JPEG setting. An IOException is printed and swallowed, so the
        // caller cannot tell whether the save worked.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
