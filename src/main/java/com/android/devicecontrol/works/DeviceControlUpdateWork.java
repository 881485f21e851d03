/*
 * Enqueues a one-time, network-bound run under the unique name DeviceControlUpdateWork after a
 * delay in minutes. The worker itself only logs its input and succeeds through LogInputWork.
 */
package com.android.devicecontrol.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

public class DeviceControlUpdateWork extends LogInputWork {

    public DeviceControlUpdateWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Checks for a new version of this app after delay minutes.
     */
    public static void enqueueRequest(int delay) {
        // A second call before the first run replaces it, so the delay counts from the latest
        // call.
        WorkUtils.enqueueDelayedRequest("DeviceControlUpdateWork", DeviceControlUpdateWork.class, delay, TimeUnit.MINUTES);
    }
}
