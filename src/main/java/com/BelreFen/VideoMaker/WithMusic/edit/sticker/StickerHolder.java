package com.BelreFen.VideoMaker.WithMusic.edit.sticker;

import android.graphics.Bitmap;

/**
 * A sticker view with the bitmap it shows.
 */
public class StickerHolder {

    public StickerView view;
    public Bitmap bitmap;

    public StickerHolder(StickerView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }
}
