/*
 * An immutable holder of one flag, set once in the constructor; toString is its only outward view.
 */
package com.galsavan.android.fusion.open.response;

/**
 * What the channel platform reports with its init result.
 */
public class InitResponse {

    private final boolean mZone;

    public InitResponse(boolean zone) {
        mZone = zone;
    }

    @Override
    public String toString() {
        return "InitResponse{zone=" + mZone + "}";
    }
}
