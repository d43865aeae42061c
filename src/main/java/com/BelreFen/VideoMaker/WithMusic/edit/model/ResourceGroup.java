/*
 * A plain value holder: folder is a public field, while the tab icon and the resource id array are
 * read through getters. The array is returned as given, so callers share it.
 */
package com.BelreFen.VideoMaker.WithMusic.edit.model;

/**
 * A named group of drawable resources (patterns, stickers, themes) with the icon of its tab.
 * For stickers, folder is also the asset file prefix under ecoticon/.
 */
public class ResourceGroup {

    public String folder;
    private int iconRes;
    private int[] resourceIds;

    public ResourceGroup(String folder, int iconRes, int[] resourceIds) {
        this.folder = folder;
        this.iconRes = iconRes;
        this.resourceIds = resourceIds;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int[] getResourceIds() {
        return resourceIds;
    }
}
