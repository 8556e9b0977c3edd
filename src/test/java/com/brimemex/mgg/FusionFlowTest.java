/*
 * Drives MainActivity through launch, the notification prompt and the Fusion SDK calls that Unity
 * makes. It checks three outputs: lines sent to Unity, log lines under the GlobalSDK,
 * Fusion_GamaSDK and ActivityBridgeConnector tags, and activity or dialog state. Each test
 * launches afresh, and most call gameSDKInit first because login stays silent without it. Role
 * reports are checked through their logged toString, so those assertions follow the field order in
 * ExtraParameters and RoleParameters.
 */
package com.brimemex.mgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.WindowManager;


import com.galsavan.android.common.ApplicationInterceptor;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.platform.BridgeApplication;
import com.galsavan.android.fusion.platform.GamaSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Launch, the notification prompt and the Fusion SDK's calls from Unity. */
public class FusionFlowTest extends AppHarness {

    @Test
    public void launchRunsTheApplicationAndActivityAsTheManifestJoinsThem() throws Throwable {
        Application application = RuntimeEnvironment.getApplication();
        launch();
        assertTrue(application instanceof BridgeApplication);
        // The SDK keeps the application, not the activity, as its main context.
        assertSame(application, FusionSDK.getInstance().getMainContext());
        assertEquals(1001, FusionSDK.getInstance().getAppId());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(GamaSDK.getInstance().isSDKInitialized());
        String log = logs("GlobalSDK");
        // The three calls must appear next to each other and in this order: init with the
        // activity, the language en, then the permission request.
        assertTrue(log.contains("initSdk [MainActivity]\nsetLanguage [en]\nrequestPermission"));

        call("gameSDKInit", "SDK", "OnInit");
        // Exactly one line, so launch itself sends nothing to Unity.
        assertEquals("SDK.OnInit: success\n", unity());
    }

    @Test
    public void applicationHooksSkipTheSdkOnlyOutsideTheMainProcess() {
        Application application = RuntimeEnvironment.getApplication();
        // A process record whose name equals the package name marks this as the main process.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                application.getPackageName(), android.os.Process.myPid(), null);
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        // handleOnCreate returns false in the main process and true, meaning skip the SDK, once
        // the name gains the :push suffix.
        assertFalse(ApplicationInterceptor.getInstance().handleOnCreate(application));
        process.processName = application.getPackageName() + ":push";
        assertTrue(ApplicationInterceptor.getInstance().handleOnCreate(application));
    }

