/*
 * Wraps DeviceIdentifier's immediate settings read in a support check and in a callback that runs
 * on the main thread and reports either the OAID or an error.
 */
package com.pellalix.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DeviceID {

    public static boolean supportedOAID(Context context) {
        return !DeviceIdentifier.getOAID(context).isEmpty();
    }

    /**
     * Reads the OAID later on the main thread, so the caller finishes its own work first.
     */
    public static void getOAID(final Context context, final IGetter getter) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String oaid = DeviceIdentifier.getOAID(context);
                // Empty covers both a missing and an empty setting, because getOAID maps null to
                // "".
                if (oaid.isEmpty()) {
                    getter.onOAIDGetError(new IllegalStateException("OAID unsupported"));
                } else {
                    getter.onOAIDGetComplete(oaid);
                }
            }
        });
    }
}
