/*
 * Static wrapper around the private SharedPreferences file "clockalarm_sp", with a soft-referenced
 * in-memory map of values. The typed getters read straight from the file and fall back to the
 * default when the context is null. getStringOrDefault is the only reader that consults the cache;
 * it reads by a type name and caches what it finds. put and remove write synchronously with commit
 * and then update the cache, and put skips the write when the new value equals the cached one.
 */
package com.miredor.alarmclock.preferences.sphelper;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

class SharedPrefsStore {

    /**
     * Held softly, so the garbage collector may drop the whole map under memory pressure. Every
     * access therefore tolerates a null reference or a cleared referent.
     */
    private static SoftReference<Map<String, Object>> cache;

    private static final String PREFS_NAME = "clockalarm_sp";

    /**
     * Returns null for a missing key, a key cached as null, or a collected map alike, so callers
     * treat all of these as a miss.
     */
    private static Object getCached(String key) {
        if (cache != null) {
            Map<String, Object> map = cache.get();
            if (map != null) {
                return map.get(key);
            }
        }

        return null;
    }

    /**
     * Creates a fresh map when none exists or the old one was collected; storing null keeps the
     * key but makes getCached report a miss.
     */
    private static void cacheValue(String key, Object value) {
        Map<String, Object> map;
        if (cache == null) {
            map = new HashMap<String, Object>();
            cache = new SoftReference<Map<String, Object>>(map);
        } else {
            map = cache.get();
            if (map == null) {
                map = new HashMap<String, Object>();
                cache = new SoftReference<Map<String, Object>>(map);
            }
        }

        map.put(key, value);
    }

    private static void clearCache() {
        if (cache != null) {
            Map<String, Object> map = cache.get();
            if (map != null) {
                map.clear();
            }
        }
    }

    /**
     * A null context yields null, which the typed getters, contains and remove turn into their
     * default or a no-op.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The file is emptied first, then the cache, so a later getStringOrDefault cannot return a
     * value that is gone from disk.
     */
    static void clear(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        clearCache();
    }

    static boolean contains(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        return prefs.contains(key);
    }

    static Map<String, ?> getAll(Context context) {
        return getPrefs(context).getAll();
    }

    static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return defValue;
        }
        return prefs.getBoolean(key, defValue);
    }

    static float getFloat(Context context, String key, float defValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return defValue;
        }
        return prefs.getFloat(key, defValue);
    }

    static int getInt(Context context, String key, int defValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return defValue;
        }
        return prefs.getInt(key, defValue);
    }

    static long getLong(Context context, String key, long defValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return defValue;
        }
        return prefs.getLong(key, defValue);
    }

    static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return defValue;
        }
        return prefs.getString(key, defValue);
    }

    /**
     * A cached non-null value wins. Otherwise the value is read from the file, cached and returned
     * as text; e.g. a stored int 5 read as "int" gives "5". An absent key gives null, hence the
     * text "null", and is read from the file again next time.
     */
    static String getStringOrDefault(Context context, String key, String defValue) {
        Object cached = getCached(key);

        if (cached != null) {
            return cached.toString();
        }

        Object object = readValue(context, key, defValue);

        cacheValue(key, object);

        return "" + object;
    }

    // defValue names the value's type ("string", "int", ...); null when the key is absent
    private static Object readValue(Context context, String key, String defValue) {
        // Checking presence first tells an absent key apart from one whose stored value equals the
        // fallback used below, such as false or 0.
        final boolean hasValue = contains(context, key);

        if (!hasValue) {
            return null;
        }

        final Object value;
        if (defValue.equalsIgnoreCase("string")) {
            value = getString(context, key, null);

        } else if (defValue.equalsIgnoreCase("boolean")) {
            value = getBoolean(context, key, false);

        } else if (defValue.equalsIgnoreCase("int")) {
            value = getInt(context, key, 0);

        } else if (defValue.equalsIgnoreCase("long")) {
            value = getLong(context, key, 0l);

        } else if (defValue.equalsIgnoreCase("float")) {
            value = getFloat(context, key, 0f);

        } else if (defValue.equalsIgnoreCase("string_set")) {
            value = getString(context, key, null);

        } else {
            // An unknown type name yields null, the same as an absent key.
            value = null;
        }

        return value;
    }

    static void remove(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
        // Caching null makes the next getStringOrDefault go back to the file, and lets a later put
        // of any value pass the equality check.
        cacheValue(key, null);
    }

    static synchronized <T> void put(Context context, String key, T value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return;
        }
        // A value already in the cache is taken to be on disk, so putting an equal value skips the
        // file; value must be non-null for this comparison.
        Object obj = getCached(key);

        if (value.equals(obj)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        // At most one branch matches, one for each of the five supported wrapper types. commit
        // runs before caching, so the cache only holds values after their write.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        editor.commit();

        cacheValue(key, value);
    }

}
