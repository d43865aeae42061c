/*
 * Stacks a CropImageView and a CropGridView, both filling the frame. The grid is added last, so it
 * is drawn on top; as it does not handle touches, they fall through to the image. The bitmap and
 * the fit and fill calls go straight to the image view, and the two getters expose both children
 * so callers can use their own methods.
 */
package com.BelreFen.VideoMaker.WithMusic.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.BelreFen.VideoMaker.WithMusic.edit.crop.CropGridView;
import com.BelreFen.VideoMaker.WithMusic.edit.crop.CropImageView;

/**
 * The crop area: a movable, zoomable CropImageView under a grid.
 */
public class CropperView extends FrameLayout {

    private CropImageView mImageView;
    private CropGridView mGridView;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new CropImageView(context);
        mGridView = new CropGridView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void fitInside() {
        mImageView.fitInside();
    }

    public void fill() {
        mImageView.fill();
    }

    public CropImageView getmImageView() {
        return mImageView;
    }

    public CropGridView getmGridView() {
        return mGridView;
    }
}
