package com.android.devicecontrol.repository;

import android.os.Build;

import com.android.devicecontrol.DeviceControl;
import com.brimevia.services.newapiretrofit.IWBCService;
import com.brimevia.services.newapiretrofit.NetworkValidator;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.Error;
import com.brimevia.services.newapiretrofit.models.Identification;
import com.brimevia.services.newapiretrofit.models.Status;
import com.brimevia.services.utils.PreferenceUtils;
import com.brimevia.services.utils.Utils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

/**
 * The box server calls and the stored copy of the bootstrap. Every call ends in onSuccess with the
 * reply's body, or in onError with the HTTP code, or -1 when no reply came.
 */
public class Repository {

    public static final String PREF_OFFLINE_BOOTSTRAP = "PREF_OFFLINE_BOOTSTRAP";
    private static String TAG = "Repository";
    private static Repository instance;

    public static synchronized Repository getInstance() {
        if (instance == null) {
            instance = new Repository();
        }
        return instance;
    }

    private IWBCService getService() {
        return NetworkValidator.getInstance(DeviceControl.getInstance()).getAPIService();
    }

    /**
     * Registers this device with the box server.
     */
    public void handShake(IRepositoryResponse response, Scheduler scheduler) {
        Identification identification = new Identification();
        identification.setSerialNumber(Utils.getSerialNumber(DeviceControl.getInstance()));
        identification.setAndroidVersion(Build.VERSION.RELEASE);
        identification.setModel(Build.MODEL);
        call(getService().handshake(identification), scheduler, response);
    }

    /**
     * Fetches this device's BootstrapData.
     */
    public void bootStrap(Scheduler scheduler, IRepositoryResponse response) {
        call(getService().bootstrap(Utils.getSerialNumber(DeviceControl.getInstance())), scheduler, response);
    }

    public void sendStatus(Status status, IRepositoryResponse response) {
        call(getService().sendStatus(status), Schedulers.io(), response);
    }

    /**
     * The stored copy of the last applied bootstrap; without one, an empty BootstrapData whose
     * configs are empty.
     */
    public BootstrapData loadOfflineBootstrap() {
        BootstrapData bootstrapData = (BootstrapData) PreferenceUtils.getFromPreferences(
                DeviceControl.getInstance(), PREF_OFFLINE_BOOTSTRAP, BootstrapData.class);
        return bootstrapData != null ? bootstrapData : new BootstrapData();
    }

    /**
     * Keeps the connection the device uses (type 2: the socket) and its status.
     */
    public void saveConnection(int type, int status) {
        PreferenceUtils.saveInPreferences(DeviceControl.getInstance(), "PREF_CONNECTION", new int[]{type, status});
    }

    private <T> void call(Single<Response<T>> request, Scheduler scheduler, IRepositoryResponse response) {
        request.subscribeOn(scheduler).subscribe(reply -> {
            if (reply.isSuccessful()) {
                response.onSuccess(reply.body());
            } else {
                com.brimevia.services.utils.Log.i(TAG, "HTTP " + reply.code());
                response.onError(new Error(reply.code(), reply.message()));
            }
        }, e -> {
            com.brimevia.services.utils.Log.i(TAG, "No reply: " + e);
            response.onError(new Error(-1, e.getMessage()));
        });
    }
}
