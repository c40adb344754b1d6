package com.miredor.alarmclock.preferences.sphelper;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Static facade over the content provider at authority com.miredor.alarmclock. The path segment
 * chooses the type (boolean, int, long, string, string_set) and the key is appended as the last
 * segment. Reads get the value back as the string returned by getType. init must run before any
 * other call.
 */
public class ProviderPrefs {
    /**
     * Marker that stands in for commas inside set elements, so the ", " separator written by
     * Set.toString can be split apart again. For example, {"a,b"} is stored as "[aclockalarmb]".
     */
    public static final String COMMA_PLACEHOLDER = "clockalarm";

    public static Context appContext;

    /**
     * Initializes ProviderPrefs with the context used to reach the content provider.
     *
     * @param context Takes in any context instance
     */
    public static void init(Context context) {
        ProviderPrefs.appContext = context;
    }

    /**
     * Checks if providerPrefs is initialized.
     */
    public static void checkInitialized() {
        if (appContext == null) {

        }
    }

    /**
     * Clears all of the user's previous preference data
     */
    public static void clearAll() {
        checkInitialized();
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.miredor.alarmclock/clean");
        resolver.delete(uri, null, null);
    }

    /**
     * Check if a certain key associated with a preference exists
     *
     * @param key preference key associated with type
     * @return if the key exists
     */
    public static boolean containsKey(String key) {
        checkInitialized();
        boolean returnVal = false;
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.miredor.alarmclock/contain/" + key);
        // getType is used as the value channel here. A null result or the literal "null" means the
        // key is absent, which this method reports as false.
        String containsVal = resolver.getType(uri);

        if (containsVal != null && !containsVal.equals("null")) {
            returnVal = Boolean.parseBoolean(containsVal);
        }

        return returnVal;
    }

