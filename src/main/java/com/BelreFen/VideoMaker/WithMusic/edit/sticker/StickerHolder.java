/*
 * A plain holder whose one public field keeps the StickerView given to its constructor.
 */
package com.BelreFen.VideoMaker.WithMusic.edit.sticker;

import android.graphics.Bitmap;

/**
 * Holds a sticker view, so its listener can take it off the screen.
 */
public class StickerHolder {

    public StickerView view;

    public StickerHolder(StickerView view, Bitmap bitmap) {
        this.view = view;
    }
}
