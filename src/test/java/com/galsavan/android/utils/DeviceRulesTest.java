/*
 * Checks TokenManager and LazyDevice on a Robolectric activity. Each token test sets ANDROID_ID
 * through Settings.Secure before TokenManager.init, so the ID in use is the one the test chose.
 * The tokens and the saved token_ids_os_ file come back DES-encrypted, so every comparison
 * decrypts them with CipherKeys' key and IV first.
 */
package com.galsavan.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.provider.Settings;

import com.galsavan.android.base.crypto.CipherDES;
import com.galsavan.android.fusion.core.config.CipherKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/** The rules of the stored device tokens (TokenManager) and the device facts (LazyDevice). */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void androidId(String id) {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static String decrypt(String text) {
        return CipherDES.decrypt(text, CipherKeys.DES_KEY, CipherKeys.DES_IV);
    }

    @Test
    public void tokensDeriveFromTheAndroidIdAndAreKeptWhenItChanges() throws Exception {
        androidId("0123456789abcdef");
        TokenManager.init(activity);
        String unique = TokenManager.getUniqueToken();
        // The unique token is the name-based UUID of the ID's UTF-8 bytes.
        assertEquals(UUID.nameUUIDFromBytes("0123456789abcdef".getBytes(StandardCharsets.UTF_8)).toString(),
                decrypt(unique));
        assertEquals("0123456789abcdef", decrypt(TokenManager.getAndroidIdToken()));
        File osFile = new File(activity.getFilesDir().getParent(), "fusion/files/token_ids_os_");
        JSONObject saved = new JSONObject(decrypt(new String(Files.readAllBytes(osFile.toPath()))));
        // With this setup, di and si are both saved as empty strings.
        assertEquals("", saved.getString("di") + saved.getString("si"));

        androidId("fedcba9876543210");
        // A second init under a changed ID keeps both tokens from the first run.
        TokenManager.init(activity);
        assertEquals(unique, TokenManager.getUniqueToken());
        assertEquals("0123456789abcdef", decrypt(TokenManager.getAndroidIdToken()));
    }

    @Test
    public void unreadableSavedTokensAreReplacedWithFreshOnes() throws Exception {
        androidId("0123456789abcdef");
        File osFile = new File(activity.getFilesDir().getParent(), "fusion/files/token_ids_os_");
        osFile.getParentFile().mkdirs();
        // A file that cannot be decrypted is replaced; its ai field then decrypts to the current
        // ID.
        Files.write(osFile.toPath(), "not a token".getBytes(StandardCharsets.UTF_8));
        TokenManager.init(activity);
        assertEquals("0123456789abcdef", decrypt(TokenManager.getAndroidIdToken()));
        JSONObject saved = new JSONObject(decrypt(new String(Files.readAllBytes(osFile.toPath()))));
        assertEquals("0123456789abcdef", decrypt(saved.getString("ai")));
    }

    @Test
    public void emulatorAndroidIdGetsARandomUniqueToken() {
        androidId("9774d56d682e549c");
        TokenManager.init(activity);
        String uuid = decrypt(TokenManager.getUniqueToken());
        assertNotEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes(StandardCharsets.UTF_8)).toString(), uuid);
        // For this ID the unique token is a random version 4 UUID instead of the name-based one.
        assertEquals(4, UUID.fromString(uuid).version());
    }

    @Test
    public void channelIdsLoadFromTheFusionFolderAndReadZeroWhenAbsent() throws Exception {
        File fusion = new File(activity.getFilesDir().getParent(), "fusion");
        fusion.mkdirs();
        // The file holds "77" with a newline, and it is read back as "77".
        Files.write(new File(fusion, ADHelper.CHANNEL_FILE).toPath(), "77\n".getBytes(StandardCharsets.UTF_8));
        LazyDevice device = LazyDevice.getInstance();
        device.initialize(activity);
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 seconds because the value may arrive after initialize returns.
        while (!"77".equals(device.getADFileId()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("77", device.getADFileId());
        // The package ID has no file, so it reads as "0".
        assertEquals("0", device.getADPackageId());
    }

    @Test
    public void numericFactsReadZeroWhenNotNumbers() {
        LazyDevice device = LazyDevice.getInstance();
        device.put(LazyDevice.DENSITY, "2.75");
        device.put(LazyDevice.WIDTH_PIXELS, "wide");
        // A parseable value is returned as a number, and "wide" gives 0.
        assertEquals(2.75f, device.getDensity(), 0f);
        assertEquals(0, device.getWidthPixels());
        device.put(LazyDevice.DEVICE_ID, "token");
        // getIMEI returns the value stored under DEVICE_ID.
        assertEquals("token", device.getIMEI(activity));
    }
}
