/*
 * Runs as a sticky service that registers a connectivity callback under the tag MCS when created
 * and removes it under the same tag when destroyed; the callbacks only log the reported network
 * state. checkLockActivation reads the disconnect settings from the stored bootstrap. While
 * isActive is false, it queues a delayed device lock after the grace period in days and then sets
 * the flag so no second lock is scheduled.
 */
package com.android.devicecontrol.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.repository.Repository;
import com.android.devicecontrol.utils.ConnectivityProvider;
import com.android.devicecontrol.utils.Log;
import com.android.devicecontrol.works.LockDeviceWork;
import com.android.devicecontrol.works.WorkUtils;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.Disconnect;

import java.util.concurrent.TimeUnit;

public class MonitorConnectivityService extends Service {

    private static String TAG = "MCService";
    private ConnectivityProvider connectivityProvider;
    /**
     * Static, so it persists across service re-creation within the same process; once true, later
     * checks schedule nothing.
     */
    private static boolean isActive = false;

    public MonitorConnectivityService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The callback is registered under the tag MCS, which onDestroy must pass to
        // removeCallback to unregister it.
        connectivityProvider = ConnectivityProvider.getInstance(DeviceControl.getInstance());
        connectivityProvider.addCallback(new ConnectivityProvider.INetworkCallback() {
            @Override
            public void onValidAndConnected(boolean isReachable) {
                Log.i(TAG, "[onValidAndConnected] Has network and internet and server is reachable.");

            }

            @Override
            public void onConnectedNoInternet() {
                Log.i(TAG, "[onConnectedNoInternet] Has network but no internet");

            }

            @Override
            public void onServerNotReachable() {
                Log.i(TAG, "[onServerNotReachable] Has network and internet, bt server is not reachable");

            }

            @Override
            public void onNoInternet() {
                Log.i(TAG, "[onNoInternet] Device if offline");
            }


        }, "MCS");
    }

    private void checkLockActivation() {
        if (!isActive) {
            BootstrapData bootstrapData = Repository.getInstance().loadOfflineBootstrap();
            Disconnect disconnect = bootstrapData.getConfigs().getDisconnect();
            if (disconnect != null) {
                // Requires both the disconnect lock and a positive grace period. For example, a
                // grace period of 3 delays LockDeviceWork by three days.
                if (disconnect.getLock() && disconnect.getGraceperiod() > 0) {
                    Log.i(TAG, "Grace period lock needs to be scheduled...");
                    WorkUtils.enqueueDelayedRequestWithoutNetwork("LockDeviceWork", LockDeviceWork.class, disconnect.getGraceperiod(), TimeUnit.DAYS);
                    isActive = true;
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "[onStartCommand]");
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and re-registers the callback.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "[onDestroy]");
        // The callback is removed by tag before the field is nulled, so the provider no longer
        // holds a callback into the destroyed service.
        connectivityProvider.removeCallback("MCS");
        connectivityProvider = null;
    }
}
