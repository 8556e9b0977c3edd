/*
 * Two static readers each open a stream and share read, which drains the stream as UTF-8 text and
 * trims it. Try-with-resources closes the stream on every path, including failures.
 */
package com.galsavan.android.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the two advertising channel ids: one from a file that a channel installer leaves in the
 * app's fusion folder, one from the assets the package was built with. Each is "" when absent.
 */
public class ADHelper {

    static final String CHANNEL_FILE = "fusion_channel";

    public static String getChannelIdFormFile(Context context) {
        // The folder sits beside the app's files directory, under the parent of getFilesDir, not
        // inside files.
        File file = new File(context.getFilesDir().getParent() + File.separator + "fusion", CHANNEL_FILE);
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannelFromAsset(Context context) {
        try (InputStream in = context.getAssets().open(CHANNEL_FILE)) {
            return read(in);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads 256 bytes at a time until read returns -1 at the end of the stream.
     */
    private static String read(InputStream in) throws Exception {
        StringBuilder text = new StringBuilder();
        byte[] buffer = new byte[256];
        for (int n; (n = in.read(buffer)) != -1; ) {
            text.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
        }
        // Trimming drops surrounding whitespace, such as a trailing newline, so callers can
        // compare the id directly.
        return text.toString().trim();
    }
}
