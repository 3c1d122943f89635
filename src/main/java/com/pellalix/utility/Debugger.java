/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package com.pellalix.utility;

import android.util.Log;

public class Debugger {

    public static void LogE(String msg) {
        Log.e("nirvana", msg);
    }
}
