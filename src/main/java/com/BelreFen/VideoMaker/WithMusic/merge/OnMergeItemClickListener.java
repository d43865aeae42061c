/*
 * Callback that MergeAdapter invokes with the tapped row's bound position.
 */
package com.BelreFen.VideoMaker.WithMusic.merge;

public interface OnMergeItemClickListener {

    void onItemClick(int position);
}
