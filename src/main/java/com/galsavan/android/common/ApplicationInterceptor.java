/*
 * Lets the application hooks run the SDK only in the app's main process by comparing this
 * process's name with the package name; every handle* method gives that same answer and ignores
 * its other arguments.
 */
package com.galsavan.android.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;

import java.util.List;

/**
 * Decides whether the application hooks run the SDK in this process. Each handle* method returns
 * true, meaning "handled, skip the SDK", only in a process other than the app's main one (a
 * process named after the package).
 */
public class ApplicationInterceptor {

    /**
     * Keeps no state: each call asks the ActivityManager again, so the answer is never cached.
     */
    private static final ApplicationInterceptor INSTANCE = new ApplicationInterceptor();

    public static ApplicationInterceptor getInstance() {
        return INSTANCE;
    }

    public boolean handleAttachBaseContext(Application application, Context base) {
        return !isMainProcess(application);
    }

    public boolean handleOnCreate(Application application) {
        return !isMainProcess(application);
    }

    public boolean handleOnConfigurationChanged(Application application, Configuration newConfig) {
        return !isMainProcess(application);
    }

    public boolean handleOnTerminate(Application application) {
        return !isMainProcess(application);
    }

    public boolean handleOnLowMemory(Application application) {
        return !isMainProcess(application);
    }

    public boolean handleOnTrimMemory(Application application) {
        return !isMainProcess(application);
    }

    /**
     * Finds this process by its pid among the running app processes and compares that entry's name
     * with the package name; for package a.b the process a.b is main and a.b:remote is not, so
     * there handle* returns true.
     */
    private static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                manager == null ? null : manager.getRunningAppProcesses();
        // A missing ActivityManager or a null process list falls through to the default at the
        // end.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        // The process is not listed: treat it as the main one, so that the SDK is not skipped.
        return true;
    }
}
