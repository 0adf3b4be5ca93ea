/*
 * Supplies a static shortcut for writing debug-level log lines under a tag.
 */
package com.devs.computerquizbank;

import android.app.Application;
import android.util.Log;

public class MyApplication extends Application {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
