/*
 * Singleton that queries the audio media store on an AsyncTask and delivers the list, sorted by
 * title, to one static callback on the main thread. setCallback must be called before a load
 * finishes, because onPostExecute calls the callback without a null check. A later setCallback
 * replaces the receiver even for a load that is already running.
 */
package com.BelreFen.VideoMaker.WithMusic.music;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the songs of the device's media store in the background and hands them to the callback
 * on the main thread.
 */
public class SongLoader {
    public enum SongSource {
        All
    }

    public interface SongLoadCallback {
        void onSongsLoaded(ArrayList<Song> songs);
    }

    private static SongLoader instance;
    private static SongLoadCallback callback;

    public static SongLoader getInstance() {
        if (instance == null) {
            instance = new SongLoader();
        }
        return instance;
    }

    public static void setCallback(SongLoadCallback songLoadCallback) {
        callback = songLoadCallback;
    }

    /** Formats milliseconds as m:ss. */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped at 59: 3725000 ms is 3725 s, which gives 62:05.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Loads the songs of source; All takes every song, so sourceId and filter are not used. */
    public void load(Context context, long sourceId, SongSource source, String filter) {
        // The background task holds only the application context, never the caller's activity.
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, ArrayList<Song>>() {
            @Override
            protected ArrayList<Song> doInBackground(Void... voids) {
                return querySongs(appContext);
            }

            @Override
            protected void onPostExecute(ArrayList<Song> songs) {
                callback.onSongsLoaded(songs);
            }
        }.execute();
    }

    private static ArrayList<Song> querySongs(Context context) {
        ArrayList<Song> songs = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        // The cursor columns 0 to 4 read in the loop below follow this projection's order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor yields an empty list, not an error.
        if (cursor == null) {
            return songs;
        }
        while (cursor.moveToNext()) {
            songs.add(new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return songs;
    }
}
