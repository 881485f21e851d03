/*
 * addSpeedTestConfigs stores a SpeedTest in preferences. Each doWork reads it back and passes it
 * to StatusUtils.loadInfoStatus with the ACTION_POOLING action, so the last stored configuration
 * applies to every later run.
 */
package com.android.devicecontrol.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.utils.StatusUtils;
import com.brimevia.services.newapiretrofit.models.SpeedTest;
import com.brimevia.services.utils.PreferenceUtils;

/**
 * Sends the status report with the kept speed-test configuration.
 */
public class GetStatusInfoWork extends Worker {

    private static final String PREF_SPEED_TEST_CONFIGS = "PREF_SPEED_TEST_CONFIGS";

    public GetStatusInfoWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void addSpeedTestConfigs(SpeedTest speedTest) {
        // Overwrites any earlier configuration. It takes effect at the next doWork, not for a run
        // already in progress.
        PreferenceUtils.saveInPreferences(DeviceControl.getInstance(), PREF_SPEED_TEST_CONFIGS, speedTest);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The result is passed on unchanged, so if nothing was stored, loadInfoStatus receives
        // whatever getFromPreferences returns for a missing key.
        SpeedTest speedTest = (SpeedTest) PreferenceUtils.getFromPreferences(getApplicationContext(),
                PREF_SPEED_TEST_CONFIGS, SpeedTest.class);
        StatusUtils.loadInfoStatus(speedTest, "ACTION_POOLING");
        // Reports success whatever happens to the report, because loadInfoStatus returns nothing
        // to check.
        return Result.success();
    }
}
