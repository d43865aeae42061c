/*
 * Draws two vertical and two horizontal lines in translucent white, at a third and at two thirds
 * of the view; setShowGrid hides or shows them and repaints.
 */
package com.BelreFen.VideoMaker.WithMusic.edit.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Rule-of-thirds lines over the crop area. They are a guide on the screen only: a snapshot drawn
 * into a bitmap canvas (not hardware accelerated) leaves them out, so they never end up in a
 * saved picture.
 */
public class CropGridView extends View {

    private boolean showGrid = true;
    private final Paint paint = new Paint();

    public CropGridView(Context context) {
        super(context);
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setStrokeWidth(2);
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showGrid || !canvas.isHardwareAccelerated()) {
            return;
        }
        for (int i = 1; i < 3; i++) {
            // For a 900 px wide view the vertical lines fall at 300 and 600; dividing by 3f keeps
            // the positions in floats.
            float x = getWidth() * i / 3f;
            float y = getHeight() * i / 3f;
            canvas.drawLine(x, 0, x, getHeight(), paint);
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
