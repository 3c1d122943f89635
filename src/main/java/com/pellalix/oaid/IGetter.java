/*
 * DeviceID.getOAID calls exactly one of these per request, on the main thread.
 */
package com.pellalix.oaid;

/**
 * Receives the result of DeviceID.getOAID.
 */
public interface IGetter {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
