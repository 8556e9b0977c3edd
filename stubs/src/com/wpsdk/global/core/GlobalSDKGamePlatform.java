/*
 * Stand-in for the publisher SDK's game platform (stubs/): permissions, the licence and
 * expansion-file check, and tracking. The licence check always refuses; tracking logs one line a
 * call (GlobalSdk.log).
 */
package com.wpsdk.global.core;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.wpsdk.global.core.application.GlobalSdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GlobalSDKGamePlatform {

    private static final GlobalSDKGamePlatform INSTANCE = new GlobalSDKGamePlatform();

    public static GlobalSDKGamePlatform getInstance() {
        return INSTANCE;
    }

    /** Reports each permission as granted or denied, as the system holds it now. */
    public void requestPermission(Activity activity, boolean force, String[] tips,
            LinkedHashMap<String, String> permissions,
            IGlobalSdkAPICallback.IPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions.keySet()) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        GlobalSdk.log("requestPermission", permissions, "granted", granted, "denied", denied);
        callback.onPermissionResult(granted, denied, new ArrayList<String>());
    }

    /** The licence and expansion-file check: there is no licence service here, so it refuses. */
    public void getExternalFilesStatus(Activity activity, String base64PublicKey,
            IGlobalSdkAPICallback.IGetExternalFilesCallback callback) {
        GlobalSdk.log("getExternalFilesStatus", "refused");
        callback.onFailed(-1);
    }

    public void sdkTrackEvent(Activity activity, String event, Map<String, String> values) {
        GlobalSdk.log("sdkTrackEvent", event, values);
    }

    public void trackEventRoleCreate(Activity activity, String roleId, String serverId, String vip,
            String level, String serverIp, String serverPort) {
        GlobalSdk.log("trackEventRoleCreate", roleId, serverId, vip, level, serverIp, serverPort);
    }

    public void trackEventRoleLogin(Activity activity, String roleId, String serverId, String vip,
            String level, String serverIp, String serverPort) {
        GlobalSdk.log("trackEventRoleLogin", roleId, serverId, vip, level, serverIp, serverPort);
    }

    public void trackEventRoleLogout(Activity activity, String roleId, String serverId, String vip,
            String level) {
        GlobalSdk.log("trackEventRoleLogout", roleId, serverId, vip, level);
    }

    public void trackEventRoleUpdate(Activity activity, String roleId, String serverId, String vip,
            String level) {
        GlobalSdk.log("trackEventRoleUpdate", roleId, serverId, vip, level);
    }

    public void trackGameResReqEvent(Activity activity, String status, String url, Map<String, String> values) {
        GlobalSdk.log("trackGameResReqEvent", status, url, values);
    }

    public void trackGameUpdateAssetEvent(Activity activity, String status, String url, Map<String, String> values) {
        GlobalSdk.log("trackGameUpdateAssetEvent", status, url, values);
    }

    public void trackGameGetServerListEvent(Activity activity, String status, String url, Map<String, String> values) {
        GlobalSdk.log("trackGameGetServerListEvent", status, url, values);
    }
}
