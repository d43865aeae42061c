package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppConfig {
    /**
     * Mutable global flag that starts as true.
     */
    public static boolean isDebug = true;

    /**
     * Store page prefix; the package name is appended to it in shared text.
     */
    public static final String APP_LINK_PREFIX = "https://play.google.com/store/apps/details?id=";
    public static final String DEVELOPER_ID = "BelreFen";

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Adds point to the stored count; 1 when the count reaches a multiple of interval, else 0.
     */
    public static int checkRateInterval(int point, int interval) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefs.getInt("rate_count", 0) + point;
        prefs.edit().putInt("rate_count", count).commit();
        return count % interval == 0 ? 1 : 0;
    }
}
