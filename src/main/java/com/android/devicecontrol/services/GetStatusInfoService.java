/*
 * Each start flags the service as running and reads the screen resolution on the main thread. It
 * then builds a Status on a new thread with StatusUtils.preLoadInfoStatus and posts it through
 * Repository.sendStatus. The service is its own IRepositoryResponse, so either callback clears the
 * flag and stops the service.
 */
package com.android.devicecontrol.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.android.devicecontrol.addons.AndroidSystem;
import com.android.devicecontrol.repository.IRepositoryResponse;
import com.android.devicecontrol.repository.Repository;
import com.android.devicecontrol.utils.Log;
import com.android.devicecontrol.utils.StatusUtils;
import com.brimevia.services.newapiretrofit.models.Error;
import com.brimevia.services.newapiretrofit.models.Status;

/**
 * Builds the status report off the main thread, sends it to the box server and stops. While it
 * runs, StatusUtils.loadInfoStatus starts nothing.
 */
public class GetStatusInfoService extends Service implements IRepositoryResponse {

    private static String TAG = "GSIService";
    /**
     * Volatile because it is set in onStartCommand on the main thread and cleared in a callback
     * that runs on the scheduler Repository subscribes on.
     */
    private static volatile boolean isRunning = false;

    public static boolean isRunning() {
        return isRunning;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRunning = true;
        Log.i(TAG, "Sending status, action: " + intent.getAction()
                + ", speed test: " + intent.getSerializableExtra("EXTRA_SPEED_CONFIGS"));
        // The resolution is taken from the display metrics before the thread starts and passed in
        // as a string, for example 1920x1080.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        String resolution = metrics.widthPixels + "x" + metrics.heightPixels;
        // Building the report reads files and system state, so it runs on its own thread. The
        // service stays alive until onSuccess or onError calls finish.
        new Thread(() -> {
            Status status = StatusUtils.preLoadInfoStatus(this, resolution, new AndroidSystem(this),
                    null, true, false, false);
            Repository.getInstance().sendStatus(status, this);
        }).start();
        // If the process dies before a callback arrives, the system does not recreate the service,
        // and the static flag starts again as false in the new process.
        return START_NOT_STICKY;
    }

    @Override
    public void onSuccess(Object o) {
        Log.i(TAG, "Status sent");
        finish();
    }

    @Override
    public void onError(Error error) {
        Log.i(TAG, "Status not sent");
        finish();
    }

    /**
     * The flag is cleared before stopSelf, so a start that arrives after this point is accepted as
     * a new run.
     */
    private void finish() {
        isRunning = false;
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
