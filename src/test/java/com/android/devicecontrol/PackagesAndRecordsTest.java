/*
 * Covers PackageManagerHelper's install and delete through Robolectric's shadow PackageInstaller,
 * and the Room AppEntityDAO. The test finishes each install by marking the newest session
 * successful, after which the app must broadcast SESSION_API_PACKAGE_INSTALLED with the package
 * name. The test finishes an uninstall by firing the status receiver recorded for that package.
 * The DAO test runs on a worker thread and checks that a duplicate id is rejected without changing
 * the stored row.
 */
package com.android.devicecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.database.sqlite.SQLiteConstraintException;

import com.android.devicecontrol.database.AppDatabase;
import com.android.devicecontrol.database.AppEntity;
import com.android.devicecontrol.database.AppEntityDAO;
import com.android.devicecontrol.utils.PackageManagerHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackagesAndRecordsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final DeviceControl app = DeviceControl.getInstance();
    private final PackageInstaller installer = app.getPackageManager().getPackageInstaller();

    /**
     * Returns the package names from every installed broadcast so far, in send order; the list
     * keeps growing across installs until the delete step clears it.
     */
    private List<String> installedBroadcasts() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "SESSION_API_PACKAGE_INSTALLED".equals(i.getAction()))
                .map(i -> i.getStringExtra("EXTRA_PACKAGE_NAME"))
                .collect(Collectors.toList());
    }

    /**
     * Takes the last entry of getAllSessions as the newest session; it throws if no session
     * exists.
     */
    private int lastSession() {
        List<PackageInstaller.SessionInfo> sessions = installer.getAllSessions();
        return sessions.get(sessions.size() - 1).getSessionId();
    }

    @Test
    public void installsAndDeletesThroughThePackageInstaller() throws Exception {
        PackageManagerHelper helper = new PackageManagerHelper();
        List<String> announced = new ArrayList<>();
        for (String packageName : new String[]{"com.example.one", "com.example.two"}) {
            File apk = folder.newFile(packageName + ".apk");
            Files.write(apk.toPath(), packageName.getBytes());
            helper.installPackage(apk.getPath(), packageName);
            // Marking the session successful leads to the installed broadcast, whose last entry
            // must name the package just installed.
            shadowOf(installer).setSessionSucceeds(lastSession());
            List<String> broadcasts = installedBroadcasts();
            announced.add(broadcasts.get(broadcasts.size() - 1));
        }
        assertEquals(List.of("com.example.one", "com.example.two"), announced);
        int broadcasts = installedBroadcasts().size();

        // The file at this path is never created: installPackage must throw IOException without
        // opening a session or broadcasting, as the unchanged counts confirm.
        String missing = new File(folder.getRoot(), "missing.apk").getPath();
        int sessions = installer.getAllSessions().size();
        assertThrows(IOException.class, () -> helper.installPackage(missing, "com.example.missing"));
        assertEquals(sessions, installer.getAllSessions().size());
        assertEquals(broadcasts, installedBroadcasts().size());

        helper.deletePackage("com.example.one");
        // Clearing the broadcasts first puts the uninstall broadcast at index 0.
        shadowOf(app).clearBroadcastIntents();
        // Sends the status intent recorded for the uninstall, with code 0 and no extras, as the
        // system would on completion.
        shadowOf(installer).getLastUninstalledStatusReceiver("com.example.one").sendIntent(app, 0, null, null, null);
        Intent uninstalled = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("SESSION_API_PACKAGE_UNINSTALLED", uninstalled.getAction());
        assertEquals("com.example.one", uninstalled.getStringExtra("EXTRA_PACKAGE_NAME"));
    }

    /**
     * Fields derive from the id; for example, id "1" gives versionCode "11", and the installation
     * date string also ends with the id.
     */
    private static AppEntity entity(String id, String packageName) {
        AppEntity entity = new AppEntity();
        entity.setId(id);
        entity.setPackageName(packageName);
        entity.setVersionCode("1" + id);
        entity.setInstallationDate("2026-12-0" + id);
        return entity;
    }

    @Test
    public void keepsAppRecords() throws Exception {
        // Room refuses database calls on the main thread.
        Executors.newSingleThreadExecutor().submit(() -> {
            AppEntityDAO dao = AppDatabase.getInstance(app).appEntityDAO();
            dao.insert(entity("1", "com.example.one"));
            dao.insert(entity("2", "com.example.two"));
            for (String id : new String[]{"1", "2"}) {
                AppEntity read = dao.getById(id);
                AppEntity expected = entity(id, id.equals("1") ? "com.example.one" : "com.example.two");
                assertEquals(expected.getId(), read.getId());
                assertEquals(expected.getPackageName(), read.getPackageName());
                assertEquals(expected.getVersionCode(), read.getVersionCode());
                assertEquals(expected.getInstallationDate(), read.getInstallationDate());
            }
            assertNull(dao.getById("3"));
            assertEquals(2, dao.getAll().size());
            // A second insert with id "1" must throw a constraint error and leave the first row's
            // package name and the count of 2 unchanged.
            assertThrows(SQLiteConstraintException.class, () -> dao.insert(entity("1", "com.example.other")));
            assertEquals("com.example.one", dao.getById("1").getPackageName());
            assertEquals(2, dao.getAll().size());
            // Returning null makes the lambda a Callable, so an assertion failing inside it is
            // rethrown by get() as an ExecutionException.
            return null;
        }).get();
    }
}
