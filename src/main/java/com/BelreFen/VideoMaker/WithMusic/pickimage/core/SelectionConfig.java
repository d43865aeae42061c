/*
 * Mutable settings object: the mode starts as single, maxCount at zero and albums off until the
 * setters change them. shouldAutoSubmit is derived from the mode alone.
 */
package com.BelreFen.VideoMaker.WithMusic.pickimage.core;

import android.content.Context;

/**
 * The picker's selection rules: single or multiple mode, the most images, whether albums show.
 */
public class SelectionConfig {

    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;

    private int mode = MODE_SINGLE;
    private int maxCount;
    private boolean albumsEnabled;

    public SelectionConfig(Context context) {
    }

    public void setMultiSelect(boolean multiSelect) {
        this.mode = multiSelect ? MODE_MULTIPLE : MODE_SINGLE;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Stored as given, with no range check, so zero or negative values are kept.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setAlbumsEnabled(boolean albumsEnabled) {
        this.albumsEnabled = albumsEnabled;
    }

    public boolean isAlbumsEnabled() {
        return albumsEnabled;
    }

    /** In single mode a pick is handed back at once. */
    public boolean shouldAutoSubmit() {
        return mode == MODE_SINGLE;
    }
}
