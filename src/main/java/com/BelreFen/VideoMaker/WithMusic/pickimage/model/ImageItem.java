/*
 * Pairs a media-store id with a file path, and as a Parcelable it can travel in Intents and
 * Bundles. writeToParcel and the Parcel constructor must keep the same field order, id then path,
 * or rebuilt items get wrong values.
 */
package com.BelreFen.VideoMaker.WithMusic.pickimage.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device image: its media store id and file path. Passed between the picker, the sorter and
 * the photo editor.
 */
public class ImageItem implements Parcelable {

    /**
     * equals is not overridden, so two items with the same id are still different entries in
     * lists.
     */
    private long id;
    private String path;

    public ImageItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    protected ImageItem(Parcel in) {
        this.id = in.readLong();
        this.path = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /**
     * Only the path can change; the id keeps its media-store value after a setPath.
     */
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.path);
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild items from a Parcel.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
