/*
 * Callback FolderAdapter calls with the album whose row was tapped.
 */
package com.BelreFen.VideoMaker.WithMusic.pickimage.listener;

import com.BelreFen.VideoMaker.WithMusic.pickimage.model.AlbumItem;

public interface FolderSelectListener {
    void onFolderSelected(AlbumItem folder);
}
