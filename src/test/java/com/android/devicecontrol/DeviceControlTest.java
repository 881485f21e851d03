/*
 * Checks what app startup leaves behind. The Application Robolectric creates must be the
 * DeviceControl singleton, and both boot preferences must be true. The first two started services
 * must be MonitorConnectivityService and then HandshakeLoadService with the START_HANDSHAKE
 * action.
 */
package com.android.devicecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.devicecontrol.services.HandshakeLoadService;
import com.android.devicecontrol.services.MonitorConnectivityService;
import com.brimevia.services.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {

    @Test
    public void startsTheAgentAtBoot() {
        DeviceControl app = (DeviceControl) RuntimeEnvironment.getApplication();
        assertSame(app, DeviceControl.getInstance());
        assertTrue(PreferenceUtils.getBoolean(app, "PREF_EXECUTE_FROM_BOOT"));
        assertTrue(PreferenceUtils.getBoolean(app, "PREF_SCHEDULE_CONFIGS"));
        // getNextStartedService takes intents from a queue in start order, so these two calls also
        // check that the monitor starts before the handshake.
        Intent monitor = shadowOf(app).getNextStartedService();
        assertEquals(MonitorConnectivityService.class.getName(), monitor.getComponent().getClassName());
        Intent handshake = shadowOf(app).getNextStartedService();
        assertEquals(HandshakeLoadService.class.getName(), handshake.getComponent().getClassName());
        assertEquals("START_HANDSHAKE", handshake.getAction());
    }
}
