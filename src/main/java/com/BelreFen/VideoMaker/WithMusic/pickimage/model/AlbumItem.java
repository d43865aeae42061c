/*
 * Named group of images. getImages returns the live list, which ImageLoader appends to while
 * grouping and FolderAdapter reads for the count and cover.
 */
package com.BelreFen.VideoMaker.WithMusic.pickimage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An album (media store bucket) and its images.
 */
public class AlbumItem {

    private String name;
    private List<ImageItem> images = new ArrayList<>();

    public AlbumItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ImageItem> getImages() {
        return images;
    }
}
