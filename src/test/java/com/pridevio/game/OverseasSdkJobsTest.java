/*
 * Drives the game's SDK commands end to end under Robolectric. Each test sends command lines and
 * taps through Launcher and lets the work settle. It then checks three outputs: the callbacks
 * recorded by QYMainActivity.mProxy, the requests and sent codes recorded by the BratevioServer
 * started for that test, and the toasts, logs, views and started activities on the device. start()
 * clears static SDK state and registers the proxy before Launcher.startGame, so every test begins
 * with exactly one DoInit callback. Tests that need a signed-in player call visitorLogin first.
 */
package com.pridevio.game;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.xajgg.Launcher;
import com.facebook.AccessToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import server.BratevioServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The overseas SDK's jobs as C# and the player drive them: Launcher.startGame → ExecCmd → SDK_Tw →
 * com.bratevio.sdk → the service stand-in over HTTP, results back through the CSharpProxy.
 */
@RunWith(RobolectricTestRunner.class)
public class OverseasSdkJobsTest {
    /**
     * Role fields without braces, shared by PAY and the UploadUserData commands so they can be
     * spliced into any JSON object.
     */
    private static final String ROLE = "\"SID\":\"1\",\"ServerName\":\"S1\",\"ActorID\":\"r1\",\"ActorName\":\"hero\",\"ActorLevel\":\"10\"";
    /**
     * One complete Pay command for product gem30; replacing "gem30" empties only the productid
     * value, since the item name "30 gems" does not contain that text.
     */
    private static final String PAY = "Pay {\"Amount\":\"30\",\"productid\":\"gem30\",\"ItemName\":\"30 gems\",\"CustomParam\":\"c\"," + ROLE + "}";
    /**
     * Every callback the proxy receives, as "name IsSuccess JsonStr"; e.g. Pay with
     * {"IsSuccess":"true","JsonStr":"{}"} becomes "Pay true {}", and an empty JsonStr leaves a
     * trailing space, as in "DoInit true ".
     */
    private final List<String> callbacks = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private BratevioServer server;
    private QYMainActivity game;

