/*
 * Enqueues a one-time run under a name chosen by the caller. Its input is the help video list and
 * the channels flag, and it has no delay and no network constraint.
 */
package com.android.devicecontrol.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class StoreChannelsWork extends LogInputWork {

    public StoreChannelsWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Publishes the help videos, through the channels API when showViaChannelsApi is set.
     */
    public static void enqueueRequest(String name, List<String> helpVideos, boolean showViaChannelsApi) {
        // A null list becomes an empty array, so help_videos is always present; for example, two
        // videos give a two-element array. Data rejects input above its size limit, so a very long
        // list fails at build.
        Data data = new Data.Builder()
                .putStringArray("help_videos", helpVideos == null ? new String[0] : helpVideos.toArray(new String[0]))
                .putBoolean("show_via_channels_api", showViaChannelsApi)
                .build();
        // Reusing a name replaces any unfinished work with that name.
        WorkUtils.enqueue(name, StoreChannelsWork.class, data, 0, TimeUnit.MINUTES, false);
    }
}
