/*
 * Static values the app shares: ad unit identifiers, folder and file names with a leading slash,
 * keys for passing paths and a merge mode, package names of sharing targets, a video resolution
 * and a website address.
 */
package com.BelreFen.VideoMaker.WithMusic;

public class AppConstants
{
    public static String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static String BANNER_AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";
    public static String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/2222222222";

    public static String APP_FOLDER = "/VideoMakerWithMusic";
    public static String IMAGES_FOLDER = "/.Images";
    public static String IMAGES_TMP_FOLDER = "/.ImagesTMP";
    public static String FRAMES_FOLDER = "/.Frames";
    public static String VIDEO_TMP_FOLDER = "/.VideoTMP";
    public static String EFFECTS_FOLDER = "/.Effects";
    public static String MY_VIDEOS_FOLDER = "/MyVideos";
    public static String INPUT_FILE_NAME = "in.txt";
    public static String IMAGE_FILE_NAME = "IMG.png";

    public static String PATH_NEW_KEY = "path_new";
    public static String PATH_LIST_MERGE_KEY = "path_list_merge_video";
    public static String MERGE_MODE_KEY = "mergectivity";

    public static String FACEBOOK_PACKAGE ="com.facebook.katana";
    public static String INSTAGRAM_PACKAGE ="com.instagram.android";
    public static String YOUTUBE_PACKAGE ="com.google.android.youtube";

    /**
     * Package-private, unlike the other fields, so only classes in this package can read or change
     * it.
     */
    static int VIDEO_RESOLUTION = 720;

    public static String WEBSITE_URL = "https://studio.example/";
}
