/*
 * Drives the second SDK through Launcher's sdk-mode commands against a BradalixServer on
 * 127.0.0.1. It checks pay refusals and pay channels, the web pay page, the float button and its
 * home window, the web panel's JavaScript bridge, WeChat login and share, photo save and pick, and
 * report results. Every test starts from newProcess(), which empties the SDK's static state. It
 * then points the SDK at a new server and starts the game activity with a proxy callback that
 * records every SDKCallBack call into calls. Steps go through run(), which settles the main looper
 * after each line, so each assertion sees the screen only after posted and timed work is done.
 * Most tests first log in with a newly registered account through login().
 */
package com.bradalix.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalix.sdk.android.activity.WebViewActivity;

import com.bradalix.sdk.android.dialog.ActivityDialog;
import com.bradalix.sdk.android.dialog.AlertDialog2;
import com.bradalix.sdk.android.dialog.AuthenticationDialog;
import com.bradalix.sdk.android.dialog.ChangePasswordDialog;
import com.bradalix.sdk.android.dialog.LoadingDialog;
import com.bradalix.sdk.android.dialog.LoginDialog;
import com.bradalix.sdk.android.dialog.MineDialog;
import com.bradalix.sdk.android.dialog.PhoneCodeDialog;
import com.bradalix.sdk.android.dialog.RegisterSuccessDialog;
import com.bradalix.sdk.android.dialog.ReportRequiteDialog;
import com.bradalix.sdk.android.dialog.SelectPayDialog;
import com.bradalix.sdk.android.dialog.login.GameLoginDialog;
import com.bradalix.sdk.android.window.DialogManager;
import com.bradalix.sdk.android.window.FloatHomeWindow;
import com.bradalix.sdk.android.window.LoginHelper;
import com.bradalix.sdk.android.window.LoginTipsWindow;
import com.bradalix.sdk.commom.Constants;
import com.bradalix.sdk.framework.bridge.wechatpay.PayCallbackHolder;
import com.bradalix.sdk.util.ImageWebUploadUtil;
import com.bradalix.sdk.util.PreferenceUtil;
import com.bradalix.sdk.util.ToastUtil;
import com.bradalix.sdk.wechat.WeChatApi;
import com.bratevio.xajgg.Launcher;
import com.bratevio.xajgg.R;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BradalixServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second SDK's pay, web screens, float button and WeChat jobs, from the launcher's sdk mode to the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayAndWebJobsTest {
    /**
     * A gameAccount line with a complete role. Sending it is what gets pay past its 角色信息未上传！
     * refusal. Its answer, gameAccountSuccess, is why that call leads most of the expected call
     * lists below.
     */
    private static final String ROLE = "gameAccount {\"role_type\":2,\"role_id\":\"r1\",\"role_name\":\"英雄\",\"role_level\":1,"
            + "\"server_id\":\"s1\",\"server_name\":\"一服\",\"create_role_time\":\"1\",\"money\":\"0\",\"experience\":\"0\"}";
    /**
     * A new server for each test, started in startSdk and stopped in stop. Tests use its hooks
     * (payOrder, setCoins, addReportRequite) to change what the SDK is answered.
     */
    private BradalixServer server;
    /**
     * The SdkGame activity at the bottom of Launcher's activity stack. Tests compare
     * Launcher.topActivity() with it to check that a screen over the game has gone.
     */
    private Activity game;
    /** The game's SDKCallBack calls, each "name [args]". */
    private final List<String> calls = new ArrayList<>();

    /**
     * Order matters here. The statics are emptied before any SDK code runs, and the base URL
     * property is set before the SDK is started so that it talks to this test's server. Settling
     * lets init finish before the first check.
     */
    @Before
    public void startSdk() throws Exception {
        newProcess();
        server = (BradalixServer) new BradalixServer().start();
        System.setProperty("bradalix.sdk.baseUrl", server.baseUrl());
        game = Launcher.startSdk((SDKCallBack) Proxy.newProxyInstance(SDKCallBack.class.getClassLoader(),
                new Class<?>[]{SDKCallBack.class}, (proxy, method, args) -> {
                    // A call is recorded as its name plus Arrays.toString of its arguments, e.g.
                    // payFailed(1, "支付已取消") becomes "payFailed [1, 支付已取消]". A call without
                    // arguments is just its name.
                    calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                }));
        Launcher.settle();
        // Setup fails unless the first recorded call is initSuccess. Removing it means each test's
        // expected list starts with that test's own calls.
        assertEquals("initSuccess", calls.remove(0));
    }

    /**
     * Besides stopping the server and clearing the property, this sets the WeChat answer back to
     * -2 so that a test's WXAPIFactory.setAnswer(0) does not carry into the next test.
     */
    @After
    public void stop() {
        server.stop();
        System.clearProperty("bradalix.sdk.baseUrl");
        WXAPIFactory.setAnswer(-2);
    }

    /** Each test runs as a new process: the SDK's singletons and flags that a JVM keeps between tests start empty. */
    private static void newProcess() throws Exception {
        // Only these classes are reset. Within them, only static non-final fields are touched:
        // those typed as the class itself, those typed SDKApi, the isOnCreate flag and fields
        // whose name ends in Callback. All other statics keep their values between tests.
        Class<?>[] types = {SDKHelper.class, SDKManager.class, PreferenceUtil.class, ToastUtil.class, WeChatApi.class,
                PayCallbackHolder.class, SelectPayDialog.class, ActivityDialog.class, AlertDialog2.class,
                AuthenticationDialog.class, ChangePasswordDialog.class, LoadingDialog.class, LoginDialog.class,
                MineDialog.class, PhoneCodeDialog.class, RegisterSuccessDialog.class, ReportRequiteDialog.class,
                GameLoginDialog.class, DialogManager.class, FloatHomeWindow.class, LoginHelper.class,
                LoginTipsWindow.class, ImageWebUploadUtil.class};
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                // The type test catches a class's own instance field, e.g. a static field of type
                // DialogManager inside DialogManager, so a held singleton is dropped.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && (field.getType() == type || field.getType() == SDKApi.class || field.getName().equals("isOnCreate")
                        || field.getName().endsWith("Callback"))) {
                    field.setAccessible(true);
                    // Boolean fields get false, because a primitive field cannot take null. Every
                    // other matched field becomes null, so nothing from the previous test's SDK
                    // stays reachable through it.
                    field.set(null, field.getType() == boolean.class ? false : null);
                }
            }
        }
        // These two live in Constants, which is not in the list above, so they are reset by hand
        // to keep one test's WeChat result from reaching the next.
        Constants.WECHAT_CODE = "";
        Constants.WECHAT_SHARE = false;
    }

    /** Launcher lines, each followed by the launcher's settling; the results of those that give one. */
    private static List<String> run(String... lines) throws Exception {
        List<String> results = new ArrayList<>();
        for (String line : lines) {
            // With no game, Launcher.execute sends any line it doesn't handle itself to
            // executeSdk, so "login" or "pay {...}" become SDKHelper calls. Null results, which
            // most commands give, are left out, so results holds only answers such as the values
            // returned by js calls.
            String result = Launcher.execute(null, line);
            if (result != null) {
                results.add(result);
            }
            // Settling after every line means the next line sees the screen this one led to. For
            // example, a tap can find a dialog only after the previous line's posted work has run.
            Launcher.settle();
        }
        return results;
    }

    /** A new account registered and logged in through the login dialog, the trial alert closed. */
    private void login() throws Exception {
        // Taps in order: the register view of the login dialog, the register button, the success
        // screen's enter button, and cancel on the alert that comes after.
        run("login", "tap login_left_account_register", "tap account_register_btn", "tap register_success_enter",
                "tap ylhd_alert_cancel");
        // removeIf both checks that a loginSuccess for uid 10001 arrived and takes it out, so the
        // caller's call list starts after the login.
        assertTrue(calls.removeIf(call -> call.startsWith("loginSuccess [10001, ")));
    }

    private static String pay(String order, String amount, String goods, String desc) {
        // Builds the pay JSON by plain concatenation, so the values must not contain quotes or
        // backslashes. An empty argument gives an empty field, which is how the refusal test
        // empties one field at a time.
        return "pay {\"cp_order_id\":\"" + order + "\",\"amount\":\"" + amount + "\",\"goods_id\":\"" + goods
                + "\",\"goods_desc\":\"" + desc + "\"}";
    }

    /** The text of the last toast shown. */
    private static String lastToast() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Assumes at least one toast has been shown and that it uses the SDK's own view holding
        // ylhd_toast_text. The shown list is in showing order, so its last entry is the newest
        // toast.
        return ((TextView) toasts.get(toasts.size() - 1).getView().findViewById(R.id.ylhd_toast_text)).getText().toString();
    }

    /** The page shown on top: the last URL its web view loaded. */
    private static String page() {
        // With (?s), the greedy .* before "- WebView" skips to the last web view line of the
        // screen description. For example, the line `    - WebView "u"` yields u. If no web view
        // line exists, the whole screen text is returned unchanged.
        return Launcher.screen().replaceAll("(?s).*- WebView \"([^\"]*)\".*", "$1");
    }

    private static boolean shown(String text) {
        try {
            // find throws IllegalArgumentException when no shown view has that id name or text;
            // that is turned into false here.
            return Launcher.find(text) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The red-packet page opened from the float button (after 3 s idle the first tap only brings it back). */
    private void openRedPacketPage() throws Exception {
        // A collapsed button takes one tap just to come back. Without this check, the single tap
        // below would not open the panel.
        if (DialogManager.isFloatMenuCollapsed()) {
            run("tap ylhd_float_image");
        }
        run("tap ylhd_float_image");
        assertTrue(ActivityDialog.isDialogShowing());
    }

    /** What the launcher printed while running these lines. */
    private static String printed(String... lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // System.out is swapped only while the lines run, and the finally puts it back even if a
        // line throws. UTF-8 on both sides keeps Chinese output intact.
        System.setOut(new PrintStream(text, true, "UTF-8"));
        try {
            run(lines);
        } finally {
            System.setOut(out);
        }
        return text.toString("UTF-8");
    }

    @Test
    public void payIsRefusedBeforeLoginBeforeARoleAndForEachEmptyField() throws Exception {
        // Before login, pay is refused with SDK尚未登录 and no dialog opens.
        run(pay("A1", "6", "g1", "60钻石"));
        login();
        // After login, the first pay comes before ROLE and is refused for the missing role. Each
        // later pay has exactly one empty field, in the order order id, amount, goods id,
        // description, and each gets its own refusal.
        run(pay("A1", "6", "g1", "60钻石"), ROLE, pay("", "6", "g1", "60钻石"), pay("A1", "", "g1", "60钻石"),
                pay("A1", "6", "", "60钻石"), pay("A1", "6", "g1", ""));
        assertEquals(Arrays.asList("payFailed [1, SDK尚未登录]", "payFailed [1, 角色信息未上传！]", "gameAccountSuccess",
                "payFailed [1, 订单号不能为空！]", "payFailed [1, 商品价格不能为空！]", "payFailed [1, 道具ID不能为空！]",
                "payFailed [1, 道具描述不能为空！]"), calls);
        // No refused pay left the channel list on screen.
        assertFalse(shown("ylhd_select_pay_list"));
    }

    @Test
    public void payDialogListsTheChannelsWithIconsAndAmountAndClosingItCancels() throws Exception {
        login();
        run(ROLE, pay("A1", "6", "g1", "60钻石"));
        // The dialog shows the amount exactly as given in the pay JSON.
        assertEquals("6", ((TextView) Launcher.find("ylhd_select_pay_money_tv")).getText().toString());
        ListView list = (ListView) Launcher.find("ylhd_select_pay_list");
        List<String> names = new ArrayList<>();
        // getChildCount counts the rows the ListView has laid out. The expected four names show
        // that every channel row is laid out here.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.ylhd_select_pay_item_name)).getText().toString());
            // A GlideDrawable in each row's icon shows the icon was loaded through Glide.
            assertTrue(((ImageView) row.findViewById(R.id.ylhd_select_pay_item_image)).getDrawable() instanceof GlideDrawable);
        }
        assertEquals(Arrays.asList("网页支付", "支付宝", "微信支付", "平台币"), names);
        // Closing the dialog is reported to the game as a cancelled pay, and the list goes away.
        run("tap ylhd_select_pay_close");
        assertEquals(Arrays.asList("gameAccountSuccess", "payFailed [1, 支付已取消]"), calls);
        assertFalse(shown("ylhd_select_pay_list"));
    }

    @Test
    public void anH5OrderOpensItsPayPageAndOnReturnItsStatusDecides() throws Exception {
        login();
        run(ROLE, pay("A1", "6", "g1", "60钻石"), "tap 网页支付");
        // The web channel leaves the game and opens a WebViewActivity titled 支付.
        assertTrue(Launcher.topActivity() instanceof WebViewActivity);
        assertEquals("支付", ((TextView) Launcher.find("tv_ylhd_title")).getText().toString());
        // The pay page gets the order id and amount as query parameters on the server's base URL.
        assertEquals(server.baseUrl() + "page/pay?cp_order_id=A1&amount=6", page());
        // Leaving the page while the server still has the order unpaid ends the pay as 支付失败.
        run("tap ylhd_webview_back");
        assertEquals(Arrays.asList("gameAccountSuccess", "payFailed [1, 支付失败]"), calls);

        run(pay("A2", "6", "g1", "60钻石"), "tap 网页支付");
        // Marking A2 paid on the server before going back makes the return report paySuccess with
        // the game's order id. calls then holds gameAccountSuccess, the earlier payFailed and this
        // paySuccess: 3 in all.
        server.payOrder("A2");
        run("tap ylhd_webview_back");
        assertEquals("paySuccess [A2]", calls.get(2));
        assertEquals(3, calls.size());
        assertEquals(game, Launcher.topActivity());
    }

    @Test
    public void appOrdersGoToAlipayAndWechatWhoseAnswersReachThePayListener() throws Exception {
        login();
        run(ROLE, pay("A1", "6", "g1", "60钻石"), "tap 支付宝");
        // Index 1, because index 0 is gameAccountSuccess. The same cancel text is also shown as a
        // toast.
        assertEquals("payFailed [1, 支付已取消]", calls.get(1));
        assertEquals("支付已取消", lastToast());
        // Under the WeChat answer the test starts with, WeChat pay also ends cancelled, as the
        // third call.
        run(pay("A2", "6", "g1", "60钻石"), "tap 微信支付");
        assertEquals("payFailed [1, 支付已取消]", calls.get(2));
        // With answer 0, the same tap ends in paySuccess for order A3. The channel list then
        // closes and the game is back on top.
        WXAPIFactory.setAnswer(0);
        run(pay("A3", "6", "g1", "60钻石"), "tap 微信支付");
        assertEquals("paySuccess [A3]", calls.get(3));
        assertEquals(game, Launcher.topActivity());
        assertFalse(shown("ylhd_select_pay_list"));
    }

    @Test
    public void aCloseOrderIsPaidAtOnce() throws Exception {
        login();
        // Gives uid 10001 a balance of 100 on the server before pay, so the coin row can show it.
        server.setCoins("10001", "100");
        run(ROLE, pay("A1", "6", "g1", "60钻石"));
        // The balance label sits beside the row's name, so it is reached through the parent of the
        // view whose text is 平台币.
        assertEquals("(剩余:¥100)", ((TextView) ((View) Launcher.find("平台币").getParent())
                .findViewById(R.id.ylhd_select_pay_item_currency)).getText().toString());
        // Paying with enough coins needs no further screen: the tap alone reports paySuccess and
        // closes the list.
        run("tap 平台币");
        assertEquals(Arrays.asList("gameAccountSuccess", "paySuccess [A1]"), calls);
        assertFalse(shown("ylhd_select_pay_list"));
    }

    @Test
    public void aChannelRefusedForItsBalanceLeavesTheOthersToChoose() throws Exception {
        login();
        // No coins were set, so the coin channel is refused with both a toast and a payFailed, the
        // second call after gameAccountSuccess.
        run(ROLE, pay("A1", "6", "g1", "60钻石"), "tap 平台币");
        assertEquals("payFailed [1, 平台币余额不足，请更换支付方式]", calls.get(1));
        assertEquals("平台币余额不足，请更换支付方式", lastToast());
        // The channel list stays open, so another channel can still be chosen for the same order.
        run("tap 网页支付");
        assertTrue(Launcher.topActivity() instanceof WebViewActivity);
    }

    @Test
    public void theFloatButtonHidesHalfWhenIdleAndOpensThePanelAtItsSide() throws Exception {
        login();
        // The button's root view is its window, and its WindowManager.LayoutParams x is the
        // button's place. The checks below read at.x again, because this same params object
        // changes in place.
        View button = Launcher.find("ylhd_float_image").getRootView();
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) button.getLayoutParams();
        int x = at.x;
        assertTrue(DialogManager.isFloatMenuShowing());
        // Four seconds of idle time collapse the button, moving x by half its width. For example,
        // a button 120 wide at x 0 ends at x 60.
        run("wait 4");
        assertTrue(DialogManager.isFloatMenuCollapsed());
        assertEquals(x + button.getWidth() / 2, at.x);
        // The first tap on a collapsed button only brings it back to x and opens nothing. The
        // second tap opens the web panel.
        run("tap ylhd_float_image");
        assertFalse(DialogManager.isFloatMenuCollapsed());
        assertEquals(x, at.x);
        assertFalse(ActivityDialog.isDialogShowing());
        run("tap ylhd_float_image");
        assertTrue(ActivityDialog.isDialogShowing());
        // showHome called from the panel's page closes the panel and shows the home window with
        // its five entries.
        run("js showHome");
        assertTrue(FloatHomeWindow.isShown());
        assertFalse(ActivityDialog.isDialogShowing());
        for (String name : new String[]{"float_home_mine", "float_home_authentication", "float_home_customer",
                "float_home_more", "float_home_right_icon"}) {
            assertTrue(name, shown(name));
        }
        View panel = Launcher.find("float_home_mine").getRootView();
        // The home window's y is the home pager y saved in PreferenceUtil.
        assertEquals(PreferenceUtil.getInstance().getHomePager().getY(), ((WindowManager.LayoutParams) panel.getLayoutParams()).y);
        run("tap float_home_right_close");
        assertFalse(FloatHomeWindow.isShown());
    }

    @Test
    @Config(qualifiers = "land")
    public void customerServiceAndMoreOpenTheModulePages() throws Exception {
        login();
        openRedPacketPage();
        // Every module page gets game_id, channel_id and uid appended as this query.
        String query = "?game_id=1001&channel_id=0&uid=10001";
        assertEquals(server.baseUrl() + "page/red_packet" + query, page());
        // In landscape, the panel's layout sits at the START side.
        assertEquals(Gravity.START, ((FrameLayout.LayoutParams) Launcher.find("bc_activity_layout").getLayoutParams()).gravity);
        // The customer entry of the home window opens a WebViewActivity titled 客服中心 on the
        // customer page, with the same query. Going back returns to the game.
        run("js showHome", "tap float_home_customer");
        assertTrue(Launcher.topActivity() instanceof WebViewActivity);
        assertEquals("客服中心", ((TextView) Launcher.find("tv_ylhd_title")).getText().toString());
        assertEquals(server.baseUrl() + "page/customer" + query, page());
        run("tap ylhd_webview_back");
        assertEquals(game, Launcher.topActivity());
        openRedPacketPage();
        // The more entry instead reopens the web panel on the red-packet page.
        run("js showHome", "tap float_home_more");
        assertTrue(ActivityDialog.isDialogShowing());
        assertEquals(server.baseUrl() + "page/red_packet" + query, page());
    }

    @Test
    public void theJsBridgeAnswersThePageAndOpensTheSdkScreens() throws Exception {
        login();
        // The token is read from PreferenceUtil, to compare with what the page is given.
        String token = PreferenceUtil.getInstance().getToken();
        openRedPacketPage();
        // Each js line calls the bridge object's method directly. Only non-void methods give an
        // answer, so the three answers are token, uid and param, in that order.
        List<String> answers = run("js getToken", "js getUid", "js getParam", "js copyString abc", "js toast 你好");
        assertEquals(token, answers.get(0));
        assertEquals("10001", answers.get(1));
        assertTrue(answers.get(2), answers.get(2).contains("\"game_id\":\"1001\""));
        // copyString writes the clipboard, read here through the older android.text
        // ClipboardManager.
        assertEquals("abc", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("你好", lastToast());

        // Each show… call opens its screen and closes the panel, so the panel is opened again
        // before the next call.
        run("js showBindPhone");
        assertTrue(shown("phone_code_title"));
        assertFalse(ActivityDialog.isDialogShowing());
        run("tap phone_code_close");
        openRedPacketPage();
        run("js showRealName");
        assertTrue(shown("authentication_input_identity"));
        assertFalse(ActivityDialog.isDialogShowing());
        run("tap authentication_cancel");
        openRedPacketPage();
        run("js showHome");
        assertTrue(FloatHomeWindow.isShown());
        assertFalse(ActivityDialog.isDialogShowing());
        run("tap float_home_right_close");

        openRedPacketPage();
        // openHomeMenu wode opens the mine dialog, and openHomeMenu customer opens the customer
        // page in a WebViewActivity.
        run("js openHomeMenu wode");
        assertTrue(shown("mine_update_pwd"));
        run("tap mine_close", "js openHomeMenu customer");
        assertTrue(Launcher.topActivity() instanceof WebViewActivity);
        // logout and exit only ask first. Cancelling their alerts reaches no callback, and
        // backToGame returns to the game, so calls stays empty.
        run("js logout");
        assertEquals("确定退出", ((TextView) Launcher.find("ylhd_alert_confirm")).getText().toString());
        run("tap ylhd_alert_cancel", "js exit");
        assertTrue(shown("ylhd_alert_confirm"));
        run("tap ylhd_alert_cancel", "js backToGame");
        assertEquals(game, Launcher.topActivity());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void wechatLoginAndShareAnswersReachThePageOnResume() throws Exception {
        login();
        openRedPacketPage();
        // The page URL before any WeChat call; a cancelled login must leave it unchanged.
        String start = page();
        // Under the starting WeChat answer, the login is cancelled with a toast and nothing is
        // sent to the page.
        run("js wechatLogin");
        assertEquals("取消登录", lastToast());
        assertEquals(start, page());
        WXAPIFactory.setAnswer(0);
        // With answer 0, the page is handed a code through wechatLoginBackcall. The code is
        // matched only as word characters.
        run("js wechatLogin");
        assertTrue(page(), page().matches("javascript:window\\.BCNativeObjHandlers\\.wechatLoginBackcall\\('\\w+'\\)"));
        // The five '|'-separated strings become five parameters of the bridge method through
        // invoke. With the answer still 0, the share succeeds, shows a toast and calls
        // wechatShareBackcall(true).
        run("js wechatShare 1|xajgg|desc|" + start + "|" + server.baseUrl() + "image/share.png");
        assertEquals("分享成功", lastToast());
        assertEquals("javascript:window.BCNativeObjHandlers.wechatShareBackcall(true)", page());
        assertEquals(game, Launcher.topActivity());
    }

    @Test
    public void savePhotoSavesTheImageAndTellsThePage() throws Exception {
        login();
        openRedPacketPage();
        // An image downloaded from the server is saved and reported as saveBackcall(true). A URL
        // whose download fails is reported as saveBackcall(false).
        run("js savePhoto " + server.baseUrl() + "image/photo.png");
        assertEquals("javascript:window.BCNativeObjHandlers.saveBackcall(true)", page());
        run("js savePhoto http://127.0.0.1:1/photo.png");
        assertEquals("javascript:window.BCNativeObjHandlers.saveBackcall(false)", page());
    }

    @Test
    public void reportResultsShowAfterALoginThatCarriesThem() throws Exception {
        login();
        // Logging out through the confirm alert reports logoutSuccess. It is removed so the
        // indexes below start at the new login.
        run("logout", "tap ylhd_alert_confirm");
        assertEquals("logoutSuccess", calls.remove(0));
        // A report result for uid 10001 is added on the server while logged out, so the next login
        // is answered with it.
        server.addReportRequite("10001", "外挂", "坏人甲", "2026-12-01 10:00");
        // login_btn logs in again without registering. The report dialog's sentence is built from
        // the server's time, player name and reason.
        run("login", "tap login_btn");
        assertTrue(calls.get(0).startsWith("loginSuccess [10001, "));
        assertEquals("您于 2026-12-01 10:00 提交了对玩家 坏人甲 的 外挂 行为举报，经过系统审核，该玩家已被处罚",
                ((TextView) Launcher.find("report_requite_text")).getText().toString());
        // The alert on top is cancelled first, then the report dialog itself is closed.
        run("tap ylhd_alert_cancel", "tap report_requite_close");
        assertFalse(shown("report_requite_text"));
    }

    @Test
    public void anImagePickedForThePageIsCompressedAndHandedToIt() throws Exception {
        login();
        openRedPacketPage();
        File photo = new File(game.getCacheDir(), "photo.png");
        // A 400×300 all-red PNG in the game's cache dir, written at full quality.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // pick prints what the page's file callback received, and printed() captures that output.
        String printed = printed("pick " + photo.getPath());
        Matcher handed = Pattern.compile("page got: \\[file://(.*luban_disk_cache/\\d+\\.jpg)]").matcher(printed);
        assertTrue(printed, handed.find());
        Bitmap compressed = BitmapFactory.decodeFile(handed.group(1));
        // The width of 400 is kept. The middle pixel (200,150) must still be close to pure red,
        // leaving room for JPEG loss: red above 200, green and blue below 50.
        assertEquals(400, compressed.getWidth());
        int pixel = compressed.getPixel(200, 150);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);
    }

    @Test
    public void openHomeMenuWithoutAKnownModuleOpensNothing() throws Exception {
        login();
        openRedPacketPage();
        // Launcher.execute does not trim, so "js openHomeMenu " calls openHomeMenu with one empty
        // string. "gift" is a name that opens nothing either.
        run("js openHomeMenu ", "js openHomeMenu gift");
        assertEquals(game, Launcher.topActivity());
        assertTrue(ActivityDialog.isDialogShowing());
        assertFalse(shown("mine_update_pwd"));
    }

    @Test
    public void aSidewaysDragOfTheFloatButtonOpensNothing() throws Exception {
        login();
        // Same expansion as in openRedPacketPage, so the drag starts on an expanded button.
        if (DialogManager.isFloatMenuCollapsed()) {
            run("tap ylhd_float_image");
        }
        View button = Launcher.find("ylhd_float_image").getRootView();
        // Down at x 300, then move and up at x 200, all at y 100: a sideways drag of 100 pixels.
        int[][] touches = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}};
        for (int[] touch : touches) {
            // obtain takes downTime, eventTime, action, x, y and metaState.
            MotionEvent event = MotionEvent.obtain(0, 0, touch[0], touch[1], 100, 0);
            event.setLocation(10, 10); // the button moves with the finger, so the finger stays on it
            button.dispatchTouchEvent(event);
        }
        // Settling runs anything the drag posted; unlike a tap, the drag must not open the panel.
        Launcher.settle();
        assertFalse(ActivityDialog.isDialogShowing());
    }

    @Test
    public void theWebPanelKeepsItsLinksQueryAndHandsOtherSitesToTheSystem() throws Exception {
        login();
        // Opens the panel directly on a URL that already has a query. game_id, channel_id and uid
        // are appended after from=mail with '&'.
        ActivityDialog.showDialog(0.5, "left", server.baseUrl() + "page/red_packet?from=mail");
        Launcher.settle();
        String own = server.baseUrl() + "page/red_packet?from=mail&game_id=1001&channel_id=0&uid=10001";
        assertEquals(own, page());
        // The WebView is the first child of the bc_activity_webview frame.
        android.webkit.WebView web = (android.webkit.WebView) ((FrameLayout) Launcher.find("bc_activity_webview")).getChildAt(0);
        // A link to another host is not loaded in the panel. The page stays, and the link goes out
        // as a started activity whose data is that URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
        assertEquals(own, page());
        assertEquals("http://other.example/page", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // A link on the server's own base URL loads in the panel exactly as given, with no query
        // added.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "page/customer");
        assertEquals(server.baseUrl() + "page/customer", page());
    }
}
