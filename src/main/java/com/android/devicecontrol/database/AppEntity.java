/*
 * One row of the AppEntity table: a text primary key plus package name, version code and
 * installation date, all held as strings. Room maps the columns through the getters and setters.
 */
package com.android.devicecontrol.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The record of an app the agent installed.
 */
@Entity
public class AppEntity {

    @PrimaryKey
    @NonNull
    private String id = "";
    private String packageName;
    private String versionCode;
    private String installationDate;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getInstallationDate() {
        return installationDate;
    }

    public void setInstallationDate(String installationDate) {
        this.installationDate = installationDate;
    }
}
