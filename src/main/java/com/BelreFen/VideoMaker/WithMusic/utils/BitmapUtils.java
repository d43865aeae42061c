/*
 * Static helpers that decode, save, reshape and tile Android bitmaps using Matrix transforms,
 * Canvas drawing and a repeating shader. loadBitmap with a size fits the decoded photo into a
 * black square. rotate and both flips build a matrix and hand it to one shared createBitmap call.
 * scale and resize compute a target size before createScaledBitmap, and no state is kept between
 * calls.
 */
package com.BelreFen.VideoMaker.WithMusic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers shared by the picker, the sorter, the photo editor and the video maker.
 */
public class BitmapUtils {

    /** How many times toPattern repeats a tile across and down. */
    private static final int PATTERN_REPEAT = 4;

    /**
     * Writes the bitmap as a JPEG (quality 100) to path; an existing file is overwritten.
     */
    public static void save(String path, Bitmap bitmap) {
        // Try-with-resources closes the stream even when compress fails; an IOException from
        // opening or closing the file is only printed, so save returns normally either way.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap loadBitmap(String path) {
        // BitmapFactory answers null when the file is missing or not an image, and the photo keeps
        // its full decoded size.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes path into a size x size square, the photo fitted in its middle on black, so
     * every exported image has the video's square shape; null when it can't be decoded.
     */
    public static Bitmap loadBitmap(String path, int size) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio makes the whole photo fit: a 200x100 photo at size 400 gives min(2, 4)
        // = 2, so it becomes 400x200 and moves down (400 - 200) / 2 = 100 pixels, leaving
        // 100-pixel black bands above and below.
        float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((size - bitmap.getWidth() * scale) / 2, (size - bitmap.getHeight() * scale) / 2);
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        canvas.drawColor(Color.BLACK);
        // FILTER_BITMAP_FLAG smooths pixels while scaling instead of picking the nearest one.
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return square;
    }

    /**
     * A new bitmap turned by degrees (clockwise for positive values); 90 or -90 swaps width and
     * height.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transform(bitmap, matrix);
    }

    /** A new bitmap mirrored left to right. */
    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return transform(bitmap, matrix);
    }

    /** A new bitmap mirrored top to bottom. */
    public static Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        return transform(bitmap, matrix);
    }

    private static Bitmap transform(Bitmap bitmap, Matrix matrix) {
        // createBitmap moves the transformed rectangle back to the origin, so a mirror or turn
        // needs no extra translation; a 200x100 bitmap turned 90 degrees comes out 100x200, and
        // the last argument filters the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A square bitmap covered with the tile repeated PATTERN_REPEAT times across and down.
     */
    public static Bitmap toPattern(Bitmap tile) {
        // The side is four times the tile's longer edge, so only that edge repeats exactly four
        // times: a 30x20 tile gives a 120x120 square with 4 tiles across and 6 down.
        int size = PATTERN_REPEAT * Math.max(tile.getWidth(), tile.getHeight());
        Bitmap pattern = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(pattern).drawRect(0, 0, size, size, paint);
        return pattern;
    }

    /** A mutable copy in the same pixel format. */
    public static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), true);
    }

    /**
     * A new bitmap shrunk by factor on both sides (at least 1x1), e.g. factor 2 halves the width
     * and the height.
     */
    public static Bitmap scale(Bitmap bitmap, int factor) {
        // Integer division rounds down and the minimum keeps a tiny bitmap valid: 5x3 with factor
        // 2 becomes 2x1, with factor 4 1x1.
        int width = Math.max(1, bitmap.getWidth() / factor);
        int height = Math.max(1, bitmap.getHeight() / factor);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, so that its longer side is maxSize pixels.
     */
    public static Bitmap resize(Bitmap bitmap, int maxSize) {
        // The ratio also enlarges a bitmap smaller than maxSize: 400x300 with maxSize 100 gives
        // ratio 0.25 and 100x75, while 50x40 gives ratio 2 and 100x80.
        float ratio = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
