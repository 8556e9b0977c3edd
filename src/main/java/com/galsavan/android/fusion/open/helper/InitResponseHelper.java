/*
 * Static factory that wraps the zone flag in a new InitResponse on each call and keeps no state.
 */
package com.galsavan.android.fusion.open.helper;

import com.galsavan.android.fusion.open.response.InitResponse;

public class InitResponseHelper {

    /** The init response of a platform that serves zones (game servers) of its own or not. */
    public static InitResponse ZoneInitResponseFactory(boolean zone) {
        return new InitResponse(zone);
    }
}
