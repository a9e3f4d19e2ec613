/*
 * Keeps SDK state in one private SharedPreferences file behind a lazily created singleton. Typed
 * save and get helpers wrap the preferences and fall back to the default, or do nothing, once
 * destroy has cleared sp; object values pass through GsonUtil as JSON strings. The account and
 * password list is encrypted with SdkRequests and written both to the preferences and to
 * userMessage.txt through FileUtil, and reads try the file first. saveUserInfo also copies the
 * token and uid to their own keys and notifies the registered listener on later updates.
 */
package com.bradalix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.bradalix.sdk.bean.AccountPwdInfo;
import com.bradalix.sdk.bean.HomePager;
import com.bradalix.sdk.bean.SDKGameAccountParam;
import com.bradalix.sdk.bean.SDKInitInfo;
import com.bradalix.sdk.bean.SDKLoginUser;
import com.bradalix.sdk.bean.UserInfo;
import com.bradalix.sdk.SDKManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PreferenceUtil {
    public static final String TAG = "PreferenceUtil";
    /**
     * sp名称
     */
    private final static String PREFERENCE_NAME = "PREFERENCE_bradalix";
    /**
     * 初始化参数
     */
    private final static String INIT = "INIT";
    /**
     * 主页参数
     */
    private final static String HOME = "HOME";
    /**
     * 手机号
     */
    private final static String PHONE = "PHONE";
    /**
     * 登录类型
     */
    private final static String LOGIN_TYPE = "LOGIN_TYPE";
    /**
     * 保存的账号密码列表（加密）
     */
    private final static String ACCOUNT_PASSWORD = "ACCOUNT_PASSWORD";
    /**
     * 保存的用户信息
     */
    private final static String ACCOUNT = "ACCOUNT";
    /**
     * token
     */
    private final static String TOKEN = "TOKEN";

    /**
     * 用户id
     */
    private final static String UID = "UID";

    /**
     * 设备唯一标识
     */
    final static String DEVICE_ID = "DEVICE_ID";

    /**
     * 保存的游戏参数
     */
    private final static String GAME_ACCOUNT = "GAME_ACCOUNT";

    public interface UserInfoListener {
        void update();
    }

    private UserInfoListener mUserInfoListener;
    /**
     * Starts true, so the first non-null user info after creation, or after a null save, does not
     * notify the listener; see saveUserInfo.
     */
    private boolean flagUserInfo = true;
    private static PreferenceUtil preferenceUtil;
    private SharedPreferences sp;

    private PreferenceUtil(Context context) {
        sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceUtil getInstance() {
        // Without a cached instance this relies on SDKManager's current activity; if there is
        // none, null is returned and nothing is cached.
        if (preferenceUtil != null) return preferenceUtil;
        Activity mContext = SDKManager.getInstance().getActivity();
        if (mContext != null) {
            preferenceUtil = new PreferenceUtil(mContext);
        }
        return preferenceUtil;
    }

    public static PreferenceUtil getInstance(Context mContext) {
        // Only the first context passed in is used; later calls return the cached instance
        // whatever the argument.
        if (preferenceUtil == null) {
            preferenceUtil = new PreferenceUtil(mContext);
        }
        return preferenceUtil;
    }

    /**
     * 保存long类型值
     *
     * @param key   键值
     * @param value long类型数据
     */
    public void saveLong(String key, long value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        if (sp != null) sp.edit().putLong(key, value).apply();
    }

    /**
     * 获取long类型值
     *
     * @param key          键值
     * @param defaultValue 获取失败时默认的返回值
     */
    public long getLong(String key, long defaultValue) {
        if (sp != null) return sp.getLong(key, defaultValue);
        return defaultValue;
    }

    /**
     * 保存Boolean类型值
     *
     * @param key   键值
     * @param value Boolean类型数据
     */
    public void saveBoolean(String key, boolean value) {
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 获取Boolean类型值
     *
     * @param key          键值
     * @param defaultValue 获取失败时默认的返回值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (sp != null) return sp.getBoolean(key, defaultValue);
        return defaultValue;
    }

    /**
     * 保存int类型值
     *
     * @param key   键值
     * @param value int类型数据
     */
    public void saveInt(String key, int value) {
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    /**
     * 获取Int类型值
     *
     * @param key          键值
     * @param defaultValue 获取失败时默认的返回值
     */
    public int getInt(String key, int defaultValue) {
        if (sp != null) return sp.getInt(key, defaultValue);
        return defaultValue;
    }


    /**
     * 获取String类型值
     *
     * @param key          键值
     * @param defaultValue 获取失败时默认的返回值
     */
    public String getString(String key, String defaultValue) {
        if (sp != null) return sp.getString(key, defaultValue);
        return defaultValue;
    }

    public void saveString(String key, String value) {
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    private void saveJson(String key, Object o) {
        // A null object is stored as an empty string rather than removing the key; the matching
        // getters catch any parse exception and return null.
        String json = "";
        if (o != null) {
            json = GsonUtil.bean2Json(o);
        }
        saveString(key, json);
    }

    /**
     * 保存SDKInitInfo信息
     *
     * @param sdkInitInfo 信息
     */
    public void saveSDKInitInfo(SDKInitInfo sdkInitInfo) {
        saveJson(INIT, sdkInitInfo);
    }

    /**
     * 获取保存的SDKInitInfo信息
     */
    public SDKInitInfo getSDKInitInfo() {
        try {
            return GsonUtil.json2Bean(getString(INIT, ""), SDKInitInfo.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 保存HomePager信息
     *
     * @param homePager 信息
     */
    public void saveHomePager(HomePager homePager) {
        saveJson(HOME, homePager);
    }

    /**
     * 获取保存的HomePager信息
     */
    public HomePager getHomePager() {
        try {
            return GsonUtil.json2Bean(getString(HOME, ""), HomePager.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 保存手机号
     */
    public void savePhone(String phone) {
        saveString(PHONE, phone);
    }

    /**
     * 获取手机号
     */
    public String getPhone() {
        return getString(PHONE, "");
    }

    /**
     * 保存登录类型
     */
    public void saveLoginType(int type) {
        saveInt(LOGIN_TYPE, type);
    }

    /**
     * 获取登录类型
     */
    public int getLoginType() {
        return this.getInt(LOGIN_TYPE, 1);
    }

    /**
     * 保存账号和密码
     */
    public void saveAccountAndPassword(String account, String password) {
        // The new pair goes first, then every earlier pair with a non-null, different account, so
        // the list is newest-first with one entry per account: for saved [B, A], saving A gives
        // [A, B] with A's new password.
        List<AccountPwdInfo> list = new ArrayList<>();
        list.add(new AccountPwdInfo(account, password));
        List<AccountPwdInfo> accountPwdInfoList = getAccountPwdInfoList();
        for (AccountPwdInfo item : accountPwdInfoList) {
            if (item.getAccount() != null && !item.getAccount().equals(account)) {
                list.add(item);
            }
        }
        // The same encrypted text goes to the preferences and to userMessage.txt;
        // getAccountPwdInfoList reads the file first and uses the preferences only when the file
        // text is empty.
        String json = SdkRequests.encrypt(GsonUtil.bean2Json(list), "ENCRYPTION_KEY_PLACEHOLDER");
        saveString(ACCOUNT_PASSWORD, json);
        FileUtil.writeTextFile(json, "userMessage.txt");
    }

    /**
     * 获取保存的账号密码信息
     */
    public List<AccountPwdInfo> getAccountPwdInfoList() {
        List<AccountPwdInfo> list = new ArrayList<>();
        try {
            // readTextFile returns an empty string when the file is missing or unreadable, which
            // switches the read to the preference copy.
            String json = FileUtil.readTextFile("userMessage.txt");
            if (TextUtils.isEmpty(json)) {
                json = getString(ACCOUNT_PASSWORD, "");
            }
            if (!TextUtils.isEmpty(json)) {
                json = SdkRequests.decrypt(json, "ENCRYPTION_KEY_PLACEHOLDER");
                list = GsonUtil.json2List(json, new TypeToken<List<AccountPwdInfo>>() {
                });
            }
            // Callers always receive a non-null list: the initial empty list survives a null parse
            // result as well as any exception.
            if (list == null) list = new ArrayList<>();
        } catch (Exception e) {
            // On any decrypt or parse failure the file is emptied, so the next read falls back to
            // the preference copy, while this call returns an empty list.
            FileUtil.writeTextFile("", "userMessage.txt");
        }
        return list;
    }

    /**
     * 更新保存的AccountPwdInfo信息
     */
    public void updateAccountPwd(AccountPwdInfo mAccountPwdInfo) {
        List<AccountPwdInfo> list = new ArrayList<>();
        List<AccountPwdInfo> accountPwdInfoList = getAccountPwdInfoList();
        for (AccountPwdInfo item : accountPwdInfoList) {
            // Only the argument's account is used: its entry is dropped and nothing is added, so
            // the remaining entries are rewritten in their old order; entries with a null account
            // are dropped too.
            if (item.getAccount() != null && !item.getAccount().equals(mAccountPwdInfo.getAccount())) {
                list.add(item);
            }
        }
        String json = SdkRequests.encrypt(GsonUtil.bean2Json(list), "ENCRYPTION_KEY_PLACEHOLDER");
        saveString(ACCOUNT_PASSWORD, json);
        FileUtil.writeTextFile(json, "userMessage.txt");
    }

    public String getToken() {
        return getString(TOKEN, "");
    }

    public String getUid() {
        return getString(UID, "");
    }

    public void setUserInfoListener(UserInfoListener mUserInfoListener) {
        this.mUserInfoListener = mUserInfoListener;
    }

    /**
     * 保存userInfo信息
     *
     * @param userInfo
     */
    public void saveUserInfo(UserInfo userInfo) {
        saveJson(ACCOUNT, userInfo);
        // The token and uid are kept under their own keys, as empty strings when userInfo is null,
        // so getToken and getUid read them without parsing the JSON.
        saveString(TOKEN, userInfo == null ? "" : userInfo.getToken());
        saveString(UID, userInfo == null ? "" : userInfo.getUid());
        if (userInfo != null) {
            // The listener fires only on the second and later non-null saves in a row: save(u1) is
            // silent, save(u2) notifies, save(null) resets the flag, and the next save(u3) is
            // silent again.
            if (!flagUserInfo) {
                if (mUserInfoListener != null) mUserInfoListener.update();
            }
            flagUserInfo = false;
        } else {
            flagUserInfo = true;
        }
    }

    /**
     * 获取user_info信息
     */
    public UserInfo getUserInfo() {
        try {
            return GsonUtil.json2Bean(getString(ACCOUNT, ""), UserInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取SDKLoginUser信息
     */
    public SDKLoginUser getSDKLoginUser(SDKLoginUser sdkLoginUser) {
        int age = 0;
        try {
            if (sdkLoginUser == null) sdkLoginUser = new SDKLoginUser();
            UserInfo userInfo = PreferenceUtil.getInstance().getUserInfo();
            if (userInfo != null) {
                sdkLoginUser.setUid(userInfo.getUid());
                sdkLoginUser.setToken(userInfo.getToken());
                sdkLoginUser.setLogin_time(userInfo.getCreate_time());
                // A non-empty third-party age takes priority: it sets the real name and the parsed
                // age and returns at once, so a non-numeric value leaves the result's age as it
                // was.
                if (!TextUtils.isEmpty(userInfo.getThird_age())) {//计算三方的年龄
                    sdkLoginUser.setReal_name(userInfo.getReal_name());
                    try {
                        age = Integer.valueOf(userInfo.getThird_age());
                        sdkLoginUser.setAge(age);
                    } catch (NumberFormatException e) {
                        LOG.e(TAG, "getSDKLoginUser Error：" + e.getMessage());
                    }
                    return sdkLoginUser;
                }
                String pid = userInfo.getIdentity();
                if (!TextUtils.isEmpty(pid)) {
                    sdkLoginUser.setIdentity(pid);
                    sdkLoginUser.setReal_name(userInfo.getReal_name());
                    // The birth date comes from fixed character positions of the identity string:
                    // year from 6 to 10, month from 10 to 12, day from 12 to 14; a shorter or
                    // non-numeric string throws, and the outer catch leaves the age at 0.
                    Integer birthYear = Integer.parseInt(pid.substring(6, 10));
                    Integer birthMonth = Integer.parseInt(pid.substring(10, 12));
                    Integer birthDay = Integer.parseInt(pid.substring(12, 14));

                    // 登录时间以秒为单位
                    Calendar calendar = Calendar.getInstance();
                    // The login time is stored in seconds, so it is scaled to milliseconds as a
                    // long before being read as a calendar in the device's default time zone.
                    calendar.setTimeInMillis(sdkLoginUser.getLogin_time() * 1000L);
                    Integer currentYear = calendar.get(Calendar.YEAR);
                    Integer currentMonth = calendar.get(Calendar.MONTH) + 1;
                    Integer currentDay = calendar.get(Calendar.DAY_OF_MONTH);

                    // Age is whole years at login, minus one when the birthday has not yet come in
                    // the login year. Example: a 20-year difference with birth month 8 and login
                    // month 3 gives 19, as does the same month with login day 10 and birth day 15;
                    // a zero or negative difference is kept as is.
                    age = currentYear - birthYear;
                    if (age > 0) {
                        if (currentMonth - birthMonth < 0) {
                            age -= 1;
                        } else if (currentMonth - birthMonth == 0) {
                            if (currentDay - birthDay < 0) {
                                age -= 1;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // The computed age, or 0 after any failure or when no identity is saved, is set on every
        // path except the early third-party return.
        sdkLoginUser.setAge(age);
        return sdkLoginUser;
    }

    /**
     * 保存游戏参数
     */
    public void saveGameAccount(SDKGameAccountParam sdkGameAccountParam) {
        saveJson(GAME_ACCOUNT, sdkGameAccountParam);
    }

    /**
     * 获取游戏参数
     */
    public SDKGameAccountParam getGameAccount() {
        try {
            return GsonUtil.json2Bean(getString(GAME_ACCOUNT, ""), SDKGameAccountParam.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void remove(String key) {
        if (sp != null) sp.edit().remove(key).apply();
    }

    public void destroy() {
        // After destroy this object ignores saves and returns defaults, and the next getInstance
        // call builds a new instance with a fresh SharedPreferences handle.
        sp = null;
        preferenceUtil = null;
    }
}
