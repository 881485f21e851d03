/*
 * Runs the handshake against the BoxServer stub, through both HandshakeLoadService and
 * TaskHandshakeLoad, and checks which works it enqueues and with what periods. setBootstrap
 * rewrites the stub's bootstrap by text replacement, so a second handshake sees changed settings
 * and the tests can check cancellations. Works are looked up by name through TestSupport.state and
 * work, where a null state means the work was never enqueued. The stub is stopped after every test
 * unless the test already stopped it and cleared the field.
 */
package com.android.devicecontrol;

import static com.android.devicecontrol.TestSupport.await;
import static com.android.devicecontrol.TestSupport.logged;
import static com.android.devicecontrol.TestSupport.runService;
import static com.android.devicecontrol.TestSupport.setBootstrap;
import static com.android.devicecontrol.TestSupport.socketCommands;
import static com.android.devicecontrol.TestSupport.startBox;
import static com.android.devicecontrol.TestSupport.startedService;
import static com.android.devicecontrol.TestSupport.state;
import static com.android.devicecontrol.TestSupport.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.devicecontrol.services.GetStatusInfoService;
import com.android.devicecontrol.services.HandshakeLoadService;
import com.android.devicecontrol.utils.TaskHandshakeLoad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BoxServer;

@RunWith(RobolectricTestRunner.class)
public class HandshakeTest {

    /**
     * Works that a full handshake must leave ENQUEUED; the last test checks that none of them
     * exist after failed handshakes.
     */
    private static final String[] SCHEDULED = {"GetStatusInfoWork", "SelfUpdateWork", "AppsConfigsWork",
            "CheckLockStatusWork", "AppsUpdateWork", "DeviceControlUpdateWork", "HelpSyncWork"};
    private final DeviceControl app = DeviceControl.getInstance();
    private final Intent start = new Intent(app, HandshakeLoadService.class).setAction("START_HANDSHAKE");
    private BoxServer box;

    @After
    public void stopBox() {
        // A test that stops the stub itself sets box to null, so it is not stopped a second time
        // here.
        if (box != null) {
            box.stop();
        }
    }

    private static long period(String name) {
        return work(name).getPeriodicityInfo().getRepeatIntervalMillis();
    }

    private void assertScheduled() {
        for (String name : SCHEDULED) {
            assertEquals(name, WorkInfo.State.ENQUEUED, state(name));
        }
        // Expected intervals in milliseconds are 30 minutes, 6 hours, 6 hours and 15 minutes;
        // HelpSyncWork is checked by its initial delay instead of a period.
        assertEquals(30 * 60_000L, period("GetStatusInfoWork"));
        assertEquals(6 * 3_600_000L, period("SelfUpdateWork"));
        assertEquals(6 * 3_600_000L, period("AppsConfigsWork"));
        assertEquals(15 * 60_000L, period("CheckLockStatusWork"));
        assertEquals(15 * 60_000L, work("HelpSyncWork").getInitialDelayMillis());
    }

    @Test
    public void serviceTurnsTheBootstrapIntoWork() throws Exception {
        box = startBox();
        runService(HandshakeLoadService.class, start);
        assertScheduled();
        assertNotNull(startedService(GetStatusInfoService.class));
        assertTrue(socketCommands(false) > 0);
    }

    @Test
    public void pushReplacesTheSocketAndDisabledWorkIsCancelled() throws Exception {
        box = startBox();
        runService(HandshakeLoadService.class, start);
        // The arguments are search and replacement pairs: push becomes enabled, apps becomes
        // disabled with interval 0, and the "lock" key is renamed to "noLock".
        setBootstrap("\"push\": {\"enabled\": false", "\"push\": {\"enabled\": true",
                "\"apps\": {\"enabled\": true, \"interval\": 6", "\"apps\": {\"enabled\": false, \"interval\": 0",
                "\"lock\"", "\"noLock\"");
        runService(HandshakeLoadService.class, start);
        for (String name : new String[]{"SelfUpdateWork", "AppsUpdateWork", "CheckLockStatusWork"}) {
            assertEquals(name, WorkInfo.State.CANCELLED, state(name));
        }
        // The push registration work waits on constraints; marking them met lets the test driver
        // run it to SUCCEEDED.
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work("RegisterPushServicesWork").getId());
        assertEquals(WorkInfo.State.SUCCEEDED, state("RegisterPushServicesWork"));
        assertEquals(1, logged("RegisterPushServicesWork", "platform=fcm"));
    }

    @Test
    public void taskGivesTheSameSchedule() throws Exception {
        box = startBox();
        new TaskHandshakeLoad().execute();
        // The task runs asynchronously, so the test waits until HelpSyncWork exists before
        // checking the whole schedule.
        await(() -> state("HelpSyncWork") != null);
        assertScheduled();
        setBootstrap("\"apps\": {\"enabled\": true, \"interval\": 6", "\"apps\": {\"enabled\": false, \"interval\": 0");
        new TaskHandshakeLoad().execute();
        await(() -> state("AppsUpdateWork") == WorkInfo.State.CANCELLED);
        assertEquals(WorkInfo.State.CANCELLED, state("AppsConfigsWork"));
    }

    @Test
    public void unknownDeviceOrServerDownScheduleNothing() throws Exception {
        box = startBox();
        // The bootstrap without a handshake: the stand-in does not know the device.
        Robolectric.buildService(HandshakeLoadService.class).create().get().onSuccess("handshake reply");
        // The unknown device gives the first onError; the handshake with the stub stopped gives
        // the second, after which no listed work may exist.
        await(() -> logged("HSKService", "onError") == 1);
        box.stop();
        box = null;
        // With the stub stopped, the handshake request fails, which should raise the onError count
        // to 2.
        Robolectric.buildService(HandshakeLoadService.class, start).create().startCommand(0, 1);
        await(() -> logged("HSKService", "onError") == 2);
        for (String name : SCHEDULED) {
            assertNull(name, state(name));
        }
    }
}
