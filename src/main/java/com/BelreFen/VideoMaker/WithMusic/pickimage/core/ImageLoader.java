/*
 * Loads image rows from the media store on a lazily created single-thread executor and reports
 * through Callback on that background thread. Each row becomes an ImageItem in newest-first order.
 * When albums are wanted, the same ImageItem object is also appended to an AlbumItem keyed by
 * bucket name, and a LinkedHashMap keeps the albums in the order their newest image appears. abort
 * shuts the executor down, so the next load builds a new one.
 */
package com.BelreFen.VideoMaker.WithMusic.pickimage.core;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.BelreFen.VideoMaker.WithMusic.pickimage.model.AlbumItem;
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the device's images from the media store on a background thread, newest first, and
 * groups them by album (bucket) in the order the albums first appear.
 */
public class ImageLoader {

    public interface Callback {
        void onLoaded(List<ImageItem> images, List<AlbumItem> albums);

        void onFailed(Throwable throwable);
    }

    /**
     * The loop looks up each column index by these names, so PROJECTION[0], [1] and [2] are read
     * as id, path and bucket.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    private final Context context;
    private ExecutorService executor;

    public ImageLoader(Context context) {
        // Only the application context is kept, so the background thread never holds an activity.
        this.context = context.getApplicationContext();
    }

    /** Albums are null when withAlbums is false. */
    public void load(final boolean withAlbums, final Callback callback) {
        if (executor == null) {
            // With one thread, loads run one after another in the order they were called.
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor == null) {
                    // A null cursor is reported as a failure rather than as an empty result.
                    callback.onFailed(new NullPointerException());
                    return;
                }
                List<ImageItem> images = new ArrayList<>();
                Map<String, AlbumItem> albums = new LinkedHashMap<>();
                try {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                        String bucket = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                        ImageItem image = new ImageItem(id, path);
                        images.add(image);
                        if (withAlbums) {
                            // Images with the same bucket name share one album: rows A(Camera),
                            // B(Screens), C(Camera) give Camera[A, C] then Screens[B]; a null
                            // bucket is a valid map key, so such images share one album with a
                            // null name.
                            AlbumItem album = albums.get(bucket);
                            if (album == null) {
                                album = new AlbumItem(bucket);
                                albums.put(bucket, album);
                            }
                            album.getImages().add(image);
                        }
                    }
                } catch (Exception e) {
                    // Any cursor error ends the load with onFailed and no partial result, and
                    // finally still closes the cursor.
                    callback.onFailed(e);
                    return;
                } finally {
                    cursor.close();
                }
                // This call runs on the executor thread; ImagePresenter moves the result to the
                // main thread.
                callback.onLoaded(images, withAlbums ? new ArrayList<>(albums.values()) : null);
            }
        });
    }

    /** Stops a running load; a later load starts afresh. */
    public void abort() {
        if (executor != null) {
            // shutdownNow drops queued loads and interrupts one already running, whose callback
            // may still be delivered.
            executor.shutdownNow();
            executor = null;
        }
    }
}
