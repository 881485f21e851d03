package com.android.devicecontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.android.devicecontrol.services.MonitorConnectivityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, left out of `mvn test`. With the stand-in running (`java stubs/BoxServer.java`):
 * `mvn -B test -Dtest=DeviceControlExample`. Robolectric creates the app; this plays Android's
 * part only: it creates and starts each service the app asks for, waits for it, and prints the
 * works with their state.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlExample {

    @Test
    public void run() throws Exception {
        DeviceControl app = DeviceControl.getInstance();
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
             intent = shadowOf(app).getNextStartedService()) {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            if (cls == MonitorConnectivityService.class) {
                System.out.println("MonitorConnectivityService watches the network");
                continue;
            }
            for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(100);
            }
            System.out.println(cls.getSimpleName() + (shadowOf(service).isStoppedBySelf()
                    ? " stopped itself" : " did not stop: is the stand-in running?"));
        }
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfos(
                WorkQuery.fromStates(WorkInfo.State.values())).get()) {
            for (String tag : info.getTags()) {
                System.out.println(tag.substring(tag.lastIndexOf('.') + 1) + " " + info.getState());
            }
        }
    }
}
