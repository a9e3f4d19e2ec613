/*
 * Drives the SDK's account flows end to end under Robolectric, each test starting a game process
 * through start and then feeding launcher command lines through run. start clears the SDK's static
 * instances, points the SDK at a local BradalixServer through a system property, and records every
 * SDKCallBack call as a string in calls. Results are read back from calls, from views found by id,
 * from the last toast, from PreferenceUtil, and from the SMS codes the server kept. newInstall
 * must run before start, since it creates the server whose baseUrl start uses. end stops the
 * server and puts back the property and the default uncaught-exception handler.
 */
package com.bradalix.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalix.sdk.android.dialog.ActivityDialog;
import com.bradalix.sdk.android.dialog.AlertDialog2;
import com.bradalix.sdk.android.dialog.AuthenticationDialog;
import com.bradalix.sdk.android.dialog.ChangePasswordDialog;
import com.bradalix.sdk.android.dialog.LoadingDialog;
import com.bradalix.sdk.android.dialog.MineDialog;
import com.bradalix.sdk.android.dialog.PhoneCodeDialog;
import com.bradalix.sdk.android.dialog.RegisterSuccessDialog;
import com.bradalix.sdk.android.dialog.ReportRequiteDialog;
import com.bradalix.sdk.android.dialog.SelectPayDialog;
import com.bradalix.sdk.android.dialog.login.GameLoginDialog;
import com.bradalix.sdk.android.window.DialogManager;
import com.bradalix.sdk.android.window.FloatHomeWindow;
import com.bradalix.sdk.bean.SDKPayParam;
import com.bradalix.sdk.commom.Constants;
import com.bradalix.sdk.util.FileUtil;
import com.bradalix.sdk.util.PreferenceUtil;
import com.bradalix.sdk.util.ToastUtil;
import com.bratevio.xajgg.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BradalixServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs of com.bradalix.sdk, each run as the launcher's sdk mode runs it: the game
 * activity from Launcher.startSdk, its command lines and screen taps, the service stand-in over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /** The SDK's process-wide singletons: a new process starts without them. */
    private static final Class<?>[] SINGLETONS = {SDKManager.class, PreferenceUtil.class, ToastUtil.class,
            GameLoginDialog.class, RegisterSuccessDialog.class, AlertDialog2.class, PhoneCodeDialog.class,
            ChangePasswordDialog.class, AuthenticationDialog.class, MineDialog.class, LoadingDialog.class,
            ActivityDialog.class, ReportRequiteDialog.class, SelectPayDialog.class, DialogManager.class,
            FloatHomeWindow.class};
    /**
     * A complete role report with role_type 2 and every field filled. Tests build variants from it
     * by plain string replacement, so the "key":value form without spaces must stay as written or
     * replace and replaceFirst stop matching.
     */
    private static final String ROLE = "{\"role_type\":2,\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":1,"
            + "\"server_id\":\"s1\",\"server_name\":\"S1\",\"create_role_time\":\"1700000000\",\"money\":\"0\",\"experience\":\"0\"}";

    /**
     * Used to read shown toasts through its shadow and to resolve view ids by name in the app's
     * package.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every SDKCallBack call in order, as the method name, then a space and Arrays.toString of the
     * arguments when there are any, e.g. "loginFailed [50010, 账号或密码错误]"; each start empties it.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Exceptions that reached the default uncaught-exception handler installed in newInstall, so a
     * test can check that a crash was passed on and that calls from another thread threw nothing.
     */
    private final List<Throwable> passedOn = new ArrayList<>();
    /**
     * The handler found before the test, restored in end so later tests run with it again.
     */
    private Thread.UncaughtExceptionHandler handlerBefore;
    private BradalixServer server;
    /**
     * The activity from the latest start; the exit test checks that it is finishing.
     */
    private Activity game;

    @Before
    public void newInstall() throws Exception {
        // The capturing handler is installed before anything runs, so an exception passed on from
        // any thread lands in passedOn instead of reaching the runner's handler.
        handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        // A new server per test, so accounts, sessions and sent SMS never carry over between
        // tests.
        server = new BradalixServer();
        server.start();
        // Empties the saved-account file so accounts saved by an earlier test do not appear in
        // this test's login page.
        FileUtil.writeTextFile("", Constants.FILENAME_ACCOUNT);
    }

    @After
    public void end() {
        // Stopped before the property is cleared and the handler is restored, so no server from
        // this test answers the next one.
        server.stop();
        // Cleared because start sets it and some tests point it at an address with nothing
        // listening.
        System.clearProperty("bradalix.sdk.baseUrl");
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
    }

    /** A new process of the game: SDKHelper.appOnCreate and init through the launcher's sdk mode. */
    private void start(String baseUrl) throws Exception {
        // For each listed class, every static field whose type is that same class is set to null,
        // so the next getInstance builds a new object as after a process start. Static fields of
        // any other type keep their values.
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        set(SDKHelper.class, "isOnCreate", false);
        set(SDKHelper.class, "mSDKApi", null);
        // Emptied here so calls starts with this start's own init result; together with the
        // SDKHelper fields reset above, it lets appOnCreate and init run again.
        calls.clear();
        System.setProperty("bradalix.sdk.baseUrl", baseUrl);
        // The callback is a dynamic proxy: whatever SDKCallBack method is called, its name and
        // arguments are appended to calls and null is returned.
        game = Launcher.startSdk((SDKCallBack) Proxy.newProxyInstance(SDKCallBack.class.getClassLoader(),
                new Class<?>[]{SDKCallBack.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                }));
        // Settled so work started by startSdk, including the init result, has run before the test
        // reads calls.
        Launcher.settle();
    }

    /**
     * Writes a static field by name whatever its access. It covers SDKHelper and SDKManager fields
     * that the reset loop in start misses because their type is not the declaring class.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Input lines of the launcher, each followed by its settling. */
    private void run(String... lines) throws Exception {
        // Each line is settled before the next, so a tap only runs once the dialog opened by the
        // line before is showing.
        for (String line : lines) {
            Launcher.execute(null, line);
            Launcher.settle();
        }
    }

    /**
     * Returns an empty string instead of throwing when nothing was recorded, so last() can also
     * serve as an assertion message.
     */
    private String last() {
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }

    /**
     * Throws ClassCastException when the view found is not a TextView.
     */
    private String text(String id) {
        return ((TextView) Launcher.find(id)).getText().toString();
    }

    /**
     * A view counts as shown when Launcher.find returns it; only IllegalArgumentException is taken
     * to mean it is missing, and any other exception leaves the test.
     */
    private boolean shown(String id) {
        try {
            Launcher.find(id);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Reads the most recent toast through its custom view, finding ylhd_toast_text by name at run
     * time; an empty string means no toast has been shown yet.
     */
    private String toast() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        return toasts.isEmpty() ? "" : ((TextView) toasts.get(toasts.size() - 1).getView()
                .findViewById(app.getResources().getIdentifier("ylhd_toast_text", "id", app.getPackageName()))).getText().toString();
    }

    /** The code of the last SMS that the stand-in sent. */
    private String code() {
        // Only the newest SMS counts. The code is six digits between ": " and a space, e.g. a
        // message holding ": 123456 " yields 123456. With no SMS sent, get(-1) throws.
        List<String> sent = server.takeSent();
        Matcher m = Pattern.compile(": (\\d{6}) ").matcher(sent.get(sent.size() - 1));
        // Fails at this point, rather than returning a wrong code, when the newest message holds
        // no six-digit code.
        assertTrue(m.find());
        return m.group(1);
    }

    /** A new install, logged in with a new account through the account register page. */
    private String registered() throws Exception {
        // The register page comes prefilled, so registering needs no typing. The success page
        // shows the account after the fixed "账号： " prefix, which is stripped here.
        start(server.baseUrl());
        run("login", "tap login_left_account_register", "tap account_register_btn");
        String account = text("register_success_account").replace("账号： ", "");
        // Entering logs in and then opens the real-name alert seen in the real-name test; cancel
        // closes it, leaving a logged-in game with no dialog open.
        run("tap register_success_enter", "tap ylhd_alert_cancel");
        return account;
    }

    /** The phone check with the last sent code, a new password, then a new login with it. */
    private void changePasswordWithTheSentCodeAndLogIn(String account, String password) throws Exception {
        // Expects the phone-code dialog to be open with a code already sent, which code() reads
        // from the server. The new password fills both password fields.
        run("type phone_code_code_et " + code(), "tap phone_code_btn", "type change_password_password_et " + password,
                "type change_password_password_again_et " + password, "tap change_password_btn");
        assertEquals("修改密码成功~", toast());
        // Logout and login reopen the login page, which must be prefilled from the saved list with
        // the account and the new password.
        run("quickLogout", "login");
        assertEquals(account, text("account_login_et"));
        assertEquals(password, text("account_login_password_et"));
        // Both fields are typed again anyway, so the login goes through with the new password.
        run("type account_login_et " + account, "type account_login_password_et " + password, "tap login_btn");
        assertTrue(last(), last().startsWith("loginSuccess"));
    }

    // ------------------------------------ the jobs ------------------------------------

    @Test
    public void initReportsSuccessAndSavesTheInitInfo() throws Exception {
        // calls holds initSuccess alone: start emptied it, and nothing but the init reports during
        // start.
        start(server.baseUrl());
        assertEquals(Arrays.asList("initSuccess"), calls);
        // The saved init info is what the server sent, and the agreement link begins with this
        // server's base URL.
        assertEquals(1, PreferenceUtil.getInstance().getSDKInitInfo().getAssistive_touch());
        assertEquals(server.baseUrl() + "page/agreement", PreferenceUtil.getInstance().getSDKInitInfo().getH5_page().get("agreement"));
    }

    @Test
    public void accountLoginOnANewInstallThenLoginWithTheSavedToken() throws Exception {
        // The account exists only on the server; this install has no saved token yet.
        server.addAccount("alice", "secret1");
        start(server.baseUrl());
        run("login", "type account_login_et alice", "type account_login_password_et secret1", "tap login_btn");
        // Three arguments: 10001, a token of 32 word characters, and a run of digits.
        assertTrue(last(), last().matches("loginSuccess \\[10001, \\w{32}, \\d+]"));
        assertFalse(shown("login_btn"));
        String token = PreferenceUtil.getInstance().getToken();

        // The second login uses the saved token: no login page opens, and the same token and the
        // saved user's create_time are reported.
        run("login");
        assertEquals("loginSuccess [10001, " + token + ", " + PreferenceUtil.getInstance().getUserInfo().getCreate_time() + "]", last());
        assertFalse(shown("login_btn"));
    }

    @Test
    public void accountRegisterFillsAGeneratedAccountAndEnterLogsIn() throws Exception {
        start(server.baseUrl());
        run("login", "tap login_left_account_register");
        // The prefilled account is "bx" plus six digits, and the prefilled password has eight
        // characters.
        String account = text("account_register_et");
        String password = text("account_register_password_et");
        assertTrue(account.matches("bx\\d{6}") && password.length() == 8);

        // Only the password is replaced, so the success page must show the generated account and
        // the typed password.
        run("type account_register_password_et mypass1", "tap account_register_btn");
        assertEquals("账号： " + account, text("register_success_account"));
        assertEquals("密码： mypass1", text("register_success_password"));
        run("tap register_success_enter");
        assertTrue(last(), last().startsWith("loginSuccess [10001, "));
        // The new account is saved at the head of the account list.
        assertEquals(account, PreferenceUtil.getInstance().getAccountPwdInfoList().get(0).getAccount());
    }

    @Test
    public void phoneRegisterThenTheForgotPasswordPageResetsItAndRefillsTheLoginPage() throws Exception {
        start(server.baseUrl());
        // Getting the code makes the server send an SMS, which code() reads back on the next line.
        run("login", "tap login_left_phone_register", "type phone_register_et 13800001111",
                "type phone_register_password_et secret1", "tap phone_register_get_code");
        run("type phone_register_code_et " + code(), "tap phone_register_btn");
        assertTrue(last(), last().startsWith("loginSuccess [10001, "));

        // After logout, the forgot-password page sends a second SMS to the same number.
        run("quickLogout", "login", "tap login_left_forget_password", "type forget_password_et 13800001111",
                "tap forget_password_get_code");
        run("type forget_password_password_et newpass1", "type forget_password_code_et " + code(), "tap forget_password_btn");
        // After the reset the login page is refilled with the phone number as the account and the
        // new password, so the next tap logs in without typing.
        assertEquals("13800001111", text("account_login_et"));
        assertEquals("newpass1", text("account_login_password_et"));
        run("tap login_btn");
        assertTrue(last(), last().startsWith("loginSuccess [10001, "));
    }

    @Test
    public void theSavedAccountDropDownPicksOneAndRemovesOne() throws Exception {
        // Three accounts that exist only on the server, each with "-pass" added to its name as its
        // password.
        for (String account : new String[]{"ann", "bob", "cid"}) {
            server.addAccount(account, account + "-pass");
        }
        start(server.baseUrl());
        run("login");
        // Each login saves its account at the head of the list, so after the loop the order is
        // cid, bob, ann and cid is prefilled.
        for (String account : new String[]{"ann", "bob", "cid"}) {
            run("type account_login_et " + account, "type account_login_password_et " + account + "-pass",
                    "tap login_btn", "quickLogout", "login");
        }
        assertEquals("cid", text("account_login_et"));
        // Clean in the drop-down removes cid, and the login page moves on to bob, the next newest.
        run("tap account_login_pull", "tap account_item_clean");
        assertEquals("bob", text("account_login_et"));

        // With cid gone the list holds bob and ann. The second row's item layout is clicked
        // directly because that id occurs in every row.
        ListView list = (ListView) Launcher.find("account_list");
        assertEquals(2, list.getAdapter().getCount());
        list.getChildAt(1).findViewById(app.getResources().getIdentifier("account_item_layout", "id", app.getPackageName())).performClick();
        Launcher.settle();
        // Picking ann fills both the account and its saved password.
        assertEquals("ann", text("account_login_et"));
        assertEquals("ann-pass", text("account_login_password_et"));
        assertEquals(2, PreferenceUtil.getInstance().getAccountPwdInfoList().size());
        FileUtil.writeTextFile("", Constants.FILENAME_ACCOUNT); // the file is unavailable: the preferences copy is read
        // Two entries remain after the file is emptied, so the removal was saved in the
        // preferences copy too.
        assertEquals(2, PreferenceUtil.getInstance().getAccountPwdInfoList().size());
    }

    @Test
    public void logoutAsksFirstAndQuickLogoutDoesNot() throws Exception {
        registered();
        // logout does not log out at once; it opens an alert asking to confirm.
        run("logout");
        assertEquals("您确定要退出当前账号吗？", text("ylhd_alert_content"));
        run("tap ylhd_alert_confirm");
        assertEquals("logoutSuccess", last());
        // A confirmed logout reports logoutSuccess and clears the saved token.
        assertEquals("", PreferenceUtil.getInstance().getToken());

        // The reopened login page is prefilled, so tapping login logs in again. quickLogout then
        // logs out at once, with no alert.
        run("login", "tap login_btn", "quickLogout");
        assertEquals("logoutSuccess", last());
        assertEquals("", PreferenceUtil.getInstance().getToken());
    }

    @Test
    public void exitAsksFirstThenEndsTheGame() throws Exception {
        registered();
        // Cancelling the exit alert only closes it.
        run("exit", "tap ylhd_alert_cancel");
        assertFalse(shown("ylhd_alert_confirm"));
        run("exit");
        assertEquals("您确定要退出当前游戏吗？", text("ylhd_alert_content"));
        // System.exit is intercepted by a SecurityManager that allows every permission but turns
        // exit into a SecurityException naming the status. The test process survives and the
        // status can be asserted, and the manager found before is put back in finally even when an
        // assertion fails.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission also lets the finally block put the previous manager back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // assertThrows catches the exception as it leaves run, so exit is called while the
            // confirm tap is handled.
            SecurityException ended = assertThrows(SecurityException.class, () -> run("tap ylhd_alert_confirm"));
            // Status 10 is the one the confirmed exit asks for.
            assertEquals("exit 10", ended.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        // The exit callback was still recorded and the game activity was finished.
        assertEquals("exit", last());
        assertTrue(game.isFinishing());
    }

    @Test
    public void roleTypesTwoAndThreeAreReported() throws Exception {
        registered();
        // role_type 2 and then role_type 3 are both accepted; the saved game account is the role
        // from ROLE.
        run("gameAccount " + ROLE);
        assertEquals("gameAccountSuccess", last());
        run("gameAccount " + ROLE.replace("\"role_type\":2", "\"role_type\":3"));
        assertEquals(Arrays.asList("gameAccountSuccess", "gameAccountSuccess"), calls.subList(calls.size() - 2, calls.size()));
        assertEquals("r1", PreferenceUtil.getInstance().getGameAccount().getRole_id());
    }

    @Test
    public void chatIsReportedOnlyAfterARole() throws Exception {
        registered();
        // Chat with no role reported yet is refused with code 1.
        run("chat hello");
        assertEquals("chatFailed [1, 角色信息未上传！]", last());
        run("gameAccount " + ROLE, "chat hello");
        assertEquals("chatSuccess", last());
    }

    @Test
    public void realNameVerificationFromTheTrialAlertSavesTheIdentity() throws Exception {
        start(server.baseUrl());
        // Entering after a register opens an alert whose confirm reads 去认证, and its confirm opens
        // the real-name dialog.
        run("login", "tap login_left_account_register", "tap account_register_btn", "tap register_success_enter");
        assertEquals("去认证", text("ylhd_alert_confirm"));
        run("tap ylhd_alert_confirm", "type authentication_input_name 张三",
                "type authentication_input_identity 11010519491231002X", "tap authentication_confirm");
        assertEquals("实名认证成功！", toast());
        assertFalse(shown("authentication_confirm"));
        // On success the dialog closes and the identity is saved in the user info.
        assertEquals("11010519491231002X", PreferenceUtil.getInstance().getUserInfo().getIdentity());

        // The float image is tapped twice and js showHome opens the home panel, the same steps
        // later tests use. Its real-name entry now only toasts that the account is already
        // verified.
        run("tap ylhd_float_image", "tap ylhd_float_image", "js showHome", "tap float_home_authentication");
        assertEquals("您已经实名过啦，无需再实名~", toast());
    }

    @Test
    public void theMinePanelBindsAndChangesThePhoneAndChangesThePassword() throws Exception {
        String account = registered();
        run("tap ylhd_float_image", "tap ylhd_float_image", "js showHome", "tap float_home_mine");
        // With no phone bound, the mine panel's button reads 立即绑定.
        assertEquals("立即绑定", text("mine_binding"));
        run("tap mine_binding", "type phone_code_phone_et 13900002222", "tap phone_code_get_code");
        run("type phone_code_code_et " + code(), "tap phone_code_btn");
        assertEquals("绑定手机成功~", toast());

        run("tap ylhd_float_image", "tap ylhd_float_image", "js showHome", "tap float_home_mine");
        // Once a phone is bound the button reads 更换手机, and the dialog shows the number with only
        // its first three and last four digits.
        assertEquals("更换手机", text("mine_binding"));
        run("tap mine_binding");
        assertEquals("139****2222", text("phone_code_phone_tv"));
        // Changing the phone first needs a code for the old number, then the new number and a code
        // of its own.
        run("tap phone_code_get_code");
        run("type phone_code_code_et " + code(), "tap phone_code_btn", "type phone_code_phone_et 13900003333",
                "tap phone_code_get_code");
        run("type phone_code_code_et " + code(), "tap phone_code_btn");
        // The user info now holds the second number.
        assertEquals("13900003333", PreferenceUtil.getInstance().getUserInfo().getBind_phone());

        // With a phone bound, update-password goes straight to sending a code to it.
        run("tap ylhd_float_image", "tap ylhd_float_image", "js showHome", "tap float_home_mine", "tap mine_update_pwd",
                "tap phone_code_get_code");
        changePasswordWithTheSentCodeAndLogIn(account, "newpass9");
    }

    @Test
    public void changingThePasswordWithNoBoundPhoneBindsOneFirst() throws Exception {
        String account = registered();
        // With no phone bound, update-password opens the phone dialog to bind one, as its 确定绑定
        // button shows.
        run("tap ylhd_float_image", "tap ylhd_float_image", "js showHome", "tap float_home_mine", "tap mine_update_pwd");
        assertEquals("确定绑定", text("phone_code_btn"));
        run("type phone_code_phone_et 13900004444", "tap phone_code_get_code");
        run("type phone_code_code_et " + code(), "tap phone_code_btn");
        assertEquals("13900004444", PreferenceUtil.getInstance().getUserInfo().getBind_phone());
        // After binding, the same dialog shows the masked number and asks for a code, so the
        // password change can go on.
        assertEquals("139****4444", text("phone_code_phone_tv"));
        run("tap phone_code_get_code");
        changePasswordWithTheSentCodeAndLogIn(account, "newpass8");
    }

    @Test
    public void aHeartbeatAfterANewerLoginElsewhereShowsTheOfflineAlertWhichLogsOut() throws Exception {
        String account = registered();
        // The server ends this session as if the account had logged in on another device.
        server.loginElsewhere(account);
        // Sixty seconds of main-looper time are run so a heartbeat request goes out; the server's
        // answer brings up the offline alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Launcher.settle();
        assertEquals("您的账号已在其他设备登录，请重新登录", text("ylhd_alert_content"));
        // The alert's single button reports logoutSuccess.
        run("tap ylhd_alert_single");
        assertEquals("logoutSuccess", last());
    }

    @Test
    public void aCrashIsWrittenToTheCrashLogAndPassedOn() throws Exception {
        start(server.baseUrl());
        // The crash command throws an IllegalStateException with the given message.
        run("crash boom");
        File[] logs = new File(FileUtil.getLogPath()).listFiles();
        assertNotNull(logs);
        // The last file listed must hold the app version and the exception line.
        String log = new String(Files.readAllBytes(logs[logs.length - 1].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("App Version: 1.1.33457_33457") && log.contains("IllegalStateException: boom"));
        // The crash log's file name must contain no colon.
        assertFalse(logs[logs.length - 1].getName(), logs[logs.length - 1].getName().contains(":"));
        // The exception still reaches the default handler installed in newInstall.
        assertEquals("boom", passedOn.get(0).getMessage());
    }

    // ---------------------------- the rules the jobs rest on ----------------------------

    @Test
    public void theLoginAndRegisterPagesRefuseMissingOrWrongInput() throws Exception {
        server.addAccount("alice", "secret1");
        start(server.baseUrl());
        // Each tap with a field missing or wrong toasts a message. Only the wrong password reaches
        // the server and reports loginFailed.
        run("login", "tap login_btn");
        assertEquals("账号不能为空！", toast());
        run("type account_login_et alice", "tap login_btn");
        assertEquals("密码不能为空！", toast());
        run("type account_login_password_et wrong-pass", "tap login_btn");
        assertEquals("账号或密码错误", toast());
        assertEquals("loginFailed [50010, 账号或密码错误]", last());

        // A five-character register password is refused with a toast.
        run("tap login_left_account_register", "type account_register_password_et 12345", "tap account_register_btn");
        assertEquals("密码设置规则长度不能低于6位数！", toast());
        // Phone register with no code is refused with a toast, and the page stays open.
        run("tap login_left_phone_register", "type phone_register_et 13800001111", "type phone_register_password_et secret1",
                "tap phone_register_btn");
        assertEquals("验证码不能为空！", toast());
        assertTrue(shown("phone_register_btn"));
        // Only the init and the one server refusal reported anything; the refusals made on the
        // page itself report no callback.
        assertEquals(Arrays.asList("initSuccess", "loginFailed [50010, 账号或密码错误]"), calls);
    }

    @Test
    public void callsBeforeInitOrLoginAreRefused() throws Exception {
        // Port 1 on the loopback address gives a network failure, so init fails with -1, and login
        // is then refused with code 1.
        start("http://127.0.0.1:1/");
        assertEquals("initFailed [-1, 网络连接失败]", last());
        run("login");
        assertEquals("loginFailed [1, SDK尚未初始化]", last());

        // After a good init but no login, logout, quickLogout, chat and gameAccount are each
        // refused with code 1.
        start(server.baseUrl());
        run("logout", "quickLogout", "chat hi", "gameAccount " + ROLE);
        assertEquals(Arrays.asList("initSuccess", "logoutFailed [1, SDK尚未登录]", "logoutFailed [1, SDK尚未登录]",
                "chatFailed [1, SDK尚未登录]", "gameAccountFailed [1, SDK尚未登录]"), calls);
    }

    @Test
    public void callsBeforeThePostedInitHasRunDoNotCrash() throws Exception {
        start(server.baseUrl());
        // Keeps the callback that start registered, before the SDKManager instance is dropped.
        SDKCallBack callBack = SDKManager.getInstance().getParameter().getSdkCallBack();
        set(SDKManager.class, "instance", null); // a new process whose game calls the SDK from its loading thread
        // Every call comes from a thread other than the main one, and none of them may throw.
        Thread loading = new Thread(() -> {
            SDKHelper.init(game, callBack);
            SDKHelper.login();
            SDKHelper.logout();
            SDKHelper.quickLogout();
            SDKHelper.exit();
            SDKHelper.pay(new SDKPayParam());
        });
        loading.start();
        loading.join();
        // The uncaught handler runs on the dying thread before join returns, so any exception from
        // it would already be in passedOn.
        assertEquals(new ArrayList<Throwable>(), passedOn);
        Launcher.settle();
        // Only the second init adds a report to the one from start; login, logout, quickLogout,
        // exit and pay from the loading thread report nothing.
        assertEquals(Arrays.asList("initSuccess", "initSuccess"), calls);
    }

    @Test
    public void aLogoutTheServiceCannotTakeIsReportedAsALogoutFailure() throws Exception {
        registered();
        // The property is changed after login, and the logout then gets a network failure,
        // reported as logoutFailed with -1.
        System.setProperty("bradalix.sdk.baseUrl", "http://127.0.0.1:1/");
        run("quickLogout");
        assertEquals("logoutFailed [-1, 网络连接失败]", last());
    }

    @Test
    public void eachEmptyRoleFieldIsRefusedWithItsMessage() throws Exception {
        registered();
        // Pairs of a role field and the message its null value must be refused with.
        String[][] fields = {{"role_type", "角色类型不能为空！"}, {"role_id", "角色ID不能为空！"}, {"role_name", "角色名称不能为空！"},
                {"role_level", "角色等级不能为空！如果没有请填0"}, {"server_id", "服务器ID不能为空！"},
                {"server_name", "服务器名称不能为空！"}, {"create_role_time", "创角时间不能为空！如果没有，请填1"},
                {"money", "金钱不能为空！如果没有，请填0"}, {"experience", "经验不能为空！如果没有，请填0"}};
        for (String[] field : fields) {
            // replaceFirst sets one field's value, quoted or not, up to the next comma or brace,
            // to null; e.g. "role_level":1 becomes "role_level":null and the others stay filled.
            run("gameAccount " + ROLE.replaceFirst("\"" + field[0] + "\":[^,}]*", "\"" + field[0] + "\":null"));
            assertEquals("gameAccountFailed [1, " + field[1] + "]", last());
        }
        // None of the refused reports saved a game account.
        assertNull(PreferenceUtil.getInstance().getGameAccount());
    }

    @Test
    public void theRealNameAndPhoneCodeDialogsRefuseMissingOrWrongInput() throws Exception {
        registered();
        // With both fields empty, the name is checked first; with the name filled, the identity
        // number is checked.
        run("tap ylhd_float_image", "tap ylhd_float_image", "js showHome", "tap float_home_authentication", "tap authentication_confirm");
        assertEquals("姓名不能为空！", toast());
        run("type authentication_input_name 张三", "tap authentication_confirm");
        assertEquals("身份证号码不能为空！", toast());
        run("tap authentication_cancel");

        // Confirming the bind with no code is refused with a toast.
        run("tap ylhd_float_image", "tap ylhd_float_image", "js showHome", "tap float_home_mine", "tap mine_binding",
                "type phone_code_phone_et 13900002222", "tap phone_code_btn");
        assertEquals("验证码不能为空！", toast());
        // A five-digit code is typed; the dialog stays open and no phone is bound.
        run("tap phone_code_get_code", "type phone_code_code_et 12345", "tap phone_code_btn");
        assertTrue(shown("phone_code_btn"));
        assertEquals(0, PreferenceUtil.getInstance().getUserInfo().getBinded_phone());
    }

    @Test
    public void aSavedTokenThatEndedElsewhereBringsBackTheLoginDialog() throws Exception {
        String account = registered();
        // The saved token is ended on the server before the next login.
        server.loginElsewhere(account);
        run("login");
        // The login with the saved token fails with 50021, the login page opens again, and the
        // saved user info is cleared.
        assertEquals("loginFailed [50021, 登录已失效，请重新登录]", last());
        assertTrue(shown("login_btn"));
        assertNull(PreferenceUtil.getInstance().getUserInfo());
    }

    @Test
    public void aGameActivityThatTakesOverGetsTheSdkScreensBuiltForIt() throws Exception {
        registered();
        // The first game activity finishes, and a second is started with a proxy that records only
        // method names.
        game.finish();
        Activity next = Launcher.startSdk((SDKCallBack) Proxy.newProxyInstance(SDKCallBack.class.getClassLoader(),
                new Class<?>[]{SDKCallBack.class}, (proxy, method, args) -> calls.add(method.getName())));
        run("logout");
        // Every SDK screen opened from now on is built on the new activity.
        assertEquals(next, Launcher.find("ylhd_alert_confirm").getContext());
        run("tap ylhd_alert_confirm", "login");
        assertEquals(next, Launcher.find("login_btn").getContext());
        // Tapping login logs in again and cancel closes the alert that follows, so the home panel
        // can be opened.
        run("tap login_btn", "tap ylhd_alert_cancel", "tap ylhd_float_image", "tap ylhd_float_image", "js showHome");
        assertEquals(next, Launcher.find("float_home_mine").getContext());
    }

    @Test
    public void aSecondTapWithinTheAgreementDelayLogsInOnce() throws Exception {
        registered();
        run("quickLogout", "login");
        // Only the calls from the taps below are counted.
        calls.clear();
        // This tap is not settled, so the second tap arrives while the first login is still
        // pending; exactly one loginSuccess must result.
        Launcher.execute(null, "tap login_btn");
        run("tap login_btn");
        assertEquals(1, calls.stream().filter(call -> call.startsWith("loginSuccess")).count());
    }
}
