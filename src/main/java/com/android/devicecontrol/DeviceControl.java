package com.android.devicecontrol;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.android.devicecontrol.services.HandshakeLoadService;
import com.android.devicecontrol.services.MonitorConnectivityService;
import com.brimevia.services.utils.PreferenceUtils;

/**
 * The agent's Application. The app is persistent, so it is created at boot: it marks the boot for
 * the first configuration refresh, starts the connectivity watch and the handshake.
 */
public class DeviceControl extends Application implements Configuration.Provider {

    private static DeviceControl instance;

    public static DeviceControl getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Read and cleared by HelpOperationsService on its first run.
        PreferenceUtils.saveBoolean(this, "PREF_EXECUTE_FROM_BOOT", true);
        PreferenceUtils.saveBoolean(this, "PREF_SCHEDULE_CONFIGS", true);
        startService(new Intent(this, MonitorConnectivityService.class));
        startService(new Intent(this, HandshakeLoadService.class).setAction("START_HANDSHAKE"));
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
