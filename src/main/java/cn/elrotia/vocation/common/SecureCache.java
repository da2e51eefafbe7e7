/*
 * Wraps a SharedPreferences instance and a cache directory with typed get/put helpers. String
 * values can be encrypted through CryptoHelper under a fixed key, and plain-text files can be
 * stored in the directory. Timed entries are written as the current millisecond time, an @ and the
 * data; the expiry readers split them back and drop stale data only while a network is available.
 * Subclasses reassign prefs and cacheDir in their constructors to move all of this to another file
 * and directory.
 */
package cn.elrotia.vocation.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.crypto.CryptoHelper;
import cn.elrotia.common.util.FileStorage;
import cn.elrotia.common.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public class SecureCache {

    private static final boolean DEBUG = false;
    private static final String CIPHER_KEY = "CHANGE_ME_16CHAR";
    private final CryptoHelper crypto = CryptoHelper.getInstance();
    /**
     * Public and non-final so subclasses can reassign it; it defaults to the app's default
     * preferences.
     */
    public SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
            BaseApplication.getContext());
    File cacheDir = FileStorage.getInternalFilesDir(BaseApplication.getContext());

    private String decrypt(String secureValue) {
        return crypto.decrypt(CIPHER_KEY, secureValue);
    }

    private String encrypt(String secureValue) {
        return crypto.encrypt(CIPHER_KEY, secureValue);
    }

    public boolean getBoolean(String k) {
        return getBoolean(k, false);
    }

    public boolean getBoolean(String k, boolean defValue) {
        return prefs.getBoolean(k, defValue);
    }

    public String getSecureString(String k) {
        String enc = prefs.getString(k, null);
        // Null or empty stored values are returned unchanged without calling decrypt.
        return TextUtils.isEmpty(enc) ? enc : decrypt(enc);
    }

    public String getSecureStringRaw(String k) {
        String secureValue = getString(k);
        // Unlike getSecureString, this passes the stored value to decrypt with no empty check.
        return decrypt(secureValue);
    }

    public String readFile(String fileName) {
        File file = new File(this.cacheDir, fileName);
        // Returns null when the file is missing or reading throws; the exception is only printed.
        if (file.exists()) {
            try {
                return org.apache.commons.io.FileUtils.readFileToString(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getInt(String k) {
        return getInt(k, -1);
    }

    public int getInt(String k, int defValue) {
        return prefs.getInt(k, defValue);
    }

    public String getFileIfNotExpired(String fileName, long expireInMillis) {
        String stored = readFile(fileName);
        if (TextUtils.isEmpty(stored)) return null;
        // The limit of 2 keeps any @ inside the data: 1000@a@b splits into 1000 and a@b. A
        // non-numeric prefix makes Long.valueOf throw NumberFormatException.
        String[] timeAndData = stored.split("@", 2);
        if (timeAndData.length < 2) return null;
        long lastCacheTime = Long.valueOf(timeAndData[0]);
        // E.g. written at 1000 and read at 2000 with an expiry of 500: 1000 >= 500, so the entry
        // is stale, giving null when online and the old data when offline.
        boolean timeOut = (System.currentTimeMillis() - lastCacheTime) >= expireInMillis;
        return timeOut && NetworkUtils.isNetworkAvailable(BaseApplication.getContext())
                ? null
                : timeAndData[1];
    }

    public String getStringIfNotExpired(String k, long expireInMillis) {
        String stored = getString(k);
        if (TextUtils.isEmpty(stored)) return null;
        String[] timeAndData = stored.split("@", 2);
        if (timeAndData.length < 2) return null;
        long lastCacheTime = Long.valueOf(timeAndData[0]);
        boolean timeOut = (System.currentTimeMillis() - lastCacheTime) >= expireInMillis;
        return timeOut && NetworkUtils.isNetworkAvailable(BaseApplication.getContext())
                ? null
                : timeAndData[1];
    }

    public long getLong(String k) {
        // A missing key yields -1.
        return prefs.getLong(k, -1);
    }

    public long getLongOrServerTime(String k) {
        // A missing key falls back to the device clock corrected by the server offset.
        return prefs.getLong(k, ServerConfig.getServerTime());
    }

    public String getString(String k) {
        return prefs.getString(k, null);
    }

    public String getString(String k, String defValue) {
        return prefs.getString(k, defValue);
    }

    public void getStringSet(String k) {
        prefs.getStringSet(k, null);
    }

    public void putBoolean(String k, Boolean v) {
        prefs.edit().putBoolean(k, v).apply();
    }

    public void putSecureString(String k, String v) {
        String secureValue = encrypt(v);
        prefs.edit().putString(k, secureValue).apply();
    }

    public void putEncryptedStringRaw(String k, String v) {
        String enc = encrypt(v);
        putString(k, enc);
    }

    public void writeFile(String fileName, String content) {
        File file = new File(this.cacheDir, fileName);
        // Creates missing parent directories so nested file names work; write errors are printed
        // and swallowed.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            org.apache.commons.io.FileUtils.writeStringToFile(file, content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putInt(String k, int v) {
        prefs.edit().putInt(k, v).apply();
    }

    public void writeFileWithTimestamp(String fileName, String content) {
        // Writes the millis@content format that getFileIfNotExpired parses.
        writeFile(fileName, System.currentTimeMillis() + "@" + content);
    }

    public void putStringWithTimestamp(String k, String v) {
        putString(k, System.currentTimeMillis() + "@" + v);
    }

    public void putLong(String k, long v) {
        prefs.edit().putLong(k, v).apply();
    }

    public void putString(String k, String v) {
        prefs.edit().putString(k, v).apply();
    }

    public void putStringSet(String k, Set<String> v) {
        prefs.edit().putStringSet(k, v).apply();
    }
}
