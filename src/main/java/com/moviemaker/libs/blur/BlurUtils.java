/*
 * Blurs a bitmap's ARGB pixels with two one-dimensional box passes over an int array copied out of
 * the bitmap. blur runs blurLine over every row, then over every column of the row-blurred result,
 * and writes the array back. blurLine keeps a running sum per channel, so each pixel costs the
 * same whatever the radius, and clamp supplies the repeated edge pixels.
 */
package com.moviemaker.libs.blur;

import android.graphics.Bitmap;

/**
 * A box blur in plain Java: each pixel becomes the mean of the (2 * radius + 1) pixels around it,
 * first along its row, then along its column; edge pixels are repeated past the border.
 */
public class BlurUtils {

    /**
     * Blurs bitmap with the given radius in pixels. With reuse the pixels are written back into
     * bitmap itself (which must then be mutable); otherwise a blurred copy is returned.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean reuse) {
        // The copy is mutable so setPixels can write into it; with reuse the caller's bitmap is
        // changed in place.
        Bitmap result = reuse ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        // One scratch array sized to the longer side serves both the row and the column passes.
        int[] line = new int[Math.max(width, height)];
        result.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; y++) {
            // Rows start at y * width with step 1; columns start at x with step width.
            blurLine(pixels, y * width, 1, width, radius, line);
        }
        for (int x = 0; x < width; x++) {
            blurLine(pixels, x, width, height, radius, line);
        }

        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs count pixels starting at start, step apart, in place, with a running sum per channel.
     * line is scratch space for the original values.
     */
    private static void blurLine(int[] pixels, int start, int step, int count, int radius, int[] line) {
        for (int i = 0; i < count; i++) {
            line[i] = pixels[start + i * step];
        }
        int size = 2 * radius + 1;
        long a = 0, r = 0, g = 0, b = 0;
        for (int i = -radius; i <= radius; i++) {
            // The first window covers -radius..radius, and clamped indices count the edge pixel
            // again: with radius 1, pixel 0 starts as line[0] twice plus line[1].
            int c = line[clamp(i, count)];
            // The unsigned shift keeps alpha positive; a signed shift would carry the sign of an
            // opaque pixel into the sum.
            a += c >>> 24;
            r += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
        }
        for (int i = 0; i < count; i++) {
            // Writing back into pixels mid-pass is fine because the window reads only from line,
            // the untouched copy.
            pixels[start + i * step] = (int) (a / size) << 24 | (int) (r / size) << 16
                    | (int) (g / size) << 8 | (int) (b / size);
            // Slide the window one pixel on: drop the leftmost value, take in the next one.
            int out = line[clamp(i - radius, count)];
            int in = line[clamp(i + radius + 1, count)];
            a += (in >>> 24) - (out >>> 24);
            r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            b += (in & 0xff) - (out & 0xff);
        }
    }

    private static int clamp(int index, int count) {
        return Math.min(Math.max(index, 0), count - 1);
    }
}
