/*
 * Reads network interface data for the status report through java.net, Android and the /proc file
 * system. getLocalIpAddress and getMacAddress look up an interface by name and return null on any
 * lookup failure. isNetworkConnected combines the device-wide check of NetworkValidator with
 * getLocalIpAddress. getMobileNetworkType maps the telephony network type to a generation label,
 * and getNetworkStats parses /proc/net/dev into ordered receive and transmit maps keyed by column
 * name. The only shared state is the log tag.
 */
package com.brimevia.services.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.brimevia.services.model.NetworkStats;
import com.brimevia.services.newapiretrofit.NetworkValidator;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Reads the device's network interfaces and their counters.
 */
public class NetworkUtils {

    /**
     * Tag for the Log.i lines written by every failure path here.
     */
    private static String TAG = "NetworkUtils";

    /**
     * The interface's IPv4 address, or null when it has none or does not exist.
     */
    public static String getLocalIpAddress(String iface) {
        try {
            // getByName returns null for a name that matches no interface, which falls through to
            // the final return null.
            NetworkInterface networkInterface = NetworkInterface.getByName(iface);
            if (networkInterface != null) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Only a non-loopback IPv4 address counts. IPv6 addresses are skipped, and the
                    // first match in enumeration order wins, so an interface with several IPv4
                    // addresses reports one.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A socket error is logged, not thrown, and the method then returns null, as for a
            // missing interface.
            Log.i(TAG, "getLocalIpAddress: " + e.getMessage());
        }
        return null;
    }

    /**
     * The interface's hardware address as aa:bb:cc:dd:ee:ff, or null.
     */
    public static String getMacAddress(String iface) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(iface);
            // getHardwareAddress can return null, for instance for loopback, so a missing
            // interface and a missing address both reach the null result.
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (mac != null) {
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // Each byte is printed as two lower-case hex digits, and a colon precedes
                    // every byte but the first, so six bytes give 17 characters. Formatter treats
                    // a Byte as unsigned for %x, so -1 prints as ff.
                    builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (SocketException e) {
            Log.i(TAG, "getMacAddress: " + e.getMessage());
        }
        return null;
    }

    /**
     * True when the device has a connected network and the interface holds an IPv4 address.
     */
    public static boolean isNetworkConnected(Context context, String iface) {
        // Both conditions must hold: a device-wide connection alone gives false when iface has no
        // IPv4 address. The && runs the NetworkValidator check first and skips getLocalIpAddress
        // when that check fails.
        return NetworkValidator.getInstance(context).isNetworkAvailableAndConnected(context)
                && getLocalIpAddress(iface) != null;
    }

    /**
     * The generation of the mobile data network: 2G, 3G, 4G, 5G or unknown.
     */
    public static String getMobileNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkType reports the current data network type. Each value listed below maps to
        // one label.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                // Catches NETWORK_TYPE_UNKNOWN and every type not listed above, so the label
                // unknown covers both no network and unmapped types.
                return "unknown";
        }
    }

    /**
     * The interface's counters from /proc/net/dev. Every column holds "0" when the interface is
     * absent.
     */
    public static NetworkStats getNetworkStats(String iface) {
        // LinkedHashMap keeps the header's column order, so receive keys come out as bytes,
        // packets, errs and so on, as in the file.
        Map<String, String> rx = new LinkedHashMap<>();
        Map<String, String> tx = new LinkedHashMap<>();
        try {
            // The whole file is read at once. An IOException is logged and leaves both maps empty.
            List<String> lines = FileUtils.readLines(new File("/proc/net/dev"), StandardCharsets.UTF_8);
            // The second line names the columns: "face |bytes packets ...|bytes packets ..."
            String[] header = lines.get(1).split("\\|");
            // Splitting on | gives the interface label, then the receive and transmit column
            // groups. In the standard Linux layout each group has eight names.
            String[] rxColumns = header[1].trim().split("\\s+");
            String[] txColumns = header[2].trim().split("\\s+");
            // One slot per column, all "0". This array stays the result when no line names iface.
            String[] values = new String[rxColumns.length + txColumns.length];
            Arrays.fill(values, "0");
            // Data lines start at index 2. Each line is split at the first colon only, so the name
            // and the counters separate even when the counters start right after the colon, as in
            // eth0:1234.
            for (String line : lines.subList(2, lines.size())) {
                String[] parts = line.split(":", 2);
                if (parts[0].trim().equals(iface)) {
                    // The matching line's counters replace the defaults, in the header's order.
                    // For example, eth0: 1500 12 0 ... gives bytes=1500 and packets=12 in the
                    // receive map.
                    values = parts[1].trim().split("\\s+");
                }
            }
            // The first rxColumns.length values are the receive counters.
            for (int i = 0; i < rxColumns.length; i++) {
                rx.put(rxColumns[i], values[i]);
            }
            for (int i = 0; i < txColumns.length; i++) {
                // Transmit values follow the receive ones, so with eight receive columns the first
                // transmit value is values[8].
                tx.put(txColumns[i], values[rxColumns.length + i]);
            }
        } catch (IOException e) {
            Log.i(TAG, "getNetworkStats: " + e.getMessage());
        }
        // Returned even after a read failure, in which case both maps are empty.
        return new NetworkStats(rx, tx);
    }
}
