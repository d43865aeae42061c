/*
 * A single callback, fired by LineColorPicker when a touch lifts over a cell.
 */
package com.BelreFen.VideoMaker.WithMusic.edit.color;

/**
 * Told the colour a LineColorPicker's user picked.
 */
public interface ColorChangeListener {

    void onColorChanged(int color);
}
