/*
 * Static helpers for the SDK: a reversible authcode cipher, device and network facts, app info,
 * request signing and URL encoding. Encoding and decoding both run through processAuthCode. It
 * hashes the key with md5Hex, builds a per-message key from a 4-char salt, and passes the payload
 * through rc4Crypt over a 128-entry box from buildKeyBox. getDeviceUniqueId stores its first
 * answer in PreferenceUtil, so later calls return that saved value. The other readers return a
 * placeholder such as "", "-", "0" or "1.0" instead of throwing when a service or permission is
 * missing.
 */
package com.bradalix.sdk.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;

import com.bradalix.sdk.SDKHelper;
import com.bradalix.sdk.commom.Constants;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Authcode
 */
public class CommonUtil {
    private static final String LOG_TAG = "AuthCodeUtil";
    /**
     * Size of the cipher's substitution box and the modulus in toUnsigned, so box indices and
     * keystream values stay in 0..127.
     */
    private static final int BYTE_RANGE = 128;

    /**
     * A substring by start and length that clamps instead of throwing. Start -2 with length 5
     * keeps the first 3 chars. Start 16 with length 16 on a 32-char hex string gives chars 16..31.
     * A negative start with a negative length always yields "".
     */
    private static String safeSubstring(String str, int start, int length) {
        int beginIndex;
        int size = length;
        if (start >= 0) {
            beginIndex = start;
            if (length < 0) {
                // negative length counts backwards from start
                size = -length;
                // Going back past index 0 keeps only the chars before start: start 2 with length
                // -5 gives [0,2).
                if (start - size < 0) {
                    beginIndex = 0;
                    size = start;
                } else {
                    beginIndex = start - size;
                }
            }
            // A start past the end gives "" rather than an exception; a start equal to the length
            // also gives "" after the clamp below.
            if (beginIndex > str.length()) {
                return "";
            }
        } else if (length >= 0) {
            size = length + start;
            beginIndex = 0;
            if (size <= 0) {
                return "";
            }
        } else {
            return "";
        }

        // Cuts the size to what remains, so start 30 with length 16 on 32 chars returns just 2.
        if (str.length() - beginIndex < size) {
            size = str.length() - beginIndex;
        }
        return str.substring(beginIndex, beginIndex + size);
    }

    /**
     * Using the source length as the length always reaches the end, so this returns everything
     * from index from onward.
     */
    private static String substringFrom(String source, int from) {
        return safeSubstring(source, from, source.length());
    }

    /**
     * Fills the box with 0..boxSize-1, then swaps each slot with one picked by a running sum of
     * box value and key byte. The resulting permutation depends only on the key bytes and boxSize.
     * The key must be non-empty, or i % key.length divides by zero.
     */
    private static byte[] buildKeyBox(byte[] key, int boxSize) {
        byte[] keys = new byte[boxSize];

        for(int j = 0; j < boxSize; ++j) {
            keys[j] = (byte)j;
        }

        int j = 0;
        for(int i = 0; i < boxSize; ++i) {
            // The key bytes come from cryptkey, which is hex ASCII, so the sum is never negative
            // and j stays within 0..boxSize-1.
            j = (j + toUnsigned(keys[i]) + key[i % key.length]) % boxSize;
            byte tmp = keys[i];
            keys[i] = keys[j];
            keys[j] = tmp;
        }

        return keys;
    }

    /**
     * Makes the 4-char salt for encoding. Characters are drawn uniformly from the 35-entry
     * alphabet using a new Random on each call. nextInt(bound) is already non-negative, so
     * Math.abs does not change it.
     */
    public static String randomString(int length) {
        char[] chars = {
                'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
                'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3',
                '4', '5', '6', '7', '8', '9'};
        Random random = new Random();
        String result = "";
        for (int index = 0; index < length; index++) {
            result += chars[Math.abs(random.nextInt(chars.length))];
        }
        return result;
    }
    /**
     * Returns the salt followed by Base64 ciphertext, or "" on null input or any exception.
     */
    public static String encodeAuthCode(String source, String key, int expire_duration_seconds) {
        return processAuthCode(source, key, CodecMode.Encode,expire_duration_seconds);
    }

