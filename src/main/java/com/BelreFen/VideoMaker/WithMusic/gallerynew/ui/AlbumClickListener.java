/*
 * Callback that ImageAdapter fires with the tapped view and its adapter position.
 */
package com.BelreFen.VideoMaker.WithMusic.gallerynew.ui;

import android.view.View;

/**
 * A click on the item at position of a picker grid.
 */
public interface AlbumClickListener {
    void onItemClick(View view, int position);
}
