package com.brimevia.services.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept in the default SharedPreferences of the Context. Objects are stored as Gson JSON.
 */
public class PreferenceUtils {

    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public static void saveInPreferences(Context context, String key, Object value) {
        if (value == null) {
            get(context).edit().remove(key).apply();
        } else {
            get(context).edit().putString(key, GsonInstance.getInstance().getGson().toJson(value)).apply();
        }
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static Object getFromPreferences(Context context, String key, Class<?> type) {
        String json = getString(context, key);
        return json == null ? null : GsonInstance.getInstance().getGson().fromJson(json, type);
    }
}
