/*
 * A WorkManager worker with no behaviour of its own. LogInputWork logs its input data and reports
 * success.
 */
package com.android.devicecontrol.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

public class CheckLockStatusWork extends LogInputWork {

    public CheckLockStatusWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
}
