/*
 * A worker that starts HelpOperationsService from the application context and reports success at
 * once. The work therefore ends when the start request is made, not when the configuration refresh
 * finishes.
 */
package com.android.devicecontrol.works;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.devicecontrol.services.HelpOperationsService;

/**
 * Starts the configuration refresh.
 */
public class HelpSyncWork extends Worker {

    public HelpSyncWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        getApplicationContext().startService(new Intent(getApplicationContext(), HelpOperationsService.class));
        return Result.success();
    }
}