    @Test
    public void notificationPromptHoldsInitUntilAllowedAndShowsOnce() throws Throwable {
        // With notifications off, launch shows the prompt before the SDK starts.
        notificationsOff();
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notifications may include alerts, sounds, and icon badges.These can be configured in Settings.",
                shadowOf(dialog).getMessage().toString());
        // initSdk has not been logged yet, because init waits on the prompt.
        assertFalse(logs("GlobalSDK").contains("initSdk"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the app's notification settings, and init still waits.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(logs("GlobalSDK").contains("initSdk"));
        // Coming back from settings, through stop and then restart, is what releases init.
        controller.pause().stop().restart();
        assertTrue(logs("GlobalSDK").contains("initSdk"));

        launch();
        // A second launch in the same test shows no new dialog, so the prompt appears only once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void notificationPromptDeclinedContinuesAtOnce() throws Throwable {
        notificationsOff();
        launch();
        // Declining releases init at once, with no trip to settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(logs("GlobalSDK").contains("initSdk"));
    }

    @Test
    public void secondInitAnswersAtOnce() throws Throwable {
        launch();
        call("gameSDKInit", "SDK", "OnInit");
        // This direct call is not followed by idle, yet its answer is already in the output, so a
        // repeat init answers synchronously.
        activity.gameSDKInit("SDK", "OnInit");
        assertEquals("SDK.OnInit: success\nSDK.OnInit: success\n", unity());
    }

    @Test
    public void loginNeedsInitAndANetwork() throws Throwable {
        launch();
        call("gameSDKLogin", "OnLogin");
        // Before init, login sends nothing to Unity.
        assertEquals("", unity());
        call("gameSDKInit", "SDK", "OnInit");
        call("gameSDKLogin", "OnLogin");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        call("gameSDKLogin", "OnLogin");
        assertEquals("SDK.OnInit: success\nSDK.OnLogin: login,1\nSDK.OnLogin: login,0\n", unity());
    }

    @Test
    public void logoutReportsTheRoleOnceAServerIsKnownAndServesThePublishersLogout() throws Throwable {
        launch();
        call("gameSDKInit", "SDK", "OnInit");
        call("gameSDKLogout", "OnLogout");
        // With no server known yet, logout submits no type-5 report.
        assertFalse(logs("Fusion_GamaSDK").contains("submit: 5"));
        // Exit stores the server and role and submits its own type-5 report, which is the first of
        // the two counted next.
        call("gameSDKExit", "OnExit", "S1", "Server1", "R1", "Role1", "10", "Guild", "0", "0");
        call("gameSDKLogout", "OnLogout");
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // exact match count: exit's report plus logout's.
        assertEquals(2, logs("Fusion_GamaSDK").split("submit: 5 ", -1).length - 1);

        call("gameSDKLogin", "OnLogin");
        call("gameSDKGameCenter");
        // Confirming the dialog that game center opens runs the publisher's logout, which submits
        // a third type-5 report and sends OnLogout success to Unity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, logs("Fusion_GamaSDK").split("submit: 5 ", -1).length - 1);
        assertTrue(unity().endsWith("SDK.OnLogin: login,1\nSDK.OnLogout: success\n"));
    }

    @Test
    public void roleReportsReachTheChannelWithTheirFields() throws Throwable {
        launch();
        call("gameSDKInit", "SDK", "OnInit");
        call("gameSDKSelectServer", "S1", "Server1");
        call("gameSDKCreateRole", "S1", "Server1", "R1", "Role1", "1700000000");
        call("gameSDKEnterGame", "S1", "Server1", "R1", "Role1", "3", "Guild", "1700000000", "50", "900");
        call("gameSDKRoleLevelUp", "S1", "Server1", "R1", "Role1", "4", "Guild", "1700000100", "50", "950");
        String log = logs("Fusion_GamaSDK");
        // Selecting a server fills only the server fields; roleId is still empty.
        assertTrue(log.contains("submit: 1 - ExtraParameters{dataType=1, serverId=S1, serverName=Server1, roleId=, "));
        // Creating a role turns "1700000000" into roleCreateTime and sets level 1, while VIP,
        // balance and battle power print as 0.
        assertTrue(log.contains("submit: 2 - ExtraParameters{dataType=2, serverId=S1, serverName=Server1, roleId=R1,"
                + " roleName=Role1, roleLevel=1, roleVip=0, roleBalance=0, roleBattlePower=0, roleSociaty=,"
                + " roleCreateTime=1700000000, roleLevelUpTime=0}"));
        // Entering the game maps its arguments to level 3, guild Guild, the create time, balance
        // 50 and battle power 900.
        assertTrue(log.contains("submit: 3 - ExtraParameters{dataType=3, serverId=S1, serverName=Server1, roleId=R1,"
                + " roleName=Role1, roleLevel=3, roleVip=0, roleBalance=50, roleBattlePower=900, roleSociaty=Guild,"
                + " roleCreateTime=1700000000, roleLevelUpTime=0}"));
        // A level-up puts its time in roleLevelUpTime and leaves roleCreateTime at 0.
        assertTrue(log.contains("submit: 4 - ExtraParameters{dataType=4, serverId=S1, serverName=Server1, roleId=R1,"
                + " roleName=Role1, roleLevel=4, roleVip=0, roleBalance=50, roleBattlePower=950, roleSociaty=Guild,"
                + " roleCreateTime=0, roleLevelUpTime=1700000100}"));
        String tracked = logs("GlobalSDK");
        // The GlobalSDK side also receives a push registration for R1 on S1 and a role update at
        // level 4.
        assertTrue(tracked.contains("registerSdkPush [R1, S1]"));
        assertTrue(tracked.contains("trackEventRoleUpdate [R1, S1, 0, 4]"));

        // A non-numeric create time throws NumberFormatException before anything is submitted, so
        // no report mentions S2.
        assertThrows(NumberFormatException.class,
                () -> call("gameSDKCreateRole", "S2", "Server2", "R2", "Role2", "yesterday"));
        assertFalse(logs("Fusion_GamaSDK").contains("serverId=S2"));
    }

    @Test
    public void exitAnswersAtOnceThenReportsTheConfirmedExitAndFinishes() throws Throwable {
        launch();
        call("gameSDKInit", "SDK", "OnInit");
        call("gameSDKExit", "OnExit", "S1", "Server1", "R1", "Role1", "10", "Guild", "0", "0");
        // Unity first receives SDK_ExitCallBack and then the OnExit name that was passed in.
        assertTrue(unity().endsWith("SDK.SDK_ExitCallBack: success\nSDK.OnExit: success\n"));
        assertTrue(logs("Fusion_GamaSDK").contains("submit: 5 - ExtraParameters{dataType=5, serverId=S1,"
                + " serverName=Server1, roleId=R1, roleName=Role1, roleLevel=10, roleVip=0, roleBalance=0,"
                + " roleBattlePower=0, roleSociaty=Guild"));
        // Logout tracking receives the role id, server id, 0 and level 10.
        assertTrue(logs("GlobalSDK").contains("trackEventRoleLogout [R1, S1, 0, 10]"));
        // A confirmed exit finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopRestartAndBackReachUnityAndBackDoesNotFinish() throws Throwable {
        launch();
        controller.pause().stop();
        controller.restart().resume();
        activity.onBackPressed();
        // Pause plus stop sends SDK_StopCallback and restart sends SDK_RestartCallback; back sends
        // nothing to Unity.
        assertEquals("SDK.SDK_StopCallback: success\nSDK.SDK_RestartCallback: success\n", unity());
        assertTrue(logs("ActivityBridgeConnector").contains("onPreBackPressed"));
        // Back reaches the bridge's onPreBackPressed, and the activity stays open.
        assertFalse(activity.isFinishing());
    }

    private static void notificationsOff() {
        Context context = RuntimeEnvironment.getApplication();
        // Set on the application's NotificationManager before launch, so the check made during
        // launch sees it.
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
    }
}