    /**
     * Like encodeAuthCode, but writes both the plain source and the result to the error log under
     * a fixed tag.
     */
    public static String encodeWithLog(String source,String key) {
        LOG.e("samplekit","source="+source);
        String authcode = processAuthCode(source, key, CodecMode.Encode,0);
        LOG.e("samplekit","authcode="+authcode);
        return authcode;
    }
    /**
     * Returns the plain text; "2" when no padding variant passes the check; "" on null input or an
     * exception.
     */
    public static String decodeAuthCode(String authcode, String key) {
        return processAuthCode(authcode, key, CodecMode.Decode,0);
    }

    /**
     * The key is replaced by its 32-char MD5 hex. keyA is the MD5 of the first 16 chars and keyB
     * the MD5 of the last 16. The cipher key is keyA plus MD5(keyA+salt), 64 hex chars, so each
     * salt gives a different keystream. Encoded form: salt + Base64(RC4(ten '0' chars + first 16
     * hex of MD5(plain+keyB) + plain)).
     */
    private static String processAuthCode(String source, String key, CodecMode mode,
                                          int expire_duration_seconds) {
        if (source == null || key == null) {
            return "";
        }
        String result = "";
        try {
            key = md5Hex(key);
            String keyA = md5Hex(safeSubstring(key, 0, 16));
            String keyB = md5Hex(safeSubstring(key, 16, 16));

            String ckey = null;
            // On decode the salt is the first 4 chars of the input. On encode it is new and
            // random, so two encodings of the same text differ.
            if (mode == CodecMode.Decode) {
                ckey = safeSubstring(source, 0, 4);
            } else {
                ckey = randomString(4);
            }

            String cryptkey = keyA + md5Hex(keyA + ckey);
            if (mode == CodecMode.Decode) {
                // Removes the salt, decodes the Base64 and deciphers. The check stored at chars
                // 10..25 must equal the first 16 hex of MD5(text from index 26 + keyB); on a
                // match, the text from 26 is returned.
                byte[] sourceBytes = Base64.decode(substringFrom(source, 4), Base64.NO_WRAP);
                byte[] decodedBytes = rc4Crypt(sourceBytes, cryptkey);
                String decoded = new String(decodedBytes);
                if (safeSubstring(decoded, 10, 16)
                        .equals(safeSubstring(md5Hex(substringFrom(decoded, 26) + keyB), 0, 16))) {
                    return substringFrom(decoded, 26);
                }else{
                    // Retries with one '=' and then two appended, so input whose Base64 padding
                    // was stripped still gets a chance to pass the check.
                    sourceBytes = Base64.decode(substringFrom(source+"=", 4), Base64.NO_WRAP);
                    decodedBytes = rc4Crypt(sourceBytes, cryptkey);
                    decoded = new String(decodedBytes);
                    if (safeSubstring(decoded, 10, 16)
                            .equals(safeSubstring(md5Hex(substringFrom(decoded, 26) + keyB), 0, 16))) {
                        return substringFrom(decoded, 26);
                    }else{
                        sourceBytes = Base64.decode(substringFrom(source+"==", 4), Base64.NO_WRAP);
                        decodedBytes = rc4Crypt(sourceBytes, cryptkey);
                        decoded = new String(decodedBytes);
                        if (safeSubstring(decoded, 10, 16)
                                .equals(safeSubstring(md5Hex(substringFrom(decoded, 26) + keyB), 0, 16))) {
                            return substringFrom(decoded, 26);
                        } else {
                            // A failed check returns "2", which is distinct from the "" returned
                            // for null input or an exception.
                            return "2";
                        }
                    }
                }
            } else {
                // The 10 filler chars and 16 check chars are why decode reads the check at index
                // 10 and the text at index 26.
                source = "0000000000"
                        + safeSubstring(md5Hex(source + keyB), 0, 16)
                        + source;
                byte[] sourceBytes = source.getBytes("UTF-8");
                byte[] encodedBytes = rc4Crypt(sourceBytes, cryptkey);
                String encoded = Base64.encodeToString(encodedBytes,Base64.NO_WRAP);
                // The salt stays in clear text ahead of the Base64, so decode can rebuild the same
                // cipher key.
                result = ckey + encoded;
            }
        } catch (Exception e) {
            return "";
        }
        return result;
    }

