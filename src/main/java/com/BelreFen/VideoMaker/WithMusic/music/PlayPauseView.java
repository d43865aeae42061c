/*
 * Custom View that paints itself: an accent-colored circle sized to the smaller side, with a white
 * icon chosen by the playing flag. setPlaying and setPaused flip the flag and call invalidate so
 * onDraw repaints; the view is clickable so callers can attach a listener that toggles playback.
 */
package com.BelreFen.VideoMaker.WithMusic.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.BelreFen.VideoMaker.WithMusic.R;

/**
 * A round button that draws pause bars while a song plays and a play triangle while it is paused.
 */
public class PlayPauseView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean playing = false;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        iconPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setPlaying() {
        playing = true;
        invalidate();
    }

    public void setPaused() {
        playing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float size = Math.min(w, h);
        float cx = w / 2;
        float cy = h / 2;
        canvas.drawCircle(cx, cy, size / 2, circlePaint);
        // Icon geometry is in eighths of the circle's diameter: for a 96px view unit is 12, so
        // each bar is 12px wide and 48px tall, with a 12px gap between the bars.
        float unit = size / 8;
        if (playing) {
            canvas.drawRect(cx - 1.5f * unit, cy - 2 * unit, cx - 0.5f * unit, cy + 2 * unit, iconPaint);
            canvas.drawRect(cx + 0.5f * unit, cy - 2 * unit, cx + 1.5f * unit, cy + 2 * unit, iconPaint);
        } else {
            // The Path is a field reused on every draw, so onDraw allocates nothing and reset
            // drops the previous triangle; the triangle runs from 1.25 units left of center to a
            // tip 2 units right.
            path.reset();
            path.moveTo(cx - 1.25f * unit, cy - 2 * unit);
            path.lineTo(cx + 2 * unit, cy);
            path.lineTo(cx - 1.25f * unit, cy + 2 * unit);
            path.close();
            canvas.drawPath(path, iconPaint);
        }
    }
}
