/*
 * Drives HelpSyncWork and the HelpOperationsService it starts against the BoxServer stub, then
 * checks what gets rescheduled. storeOffline seeds the stored offline bootstrap from the stub's
 * JSON with optional text replacements, so the server copy and the offline copy can be made to
 * differ. The boot flags PREF_SCHEDULE_CONFIGS and PREF_EXECUTE_FROM_BOOT decide whether a refresh
 * reschedules everything, and notBooted clears both so that only differences count. The test that
 * skips register expects nothing to change.
 */
package com.android.devicecontrol;

import static com.android.devicecontrol.TestSupport.bootstrapJson;
import static com.android.devicecontrol.TestSupport.register;
import static com.android.devicecontrol.TestSupport.runService;
import static com.android.devicecontrol.TestSupport.setBootstrap;
import static com.android.devicecontrol.TestSupport.socketCommands;
import static com.android.devicecontrol.TestSupport.startBox;
import static com.android.devicecontrol.TestSupport.startedService;
import static com.android.devicecontrol.TestSupport.state;
import static com.android.devicecontrol.TestSupport.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.android.devicecontrol.repository.Repository;
import com.android.devicecontrol.services.HelpOperationsService;
import com.android.devicecontrol.utils.Utils;
import com.android.devicecontrol.works.HelpSyncWork;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.utils.GsonInstance;
import com.brimevia.services.utils.PreferenceUtils;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BoxServer;

@RunWith(RobolectricTestRunner.class)
public class HelpSyncTest {

    /**
     * Works tied to the apps settings, expected to be ENQUEUED after the first run following boot.
     */
    private static final String[] APP_WORK = {"SelfUpdateWork", "AppsConfigsWork", "AppsUpdateWork"};
    private final DeviceControl app = DeviceControl.getInstance();
    private BoxServer box;

    @After
    public void stopBox() {
        if (box != null) {
            box.stop();
        }
    }

    private static void storeOffline(String... replacements) throws Exception {
        // Parses the stub's bootstrap text, after the replacements, into BootstrapData and saves
        // it as the offline copy that the refresh compares against.
        Utils.storeOfflineConfigs(GsonInstance.getInstance().getGson().fromJson(bootstrapJson(replacements), BootstrapData.class));
    }

    private static BootstrapData offline() {
        return Repository.getInstance().loadOfflineBootstrap();
    }

    /**
     * HelpSyncWork run as WorkManager would, then the service it started.
     */
    private void refresh() throws Exception {
        // doWork must succeed and must have started HelpOperationsService; runService then runs
        // that recorded intent, so the work and the service execute in that order.
        assertEquals(ListenableWorker.Result.success(),
                TestListenableWorkerBuilder.from(app, HelpSyncWork.class).build().doWork());
        runService(HelpOperationsService.class, startedService(HelpOperationsService.class));
    }

    /**
     * Clears both boot flags, so a refresh reacts only to differences between the server and
     * offline bootstraps.
     */
    private void notBooted() {
        PreferenceUtils.saveBoolean(app, "PREF_SCHEDULE_CONFIGS", false);
        PreferenceUtils.saveBoolean(app, "PREF_EXECUTE_FROM_BOOT", false);
    }

    @Test
    public void firstRunAfterBootReschedulesEverything() throws Exception {
        box = startBox();
        register();
        // The offline copy has startTime 01:00 while the server has 02:00; because the boot flags
        // are still set, the refresh reschedules everything and the offline copy ends with 02:00.
        storeOffline("\"startTime\": \"02:00\"", "\"startTime\": \"01:00\"");
        refresh();
        for (String name : APP_WORK) {
            assertEquals(name, WorkInfo.State.ENQUEUED, state(name));
        }
        assertEquals(WorkInfo.State.ENQUEUED, state("GetStatusInfoWork"));
        assertTrue(PreferenceUtils.getBoolean(app, "PREF_KEEP_OPEN"));
        assertEquals("02:00", offline().getConfigs().getMaintenance().getStartTime());
        // The first run clears both boot flags, so later runs behave as if notBooted had been
        // called.
        assertFalse(PreferenceUtils.getBoolean(app, "PREF_SCHEDULE_CONFIGS"));
        assertFalse(PreferenceUtils.getBoolean(app, "PREF_EXECUTE_FROM_BOOT"));
        assertEquals(1, socketCommands(true));
        assertEquals(WorkInfo.State.ENQUEUED, state("HelpSyncWork"));
        assertEquals(WorkInfo.State.SUCCEEDED, state("CheckConnectivtyWork"));
    }

