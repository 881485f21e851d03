/*
 * Read-only bootstrap block giving the lock check's interval and four boolean flags. Without
 * setters, values come only from deserialization, and a field absent from the JSON reads as 0 or
 * false.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * Lock verification every interval minutes, and the conditions that lock the device.
 */
public class Lock {

    private int interval;
    private boolean developerMode;
    private boolean usbDebug;
    private boolean bootloaderUnlocked;
    private boolean root;

    public int getInterval() {
        return interval;
    }

    public boolean isDeveloperMode() {
        return developerMode;
    }

    public boolean isUsbDebug() {
        return usbDebug;
    }

    public boolean isBootloaderUnlocked() {
        return bootloaderUnlocked;
    }

    public boolean isRoot() {
        return root;
    }
}
