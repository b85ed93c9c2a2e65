/*
 * A package-private helper that writes debug lines under one fixed tag.
 */
package com.dataeye.simcard;

import android.util.Log;

class Logger {
    static void log(String msg) {
        Log.d("DualSimIds", msg);
    }
}
