/*
 * Orders videos by dateAdded with the newest first, rearranging the given list itself.
 */
package com.BelreFen.VideoMaker.WithMusic.video;

import java.util.ArrayList;

public class VideoSorter {

    // Bubble sort in place, newest date first
    public static void sortByDateDescending(ArrayList<VideoItem> videos) {
        if (videos == null || videos.size() == 0) {
            return;
        }

        for (int i = 0; i < videos.size(); i++) {
            // Each pass moves the oldest remaining item to the end, so the last i slots are
            // already in order and are skipped. Dates 1,3,2 become 3,2,1 after the first pass, and
            // equal dates are never swapped.
            for (int j = 1; j < (videos.size() - i); j++) {
                if (videos.get(j - 1).getDateAdded() < videos.get(j).getDateAdded()) {
                    VideoItem temp = videos.get(j - 1);
                    videos.set(j - 1, videos.get(j));
                    videos.set(j, temp);
                }
            }
        }
    }
}
