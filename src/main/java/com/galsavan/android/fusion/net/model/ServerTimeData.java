/*
 * Adds one long beside the reply status; it reads 0 until the setter fills it.
 */
package com.galsavan.android.fusion.net.model;

/**
 * The fusion server's clock, in milliseconds since the epoch.
 */
public class ServerTimeData extends ResponseData {
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
