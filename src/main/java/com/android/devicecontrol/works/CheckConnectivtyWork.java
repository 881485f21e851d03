/*
 * A worker that asks NetworkValidator, blocking, whether the box server answers. It returns
 * success if so, and retry otherwise, which makes WorkManager run it again later under its backoff
 * policy.
 */
package com.android.devicecontrol.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brimevia.services.newapiretrofit.NetworkValidator;

/**
 * Succeeds when the box server is reachable; otherwise WorkManager tries again later.
 */
public class CheckConnectivtyWork extends Worker {

    public CheckConnectivtyWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // A blocking call fits here because Worker.doWork runs on WorkManager's background
        // executor, not the main thread.
        return NetworkValidator.getInstance(context).isServerReachableSync(context) ? Result.success() : Result.retry();
    }
}
