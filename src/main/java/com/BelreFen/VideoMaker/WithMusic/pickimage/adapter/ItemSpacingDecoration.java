/*
 * Item decoration that makes RecyclerView reserve a fixed gap, in pixels, after every item.
 */
package com.BelreFen.VideoMaker.WithMusic.pickimage.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves horizontalSpace to the right of each item and verticalSpace below it.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    public ItemSpacingDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Left and top stay zero, so no item gets space on those sides, while every item, the last
        // included, gets the gap to its right and below.
        outRect.right = horizontalSpace;
        outRect.bottom = verticalSpace;
    }
}
