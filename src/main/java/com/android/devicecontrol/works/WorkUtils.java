/*
 * Wraps WorkManager so that each of the app's works is unique by name and built with an optional
 * network constraint, input data and initial delay. One-time requests use REPLACE and periodic
 * ones use CANCEL_AND_REENQUEUE, so a repeat call with the same name supersedes the earlier
 * request. The public helpers fill in defaults: enqueueRequest, enqueueDelayedRequest,
 * enqueueRequestWithoutNetwork, enqueueDelayedRequestWithoutNetwork and
 * enqueueDelayedRequestWithDataWithoutNetwork call enqueue, and the four-argument
 * enqueuePeriodicRequest calls the five-argument one. cancelRequest removes work by the same
 * names.
 */
package com.android.devicecontrol.works;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.devicecontrol.DeviceControl;

import java.util.concurrent.TimeUnit;

/**
 * Unique WorkManager work under the given names: a new request replaces the one of the same name.
 */
public class WorkUtils {

    private static WorkManager getWorkManager() {
        // Needs DeviceControl.onCreate to have run, because the context comes from its static
        // instance.
        return WorkManager.getInstance(DeviceControl.getInstance());
    }

    /**
     * With false the work may run offline (NOT_REQUIRED). With true it waits until any network is
     * connected.
     */
    private static Constraints network(boolean required) {
        return new Constraints.Builder()
                .setRequiredNetworkType(required ? NetworkType.CONNECTED : NetworkType.NOT_REQUIRED)
                .build();
    }

    public static void enqueuePeriodicRequest(String name, Class<? extends ListenableWorker> cls,
                                              long interval, TimeUnit unit) {
        // Data.EMPTY gives the worker no input keys.
        enqueuePeriodicRequest(name, cls, interval, unit, Data.EMPTY);
    }

    /**
     * Periodic work that needs a network; a new interval or input replaces the old work.
     */
    static void enqueuePeriodicRequest(String name, Class<? extends ListenableWorker> cls,
                                       long interval, TimeUnit unit, Data data) {
        // An interval below WorkManager's 15-minute minimum is raised to that minimum. For
        // example, 5 MINUTES becomes a run every 15 minutes. Every periodic work here requires a
        // network.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(cls, interval, unit)
                .setConstraints(network(true))
                .setInputData(data)
                .build();
        // Cancels any pending or running work of this name and enqueues the new request in its
        // place, so the new interval and input take over.
        getWorkManager().enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, request);
    }

    public static void enqueueRequest(String name, Class<? extends ListenableWorker> cls) {
        // No delay, and a network is required.
        enqueue(name, cls, Data.EMPTY, 0, TimeUnit.MINUTES, true);
    }

    public static void enqueueDelayedRequest(String name, Class<? extends ListenableWorker> cls,
                                             long delay, TimeUnit unit) {
        enqueue(name, cls, Data.EMPTY, delay, unit, true);
    }

    public static void enqueueRequestWithoutNetwork(String name, Class<? extends ListenableWorker> cls) {
        // Runs as soon as WorkManager allows, with or without a network.
        enqueue(name, cls, Data.EMPTY, 0, TimeUnit.MINUTES, false);
    }

    public static void enqueueDelayedRequestWithoutNetwork(String name, Class<? extends ListenableWorker> cls,
                                                           long delay, TimeUnit unit) {
        enqueue(name, cls, Data.EMPTY, delay, unit, false);
    }

    public static void enqueueDelayedRequestWithDataWithoutNetwork(String name, Data data, long delay,
                                                                   TimeUnit unit,
                                                                   Class<? extends ListenableWorker> cls) {
        // Same as enqueue without a network constraint, with the worker class moved to the last
        // parameter.
        enqueue(name, cls, data, delay, unit, false);
    }

    /**
     * One-time work with input data after a delay, needing a network or not.
     */
    static void enqueue(String name, Class<? extends ListenableWorker> cls, Data data, long delay,
                        TimeUnit unit, boolean needsNetwork) {
        // A delay of 0 runs without waiting. For example, a delay of 10 with MINUTES makes the
        // work eligible ten minutes after enqueue, and only then if the network constraint holds.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(cls)
                .setConstraints(network(needsNetwork))
                .setInputData(data)
                .setInitialDelay(delay, unit)
                .build();
        // REPLACE cancels any unfinished work of this name, including one already running, and
        // enqueues this request instead.
        getWorkManager().enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request);
    }

    public static void cancelRequest(String name) {
        // Cancelling a name that has no work does nothing.
        getWorkManager().cancelUniqueWork(name);
    }
}
