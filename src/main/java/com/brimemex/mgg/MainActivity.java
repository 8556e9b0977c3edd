/*
 * Connects a Unity game to two native SDKs, FusionSDK and the GlobalSDK UI and game platforms,
 * while hosting the Unity player. Unity invokes the public methods by name with Object arguments,
 * which are read through toString(), and answers go back through UnityPlayer.UnitySendMessage to
 * the object named in mUnityObject, usually on a callback method name that Unity passed in
 * earlier. Startup runs from onCreate: the prompt texts are localized, a notification prompt may
 * be shown once, and then continueInitGame brings up the GlobalSDK, sets its language and asks for
 * storage permission. FusionSDK receives lifecycle events from the start but is only initialized
 * by gameSDKInit, whose listener routes login, pay, logout and exit results to Unity. The role
 * snapshot stored by gameSDKExit is reused by the logout and exit reports.
 */
package com.brimemex.mgg;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.iface.IFusionSDKListener;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.platform.GamaSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wpsdk.gateway.core.bean.Product;
import com.wpsdk.global.core.GlobalSDKGamePlatform;
import com.wpsdk.global.core.GlobalSDKUIPlatform;
import com.wpsdk.global.core.IGlobalSdkAPICallback;
import com.wpsdk.global.core.bean.ObbFileStatus;
import com.wpsdk.global.share.factory.ShareObj;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Extends the Unity player activity so the game view and these SDK hooks share one activity, and
 * every lifecycle override forwards to the SDKs around the base call.
 */
public class MainActivity extends UnityPlayerActivity {

    /**
     * Name of the Unity GameObject that receives every UnitySendMessage from this class; it stays
     * "SDK" until gameSDKInit replaces it.
     */
    private String mUnityObject = "SDK";
    /**
     * Unity method names used for replies, empty until the matching gameSDK call stores them; the
     * logout and exit names fall back to fixed defaults when still empty.
     */
    private String mInitCallBack = "";
    private String mLoginCallBack = "";
    private String mLogoutCallBack = "";
    private String mPayCallBack = "";
    private String mExitCallBack = "";
    /**
     * Role snapshot that only gameSDKExit assigns; the logout paths send a dataType 5 report from
     * it only once mServerID is non-empty, which means after gameSDKExit has run.
     */
    private String mServerID = "";
    private String mServerName = "";
    private String mGameRoleID = "";
    private String mGameRoleName = "";
    private String mGameRoleLevel = "";
    private String mGameRoleSociaty = "";
    private String mGameRoleBalance = "0";		//角色账户余额
    private String mRoleBattlePower = "0";


    private String mDownLoadOkCallBack = "";
    private String mUnZipOkCallBack = "";
    /**
     * Set by gameSDKInitIP and passed to the role create and role login tracking calls, so they
     * carry empty strings until that method is called.
     */
    private String mServerIp = "";
    private String mServerPort = "";
    /**
     * Stored by the "begin" server-list event so that the later success or fail event reports the
     * same URL.
     */
    private String mGetServerListUrl = "";

    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set when the user is sent to the notification settings; onRestart clears it and resumes
     * startup once on return.
     */
    private boolean mIsContinueInitGame = false;
    private int unzipflag = 0;

    /**
     * Four entries: dialog title, message, positive label and negative label, filled per language
     * in onCreate.
     */
    String[] mNotificationsTips;
    /**
     * Three texts handed to the GlobalSDK permission request; mPermissionName labels the storage
     * permission in that request.
     */
    String[] mPermissionTips;
    String mPermissionName;

    /**
     * Passed as-is to getExternalFilesStatus in HasObbFile.
     */
    private String base64PublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkc8tZpZxcZzFgQSp1QA7Tq7LrxjUnARHa4WioQUfcEHigA6qabXgcETRxOd0Vmdouq6PbrbDTPrgZCWFS0KnxtBDHV34aMsArkNO6rBglx+GV269o0ZISqwb3MorYyVEaiCRwfFzh93XjbmtRUsNMV+vnOFXg8jfhUzTyjJjcDOoacN4yDdB/7WWAEJjxJWMXpZwxZiRGPxEKgawCpYLMk9SX/4QJDNNCozJeSUg8aNFDgfjO2vOiICgcAiGqesjBDhUJNphdURrQuqMUvwOrT01CG4r1zK+bW7Nm7tIZx/jGah9yJEZOtc+/UNSWSODyFGaZ/dCEhBNqfbzjz/52wIDAQAB";



