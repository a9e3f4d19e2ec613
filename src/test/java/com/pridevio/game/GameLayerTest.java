/*
 * Exercises the game's Java layer the way C# code drives it, under Robolectric with the app's
 * meta-data set to platformSDK_None before every test. Each test starts the main activity, either
 * directly or through Launcher.startGame, sends ExecCmd commands or ReflectionHelper calls, then
 * runs Launcher.settle so posted UI work finishes before asserting. Outcomes are read from three
 * places: callbacks recorded by the proxy, ShadowLog messages under the game's tags, and the views
 * under android.R.id.content. The shared game field lets the @After step hide the splash,
 * whichever test created it.
 */
package com.pridevio.game;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.xajgg.Launcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's Java layer on platformSDK_None, driven as C# drives it. */
@RunWith(RobolectricTestRunner.class)
public class GameLayerTest {
    /**
     * Each proxy callback is stored as its name, a space, then its JSON, so helpers can strip the
     * name prefix and parse the rest.
     */
    private final List<String> callbacks = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by the given milliseconds, running whatever was posted to
     * fall due in that span.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private QYMainActivity game;

    /**
     * The proxy must be installed before any command whose answer comes back as a callback, or
     * that answer would not reach the callbacks list.
     */
    private QYMainActivity startGame() {
        game = Launcher.startGame();
        game.SetProxy((name, json) -> callbacks.add(name + " " + json));
        return game;
    }

    /**
     * Reads the top-left pixel and assumes the drawable is a BitmapDrawable; any other drawable
     * type throws ClassCastException.
     */
    private static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * ShadowLog collects entries across tests, so without this messages() and logged() could match
     * lines from an earlier test.
     */
    @Before
    public void clearLog() {
        ShadowLog.clear();
    }

    /** This class tests the game layer on SDK_None: its own setting of the app's meta-data. */
    @Before
    public void useSdkNone() {
        // Writes into the package manager's own record of the app, so code that reads its
        // meta-data at runtime sees platformSDK_None.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("platformSDK", "platformSDK_None");
    }

    /** Stops the tips timer, which would otherwise go on changing the static tip view. */
    @After
    public void hideSplash() {
        // Skipped when the test never started a game.
        if (game != null) {
            game.ExecCmd("HideCustomSplash", "{}");
            Launcher.settle();
        }
    }

