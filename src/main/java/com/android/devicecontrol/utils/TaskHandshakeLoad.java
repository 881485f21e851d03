/*
 * Performs the same handshake-then-bootstrap exchange from an AsyncTask and applies the returned
 * configuration to the app's scheduled background jobs. doInBackground calls Repository.handShake
 * on the single-thread scheduler, with this task as the listener. A reply that is not
 * BootstrapData makes onSuccess request bootStrap on the same scheduler. A BootstrapData reply
 * enqueues or cancels the status, self-update, app-config, lock and app-update jobs, sets up push
 * or a socket, and queues update and help-sync work. Errors are only logged, and nothing is
 * retried.
 */
package com.android.devicecontrol.utils;

import android.os.AsyncTask;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.R;
import com.android.devicecontrol.repository.IRepositoryResponse;
import com.android.devicecontrol.repository.Repository;
import com.android.devicecontrol.works.AppsConfigsWork;
import com.android.devicecontrol.works.AppsUpdateWork;
import com.android.devicecontrol.works.CheckLockStatusWork;
import com.android.devicecontrol.works.DeviceControlUpdateWork;
import com.android.devicecontrol.works.GetStatusInfoWork;
import com.android.devicecontrol.works.HelpSyncWork;
import com.android.devicecontrol.works.RegisterPushServicesWork;
import com.android.devicecontrol.works.SelfUpdateWork;
import com.android.devicecontrol.works.StoreChannelsWork;
import com.android.devicecontrol.works.WorkUtils;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.ConfigDataNew;
import com.brimevia.services.newapiretrofit.models.UiData;
import com.brimevia.services.utils.PreferenceUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * The AsyncTask parameter, progress and result types are all Void. The task only starts the
 * handshake off the caller's thread, and all outcomes arrive through the listener methods.
 */
public class TaskHandshakeLoad extends AsyncTask<Void, Void, Void> implements IRepositoryResponse {

    private final static String TAG = "TaskHandshakeLoad";

