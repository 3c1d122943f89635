/*
 * Carries one charge result back to the game through IEventListener.onCharge, echoing the order's
 * data, ext and price unchanged.
 */
package com.pellalix.channelagent;

/**
 * The answer to Accessor.Charge: the order as the game gave it, and whether it was paid.
 */
public class ChargeData {
    public String data;
    public String ext;
    public int price;
    public boolean success;

    public ChargeData(String data, String ext, int price, boolean success) {
        this.data = data;
        this.ext = ext;
        this.price = price;
        this.success = success;
    }
}
