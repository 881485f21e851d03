package com.brimevia.services.utils;

/**
 * The library's log: every line goes to the Android log.
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
