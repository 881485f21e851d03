/*
 * Runs a two-step exchange with the backend and turns the configuration it returns into scheduled
 * background jobs. A START_HANDSHAKE intent makes onStartCommand call Repository.handShake, with
 * this service as the listener and the computation scheduler created in onCreate. A reply that is
 * not BootstrapData makes onSuccess request bootStrap with the same listener. A BootstrapData
 * reply is applied in order: each named job is enqueued or cancelled, push is registered or a
 * socket opened, update and help-sync work is queued, and then the service stops itself.
 */
package com.android.devicecontrol.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.R;
import com.android.devicecontrol.repository.IRepositoryResponse;
import com.android.devicecontrol.repository.Repository;
import com.android.devicecontrol.utils.Preferences;
import com.android.devicecontrol.utils.StatusUtils;
import com.android.devicecontrol.utils.Utils;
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

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class HandshakeLoadService extends Service implements IRepositoryResponse {

    private final static String TAG = "HSKService";

    /**
     * Scheduler handed to both repository calls. It is assigned in onCreate, which Android runs
     * before any onStartCommand, so it is already set when handShake uses it.
     */
    private Scheduler scheduler;

    @Override
    public void onCreate() {
        super.onCreate();
        scheduler = Schedulers.computation();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind. The service runs only through startService and
        // ends itself with stopSelf.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getAction().equals("START_HANDSHAKE")) {
            Log.i(TAG, "start service");
            Repository.getInstance().handShake(this, scheduler);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onSuccess(Object o) {
        Log.i(TAG, "onSuccess");
        // onSuccess serves both steps. A BootstrapData result is the configuration to apply.
        // Anything else is taken as the handshake reply and answered with a bootstrap request in
        // the else branch.
        if (o instanceof BootstrapData) {
            BootstrapData bootstrapData = (BootstrapData) o;
            ConfigDataNew config = bootstrapData.getConfigs();

            StatusUtils.loadInfoStatus(config.getSpeedTest(), "ACTION_POOLING");

            Utils.checkOpeningSocketConfigs(bootstrapData);

            // Cleared only on this path, not on errors or on the handshake-only reply, so the flag
            // keeps its previous value until a configuration is actually applied.
            Preferences.saveBooleanPreference("handshake_from_boot", false);

            // Publish help videos through the channels API when the build supports it
            if (DeviceControl.getInstance().getResources().getBoolean(R.bool.has_channels_api)) {
                com.brimevia.services.utils.Log.i(TAG, "Has channels api, configuring...");
                UiData ui = bootstrapData.getUi();
                StoreChannelsWork.enqueueRequest("StoreChannelsWork", ui.getHelpVideos(), ui.isShowViaChannelsApi());
            }

            // Send info every status interval (defined via ws) if greater than 0 or send status on change
            if (config.getStatus().getInterval() > 0) {
                com.brimevia.services.utils.Log.i(TAG, "Scheduling periodic status sending to "
                        + config.getStatus().getInterval() + " minutes");

                // Add speedtest only when status works
                GetStatusInfoWork.addSpeedTestConfigs(config.getSpeedTest());

                // The interval is read in minutes, so an interval of 30 enqueues GetStatusInfoWork
                // to run every 30 minutes. The speed-test settings are attached first, ahead of
                // the enqueue.
                WorkUtils.enqueuePeriodicRequest("GetStatusInfoWork",
                        GetStatusInfoWork.class, config.getStatus().getInterval(), TimeUnit.MINUTES);
            } else {
                com.brimevia.services.utils.Log.i(TAG, "Disabling status periodic sending. "
                        + "Status will be sent when there is a change in backend.");
                // Cancellation uses the same unique name as the enqueue, so a zero or negative
                // interval stops a job scheduled by an earlier bootstrap.
                WorkUtils.cancelRequest("GetStatusInfoWork");
            }

            // Run periodic self update service
            if (config.getApps() != null && config.getApps().getInterval() > 0) {
                com.brimevia.services.utils.Log.i(TAG, "Self update interval in hours=" + config.getApps().getInterval()
                        + ", scheduling periodic verification...");
                // Self update and app configs share the apps interval, read in hours. An interval
                // of 6 runs both SelfUpdateWork and AppsConfigsWork every 6 hours. A null apps
                // block or an interval of 0 cancels both.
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
                // Unlike the apps jobs, the lock interval is in minutes. A value of 15 checks the
                // lock status every 15 minutes; a null lock block or a zero interval cancels the
                // job.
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
                // The apps updater needs apps to be enabled as well as a positive interval. A
                // maintenance window restricts it only when the maintenance block exists, is
                // enabled and includes apps; otherwise the updater is scheduled with no window.
                if (config.getMaintenance() != null && config.getMaintenance().isEnabled()
                        && config.getMaintenance().isIncludeApps()) {
                    com.brimevia.services.utils.Log.i(TAG, "Maintenance: " + config.getMaintenance().toString());
                    // The window is checked once, at bootstrap time. If the device is outside it
                    // now, the updater is cancelled rather than deferred, and it stays cancelled
                    // until a later bootstrap runs inside the window.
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
                    // Null start and end times are passed here, in contrast to the window branch
                    // above, because no maintenance window is in force.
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
                // PREF_KEEP_OPEN is saved as true before the open-socket command is sent, so the
                // preference is already in place when that command goes out.
                PreferenceUtils.saveBoolean(DeviceControl.getInstance(), "PREF_KEEP_OPEN", true);
                Utils.sendOpenSocketCommand(DeviceControl.getInstance(), false);
            }

            // Check for DeviceControl updates
            DeviceControlUpdateWork.enqueueRequest(0);

            // Help sync is queued with a 15-minute delay after every applied configuration,
            // whichever of the push or socket paths was taken.
            WorkUtils.enqueueDelayedRequest("HelpSyncWork", HelpSyncWork.class, 15, TimeUnit.MINUTES);
            // stopSelf runs only after every job has been enqueued or cancelled. The
            // handshake-only branch below does not stop, so the service stays alive for the
            // bootstrap reply.
            stopSelf();
        } else {
            Log.i(TAG, "Handshake success, executing helpsync");
            // The same scheduler and this same listener are reused, so a BootstrapData reply
            // re-enters this method through the branch above.
            Repository.getInstance().bootStrap(scheduler, this);
        }
    }

    @Override
    public void onError(com.brimevia.services.newapiretrofit.models.Error e) {
        // Jobs scheduled by an earlier bootstrap stay as they are; the service ends.
        Log.i(TAG, "onError");
        stopSelf();
    }
}