    /** A new install in a new process: the SDK's and the stand-ins' static state starts empty. */
    @Before
    public void start() throws Exception {
        // A fresh server per test, so its request counts and recorded sends start empty; its
        // address has to be in place before startGame runs.
        server = (BratevioServer) new BratevioServer().start();
        System.setProperty("bratevio.sdk.server", server.baseUrl());
        // Clearing the ControlCenter singleton through reflection makes startGame build a new one
        // instead of reusing the previous test's.
        Field instance = ControlCenter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ControlUI.dialog = null;
        AccessToken.setCurrentAccessToken(null);
        // The test purchase is static and used once, so one left by an earlier test would end this
        // test's first purchase flow as paid.
        BillingClient.setTestPurchase(null);
        // C# registers its proxy before the SDK reports anything.
        QYMainActivity.mProxy = (name, json) -> {
            try {
                // Malformed JSON or a missing IsSuccess or JsonStr key fails the test at once
                // rather than recording a partial entry.
                JSONObject result = new JSONObject(json);
                callbacks.add(name + " " + result.getString("IsSuccess") + " " + result.getString("JsonStr"));
            } catch (Exception e) {
                throw new AssertionError(json, e);
            }
        };
        // startGame and settle run the SDK init to its end, which delivers the first "DoInit true
        // " callback that every test starts with.
        game = Launcher.startGame();
        Launcher.settle();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Each line is a command with its JSON or a UI step such as tap, type or wait; settling after
     * every line lets the next one see the dialog or answer that the previous one produced.
     */
    private void run(String... lines) throws Exception {
        for (String line : lines) {
            Launcher.execute(game, line);
            Launcher.settle();
        }
    }

    private String text(String id) {
        return ((TextView) Launcher.find(id)).getText().toString();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A substring match against every message logged under the tag, so a longer message that
     * contains the text also counts.
     */
    private boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The code is the last word of the last recorded send; e.g. a send "code 123456" gives
     * "123456". With nothing recorded, get throws IndexOutOfBoundsException.
     */
    private String sentCode() {
        List<String> sent = server.takeSent();
        String last = sent.get(sent.size() - 1);
        return last.substring(last.lastIndexOf(' ') + 1);
    }

    /** The last "LoginCallback": {"uid","token"}. */
    private JSONObject login() throws Exception {
        // Scans from the end, so after a re-login the most recent successful login wins; failed
        // logins never match.
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).startsWith("LoginCallback true ")) {
                return new JSONObject(callbacks.get(i).substring("LoginCallback true ".length()));
            }
        }
        throw new AssertionError("no login in " + callbacks);
    }

    private JSONObject visitorLogin() throws Exception {
        // The final cancel dismisses the prompt that follows the visitor login, so the next
        // command starts from the game screen.
        run("Login {}", "tap bratevio_login_visitor", "wait 3.5", "tap btn_cancel");
        return login();
    }

    private Intent started(String action) {
        // Started activities are consumed in order, so those ahead of the match are dropped and a
        // later call cannot find them.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("nothing started for " + action);
    }

    @Test
    public void doInitReportsTheSdkInitOnceItEndsAndAgainOnEachCommand() throws Exception {
        // So far only the startup init has reported, and it made one initsdk request.
        assertEquals(List.of("DoInit true "), callbacks);
        assertEquals(1, server.count("sdk.game.initsdk"));
        // A DoInit command reports again, and nothing but DoInit ever reaches the callback list.
        run("DoInit {}");
        assertEquals(List.of("DoInit true ", "DoInit true "), callbacks);
    }

    @Test
    public void visitorLoginOnANewInstallGivesUidAndTokenAndAsksToBindAnEmail() throws Exception {
        run("Login {}");
        // Finding the email button shows that the login dialog opened.
        Launcher.find("login_email");
        run("tap bratevio_login_visitor", "wait 3.5");
        JSONObject login = login();
        assertFalse(login.getString("uid").isEmpty());
        assertFalse(login.getString("token").isEmpty());
        // The visitor is then offered an email bind through btn_bind_now.
        assertTrue(text("btn_bind_now").length() > 0);
    }

    @Test
    public void emailRegisterThenLoginThenTheNextLoginUsesTheSavedAccount() throws Exception {
        run("Login {}", "tap login_email", "tap tv_reg_email", "type et_register_email ann@mail.test",
                "type et_register_password abc12345", "type et_psd_again abc12345", "tap btn_register");
        // A successful registration refills the login form with the new email and password.
        assertEquals("ann@mail.test", text("et_login_email"));
        assertEquals("abc12345", text("et_login_password"));
        run("tap btn_login_email", "wait 3.5");
        String uid = login().getString("uid");
        // The second Login taps nothing: after the wait the saved account logs in, giving the same
        // uid and a second sdk.user.login request.
        run("Logout {}", "Login {}", "wait 3.5");
        assertEquals(uid, login().getString("uid"));
        assertEquals(2, server.count("sdk.user.login"));
    }

    @Test
    public void aVisitorBindsAnEmailThenModifiesAndRetrievesThePassword() throws Exception {
        run("Login {}", "tap bratevio_login_visitor", "wait 3.5", "tap btn_bind_now");
        String uid = login().getString("uid");
        // Both password fields match; the count below checks that one bindEmail request was made.
        run("type et_bind_email bo@mail.test", "type et_bind_password abc123", "type reset_psd abc123", "tap btn_bind");
        assertEquals(1, server.count("sdk.user.bindEmail"));
        run("SwichLogin {}", "tap login_email", "tap tv_modify_password", "type et_modify_password_email bo@mail.test",
                "type et_modify_password_old abc123", "type et_modify_password_new def456", "tap btn_modify_password");
        assertEquals("def456", text("et_login_password"));
        // btn_tip closes the tip shown after the code is sent; sentCode then reads that code from
        // the server's record.
        run("tap tv_retrieve_password", "type password_retrieve_email bo@mail.test", "tap password_retrieve_get_code", "tap btn_tip");
        run("type password_retrieve_auth_code " + sentCode(), "type password_reset_psd ghi789", "tap password_retrieve_next");
        assertEquals("ghi789", text("et_login_password"));
        run("tap btn_login_email", "wait 3.5");
        // After bind, modify and retrieve, the email login still yields the visitor's original
        // uid.
        assertEquals(uid, login().getString("uid"));
    }

    @Test
    public void facebookAndGoogleLoginsThenTheNextLoginGoesThroughTheirTips() throws Exception {
        run("Login {}", "tap bratevio_login_facebook", "wait 3.5", "tap btn_cancel");
        String facebook = login().getString("uid");
        run("Logout {}", "Login {}");
        // After a logout, the next Login shows a tip naming the last provider instead of the full
        // dialog.
        assertTrue(text("tv_login_tip_content").contains("Facebook"));
        run("tap btn_login_tip", "wait 3.5", "tap btn_cancel");
        assertEquals(facebook, login().getString("uid"));

        run("SwichLogin {}", "tap bratevio_login_google", "wait 3.5", "tap btn_cancel");
        String google = login().getString("uid");
        // The Facebook and Google logins give different players.
        assertNotEquals(facebook, google);
        run("Logout {}", "Login {}");
        assertTrue(text("tv_login_tip_content").contains("Google"));
        run("tap btn_login_tip", "wait 3.5");
        assertEquals(google, login().getString("uid"));
        // Both Google logins, direct and through the tip, reach the service.
        assertEquals(2, server.count("sdk.user.googleLogin"));
    }

    @Test
    public void switchLoginLogsOutAndShowsTheMainDialogAndLogoutLogsOut() throws Exception {
        visitorLogin();
        // Cleared so that the assertion below sees only what SwichLogin reports.
        callbacks.clear();
        run("SwichLogin {}");
        assertEquals(List.of("LogoutCallBack true {}"), callbacks);
        Launcher.find("bratevio_login_google");
        run("tap bratevio_login_visitor", "wait 3.5", "tap btn_cancel", "Logout {}");
        assertEquals("LogoutCallBack true {}", callbacks.get(callbacks.size() - 1));
    }

    @Test
    public void uploadUserDataSendsTheRoleOfThePlayer() throws Exception {
        visitorLogin();
        run("UploadUserData {\"DataType\":\"3\",\"vip\":\"2\"," + ROLE + "}");
        assertEquals(1, server.count("sdk.game.enterGame"));
        // Success shows only as a log line under the game's tag.
        assertTrue(logged("com.pridevio.game", "上传玩家信息成功"));
    }

    @Test
    public void playBillingPayIsUnpaidUntilATestSetsThePurchaseThenItIsVerified() throws Exception {
        visitorLogin();
        // The billing client answers the first flow as cancelled, so the player sees the cancel
        // toast after one getOrder request.
        run(PAY);
        assertEquals("取消支付", toast());
        assertEquals(1, server.count("sdk.pay.getOrder"));
        BillingClient.setTestPurchase(new Purchase("{\"orderId\":\"GPA.1\",\"purchaseToken\":\"t1\",\"productId\":\"gem30\"}", "sig"));
        server.setPaid(true);
        // Setting the purchase reports nothing by itself; it waits for the next purchase flow.
        assertFalse(callbacks.toString().contains("Pay true"));
        // Waiting 10 s gets past the interval in which a repeated Pay is refused as too frequent
        // (see the last test); the repeated Pay then takes the test purchase, which the now-paid
        // server verifies.
        run("wait 10", PAY);
        assertEquals("Pay true {}", callbacks.get(callbacks.size() - 1));
    }

    @Test
    public void webPayOpensThePageAndClosingItQueriesTheOrder() throws Exception {
        // Set before login so that the Pay below opens the web page rather than the billing flow.
        server.setPayState("2");
        visitorLogin();
        run(PAY);
        WebView page = (WebView) Launcher.find("bratevio_pay_webview");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "pay?order="));
        // A payment app's link goes to that app, and the page stays.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, request("linepay://pay?o=1")));
        assertEquals("linepay://pay?o=1", started(Intent.ACTION_VIEW).getDataString());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "pay?order="));
        // Closing the page while unpaid queries the order and reports no success.
        run("tap bratevio_pay_webview_close", "wait 2");
        assertFalse(callbacks.toString().contains("Pay true"));
        server.setPaid(true);
        // The 10 s wait clears the repeat-pay interval before the second Pay.
        run("wait 10", PAY, "tap bratevio_pay_webview_close");
        // The order is queried 1.5 s after the page closes, off the main thread.
        assertFalse(callbacks.get(callbacks.size() - 1).startsWith("Pay true"));
        run("wait 2");
        assertEquals("Pay true {}", callbacks.get(callbacks.size() - 1));
    }

    /** The request that a web view hands its client when the page goes to url. */
    private static WebResourceRequest request(String url) {
        // Every method of the proxy returns the parsed Uri, so the request is usable only through
        // getUrl.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void shareFaceBookCallsBackAndLogsTheShareWithTheService() throws Exception {
        visitorLogin();
        run("ShareFaceBook {\"URL\":\"https://example.com/game\"}");
        assertEquals("ShareCallback true ", callbacks.get(callbacks.size() - 1));
        // Success is reported back, and one share log reaches the server.
        assertEquals(1, server.count("sdk.user.createFbShareLog"));
    }

    @Test
    public void inviteFaceBookOpensTheFriendFinderAndReportsTheInvite() throws Exception {
        visitorLogin();
        run("InviteFaceBook {\"SID\":\"1\",\"ActorID\":\"r1\"}");
        assertTrue(logged("FacebookStandIn", "friend finder"));
        assertTrue(logged("com.pridevio.game", "关闭好友邀请窗⼝成功"));
        assertEquals(1, server.count("sdk.userTest.updateFbInviteUser"));
    }

    @Test
    public void shareLineOpensLineWithTheText() throws Exception {
        visitorLogin();
        run("ShareLine {\"Content\":\"come play\"}");
        // The text goes into the URI unencoded, space included.
        assertEquals("line://msg/text/come play", started(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void sendPhoneCodeThenBindPhoneWithIt() throws Exception {
        visitorLogin();
        run("SendPhoneCode {\"Area\":\"886\",\"Phone\":\"912345678\"}");
        // The code comes from the server's record of what it sent, read between the two commands.
        run("BindPhone {\"Area\":\"886\",\"Phone\":\"912345678\",\"Code\":\"" + sentCode() + "\"}");
        assertTrue(logged("com.pridevio.game", "验证码发送成功"));
        assertTrue(logged("com.pridevio.game", "⼿机绑定成功"));
        assertEquals(1, server.count("sdk.user.bindPhoneNumber"));
    }

    @Test
    public void afLogEventReachesAppsFlyer() throws Exception {
        run("AfLogEvent {}");
        // The log format "event <name> <values>" shows the command reached AppsFlyer as event
        // "upload" with empty values {}.
        assertTrue(logged("AppsFlyerStandIn", "event upload {}"));
    }

    @Test
    public void theLoginDialogsShowTheAgreementAndTheEmailFormLinksToCustomerService() throws Exception {
        run("Login {}", "tap bratevio_treaty_tv");
        // More than 20 characters shows that the agreement text was loaded, not left empty.
        assertTrue(text("tv_treaty_content").length() > 20);
        run("tap btn_treaty", "tap login_email", "tap tv_custom");
        assertTrue(started(Intent.ACTION_VIEW).getDataString().startsWith("http://support.example/public/chatdialog.html"));
    }

    @Test
    public void aNewInstallStartsWhenTheServiceKeepsAnsweringItsInitWithCodeZero() throws Exception {
        // The server refuses init, and FIRST is removed from the app's preferences so that the
        // next start looks like a new install.
        server.refuseInit(50);
        app.getSharedPreferences(app.getPackageName(), 0).edit().remove("FIRST").commit();
        Field instance = ControlCenter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The second start still reports DoInit, while the server's initsdk count stays at the one
        // request from start().
        game = Launcher.startGame();
        Launcher.settle();
        assertEquals(List.of("DoInit true ", "DoInit true "), callbacks);
        assertEquals(1, server.count("sdk.game.initsdk"));
    }

    @Test
    public void theResetPasswordDialogIsThePasswordRetrieveForm() throws Exception {
        ControlUI.getInstance().showDialog(game, ControlUI.DIALOG_TYPE.RESET_PASSWORD, "");
        Launcher.settle();
        // Finding password_reset_psd is the only check that the retrieve form opened.
        Launcher.find("password_reset_psd");
    }

    // Rules and refusals the jobs rest on.

    @Test
    public void aRegistrationTheServiceRefusesReopensTheFormWithTheEnteredValues() throws Exception {
        run("Login {}", "tap login_email", "tap tv_reg_email", "type et_register_email ann.mail.test",
                "type et_register_password abc12345", "type et_psd_again abc12345", "tap btn_register");
        // The server's refusal of a malformed email shows as a toast, and the form comes back
        // holding what was typed.
        assertEquals("e-mail and password needed", toast());
        assertEquals("ann.mail.test", text("et_register_email"));
        assertEquals("abc12345", text("et_psd_again"));
    }

    @Test
    public void aSecondGetCodeTapBeforeTheAnswerLeavesNoCountdownRunning() throws Exception {
        run("Login {}", "tap login_email", "tap tv_retrieve_password", "type password_retrieve_email nobody@mail.test");
        // Sent without settling, so the second tap below lands before the first answer arrives.
        Launcher.execute(game, "tap password_retrieve_get_code");
        run("tap password_retrieve_get_code", "tap btn_tip", "tap btn_tip", "wait 2");
        // With both tips closed and 2 s gone, the button shows its idle label rather than a
        // countdown.
        assertEquals("重新取得", text("password_retrieve_get_code"));
    }

    @Test
    public void theFormsRefuseABadPasswordAMismatchedConfirmationAndAWrongPassword() throws Exception {
        run("Login {}", "tap login_email", "tap tv_reg_email", "type et_register_email cy@mail.test",
                "type et_register_password ab1", "type et_psd_again ab1", "tap btn_register");
        // A three-character password and then a mismatched confirmation are refused on the device,
        // so no sdk.user.reg request is made.
        assertEquals("密碼須為6到16位英文字母或數字", toast());
        run("type et_register_password abc12345", "type et_psd_again abc1234", "tap btn_register");
        assertEquals("兩次輸入的密碼不一致", toast());
        assertEquals(0, server.count("sdk.user.reg"));
        // With a matching confirmation the registration goes through; the server refuses the login
        // with another password, and the email stays in the form.
        run("type et_psd_again abc12345", "tap btn_register", "type et_login_password abc99999", "tap btn_login_email");
        assertEquals("wrong password", toast());
        assertEquals("cy@mail.test", text("et_login_email"));
        run("tap tv_modify_password", "type et_modify_password_email cy@mail.test", "type et_modify_password_old abc12345",
                "type et_modify_password_new abc12345", "tap btn_modify_password");
        // A new password equal to the old one is refused before any updatePwd request.
        assertEquals("新密碼不能與舊密碼相同", toast());
        assertEquals(0, server.count("sdk.user.updatePwd"));
        assertFalse(callbacks.toString().contains("LoginCallback"));
    }

    @Test
    public void wrongCodesRetrieveNoPasswordAndBindNoPhone() throws Exception {
        run("Login {}", "tap bratevio_login_visitor", "wait 3.5", "tap btn_bind_now");
        run("type et_bind_email di@mail.test", "type et_bind_password abc123", "type reset_psd abc123", "tap btn_bind",
                "SwichLogin {}", "tap login_email", "tap tv_retrieve_password", "type password_retrieve_email di@mail.test",
                "tap password_retrieve_get_code", "tap btn_tip");
        String code = sentCode();
        // A code sure to differ from the one sent: 111111, or 222222 if 111111 was sent.
        run("type password_retrieve_auth_code " + (code.equals("111111") ? "222222" : "111111"),
                "type password_reset_psd xyz789", "tap password_retrieve_next");
        // The mismatch is caught without a lookForPwd request.
        assertEquals("驗證碼錯誤", text("tv_tip_content"));
        assertEquals(0, server.count("sdk.user.lookForPwd"));

        run("tap btn_tip", "tap iv_password_retrieve_back", "tap btn_login_email", "wait 3.5",
                "SendPhoneCode {\"Area\":\"886\",\"Phone\":\"912345678\"}");
        code = sentCode();
        run("BindPhone {\"Area\":\"886\",\"Phone\":\"912345678\",\"Code\":\"" + (code.equals("111111") ? "222222" : "111111") + "\"}");
        // A wrong code in BindPhone is logged as a failure and makes no bindPhoneNumber request.
        assertTrue(logged("com.pridevio.game", "⼿机绑定失败：wrong code"));
        assertEquals(0, server.count("sdk.user.bindPhoneNumber"));
    }

    @Test
    public void aLoggedOutPlayerIsRefused() throws Exception {
        // No login happened in this test, so Logout only shows the sign-in toast and adds no
        // LogoutCallBack.
        run("Logout {}");
        assertEquals("請先登入", toast());
        // DataType 3 is refused while logged out, yet DataType 5 is sent without a login.
        run("UploadUserData {\"DataType\":\"3\",\"vip\":\"0\"," + ROLE + "}");
        assertEquals(0, server.count("sdk.game.enterGame"));
        run("UploadUserData {\"DataType\":\"5\",\"vip\":\"0\"," + ROLE + "}");
        assertEquals(1, server.count("sdk.game.enterGame"));
        run("ShareFaceBook {\"URL\":\"https://example.com/game\"}", "SendPhoneCode {\"Area\":\"886\",\"Phone\":\"912345678\"}", PAY);
        // SendPhoneCode adds no callback, Share and Pay report failure, and nothing is sent or
        // queried.
        assertEquals(List.of("DoInit true ", "ShareCallback false ", "Pay false {}"), callbacks);
        assertTrue(server.takeSent().isEmpty());
        assertEquals(0, server.count("sdk.pay.getPayState"));
    }

    @Test
    public void anEmptyShareUrlAPayWithoutAProductAndAPayTooSoonAreRefused() throws Exception {
        visitorLogin();
        run("ShareFaceBook {\"URL\":\"\"}");
        assertEquals("ShareCallback false ", callbacks.get(callbacks.size() - 1));
        // Only the productid value is emptied, and the toast refuses the order.
        run(PAY.replace("gem30", ""));
        assertEquals("productId不能為空", toast());
        // A valid Pay right after the refused one is refused as too frequent.
        run(PAY);
        assertEquals("操作太頻繁，請稍後再試", toast());
        assertEquals(0, server.count("sdk.pay.getPayState") + server.count("sdk.user.createFbShareLog"));
    }
}
