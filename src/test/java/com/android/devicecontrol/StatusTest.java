/*
 * Checks the device status report. The first test follows the full path from GetStatusInfoWork
 * through GetStatusInfoService to the stub server, then parses the single report the stub
 * received. It swaps RxJava's io scheduler for a TestScheduler so the upload runs only when the
 * test triggers it. The other two tests build the mobile and internet sections directly with
 * StatusUtils and serialize them with the app's Gson to compare fields.
 */
package com.android.devicecontrol;

import static com.android.devicecontrol.TestSupport.await;
import static com.android.devicecontrol.TestSupport.startBox;
import static com.android.devicecontrol.TestSupport.startedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.android.devicecontrol.addons.AndroidSystem;
import com.android.devicecontrol.services.GetStatusInfoService;
import com.android.devicecontrol.utils.StatusUtils;
import com.android.devicecontrol.works.GetStatusInfoWork;
import com.brimevia.services.utils.GsonInstance;
import com.brimevia.services.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BoxServer;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    private final DeviceControl app = DeviceControl.getInstance();

    @Test
    public void statusWorkSendsOneReport() throws Exception {
        BoxServer box = startBox();
        // The report waits on this scheduler until the test lets it go.
        TestScheduler io = new TestScheduler();
        // Every io() scheduler request returns this TestScheduler until the finally block resets
        // the plugins; that block also stops the stub, even when an assertion fails.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // commit writes synchronously, so the report built afterwards sees a battery level of 80.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("battery_percentage", 80).commit();
        try {
            assertEquals(ListenableWorker.Result.success(),
                    TestListenableWorkerBuilder.from(app, GetStatusInfoWork.class).build().doWork());
            // The work does not send the report itself; it starts the service with ACTION_POOLING.
            Intent intent = startedService(GetStatusInfoService.class);
            assertEquals("ACTION_POOLING", intent.getAction());
            GetStatusInfoService service = Robolectric.buildService(GetStatusInfoService.class, intent)
                    .create().startCommand(0, 1).get();
            assertTrue(GetStatusInfoService.isRunning());
            // A second load while the service is running must not start another service, so
            // startedService returns null and only one report is sent.
            StatusUtils.loadInfoStatus(null, "ACTION_POOLING");
            assertNull(startedService(GetStatusInfoService.class));
            // Each poll runs the pending io actions, until the service stops itself; after that,
            // isRunning must be false.
            await(() -> {
                io.triggerActions();
                return shadowOf(service).isStoppedBySelf();
            });
            assertFalse(GetStatusInfoService.isRunning());
        } finally {
            RxJavaPlugins.reset();
            box.stop();
        }
        // The stub must have recorded exactly one status report.
        assertEquals(1, box.getStatuses().size());
        JsonObject report = GsonInstance.getInstance().getGson().fromJson(box.getStatuses().get(0), JsonObject.class);
        JsonObject identification = report.getAsJsonObject("identification");
        assertEquals(Build.VERSION.RELEASE, identification.get("androidVersion").getAsString());
        assertEquals(System.getProperty("os.version"), identification.get("kernelVersion").getAsString());
        JsonObject resources = report.getAsJsonObject("resources");
        assertTrue(resources.has("storage") && resources.has("memory"));
        assertEquals(80, resources.getAsJsonObject("remote").get("batteryLevel").getAsInt());
        JsonObject display = report.getAsJsonObject("display");
        // The resolution must be digits, an "x", then digits, as in 1920x1080.
        assertTrue(display.get("resolution").getAsString().matches("\\d+x\\d+"));
        assertTrue(display.get("density").getAsInt() > 0);
        JsonObject network = report.getAsJsonObject("network");
        for (String section : new String[]{"ethernet", "vpn", "internet"}) {
            assertTrue(section, network.has(section));
        }
        for (String section : new String[]{"power", "sound", "security", "apps"}) {
            assertTrue(section, report.has(section));
        }
    }

    @Test
    public void mobileSectionOnlyWithASim() {
        // The section is built with a fixed resolution and read back as a JSON tree; with the
        // shadow's default SIM state, the mobile section is present and both traffic counters are
        // 0.
        JsonObject network = GsonInstance.getInstance().getGson().toJsonTree(StatusUtils.preLoadInfoStatus(
                app, "1920x1080", new AndroidSystem(app), null, true, false, false)).getAsJsonObject().getAsJsonObject("network");
        JsonObject mobile = network.getAsJsonObject("mobile");
        assertEquals("5", mobile.get("simState").getAsString());
        assertEquals(0, mobile.get("rxBytes").getAsInt());
        assertEquals(0, mobile.get("txBytes").getAsInt());
        assertEquals("Not available", mobile.get("ipAddress").getAsString());
        // Once the SIM is absent, the mobile section is left out entirely.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        network = GsonInstance.getInstance().getGson().toJsonTree(StatusUtils.preLoadInfoStatus(
                app, "1920x1080", new AndroidSystem(app), null, true, false, false)).getAsJsonObject().getAsJsonObject("network");
        assertFalse(network.has("mobile"));
    }

    @Test
    public void internetDataFromTheSavedSpeedTest() {
        // With no saved speed test, both bandwidths are -1 and publicIp is absent; after saving,
        // the download value 12.9 appears as 12, and publicIp is read from PREF_ISP.
        assertEquals("{\"isConnected\":true,\"downloadBandwidth\":-1,\"uploadBandwidth\":-1}",
                GsonInstance.getInstance().getGson().toJson(StatusUtils.getInternetData(app)));
        PreferenceUtils.saveInPreferences(app, "PREF_SPEED_TEST_DATA1", "{\"download\":\"12.9\",\"upload\":\"3\"}");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREF_ISP", "203.0.113.7").commit();
        assertEquals("{\"publicIp\":\"203.0.113.7\",\"isConnected\":true,\"downloadBandwidth\":12,\"uploadBandwidth\":3}",
                GsonInstance.getInstance().getGson().toJson(StatusUtils.getInternetData(app)));
    }
}
