package com.brimemex.mgg.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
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
 * method with the strings as its arguments, as Unity's AndroidJavaObject.Call does; "stop",
 * "restart" and "back" are the Android lifecycle events. End of input, or the activity finishing,
 * quits. Messages to Unity and the app's log show on standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final String END = "\u0000end";

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/fusion.properties")) {
            settings.load(in);
        }
        FusionServer server = new FusionServer(settings.getProperty("server").trim());
        server.start();
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        System.out.println("MainActivity started. App files: " + activity.getFilesDir()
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

        while (!activity.isFinishing()) {
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (END.equals(line)) {
                settle(1500);
                break;
            }
            if (line != null && !line.trim().isEmpty()) {
                handle(controller, line.trim().split("\\s+"));
                settle(500);
            }
            settle(0);
        }
        if (activity.isFinishing()) {
            System.out.println("MainActivity finished");
            ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
            if (alarms.peekNextScheduledAlarm() != null) {
                System.out.println("Alarm set to start " + shadowOf(alarms.peekNextScheduledAlarm().operation)
                        .getSavedIntent().getComponent().getShortClassName() + " again");
            }
        }
        ShadowLog.stream = null;
    }

    private static void handle(ActivityController<MainActivity> controller, String[] words) {
        switch (words[0]) {
            case "stop":
                controller.pause().stop();
                return;
            case "restart":
                controller.restart().resume();
                return;
            case "back":
                controller.get().onBackPressed();
                return;
            default:
        }
        Object[] args = new Object[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        for (Method method : MainActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(words[0]) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                try {
                    method.invoke(controller.get(), args);
                } catch (InvocationTargetException e) {
                    System.out.println(words[0] + " threw " + e.getCause());
                } catch (Exception e) {
                    System.out.println(words[0] + ": " + e);
                }
                return;
            }
        }
        System.out.println("MainActivity has no method " + words[0] + " with " + args.length + " arguments");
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
