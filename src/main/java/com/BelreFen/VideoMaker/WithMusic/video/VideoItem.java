/*
 * Parcelable description of one video: type, date added, path, name, thumbnail, duration and a
 * selected flag. The no-argument constructor sets the numbers to -1, the strings to empty and the
 * flag to false. The Parcel constructor reads the fields back in exactly the order that
 * writeToParcel writes them (int, long, three strings, byte, long), so the two must always be
 * changed together.
 */
package com.BelreFen.VideoMaker.WithMusic.video;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements Parcelable {

    private int type;
    private long dateAdded;
    private String path;
    private String name;
    private String thumbnail;
    private long duration;
    private boolean selected;

    public VideoItem() {
        type = -1;
        dateAdded = -1;
        // Empty strings rather than null let code such as getName().replace in the adapters run on
        // an item whose fields were never set.
        path = "";
        name = "";
        thumbnail = "";
        selected = false;
        duration = -1;
    }

    protected VideoItem(Parcel in) {
        type = in.readInt();
        dateAdded = in.readLong();
        path = in.readString();
        name = in.readString();
        thumbnail = in.readString();
        // selected is written with writeByte, so it is stored as 1 for true and 0 for false.
        selected = in.readByte() != 0;
        duration = in.readLong();
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            // Used when the platform rebuilds a typed array of items from a Parcel.
            return new VideoItem[size];
        }
    };

    public long getDateAdded() {
        return dateAdded;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getName() {
        return name;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(dateAdded);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(thumbnail);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeLong(duration);
    }
}
