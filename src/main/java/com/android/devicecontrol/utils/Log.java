package com.android.devicecontrol.utils;

/**
 * The app's log, the same as the library's.
 */
public class Log extends com.brimevia.services.utils.Log {
}