    @Override
    public void onSuccess(Object o) {
        android.util.Log.i(TAG, "onSuccess");
        // The same callback handles both steps, told apart only by the runtime type of the result.
        if (o instanceof BootstrapData) {
            BootstrapData bootstrapData = (BootstrapData) o;
            ConfigDataNew config = bootstrapData.getConfigs();

            StatusUtils.loadInfoStatus(config.getSpeedTest(), "ACTION_POOLING");

            Utils.checkOpeningSocketConfigs(bootstrapData);

            // Reset to false only after a configuration has been received; an error leaves the
            // preference unchanged.
            Preferences.saveBooleanPreference("handshake_from_boot", false);

            // Publish help videos through the channels API when the build supports it
            if (DeviceControl.getInstance().getResources().getBoolean(R.bool.has_channels_api)) {
                com.brimevia.services.utils.Log.i(TAG, "Has channels api, configuring...");
                UiData ui = bootstrapData.getUi();
                StoreChannelsWork.enqueueRequest("StoreChannelsWork", ui.getHelpVideos(), ui.isShowViaChannelsApi());
            }

            // Send info every status interval (defined via ws) if greater than 0
            if (config.getStatus().getInterval() > 0) {
                com.brimevia.services.utils.Log.i(TAG, "Scheduling periodic status sending to "
                        + config.getStatus().getInterval() + " minutes");

                // Add speedtest only when status works
                GetStatusInfoWork.addSpeedTestConfigs(config.getSpeedTest());
                // Minutes here: a status interval of 10 schedules GetStatusInfoWork every 10
                // minutes, after the speed-test settings are handed to it. Zero or less cancels
                // the job by the same name.
                WorkUtils.enqueuePeriodicRequest("GetStatusInfoWork", GetStatusInfoWork.class,
                        config.getStatus().getInterval(), TimeUnit.MINUTES);
            } else {
                com.brimevia.services.utils.Log.i(TAG, "Disabling status periodic sending. "
                        + "Status will be sent when there is a change in backend.");
                WorkUtils.cancelRequest("GetStatusInfoWork");
            }

            // Run periodic self update service
            if (config.getApps() != null && config.getApps().getInterval() > 0) {
                com.brimevia.services.utils.Log.i(TAG, "Self update interval in hours=" + config.getApps().getInterval()
                        + ", scheduling periodic verification...");
                // SelfUpdateWork and AppsConfigsWork both use the apps interval in hours, so a
                // value of 12 runs each every 12 hours. They are cancelled together when apps is
                // missing or the interval is not positive.
                WorkUtils.enqueuePeriodicRequest(
                        "SelfUpdateWork",
                        SelfUpdateWork.class,
                        config.getApps().getInterval(),
                        TimeUnit.HOURS);

                com.brimevia.services.utils.Log.i(TAG, "App configs interval in hours=" + config.getApps().getInterval()
                        + ", scheduling periodic verification...");
                WorkUtils.enqueuePeriodicRequest(
                        "AppsConfigsWork",
                        AppsConfigsWork.class,
                        config.getApps().getInterval(),
                        TimeUnit.HOURS);
            } else {
                com.brimevia.services.utils.Log.i(TAG, "Self update disabled, cancelling periodic verification...");
                WorkUtils.cancelRequest("SelfUpdateWork");
                WorkUtils.cancelRequest("AppsConfigsWork");
            }

            // Run periodic checkLockStatus service
            if (config.getLock() != null && config.getLock().getInterval() > 0) {
                com.brimevia.services.utils.Log.i(TAG, "Lock periodic verification enabled every: "
                        + config.getLock().getInterval()  + " minutes");
                // The lock interval is in minutes, not hours like the apps block.
                WorkUtils.enqueuePeriodicRequest(
                        "CheckLockStatusWork",
                        CheckLockStatusWork.class,
                        config.getLock().getInterval(),
                        TimeUnit.MINUTES);
            } else {
                com.brimevia.services.utils.Log.i(TAG, "No lock periodic verification, cancelling...");
                WorkUtils.cancelRequest("CheckLockStatusWork");
            }

            // Run periodic app updater service
            if (config.getApps() != null && config.getApps().getEnabled()
                        && config.getApps().getInterval() > 0) {

                com.brimevia.services.utils.Log.i(TAG, "Checking maintenance configurations...");
                // The window applies only if maintenance exists, is enabled and covers apps. With
                // no window, the updater is enqueued with null start and end times.
                if (config.getMaintenance() != null && config.getMaintenance().isEnabled()
                        && config.getMaintenance().isIncludeApps()) {
                    com.brimevia.services.utils.Log.i(TAG, "Maintenance: " + config.getMaintenance().toString());
                    // Checked against the current time only once per bootstrap. Outside the window
                    // the updater is cancelled, and nothing here reschedules it when the window
                    // later opens.
                    if (Utils.isInTimeWindow(
                            config.getMaintenance().getStartTime(),
                            config.getMaintenance().getEndTime())) {
                        com.brimevia.services.utils.Log.i(TAG, "Maintenance window enabled, scheduling periodic from "
                                + config.getMaintenance().getStartTime() + " to "
                                + config.getMaintenance().getEndTime());
                        AppsUpdateWork.enqueueRequest(
                                config.getApps().getInterval(),
                                config.getApps().isUpdateOnly(),
                                config.getMaintenance().getStartTime(),
                                config.getMaintenance().getEndTime());
                    } else {
                        com.brimevia.services.utils.Log.i(TAG, "Not in the interval, cancelling apps update...");
                        AppsUpdateWork.cancelRequest();
                    }
                } else {
                    com.brimevia.services.utils.Log.i(TAG, "App install & updates enabled, scheduling periodic verification...");
                    AppsUpdateWork.enqueueRequest(
                            config.getApps().getInterval(),
                            config.getApps().isUpdateOnly(),
                            null,
                            null);
                }
            } else {
                com.brimevia.services.utils.Log.i(TAG, "App install & updates disabled, canceling periodic verification...");
                AppsUpdateWork.cancelRequest();
            }

            // Enable push services
            if (config.getPush() != null && config.getPush().isEnabled()) {
                String platform = config.getPush().getPlatform();
                com.brimevia.services.utils.Log.i(TAG, "Push notifications enabled, platform: " + platform);
                RegisterPushServicesWork.enqueueRequest(platform, 0);
            } else {
                // If don't have push, use the socket connection instead
                Repository.getInstance().saveConnection(2, 0);
                com.brimevia.services.utils.Log.i(TAG, "Push notifications disabled, sending open socket command...");
                // Without push, the keep-open preference is stored before the open-socket command
                // goes out, so both are set on the same pass.
                PreferenceUtils.saveBoolean(DeviceControl.getInstance(), "PREF_KEEP_OPEN", true);
                Utils.sendOpenSocketCommand(DeviceControl.getInstance(), false);
            }

            // Check for DeviceControl updates
            DeviceControlUpdateWork.enqueueRequest(0);

            // Help sync is delayed 15 minutes after each applied configuration, whichever
            // connection path was taken.
            WorkUtils.enqueueDelayedRequest("HelpSyncWork", HelpSyncWork.class, 15, TimeUnit.MINUTES);
        } else {
            android.util.Log.i(TAG, "Handshake success, executing helpsync");
            // Bootstrap runs on the same single-thread scheduler as the handshake, with this task
            // as the listener. Unlike the service version, nothing is stopped afterwards.
            Repository.getInstance().bootStrap(Schedulers.single(), this);
        }
    }

    @Override
    public void onError(com.brimevia.services.newapiretrofit.models.Error e) {
        // Jobs enqueued by an earlier bootstrap remain as they were, since this method touches
        // none of them.
        android.util.Log.i(TAG, "onError");
    }


    @Override
    protected Void doInBackground(Void... voids) {
        // Runs on the AsyncTask worker thread. The call only starts the handshake, so the task's
        // own work ends here while the reply may arrive later through onSuccess or onError.
        Repository.getInstance().handShake(this, Schedulers.single());
        // Nothing is returned because no onPostExecute is defined; results are handled by the
        // listener methods instead.
        return null;
    }
}
