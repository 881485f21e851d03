/*
 * Builds the device Status report: preLoadInfoStatus fills in identification, power, resources,
 * display, sound, security, optional app list, location and network, and logs each section as it
 * goes. Values come from system properties, system services, per-interface traffic counters for
 * eth0 and rmnet0, and preference entries stored elsewhere (Bluetooth, location, wireless, ISP
 * address, last speed test). getMobileInfo, getVpnData and getInternetData supply the network
 * section. loadInfoStatus starts GetStatusInfoService, unless it is already running. Every method
 * is static and reads fresh values on each call, so the lazily created instance holds no state.
 */
package com.android.devicecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.R;
import com.android.devicecontrol.addons.AndroidSystem;
import com.android.devicecontrol.services.GetStatusInfoService;
import com.brimevia.services.model.NetworkStats;
import com.brimevia.services.newapiretrofit.models.Apps;
import com.brimevia.services.newapiretrofit.models.Bluetooth;
import com.brimevia.services.newapiretrofit.models.CoresItem;
import com.brimevia.services.newapiretrofit.models.Cpu;
import com.brimevia.services.newapiretrofit.models.CustomLocale;
import com.brimevia.services.newapiretrofit.models.Display;
import com.brimevia.services.newapiretrofit.models.Drm;
import com.brimevia.services.newapiretrofit.models.Ethernet;
import com.brimevia.services.newapiretrofit.models.Identification;
import com.brimevia.services.newapiretrofit.models.Internet;
import com.brimevia.services.newapiretrofit.models.Location;
import com.brimevia.services.newapiretrofit.models.Mediacas;
import com.brimevia.services.newapiretrofit.models.Mobile;
import com.brimevia.services.newapiretrofit.models.Network;
import com.brimevia.services.newapiretrofit.models.Power;
import com.brimevia.services.newapiretrofit.models.Rcu;
import com.brimevia.services.newapiretrofit.models.Remote;
import com.brimevia.services.newapiretrofit.models.Resources;
import com.brimevia.services.newapiretrofit.models.Security;
import com.brimevia.services.newapiretrofit.models.Sound;
import com.brimevia.services.newapiretrofit.models.SpeedTest;
import com.brimevia.services.newapiretrofit.models.Status;
import com.brimevia.services.newapiretrofit.models.Vpn;
import com.brimevia.services.newapiretrofit.models.Wireless;
import com.brimevia.services.utils.NetworkUtils;
import com.brimevia.services.utils.PreferenceUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class StatusUtils {

    private static String TAG = "StatusUtils";
    private static StatusUtils instance;

    /**
     * Lazy creation without synchronization; the class has no instance fields, so any instance
     * behaves the same.
     */
    public static StatusUtils getInstance(){
        if (instance==null){
            instance = new StatusUtils();
        }
        return instance;
    }

    /**
     * Returns null when no SIM is present, and preLoadInfoStatus then leaves the mobile section
     * out.
     */
    private static Mobile getMobileInfo(Context context){

        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceOperatorName = tm.getSimOperatorName();
        int simState = tm.getSimState();

        // Any state other than absent, such as locked or not ready, still produces a mobile
        // report.
        if (simState != TelephonyManager.SIM_STATE_ABSENT) {

            Mobile mobile = new Mobile();
            mobile.setSimState(String.valueOf(tm.getSimState()));
            mobile.setOperator(deviceOperatorName);

            // Subscription, roaming and network-type data need API 22; on older releases those
            // fields stay unset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                SubscriptionManager subscriptionManager = (SubscriptionManager)
                        context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
                if (subscriptionInfos != null) {
                    // Only the first active subscription is used, because the loop breaks after
                    // one. MCC and MNC are ints turned into text, so an MNC of 05 is sent as "5".
                    for (SubscriptionInfo subscriptionInfo : subscriptionInfos) {
                        Log.i(TAG, "mcc = " + subscriptionInfo.getMcc() + " mnc = " + subscriptionInfo.getMnc());

                        mobile.setMcc(subscriptionInfo.getMcc() + "");
                        mobile.setMnc(subscriptionInfo.getMnc() + "");
                        break;
                    }
                }
                mobile.setIsRoaming(tm.isNetworkRoaming() + "");
                mobile.setNetworkType(tm.getNetworkType() + "");
            }
            // The cellular address is read from rmnet0; null marks mobile data as unavailable and
            // reports "Not available" as the IP.
            String mobileIp = NetworkUtils.getLocalIpAddress("rmnet0");

            mobile.setIsAvailable(mobileIp != null);
            mobile.setStatus(NetworkUtils.getMobileNetworkType(context));
            mobile.setMacAddress(NetworkUtils.getMacAddress("rmnet0"));
            NetworkStats networkStats = NetworkUtils.getNetworkStats("rmnet0");
            // The counters are parsed from strings in the stats maps. A missing or non-numeric
            // "bytes" or "errs" value throws NumberFormatException, which leaves preLoadInfoStatus
            // without a report.
            mobile.setRxBytes(Long.parseLong(networkStats.getRxInfo().get("bytes")));
            mobile.setTxBytes(Long.parseLong(networkStats.getTxInfo().get("bytes")));
            mobile.setRxPackageErrors(Integer.parseInt(networkStats.getRxInfo().get("errs")));
            mobile.setIpAddress(mobileIp != null ? mobileIp : "Not available");

            return mobile;
        }

        return null;
    }

    private static Vpn getVpnData(Context context) {
        // Always returns a Vpn object; its fields are filled only while a VPN is connected or
        // connecting, so otherwise it holds only defaults.
        Vpn vpn = new Vpn();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo vpnNet = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        if (vpnNet != null && vpnNet.isConnectedOrConnecting()){
            vpn.setIsAvailable(true);
            vpn.setType(vpnNet.getType());
            vpn.setStatus(1);// connected
            // The addresses field is filled with the cached public ISP address, the same
            // preference getInternetData reads.
            vpn.setAddresses(PreferenceUtils.getString(context, "PREF_ISP"));
        }
        return vpn;
    }

    /**
     * resolution is copied into the display section as given. A null androidSystem reports volume
     * as -1. getApps adds the installed-app list, and eventHdmi and cecEnabled become 1 or 0.
     */
    public static Status preLoadInfoStatus(Context context, String resolution, AndroidSystem androidSystem, Remote remoteData, boolean getApps, boolean eventHdmi , boolean cecEnabled) {
        Status status = new Status();

        Identification identification = new Identification();
        identification.setSerialNumber(com.brimevia.services.utils.Utils.getSerialNumber(context));
        identification.setMacAddress(NetworkUtils.getMacAddress("eth0"));
        identification.setAndroidVersion(Build.VERSION.RELEASE);
        identification.setKernelVersion(com.brimevia.services.utils.Utils.getKernelVersion());
        // Name and model share one try block, so if reading the name throws, the model is left
        // unset too; the build number has its own block and is read regardless.
        try {
            identification.setDeviceName(com.brimevia.services.utils.Utils.getSystemProp("ro.product.name"));
            identification.setModel(com.brimevia.services.utils.Utils.getSystemProp("ro.product.model"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            identification.setBuildNumber(com.brimevia.services.utils.Utils.getSystemProp("ro.build.display.id"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        status.setIdentification(identification);
        Log.i(TAG, "Status Identification: " + identification.toString());

        // Bluetooth data is added only when the resource flag is true and a stored Bluetooth
        // object exists.
        boolean isBluetoothEnable = DeviceControl.getInstance().getResources().getBoolean(R.bool.is_bluetooth_enabled);
        if (isBluetoothEnable) {
            Bluetooth bluetooth = (Bluetooth) PreferenceUtils.getFromPreferences(context, "PREF_BLUETOOTH", Bluetooth.class);
            if (bluetooth!=null) {
                Log.i(TAG, "Status bluetooth: " + bluetooth.toString());
                status.setBluetooth(bluetooth);
            }
        }

        Power power =  new Power();
        // Uptime comes from uptimeMillis, which leaves out deep sleep, while boot time uses
        // elapsedRealtime, which includes it. For example, a wall clock of 1,000,000,000 ms less
        // 3,600,000 ms elapsed gives a boot time of 996,400,000 ms, or 996,400 s.
        long elapsedTime = SystemClock.uptimeMillis();
        long secondsElapsed = TimeUnit.MILLISECONDS.toSeconds(elapsedTime);
        long bootMillis = System.currentTimeMillis();
        long elapsedRealtimeMs = SystemClock.elapsedRealtime();
        // The formatter is used only to log the boot time in readable form.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        long bootTime = bootMillis - elapsedRealtimeMs;
        Date resultdate = new Date(bootTime);
        Log.i(TAG, "boot time: " + bootTime);
        Log.i(TAG, "boot time formatted: " + format.format(resultdate));
        power.setUpTime(secondsElapsed);
        long bootSeconds = TimeUnit.MILLISECONDS.toSeconds(bootTime);
        Log.i(TAG, "boot time secs: " + bootSeconds);
        power.setBootTime(bootSeconds);
        power.setBatteryLevel(Utils.getBatteryPercentage(context));
        status.setPower(power);
        Log.i(TAG, "Status Power: " + power.toString());

        Resources resources = new Resources();
        // storage
        resources.setStorage(com.brimevia.services.utils.Utils.getExternalStorage());
        // memory
        resources.setMemory(com.brimevia.services.utils.Utils.getMemoryInfo(context));
        // cpu
        Cpu cpu = null;
        // The CPU section is built only when a load average can be read; otherwise the resources
        // section carries a null CPU.
        String[] loadAverage = com.android.devicecontrol.hardware.Cpu.getLoadAverage(androidSystem);
        if (loadAverage != null) {

            cpu = new Cpu();
            cpu.setTemperature(com.android.devicecontrol.hardware.Cpu.getCpuTemperature(DeviceControl.getInstance()));
            int nrCpu = com.android.devicecontrol.hardware.Cpu.getTotalCount();
            cpu.setTotalCores(nrCpu);
            List<CoresItem> cores = new ArrayList<>();
            for (int i = 0; i < nrCpu; i++) {
                String[] cpuData = com.android.devicecontrol.hardware.Cpu.getCpuInfo(i);
                CoresItem core = new CoresItem();
                core.setId(String.valueOf(i));
                // A core counts as online (1) only when getCpuInfo returns exactly three values,
                // read as current, minimum and maximum frequency; otherwise it is 0 with no
                // frequencies set.
                core.setStatus(cpuData != null && cpuData.length == 3 ? 1 : 0);
                if (cpuData != null && cpuData.length == 3) {
                    core.setCurrentFrequency(Integer.parseInt(cpuData[0]));
                    core.setMinFrequency(Integer.parseInt(cpuData[1]));
                    core.setMaxFrequency(Integer.parseInt(cpuData[2]));
                }
                cores.add(core);
            }
            cpu.setCores(cores);
        }
        resources.setCpu(cpu);
        status.setResources(resources);
        Log.i(TAG, "Status Resources: " + resources.toString());

        Display display = new Display();
        display.setResolution(resolution);
        display.setDensity(context.getResources().getDisplayMetrics().densityDpi);
        display.setCec(cecEnabled ? 1 : 0);
        display.setHdmiStatus(eventHdmi ? 1 : 0);
        status.setDisplay(display);
        Log.i(TAG, "Status Display: " + display.toString());

        Sound sound = new Sound();
        sound.setVolume(androidSystem == null ? -1 : androidSystem.getCurrentVolume());
        // Dolby is reported as on whenever this property holds any non-empty value.
        sound.setDolby(! TextUtils.isEmpty(SystemProperties.get("dolby.ds.state")));
        status.setSound(sound);
        Log.i(TAG, "Status Sound: " + sound.toString());

        Security security = new Security();

        Drm drm = new Drm();
        drm.setHasPlayready(com.brimevia.services.utils.Utils.isPlayReadySupported());
        // Widevine is reported whenever either the L1 or the L3 level is supported.
        drm.setHasWidevine(com.brimevia.services.utils.Utils.isWidevineSupported("L1")
                || com.brimevia.services.utils.Utils.isWidevineSupported("L3"));
        security.setDrm(drm);

        security.setDeveloperModeEnabled(com.brimevia.services.utils.Utils.isDeveloperModeEnabled(context));
        security.setDebugModeEnabled(com.brimevia.services.utils.Utils.isDebugEnabled(context));
        security.setHdcp(com.brimevia.services.utils.Utils.getHdcpInfo());

        Mediacas mediacas = new Mediacas();
        // MediaCas.enumeratePlugins needs API 26; on older releases, or when it returns null, the
        // Mediacas object keeps its defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final MediaCas.PluginDescriptor[] pluginDescriptors = MediaCas.enumeratePlugins();
            if (pluginDescriptors != null) {
                mediacas.setIsSupported(true);
                StringBuilder mediacasBuilder = new StringBuilder();
                for (MediaCas.PluginDescriptor plugin : pluginDescriptors) {
                    mediacasBuilder.append(plugin.getName());
                    mediacasBuilder.append(",");
                }
                // drop the trailing separator
                if (mediacasBuilder.length() > 0) {
                    // Removes the trailing comma, so plugins "a" and "b" give "a,b". An empty
                    // array still sets supported to true with an empty type.
                    mediacasBuilder.replace(mediacasBuilder.length() - 1, mediacasBuilder.length(), "");
                }
                mediacas.setType(mediacasBuilder.toString());
            }
        }

        security.setMediacas(mediacas);

        status.setSecurity(security);
        Log.i(TAG, "Status Security: " + security.toString());

        if(getApps) {
            Apps apps = com.brimevia.services.utils.Utils.getApplicationsInfo(context);
            status.setApps(apps);
            Log.i(TAG, "Status Apps: " + apps.toString());
        }

        // Locale data is attached only to a stored location, so with no stored location neither
        // location nor locale is sent.
        Location location = (Location) PreferenceUtils.getFromPreferences(context, "PREF_LOCATION", Location.class);
        if(location != null) {
            CustomLocale locale = new CustomLocale();
            locale.setLanguage(Locale.getDefault().getLanguage());
            locale.setISO3language(Locale.getDefault().getISO3Language());
            locale.setCountry(Locale.getDefault().getCountry());
            locale.setDisplayCountry(Locale.getDefault().getDisplayCountry());
            locale.setDisplayName(Locale.getDefault().getDisplayName());
            locale.setDisplayLanguage(Locale.getDefault().getDisplayLanguage());
            locale.setLanguageTag(Locale.getDefault().toLanguageTag());
            location.setLocale(locale);
            status.setLocation(location);
            Log.i(TAG, "Status Location: " + location.toString());
        }

        Network network = new Network();
        Ethernet ethernet = new Ethernet();
        String ethernetIp = NetworkUtils.getLocalIpAddress("eth0");
        ethernet.setIsAvailable(ethernetIp != null);
        // Availability means eth0 has an IP address, while status comes from a separate
        // connectivity check, so the two can differ.
        ethernet.setStatus(NetworkUtils.isNetworkConnected(context, "eth0") ? 1 : 0);
        NetworkStats networkStats = NetworkUtils.getNetworkStats("eth0");
        ethernet.setMacAddress(NetworkUtils.getMacAddress("eth0"));
        // Ethernet counters are parsed as doubles; a missing key makes parseDouble throw
        // NullPointerException, and a non-numeric value throws NumberFormatException.
        ethernet.setRxBytes(Double.parseDouble(networkStats.getRxInfo().get("bytes")));
        ethernet.setTxBytes(Double.parseDouble(networkStats.getTxInfo().get("bytes")));
        ethernet.setRxPackageErrors(Double.parseDouble(networkStats.getRxInfo().get("errs")));
        ethernet.setIpAddress(ethernetIp != null ? ethernetIp : "Not available");

        network.setEthernet(ethernet);
        Mobile mobile = getMobileInfo(context);
        if (mobile!=null) {
            network.setMobile(mobile);
        }
        // VPN data is read through the DeviceControl application context rather than the context
        // passed in.
        network.setVpn(getVpnData(DeviceControl.getInstance()));
        // The wireless section comes straight from preferences and is null when nothing was
        // stored.
        network.setWireless((Wireless) PreferenceUtils.getFromPreferences(context, "PREF_WIRELESS", Wireless.class));
        network.setInternet(getInternetData(context));
        status.setNetwork(network);

        // The remote's battery level defaults to 0 when never stored. It is attached through
        // status.getResources(), so it must run after setResources above.
        int batteryValue = Preferences.getIntPreference("battery_percentage", 0);
        Rcu rcu = new Rcu();
        rcu.setBatteryLevel(batteryValue);
        status.getResources().setRemote(rcu);

        Log.i(TAG, "Status Network: " + network.toString());

        return status;
    }

    public static Internet getInternetData(Context context){
        // The public IP is whatever was last cached under PREF_ISP and may be null.
        String publicIp = PreferenceUtils.getString(context, "PREF_ISP");
        Internet internet = new Internet();
        internet.setPublicIp(publicIp);
        internet.setIsConnected(Utils.isNetworkAvailableAndConnected());
        String previousResult = (String) PreferenceUtils.getFromPreferences(context, "PREF_SPEED_TEST_DATA1", String.class);
        try {
            if(previousResult != null) {
                Log.i(TAG, "Speed test data: " + previousResult);
                JSONObject jsonObject = new JSONObject(previousResult);
                // optString gives "" for a missing key, and parseDouble("") throws. The catch then
                // leaves the remaining bandwidth fields unset. A value such as "87.6" is truncated
                // to 87.
                int downloadBandwith = (int) Double.parseDouble(jsonObject.optString("download"));
                internet.setDownloadBandwidth(downloadBandwith);
                int uploadBandwith = (int) Double.parseDouble(jsonObject.optString("upload"));
                internet.setUploadBandwidth(uploadBandwith);
            } else {
                // -1 for both directions means no speed test result has been stored.
                internet.setDownloadBandwidth(-1);
                internet.setUploadBandwidth(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return internet;
    }

    public static void loadInfoStatus(SpeedTest config, String action) {
        // When the service is already running the request is dropped, and config and action are
        // ignored.
        if (!GetStatusInfoService.isRunning()) {
            Intent intent = new Intent(DeviceControl.getInstance(), GetStatusInfoService.class);
            intent.putExtra("EXTRA_SPEED_CONFIGS", config);
            intent.setAction(action);
            DeviceControl.getInstance().startService(intent);
        }
    }
}
