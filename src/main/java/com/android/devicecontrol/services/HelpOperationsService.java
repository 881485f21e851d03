/*
 * Runs one configuration pass each time the service is started. It asks the Repository to
 * bootstrap on a single-thread RxJava scheduler, then compares the fresh BootstrapData with the
 * copy stored offline. Push, apps and status settings are rescheduled as background work only when
 * their values differ or PREF_SCHEDULE_CONFIGS forces it. Permissions, version checks, status
 * loading, channel setup, the connectivity check and a delayed sync are queued on every success.
 * If anything was rescheduled, the new bootstrap is stored and the force flag cleared; the service
 * stops itself after either success or error.
 */
package com.android.devicecontrol.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.work.Data;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.R;
import com.android.devicecontrol.repository.IRepositoryResponse;
import com.android.devicecontrol.repository.Repository;
import com.android.devicecontrol.utils.StatusUtils;
import com.android.devicecontrol.utils.Utils;
import com.android.devicecontrol.works.AppsConfigsWork;
import com.android.devicecontrol.works.AppsUpdateWork;
import com.android.devicecontrol.works.CheckConnectivtyWork;
import com.android.devicecontrol.works.CheckLockStatusWork;
import com.android.devicecontrol.works.DeviceControlUpdateWork;
import com.android.devicecontrol.works.GetPermissionsWork;
import com.android.devicecontrol.works.GetStatusInfoWork;
import com.android.devicecontrol.works.HelpSyncWork;
import com.android.devicecontrol.works.LockDeviceWork;
import com.android.devicecontrol.works.RegisterPushServicesWork;
import com.android.devicecontrol.works.SelfUpdateWork;
import com.android.devicecontrol.works.StoreChannelsWork;
import com.android.devicecontrol.works.WorkUtils;
import com.brimevia.services.newapiretrofit.models.AppsConfig;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.ConfigDataNew;
import com.brimevia.services.newapiretrofit.models.Disconnect;
import com.brimevia.services.newapiretrofit.models.Lock;
import com.brimevia.services.newapiretrofit.models.MaintenanceData;
import com.brimevia.services.newapiretrofit.models.PushNew;
import com.brimevia.services.newapiretrofit.models.SpeedTest;
import com.brimevia.services.newapiretrofit.models.UiData;
import com.brimevia.services.utils.Log;
import com.brimevia.services.utils.PreferenceUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class HelpOperationsService extends Service implements IRepositoryResponse {

    private static String TAG = "HOService";
    /**
     * Copied from PREF_SCHEDULE_CONFIGS on each successful bootstrap. While true, the push and
     * apps change checks return true, and so does the status check once both status objects are
     * present.
     */
    private boolean scheduleRequests;

    public HelpOperationsService() {
        scheduleRequests = false;
    }

    /**
     * The bootstrap result arrives later through onSuccess or onError, so this returns at once
     * with whatever the base Service returns.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Repository.getInstance().bootStrap(Schedulers.single(), this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSuccess(Object o) {
        // The repository result is cast to BootstrapData. Its configs are the new values, and the
        // offline bootstrap loaded below is the baseline for comparison.
        BootstrapData bootstrapData = (BootstrapData) o;

        ConfigDataNew configDataNew = bootstrapData.getConfigs();
        Log.i(TAG, "Success, changing to configurations: " + configDataNew.toString());

        boolean networkCondition = Utils.isNetworkAvailableAndConnected();
        Log.i(TAG, "Network condition: " + networkCondition);

        // The stored bootstrap's configs are dereferenced below without a null check, so
        // loadOfflineBootstrap must return a populated object.
        BootstrapData offlineBootstrapData = Repository.getInstance()
                .loadOfflineBootstrap();

        boolean hasConfigChanges = false;

        // Must be read before any comparison, because the change helpers consult this field rather
        // than the preference.
        scheduleRequests =
                PreferenceUtils.getBoolean(DeviceControl.getInstance(),
                        "PREF_SCHEDULE_CONFIGS");

        // These requests are queued on every successful bootstrap whether or not anything changed.
        // checkAppsConfigs may cancel the permissions request again when apps are disabled.
        WorkUtils.enqueueRequest(GetPermissionsWork.TAG, GetPermissionsWork.class);

        android.util.Log.i(TAG, "Device control versions request...");
        DeviceControlUpdateWork.enqueueRequest(0);


        // Example: if the stored push is enabled on one platform and the new push names a
        // different platform, this returns true and push is re-registered. Identical values with
        // the force flag off skip it.
        if (hasPushNotificationChanges(configDataNew.getPush(),
                offlineBootstrapData.getConfigs().getPush())) {
            android.util.Log.i(TAG, "Updating push notifications configs...");
            checkPushNotificationsConfigs(configDataNew.getPush());
            hasConfigChanges = true;
        } else {
            android.util.Log.i(TAG, "No changes in push notification configs, skipping scheduling...");
        }

        if (hasAppsConfigsChanges(configDataNew.getApps(),
                offlineBootstrapData.getConfigs().getApps())) {
            checkAppsConfigs(configDataNew.getApps(), configDataNew.getMaintenance());
            hasConfigChanges = true;
        } else {
            android.util.Log.i(TAG, "No changes in apps configs, skipping scheduling...");
        }

        // Both status objects are null-checked first because getInterval is called on each. If
        // either is null, status is treated as unchanged and not rescheduled, even when the force
        // flag is set.
        if (configDataNew.getStatus() != null
                && offlineBootstrapData.getConfigs().getStatus() != null
                && hasStatusConfigsChanges(configDataNew.getStatus().getInterval(),
                offlineBootstrapData.getConfigs().getStatus().getInterval())) {
            android.util.Log.i(TAG, "Changing status configs...");
            checkStatusConfigs(configDataNew.getStatus().getInterval(),
                    configDataNew.getSpeedTest());
            hasConfigChanges = true;
        } else {
            android.util.Log.i(TAG, "No changes in status configs, skipping scheduling...");
        }


        // Status info and channel setup run on every success, not only when configs changed.
        StatusUtils.loadInfoStatus(configDataNew.getSpeedTest(), "ACTION_POOLING");


        checkChannelsConfigs(bootstrapData.getUi());

        // Only a detected change persists the new bootstrap and clears the force flag. A run with
        // no differences leaves the stored baseline and the flag as they were.
        if (hasConfigChanges) {
            android.util.Log.i(TAG, "Configs where changed or device has booted, storing offline...");
            Utils.storeOfflineConfigs(bootstrapData);
            PreferenceUtils.saveBoolean(DeviceControl.getInstance(), "PREF_SCHEDULE_CONFIGS", false);
        }

        // PREF_EXECUTE_FROM_BOOT is a one-shot flag: when set, the open socket command is sent and
        // the flag is reset. Later runs instead check the socket opening configs carried in the
        // bootstrap.
        if (PreferenceUtils.getBoolean(DeviceControl.getInstance(), "PREF_EXECUTE_FROM_BOOT")) {
            android.util.Log.i(TAG, "Activating RA for 15 minutes by default....");
            Utils.sendOpenSocketCommand(DeviceControl.getInstance(), true);
            PreferenceUtils.saveBoolean(DeviceControl.getInstance(), "PREF_EXECUTE_FROM_BOOT", false);
        } else {
            android.util.Log.i(TAG, "Check opening configurations");
            Utils.checkOpeningSocketConfigs(bootstrapData);
        }

        // The connectivity check is queued now and the sync 15 minutes later, both without a
        // network requirement. stopSelf follows once the work has been handed off.
        WorkUtils.enqueueRequestWithoutNetwork("CheckConnectivtyWork", CheckConnectivtyWork.class);
        WorkUtils.enqueueDelayedRequestWithoutNetwork("HelpSyncWork", HelpSyncWork.class, 15, TimeUnit.MINUTES);

        stopSelf();
    }

    /**
     * Returns true when forced, or when both configs exist and their enabled state or platform
     * differs. A missing config on either side counts as unchanged unless forced.
     */
    private boolean hasPushNotificationChanges(PushNew push, PushNew offlinePush) {
        return scheduleRequests || (push != null && offlinePush != null &&
                (push.isEnabled() != offlinePush.isEnabled()
                        || !push.getPlatform().equals(offlinePush.getPlatform()))
        );
    }

    /**
     * Example: a new interval of 30 against a stored 30 gives false unless forced; 30 against 15
     * gives true.
     */
    private boolean hasStatusConfigsChanges(int interval, int offlineInterval) {
        return scheduleRequests || interval != offlineInterval;
    }

    /**
     * Same rule as push: true when forced, or when both configs exist and either the enabled flag
     * or the interval differs.
     */
    private boolean hasAppsConfigsChanges(AppsConfig apps, AppsConfig offlineApps) {
        return scheduleRequests || (apps != null && offlineApps != null &&
                (apps.getEnabled() != offlineApps.getEnabled()
                        || apps.getInterval() != offlineApps.getInterval())
        );

    }

    @Override
    public void onError(com.brimevia.services.newapiretrofit.models.Error error) {
        // On error nothing is rescheduled or stored; the service only stops.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the first matching reason code, checked in this order: developer mode 3, USB
     * debugging 1, unlocked bootloader 2, root 4. A condition counts only when the Lock config
     * enables it and the device reports it; -1 means none match. The four values read first are
     * used only for the log line.
     */
    private int getLockReason(Lock lock) {
        boolean isDeveloperMode = Utils.isDeveloperModeEnabled();
        boolean isUsbDebugEnabled = Utils.isUsbDebugEnabled();
        boolean isBootloaderLocked = Utils.isBootloaderLocked();
        boolean isDeviceRooted = Utils.isDeviceRooted();

        Log.i(TAG, "Device conditions: " + "isDeveloperModeEnabled= " + isDeveloperMode
                + " isUsbDebugEnabled= " + isUsbDebugEnabled
                + " isBootloaderUnlocked= " + isBootloaderLocked
                + " isDeviceRooted=" + isDeviceRooted);

        if (lock.isDeveloperMode() && Utils.isDeveloperModeEnabled()) {
            return 3;
        } else if (lock.isUsbDebug() && Utils.isUsbDebugEnabled()) {
            return 1;
        } else if (lock.isBootloaderUnlocked() && !Utils.isBootloaderLocked()) {
            return 2;
        } else if (lock.isRoot() && Utils.isDeviceRooted()) {
            return 4;
        }

        return -1;
    }

    /**
     * When a lock reason exists, a one-off LockDeviceWork is delayed by lock.getInterval()
     * minutes, carrying the reason and the update_via_api flag. Otherwise, a change with a
     * positive interval replaces any pending lock with periodic CheckLockStatusWork. A null Lock
     * cancels both works.
     */
    private void checkLockConditions(Lock lock, Disconnect disconnect, boolean hasLockChanges) {
        if (lock != null) {
            int lockReason = getLockReason(lock);
            if (lockReason != -1) {
                Data.Builder builderLockWork = new Data.Builder();
                builderLockWork.putBoolean("update_via_api", hasLockChanges);
                builderLockWork.putInt("lock_reason", lockReason);
                Log.i(TAG, "Some of the lock flags is enabled, locking...interval: " + lock.getInterval());
                WorkUtils.enqueueDelayedRequestWithDataWithoutNetwork("LockDeviceWork", builderLockWork.build(),
                        lock.getInterval(), TimeUnit.MINUTES, LockDeviceWork.class);
            } else {
                if (hasLockChanges && lock.getInterval() > 0) {
                    Log.i(TAG, "Lock periodic verification enabled every: " + lock.getInterval() + " minutes");
                    WorkUtils.cancelRequest("LockDeviceWork");
                    WorkUtils.enqueuePeriodicRequest("CheckLockStatusWork", CheckLockStatusWork.class,
                            lock.getInterval(), TimeUnit.MINUTES);
                }


                // Without changes, disconnect is dereferenced, so it must be non-null whenever
                // lock is present. A disconnect lock schedules LockDeviceWork with reason 0 and
                // the grace period in its data; otherwise any pending lock is cancelled.
                if (!hasLockChanges) {
                    if (disconnect.getLock()) {
                        int gracePeriod = disconnect.getGraceperiod();
                        Data.Builder builderLockWork = new Data.Builder();
                        builderLockWork.putInt("lock_reason", 0);
                        builderLockWork.putInt("DELAY_PERIOD", gracePeriod);
                        Log.i(TAG, "Schedule lock device after grace period...");
                        WorkUtils.enqueueDelayedRequestWithDataWithoutNetwork("LockDeviceWork", builderLockWork.build(),
                                lock.getInterval(), TimeUnit.DAYS, LockDeviceWork.class);
                    } else {
                        WorkUtils.cancelRequest("LockDeviceWork");
                    }
                }
            }
        } else {
            Log.i(TAG, "No lock periodic verification, cancelling...");
            WorkUtils.cancelRequest("CheckLockStatusWork");
            WorkUtils.cancelRequest("LockDeviceWork");
        }
    }

    /**
     * Scheduling requires apps to be enabled with a positive interval, measured in hours for the
     * self-update, configs and apps-update work. With maintenance covering apps, the update is
     * queued only while the current time is inside the start-to-end window; outside it, any
     * pending update is cancelled. Without maintenance, the update is queued with null window
     * bounds.
     */
    private void checkAppsConfigs(AppsConfig appsConfig, MaintenanceData maintenanceData) {
        if (appsConfig != null && appsConfig.getEnabled() && appsConfig.getInterval() > 0) {
            int interval = appsConfig.getInterval();
            Log.i(TAG, "Apps enabled, interval = " + interval + " enqueuing periodic requests...");
            WorkUtils.enqueuePeriodicRequest("SelfUpdateWork", SelfUpdateWork.class, interval, TimeUnit.HOURS);
            WorkUtils.enqueuePeriodicRequest("AppsConfigsWork", AppsConfigsWork.class, interval, TimeUnit.HOURS);

            Log.i(TAG, "Checking maintenance configurations...");
            if (maintenanceData != null && maintenanceData.isEnabled() && maintenanceData.isIncludeApps()) {
                Log.i(TAG, "Maintenance: " + maintenanceData.toString());
                if (Utils.isInTimeWindow(maintenanceData.getStartTime(), maintenanceData.getEndTime())) {
                    Log.i(TAG, "Maintenance window enabled, scheduling periodic from " + maintenanceData.getStartTime()
                            + " to " + maintenanceData.getEndTime());
                    AppsUpdateWork.enqueueRequest(interval, appsConfig.isUpdateOnly(), maintenanceData.getStartTime(),
                            maintenanceData.getEndTime());
                } else {
                    Log.i(TAG, "Not in the interval, cancelling apps update...");
                    AppsUpdateWork.cancelRequest();
                }
            } else {
                Log.i(TAG, "App install & updates enabled, scheduling periodic verifications...");
                AppsUpdateWork.enqueueRequest(interval, appsConfig.isUpdateOnly(), null, null);
            }
        } else {
            // Disabling also cancels the permissions work queued earlier in onSuccess and clears
            // the stored permissions preference.
            Log.i(TAG, "App install & updates disabled, canceling periodic verifications...");
            WorkUtils.cancelRequest("SelfUpdateWork");
            WorkUtils.cancelRequest("AppsConfigsWork");
            WorkUtils.cancelRequest(GetPermissionsWork.TAG);
            PreferenceUtils.saveInPreferences(DeviceControl.getInstance(), "permissions", null);
            AppsUpdateWork.cancelRequest();
        }

    }

    /**
     * Runs only when the has_channels_api resource is true; uiData is dereferenced then, so the
     * bootstrap must carry UI data on such builds.
     */
    private void checkChannelsConfigs(UiData uiData) {
        if (DeviceControl.getInstance().getResources().getBoolean(R.bool.has_channels_api)) {
            Log.i(TAG, "Has channels api, configuring...");
            StoreChannelsWork.enqueueRequest("StoreChannelsWork", uiData.getHelpVideos(),
                    uiData.isShowViaChannelsApi());
        }
    }

    /**
     * A null or disabled push config records a connection via saveConnection(2, 0), sets
     * PREF_KEEP_OPEN, and sends the open socket command with false. The boot path in onSuccess
     * passes true instead.
     */
    private void checkPushNotificationsConfigs(PushNew push) {
        if (push != null && push.isEnabled()) {
            String platform = push.getPlatform();
            Log.i(TAG,"Push notifications enabled, platform: " + platform);
            RegisterPushServicesWork.enqueueRequest(platform, 0);
        } else {
            Repository.getInstance().saveConnection(2, 0);
            Log.i(TAG, "Push notifications disabled, sending open socket command...");
            PreferenceUtils.saveBoolean(DeviceControl.getInstance(), "PREF_KEEP_OPEN", true);
            Utils.sendOpenSocketCommand(DeviceControl.getInstance(), false);
        }
    }


    /**
     * Speed-test settings are handed to GetStatusInfoWork before the periodic request is queued.
     * The interval is in minutes, and zero or a negative value cancels the periodic sending.
     */
    private void checkStatusConfigs(int interval, SpeedTest speedTest) {
        if (interval > 0) {
            Log.i(TAG,"Scheduling periodic status sending to " + interval + " minutes");
            GetStatusInfoWork.addSpeedTestConfigs(speedTest);
            WorkUtils.enqueuePeriodicRequest("GetStatusInfoWork", GetStatusInfoWork.class, interval,
                    TimeUnit.MINUTES);
        } else {
            Log.i(TAG,"Disabling status periodic sending. Status will be sent when there is a change in backend.");
            WorkUtils.cancelRequest("GetStatusInfoWork");
        }
    }
}
