package app.prefs;

public class AppConfig {
    /**
     * Mutable global flag that starts as true.
     */
    public static boolean isDebug = true;
}
