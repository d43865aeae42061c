/*
 * The sticker's whole placement is one Matrix from bitmap to view coordinates: place sets the
 * first scale and centring once per bitmap, a drag adds translations, and the turn handle adds
 * scaling and rotation about the bitmap's centre. Hit tests use that matrix both ways: corners and
 * center map bitmap points onto the view, and onBitmap inverts it to test a touch. A touch on a
 * sticker not in edit mode reports onSelect at once and onReplace after the touch ends; the
 * handles react only while inEdit is true.
 */
package com.BelreFen.VideoMaker.WithMusic.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One bitmap laid over the whole parent that the user can drag, and, while it is in edit mode,
 * turn and resize by its bottom-right handle or remove with its top-left handle. Touches that miss
 * the bitmap and its handles are left to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {

        /** The remove handle was tapped. */
        void onRemove();

        /** The sticker was touched while not in edit mode. */
        void onSelect(StickerView stickerView);

        /** After the touch that selected it, the sticker asks to be put on top of the others. */
        void onReplace(StickerView stickerView);
    }

    /**
     * The state held from DOWN to UP: what MOVE should do with the finger.
     */
    private static final int NONE = 0, DRAG = 1, TURN = 2;

    private final boolean fitToView;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Set once the first placement is made, so later size changes keep the user's moves; a new
     * bitmap clears it.
     */
    private boolean placed = false;
    private boolean inEdit = false;
    private OperationListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * 12 dp in pixels, e.g. 36 px on a screen with density 3.
     */
    private final float handleRadius;

    private int mode = NONE;
    /**
     * True when this touch selected a sticker that was not in edit mode; it makes the UP post
     * onReplace.
     */
    private boolean selectedByTouch = false;
    private float lastX, lastY, lastDistance, lastAngle;

    /** A sticker first shown a third as wide as the view. */
    public StickerView(Context context) {
        this(context, true);
    }

    /**
     * With fitToView false the bitmap is first shown at its own size (e.g. rendered text),
     * otherwise a third as wide as the view; either way centred.
     */
    public StickerView(Context context, boolean fitToView) {
        super(context);
        this.fitToView = fitToView;
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // May return without placing while the width is still 0; onSizeChanged places the bitmap
        // once the view is laid out.
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    private void place() {
        // A width of 0 means the view is not laid out yet; placing then would centre on a
        // zero-sized view.
        if (placed || bitmap == null || getWidth() == 0) {
            return;
        }
        // A 300 px wide bitmap in a 900 px view is scaled by 900 / 3 / 300 = 1; in a 1080 px view
        // it is scaled by 1.2.
        float scale = fitToView ? getWidth() / 3f / bitmap.getWidth() : 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** The four corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Indices 0 and 1 give the remove handle's point, and 4 and 5 the turn handle's.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        // Joins each corner to the next, wrapping with % 8 so the last edge runs back to the first
        // corner.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
        }
        paint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], handleRadius, paint);
        paint.setColor(Color.WHITE);
        // The cross inside the remove handle spans half the radius each way from the corner.
        float d = handleRadius / 2;
        canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, paint);
        canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], handleRadius, paint);
    }

    private boolean near(float x, float y, float px, float py) {
        // Accepts touches up to 1.5 times the drawn radius away, e.g. 54 px when handleRadius is
        // 36.
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        // Mapping the touch back through the inverse tests it against the real, possibly rotated
        // outline; a sticker tilted by 45 degrees is not treated as its bounding box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private float[] center() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Taken from the matrix before this event changes it, so MOVE measures against the centre
        // of the current placement.
        float[] center = center();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Remove is tested before turn, so a touch near both picks remove.
                if (inEdit && near(x, y, c[0], c[1])) {
                    if (listener != null) {
                        listener.onRemove();
                    }
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = TURN;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    // A drag that starts outside edit mode counts as a selection; in edit mode it
                    // only moves the sticker.
                    selectedByTouch = !inEdit;
                    if (selectedByTouch && listener != null) {
                        listener.onSelect(this);
                    }
                } else {
                    // Returning false on a miss passes the touch to the views below, since every
                    // sticker covers its whole parent.
                    return false;
                }
                lastX = x;
                lastY = y;
                // The distance and angle from the centre are the baseline for the first TURN move.
                lastDistance = (float) Math.hypot(x - center[0], y - center[1]);
                lastAngle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TURN) {
                    float distance = (float) Math.hypot(x - center[0], y - center[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
                    // Skipped when the previous point sat on the centre, where the ratio would
                    // divide by zero.
                    if (lastDistance > 0) {
                        // Dragging the handle from 100 px to 150 px away from the centre scales by
                        // 1.5; moving it from 0 to 30 degrees around the centre turns the sticker
                        // by 30 degrees.
                        matrix.postScale(distance / lastDistance, distance / lastDistance, center[0], center[1]);
                    }
                    matrix.postRotate(angle - lastAngle, center[0], center[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                if (selectedByTouch && listener != null) {
                    selectedByTouch = false;
                    // Posted, so the view is moved in its parent only after this touch is over.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReplace(StickerView.this);
                        }
                    });
                }
                return true;
        }
        return true;
    }
}