    /**
     * Retrieves set of all values that are stored in all preferences
     *
     * @return set of items that are all the users current prefs
     */
    public static Map<String, ?> getAll() {
        checkInitialized();
        Map<String, Object> returnMap = new HashMap<String, Object>();
        Object value;
        int nameIndex, typeIndex, valueIndex;
        ContentResolver resolver = appContext.getContentResolver();

        Uri uri = Uri.parse("content://com.miredor.alarmclock/get_all");
        Cursor cursor = resolver.query(uri, null, null, null, null);

        try {
        if (cursor != null && cursor.moveToFirst()) {
            // Each row carries cursor_name, cursor_type and cursor_value; an empty or null cursor
            // yields an empty map.
            nameIndex = cursor.getColumnIndex("cursor_name");
            typeIndex = cursor.getColumnIndex("cursor_type");
            valueIndex = cursor.getColumnIndex("cursor_value");
            do {
                String name = cursor.getString(nameIndex);
                String type = cursor.getString(typeIndex);
                value = null;

                if (type.equalsIgnoreCase("string")) {
                    String temp = cursor.getString(valueIndex);
                    value = temp;
                    //if string contains our placeholder it is a string set
                    if (temp.contains(COMMA_PLACEHOLDER) && temp.matches("\\[.*\\]")) {
                        // Strips the brackets and splits on ", ", matching the format putStringSet
                        // writes through toString.
                        String[] split = temp.substring(1, temp.length() - 1).split(", ");
                        Set<String> settings = new HashSet<String>();
                        for (String s : split) {
                            settings.add(s.replace(COMMA_PLACEHOLDER, ","));
                        }
                        value = settings;
                    }
                } else if (type.equalsIgnoreCase("boolean")) {
                    // Boolean and string_set rows are returned as raw strings, not as Boolean or
                    // Set.
                    value = cursor.getString(valueIndex);
                } else if (type.equalsIgnoreCase("int")) {
                    value = cursor.getInt(valueIndex);
                } else if (type.equalsIgnoreCase("long")) {
                    value = cursor.getLong(valueIndex);
                } else if (type.equalsIgnoreCase("float")) {
                    value = cursor.getFloat(valueIndex);
                } else if (type.equalsIgnoreCase("string_set")) {
                    value = cursor.getString(valueIndex);
                }

                returnMap.put(name, value);
            }
            while (cursor.moveToNext());
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return returnMap;
    }

    /**
     * Get a boolean value associated with a certain key. If there is
     * no value for the key, the declared default is set.
     *
     * @param key preference key to access value
     * @param def default value
     * @return returns value associated with preference bool
     */
    public static boolean getBoolean(String key, boolean def) {
        checkInitialized();
        boolean returnVal;
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.miredor.alarmclock/boolean/" + key);
        String returnStr = resolver.getType(uri);

        if (returnStr == null || returnStr.equals("null")) {
            returnVal = def;
        } else {
            // parseBoolean gives true only for "true" in any case; every other string gives false.
            returnVal = Boolean.parseBoolean(returnStr);
        }

        return returnVal;
    }

    /**
     * Get a float value associated with a certain key. If there is
     * no value for the key, the declared default is set.
     *
     * @param key preference key to access value
     * @param def default value
     * @return returns value associated with preference float
     */
    public static float getFloat(String key, float def) {
        checkInitialized();
        float returnVal;
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.miredor.alarmclock/float/" + key);
        String returnStr = resolver.getType(uri);

        if (returnStr == null || returnStr.equals("null")) {
            returnVal = def;
        } else {
            // Float.parseFloat throws NumberFormatException on a non-numeric value; only absence
            // falls back to def.
            returnVal = Float.parseFloat(returnStr);
        }

        return returnVal;
    }

    /**
     * Get a int value associated with a certain key. If there is
     * no value for the key, the declared default is set.
     *
     * @param key preference key to access value
     * @param def default value
     * @return returns value associated with preference int
     */
    public static int getInt(String key, int def) {
        // Provider and lookup errors are swallowed. Parsing runs outside the try, so a non-numeric
        // value throws NumberFormatException.
        String returnStr = "0";
        try {
            checkInitialized();
            ContentResolver resolver = appContext.getContentResolver();
            Uri uri = Uri.parse("content://com.miredor.alarmclock/int/" + key);
            returnStr = resolver.getType(uri);

            if (returnStr == null || returnStr.equals("null")) {
                return def;
            }
        } catch (Exception e) {
            return def;
        }
        return Integer.parseInt(returnStr);
    }

    /**
     * Get a long value associated with a certain key. If there is
     * no value for the key, the declared default is set.
     *
     * @param key preference key to access value
     * @param def default value
     * @return returns value associated with preference long
     */
    public static long getLong(String key, long def) {
        checkInitialized();
        long returnVal;
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.miredor.alarmclock/long/" + key);
        String returnStr = resolver.getType(uri);

        if (returnStr == null || returnStr.equals("null")) {
            returnVal = def;
        } else {
            returnVal = Long.parseLong(returnStr);
        }

        return returnVal;
    }

    /**
     * Get a String value associated with a certain key.
     * If there is no value for he key, the declared default
     * value is returned
     *
     * @param key preference key to access value
     * @param def default value
     * @return returns value associated with preference String
     */
    public static String getString(String key, String def) {
        // If the lookup throws, def is returned.
        String returnStr = "";
        try {
            checkInitialized();
            ContentResolver resolver = appContext.getContentResolver();
            Uri uri = Uri.parse("content://com.miredor.alarmclock/string/" + key);
            returnStr = resolver.getType(uri);

            if (returnStr == null || returnStr.equals("null")) {
                returnStr = def;
            }
        } catch (Exception e) {
            returnStr = def;
        }
        return returnStr;
    }

    /**
     * Recall a string set that has been put into preference
     *
     * @param key   preference key associated with type
     * @param value default value if no data is ret found
     * @return recalled set if non-existent return default
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Set<String> getStringSet(String key, Set<String> value) {
        checkInitialized();
        Set<String> def = value;
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.miredor.alarmclock/string_set/" + key);
        String returnStr = resolver.getType(uri);

        if (returnStr == null || returnStr.equals("null")) {
            return def;
        }

        // "[]" is an empty set, not one empty string.
        if (returnStr.equals("[]")) {
            return new HashSet<String>();
        }
        // Only bracketed values are decoded; any other stored text returns the default set.
        if (returnStr.matches("\\[.*\\]")) {
            String[] split = returnStr.substring(1, returnStr.length() - 1).split(", ");
            Set<String> settings = new HashSet<String>();
            for (String s : split) {
                settings.add(s.replace(COMMA_PLACEHOLDER, ","));
            }
            return settings;
        }

        return def;
    }

    /**
     * Deletes a key value pair in the shared preferences
     *
     * @param key preference to delete from shared preferences
     */
    public static void remove(String key) {
        checkInitialized();
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.miredor.alarmclock/long/" + key);
        resolver.delete(uri, null, null);
    }

    /**
     * Puts a boolean preference associated with given key
     * and boolean value
     *
     * @param key   preference key associated with type
     * @param value value to be associated with key for recall
     */
    public static synchronized void putBoolean(String key, Boolean value) {
        // synchronized on the class, which orders writers inside this process only. Every put
        // sends a single "value" column through update.
        checkInitialized();
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.miredor.alarmclock/boolean/" + key);
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        resolver.update(uri, cv, null, null);
    }

    /**
     * Puts a float preference associated with given key
     * and float value
     *
     * @param key   preference key associated with type
     * @param value value to be associated with key for recall
     */
    public static synchronized void putFloat(String key, Float value) {
        checkInitialized();
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.miredor.alarmclock/float/" + key);
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        resolver.update(uri, cv, null, null);
    }

    /**
     * Puts a int preference associated with given key
     * and int value
     *
     * @param key   preference key associated with type
     * @param value value to be associated with key for recall
     */
    public static synchronized void putInt(String key, Integer value) {
        checkInitialized();
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.miredor.alarmclock/int/" + key);
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        resolver.update(uri, cv, null, null);
    }

    /**
     * Puts a long preference associated with given key
     * and long value
     *
     * @param key   preference key associated with type
     * @param value value to be associated with key for recall
     */
    public static synchronized void putLong(String key, Long value) {
        checkInitialized();
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.miredor.alarmclock/long/" + key);
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        resolver.update(uri, cv, null, null);
    }

    /**
     * Puts a string preference associated with given key
     * and string value
     *
     * @param key   preference key associated with type
     * @param value value to be associated with key for recall
     */
    public static synchronized void putString(String key, String value) {
        checkInitialized();
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.miredor.alarmclock/string/" + key);
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        resolver.update(uri, cv, null, null);
    }

    /**
     * Puts a HashSet of strings into storage unit
     * <p/>
     * String commas are replaced with a placeholder for storage
     *
     * @param key   preference key associated with type
     * @param value value containing set of strings
     */
    public static synchronized void putStringSet(String key, Set<String> value) {
        // value must be non-null because it is iterated. Commas are replaced before toString so
        // the element separators stay unambiguous.
        checkInitialized();
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.miredor.alarmclock/string_set/" + key);
        ContentValues cv = new ContentValues();
        Set<String> set = new HashSet<String>();
        for (String s : value) {
            set.add(s.replace(",", COMMA_PLACEHOLDER));
        }
        cv.put("value", set.toString());
        resolver.update(uri, cv, null, null);
    }

}
