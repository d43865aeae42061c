/*
 * Paints colors as equal-width cells across the view and maps a touch's x to a cell; only when the
 * finger lifts does that cell's colour become selectedColor and the listener hear of it. The
 * selection is stored as a colour value, not an index, so every cell with that value is drawn
 * selected, and a colour absent from colors leaves no cell selected.
 */
package com.BelreFen.VideoMaker.WithMusic.edit.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of equal colour cells. Touching a cell selects its colour and tells the listener; the
 * selected cell is drawn at full height, the others leave a margin above and below.
 */
public class LineColorPicker extends View {

    private int[] colors = new int[0];
    private int selectedColor;
    private ColorChangeListener listener;
    private final Paint paint = new Paint();

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /** Marks color as selected without telling the listener. */
    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) {
            return;
        }
        // For a 300 px wide, 60 px tall view with 6 colours, each cell is 50 px wide and
        // unselected cells are inset 10 px at top and bottom.
        float cell = (float) getWidth() / colors.length;
        float margin = getHeight() / 6f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float inset = colors[i] == selectedColor ? 0 : margin;
            canvas.drawRect(i * cell, inset, (i + 1) * cell, getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0 || getWidth() == 0) {
            return false;
        }
        // Maps x back to a cell: x = 120 on a 300 px view with 6 colours gives 120 * 6 / 300 = 2;
        // the clamp covers moves past either edge.
        int index = (int) (event.getX() * colors.length / getWidth());
        index = Math.min(Math.max(index, 0), colors.length - 1);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectedColor = colors[index];
            invalidate();
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
        // Consuming the touch from DOWN on is what lets the view receive the later UP.
        return true;
    }
}
