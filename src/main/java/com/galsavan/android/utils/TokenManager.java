/*
 * Creates and keeps three encrypted device tokens in files under "fusion/files", a directory
 * beside the app's files directory. The install token comes from a random UUID. The OS token file
 * holds encrypted JSON with keys "ai", "di" and "si". The unique token is a UUID derived from the
 * Android ID. init is synchronized and fills the static fields that the package-private getters
 * copy, so it must run before any getter. The files are written once and reread later, and the OS
 * token file is reconciled with freshly collected values on each init.
 */
package com.galsavan.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galsavan.android.base.crypto.CipherDES;
import com.galsavan.android.fusion.core.config.CipherKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class TokenManager {
    private static final String TAG = TokenManager.class.getSimpleName();
    private static String uniqueToken = null;
    private static String androidIdToken = null;
    private static String deviceIdToken = null;
    private static String simIdToken = null;
    private static String installToken = null;

    /**
     * Copies the field, so calling this before init sets uniqueToken throws NullPointerException
     * from new String(null). The other getters follow the same rule.
     */
    static String getUniqueToken() {
        return new String(uniqueToken);
    }

    /**
     * Collects current values, assigns the three static token fields from the map, then returns
     * the JSON encrypted. Returns null if collection gives nothing or anything throws.
     */
    private static String buildEncryptedTokens(Context context, File tokenIds) {
        try {
            Map<String, String> realTokenMap = new HashMap<String, String>();
            String newTokens = collectTokens(context, realTokenMap);
            androidIdToken = realTokenMap.get("ai");
            deviceIdToken = realTokenMap.get("di");
            simIdToken = realTokenMap.get("si");
            if (!TextUtils.isEmpty(newTokens)) {
                return DeviceInfo.encrypt(newTokens);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes each value into both the JSON and realTokenMap, so callers get the individual values
     * without reparsing. The result looks like {"ai":"<encrypted id>","di":"","si":""}, or null on
     * failure.
     */
    private static String collectTokens(Context context, Map<String, String> realTokenMap) {
        try {
            JSONObject jsonObject = new JSONObject();
            String androidId = DeviceInfo.getAndroidId(context);
            String encryptedAndroidId;
            if (!TextUtils.isEmpty(androidId)) {
                encryptedAndroidId = DeviceInfo.encrypt(androidId);
                jsonObject.put("ai", encryptedAndroidId);
                realTokenMap.put("ai", encryptedAndroidId);
            } else {
                jsonObject.put("ai", "");
                realTokenMap.put("ai", "");
            }

            String androidDeviceId = null;
            if (!TextUtils.isEmpty(androidDeviceId)) {
                String encryptedDeviceId = DeviceInfo.encrypt(androidDeviceId);
                jsonObject.put("di", encryptedDeviceId);
                realTokenMap.put("di", encryptedDeviceId);
            } else {
                jsonObject.put("di", "");
                realTokenMap.put("di", "");
            }

            String androidSimId = null;
            if (!TextUtils.isEmpty(androidSimId)) {
                String encryptedSimId = DeviceInfo.encrypt(androidSimId);
                jsonObject.put("si", encryptedSimId);
                realTokenMap.put("si", encryptedSimId);
            } else {
                jsonObject.put("si", "");
                realTokenMap.put("si", "");
            }

            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readFile(File file) throws IOException {
        RandomAccessFile accessFile = new RandomAccessFile(file, "r");
        // Reads the whole file in one buffer sized by its length and decodes it with the platform
        // default charset.
        byte[] buffer = new byte[(int) accessFile.length()];
        accessFile.readFully(buffer);
        accessFile.close();
        return new String(buffer);
    }

    private static String decryptToken(String encryptedTokenIds) {
        // Inverse of DeviceInfo.encrypt, using the same key and IV.
        return CipherDES.decrypt(encryptedTokenIds, CipherKeys.DES_KEY, CipherKeys.DES_IV);
    }

    static synchronized void init(Context context) {
        File installFile;
        // The install token is read at most once per process. Its file is created only when
        // missing, so the value survives restarts until the app data is removed.
        if (installToken == null) {
            installFile = new File(getTokenDir(context), "token_ids_" + "install" + "_" + "unique" + "_");

            try {
                if (!installFile.exists()) {
                    writeFile(installFile, generateInstallToken());
                }

                installToken = readFile(installFile);
            } catch (Exception e) {
                // Any I/O or crypto failure in init is rethrown unchecked, which aborts the rest
                // of init and leaves later tokens unset.
                throw new RuntimeException(e);
            }
        }

        File tokenIdsFile = new File(getTokenDir(context), "token_ids_" + "os" + "_");

        try {
            // Only a non-empty regular file is restored. A missing or zero-length file is rebuilt
            // from current values.
            if (tokenIdsFile.exists() && tokenIdsFile.isFile() && tokenIdsFile.length() > 0L) {
                restoreTokens(context, tokenIdsFile, readFile(tokenIdsFile));
            } else {
                writeFile(tokenIdsFile, buildEncryptedTokens(context, tokenIdsFile));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        File uniqueFile = new File(getTokenDir(context), "token_ids_" + "unique" + "_");

        try {
            // Created only once. Later runs reuse the stored value, even if the Android ID has
            // changed since.
            if (!uniqueFile.exists()) {
                writeFile(uniqueFile, createUniqueToken(context));
            }

            uniqueToken = readFile(uniqueFile);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the saved values into the static fields, then compares each one with a freshly
     * collected value using the rule below. If any field was replaced, the file is rewritten with
     * the fresh JSON.
     */
    private static void restoreTokens(Context context, File tokenIds, String encryptedTokenIds) throws IOException {
        try {
            Map<String, String> realTokenMap = new HashMap<String, String>();
            String newTokens = collectTokens(context, realTokenMap);
            String decryptedSavedTokens = decryptToken(encryptedTokenIds);
            JSONObject jsonObject = new JSONObject(decryptedSavedTokens);
            androidIdToken = jsonObject.optString("ai", "");
            deviceIdToken = jsonObject.optString("di", "");
            simIdToken = jsonObject.optString("si", "");
            boolean tokenUpdated = false;

            if (!TextUtils.isEmpty(newTokens)) {

                // For example, saved ai "" and current ai "X" sets androidIdToken to "X" and marks
                // the tokens updated. Saved "A" with current "B" keeps "A".
                String aiCurrent = realTokenMap.get("ai");
                String diCurrent = realTokenMap.get("di");
                String siCurrent = realTokenMap.get("si");

                // A saved token is only replaced by a current value when it is missing or matches it
                if (!TextUtils.isEmpty(aiCurrent) && (TextUtils.isEmpty(androidIdToken) || aiCurrent.equalsIgnoreCase(androidIdToken))) {
                    androidIdToken = aiCurrent;
                    tokenUpdated = true;
                }

                if (!TextUtils.isEmpty(diCurrent) && (TextUtils.isEmpty(deviceIdToken) || diCurrent.equalsIgnoreCase(deviceIdToken))) {
                    deviceIdToken = diCurrent;
                    tokenUpdated = true;
                }

                if (!TextUtils.isEmpty(siCurrent) && (TextUtils.isEmpty(simIdToken) || siCurrent.equalsIgnoreCase(simIdToken))) {
                    simIdToken = siCurrent;
                    tokenUpdated = true;
                }
            }

            if (tokenUpdated) {
                // The file receives the newly collected JSON, not the merged field values.
                String encryptedTokens = DeviceInfo.encrypt(newTokens);
                writeFile(tokenIds, encryptedTokens);
            }
        } catch (Exception e) {
            // A saved file that cannot be read is replaced with a fresh one, as a missing one is.
            e.printStackTrace();
            writeFile(tokenIds, buildEncryptedTokens(context, tokenIds));
        }
    }

    private static void writeFile(File file, String value) throws IOException {
        // Overwrites any existing content, uses the default charset, and closes the stream on both
        // success and failure.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(value.getBytes());
        }
    }

    static String getAndroidIdToken() {
        return new String(androidIdToken);
    }

    private static String getTokenDir(Context context) {
        String fusionDir = getFusionDir(context);
        String dir = fusionDir + File.separator + "files";
        // Returns "" when the directory cannot be ensured.
        return !ensureDirectory(new File(dir)) ? "" : dir;
    }

    private static boolean ensureDirectory(File dir) {
        boolean mkdir = false;
        // A plain file sitting where the directory should be is deleted before the directories are
        // created.
        if (!dir.exists() || dir.exists() && !dir.isDirectory()) {
            if (dir.exists()) {
                dir.delete();
            }

            try {
                makeDirs(dir);
            } catch (IOException e) {
                return mkdir;
            }
        }

        // Reports true only if a directory actually exists after the attempt.
        if (dir.exists() && dir.isDirectory()) {
            mkdir = true;
        }

        return mkdir;
    }

    static String getDeviceIdToken() {
        return new String(deviceIdToken);
    }

    private static String getFusionDir(Context context) {
        // Resolves to "<app data dir>/fusion", the parent of getFilesDir plus "fusion".
        return context.getFilesDir().getParent() + File.separator + "fusion";
    }

    private static void makeDirs(File file) throws IOException {
        // mkdirs returns false when the directory already exists, so isDirectory treats that case
        // as success.
        if (!file.mkdirs() && !file.isDirectory()) {
            throw new IOException("cannot mkdir: " + file);
        }
    }

    static String getSimIdToken() {
        return new String(simIdToken);
    }

    private static String createUniqueToken(Context context) {
        String uuid = getDeviceUuidString(context);
        // Returns the encrypted UUID string, or null if the UUID could not be built.
        return !TextUtils.isEmpty(uuid) ? DeviceInfo.encrypt(uuid) : null;
    }

    static String getInstallToken() {
        return new String(installToken);
    }

    private static String getDeviceUuidString(Context context) {
        try {
            return getDeviceUuid(context).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String generateInstallToken() {
        String instId = UUID.randomUUID().toString();
        // A random type-4 UUID, encrypted before storage.
        return !TextUtils.isEmpty(instId) ? DeviceInfo.encrypt(instId) : null;
    }

    private static UUID getDeviceUuid(Context context) {
        String androidId = DeviceInfo.getAndroidId(context);
        String emulatorId = "9774d56d682e549c";
        try {
            // The same Android ID always gives the same name-based (MD5) UUID. An empty ID, or one
            // equal to emulatorId, gets a random UUID instead.
            return !TextUtils.isEmpty(androidId) && !emulatorId.equals(androidId) ? UUID.nameUUIDFromBytes(androidId.getBytes("utf8")) : UUID.randomUUID();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