    /**
     * requestWindowFeature must run before any content view is set, so the title removal,
     * fullscreen and portrait settings come ahead of super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // On Android P and later, the window layout is allowed to extend into a display cutout on
        // the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            WindowManager.LayoutParams lp = this.getWindow().getAttributes();

            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            this.getWindow().setAttributes(lp);

        }

        // FusionSDK gets the creation event after the base activity exists, so it can use the
        // activity's window and state.
        FusionSDK.getInstance().onCreate(this, savedInstanceState);

        mNotificationsTips = new String[4];
        mPermissionTips = new String[3];
        // Picks the prompt texts from the device language code, and any code other than "en", "th"
        // or "id" gets the Chinese texts; for example, a device set to "fr" shows the Chinese
        // dialog.
        String language = Locale.getDefault().getLanguage();
        if (language.equals("en")) {
            mPermissionName = "Storage card";
            mPermissionTips[0] = "Updating the new version needs to access your storage, next you need to set the permissions of Storage Card.<br>" +
                    "The game will not be updated if you deny the permission.";
            mPermissionTips[1] = "Rejecting to give the permission will cause the failure of update. Would you like to reconsider?";
            mPermissionTips[2] = "The permission of accessing storage is turned off.<br>" +
                    "To start and update the game, please go to allow the permissions of accessing storage.";
            mNotificationsTips[0] = "'MoeGirl Go!'Would lke to send you Notifications";
            mNotificationsTips[1] = "Notifications may include alerts, sounds, and icon badges.These can be configured in Settings.";
            mNotificationsTips[2] = "Allow";
            mNotificationsTips[3] = "Don't Allow";
        } else if (language.equals("th")) {
            mPermissionName = "การ์ดเก็บข้อมูล";
            mPermissionTips[0] = "การดาวน์โหลดเวอร์ชันใหม่ต้องการสิทธิ์การเข้าถึงที่เก็บข้อมูลของคุณ คุณจะตั้งค่าสิทธิ์ดังต่อไปนี้<br>" +
                    "การปฏิเสธสิทธิ์การเข้าถึงที่เก็บข้อมูลจะทำให้การอัปเดตเกมล้มเหลว";
            mPermissionTips[1] = "ถ้าปฏิเสธสิทธิ์การเข้าถึงคุณจะไม่สามารถอัปเดตได้ ต้องการคิดอีกครั้งหรือไม่";
            mPermissionTips[2] = "สิทธิ์การเข้าถึงที่เก็บข้อมูลปิดแล้ว<br>โปรดอนุมัติให้สิทธิ์การเข้าถึงที่เก็บข้อมูลเพื่อเล่นและอัพเดทเกมได้";
            mNotificationsTips[0] = "'MoeGirl Go! 'ต้องการส่งการแจ้งเตือนให้คุณ";
            mNotificationsTips[1] = "'การแจ้งเตือน'อาจรวมถึงการแจ้งเตือน เสียงและ";
            mNotificationsTips[2] = "อนุญาต";
            mNotificationsTips[3] = "ไม่อนุญาต";
        } else if (language.equals("id")){
            mPermissionName = "Kartu Penyimpanan";
            mPermissionTips[0] = "Memperbarui versi baru perlu mengakses penyimpanan, selanjutnya kamu perlu mengatur izin Kartu Penyimpanan.<br>" +
                    "Game tidak akan diperbarui jika kamu menolak izinnya.";
            mPermissionTips[1] = "Jika kamu menolak izin, maka tidak dapat memperbarui. Apakah kamu masih ingin mempertimbangkannya?";
            mPermissionTips[2] = "Akses penyimpanan dimatikan.<br>" +
                    "Agar dapat bermain dan memperbarui game secara normal, izinkan membuka izin penyimpanan.";
            mNotificationsTips[0] = "'MoeGirl Go!' ingin memberikanmu notifikasi.";
            mNotificationsTips[1] = "'Notifikasi' termasuk pengingat, suara, dan tanda ikon. Ini semua dapat dikonfigurasi di 'Pengaturan'.";
            mNotificationsTips[2] = "Izinkan";
            mNotificationsTips[3] = "Tolak";
        }else {
            mPermissionName = "储存卡";
            mPermissionTips[0] = "更新版本需要访问您的储存权限，接下来您将要对以下权限进行设置。<br>" +
                    "禁止储存权限将导致无法更新";
            mPermissionTips[1] = "拒绝权限将无法更新，需要再考虑一下吗？";
            mPermissionTips[2] = "访问储存权限已关闭<br>为了能正常进行并更新游戏，请允许打开储存权限";
            mNotificationsTips[0] = "“MoeGirl Go!”想给您发送通知";
            mNotificationsTips[1] = "“通知”可能包括提醒、声音和图标标记。这些可在“设置”中配置。";
            mNotificationsTips[2] = "允许";
            mNotificationsTips[3] = "不允许";
        }

        // If notifications are already enabled, the prompt is skipped and startup goes straight to
        // continueInitGame.
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if(!isOpened){
            // the marker directory makes the notification prompt appear only once
            File destDir = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/" + this.getPackageName() + "/" + "Notification");
            if (!destDir.exists()) {
                destDir.mkdirs();

                showDialogTipNotifications(mNotificationsTips, mPermissionName, mPermissionTips);

                // Returning here defers continueInitGame until the user answers the dialog: "Don't
                // allow" calls it directly, and "Allow" makes onRestart call it after the user
                // returns from settings.
                return ;
            }
        }

        // Reached when notifications are on or the marker directory already exists, so startup
        // proceeds at once.
        continueInitGame(mPermissionName, mPermissionTips);


    }

    /**
     * Builds the two-button notification prompt from tips[0..3]; the negative button reads the
     * fields, which hold the same values onCreate passed in as parameters.
     */
    private void showDialogTipNotifications(String[] tips, final String permissionName, final String[] permissionTips) {
        AlertDialog alert =
                new AlertDialog.Builder(this)
                        .setTitle(tips[0])
                        .setMessage(tips[1])
                        .setPositiveButton(tips[2], new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                openNotifications();
                            }
                        })
                        .setNegativeButton(tips[3], new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                continueInitGame(mPermissionName, mPermissionTips);
                            }
                        })
                        .setCancelable(false)
                        .show();
    }

    /**
     * Brings up the GlobalSDK with the activity's launch intent and registers three callbacks:
     * init completion, which sets the language and asks for storage permission, login results,
     * which go to GamaSDK, and logout results, which log out both SDKs. Callers are onCreate, the
     * deny button and onRestart.
     */
    public void continueInitGame(final String permissionName, final String[] permissionTips) {


        GlobalSDKUIPlatform.getInstance().onCreate(MainActivity.this, getIntent());
        GlobalSDKUIPlatform.getInstance().initSdk(MainActivity.this, new IGlobalSdkAPICallback.IInitCallback() {
            @Override
            public void finish() {

                // Maps the device language to the SDK locale in the same way onCreate chose the
                // texts; Indonesian becomes Locale("in"), Java's legacy code for that language.
                Locale locale;
                String language = Locale.getDefault().getLanguage();
                if (language.equals("en")) {
                    locale = new Locale("en");
                } else if (language.equals("th")) {
                    locale = new Locale("th");
                } else if (language.equals("id")){
                    locale = new Locale("in");
                }else {
                    locale = Locale.SIMPLIFIED_CHINESE;
                }
                GlobalSDKUIPlatform.getInstance().setLanguage(MainActivity.this, locale);

                // Maps each requested permission to its display name; the LinkedHashMap keeps
                // insertion order for the request.
                LinkedHashMap<String, String> permissionsTips = new LinkedHashMap<>();
                permissionsTips.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionName);
                GlobalSDKGamePlatform.getInstance().requestPermission(MainActivity.this, true, permissionTips, permissionsTips, new IGlobalSdkAPICallback.IPermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> granted, List<String> denied, List<String> neverAsk) {
                        //granted 用户授予的权限denied 用户拒绝的权限
                        //neverAsk 用户拒绝并勾选不再提醒的权限
                    }
                });
            }
        }, new IGlobalSdkAPICallback.ILoginCallback() {
            @Override
            public void onLoginSuccess(String userId, String token, String channelName) {
                // Positional array for GamaSDK.onLoginSuccess: index 1 is the login moment in
                // epoch milliseconds, indexes 3 and 4 are FusionSDK's app and channel ids as
                // strings, and index 9 is the Android ID, or "" if reading it threw.
                String[] params = new String[10];
                params[0] = userId;
                params[1] = String.valueOf(System.currentTimeMillis());
                params[2] = token;
                params[3] = String.valueOf(FusionSDK.getInstance().getAppId());
                params[4] = String.valueOf(FusionSDK.getInstance().getChannelId());
                params[5] = "1"; // debug
                params[6] = "1"; // isWindow
                params[7] = ""; // 预留
                params[8] = ""; // SDK_ID
                params[9] = getAndroidId(MainActivity.this);
                GamaSDK.getInstance().onLoginSuccess(params);
            }

            @Override
            public void onLoginFail(int code, String message, String extra) {
                // Only the message is passed on; the numeric code and the extra are dropped.
                GamaSDK.getInstance().onLoginFail(message);
            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onDisagreePrivacy() {
            }
        }, new IGlobalSdkAPICallback.ILogoutCallback() {
            @Override
            public void onLogoutSuccess(String channelName) {
                //退出登录成功，调用登出
                FusionSDK.getInstance().logout(MainActivity.this);
                GlobalSDKUIPlatform.getInstance().logout(MainActivity.this);
                // An empty mServerID means no role snapshot was stored yet, so the report is
                // skipped.
                if(!"".equals(mServerID)) {
                    ExtraParameters pkParams = new ExtraParameters();
                    pkParams.setDataType(5);
                    pkParams.setServerId(mServerID);
                    pkParams.setServerName(mServerName);
                    pkParams.setRoleId(mGameRoleID);
                    pkParams.setRoleName(mGameRoleName);
                    pkParams.setRoleLevel(mGameRoleLevel);
                    pkParams.setRoleSociaty(mGameRoleSociaty);
                    pkParams.setRoleVip("0");
                    pkParams.setRoleBalance(mGameRoleBalance);
                    pkParams.setRoleBattlePower(mRoleBattlePower);
                    FusionSDK.getInstance().submitExtraData(MainActivity.this, pkParams);
                }
            }

            @Override
            public void onLogoutFail(int code, String message) {
                //退出登录失败
            }
        });


    }

    /**
     * Any exception while reading ANDROID_ID is printed and turned into an empty string, so login
     * params and gameSDKGetAndroidID still get a value.
     */
    private static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens the app's notification settings. The extra keys differ by API level: the platform
     * package extra on Android O and later, and "app_package" before that. If starting that screen
     * throws, the app details settings page is opened instead.
     */
    public void openNotifications(){
        // Set before startActivity so that either settings screen, the main one or the fallback,
        // resumes startup in onRestart when the user comes back.
        mIsContinueInitGame = true;
        try {
            // 跳转到App通知设置页面，去打开App通知权限
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.getPackageName());
                intent.putExtra("app_uid", this.getApplicationInfo().uid);
            } else {

                //这种方案适用于 8.0 以下的版本
                intent.putExtra("app_package", this.getPackageName());
                intent.putExtra("app_uid", this.getApplicationInfo().uid);
            }
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent  = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            //下面这种方案是直接跳转到当前应用的设置界面。
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
            this.startActivity(intent);
        }
    }

    /**
     * Asks the GlobalSDK about expansion files and reads only the first entry. Unity receives
     * "true" when the file matches, when Google Play has no OBB, or when the query fails. It
     * receives "url,dir,name" when a download is needed and there is room, and "false,<MB>" when
     * space is short.
     */
    public void HasObbFile(final Object callBack){
        GlobalSDKGamePlatform.getInstance().getExternalFilesStatus(this, base64PublicKey, new IGlobalSdkAPICallback.IGetExternalFilesCallback() {
            @Override
            public void onObbInfo(List<ObbFileStatus> list) {
                String fileName = list.get(0).getFileName();
                String fileUrl = list.get(0).getFileUrl();
                long fileSize = list.get(0).getFileSize();
                boolean isMatching = list.get(0).isMatching();

                if (isMatching){
                    if(callBack != null){
                        UnityPlayer.UnitySendMessage(mUnityObject, callBack.toString(), "true");
                    }
                }else {
                    // Free bytes on the data partition are compared with fileSize, also in bytes;
                    // with 2 GB free and a 1.5 GB file, the download path is sent.
                    long freeSpace = getFreeDiskSpace(false);
                    if(freeSpace >= fileSize ){
                        // Target folder Android/obb/<package>/ on external storage; a failed
                        // mkdirs is only logged and the path is still sent.
                        String saveFilePath = Environment.getExternalStorageDirectory().toString() + "/Android/obb/" + getPackageName() + "/";
                        File destDir = new File(saveFilePath);
                        if (!destDir.exists()) {
                            if (destDir.mkdirs()) {

                            } else {
                                Log.w("getSaveFilePath", "create ObbFilePath dirs failed");
                            }
                        }

                        if(callBack != null){
                            String pkgName = getPackageName();
                            // Follows the Play expansion naming main.<versionCode>.<package>.obb;
                            // versionCode 42 gives "main.42.com.brimemex.mgg.obb", and a lookup
                            // failure gives "main.unknown.com.brimemex.mgg.obb".
                            String obbFileName = "main."+ getVersionCode(MainActivity.this) +"."+pkgName+".obb";
                            String path = fileUrl+ "," +saveFilePath+","+obbFileName;
                            UnityPlayer.UnitySendMessage(mUnityObject, callBack.toString(), path);
                        }
                    }else{// 存储空间不足
                       if(callBack != null){
                            // Integer division by 1048576 truncates to whole MB: a 157286400-byte
                            // file reports "false,150", and a 1.5 MB file reports "false,1".
                            UnityPlayer.UnitySendMessage(mUnityObject, callBack.toString(), "false," + fileSize/1048576);
                       }
                    }
                }


            }

            @Override
            public void noObbFileInGooglePlay() {
                UnityPlayer.UnitySendMessage(mUnityObject, callBack.toString(), "true");
            }

            @Override
            public void onFailed(int i) {
                UnityPlayer.UnitySendMessage(mUnityObject, callBack.toString(), "true");
            }
        });
     }

    /**
     * Returns the package versionCode as a decimal string, or "unknown" if the package lookup
     * throws NameNotFoundException.
     */
    private static String getVersionCode(Context context) {
        String verCode = "unknown";
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * FusionSDK adds its state to the bundle after the base activity has saved its own.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        FusionSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FusionSDK.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    /**
     * FusionSDK is torn down before the base activity and the GlobalSDK UI after it, matching the
     * order used at creation.
     */
    @Override
    protected void onDestroy() {

        FusionSDK.getInstance().onDestroy(this);
        super.onDestroy();
        GlobalSDKUIPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onStart() {
        FusionSDK.getInstance().onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {

        // Besides forwarding the event, it tells Unity through the fixed method SDK_StopCallback
        // that the app is going to the background.
        FusionSDK.getInstance().onStop(this);
        UnityPlayer.UnitySendMessage(mUnityObject, "SDK_StopCallback", "success");
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Both SDKs are paused before the base activity pauses the Unity player; onResume below
        // resumes them before the base call as well.
        FusionSDK.getInstance().onPause(this);
        GlobalSDKUIPlatform.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        FusionSDK.getInstance().onResume(this);
        GlobalSDKUIPlatform.getInstance().onResume(this);
        super.onResume();
    }

    /**
     * Clearing the flag before calling continueInitGame makes the deferred startup run once; later
     * restarts skip it. Unity is then told through SDK_RestartCallback.
     */
    @Override
    protected void onRestart() {
        if (mIsContinueInitGame){
            mIsContinueInitGame = false;
            continueInitGame(mPermissionName, mPermissionTips);
        }
        FusionSDK.getInstance().onRestart(this);
        GlobalSDKUIPlatform.getInstance().onRestart(this);
        UnityPlayer.UnitySendMessage(mUnityObject, "SDK_RestartCallback", "success");
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        FusionSDK.getInstance().onNewIntent(this, intent);
        GlobalSDKUIPlatform.getInstance().onNewIntent(this,intent);
        super.onNewIntent(intent);

    }

    /**
     * super is not called, so the default back handling does not finish the activity; FusionSDK
     * alone decides what back does.
     */
    @Override
    public void onBackPressed() {
        FusionSDK.getInstance().onBackPressed(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FusionSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    /**
     * Both SDKs see every activity result before the base class, so their own request codes reach
     * them whatever Unity does with the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FusionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
        GlobalSDKUIPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        FusionSDK.getInstance().onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Permission results are forwarded to FusionSDK only, after the base activity has handled
     * them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FusionSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 获取Android系统中/data目录所在磁盘剩余空间信息，有单位(MB)和没有单位两种
     * @param inMb 获得的空间是否带单位MB
     * @return 你获得的剩余空间数字
     */
    private long getFreeDiskSpace(boolean inMb) {
        long freeSpace = new StatFs(Environment.getDataDirectory()
                .getPath()).getFreeBytes();
        // Example: 3221225472 free bytes divided by 1024 twice gives 3072 when inMb is true; the
        // result is truncated, never rounded up.
        if (inMb) {
            return freeSpace / 1024 / 1024;
        } else {
            return freeSpace;
        }

    }

    /**
     * Concatenates ANDROID_ID with Build.SERIAL and returns its MD5 as 32 lowercase hex
     * characters; if MD5 is unavailable, the raw concatenation is returned instead.
     */
    private String getUniqueId(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = android_id + Build.SERIAL;
        try {
            return toMD5(id);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Hashes the default-charset bytes of the text, which are UTF-8 on Android, and hex-encodes
     * the 16-byte digest.
     */
    private String toMD5(String text) throws NoSuchAlgorithmException {
        //获取摘要器MessageDigest
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        //通过摘要器对字符串的二进制字节数组进行hash计算
        byte[] digest = messageDigest.digest(text.getBytes());
        StringBuilder sb = new StringBuilder();
        // Worked bytes: -1 masks to 255 and gives "ff"; 10 gives "a" and is padded to "0a"; 16
        // bytes therefore always give 32 characters.
        for (int i = 0; i < digest.length; i++) {
            //循环每个字符 将计算结果转化为正整数
            int digestInt = digest[i] & 0xff;
            //将10进制转化为较短的16进制
            String hexString = Integer.toHexString(digestInt);
            //转化结果如果是个位数会省略0,因此判断并补0
            if (hexString.length() < 2) {
                sb.append(0);
            }
            //将循环结果添加到缓冲区
            sb.append(hexString);
        }
        //返回整个结果
        return sb.toString();
    }

    /**
     * Registered by gameSDKInit before FusionSDK.init; each response becomes a short string sent
     * to the Unity method whose name is stored in the matching field at the moment the response
     * arrives.
     */
    public class FusionSDKListener implements IFusionSDKListener {

        @Override
        public void onInitResponse(int statusCode, InitResponse initResponse) {
            // Any status other than INIT_SUCCESS reports "fail"; debug mode adds a log line and a
            // toast but does not change the reply.
            String result = "fail";
            switch (statusCode) {
                case FusionSDK.INIT_SUCCESS:
                    result = "success";
                    if (FusionSDK.getInstance().isDebugMode()) {
                        Log.i(TAG, "# II: SDK 初始化成功");
                        Toast.makeText(MainActivity.this, "初始化成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    result = "fail";
                    if (FusionSDK.getInstance().isDebugMode()) {
                        Log.e(TAG, "# EE: SDK 初始化失败");
                        Toast.makeText(MainActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            UnityPlayer.UnitySendMessage(mUnityObject, mInitCallBack, result);
        }

        @Override
        public void onLoginResponse(int statusCode, String message) {
            // LOGIN_SUCCESS sends "login,1" and status 5 sends "login,0"; any other status sends
            // "login," with an empty result.
            String result = "";
            switch (statusCode) {
                case FusionSDK.LOGIN_SUCCESS:
                    result = "1";
                    if (FusionSDK.getInstance().isDebugMode()) {
                        Log.i(TAG, "# II: 登录成功: " + message);
                        Toast.makeText(MainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    result = "0";
                    if (FusionSDK.getInstance().isDebugMode()) {
                        Log.w(TAG, "#* WW: 登录失败，错误描述: " + message);
                        Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // The "login," prefix lets Unity tell this reply apart from the "auth,..." reply that
            // arrives on the same callback.
            UnityPlayer.UnitySendMessage(mUnityObject, mLoginCallBack, "login," + result);
        }

        @Override
        public void onAuthResponse(FusionToken fusionToken) {
            // A successful token sends "auth,<uKey>,<token>", so uKey "u1" with token "t9" gives
            // "auth,u1,t9"; a failed token is only logged, and Unity gets no reply.
            if (fusionToken.isSuccess()) {
                String uKey = fusionToken.getUKey();
                String token = fusionToken.getToken();
                String authMsg = "auth," + uKey + ",";
                authMsg += token;
                if (FusionSDK.getInstance().isDebugMode()) {
                    Log.i(TAG, "# II: 登录认证的数据获取成功");
                    Log.i(TAG, "# II: 登录认证的数据 uKey: " + uKey);
                    Log.i(TAG, "# II: 登录认证的数据 Token: " + token);
                }
                UnityPlayer.UnitySendMessage(mUnityObject, mLoginCallBack, authMsg);
            } else {
                Log.e(TAG, "# EE: 登录认证的数据获取失败！");
            }
        }

        @Override
        public void onLogoutResponse(int statusCode, String message) {
            // Status 8 reports "success" and every other status reports "fail"; the default method
            // name is used when gameSDKLogout never stored one.
            String result = "fail";
            switch (statusCode) {
                case 8:
                    result = "success";
                    if (FusionSDK.getInstance().isDebugMode()) {
                        Log.i(TAG, "# II: 注销账号成功: " + message);
                        Toast.makeText(MainActivity.this, "注销账号成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    result = "fail";
                    if (FusionSDK.getInstance().isDebugMode()) {
                        Log.i(TAG, "# II: 注销账号失败， 错误描述: " + message);
                    }
                    break;
            }
            if("".equals(mLogoutCallBack)) {
                mLogoutCallBack = "SDK_LoginOutCallBack";
            }
            UnityPlayer.UnitySendMessage(mUnityObject, mLogoutCallBack, result);
        }

        /**
         * An account switch starts a fresh FusionSDK login, whose outcome comes back through
         * onLoginResponse and onAuthResponse.
         */
        @Override
        public void onSwitchAccount() {
            if (FusionSDK.getInstance().isDebugMode()) {
                Log.i(TAG, "# II: 切换账号");
                Toast.makeText(MainActivity.this, "切换账号", Toast.LENGTH_SHORT).show();
            }
            FusionSDK.getInstance().login(MainActivity.this);
        }

        @Override
        public void onPayResponse(int statusCode, String message) {
            // Status 10 replies "success,<message>" and any other status replies "fail,<message>",
            // so a message "ok" on status 10 gives "success,ok".
            String result = "fail";
            switch (statusCode) {
                case 10:
                    result = "success";
                    if (FusionSDK.getInstance().isDebugMode()) {
                        Log.i(TAG, "# II: 已经支付，支付结果以服务端异步通知为准" + message);
                        Toast.makeText(MainActivity.this, "已经支付，支付结果以服务端异步通知为准", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    result = "fail";
                    if (FusionSDK.getInstance().isDebugMode()) {
                        Log.i(TAG, "# II: 支付失败: " + message);
                        Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            UnityPlayer.UnitySendMessage(mUnityObject, mPayCallBack, result + "," + message);
        }

        /**
         * A confirmed exit submits the final role report, finishes the activity and ends the
         * process. A cancelled exit sends "fail" to mExitCallBack, and other states are ignored.
         */
        @Override
        public void onExitResponse(int state, String result) {
            Log.i(TAG, "# II: onExitResult: " + result);
            switch (state) {
                case FusionSDK.EXIT_CONFIRMED:
                    gameSDKExitGame();
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid()); // 退出游戏
                    break;
                case FusionSDK.EXIT_CANCELLED:
                    UnityPlayer.UnitySendMessage(mUnityObject, mExitCallBack,"fail");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the dataType 5 report from the snapshot stored by gameSDKExit, tells Unity "success"
     * on the exit callback or its default name, and tracks the role logout with the same cached
     * ids.
     */
    private void gameSDKExitGame(){
        ExtraParameters pkParams = new ExtraParameters();
        pkParams.setDataType(5);
        pkParams.setServerId(mServerID);
        pkParams.setServerName(mServerName);
        pkParams.setRoleId(mGameRoleID);
        pkParams.setRoleName(mGameRoleName);
        pkParams.setRoleLevel(mGameRoleLevel);
        pkParams.setRoleSociaty(mGameRoleSociaty);
        pkParams.setRoleVip("0");
        pkParams.setRoleBalance(mGameRoleBalance);
        pkParams.setRoleBattlePower(mRoleBattlePower);
        FusionSDK.getInstance().submitExtraData(MainActivity.this, pkParams);

        if("".equals(mExitCallBack)) {
            mExitCallBack = "SDK_ExitCallBack";
        }
        UnityPlayer.UnitySendMessage(mUnityObject, mExitCallBack, "success");

        GlobalSDKGamePlatform.getInstance().trackEventRoleLogout(MainActivity.this, mGameRoleID, mServerID, "0", mGameRoleLevel);
    }

    /**
     * Every argument is read with toString(); price goes through Long.parseLong, so "600" works
     * while "6.00" or an empty string throws NumberFormatException before any payment starts.
     */
    public void gameSDKPay(final Object payCallBack, final Object serverId, final Object serverName, final Object roleId, final Object roleName, final Object productDesc, final Object productName, final Object extension, final Object price, final Object roleLevel, final Object productId, final Object cpOrderId, final Object roleBalance, final Object roleBattlePower){

        // Declared final so the Runnable below can capture the filled parameters.
        final PaymentParameters payParameters = new PaymentParameters();

        // Stored before paying so onPayResponse replies to this method name.
        mPayCallBack = payCallBack.toString();
        payParameters.setServerId(serverId.toString());
        payParameters.setServerName(serverName.toString());
        payParameters.setRoleId(roleId.toString());
        payParameters.setRoleName(roleName.toString());

        payParameters.setProductDesc(productDesc.toString());
        payParameters.setProductName(productName.toString());
        payParameters.setExtension(extension.toString());// 订单附加项
        payParameters.setPrice(Long.parseLong(price.toString()));

        payParameters.setRoleLevel(roleLevel.toString());
        payParameters.setProductId(productId.toString());    //道具编号
        payParameters.setCpOrderId(cpOrderId.toString());    //CP订单号
        payParameters.setFixedPayments(true);
        // VIP is sent as "0" here and in every role report in this class.
        payParameters.setRoleVip("0");
        payParameters.setRoleBalance(roleBalance.toString());
        payParameters.setRoleBattlePower(roleBattlePower.toString());

        if (FusionSDK.getInstance().isDebugMode()) {
            UnityPlayer.UnitySendMessage(mUnityObject, "SDKToUnityMessage", "mPayCallBack:" + payCallBack + ",区服ID:" + serverId + ",Cp订单号:" + cpOrderId);
        }

        //充值
        FusionSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FusionSDK.getInstance().pay(MainActivity.this, payParameters);
            }
        });

    }

    /**
     * Opens the SDK user center; both callbacks are empty, so Unity gets no reply either way.
     */
    public void gameSDKGameCenter(){
        GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(MainActivity.this, new IGlobalSdkAPICallback.IOpenUserCenterCallback() {
            @Override
            public void onOpenSuccess() {

            }

            @Override
            public void onOpenFail() {

            }
        });
    }

    public void gameSDKGameAIHelp(){
        // Uses the role and server stored in the fields rather than taking arguments, so it
        // reflects the last gameSDKExit snapshot.
        GlobalSDKUIPlatform.getInstance().openAIHelpElva(MainActivity.this, mGameRoleID, mGameRoleName, mServerID, new IGlobalSdkAPICallback.IOpenAIHelpCallback() {
            @Override
            public void onOpenSuccess() {
                //打开成功
            }

            @Override
            public void onOpenFail() {
                //打开失败
            }
        });
    }

    /**
     * Stores the game server address for later role create and role login tracking, so it needs to
     * be called before those to be included.
     */
    public void gameSDKInitIP(final Object serverIP, final Object serverPort) {
        mServerIp = serverIP.toString();
        mServerPort = serverPort.toString();
    }

    private void gameSDKSelectServer(final Object serverID, final Object serverName) {
        ExtraParameters pkParams = new ExtraParameters();
        pkParams.setDataType(1);
        pkParams.setServerId(serverID.toString());
        pkParams.setServerName(serverName.toString());
        FusionSDK.getInstance().submitExtraData(this, pkParams);
    }

    /**
     * dataType 2 report for a new role with fixed starting values (level "1", balance and battle
     * power "0"); roleCreateTime must parse as a long or the call throws before anything is
     * submitted.
     */
    public void gameSDKCreateRole(final Object serverID, final Object serverName, final Object roleID, final Object roleName, final Object roleCreateTime) {
        ExtraParameters pkParams = new ExtraParameters();
        pkParams.setDataType(2);
        pkParams.setServerId(serverID.toString());
        pkParams.setServerName(serverName.toString());
        pkParams.setRoleId(roleID.toString());
        pkParams.setRoleName(roleName.toString());
        pkParams.setRoleLevel("1");
        pkParams.setRoleSociaty("");
        pkParams.setRoleVip("0");
        pkParams.setRoleBalance("0");
        pkParams.setRoleBattlePower("0");
        pkParams.setRoleCreateTime(Long.parseLong(roleCreateTime.toString()));

        if (FusionSDK.getInstance().isDebugMode()) {
        UnityPlayer.UnitySendMessage(mUnityObject, "SDKToUnityMessage", "创建角色--," + "区服ID:" + serverID +",角色名:" + serverName + ",创建时间:" + roleCreateTime);
        }
        FusionSDK.getInstance().submitExtraData(this, pkParams);
        // Creation is tracked at level "1", matching the report, together with the cached server
        // IP and port.
        GlobalSDKGamePlatform.getInstance().trackEventRoleCreate(MainActivity.this, roleID.toString(), serverID.toString(), "0", "1", mServerIp, mServerPort);

    }

    /**
     * dataType 3 report on entering the game, followed by login tracking and push registration for
     * that role on that server.
     */
    public void gameSDKEnterGame(final Object serverID, final Object serverName,final Object roleId,final Object roleName,final Object roleLevel, final Object roleSociaty, final Object roleCreateTime, final Object roleBalance, final Object roleBattlePower) {
        ExtraParameters pkParams = new ExtraParameters();
        pkParams.setDataType(3);
        pkParams.setServerId(serverID.toString());
        pkParams.setServerName(serverName.toString());
        pkParams.setRoleId(roleId.toString());
        pkParams.setRoleName(roleName.toString());
        pkParams.setRoleLevel(roleLevel.toString());
        pkParams.setRoleSociaty(roleSociaty.toString());
        pkParams.setRoleVip("0");
        pkParams.setRoleBalance(roleBalance.toString());
        pkParams.setRoleBattlePower(roleBattlePower.toString());
        pkParams.setRoleCreateTime(Long.parseLong(roleCreateTime.toString()));

        if (FusionSDK.getInstance().isDebugMode()) {
            UnityPlayer.UnitySendMessage(mUnityObject, "SDKToUnityMessage", "进入游戏--," + "区服ID:" + serverID + ",角色名:" + roleName + ",创建角色:" + roleCreateTime);
        }
        FusionSDK.getInstance().submitExtraData(this, pkParams);

        GlobalSDKGamePlatform.getInstance().trackEventRoleLogin(MainActivity.this, roleId.toString(), serverID.toString(), "0", roleLevel.toString(),mServerIp,mServerPort);

        GlobalSDKUIPlatform.getInstance().registerSdkPush(MainActivity.this, roleId.toString(), serverID.toString());
    }

    /**
     * Maps "begin", "success" and "fail" to the SDK states "begin", "success" and "error"; any
     * other type string sends nothing.
     */
    public void gameSDKResReq(Object type , Object urlAddr){
        //url 地址，资源请求资源更新地址。
        String uType=type.toString();
        String url = urlAddr.toString();
        if(uType.equals("begin")){
            GlobalSDKGamePlatform.getInstance().trackGameResReqEvent(MainActivity.this, "begin", url,null);
        }else if( uType.equals("success")){
            GlobalSDKGamePlatform.getInstance().trackGameResReqEvent(MainActivity.this, "success", url,null);
        }else if(uType.equals("fail")){
            GlobalSDKGamePlatform.getInstance().trackGameResReqEvent(MainActivity.this, "error", url,null);
        }
    }

    /**
     * Same state mapping as gameSDKResReq, reported as an asset update event instead.
     */
    public void gameSDKUpdateAsset(Object type , Object urlAddr){
        //url 地址，资源更新地址。
        String uType=type.toString();
        String url = urlAddr.toString();
        if(uType.equals("begin")){
            GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(MainActivity.this, "begin", url,null);
        }else if( uType.equals("success")){
            GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(MainActivity.this, "success", url,null);
        }else if(uType.equals("fail")){
            GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(MainActivity.this, "error", url,null);
        }
    }

    public void gameSDKGetServerList(Object type , Object urlAddr){
        //url 地址，获取服务器列表的地址
        String uType=type.toString();

        // Only "begin" stores the URL; for success and fail the urlAddr argument is ignored, and
        // the stored URL from the last begin call is reported.
        if(uType.equals("begin")){
            mGetServerListUrl = urlAddr.toString();
            GlobalSDKGamePlatform.getInstance().trackGameGetServerListEvent(MainActivity.this, "begin", mGetServerListUrl,null);
        }else if( uType.equals("success")){
            GlobalSDKGamePlatform.getInstance().trackGameGetServerListEvent(MainActivity.this, "success", mGetServerListUrl,null);
        }else if(uType.equals("fail")){
            GlobalSDKGamePlatform.getInstance().trackGameGetServerListEvent(MainActivity.this, "error", mGetServerListUrl,null);
        }    }

    /**
     * Maps display names to SDK locales, so "Thai" becomes Locale("th"); any unknown name keeps
     * simplified Chinese.
     */
    public void gameSDKSetLanguage(Object url){
        String urlName=url.toString();
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        if (urlName.equals("English")){
            locale = new Locale("en");
        }else if(urlName.equals("Thai")){
            locale = new Locale("th");
        }else if(urlName.equals("Indonesian")){
            locale = new Locale("in");
        }
        GlobalSDKUIPlatform.getInstance().setLanguage(MainActivity.this, locale);

    }

    /**
     * Queries one product and answers on the method named by the url argument: "SG" when the first
     * product's currency is SGD, otherwise "zh", and also "zh" when the query fails.
     */
    public void gameSDKGetCountryCode(final Object url, Object productId){
        ArrayList<String> product=new ArrayList<>();
        product.add(productId.toString());
        GlobalSDKUIPlatform.getInstance().getProductList(MainActivity.this, product, new IGlobalSdkAPICallback.IGetProductsCallback() {
            @Override
            public void onQuerySuccess(List<Product> productList) {
                String countryCode="zh";
                if(productList.get(0).getCurrency().equals("SGD")){
                    countryCode="SG";
                }
                UnityPlayer.UnitySendMessage(mUnityObject, url.toString(), countryCode);

            }

            @Override
            public void onQueryFail() {
                UnityPlayer.UnitySendMessage(mUnityObject, url.toString(), "zh");

            }
        });


    }


    /**
     * dataType 4 level-up report; roleLevelTime must parse as a long, and the level is also passed
     * to role update tracking.
     */
    public void gameSDKRoleLevelUp(final Object serverID, final Object serverName,final Object roleId,final Object roleName,final Object roleLevel, final Object roleSociaty, final Object roleLevelTime, final Object roleBalance, final Object roleBattlePower) {
        ExtraParameters pkParams = new ExtraParameters();
        pkParams.setDataType(4);
        pkParams.setServerId(serverID.toString());
        pkParams.setServerName(serverName.toString());
        pkParams.setRoleId(roleId.toString());
        pkParams.setRoleName(roleName.toString());
        pkParams.setRoleLevel(roleLevel.toString());
        pkParams.setRoleSociaty(roleSociaty.toString());
        pkParams.setRoleVip("0");
        pkParams.setRoleBalance(roleBalance.toString());
        pkParams.setRoleBattlePower(roleBattlePower.toString());
        pkParams.setRoleLevelUpTime(Long.parseLong(roleLevelTime.toString()));

        if (FusionSDK.getInstance().isDebugMode()) {
            UnityPlayer.UnitySendMessage(mUnityObject, "SDKToUnityMessage", "角色升级--," + "区服ID:" + serverID + ",角色名:" + roleName + ",等级:" + roleLevel);
        }
        FusionSDK.getInstance().submitExtraData(this, pkParams);

        GlobalSDKGamePlatform.getInstance().trackEventRoleUpdate(MainActivity.this, roleId.toString(), serverID.toString(), "0", roleLevel.toString());
    }

    /**
     * Stores the callback before starting the login so both the "login,..." and "auth,..." replies
     * reach it.
     */
    public void gameSDKLogin(final Object loginCallBack) {
        mLoginCallBack = loginCallBack.toString();
        FusionSDK.getInstance().login(MainActivity.this);
    }

    /**
     * Logs out both SDKs and sends the dataType 5 report when a snapshot exists; the FusionSDK
     * outcome returns through onLogoutResponse on this callback.
     */
    public void gameSDKLogout(final Object logoutCallBack) {
        mLogoutCallBack = logoutCallBack.toString();
        FusionSDK.getInstance().logout(MainActivity.this);
        GlobalSDKUIPlatform.getInstance().logout(MainActivity.this);
        if(!"".equals(mServerID)) {
            ExtraParameters pkParams = new ExtraParameters();
            pkParams.setDataType(5);
            pkParams.setServerId(mServerID);
            pkParams.setServerName(mServerName);
            pkParams.setRoleId(mGameRoleID);
            pkParams.setRoleName(mGameRoleName);
            pkParams.setRoleLevel(mGameRoleLevel);
            pkParams.setRoleSociaty(mGameRoleSociaty);
            pkParams.setRoleVip("0");
            pkParams.setRoleBalance(mGameRoleBalance);
            pkParams.setRoleBattlePower(mRoleBattlePower);
            FusionSDK.getInstance().submitExtraData(MainActivity.this, pkParams);
        }

    }

    /**
     * Stores the role snapshot used by later exit and logout reports, then asks FusionSDK to exit;
     * its decision arrives at onExitResponse.
     */
    public void gameSDKExit(final Object exitCallBack,final Object serverID, final Object serverName,final Object roleID,final Object roleName,final Object roleLevel, final Object socialty, final Object roleBalane, final Object roleBattlePower) {
        mExitCallBack = exitCallBack.toString();

        mServerID = serverID.toString();
        mServerName = serverName.toString();
        mGameRoleID = roleID.toString();
        mGameRoleName = roleName.toString();
        mGameRoleLevel = roleLevel.toString();
        mGameRoleSociaty = socialty.toString();
        mGameRoleBalance = roleBalane.toString();
        mRoleBattlePower = roleBattlePower.toString();


        if (FusionSDK.getInstance().isDebugMode()) {
            UnityPlayer.UnitySendMessage(mUnityObject, "SDKToUnityMessage", "mExitCallBack:" + mExitCallBack + ",区服ID:" +   serverID + ",角色名:" + roleName);
        }

        FusionSDK.getInstance().exit(MainActivity.this);

        // Sent right after the exit request, before FusionSDK's decision arrives, on the fixed
        // method name rather than mExitCallBack.
        UnityPlayer.UnitySendMessage(mUnityObject, "SDK_ExitCallBack", "success");
    }

    public void gameSDKGetAndroidID(final Object callBack) {
        UnityPlayer.UnitySendMessage(mUnityObject, callBack.toString(), getAndroidId(this));
    }

    /**
     * Builds "ret" followed by comma-separated key,value pairs, for example
     * "ret,channel,3,uniqueid,<32 hex>,diskspace,3072,...", with disk space in MB; the last three
     * pairs are fixed literals.
     */
    public void getSdkData(final Object result) {
        String resultStr = "ret";
        resultStr += ",channel," + FusionSDK.getInstance().getChannelId();
        resultStr += ",uniqueid," + getUniqueId(FusionSDK.getInstance().getMainContext());
        resultStr += ",diskspace," + getFreeDiskSpace(true);
        resultStr += ",appid," + FusionSDK.getInstance().getAppId();
        resultStr += ",appkey," + FusionSDK.getInstance().getAppKey();
        resultStr += ",netmsgpw,YOUR_PASSWORD_HERE,abpw,YOUR_PASSWORD_HERE,luahead,$_#dec#_$";

        UnityPlayer.UnitySendMessage(mUnityObject, result.toString(), resultStr);
    }

    public void trackEvent(Object url){
        String tEvent = url.toString();
        // The given string is passed straight through as the event name, with no extra parameters.
        GlobalSDKGamePlatform.getInstance().sdkTrackEvent(MainActivity.this, tEvent,null);
    }


    //Share Image
    public void gameShare(final Object callback, final Object sharetype, final Object shareChannel, Object shareTitle, Object imagePath, Object shareText) {

        //shareType 1 文本分享 2 图片分享 3 文件分享

        int uSharetype = Integer.parseInt(sharetype.toString());
        // Both values must be integers or parseInt throws before anything is shared; the share
        // object is still sent as image type 2 on platform 1.
        int uShareChannel = Integer.parseInt(shareChannel.toString());
        String path = imagePath.toString();
        String text = shareText.toString();

        ShareObj shareObj = new ShareObj.Builder().build();
        shareObj.setSharePlatform(1);
        Log.i(TAG, "yyyy " + path);

        File outputImage = new File(path);
        // Wraps the file path in a content URI under the authority
        // "<package>.globalSDK.fileProvider"; FileProvider throws IllegalArgumentException for a
        // path outside its configured roots.
        Uri imageUri = FileProvider.getUriForFile(this, this.getPackageName() + ".globalSDK.fileProvider",outputImage);
        shareObj.setImgUri(imageUri);
        shareObj.setShareType(2);

        GlobalSDKUIPlatform.getInstance().shareOtherPlatforms(this, shareObj,
                new IGlobalSdkAPICallback.IShareCallback() {
                    // Success echoes the share type string back to Unity, while cancel and failure
                    // both send "fail"; a null callback suppresses all three replies.
                    @Override
                    public void onShareSuccess() {
                        if(callback != null){
                            UnityPlayer.UnitySendMessage(mUnityObject, callback.toString(), sharetype.toString());
                        }
                    }

                    @Override
                    public void onShareCancel() {
                        if(callback != null){
                            UnityPlayer.UnitySendMessage(mUnityObject, callback.toString(), "fail");
                        }
                    }

                    @Override
                    public void onShareFail() {
                        if(callback != null){
                            UnityPlayer.UnitySendMessage(mUnityObject, callback.toString(), "fail");
                        }
                    }
                });

    }


    public void openUrl(final Object urlBack, final Object extra, final Object url) {
        // "success" is sent right after the open request, without waiting for any result from the
        // SDK.
        GlobalSDKUIPlatform.getInstance().openUrlByGame(this, url.toString(), true);
        if(urlBack != null){
            UnityPlayer.UnitySendMessage(mUnityObject, urlBack.toString(), "success");
        }
    }

    /**
     * The first call registers the listener before init so the init response can reach it; later
     * calls skip init and reply "success" at once on the new callback.
     */
    public void gameSDKInit(Object unityObject, Object initCallBack) {
        mUnityObject = unityObject.toString();
        mInitCallBack = initCallBack.toString();

        if (!FusionSDK.getInstance().initialized()) {
            FusionSDKListener fusionSDKListener = new FusionSDKListener();
            FusionSDK.getInstance().setSDKListener(fusionSDKListener);
            FusionSDK.getInstance().init(MainActivity.this);
        } else {

            UnityPlayer.UnitySendMessage(mUnityObject, mInitCallBack, "success");
        }
    }

    private Activity _unityActivity;

    /**
     * Reads UnityPlayer's static currentActivity field by reflection and caches it; on any of the
     * three reflection errors it prints the trace and returns null, and it tries again on the next
     * call.
     */
    Activity getActivity() {
        if (_unityActivity == null) {
            try {
                Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
                _unityActivity = (Activity) classtype.getDeclaredField("currentActivity").get(classtype);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }  catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return _unityActivity;
    }

    /**
     * Schedules the app's launch intent on an RTC alarm 10 ms ahead, then finishes the activity
     * and kills the process so that the alarm starts a fresh process.
     */
    public void gameSDKRestartApp() {
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(getActivity(), 0, intent, 0);
        AlarmManager manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 10, restartIntent);
        getActivity().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
