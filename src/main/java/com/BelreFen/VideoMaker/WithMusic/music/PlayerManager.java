/*
 * Lazily created singleton that wraps one MediaPlayer, created on the first play and released by
 * stop. play compares the requested song's id with currentSong: if that song is already prepared
 * it only resumes, and otherwise it resets the player, prepares the file synchronously and starts
 * it. The prepared flag records whether a resume is possible, and it is cleared whenever the
 * player is released or a new source starts loading.
 */
package com.BelreFen.VideoMaker.WithMusic.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays songs through one MediaPlayer and remembers the current song, which stays current after
 * stop so the screen that asked for a song can read it.
 */
public class PlayerManager {
    private static final String TAG = "PlayerManager";
    private static PlayerManager instance;

    private MediaPlayer mediaPlayer;
    private Song currentSong;
    // True while the player holds the current song ready to start or resume.
    private boolean prepared = false;

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isCurrent(Song song) {
        // Songs match by id alone, and song must not be null because its getId is called.
        return currentSong != null && currentSong.getId() == song.getId();
    }

    /** Resumes the current song where it was paused, or starts the given one from the beginning. */
    public void play(Song song) {
        if (song == null) {
            return;
        }
        // For a paused current song, start resumes from where it stopped instead of reloading the
        // file.
        if (isCurrent(song) && prepared) {
            mediaPlayer.start();
            return;
        }
        currentSong = song;
        // Cleared before loading, so if prepare fails the next play of this song loads it again
        // rather than calling start on an unprepared player.
        prepared = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(song.getPath());
            // prepare blocks the calling thread until the file is ready; on IOException the song
            // stays current but nothing plays.
            mediaPlayer.prepare();
            prepared = true;
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "Cannot play " + song.getPath(), e);
        }
    }

    /** Starts song from the beginning; the list, source and id say where it was picked. */
    public void playList(ArrayList<Song> songs, Song song, int source, long sourceId) {
        // Clearing currentSong makes play skip its resume branch, so even a paused current song
        // restarts from zero.
        currentSong = null;
        play(song);
    }

    public void pause(Song song) {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Stops playback and frees the player; the song stays current. */
    public void stop(Context context, boolean release, boolean keepSong) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }
}
