package com.brimemex.mgg.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.brimemex.mgg.MainActivity;

import fusionserver.FusionServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start: launches the app as Android does (the manifest's application, then MainActivity)
 * under Robolectric, with the fusion server stand-in on the settings' address, and plays the
 * Unity game's part. Each line of standard input, "method arg1 arg2 ...", calls that MainActivity
 * method with the strings as its arguments, as Unity's AndroidJavaObject.Call does. The device's
 * part: "stop", "restart" and "back" are the Android lifecycle events, "launch" opens the app
 * again, "network off|on" and "server down|up" cut and mend the connection, and a dialog's button
 * label presses it. System properties set the device: notifications=off, locale=en-SG. End of
 * input, or the activity finishing, quits. Messages to Unity, the app's log, dialogs and the
 * activities the app starts show on standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final String END = "\u0000end";

    private ActivityController<MainActivity> controller;
    private FusionServer server;
    /** The dialog last shown to the user, whose buttons a typed label presses. */
    private AlertDialog dialog;
    /** The device's network, while "network off" has cut it. */
    private NetworkInfo network;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Properties settings = new Properties();
        try (InputStream in = app.getAssets().open("fusion.properties")) {
            settings.load(in);
        }
        server = new FusionServer(settings.getProperty("server").trim());
        server.start();
        ShadowLog.stream = System.out;
        if (System.getProperty("locale", "").length() > 0) {
            RuntimeEnvironment.setQualifiers(System.getProperty("locale").replace("-", "-r"));
        }
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(!"off".equals(System.getProperty("notifications")));
        launch();
        System.out.println("MainActivity started. App files: " + controller.get().getFilesDir()
                + ", external storage: " + Environment.getExternalStorageDirectory());

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.put(line);
                }
            } catch (Exception ignored) {
                // end of input
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        while (!controller.get().isFinishing()) {
            show();
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (END.equals(line)) {
                settle(1500);
                break;
            }
            if (line != null && !line.trim().isEmpty()) {
                if (!press(line.trim())) {
                    handle(line.trim().split("\\s+"));
                }
                settle(500);
            }
            settle(0);
        }
        if (controller.get().isFinishing()) {
            System.out.println("MainActivity finished");
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            if (alarms.peekNextScheduledAlarm() != null) {
                System.out.println("Alarm set to start " + shadowOf(alarms.peekNextScheduledAlarm().operation)
                        .getSavedIntent().getComponent().getShortClassName() + " again");
            }
        }
        ShadowLog.stream = null;
        server.stop();
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Shows what the user would see: a new dialog, an activity the app started. */
    private void show() {
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        if (started != null) {
            System.out.println("Activity started: " + started);
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                    + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
    }

    /** A typed button label presses that button of the dialog on screen. */
    private boolean press(String label) {
        if (dialog != null && dialog.isShowing()) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                if (dialog.getButton(which).getText().toString().equals(label)) {
                    dialog.getButton(which).performClick();
                    return true;
                }
            }
        }
        return false;
    }

    private void handle(String[] words) throws Exception {
        String command = String.join(" ", words);
        switch (command) {
            case "stop":
                controller.pause().stop();
                return;
            case "restart":
                controller.restart().resume();
                return;
            case "back":
                controller.get().onBackPressed();
                return;
            case "launch":
                controller.pause().stop().destroy();
                launch();
                return;
            case "network off":
            case "network on":
                ConnectivityManager connectivity = (ConnectivityManager) controller.get()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (network == null) {
                    network = connectivity.getActiveNetworkInfo();
                }
                shadowOf(connectivity).setActiveNetworkInfo(command.endsWith("on") ? network : null);
                return;
            case "server down":
                server.stop();
                return;
            case "server up":
                server = new FusionServer(server.getAddress());
                server.start();
                return;
            default:
        }
        Object[] args = new Object[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        try {
            if (!callUnity(controller.get(), words[0], args)) {
                System.out.println("MainActivity has no method " + words[0] + " with " + args.length + " arguments");
            }
        } catch (Throwable e) {
            System.out.println(words[0] + " threw " + e);
        }
    }

    /**
     * Calls a MainActivity method by name with these arguments, as Unity's AndroidJavaObject.Call
     * does (JNI reaches private methods too). What the method throws is thrown on; false when
     * there is no such method.
     */
    public static boolean callUnity(MainActivity activity, String name, Object[] args) throws Throwable {
        for (Method method : MainActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                try {
                    method.invoke(activity, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                return true;
            }
        }
        return false;
    }

    /** Runs the main thread's due work, keeping its clock with real time, for about millis. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
