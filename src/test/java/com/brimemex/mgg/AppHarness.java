/*
 * Base class for Robolectric tests of the game activity. It swaps System.out for an in-memory
 * buffer before each test and restores it afterwards, so messages printed for Unity can be read
 * back. launch builds MainActivity through its full setup lifecycle. call invokes a method by name
 * through Start.callUnity and then idles the main looper so that posted work runs. unity filters
 * the captured text down to Unity lines, and logs reads ShadowLog by tag.
 */
package com.brimemex.mgg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brimemex.mgg.start.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as the start does: the manifest's application, MainActivity, and Unity's calls by
 * name with string arguments. Messages to Unity are read from standard output.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * JUnit creates a new instance for each test, so each test starts with an empty buffer.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private PrintStream originalOut;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void captureOutput() {
        originalOut = System.out;
        // Autoflush pushes each println into the buffer immediately.
        System.setOut(new PrintStream(output, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(originalOut);
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Calls a MainActivity method as Unity does, private ones too, and runs what it posts. */
    protected void call(String method, Object... args) throws Throwable {
        // A false result means no method by that name was found, which is reported as
        // NoSuchMethodException.
        if (!Start.callUnity(activity, method, args)) {
            throw new NoSuchMethodException(method);
        }
        idle();
    }

    protected void idle() {
        // Runs main-looper tasks that fall due within 200 ms of fake time, which covers short
        // posted delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Runs the main thread until the condition holds, or fails after five seconds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // The 5000 ms deadline is measured in wall-clock time, while idle advances the
            // looper's fake clock.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    protected void waitForUnity(String line) throws InterruptedException {
        // The added newline anchors the end of the match, so waiting for "SDK.OnLogin: login,1"
        // does not match a longer message such as "SDK.OnLogin: login,10".
        waitFor(() -> unity().contains(line + "\n"));
    }

    /** What reached Unity, one "Unity object.method: message" line each. */
    protected String unity() {
        StringBuilder lines = new StringBuilder();
        for (String line : output.toString().split("\n")) {
            if (line.startsWith("Unity ")) {
                // Drops the 6-character "Unity " prefix, so "Unity SDK.OnInit: success" becomes
                // "SDK.OnInit: success".
                lines.append(line.substring(6)).append('\n');
            }
        }
        return lines.toString();
    }

    /** The messages logged under the tag, one a line. */
    protected static String logs(String tag) {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }
}
