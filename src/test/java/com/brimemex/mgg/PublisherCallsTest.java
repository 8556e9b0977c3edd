/*
 * Checks the Unity calls that the publisher SDK serves. Each test launches MainActivity, makes
 * calls by name through the harness, and then compares what Unity received, what the GlobalSDK tag
 * logged, or what the activity started or scheduled. Tests that depend on locale set the device
 * configuration with @Config qualifiers.
 */
package com.brimemex.mgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/** The Unity calls that the publisher SDK serves. */
public class PublisherCallsTest extends AppHarness {

    @Test
    public void licenceCheckRefusesSoTheGameCarriesOn() throws Throwable {
        launch();
        call("HasObbFile", "OnObb");
        // The answer is the text true, which lets the game carry on.
        assertEquals("SDK.OnObb: true\n", unity());
    }

    @Test
    @Config(qualifiers = "en-rSG")
    public void countryCodeIsSgForSingaporeDollars() throws Throwable {
        launch();
        call("gameSDKGetCountryCode", "OnCountry", "gem.60");
        // With the device set to en-rSG, the answer is SG.
        assertEquals("SDK.OnCountry: SG\n", unity());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void countryCodeIsZhOtherwiseAndWhenTheQueryFails() throws Throwable {
        launch();
        call("gameSDKGetCountryCode", "OnCountry", "gem.60");
        // The second call, made with the JVM default locale changed to en, still answers zh.
        Locale.setDefault(new Locale("en"));
        call("gameSDKGetCountryCode", "OnCountry", "gem.60");
        assertEquals("SDK.OnCountry: zh\nSDK.OnCountry: zh\n", unity());
    }

    @Test
    public void languageNamesMapToLocales() throws Throwable {
        launch();
        for (String name : new String[] {"English", "Thai", "Indonesian", "Korean"}) {
            call("gameSDKSetLanguage", name);
        }
        // Java names Indonesian "id", whether built from "in" or "id"
        assertTrue(logs("GlobalSDK").endsWith(
                "setLanguage [en]\nsetLanguage [th]\nsetLanguage [id]\nsetLanguage [zh-CN]\n"));
    }

    @Test
    public void androidIdIsTheDevices() throws Throwable {
        launch();
        call("gameSDKGetAndroidID", "OnId");
        // The expected value is Settings.Secure's ANDROID_ID read from the same content resolver.
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals("SDK.OnId: " + androidId + "\n", unity());
    }

    @Test
    public void shareSendsASavedImageAndFailsOnAnUnreadableOne() throws Throwable {
        launch();
        File inFiles = new File(activity.getFilesDir(), "shot.png");
        File onStorage = new File(Environment.getExternalStorageDirectory(), "shot.png");
        Files.write(inFiles.toPath(), new byte[] {1, 2, 3});
        Files.write(onStorage.toPath(), new byte[] {4, 5});
        call("gameShare", "OnShare", "2", "1", "title", inFiles.getPath(), "text");
        call("gameShare", "OnShare", "2", "1", "title", onStorage.getPath(), "text");
        call("gameShare", "OnShare", "2", "1", "title", new File(activity.getFilesDir(), "none.png").getPath(), "text");
        // Files under the app's files directory and on external storage both share and answer with
        // the first argument, 2; a missing file answers fail.
        assertEquals("SDK.OnShare: 2\nSDK.OnShare: 2\nSDK.OnShare: fail\n", unity());

        File outside = Files.createTempFile("outside", ".png").toFile();
        // A path outside both of those roots throws IllegalArgumentException out of the call.
        assertThrows(IllegalArgumentException.class,
                () -> call("gameShare", "OnShare", "2", "1", "title", outside.getPath(), "text"));
    }

    @Test
    public void openUrlStartsAViewIntent() throws Throwable {
        launch();
        call("openUrl", "OnUrl", "x", "https://example.org/");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The third argument becomes the data of an ACTION_VIEW intent.
        assertEquals("https://example.org/", intent.getDataString());
        assertEquals("SDK.OnUrl: success\n", unity());
    }

    @Test
    public void userCentreAndCustomerServiceOpenForTheStoredRole() throws Throwable {
        launch();
        // Exit stores server S1 and role R1/Role1, which AI help later receives as role id, role
        // name and server id.
        call("gameSDKExit", "OnExit", "S1", "Server1", "R1", "Role1", "10", "Guild", "0", "0");
        call("gameSDKGameCenter");
        call("gameSDKGameAIHelp");
        String log = logs("GlobalSDK");
        assertTrue(log.contains("openUserCenterBySdkView"));
        assertTrue(log.contains("openAIHelpElva [R1, Role1, S1]"));
    }

    @Test
    public void trackingCarriesTheServerAddressAndMapsStatuses() throws Throwable {
        launch();
        // The address set here is appended to both the role-create and role-login tracking calls.
        call("gameSDKInitIP", "127.0.0.1", "7000");
        call("gameSDKCreateRole", "S1", "Server1", "R1", "Role1", "1700000000");
        call("gameSDKEnterGame", "S1", "Server1", "R1", "Role1", "3", "Guild", "1700000000", "0", "0");
        call("trackEvent", "tutorial_done");
        call("gameSDKResReq", "fail", "http://res");
        call("gameSDKUpdateAsset", "success", "http://asset");
        call("gameSDKGetServerList", "begin", "http://list");
        call("gameSDKGetServerList", "fail", "ignored");
        call("gameSDKGetServerList", "other", "http://other");
        String log = logs("GlobalSDK");
        assertTrue(log.contains("trackEventRoleCreate [R1, S1, 0, 1, 127.0.0.1, 7000]"));
        assertTrue(log.contains("trackEventRoleLogin [R1, S1, 0, 3, 127.0.0.1, 7000]"));
        assertTrue(log.contains("sdkTrackEvent [tutorial_done, null]"));
        // The status fail is logged as error.
        assertTrue(log.contains("trackGameResReqEvent [error, http://res, null]"));
        assertTrue(log.contains("trackGameUpdateAssetEvent [success, http://asset, null]"));
        assertTrue(log.contains("trackGameGetServerListEvent [begin, http://list, null]\n"
                + "trackGameGetServerListEvent [error, http://list, null]\n"));
        assertFalse(log.contains("http://other"));
    }

    @Test
    public void restartSchedulesTheLaunchIntentAndFinishes() throws Throwable {
        launch();
        long before = System.currentTimeMillis();
        call("gameSDKRestartApp");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The alarm must fall at least 10 ms and less than 1 s after the call, using RTC
        // wall-clock time.
        assertTrue(alarm.triggerAtTime >= before + 10 && alarm.triggerAtTime < before + 1000);
        Intent launchIntent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), launchIntent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // After scheduling the relaunch, the app finishes the activity and kills its own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
