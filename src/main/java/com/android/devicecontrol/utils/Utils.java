package com.android.devicecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemProperties;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.repository.Repository;
import com.brimevia.services.newapiretrofit.NetworkValidator;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.PushNew;
import com.brimevia.services.utils.PreferenceUtils;

import java.io.File;
import java.time.LocalTime;

/**
 * Helpers of the agent: time windows, network state, the offline configuration, the remote
 * assistance socket and the device's security state.
 */
public class Utils {

    /**
     * The remote-assistance socket, a part of the larger program, opens on this broadcast.
     */
    public static final String ACTION_OPEN_SOCKET = "com.android.devicecontrol.ACTION_OPEN_SOCKET";
    private static String TAG = "Utils";

    /**
     * True when now lies in [start, end), both "HH:mm". A start after the end wraps past midnight.
     */
    public static boolean isInTimeWindow(String start, String end) {
        LocalTime now = LocalTime.now();
        LocalTime startTime = LocalTime.parse(start);
        LocalTime endTime = LocalTime.parse(end);
        if (startTime.isAfter(endTime)) {
            return !now.isBefore(startTime) || now.isBefore(endTime);
        }
        return !now.isBefore(startTime) && now.isBefore(endTime);
    }

    public static boolean isNetworkAvailableAndConnected() {
        return NetworkValidator.getInstance(DeviceControl.getInstance())
                .isNetworkAvailableAndConnected(DeviceControl.getInstance());
    }

    public static int getBatteryPercentage(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Keeps the bootstrap as the baseline that Repository.loadOfflineBootstrap returns.
     */
    public static void storeOfflineConfigs(BootstrapData bootstrapData) {
        PreferenceUtils.saveInPreferences(DeviceControl.getInstance(), Repository.PREF_OFFLINE_BOOTSTRAP, bootstrapData);
    }

    /**
     * Without push notifications the server reaches the device through the socket, so it is opened.
     */
    public static void checkOpeningSocketConfigs(BootstrapData bootstrapData) {
        PushNew push = bootstrapData.getConfigs().getPush();
        if (push == null || !push.isEnabled()) {
            Log.i(TAG, "No push notifications, opening the socket...");
            sendOpenSocketCommand(DeviceControl.getInstance(), false);
        }
    }

    /**
     * Asks the remote-assistance socket to open; defaultTime opens it for its default time.
     */
    public static void sendOpenSocketCommand(Context context, boolean defaultTime) {
        Intent intent = new Intent(ACTION_OPEN_SOCKET);
        intent.putExtra("EXTRA_DEFAULT_TIME", defaultTime);
        context.sendBroadcast(intent);
    }

    public static boolean isDeveloperModeEnabled() {
        return com.brimevia.services.utils.Utils.isDeveloperModeEnabled(DeviceControl.getInstance());
    }

    public static boolean isUsbDebugEnabled() {
        return com.brimevia.services.utils.Utils.isDebugEnabled(DeviceControl.getInstance());
    }

    public static boolean isBootloaderLocked() {
        return "1".equals(SystemProperties.get("ro.boot.flash.locked"));
    }

    public static boolean isDeviceRooted() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
