package com.android.devicecontrol.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brimevia.services.utils.Log;

/**
 * A work whose device work belongs to a part of the larger program that is not in these sources:
 * it logs its input and succeeds.
 */
abstract class LogInputWork extends Worker {

    LogInputWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.i(getClass().getSimpleName(), "doWork, input: " + getInputData().getKeyValueMap());
        return Result.success();
    }
}
