/*
 * Writes a Bitmap to a file through one shared instance. Both public methods pass their format to
 * save, which creates missing parent folders, compresses into the file and reports success.
 */
package com.pelbelia.common.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files.
 */
public class BitmapUtil {

    private static BitmapUtil sInstance;

    private BitmapUtil() {
    }

    public static synchronized BitmapUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapUtil();
        }
        return sInstance;
    }

    /** Saves the bitmap as a JPEG (quality 100); true when the file was written. */
    public boolean saveBitmap(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.JPEG);
    }

    /** Saves the bitmap as a PNG; true when the file was written. */
    public boolean saveBitmapPng(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    /**
     * Null or recycled bitmaps and a null file return false before any file is touched.
     */
    private boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled() || file == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The mkdirs result is not checked. If the folder is still missing, opening the stream
            // throws and save returns false.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 matters only for JPEG, since PNG is lossless and ignores it. The
            // compress result is what gets returned.
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            L.e("saveBitmap failed: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
