package com.android.devicecontrol.hardware;

import android.content.Context;

import com.android.devicecontrol.addons.AndroidSystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Reads the CPU's load, temperature and frequencies from /proc and /sys.
 */
public class Cpu {

    private static String read(String path) throws IOException {
        return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8).trim();
    }

    /**
     * The fields of /proc/loadavg, or null when it cannot be read.
     */
    public static String[] getLoadAverage(AndroidSystem androidSystem) {
        try {
            return read("/proc/loadavg").split("\\s+");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Degrees Celsius of the first thermal zone, or -1 when there is none.
     */
    public static float getCpuTemperature(Context context) {
        try {
            return Integer.parseInt(read("/sys/class/thermal/thermal_zone0/temp")) / 1000f;
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    public static int getTotalCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Current, minimum and maximum frequency of core i in kHz, or null when they cannot be read.
     */
    public static String[] getCpuInfo(int i) {
        String dir = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/";
        try {
            return new String[]{read(dir + "scaling_cur_freq"), read(dir + "cpuinfo_min_freq"),
                    read(dir + "cpuinfo_max_freq")};
        } catch (IOException e) {
            return null;
        }
    }
}
