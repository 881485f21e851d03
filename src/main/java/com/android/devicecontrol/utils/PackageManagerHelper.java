/*
 * Wraps the app's PackageInstaller to install an archive through an install session and to
 * uninstall by package name. In both cases the result comes back later as a broadcast from a
 * PendingIntent, with the package name as an extra. The two actions differ, so the install and
 * uninstall PendingIntents are kept apart even though both use request code 2.
 */
package com.android.devicecontrol.utils;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.android.devicecontrol.DeviceControl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

public class PackageManagerHelper {
    private final PackageInstaller mPm;
    private static final String TAG = "PackageManagerHelper";

    public PackageManagerHelper() {
        // The installer is taken once from the application-wide DeviceControl instance and reused
        // for every later call.
        mPm = DeviceControl.getInstance().getPackageManager().getPackageInstaller();
    }

    /**
     * Copies the archive into a new full-install session and commits it. The outcome comes back as
     * a broadcast with action SESSION_API_PACKAGE_INSTALLED and the package name as an extra.
     * IOException from the copy abandons the session.
     */
    public void installPackage(String archiveFilePath, String packageName) throws IOException {
        PackageInstaller.SessionParams sessionParam = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);

        // The session id stays valid until the session is committed or abandoned; openSession
        // returns the handle used for writing.
        int sessionID = mPm.createSession(sessionParam);
        PackageInstaller.Session session = mPm.openSession(sessionID);

        // Opens a session entry named "package" at offset 0; a length of -1 means the total size
        // is not known in advance.
        OutputStream out = session.openWrite("package", 0, -1);

        try {
            FileUtils.copyFile(new File(archiveFilePath), out);
        } catch (IOException e) {
            out.close();
            session.abandon();
            throw e;
        }
        // fsync forces the written bytes to storage before the session is committed.
        session.fsync(out);
        out.close();

        Intent intent = new Intent();
        intent.setAction("SESSION_API_PACKAGE_INSTALLED");
        intent.putExtra("EXTRA_PACKAGE_NAME", packageName);

        android.util.Log.i(TAG, "install package: " + packageName);

        // With request code 2 and FLAG_UPDATE_CURRENT, installs that share this action reuse one
        // PendingIntent, and its extras are replaced by those of the latest call.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                DeviceControl.getInstance(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // commit returns at once and the install carries on after this method ends; close only
        // releases this process's handle to the session.
        session.commit(pendingIntent.getIntentSender());
        session.close();

    }

    public void deletePackage(String packageName) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PACKAGE_NAME", packageName);
        intent.setAction("SESSION_API_PACKAGE_UNINSTALLED");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                DeviceControl.getInstance(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The uninstall result arrives as a broadcast with action SESSION_API_PACKAGE_UNINSTALLED
        // and the package name as an extra.
        mPm.uninstall(packageName, pendingIntent.getIntentSender());
    }
}
