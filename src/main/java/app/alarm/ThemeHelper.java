/*
 * Maps a theme name string to an AppCompat default night mode for the whole app.
 */
package app.alarm;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHelper {

    // 主题常量
    public static final String THEME_LIGHT = "light";
    public static final String THEME_DARK = "dark";
    public static final String THEME_DEFAULT = "default";

    /**
     * 应用主题到整个App
     * @param context 上下文
     * @param theme 主题名称 (light/dark/default)
     */
    public static void applyTheme(Context context, String theme) {
        // Names match case-sensitively, so "Dark" takes the default branch.
        switch (theme) {
            case THEME_LIGHT:
                // A null theme throws NullPointerException in the switch.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case THEME_DARK:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            // Any unknown name, such as "blue", falls through to this branch.
            case THEME_DEFAULT:
            default:
                // The raw mode value depends on API level: a device at 29 gets -1, and one at 28
                // gets 0.
                if (Build.VERSION.SDK_INT >= 29) {
                    AppCompatDelegate.setDefaultNightMode(-1);
                } else {
                    AppCompatDelegate.setDefaultNightMode(0);
                }
                break;
        }

    }

}