    @Test
    public void sameBootstrapReschedulesNothing() throws Exception {
        box = startBox();
        register();
        notBooted();
        storeOffline("\"startTime\": \"02:00\"", "\"startTime\": \"01:00\"");
        refresh();
        for (String name : new String[]{"SelfUpdateWork", "AppsConfigsWork", "AppsUpdateWork", "GetStatusInfoWork"}) {
            assertNull(name, state(name));
        }
        assertFalse(PreferenceUtils.getBoolean(app, "PREF_KEEP_OPEN"));
        // With the boot flags cleared, a startTime difference alone enqueues nothing, and the
        // offline copy keeps 01:00.
        assertEquals("01:00", offline().getConfigs().getMaintenance().getStartTime());
        assertEquals(0, socketCommands(true));
        assertEquals(1, socketCommands(false));
    }

    @Test
    public void changedStatusIntervalReschedulesStatusOnly() throws Exception {
        // The stub serves a status interval of 45 instead of 30, so only GetStatusInfoWork is
        // rescheduled, at 45 × 60,000 = 2,700,000 ms.
        box = startBox("\"interval\": 30", "\"interval\": 45");
        register();
        notBooted();
        storeOffline();
        refresh();
        assertEquals(45 * 60_000L, work("GetStatusInfoWork").getPeriodicityInfo().getRepeatIntervalMillis());
        assertNull(state("SelfUpdateWork"));
        assertEquals(45, offline().getConfigs().getStatus().getInterval());
    }

    @Test
    public void disabledAppsCancelAppWork() throws Exception {
        box = startBox();
        register();
        refresh();
        // The saved permissions value must be removed once the apps section is disabled.
        PreferenceUtils.saveInPreferences(app, "permissions", "granted");
        setBootstrap("\"apps\": {\"enabled\": true", "\"apps\": {\"enabled\": false");
        refresh();
        for (String name : new String[]{"SelfUpdateWork", "AppsConfigsWork", "AppsUpdateWork", "GetPermissionsWork"}) {
            assertEquals(name, WorkInfo.State.CANCELLED, state(name));
        }
        assertNull(PreferenceUtils.getString(app, "permissions"));
    }

    @Test
    public void serverErrorChangesNothing() throws Exception {
        box = startBox();
        // register is not called here, and the refresh must leave the offline interval at 45 and
        // enqueue nothing.
        storeOffline("\"interval\": 30", "\"interval\": 45");
        refresh();
        assertNull(state("GetPermissionsWork"));
        assertNull(state("GetStatusInfoWork"));
        assertEquals(45, offline().getConfigs().getStatus().getInterval());
    }

    @Test
    public void maintenanceWindowBoundsAppUpdates() throws Exception {
        // A start time before the end time is a same-day window; a start after the end wraps past
        // midnight, so the window from inTwoHours to inOneHour contains now.
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        LocalTime now = LocalTime.now();
        String hourAgo = now.minusHours(1).format(hhmm);
        String inOneHour = now.plusHours(1).format(hhmm);
        String inTwoHours = now.plusHours(2).format(hhmm);
        assertTrue(Utils.isInTimeWindow(hourAgo, inOneHour));
        assertFalse(Utils.isInTimeWindow(inOneHour, inTwoHours));
        assertTrue(Utils.isInTimeWindow(inTwoHours, inOneHour));
        assertFalse(Utils.isInTimeWindow(inOneHour, hourAgo));

        String maintenance = "\"maintenance\": {\"enabled\": false, \"includeApps\": false, \"startTime\": \"02:00\", \"endTime\": \"05:00\"}";
        // First the window contains now, so AppsUpdateWork is enqueued; then the window moves one
        // to two hours ahead and PREF_SCHEDULE_CONFIGS is set again, so the refresh reschedules
        // and cancels the work.
        box = startBox(maintenance, "\"maintenance\": {\"enabled\": true, \"includeApps\": true, \"startTime\": \""
                + hourAgo + "\", \"endTime\": \"" + inOneHour + "\"}");
        register();
        refresh();
        assertEquals(WorkInfo.State.ENQUEUED, state("AppsUpdateWork"));
        setBootstrap(maintenance, "\"maintenance\": {\"enabled\": true, \"includeApps\": true, \"startTime\": \""
                + inOneHour + "\", \"endTime\": \"" + inTwoHours + "\"}");
        PreferenceUtils.saveBoolean(app, "PREF_SCHEDULE_CONFIGS", true);
        refresh();
        assertEquals(WorkInfo.State.CANCELLED, state("AppsUpdateWork"));
    }
}
