/*
 * Plain data holder for one merge-list entry: id, timestamp, file path, duration and a selected
 * flag. MergeAdapter loads the thumbnail from the path, formats the duration, and highlights the
 * row when the flag is set.
 */
package com.BelreFen.VideoMaker.WithMusic.merge;

public class MergeItem {

    private long timestamp;
    private long id;
    private String path;
    private long duration;
    /**
     * Starts false, and MergeAdapter.selectPosition is what sets it.
     */
    private boolean selected = false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
