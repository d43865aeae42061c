/*
 * Lets an adapter hand an item's edit or remove tap back to its owner.
 */
package com.BelreFen.VideoMaker.WithMusic.adapter;

import android.view.View;

/**
 * Edit and remove actions of one list item.
 */
public interface ItemActionListener<T> {
    void onItemEdit(View view, T item);

    void onItemRemove(T item);
}
