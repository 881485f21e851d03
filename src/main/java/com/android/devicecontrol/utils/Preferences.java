/*
 * Static access to the app's preferences through the DeviceControl instance, so callers need no
 * Context. This works only after DeviceControl.onCreate has stored that instance.
 */
package com.android.devicecontrol.utils;

import android.preference.PreferenceManager;

import com.android.devicecontrol.DeviceControl;
import com.brimevia.services.utils.PreferenceUtils;

/**
 * The app's values in its default SharedPreferences.
 */
public class Preferences {

    public static void saveBooleanPreference(String key, boolean value) {
        PreferenceUtils.saveBoolean(DeviceControl.getInstance(), key, value);
    }

    public static int getIntPreference(String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(DeviceControl.getInstance()).getInt(key, defaultValue);
    }
}