    /**
     * Each step advances i, adds box[i] to j, swaps the two slots, and XORs the input byte with
     * box[(box[i]+box[j]) mod 128]. Running it twice with the same key restores the input, so one
     * method serves both encoding and decoding. The box is rebuilt on every call, so no state
     * carries over between calls.
     */
    private static byte[] rc4Crypt(byte[] input, String key) {
        if (input == null || key == null) {
            return null;
        }

        byte[] output = new byte[input.length];
        // getBytes uses the default charset; cryptkey is hex, so only ASCII bytes result.
        byte[] subKey = key.getBytes();

        byte[] sbox = buildKeyBox(subKey, BYTE_RANGE);

        int i = 0;
        int j = 0;
        for (int offset = 0; offset < input.length; ++offset) {
            i += 1;
            i %= sbox.length;

            j = (j + toUnsigned(sbox[i])) % sbox.length;

            byte tmp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = tmp;

            int t = (toUnsigned(sbox[i]) + toUnsigned(sbox[j])) % sbox.length;

            int k = toUnsigned(sbox[t]);
            // k is in 0..127, so the XOR changes only the low 7 bits of each byte; bit 7 passes
            // through unchanged.
            output[offset] = (byte) (input[offset] ^ k);
        }

        return output;
    }

    /**
     * Lowercase 32-char hex MD5 of the text's default-charset bytes. Each byte is padded to two
     * digits, so 0x0a becomes "0a". A null text throws NullPointerException.
     */
    public static String md5Hex(String text) {
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest message = MessageDigest.getInstance("MD5");
            byte[] bt = message.digest(text.getBytes());
            for (int i = 0; i < bt.length; i++) {
                String b = Integer.toHexString(bt[i] & 0xFF);
                if (b.length() == 1) {
                    b = "0" + b;
                }
                buf.append(b);
            }
        } catch (NoSuchAlgorithmException e1) {
        }

