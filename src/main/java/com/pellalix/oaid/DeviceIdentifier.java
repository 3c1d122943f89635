/*
 * Reads the OAID from an Android global setting and turns a missing value into an empty string, so
 * callers only need to test isEmpty.
 */
package com.pellalix.oaid;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdentifier {

    // Huawei devices keep the OAID in this global setting. Other vendors' OAID services are not
    // read, so there the OAID counts as absent.
    static final String KEY_OAID = "pps_oaid";

    /**
     * Reads the OAID at once. Returns "" when the device holds none.
     */
    public static String getOAID(Context context) {
        String oaid = Settings.Global.getString(context.getContentResolver(), KEY_OAID);
        // Callers depend on never getting null back.
        return oaid == null ? "" : oaid;
    }
}
