package com.android.devicecontrol;

import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.devicecontrol.repository.IRepositoryResponse;
import com.android.devicecontrol.repository.Repository;
import com.android.devicecontrol.utils.Utils;
import com.brimevia.services.newapiretrofit.models.Error;

import io.reactivex.schedulers.Schedulers;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.BoxServer;

/**
 * Test helpers: the box server stand-in on the app's port, waiting, services and works.
 */
public final class TestSupport {

    public static final Path BOOTSTRAP = Paths.get("target", "test-bootstrap.json");

    /**
     * A clean test WorkManager and the stand-in serving stubs/bootstrap.json with the given
     * replacements (pairs of from, to).
     */
    public static BoxServer startBox(String... replacements) throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(DeviceControl.getInstance());
        setBootstrap(replacements);
        return new BoxServer(8089, BOOTSTRAP);
    }

    public static void setBootstrap(String... replacements) throws Exception {
        Files.write(BOOTSTRAP, bootstrapJson(replacements).getBytes(StandardCharsets.UTF_8));
    }

    public static String bootstrapJson(String... replacements) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs", "bootstrap.json")), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            assertTrue(replacements[i], json.contains(replacements[i]));
            json = json.replace(replacements[i], replacements[i + 1]);
        }
        return json;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Registers this device with the stand-in through the program's handshake.
     */
    public static void register() {
        Repository.getInstance().handShake(new IRepositoryResponse() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(Error error) {
                throw new AssertionError("handshake failed");
            }
        }, Schedulers.trampoline());
    }

    /**
     * The next intent that started the service class, skipping others; null when none did.
     */
    public static Intent startedService(Class<?> cls) {
        Intent intent = Shadows.shadowOf(DeviceControl.getInstance()).getNextStartedService();
        while (intent != null && !intent.getComponent().getClassName().equals(cls.getName())) {
            intent = Shadows.shadowOf(DeviceControl.getInstance()).getNextStartedService();
        }
        return intent;
    }

    /**
     * How many open-socket commands were sent with the given defaultTime.
     */
    public static long socketCommands(boolean defaultTime) {
        return Shadows.shadowOf(DeviceControl.getInstance()).getBroadcastIntents().stream()
                .filter(i -> Utils.ACTION_OPEN_SOCKET.equals(i.getAction())
                        && i.getBooleanExtra("EXTRA_DEFAULT_TIME", !defaultTime) == defaultTime)
                .count();
    }

    /**
     * Creates and starts the service as Android would, and waits until it stops itself.
     */
    public static <T extends Service> T runService(Class<T> cls, Intent intent) throws InterruptedException {
        T service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        await(() -> Shadows.shadowOf(service).isStoppedBySelf());
        return service;
    }

    /**
     * How many lines under the tag contain the text.
     */
    public static long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    /**
     * The newest work under the unique name, or null.
     */
    public static WorkInfo work(String name) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(DeviceControl.getInstance()).getWorkInfosForUniqueWork(name).get();
            return infos.isEmpty() ? null : infos.get(infos.size() - 1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static WorkInfo.State state(String name) {
        WorkInfo info = work(name);
        return info == null ? null : info.getState();
    }
}
