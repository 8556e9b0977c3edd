/*
 * The flag is static, so one setting covers every instance of this screen for the life of the
 * process.
 */
package com.galsavan.android.fusion.options;

import android.app.Activity;

/**
 * The SDK's helper screen for runtime permissions. The host turns its permission check off when
 * the game asks for permissions itself.
 */
public class AssistActivity extends Activity {

    /**
     * On by default; only setCheckPermissions changes it.
     */
    private static boolean sCheckPermissions = true;

    public static void setCheckPermissions(boolean checkPermissions) {
        sCheckPermissions = checkPermissions;
    }
}
