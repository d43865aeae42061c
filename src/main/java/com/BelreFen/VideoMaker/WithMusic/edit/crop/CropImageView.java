/*
 * One Matrix holds the placement. placeImage rebuilds it from scratch for the current mode, while
 * drags and pinches keep adding to it, so a mode change, a new bitmap or a size change discards
 * the user's moves. The scale detector sees every event before the drag logic, which is how a
 * running pinch keeps single-finger panning out. Gesture start and end go to an optional
 * GestureCallback.
 */
package com.BelreFen.VideoMaker.WithMusic.edit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a bitmap either whole inside the view or filling it (centred), and lets the user move it
 * with one finger and zoom it with two. A new bitmap is placed again in the current mode.
 */
public class CropImageView extends ImageView {

    /**
     * Called on the first finger down and on the final up or cancel.
     */
    public interface GestureCallback {

        void onGestureStart();

        void onGestureEnd();
    }

    private boolean fillMode = false;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private GestureCallback gestureCallback;
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        // The MATRIX scale type makes ImageView draw with setImageMatrix instead of fitting the
        // image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the pinch focus, so the point between the fingers stays put;
                // repeated pinches compound on the current matrix.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        placeImage();
    }

    /** Shows the whole image, centred, with bars on two sides when it is not square. */
    public void fitInside() {
        fillMode = false;
        placeImage();
    }

    /** Covers the whole view with the image, centred, cutting off what sticks out. */
    public void fill() {
        fillMode = true;
        placeImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeImage();
    }

    private void placeImage() {
        // Before layout the size is 0; onSizeChanged calls back once the size is known, so
        // returning here loses nothing.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scaleX = (float) getWidth() / bitmap.getWidth();
        float scaleY = (float) getHeight() / bitmap.getHeight();
        // A 1000x500 bitmap in a 600x600 view gives scaleX 0.6 and scaleY 1.2. Fit takes 0.6,
        // giving 600x300 moved down 150; fill takes 1.2, giving 1200x600 moved left 300.
        float scale = fillMode ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (gestureCallback != null) {
                    gestureCallback.onGestureStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger down and no pinch running, so a pinch does not also
                // drag the image.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // Updated on every move, including skipped ones, so the next one-finger move
                // starts from the current position instead of jumping.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen carries on the drag from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureCallback != null) {
                    gestureCallback.onGestureEnd();
                }
                break;
        }
        // Always consumes, so the view keeps receiving the rest of each gesture.
        return true;
    }
}
