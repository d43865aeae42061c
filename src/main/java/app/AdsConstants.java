/*
 * Holds the promo feed's addresses, which are built once from a system property when the class
 * loads. It also holds the screen size in pixels, which init fills from an activity's default
 * display, and one shared random source. screenWidth and screenHeight stay 0 until init has run.
 */
package app;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.Random;

/**
 * Screen size and the promo feed's addresses. The feed server is set by the system property
 * "ads.server" (default http://127.0.0.1:8765/, the static file server of stubs/feed on this machine).
 */
public class AdsConstants {
    private static final String SERVER = System.getProperty("ads.server", "http://127.0.0.1:8765/");
    public static String adsUrl = SERVER + "feed.json";
    public static String imageBaseUrl = SERVER + "images/";

    public static int screenWidth;
    public static int screenHeight;

    private static final Random random = new Random();

    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Both ends are included.
     */
    public static int randomInt(int min, int max) {
        // nextInt's bound is exclusive, hence the +1: randomInt(3, 5) draws 0, 1 or 2 and returns
        // 3, 4 or 5.
        return min + random.nextInt(max - min + 1);
    }
}
