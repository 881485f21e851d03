/*
 * Enqueues a one-time, network-bound run under the unique name RegisterPushServicesWork, with the
 * platform as input. The worker only logs that input and succeeds.
 */
package com.android.devicecontrol.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

public class RegisterPushServicesWork extends LogInputWork {

    public RegisterPushServicesWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Registers the device with the push platform after delay minutes.
     */
    public static void enqueueRequest(String platform, int delay) {
        // The platform is stored under the key platform. For example, a delay of 5 lets the work
        // run no sooner than five minutes later, and only once a network is connected.
        Data data = new Data.Builder().putString("platform", platform).build();
        WorkUtils.enqueue("RegisterPushServicesWork", RegisterPushServicesWork.class, data, delay, TimeUnit.MINUTES, true);
    }
}
