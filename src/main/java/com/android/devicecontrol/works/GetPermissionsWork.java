/*
 * A worker that logs its input and succeeds through LogInputWork. TAG holds the class name as a
 * public string that callers can use as a unique work name.
 */
package com.android.devicecontrol.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

public class GetPermissionsWork extends LogInputWork {

    public static final String TAG = "GetPermissionsWork";

    public GetPermissionsWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
}
