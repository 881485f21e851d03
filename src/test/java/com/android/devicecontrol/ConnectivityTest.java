/*
 * Exercises connectivity handling under Robolectric, with a local BoxServer stub that is stopped
 * partway through each test to make the server unreachable. One test drives the network callback
 * that MonitorConnectivityService registers and counts the log lines the service writes for each
 * callback. The other calls NetworkValidator's checks and runs CheckConnectivtyWork directly. Log
 * totals come from TestSupport.logged, and asynchronous outcomes are polled with
 * TestSupport.await, so the assertions compare running counts rather than single events.
 */
package com.android.devicecontrol;

import static com.android.devicecontrol.TestSupport.await;
import static com.android.devicecontrol.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.android.devicecontrol.services.MonitorConnectivityService;
import com.android.devicecontrol.works.CheckConnectivtyWork;
import com.brimevia.services.newapiretrofit.NetworkValidator;

import io.reactivex.Scheduler;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import retrofit2.Response;
import stubs.BoxServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    private final DeviceControl app = DeviceControl.getInstance();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Returns a shadow NetworkCapabilities that holds exactly the given capability constants;
     * called with no arguments, it holds none.
     */
    private static NetworkCapabilities capabilities(int... capabilities) {
        NetworkCapabilities networkCapabilities = ShadowNetworkCapabilities.newInstance();
        for (int capability : capabilities) {
            shadowOf(networkCapabilities).addCapability(capability);
        }
        return networkCapabilities;
    }

    /**
     * Counts log entries under the "MCService" tag that contain the callback name in square
     * brackets; for example, reported("onLost") matches "[onLost]".
     */
    private static long reported(String callback) {
        return logged("MCService", "[" + callback + "]");
    }

    @Test
    public void monitorReportsEachNetworkChange() throws Exception {
        BoxServer box = new BoxServer(8089, Paths.get("stubs", "bootstrap.json"));
        ServiceController<MonitorConnectivityService> monitor =
                Robolectric.buildService(MonitorConnectivityService.class).create();
        // The service registers its callback during create(), so the first registered callback is
        // read only after the service is built; iterator().next() throws if nothing was
        // registered.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        Network network = cm.getActiveNetwork();
        NetworkCapabilities validated = capabilities(NetworkCapabilities.NET_CAPABILITY_INTERNET,
                NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        // With the stub running, INTERNET plus VALIDATED should log onValidAndConnected; the test
        // waits because that report follows an asynchronous server check.
        callback.onCapabilitiesChanged(network, validated);
        await(() -> reported("onValidAndConnected") == 1);
        callback.onLost(network);
        // This count is asserted without waiting, so it must already be 1 when onLost returns.
        assertEquals(1, reported("onNoInternet"));
        // Once the stub is stopped, the same validated capabilities must produce
        // onServerNotReachable instead.
        box.stop();
        callback.onCapabilitiesChanged(network, validated);
        await(() -> reported("onServerNotReachable") == 1);
        // INTERNET without VALIDATED must log onConnectedNoInternet, and the count is checked
        // without waiting.
        callback.onCapabilitiesChanged(network, capabilities(NetworkCapabilities.NET_CAPABILITY_INTERNET));
        assertEquals(1, reported("onConnectedNoInternet"));

        // After destroy, the callback must log nothing more; the fixed sleep gives any
        // asynchronous report time to appear, and both counts must stay at 1.
        monitor.destroy();
        callback.onLost(network);
        callback.onCapabilitiesChanged(network, validated);
        Thread.sleep(500);
        assertEquals(1, reported("onNoInternet"));
        assertEquals(1, reported("onServerNotReachable"));
    }

    /**
     * What isInternetConnectedAndValid reports: the error's message, or the box server's code.
     */
    private String check(Scheduler scheduler) throws Exception {
        // The future turns the Rx callback into a blocking result: onSuccess and onError each
        // complete it, and get fails with a timeout after 30 seconds if neither fires.
        CompletableFuture<String> result = new CompletableFuture<>();
        NetworkValidator.getInstance(app).isInternetConnectedAndValid(app, scheduler,
                new SingleObserver<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        result.complete("HTTP " + response.code());
                    }

                    @Override
                    public void onError(Throwable e) {
                        result.complete(e.getMessage());
                    }
                });
        return result.get(30, TimeUnit.SECONDS);
    }

    /**
     * Runs CheckConnectivtyWork synchronously, outside WorkManager's scheduling, and returns its
     * Result.
     */
    private ListenableWorker.Result checkConnectivity() {
        return TestListenableWorkerBuilder.from(app, CheckConnectivtyWork.class).build().doWork();
    }

    @Test
    public void networkValidatorChecks() throws Exception {
        NetworkValidator validator = NetworkValidator.getInstance(app);
        BoxServer box = new BoxServer(8089, Paths.get("stubs", "bootstrap.json"));
        // With the stub up, the synchronous check passes and the work succeeds; after the stub
        // stops, both flip and the work asks for a retry.
        assertTrue(validator.isServerReachableSync(app));
        assertEquals(ListenableWorker.Result.success(), checkConnectivity());
        box.stop();
        assertFalse(validator.isServerReachableSync(app));
        assertEquals(ListenableWorker.Result.retry(), checkConnectivity());

        // Google is out of reach here.
        assertTrue(validator.isNetworkAvailableAndConnected(app));
        // The device still counts as connected while both internet probes fail, so the
        // asynchronous check must report MSG_NO_INTERNET.
        assertFalse(validator.isInternetConnectedSync());
        assertFalse(validator.isInternetConnectedSync2(app));
        assertEquals(NetworkValidator.MSG_NO_INTERNET, check(Schedulers.io()));

        // Removing the active network info makes isNetworkAvailableAndConnected return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(validator.isNetworkAvailableAndConnected(app));
        // The counting executor records whether the validator schedules anything; MSG_NO_NETWORK
        // together with zero tasks shows the no-network case is answered before any work reaches
        // the scheduler.
        AtomicInteger requests = new AtomicInteger();
        assertEquals(NetworkValidator.MSG_NO_NETWORK, check(Schedulers.from(task -> {
            requests.incrementAndGet();
            task.run();
        })));
        assertEquals(0, requests.get());
    }
}
