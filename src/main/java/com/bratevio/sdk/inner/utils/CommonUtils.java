/*
 * Gathers the SDK's shared helpers: MD5 request signing, reading app meta-data and the channel
 * entry inside the APK, device and package lookups, and typed access to one private preferences
 * file. That file also holds the saved e-mail accounts as a JSON array. The remaining helpers
 * check passwords, style dialog windows and launch the package installer. Every preference helper
 * goes through prefs(), so all keys live in PREFS_NAME, and writes use commit, which saves
 * synchronously before returning.
 */
package com.bratevio.sdk.inner.utils;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.bratevio.sdk.inner.base.ParamPair;
import com.bratevio.sdk.inner.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * The SDK's preferences file, shared with PayInfoCache.
     */
    private static final String PREFS_NAME = "data_sdk_preferences.xml";
    /**
     * This key's value is a JSON array of objects, each with an email field and a password field.
     */
    private static final String KEY_ACCOUNT_LIST = "accountList";

    /**
     * Request signature: the lower-case hex MD5 of service + appId + the fields of data sorted by
     * name and written as name=value joined by '&' + appKey.
     */
    public static String getSign(String service, String appId, String appKey, JSONObject data) {
        // Keys are gathered and sorted so the signature does not depend on JSONObject's iteration
        // order; null data signs as if it had no fields.
        List<String> names = new ArrayList<>();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                names.add(keys.next());
            }
        }
        Collections.sort(names);
        StringBuilder fields = new StringBuilder();
        for (String name : names) {
            if (fields.length() > 0) {
                fields.append('&');
            }
            // For example, data {"b":2,"a":"x"} gives the fields a=x&b=2, so the signed text is
            // service + appId + "a=x&b=2" + appKey. Nested objects or arrays go in as their JSON
            // text.
            fields.append(name).append('=').append(data.opt(name));
        }
        // The four parts are joined with no separator, so their order here is part of the
        // signature.
        return md5(service + appId + fields + appKey);
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0 to 255 and %02x pads it to two digits, so
                // the result is always 32 hex digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The application's meta-data value for key as text, or null when it is not set.
     */
    public static String getConfigValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A meta-data value may be a number or a boolean, so get() plus String.valueOf covers
            // every type; for example, the integer 100 comes back as "100".
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The channel marked in the APK by an entry META-INF/&lt;prefix&gt;&lt;channel&gt;: the part after
     * the prefix, or "" when the APK has no such entry.
     */
    public static String readConfig(Context context, String prefix) {
        String start = "META-INF/" + prefix;
        ZipFile apk = null;
        try {
            // sourceDir is the installed APK file, which is opened as a zip to scan its entry
            // names.
            apk = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first matching entry in zip order wins; for example, prefix "ch_" and entry
                // META-INF/ch_store1 give "store1".
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (Exception e) {
            // Any failure, including an APK that cannot be opened, is logged and falls through to
            // "".
            LogUtil.e("readConfig " + prefix + ":" + e);
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved text for key, or "" when nothing is saved.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * The saved e-mail accounts (key e-mail, value password), the most recently saved last. Empty
     * when none is saved.
     */
    public static ArrayList<ParamPair> readAccountList(Context context) {
        ArrayList<ParamPair> accounts = new ArrayList<>();
        String saved = prefs(context).getString(KEY_ACCOUNT_LIST, "");
        if (saved.isEmpty()) {
            return accounts;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject account = array.getJSONObject(i);
                accounts.add(new ParamPair(account.optString("email"), account.optString("password")));
            }
        } catch (JSONException e) {
            LogUtil.e("readAccountList:" + e);
        }
        return accounts;
    }

    /**
     * Saves the account as the most recent one: an account with the same e-mail is replaced and
     * the account goes to the end. The saved list is the one in the preferences; list (may be null)
     * is then made equal to it.
     */
    public static void saveAccount(Context context, ArrayList<ParamPair> list, String email, String password) {
        // The method starts from the stored list, not from the list argument, so the argument's
        // contents never affect what is saved.
        ArrayList<ParamPair> accounts = readAccountList(context);
        Iterator<ParamPair> iterator = accounts.iterator();
        while (iterator.hasNext()) {
            // Every entry whose e-mail exactly equals the new one is removed, so duplicates cannot
            // build up; for example, saved [a, b] plus a new a gives [b, a].
            if (iterator.next().getKey().equals(email)) {
                iterator.remove();
            }
        }
        accounts.add(new ParamPair(email, password));
        JSONArray array = new JSONArray();
        try {
            for (ParamPair account : accounts) {
                array.put(new JSONObject().put("email", account.getKey()).put("password", account.getValue()));
            }
        } catch (JSONException e) {
            LogUtil.e("saveAccount:" + e);
            // On a JSON error, neither the preferences nor list change.
            return;
        }
        prefs(context).edit().putString(KEY_ACCOUNT_LIST, array.toString()).commit();
        if (list != null) {
            // The caller's list is refilled in place, so any other holder of the same list object
            // sees the new order.
            list.clear();
            list.addAll(accounts);
        }
    }

    /**
     * Password rule (the text of com_bratevio_sdk_tip_psd): 6 to 16 letters or digits.
     */
    public static boolean isValidPassword(String password) {
        // matches requires the whole text to fit: "abc123" passes, while "abc12" (five characters)
        // and "abc_123" fail.
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * Transparent window background, so the layout's own background shows.
     */
    public static void prepareDialog(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Full screen like the SDK's other dialogs; a touch outside does not close it.
     */
    public static void adjustDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        // FLAG_FULLSCREEN hides the status bar while this dialog's window is shown.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void applyDialogStyle(Dialog dialog) {
        prepareDialog(dialog);
        adjustDialog(dialog);
    }

    /**
     * Opens the package installer for apkFile.
     */
    public static void installApk(File apkFile, Context context) {
        // Any failure to start the installer, such as no activity for the intent, is logged, and
        // the call returns normally.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // NEW_TASK allows the start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("installApk:" + e);
        }
    }

    /**
     * The game's id, its process name (the application id), known without a Context; "" before
     * API 28.
     */
    public static String getGameId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName exists only from API 28, hence the version check.
            String name = Application.getProcessName();
            return name == null ? "" : name;
        }
        return "";
    }

    /**
     * A device code made from the build fingerprint: the same on every call on one device.
     */
    public static String getDeviceCode() {
        // nameUUIDFromBytes makes a version 3 UUID from the MD5 of the bytes, so the same
        // fingerprint always gives the same 36-character code. String.valueOf turns a null
        // fingerprint into "null" instead of failing.
        return UUID.nameUUIDFromBytes(String.valueOf(Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
