/*
 * Holds one media-store song, with only the path changeable after construction. SongLoader fills
 * it from a cursor row, and PlayerManager plays its path and matches songs by id.
 */
package com.BelreFen.VideoMaker.WithMusic.music;

import java.io.File;

/**
 * One song of the media store. The duration is kept as the store gives it, a string of
 * milliseconds.
 */
public class Song {
    private long id;
    private String title;
    private String artist;
    private String duration;
    private String path;

    public Song(long id, String title, String artist, String duration, String path) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The file name of the current path. */
    public String getFileName() {
        // Follows any setPath change; a null path makes the File constructor throw
        // NullPointerException.
        return new File(path).getName();
    }
}