        return buf.toString();
    }

    /**
     * Maps a byte into 0..127: 5 stays 5, -1 becomes 127, -128 becomes 0. Box entries are all
     * below 128, so for them it returns the value unchanged.
     */
    public static int toUnsigned(byte value) {
        return (value + BYTE_RANGE) % BYTE_RANGE;
    }
    public enum CodecMode {
        Encode,
        Decode
    }

    /**
     * Whole seconds since the Unix epoch; the Calendar's time zone does not affect
     * getTimeInMillis.
     */
    public static long currentTimeSeconds() {
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

    /**
     * A saved ID always wins. Otherwise it tries IMEI, then SDKHelper's OAID, then Android ID,
     * then a UUID built from build fields, stopping at the first non-empty one. An exception at
     * any step jumps straight to Android ID and then the UUID. The result is saved, so the chain
     * runs only until an ID has been stored.
     */
    public static String getDeviceUniqueId(Context context) {

        String uniqueId = null;
        if (!TextUtils.isEmpty(PreferenceUtil.getInstance().getString(PreferenceUtil.DEVICE_ID, ""))) {
            uniqueId = PreferenceUtil.getInstance().getString(PreferenceUtil.DEVICE_ID, "");
            return uniqueId;
        }
        try {
            uniqueId = getImei(context);
            if(TextUtils.isEmpty(uniqueId)) {
                uniqueId = SDKHelper.getOaid();
            }
            if(TextUtils.isEmpty(uniqueId)) {
                uniqueId = getAndroidId(context);
            }
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = buildPseudoDeviceId();
            }
        } catch (Exception e) {
            // Recovery path after an exception in the IMEI or OAID steps.
            uniqueId = getAndroidId(context);
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = buildPseudoDeviceId();
            }
        }
        PreferenceUtil.getInstance().saveString(PreferenceUtil.DEVICE_ID, uniqueId);
        return uniqueId;
    }

    /**
     * Returns "" when the value matches the constant below. It returns null when the setting is
     * absent, because Settings.Secure.getString gives null and the check skips it.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                // this fixed value is treated as no ID
                if ("9774d56d682e549c".equals(androidId)) {
                    return "";
                }
            }
        } catch (Exception ex) {
            return androidId;
        }
        return androidId;
    }

    /**
     * Builds a string from a fixed prefix and the last digit of each listed Build field's length.
     * The hashCode of that string and of the serial become the UUID's two 64-bit halves, so the
     * same device and build always give the same ID.
     */
    private static String buildPseudoDeviceId() {
        String serialStr = "serial";
        try {
            // If reading the SERIAL field fails or gives null, the literal "serial" is hashed
            // instead.
            Object obj = Build.class.getField("SERIAL").get(null);
            if (obj != null) {
                serialStr = obj.toString();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "getUUID Error:" + e.getMessage());
        }
        String m_szDevIDShort = "Acme" +
                Build.BOARD.length()%10 + Build.BRAND.length()%10 +
                Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
                Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
                Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
                Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
                Build.TAGS.length()%10 + Build.TYPE.length()%10 +
                Build.USER.length()%10 ;
        return new UUID(m_szDevIDShort.hashCode(), serialStr.hashCode()).toString();
    }

    /**
     * Falls back to "1.0" when the package lookup throws. Both this and getAppName lock the class,
     * so the two never run at the same time.
     */
    public  static synchronized String getVersionName(Context context){
        String version_name = "1.0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version_name = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version_name;
    }

    /**
     * Resolves the label's resource id. An app whose label is a literal string has labelRes 0,
     * getString then throws, and the result is "".
     */
    public  static synchronized String getAppName(Context context){
        String app_name = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app_name;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Tries eth1, then wlan0. Each byte becomes two uppercase hex digits and a colon, then the
     * last colon is removed: bytes 0x1A, 0x2B give "1A:2B". Returns "" when neither interface
     * exists or has a hardware address, and all zeros on SocketException.
     */
    public static String getMacAddress() {
        String mac = "";
        try {
            StringBuilder mcBuilder = new StringBuilder();
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return mac;
            }
            byte[] mc = networkInterface.getHardwareAddress();
            if (mc == null) {
                return mac;
            }
            // %02X formats a negative byte as its unsigned value, so 0xFF gives "FF", not a sign.
            for(byte b:mc){
                mcBuilder.append(String.format("%02X:", b));
            }

            if (mcBuilder.length() > 0) {
                mcBuilder.deleteCharAt(mcBuilder.length() - 1);
            }
            mac = mcBuilder.toString();

        } catch (SocketException e) {
            e.printStackTrace();
            mac = "00:00:00:00:00:00";
        }
        return mac;
    }

    /**
     * Returns "WIFI", "2G", "3G", "4G", "5G" or "-". The "-" covers: no service, no active
     * network, disconnected, other transports such as ethernet, and unlisted mobile subtypes.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectManager == null) return "-";
        NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
        if (networkInfo == null) return "-";
        // NetworkInfo.isConnected表示当前设备在线的网络，否则为断网状态
        if (networkInfo.isConnected()) {
            if ( networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if ( networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
                switch(networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:

                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";

                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5G";
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        return "-";
                }
            }
        }
        return "-";
    }

    /**
     * The MD5 hex of buildSignSource, so the receiving side must use the same key order and
     * PRODUCT_KEY to match.
     */
    public static String signParams(Map<String, Object> params) {
        return CommonUtil.md5Hex(buildSignSource(params));
    }

    /**
     * Sorts keys in String order, joins them as key=value&, and appends Constants.PRODUCT_KEY
     * right after the last '&'. {b=2, a=1} gives "a=1&b=2&" + PRODUCT_KEY, and an empty map gives
     * PRODUCT_KEY alone. Values pass through String.valueOf, so null becomes "null", and nothing
     * is URL-encoded.
     */
    public static String buildSignSource(Map<String, Object> params) {
        List<String> list = new ArrayList<String>(params.keySet());
        Collections.sort(list);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            Object val = params.get(key);
            builder.append(key);
            builder.append("=");
            builder.append(val);
            builder.append("&");
        }
        builder.append(Constants.PRODUCT_KEY);
        return builder.toString();
    }

    /**
     * Uses the raw offset, so daylight saving is not included: a zone at UTC+5:30 gives
     * "GMT+05:30".
     */
    public static String getTimeZoneOffset() {
        final TimeZone timeZone = TimeZone.getDefault();
        int offsetMillis = timeZone.getRawOffset();
        return formatGmtOffset(true,true,offsetMillis);
    }

    /**
     * Converts milliseconds to whole minutes, then splits them into hours and minutes. -12600000
     * ms is -210 minutes, giving "-03:30" after the optional "GMT".
     */
    private static String formatGmtOffset(boolean includeGmt, boolean needSeparator, int offMillis) {
        char sign;
        int off = offMillis / 60000;
        if (off < 0) {
            sign = '-';
            off = -off;
        } else {
            sign = '+';
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, off / 60);
        if (needSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, off % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros to count digits; longer values are not cut, so 100 stays "100".
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    /**
     * Reads the ID only on API 23..28 with READ_PHONE_STATE granted, or below 23, where the
     * permission is granted at install. From API 29 on it always returns "" without calling
     * getDeviceId. getDeviceId may return null, which getDeviceUniqueId treats as empty.
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && tm != null) {
                int state = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                if (PackageManager.PERMISSION_GRANTED == state) {
                    imei = tm.getDeviceId();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * Same version and permission gate as getImei, applied to getSubscriberId.
     */
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && tm != null) {
                int state = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                if (PackageManager.PERMISSION_GRANTED == state) {
                    imsi = tm.getSubscriberId();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && tm != null) {
                imsi = tm.getSubscriberId();
            }
        } catch (Exception e) {
        }
        return imsi;
    }

    /**
     * Returns a readable size from Formatter.formatFileSize, whose units and digits depend on
     * locale; "0" if the service is missing.
     */
    public static String getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(am == null) return "0";
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(context,mi.availMem);
    }

    /**
     * Reads only the first line of /proc/meminfo, in a form like "MemTotal: 3800000 kB". The
     * second whitespace-separated token is kilobytes and is multiplied by 1024 to get bytes before
     * formatting. Returns "" when the file cannot be read.
     */
    public static String getTotalMemory(Context context) {
        String memory = "";
        String memInfo = "/proc/meminfo";
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(memInfo));
            String firstLine = bufferedReader.readLine();
            String[] items = null;
            if (firstLine != null) {
                items = firstLine.split("\\s+");
            }
            long byteSize = Long.valueOf(items[1]) * 1024;
            memory = Formatter.formatFileSize(context, byteSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return memory;
        } catch (IOException ioE) {
            ioE.printStackTrace();
            return memory;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return memory;
    }

    /**
     * Returns the capacity as a bare number such as "87", with no percent sign, on API 21 and
     * later; below that, the fixed "50%".
     */
    public static String getBatteryLevel(Context context) {
        String battery = "50%";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if(batteryManager == null) {
                return battery;
            }
            int num = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            battery = num + "";
        }
        return battery;
    }

    /**
     * Gets WifiManager from the application context. getSSID usually wraps the name in double
     * quotes, and they are kept.
     */
    public static String getWifiSsid(Context context) {
        String ssid = "";
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(mWifiManager == null) return ssid;
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        if (mWifiInfo != null) {
            ssid = mWifiInfo.getSSID();
        }
        return ssid;
    }

    /**
     * Null or empty input gives "". The encoder turns spaces into '+' and escapes non-ASCII chars
     * as UTF-8 percent sequences.
     */
    public static String urlEncode(String source) {
        if (TextUtils.isEmpty(source)) return "";
        String result = "";
        try {
            result = URLEncoder.encode(new String(source.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception unsupportedEncodingException) {
            LOG.e("URLEncoded",
                    "toURLEncoded error:" + unsupportedEncodingException.getMessage());
        }
        return result;
    }

    /**
     * On failure, such as a malformed % escape, returns the input unchanged rather than ""; null
     * input therefore returns null.
     */
    public static String urlDecode(String source) {
        String result = "";
        try {
            result = URLDecoder.decode(source, "UTF-8");
        } catch (Exception unsupportedEncodingException) {
            LOG.e("URLDecoded",
                    "toURLDecoded error:" + unsupportedEncodingException.getMessage());
            result = source;
        }
        return result;
    }
}
