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
     * Reads the app's default shared preferences and returns z when the key is absent.
     */
    public boolean getBoolean2(String str, boolean z) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(str, z);
    }

    public void putBoolean(String str, boolean z) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        edit.putBoolean(str, z);
        // commit writes synchronously on the calling thread.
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
