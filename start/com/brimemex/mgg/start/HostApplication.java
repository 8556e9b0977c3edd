/*
 * attachBaseContext prepares the shadowed device before calling super, so BridgeApplication's own
 * setup already sees a library folder, mounted storage, cleared FileProvider roots and disk stats.
 * After super it sets a random ANDROID_ID only when none exists.
 */
package com.brimemex.mgg.start;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.galsavan.android.fusion.platform.BridgeApplication;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/**
 * Host setup, not app logic: the app's BridgeApplication as Robolectric runs it (named in
 * robolectric.properties), for the start and the tests. A device gives the app a native library
 * folder (SoLoader needs one), mounted external storage, an ANDROID_ID (each run is a new device
 * here) and a data partition with a size (that of the real file system holding the app's data
 * folder); Robolectric gives none of them, and FileProvider's cached roots would outlive one
 * run's temporary folders.
 */
public class HostApplication extends BridgeApplication {

    @Override
    public void attachBaseContext(Context base) {
        try {
            // A new temporary folder on every run.
            base.getApplicationInfo().nativeLibraryDir =
                    Files.createTempDirectory("native-libs").toString();
            ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("external-storage"));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Reads FileProvider's private static sCache by reflection and empties it, so roots
            // are resolved again against this run's folders.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            File data = base.getFilesDir();
            // Sizes are given in ShadowStatFs blocks: bytes divided by BLOCK_SIZE, cast to int.
            ShadowStatFs.registerStats(Environment.getDataDirectory(),
                    (int) (data.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                    (int) (data.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
                    (int) (data.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        } catch (Exception e) {
            // Any setup failure stops the launch.
            throw new IllegalStateException(e);
        }
        super.attachBaseContext(base);
        // This runs after super because getContentResolver needs the attached base; the new ID is
        // 16 hex characters, taken from a random UUID with its dashes removed.
        if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID,
                    UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        }
    }
}
