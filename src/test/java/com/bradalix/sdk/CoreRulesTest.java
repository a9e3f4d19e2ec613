/*
 * Checks rules of the SDK core that hold with no server: the common parameters and sign of a
 * request, the stored device id, the encrypted saved-account list, and what a register event
 * sends. Network tests swap HttpManager's OkHttpClient for one whose interceptor keeps the
 * request, counts down a latch, and answers a fixed 200 JSON body. The test waits on the latch and
 * then idles the main looper so the response handling runs before the asserts. freshStore rebuilds
 * PreferenceUtil and empties the account file before each test; restore undoes the base URL
 * property, the client swap and the store afterwards.
 */
package com.bradalix.sdk;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.bradalix.sdk.bean.AccountPwdInfo;
import com.bradalix.sdk.commom.AccountCache;
import com.bradalix.sdk.commom.Constants;
import com.bradalix.sdk.framework.http.CommonParams;
import com.bradalix.sdk.framework.http.HttpManager;
import com.bradalix.sdk.util.FileUtil;
import com.bradalix.sdk.util.PreferenceUtil;
import com.bradalix.sdk.util.SdkRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the core of com.bradalix.sdk holds without its server. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * Key the saved-account list is decrypted with below; decrypting with any other key must not
     * reveal the password.
     */
    private static final String ACCOUNT_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStore() {
        // Destroys a store left by an earlier test, so the getInstance(app) below builds an empty
        // one.
        if (PreferenceUtil.getInstance(app) != null) {
            PreferenceUtil.getInstance(app).destroy();
        }
        PreferenceUtil.getInstance(app);
        // Empties the account file so saved-account reads start from the preferences copy only.
        FileUtil.writeTextFile("", Constants.FILENAME_ACCOUNT);
    }

    @After
    public void restore() {
        // Undoes everything the tests change: the base URL property, the client swap and the
        // store.
        System.clearProperty("bradalix.sdk.baseUrl");
        HttpManager.setOkHttpClient(null);
        PreferenceUtil.getInstance(app).destroy();
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text, zero-padded to 32 digits because BigInteger drops
     * leading zeros; e.g. a digest whose first byte is 0x0a gives a string starting "0a".
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void eventRequestCarriesTheCommonParamsAndASignOverThemAtTheConfiguredBase() throws Exception {
        System.setProperty("bradalix.sdk.baseUrl", "http://sdk.test/");
        // The product key is appended last to the sign source rebuilt below.
        Constants.PRODUCT_KEY = "product-key";
        // One-element array so the interceptor lambda can hand the request out; the latch marks
        // that it was sent, since the request is awaited rather than returned.
        final Request[] sent = new Request[1];
        final CountDownLatch latch = new CountDownLatch(1);
        HttpManager.setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            sent[0] = chain.request();
            latch.countDown();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":200,\"msg\":\"ok\"}"))
                    .build();
        }).build());

        // Seconds before the call, so the time field must fall within five seconds after it.
        long before = System.currentTimeMillis() / 1000;
        AccountCache.reportActivation(app);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // Runs what the main looper has pending, such as the response handling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://sdk.test/api/report", sent[0].url().toString());
        assertEquals("POST", sent[0].method());
        FormBody form = (FormBody) sent[0].body();
        // A TreeMap keeps the fields sorted by name, the order the sign source needs.
        Map<String, String> fields = new TreeMap<>();
        for (int i = 0; i < form.size(); i++) {
            fields.put(form.name(i), form.value(i));
        }
        for (String key : new String[]{"mac", "uuid", "os", "equipment_os", "equipment_name", "game_id", "channel_id",
                "package_code", "time", "unique_id", "version", "network_type"}) {
            assertTrue("common param " + key, fields.containsKey(key));
        }
        assertEquals("android", fields.get("os"));
        assertEquals(app.getPackageName(), fields.get("package_code"));
        assertEquals("activation", fields.get("action"));
        long time = Long.parseLong(fields.get("time"));
        assertTrue(time >= before && time <= before + 5);

        // Signed: every field but sign and the two added after signing, sorted, as key=value&, then the key.
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String key = field.getKey();
            // Fields left out of the sign source are skipped here, while every other one is
            // appended.
            if (!key.equals("sign") && !key.equals("info") && !key.equals("content")) {
                source.append(key).append('=').append(field.getValue()).append('&');
            }
        }
        source.append("product-key");
        // Example: with only a=1 and b=2 the source is "a=1&b=2&product-key", and its MD5 must
        // equal the sign field.
        assertEquals(md5(source.toString()), fields.get("sign"));
    }

    @Test
    public void deviceIdIsStoredOnceAndSentUnchangedOnLaterRequests() {
        // Robolectric accepts this write, so the id the SDK reads can be chosen; the first read
        // stores it under DEVICE_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Object first = new CommonParams(app).get("uuid");
        assertEquals("a1b2c3d4e5f60718", first);
        assertEquals(first, PreferenceUtil.getInstance().getString("DEVICE_ID", ""));

        // A changed ANDROID_ID and then a rebuilt store both still give the first id: the stored
        // value wins, and it survives destroy.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0f0e0d0c0b0a0908");
        assertEquals(first, new CommonParams(app).get("uuid"));
        PreferenceUtil.getInstance().destroy();
        PreferenceUtil.getInstance(app);
        assertEquals(first, new CommonParams(app).get("uuid"));
    }

    @Test
    public void savedAccountsAreNewestFirstWithoutRepeatsAndStoredEncrypted() {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        // alice is saved twice; the second save replaces the first and moves alice to the front,
        // so the order is alice with pw-three, then bob.
        prefs.saveAccountAndPassword("alice", "pw-one");
        prefs.saveAccountAndPassword("bob", "pw-two");
        prefs.saveAccountAndPassword("alice", "pw-three");

        List<AccountPwdInfo> list = prefs.getAccountPwdInfoList();
        assertEquals(2, list.size());
        assertEquals("alice", list.get(0).getAccount());
        assertEquals("pw-three", list.get(0).getPassword());
        assertEquals("bob", list.get(1).getAccount());

        // The preferences copy hides both names and passwords; decrypting it with ACCOUNT_KEY
        // gives a JSON array.
        String stored = prefs.getString("ACCOUNT_PASSWORD", "");
        assertFalse(stored.contains("alice") || stored.contains("pw-"));
        String plain = SdkRequests.decrypt(stored, ACCOUNT_KEY);
        assertTrue(plain, plain.startsWith("[") && plain.contains("\"pw-three\""));
        assertFalse(SdkRequests.decrypt(stored, "another key").contains("pw-three"));

        // Without the file the list comes back from the preferences.
        FileUtil.writeTextFile("", Constants.FILENAME_ACCOUNT);
        // With the file emptied, the list comes back from the preferences copy.
        assertEquals("bob", prefs.getAccountPwdInfoList().get(1).getAccount());

        prefs.saveAccountAndPassword("carol", "pw-four");
        // Saving alice with a null password removes her: carol, saved last, is first, then bob.
        prefs.updateAccountPwd(new AccountPwdInfo("alice", null));
        List<AccountPwdInfo> left = prefs.getAccountPwdInfoList();
        assertEquals(2, left.size());
        assertEquals("carol", left.get(0).getAccount());
        assertEquals("bob", left.get(1).getAccount());
    }

    @Test
    public void theRegisterEventCarriesTheAccountButNotThePassword() throws Exception {
        // The interceptor keeps the form body for the content check below.
        final FormBody[] sent = new FormBody[1];
        final CountDownLatch latch = new CountDownLatch(1);
        HttpManager.setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            sent[0] = (FormBody) chain.request().body();
            latch.countDown();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":200,\"msg\":\"ok\"}")).build();
        }).build());
        // The password is passed in, but it must not appear in the content field.
        AccountCache.reportRegister(app, "alice", "secret1");
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // The last field named content is kept; when there is none, content stays empty and the
        // first assert fails.
        String content = "";
        for (int i = 0; i < sent[0].size(); i++) {
            content = sent[0].name(i).equals("content") ? sent[0].value(i) : content;
        }
        assertTrue(content, content.contains("\"account\":\"alice\""));
        assertFalse(content, content.contains("secret1"));
    }
}
