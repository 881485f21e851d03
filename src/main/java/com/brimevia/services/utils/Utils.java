/*
 * Collects device facts for the status report, each method reading one source: Build and system
 * properties for identity, StatFs and ActivityManager for storage and memory, MediaDrm and
 * Settings.Global for security, and PackageManager for installed applications. The methods are
 * static and independent and keep no state beyond the DRM UUID constants. Each returns either a
 * model object or a plain value held by a report section. isWidevineSupported and getHdcpInfo
 * catch exceptions and fall back to false or unknown.
 */
package com.brimevia.services.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.Settings;

import com.brimevia.services.newapiretrofit.models.Apps;
import com.brimevia.services.newapiretrofit.models.Memory;
import com.brimevia.services.newapiretrofit.models.Storage;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Reads identification, resources, security and applications of the device for the status report.
 */
public class Utils {

    private static String TAG = "Utils";
    /**
     * Scheme UUIDs handed to MediaDrm. WIDEVINE_UUID serves both isWidevineSupported and
     * getHdcpInfo.
     */
    private static final UUID PLAYREADY_UUID = UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95");
    private static final UUID WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");

    public static String getSerialNumber(Context context) {
        try {
            // Build.getSerial throws SecurityException when the caller lacks the required
            // permission. The catch then returns Build.SERIAL instead.
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.SERIAL;
        }
    }

    public static String getKernelVersion() {
        // On Android this JVM property reports the running kernel's release.
        return System.getProperty("os.version");
    }

    /**
     * The system property's value, "" when it is not set.
     */
    public static String getSystemProp(String name) throws IOException {
        return SystemProperties.get(name);
    }

    /**
     * Total and available bytes of the external storage.
     */
    public static Storage getExternalStorage() {
        // StatFs reads the file system of the external storage directory at call time, so each
        // call gives fresh figures.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        Storage storage = new Storage();
        // Both values are byte counts, not blocks, and the available figure is the space open to
        // ordinary applications.
        storage.setTotal(statFs.getTotalBytes());
        storage.setAvailable(statFs.getAvailableBytes());
        return storage;
    }

    /**
     * Total and available bytes of memory.
     */
    public static Memory getMemoryInfo(Context context) {
        // getMemoryInfo fills this object in place, so it must exist before the call.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        Memory memory = new Memory();
        // totalMem and availMem are both in bytes.
        memory.setTotal(memoryInfo.totalMem);
        memory.setAvailable(memoryInfo.availMem);
        return memory;
    }

    public static boolean isPlayReadySupported() {
        // Checks support of the scheme only, with no security-level test, unlike
        // isWidevineSupported.
        return MediaDrm.isCryptoSchemeSupported(PLAYREADY_UUID);
    }

    /**
     * True when Widevine is there at the given security level (L1, L2 or L3).
     */
    public static boolean isWidevineSupported(String level) {
        // An unsupported scheme returns false before any MediaDrm is created, since the
        // constructor would throw for it.
        if (!MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID)) {
            return false;
        }
        // The MediaDrm is closed when the block exits, whether it returns or throws.
        try (MediaDrm mediaDrm = new MediaDrm(WIDEVINE_UUID)) {
            // The securityLevel property is text such as L1 or L3, so passing L1 on an L3 device
            // gives false. The comparison is case-sensitive, and a null level throws inside the
            // try, so it yields false.
            return level.equals(mediaDrm.getPropertyString("securityLevel"));
        } catch (Exception e) {
            // Any failure, such as a property the device does not expose, is logged and counted as
            // unsupported.
            Log.i(TAG, "isWidevineSupported: " + e.getMessage());
            return false;
        }
    }

    public static boolean isDeveloperModeEnabled(Context context) {
        // Reads the global flag with 0 as the default, so a missing setting reads as disabled and
        // any non-zero value counts as enabled.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    public static boolean isDebugEnabled(Context context) {
        // Same pattern for ADB_ENABLED: 1 gives true, and an absent or 0 value gives false.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
    }

    /**
     * The HDCP level of the connected display as Widevine reports it, or "unknown".
     */
    public static String getHdcpInfo() {
        // Opens a Widevine MediaDrm only to ask for the connected HDCP level, and closes it when
        // the block exits.
        try (MediaDrm mediaDrm = new MediaDrm(WIDEVINE_UUID)) {
            // The level is an int constant of MediaDrm turned into decimal text, so the result is
            // a number string rather than a name.
            return String.valueOf(mediaDrm.getConnectedHdcpLevel());
        } catch (Exception e) {
            Log.i(TAG, "getHdcpInfo: " + e.getMessage());
            // Any exception, including an unsupported scheme at creation, yields unknown.
            return "unknown";
        }
    }

    /**
     * The installed packages with their version names.
     */
    public static Apps getApplicationsInfo(Context context) {
        // LinkedHashMap keeps the order in which PackageManager lists the packages.
        Map<String, String> packages = new LinkedHashMap<>();
        // Flag 0 asks for basic package info only. versionName can be null for a package without
        // one, and that null is stored as is.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.put(info.packageName, info.versionName);
        }
        Apps apps = new Apps();
        apps.setPackages(packages);
        return apps;
    }
}
