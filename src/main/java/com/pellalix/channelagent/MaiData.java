/*
 * Passed to IEventListener.onMai; DefaultChannel copies data straight from the MaiRequest, so it
 * is null whenever the request's was.
 */
package com.pellalix.channelagent;

/**
 * The answer to Accessor.Mai: the request's data, and whether it went through.
 */
public class MaiData {
    public String data;
    public boolean success;

    public MaiData(String data, boolean success) {
        this.data = data;
        this.success = success;
    }
}
