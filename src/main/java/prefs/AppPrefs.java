/*
 * Keeps one integer, the stored-data version, in the "app_prefs" file; it reads 0 until
 * setDataVersion has been called.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** App-wide values: the version of the stored data. */
public class AppPrefs {
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public int getDataVersion() {
        return prefs.getInt("data_version", 0);
    }

    public void setDataVersion(int version) {
        prefs.edit().putInt("data_version", version).apply();
    }
}
