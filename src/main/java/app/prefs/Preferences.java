/*
 * Wraps the app's default SharedPreferences with boolean and string getters and setters. Each call
 * looks the preferences up again from the stored context rather than caching them.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
    protected Context context;

    public Preferences(Context context) {
        this.context = context;
    }

    /**
     * Reads the app's default shared preferences and returns defValue when the key is absent.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        edit.putBoolean(key, value);
        // commit writes synchronously and blocks until the write finishes, so a later read sees
        // the value.
        edit.commit();
    }

    public String getString(String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString(key, defValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        edit.putString(key, value);
        edit.commit();
    }
}
