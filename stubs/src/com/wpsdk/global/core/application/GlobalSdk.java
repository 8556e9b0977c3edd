/*
 * Stand-in for the publisher SDK (stubs/): its sign-in, billing, share, push, support, tracking and
 * licence services are not part of this build. Every call the game makes is logged as one line
 * under the tag "GlobalSDK" with its arguments.
 */
package com.wpsdk.global.core.application;

import android.app.Application;
import android.util.Log;

import java.util.Arrays;

public class GlobalSdk {

    public static void init(Application application) {
        log("init", application.getPackageName());
    }

    /** One log line: the call's name and its arguments. */
    public static void log(String call, Object... args) {
        Log.i("GlobalSDK", call + " " + Arrays.toString(args));
    }
}
