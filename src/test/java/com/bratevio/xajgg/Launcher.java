/*
 * Runs the game, or the second SDK's example, on Robolectric from a plain main method, taking one
 * command per line from standard input and printing what the program does in answer. main runs the
 * run test through JUnit. run starts two local servers, starts either the sdk example game or the
 * launcher activities, then loops: execute a line, settle the main looper, then print what the
 * servers were sent, activities started outside the app and new toasts. settle plays Android's
 * role by following activities started or finished over the sdk game, giving the signal listener
 * its reading and handing back results of screens the game starts for a result. Tests call the
 * same static methods directly and share the activities stack and the servers list.
 */
package com.bratevio.xajgg;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalix.sdk.SDKCallBack;
import com.bradalix.sdk.SDKHelper;
import com.bradalix.sdk.bean.SDKGameAccountParam;
import com.bradalix.sdk.bean.SDKPayParam;
import com.bradalix.sdk.util.FileUtil;
import com.google.gson.Gson;
import com.pridevio.game.QYFirstActivity;
import com.pridevio.game.QYMainActivity;
import com.pridevio.game.ReflectionHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BradalixServer;
import server.BratevioServer;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start on the Robolectric host: plays Android's part (starting the launcher
 * activity) and the game's C# part (commands in, callbacks printed), reading standard input line
 * by line. See README.md for the commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * Servers started by startServers, in start order. printSent drains each one's sent lines in
     * this order, and the server command tries them in this order too.
     */
    private static final List<StandInServer> servers = new ArrayList<>();

    public static void main(String[] args) {
        if (args.length > 0) {
            // Robolectric runs run() in its own copy of this class: the mode goes there as a property.
            System.setProperty("launcher.mode", args[0]);
        }
        // runClasses runs run() under RobolectricTestRunner, so the whole session is one test. Its
        // failures go to stderr, and the exit code is 0 only when it passed.
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        startServers();
        // game stays null only in sdk mode. That is what makes execute send unhandled commands to
        // executeSdk instead of ExecCmd.
        QYMainActivity game = null;
        if ("sdk".equals(System.getProperty("launcher.mode"))) {
            startSdk(printing(SDKCallBack.class));
        } else {
            // C#'s proxy is there before the SDK's own init reports (its first "DoInit").
            QYMainActivity.mProxy = (name, json) -> System.out.println(name + " " + json);
            game = startGame();
        }
        // Settling and printing before the first line make start-up output, such as init callbacks
        // and requests sent, appear before any command's output.
        settle();
        printSent();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Reads until end of input. Each line is trimmed, and blank lines are skipped.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                // An exception from a command is printed instead of ending the loop. An
                // InvocationTargetException from the reflective calls is shown as its cause, so
                // the method's own exception is what gets printed.
                String result = execute(game, line);
                if (result != null) {
                    System.out.println(result);
                }
            } catch (Exception e) {
                System.out.println("error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            // Every command is followed by a settle and a print, so one command's output is
            // complete before the next command runs.
            settle();
            printSent();
        }
    }

    /** Starts the service stand-ins on 127.0.0.1 and points the SDKs' settings at them. */
    public static void startServers() throws Exception {
        // The properties are set only after both servers have started, because each base URL is
        // read from a started server. This happens before any SDK is created.
        StandInServer bratevio = new BratevioServer().start();
        StandInServer bradalix = new BradalixServer().start();
        servers.add(bratevio);
        servers.add(bradalix);
        System.setProperty("bratevio.sdk.server", bratevio.baseUrl());
        System.setProperty("bradalix.sdk.baseUrl", bradalix.baseUrl());
    }

    private static void printSent() {
        for (StandInServer server : servers) {
            // takeSent hands over each server's recorded lines, so every line is printed once as
            // "sent: …".
            for (String line : server.takeSent()) {
                System.out.println("sent: " + line);
            }
        }
        // Screens the game opened outside itself (a browser, LINE): what the device would show.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started.toUri(0));
        }
        // toastsPrinted counts the shown toasts already printed, so each toast is printed once, in
        // order. A toast without a view is printed with the latest toast's text; one with a view
        // is printed as the text of all its TextViews.
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            View view = toasts.get(toastsPrinted).getView();
            System.out.println("toast: " + (view == null ? ShadowToast.getTextOfLatestToast() : texts(view)));
        }
    }

    /**
     * Position in the application's shown-toast list of the first toast not yet printed. This file
     * never resets it.
     */
    private static int toastsPrinted;

    /**
     * Concatenates the texts of all TextViews under view, depth first, with no separators. For
     * example, a layout holding an ImageView and a TextView "你好" gives "你好"; any other leaf view
     * gives "".
     */
    private static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return out.toString();
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** An implementation of a callback interface that prints each call as one line. */
    public static <T> T printing(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered without printing, so the proxy can be compared, hashed
            // and shown. equals is identity, hashCode is 0 and toString is the interface's simple
            // name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            // Every other call prints as its name and argument list, e.g. "loginSuccess [10001,
            // …]", and returns null.
            System.out.println(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        }));
    }

    /** The second SDK's example: a plain activity plays the game that calls SDKHelper. */
    public static Activity startSdk(SDKCallBack callBack) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's sdcard
        // The application goes to appOnCreate first, before any activity exists.
        SDKHelper.appOnCreate(RuntimeEnvironment.getApplication());
        // The stack is emptied so an earlier game's controllers don't stay under this one.
        activities.clear();
        // setup takes the game through create, start and resume, so SDKHelper.init is given a
        // resumed activity, which becomes index 0 of the stack.
        activities.add(Robolectric.buildActivity(SdkGame.class).setup());
        Activity game = activities.get(0).get();
        SDKHelper.init(game, callBack);
        return game;
    }

    /** The game of sdk mode: a plain activity that hands its resumes and results to SDKHelper, as its caller must. */
    public static class SdkGame extends Activity {
        @Override
        protected void onResume() {
            super.onResume();
            SDKHelper.onResume();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            SDKHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** sdk mode: the game and the activities started over it, bottom to top. */
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /**
     * sdk mode, Android's part: an activity of this app that was started comes over the top one; a finished one goes
     * and the one below resumes; any other started activity (browser, picker) is printed. True if one of these happened.
     */
    private static boolean follow() {
        // Each test gets a new Application, so a controller whose activity belongs to another one
        // is from an earlier test and is dropped.
        if (!activities.isEmpty() && activities.get(0).get().getApplication() != RuntimeEnvironment.getApplication()) {
            activities.clear(); // an earlier test's game: game mode now
        }
        if (activities.isEmpty()) {
            return false;
        }
        ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
        // Index 0, the game, is never removed. Only a finishing activity above it is destroyed,
        // and then the one below it is resumed.
        if (activities.size() > 1 && top.get().isFinishing()) {
            top.pause().stop().destroy();
            activities.remove(top);
            activities.get(activities.size() - 1).resume();
            return true;
        }
        Application app = RuntimeEnvironment.getApplication();
        // Started intents are taken one per call. settle calls follow until it returns false, so a
        // chain of starts is followed in order.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return false;
        }
        try {
            // An intent that resolves to an activity of this app is built over the paused top,
            // using its targetActivity when it is an alias. An intent that doesn't resolve throws
            // and is printed as started, as printSent would print it.
            ActivityInfo info = app.getPackageManager().getActivityInfo(next.getComponent(), 0);
            Class<? extends Activity> type = Class.forName(info.targetActivity != null ? info.targetActivity : info.name)
                    .asSubclass(Activity.class);
            top.pause();
            activities.add(Robolectric.buildActivity(type, next).setup());
        } catch (Exception notOfThisApp) {
            System.out.println("started: " + next.toUri(0));
        }
        // True in both cases, so settle keeps following.
        return true;
    }

    /** sdk mode: the activity on top. */
    public static Activity topActivity() {
        // Only for sdk mode: with an empty stack the index is -1 and get throws.
        return activities.get(activities.size() - 1).get();
    }

    /** Starts the launcher activity as Android does and follows the activity that it starts. */
    public static QYMainActivity startGame() {
        // The device's part: a signed install, the SDK's runtime permissions granted, an ANDROID_ID.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100")};
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e2b7d4161");
        // A battery level and a mobile network reading exist before the first activity starts.
        battery(80);
        signal("mobile");
        // setup runs QYFirstActivity, which is expected to start the next activity. That intent,
        // extras included, is what QYMainActivity is built with and set up from.
        Robolectric.buildActivity(QYFirstActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(QYMainActivity.class, next).setup().get();
    }

    /** The device's battery at that level: the sticky broadcast that Android sends on each change. */
    private static void battery(int percent) {
        // A scale of 100 makes the level a percentage: level 80 of 100 is 80%. As a sticky
        // broadcast, it also reaches receivers that register later.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The device's active network becomes wifi or mobile (EDGE), and a new signal reading (GSM, -75 dBm) comes. */
    private static void signal(String kind) {
        Application app = RuntimeEnvironment.getApplication();
        // Any kind other than "wifi" counts as mobile; execute checks the word before calling
        // this.
        int type = kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        // A new reading each time. Its GSM part is set through the mGsm field with an RSSI of -75,
        // and it is kept in signalReading for listeners that register later.
        signalReading = new SignalStrength();
        ReflectionHelpers.setField(signalReading, "mGsm", CellSignalStrengthGsmBuilder.newBuilder().setRssi(-75).build());
        shadowOf(telephony).setSignalStrength(signalReading);
    }

    /**
     * The last reading set by signal. It stays null until signal first runs, and then no listener
     * is answered.
     */
    private static SignalStrength signalReading;
    /**
     * The listener that was last given the reading, so the same listener is not answered again on
     * every settle round.
     */
    private static PhoneStateListener signalListener;

    /** As a phone does, a new listener for the signal hears the current reading at once. True if one did. */
    private static boolean answerSignalListener() {
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        // Only the latest registered listener is considered. It is answered once, and only if it
        // listens for signal strengths. A true result makes settle keep going, so the work the
        // answer posts is run.
        PhoneStateListener last = telephony.getListener();
        if (signalReading == null || last == null || last == signalListener
                || (telephony.getEventFlags() & PhoneStateListener.LISTEN_SIGNAL_STRENGTHS) == 0) {
            return false;
        }
        signalListener = last;
        last.onSignalStrengthsChanged(signalReading);
        return true;
    }

    /** One input line: a screen command, a ReflectionHelper call, a C# command or (no game) an SDKHelper call. */
    public static String execute(QYMainActivity game, String line) throws Exception {
        // Splits at the first space only. "tap ylhd_float_image" gives "tap" and
        // "ylhd_float_image"; "screen" gives an empty rest.
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "screen":
                return screen();
            case "wait":
                // A person waiting: real time passes (timers' countdowns) and the device clock with it.
                for (int i = 0; i < Double.parseDouble(rest) * 10; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                return null;
            case "tap": {
                // As a touch does, a tap on a view without a click listener goes to its parent.
                View view = find(rest);
                // If no ancestor has a listener, the loop stops at the window's root view, and
                // performClick there calls no listener.
                while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return null;
            }
            case "type": {
                String[] field = rest.split(" ", 2);
                ((TextView) find(field[0])).setText(field.length > 1 ? field[1] : "");
                return null;
            }
            case "js": {
                // A link on the shown web page that calls the page's JavaScript object.
                WebView page = webView(windows().get(windows().size() - 1));
                return page == null ? "no web page on screen"
                        : invoke(shadowOf(page).getJavascriptInterface("JSObjHandlers"), rest.split(" ", 2));
            }
            case "pick": {
                // A tap on the shown page's file input, then the system picker answering with that file.
                WebView page = webView(windows().get(windows().size() - 1));
                if (page == null) {
                    return "no web page on screen";
                }
                shadowOf(page).getWebChromeClient().onShowFileChooser(page,
                        uris -> System.out.println("page got: " + Arrays.toString(uris)), null);
                settle();
                Intent asked = shadowOf(topActivity()).getNextStartedActivityForResult().intent;
                shadowOf(topActivity()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(rest))));
                return null;
            }
            case "battery":
                battery(Integer.parseInt(rest));
                return null;
            case "signal":
                if (!rest.equals("mobile") && !rest.equals("wifi")) {
                    return "signal takes mobile or wifi";
                }
                signal(rest);
                return null;
            case "server":
                // Something done elsewhere (another device): a service stand-in's public hook. Marking a pay paid
                // is not one: a run's pay answers unpaid, and only a test's own call sets it paid.
                if (rest.matches("(setPaid|payOrder|setCoins)( .*)?")) {
                    return "server " + rest.split(" ")[0] + " is a test's own call: a run's pay stays unpaid";
                }
                // Servers are tried in start order. A "no …" answer from invoke means that server
                // has no such method, so the next one is tried; any other result, null included,
                // is returned.
                for (StandInServer server : servers) {
                    String result = invoke(server, rest.split(" ", 2));
                    if (result == null || !result.startsWith("no ")) {
                        return result;
                    }
                }
                return "no stand-in has " + rest;
            case "ReflectionHelper": {
                String[] call = rest.split(" ", 2);
                // A limit of -1 keeps empty pieces, and empty text still gives one "" argument. So
                // "x" calls a one-parameter x with "", and "x a|" calls a two-parameter x with "a"
                // and "".
                Object[] args = (call.length > 1 ? call[1] : "").split("\\|", -1);
                for (Method m : ReflectionHelper.class.getMethods()) {
                    if (m.getName().equals(call[0]) && m.getParameterCount() == args.length) {
                        return String.valueOf(m.invoke(null, args));
                    }
                }
                return "no ReflectionHelper." + call[0] + " with " + args.length + " arguments";
            }
            default:
                // With no game, as in sdk mode and in tests, the word is an SDKHelper command;
                // otherwise the game's ExecCmd gets it.
                if (game == null) {
                    return executeSdk(parts[0], rest);
                }
                game.ExecCmd(parts[0], rest);
                return null;
        }
    }

    /** Calls target's public method call[0] with the arguments call[1] split at '|'; its result, if any. */
    private static String invoke(Object target, String[] call) throws Exception {
        // Empty pieces are kept: "a||" gives three arguments, "a", "" and "". With no argument
        // text, the method is called with none.
        Object[] args = call.length > 1 ? call[1].split("\\|", -1) : new Object[0];
        // The first public method, declared or inherited, with that name and number of parameters
        // is used; overloads with the same count are not told apart.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(call[0]) && m.getParameterCount() == args.length) {
                // split returns a String[], which cannot hold the Integer or Boolean values set
                // below, so the arguments are copied into a real Object[].
                Object[] values = Arrays.copyOf(args, args.length, Object[].class);
                for (int i = 0; i < args.length; i++) {
                    // A number or a flag where the method takes one (as a page's script passes it).
                    Class<?> type = m.getParameterTypes()[i];
                    // Integer.valueOf throws NumberFormatException for text that isn't an int.
                    // Boolean.valueOf gives true only for "true", ignoring case, and false for
                    // anything else.
                    values[i] = type == int.class ? Integer.valueOf((String) args[i])
                            : type == boolean.class ? Boolean.valueOf((String) args[i]) : args[i];
                }
                Object result = m.invoke(target, values);
                // A void method gives null, so nothing is printed. Any other result goes through
                // String.valueOf, so a null return prints "null".
                return m.getReturnType() == void.class ? null : String.valueOf(result);
            }
        }
        return "no " + call[0] + " with " + args.length + " arguments";
    }

    /** A command of the second SDK's example, calling that SDKHelper method. */
    public static String executeSdk(String command, String argument) {
        switch (command) {
            case "login":
                SDKHelper.login();
                return null;
            case "logout":
                SDKHelper.logout();
                return null;
            case "quickLogout":
                SDKHelper.quickLogout();
                return null;
            case "exit":
                SDKHelper.exit();
                return null;
            case "pay":
                // Gson fills SDKPayParam from the JSON text, e.g. the cp_order_id, amount,
                // goods_id and goods_desc fields the tests send.
                SDKHelper.pay(new Gson().fromJson(argument, SDKPayParam.class));
                return null;
            case "gameAccount":
                SDKHelper.gameAccount(new Gson().fromJson(argument, SDKGameAccountParam.class));
                return null;
            case "chat":
                SDKHelper.chat(argument);
                return null;
            case "crash":
                // The game crashes: Android hands the uncaught exception to the default handler.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(argument));
                // Lists the files in the SDK's log directory after the handler has run. If the
                // directory doesn't exist, list() gives null and the line reads "null".
                return "crash log: " + Arrays.toString(new File(FileUtil.getLogPath()).list());
            default:
                return "unknown command " + command;
        }
    }

    /** Runs posted and timed main-thread work (at most 10 s of device time) until all is quiet. */
    public static void settle() {
        // Worked example: called at uptime 1000, the horizon is 11000. A task due at 4000 makes
        // the clock jump by 3000 and run it; a task due at 12000 is left for later.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long horizon = SystemClock.uptimeMillis() + 10_000;
        int quiet = 0;
        // The loop ends after six quiet rounds in a row, each after a 50 ms real sleep, so about
        // 300 ms with no main-thread work. Work that other threads post back to the main looper in
        // that time is still run.
        while (quiet < 6) {
            // Activity starts and finishes are handled first, and every change resets the quiet
            // count.
            while (follow()) {
                quiet = 0;
            }
            main.idle();
            if (answerSignalListener()) {
                quiet = 0;
                continue;
            }
            // getNextScheduledTaskTime is 0 when nothing is scheduled, so only a real task within
            // the horizon moves the clock.
            long next = main.getNextScheduledTaskTime().toMillis();
            if (next > 0 && next <= horizon) {
                main.idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
                quiet = 0;
                continue;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            // A looper with work due now resets the count, so only idle rounds add up.
            quiet = main.isIdle() ? quiet + 1 : 0;
        }
        // A for-result screen followed after the loop can post new work, so settle runs again
        // until none is left.
        if (followResult()) {
            settle();
        }
    }

    /** Starts the app's own screen that the game last started for a result, and hands its result back. */
    private static boolean followResult() {
        // Only for-result starts of QYMainActivity.mQYMainActivity are considered. Peeking first
        // leaves starts that aren't followed in place.
        Activity game = QYMainActivity.mQYMainActivity;
        ShadowActivity.IntentForResult started = game == null ? null : shadowOf(game).peekNextStartedActivityForResult();
        // A negative request code or an intent without an explicit component is not a screen to
        // follow here.
        if (started == null || started.requestCode < 0 || started.intent.getComponent() == null) {
            return false;
        }
        // Consumed only once the start is known to be followed.
        shadowOf(game).getNextStartedActivityForResult();
        Activity screen;
        try {
            // The screen is set up with the same intent, and whatever result it has once setup
            // ends is handed straight back to the game.
            screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            return false;
        }
        shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return true;
    }

    /** The windows on screen, bottom to top. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            // WindowManagerGlobal's private mViews list holds each added window's root view in the
            // order it was added. Only shown windows are kept, so the last entry is the top
            // window.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View view : (List<View>) views.get(instance)) {
                if (view.isShown()) {
                    shown.add(view);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown view with that id name, looked for from the top window down. */
    public static View find(String idName) {
        List<View> windows = windows();
        // Windows are searched from the top down, so a dialog's view hides a view with the same
        // name in the window under it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), idName);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    private static View find(View view, String idName) {
        // A view is named by its id name or, for a row without a telling id, by its text.
        if (view.isShown() && (idName.equals(idName(view))
                || view instanceof TextView && idName.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        // Depth first, children in order, so the first match in layout order wins.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WebView webView(View view) {
        // Returns the first WebView found depth first, or null when the window has none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            // A view without an id gives null. So does an id the resources don't know, which makes
            // getResourceEntryName throw.
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The top window's views that have an id or a text: id name, class, text, visible. */
    public static String screen() {
        List<View> windows = windows();
        StringBuilder out = new StringBuilder();
        // Only the top window is described, which is the window page() and the tests read.
        if (!windows.isEmpty()) {
            describe(windows.get(windows.size() - 1), 0, out);
        }
        return out.toString().trim();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
        if (id != null || (text != null && text.length() > 0)) {
            // One line per view with an id or text, indented two spaces per level, e.g. `    -
            // WebView "u"` for a web view without an id at depth 2 whose last loaded URL is u. A
            // view that is not shown is marked "(hidden)".
            out.append("  ".repeat(depth)).append(id == null ? "-" : id).append(' ')
                    .append(view.getClass().getSimpleName())
                    .append(text == null ? "" : " \"" + text + "\"")
                    .append(view.isShown() ? "" : " (hidden)").append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