    @Test
    public void startPlaysTheSplashSequenceThenTheSplashWithChangingTips() throws Exception {
        // The first activity finishes at once and only names the main activity as the next screen
        // to start.
        ActivityController<QYFirstActivity> first = Robolectric.buildActivity(QYFirstActivity.class).setup();
        assertTrue(first.get().isFinishing());
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(QYMainActivity.class.getName(), next.getComponent().getClassName());

        // Starting runs the main looper, and with it the sequence and the fade-in.
        game = Robolectric.buildActivity(QYMainActivity.class, next).setup().get();
        // Keeps only the per-image "SplashI:" lines and the message logged after the last image,
        // so the log's other entries do not disturb the order check.
        List<String> played = new ArrayList<>();
        for (String message : messages("com.telbevo.splash")) {
            if (message.startsWith("SplashI:") || message.equals("播放到最后一张闪屏了")) {
                played.add(message);
            }
        }
        // Two images, in index order, followed by the last-image message.
        assertEquals(List.of("SplashI:0 n:1_logo.png", "SplashI:1 n:2_health.png", "播放到最后一张闪屏了"), played);
        ViewGroup content = game.findViewById(android.R.id.content);
        // Child 0 is the layer the later test calls the white layer, child 1 stays hidden, and
        // child 2 is the custom splash with its image and tip text.
        assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());
        ViewGroup splash = (ViewGroup) content.getChildAt(2);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash image's first pixel must match this exact colour.
        assertEquals(0xff1e3c78, pixel((ImageView) splash.getChildAt(0)));
        TextView tips = (TextView) splash.getChildAt(1);
        assertFalse(tips.getText().toString().isEmpty());
        Set<String> shown = new HashSet<>();
        // Each round lets 100 ms of real time pass, then idles the looper for 10 ms to run what
        // was posted; across 43 rounds, more than one distinct tip has to appear.
        for (int i = 0; i < 43; i++) {
            shown.add(tips.getText().toString());
            Thread.sleep(100);
            idleFor(10);
        }
        // The message shows every tip seen, which makes a failure readable.
        assertTrue(shown.toString(), shown.size() > 1);
    }

    @Test
    public void hideCustomSplashWaitsForBothTheSequenceAndTheCommand() {
        // Built without setup(), and the hide command is sent at once, while the splash sequence
        // has not yet run.
        ActivityController<QYMainActivity> controller = Robolectric.buildActivity(QYMainActivity.class).create().start().postCreate(null).resume();
        game = controller.get();
        game.ExecCmd("HideCustomSplash", "{}");
        Launcher.settle();
        List<String> log = messages("com.pridevio.game");
        // The hide is logged only after the fade-in's end message, so it waited for the sequence
        // and did not run on arrival.
        assertTrue(log.indexOf("HideCustomSplash") > log.indexOf("自定义闪屏-fadein-结束"));
        ViewGroup content = game.findViewById(android.R.id.content);
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
        assertEquals(View.GONE, content.getChildAt(2).getVisibility());

        // Second round through Launcher: the splash is showing first, and the same command then
        // hides both layers.
        game = startGame();
        content = game.findViewById(android.R.id.content);
        Launcher.settle();
        assertEquals(View.VISIBLE, content.getChildAt(2).getVisibility());
        assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
        game.ExecCmd("HideCustomSplash", "{}");
        Launcher.settle();
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
        assertEquals(View.GONE, content.getChildAt(2).getVisibility());

        // The splash fails to show (its width setting is no number) after C# asked early: the white layer goes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("splashWidth", "wide");
        // A width value that is not a number stops the splash from showing, yet the early hide
        // command must still remove the layer at child 0.
        game = Robolectric.buildActivity(QYMainActivity.class).create().start().postCreate(null).resume().get();
        game.ExecCmd("HideCustomSplash", "{}");
        Launcher.settle();
        assertEquals(View.GONE, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).getVisibility());
    }

    /**
     * Returns the messages logged under one tag, in the order they were logged.
     */
    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void commandsReachTheConfiguredSdkOnTheUiThread() throws Exception {
        startGame();
        // Each row holds a command, its argument, and the line the SDK_None layer should log;
        // malformed JSON for Pay is passed through unchanged, and Exit goes through the generic
        // ExecCmd path.
        String[][] commands = {{"DoInit", "", "SDK_None DoInit"}, {"SetUserListener", "", "SDK_None SetUserListener"},
                {"Login", "{}", "SDK_None Login:{}"}, {"Logout", "{}", "SDK_None Logout:{}"},
                {"Pay", "{bad json", "SDK_None Pay:{bad json"}, {"UploadUserData", "{\"DataType\":\"3\"}", "SDK_None UploadUserData:{\"DataType\":\"3\"}"},
                {"Exit", "{}", "SDK_None ExecCmd:Exit {}"}};
        // Sends every command from a thread other than the UI thread, and each call must return an
        // empty string at once.
        Thread caller = new Thread(() -> {
            for (String[] command : commands) {
                assertEquals("", game.ExecCmd(command[0], command[1]));
            }
        });
        caller.start();
        caller.join();
        // Before the looper runs, nothing has been logged, which shows the commands were posted to
        // the UI thread and did not run on the caller.
        assertFalse(logged("SDK_None Login:{}"));
        Launcher.settle();
        for (String[] command : commands) {
            assertTrue(command[2], logged(command[2]));
        }
    }

    /**
     * Needs an exact match against the whole message under the game's tag.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.pridevio.game")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void batteryChangesReachCSharpThroughOneReceiver() throws Exception {
        startGame();
        game.ExecCmd("StartListenerBattery", "{}");
        // The second start must not register a second receiver.
        game.ExecCmd("StartListenerBattery", "{}");
        Launcher.settle();
        int receivers = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            receivers += wrapper.broadcastReceiver instanceof BatteryReceiver ? 1 : 0;
        }
        assertEquals(1, receivers);
        // The level is sent right away because the battery broadcast is sticky.
        assertEquals(80, lastBattery()); // the device's level, answered at once (the broadcast is sticky)
        callbacks.clear();
        // Level 80 on a scale of 200 should come through as 40, that is 80 * 100 / 200.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 200));
        Launcher.settle();
        // One broadcast gives exactly one callback, which also confirms there is only one
        // receiver.
        assertEquals(1, callbacks.size());
        assertEquals(40, lastBattery());
    }

    /**
     * The callback's JSON holds IsSuccess as the string "true" and JsonStr as a nested JSON
     * string, so the level takes two parses.
     */
    private int lastBattery() throws Exception {
        String last = callbacks.get(callbacks.size() - 1);
        assertTrue(last, last.startsWith("Battery "));
        JSONObject result = new JSONObject(last.substring("Battery ".length()));
        assertEquals("true", result.getString("IsSuccess"));
        return new JSONObject(result.getString("JsonStr")).getInt("level");
    }

    @Test
    public void signalChangesOnMobileAndWifiGiveMobNetWork() throws Exception {
        startGame();
        game.ExecCmd("StartListenMobNetwork", "{}");
        Launcher.settle();
        JSONObject mobile = lastNetwork(); // the device's signal at start: EDGE, GSM at -75 dBm
        assertEquals("2g", mobile.getString("xType"));
        assertEquals(-75, mobile.getInt("signalLevel"));
        assertEquals(4, mobile.getInt("iconLevel"));

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        SignalStrength reading = new SignalStrength();
        // Puts an LTE reading with RSRP -100 into the signal strength by reflection, and switching
        // the network type to LTE goes with it.
        ReflectionHelpers.setField(reading, "mLte", CellSignalStrengthLteBuilder.newBuilder().setRsrp(-100).build());
        shadowOf(telephony).setSignalStrength(reading);
        Launcher.settle();
        JSONObject lte = lastNetwork();
        assertEquals("4g", lte.getString("xType"));
        assertEquals(-100, lte.getInt("signalLevel"));
        // At -100 dBm the icon level is 3, against 4 for the starting reading of -75.
        assertEquals(3, lte.getInt("iconLevel"));

        // Switches the device to wifi using a Launcher test command; wifi always reports signal
        // level 0 and icon level 4.
        Launcher.execute(game, "signal wifi");
        Launcher.settle();
        JSONObject wifi = lastNetwork();
        assertEquals("wifi", wifi.getString("xType"));
        assertEquals(4, wifi.getInt("iconLevel"));
        assertEquals(0, wifi.getInt("signalLevel"));
    }

    /**
     * Strips the "MobNetWork " prefix and parses the nested JsonStr, the same two-step parse as
     * for battery.
     */
    private JSONObject lastNetwork() throws Exception {
        String last = callbacks.get(callbacks.size() - 1);
        assertTrue(last, last.startsWith("MobNetWork "));
        return new JSONObject(new JSONObject(last.substring("MobNetWork ".length())).getString("JsonStr"));
    }

    @Test
    public void reflectionHelperReadsFieldsCallsMethodsAndReportsWhatIsMissing() throws Exception {
        startGame();
        // Results are JSON, with isSuccess and res; for a field that exists, res holds the value
        // as a string.
        JSONObject field = new JSONObject(ReflectionHelper.ReadStaticField("com.bratevio.xajgg.BuildConfig", "VERSION_NAME", ""));
        assertTrue(field.getBoolean("isSuccess"));
        assertEquals("1.1.33457", field.getString("res"));
        // When the field is missing, res lists the fields that do exist, VERSION_CODE among them.
        JSONObject noField = new JSONObject(ReflectionHelper.ReadStaticField("com.bratevio.xajgg.BuildConfig", "NAME", ""));
        assertFalse(noField.getBoolean("isSuccess"));
        assertTrue(noField.getString("res").contains("VERSION_CODE;"));

        // Calls Integer.compare with the arguments encoded in the third string, and the integer
        // result comes back as the string "-1".
        JSONObject call = new JSONObject(ReflectionHelper.Execute("java.lang.Integer", "compare", "3*#7370#5"));
        assertTrue(call.getBoolean("isSuccess"));
        assertEquals("-1", call.getString("res"));
        // An argument that is not a number makes the call fail rather than throw.
        JSONObject badNumber = new JSONObject(ReflectionHelper.Execute("java.lang.Integer", "compare", "3*#7370#x"));
        assertFalse(badNumber.getBoolean("isSuccess"));
        // When the method is missing, res lists the class's methods, so compare shows up there.
        JSONObject noMethod = new JSONObject(ReflectionHelper.Execute("java.lang.Integer", "nothing", ""));
        assertFalse(noMethod.getBoolean("isSuccess"));
        assertTrue(noMethod.getString("res").contains("compare"));
        // G lists the method names, each followed by a comma.
        assertTrue(ReflectionHelper.G("java.lang.Integer").contains("compare,"));
    }

    @Test
    public void execute2ActionsOpenTheirScreensAndAnswer() {
        startGame();
        // Execute2 picks its action by name alone, and its answer is returned as a plain string.
        assertEquals("com.bratevio.xajgg", ReflectionHelper.Execute2("", "GetPackageName", ""));
        ReflectionHelper.Execute2("", "CopyTextToClipboard", "gift-code");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ReflectionHelper.Execute2("", "OpenUrlWithBroswer", "https://example.com/news");
        assertEquals("https://example.com/news", nextStarted(Intent.ACTION_VIEW).getDataString());
        ReflectionHelper.Execute2("", "OpenSysSetting", "");
        assertEquals("package:com.bratevio.xajgg", nextStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).getDataString());
        ReflectionHelper.Execute2("", "AddQQQun", "abc123");
        // The URL-encoded tail stands for the "&k=" parameter carrying the argument.
        assertTrue(nextStarted(Intent.ACTION_VIEW).getDataString().endsWith("%26k%3Dabc123"));
        ReflectionHelper.Execute2("", "AddQQFriend", "10001");
        assertTrue(nextStarted(Intent.ACTION_VIEW).getDataString().endsWith("uin=10001"));

        // Gives "false" until the package is installed on the shadow package manager, then "true".
        assertEquals("false", ReflectionHelper.Execute2("", "isQQClientAvailableForLua", ""));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        assertEquals("true", ReflectionHelper.Execute2("", "isQQClientAvailableForLua", ""));
        // An unknown action gives an empty string, not an error.
        assertEquals("", ReflectionHelper.Execute2("", "NoSuchAction", "x"));
    }

    /**
     * Takes started intents off the application's queue until one has the given action, so the
     * ones it skips are gone; the test fails if none matches.
     */
    private Intent nextStarted(String action) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !action.equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(action, intent != null);
        return intent;
    }
}
