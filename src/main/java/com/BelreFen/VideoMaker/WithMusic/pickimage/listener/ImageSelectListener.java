/*
 * Screen-side callbacks that ImagePresenter drives: loading state, load results or an error, the
 * empty-result notice, and the final list of picks.
 */
package com.BelreFen.VideoMaker.WithMusic.pickimage.listener;

import com.BelreFen.VideoMaker.WithMusic.pickimage.model.AlbumItem;
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.ImageItem;

import java.util.List;

/**
 * What the ImagePresenter reports to the picker screen, always on the main thread.
 */
public interface ImageSelectListener {
    void onError(Throwable throwable);

    void onImagesSelected(List<ImageItem> selectedImages);

    /**
     * albums is null when the load was requested without albums.
     */
    void onDataLoaded(List<ImageItem> images, List<AlbumItem> albums);

    void setLoading(boolean isLoading);

    /** Nothing was found to show. */
    void hideList();
}
