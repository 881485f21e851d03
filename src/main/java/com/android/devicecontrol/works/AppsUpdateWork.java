/*
 * Schedules and cancels the periodic unique work named AppsUpdateWork. The worker itself only logs
 * its input and succeeds through LogInputWork.
 */
package com.android.devicecontrol.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

public class AppsUpdateWork extends LogInputWork {

    private static final String NAME = "AppsUpdateWork";

    public AppsUpdateWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Every interval hours; start and end ("HH:mm") bound the maintenance window, null for none.
     */
    public static void enqueueRequest(int interval, boolean updateOnly, String startTime, String endTime) {
        // The input keys are update_only, start_time and end_time. Null times are kept as null
        // values in Data. An interval of 0 hours is raised by WorkManager to its 15-minute
        // minimum.
        Data data = new Data.Builder()
                .putBoolean("update_only", updateOnly)
                .putString("start_time", startTime)
                .putString("end_time", endTime)
                .build();
        // WorkUtils uses CANCEL_AND_REENQUEUE, so calling again with new times replaces the
        // existing schedule instead of adding a second one.
        WorkUtils.enqueuePeriodicRequest(NAME, AppsUpdateWork.class, interval, TimeUnit.HOURS, data);
    }

    public static void cancelRequest() {
        WorkUtils.cancelRequest(NAME);
    }
}
