package com.BelreFen.VideoMaker.WithMusic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers shared by the picker, the sorter, the photo editor and the video maker.
 */
public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG (quality 100) to path; an existing file is overwritten.
     */
    public static void save(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes path scaled to maxWidth, keeping the aspect ratio; null when it can't be decoded.
     */
    public static Bitmap loadBitmap(String path, int maxWidth) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || bitmap.getWidth() == maxWidth) {
            return bitmap;
        }
        int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
    }
}
