/*
 * Draws an animated spinner. Each onDraw derives a rotation from the uptime clock, builds one
 * closed path per corner in the shared Path, fills it with the shared Paint and schedules the next
 * frame. The setters change colour, corner count or shape and invalidate, so the next frame uses
 * the new values.
 */
package com.moviemaker.mylibs.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A polygon of numberOfAngles corners turning about its centre. TRIANGLE fills it with one
 * triangle per side (centre and two corners), KITE with one kite per corner (centre, the two
 * neighbouring side midpoints and the corner); the pieces are drawn with small gaps.
 */
public class GeometricProgressView extends View {
    public enum Type {
        TRIANGLE, KITE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int numberOfAngles = 6;
    private Type type = Type.TRIANGLE;

    public GeometricProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setNumberOfAngles(int numberOfAngles) {
        this.numberOfAngles = numberOfAngles;
        invalidate();
    }

    public void setType(Type type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Ninety percent of the shorter half-side keeps the polygon inside the view with a margin.
        float radius = Math.min(cx, cy) * 0.9f;
        // One turn every two seconds.
        double rotation = (SystemClock.uptimeMillis() % 2000) / 2000.0 * 2 * Math.PI;
        // Six corners give a step of 60 degrees, the angle each piece covers.
        double step = 2 * Math.PI / numberOfAngles;
        for (int i = 0; i < numberOfAngles; i++) {
            double a = rotation + i * step;
            path.reset();
            path.moveTo(cx, cy);
            if (type == Type.TRIANGLE) {
                // Shaving 0.04 radians off each side and drawing at 95 percent of the radius
                // leaves the gaps between neighbouring triangles.
                lineTo(cx, cy, radius * 0.95f, a + 0.04);
                lineTo(cx, cy, radius * 0.95f, a + step - 0.04);
            } else {
                // r cos(step / 2) is the distance from the centre to a side's midpoint; for six
                // corners it is 0.866 r, then shortened to 95 percent for the gap.
                float mid = (float) (radius * Math.cos(step / 2)) * 0.95f;
                lineTo(cx, cy, mid, a - step / 2 + 0.04);
                lineTo(cx, cy, radius, a);
                lineTo(cx, cy, mid, a + step / 2 - 0.04);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
        // Each frame schedules the next about 16 ms later, so the spinner keeps turning for as
        // long as the view is drawn.
        postInvalidateDelayed(16);
    }

    private void lineTo(float cx, float cy, float r, double angle) {
        // Angle 0 points right and y grows downward, so rising angles turn clockwise on screen.
        path.lineTo(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)));
    }
}
