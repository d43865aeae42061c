/*
 * Sits between ImageLoader and the picker screen: loadAlbums marks the screen as loading, starts a
 * load and posts each background callback to the main looper through one Handler. Every posted
 * result checks the listener again, so after release late results are dropped without touching the
 * screen. setListener must come before loadAlbums, which does nothing without a listener.
 */
package com.BelreFen.VideoMaker.WithMusic.pickimage.core;

import android.os.Handler;
import android.os.Looper;

import com.BelreFen.VideoMaker.WithMusic.pickimage.listener.ImageSelectListener;
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.AlbumItem;
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the ImageLoader and reports to its listener on the main thread.
 */
public class ImagePresenter {

    private final ImageLoader loader;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageSelectListener listener;

    public ImagePresenter(ImageLoader loader) {
        this.loader = loader;
    }

    public void setListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    /** Stops any load in progress. */
    public void reset() {
        loader.abort();
    }

    /** Drops the listener; results still on their way are then ignored. */
    public void release() {
        this.listener = null;
    }

    public void loadAlbums(boolean withAlbums) {
        if (listener == null) {
            return;
        }
        // Loading is shown before the background work starts, and only a non-empty result turns it
        // off here.
        listener.setLoading(true);
        loader.load(withAlbums, new ImageLoader.Callback() {
            @Override
            public void onLoaded(final List<ImageItem> images, final List<AlbumItem> albums) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read at delivery, not at request, so a listener released
                        // in the meantime receives nothing.
                        if (listener == null) {
                            return;
                        }
                        listener.onDataLoaded(images, albums);
                        // For an empty result, hideList is called instead of setLoading(false).
                        if (images.isEmpty()) {
                            listener.hideList();
                        } else {
                            listener.setLoading(false);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final Throwable throwable) {
                // Errors also arrive on the main thread, and onError is the only call made, so the
                // screen must clear its own loading state.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(throwable);
                        }
                    }
                });
            }
        });
    }

    /** Hands the picked images back to the listener. */
    public void setSelected(List<ImageItem> images) {
        // Passes a copy, so later changes to the adapter's pick list do not reach the receiver.
        listener.onImagesSelected(new ArrayList<>(images));
    }
}
