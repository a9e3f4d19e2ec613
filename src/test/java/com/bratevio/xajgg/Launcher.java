package com.bratevio.xajgg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalix.sdk.SDKCallBack;
import com.bradalix.sdk.SDKHelper;
import com.bradalix.sdk.bean.SDKGameAccountParam;
import com.bradalix.sdk.bean.SDKPayParam;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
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
public class Launcher {
    private static String mode = "game";
    private static final List<StandInServer> servers = new ArrayList<>();

    public static void main(String[] args) {
        if (args.length > 0) {
            mode = args[0];
        }
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        startServers();
        QYMainActivity game = null;
        if ("sdk".equals(mode)) {
            startSdk(printing(SDKCallBack.class));
        } else {
            game = startGame();
            game.SetProxy((name, json) -> System.out.println(name + " " + json));
        }
        settle();
        printSent();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                String result = execute(game, line);
                if (result != null) {
                    System.out.println(result);
                }
            } catch (Exception e) {
                System.out.println("error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            settle();
            printSent();
        }
    }

    /** Starts the service stand-ins on 127.0.0.1 and points the SDKs' settings at them. */
    public static void startServers() throws Exception {
        StandInServer bratevio = new BratevioServer().start();
        StandInServer bradalix = new BradalixServer().start();
        servers.add(bratevio);
        servers.add(bradalix);
        System.setProperty("bratevio.sdk.server", bratevio.baseUrl());
        System.setProperty("bradalix.sdk.baseUrl", bradalix.baseUrl());
    }

    private static void printSent() {
        for (StandInServer server : servers) {
            for (String line : server.takeSent()) {
                System.out.println("sent: " + line);
            }
        }
    }

    /** An implementation of a callback interface that prints each call as one line. */
    public static <T> T printing(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            System.out.println(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        }));
    }

    /** The second SDK's example: a plain activity plays the game that calls SDKHelper. */
    public static Activity startSdk(SDKCallBack callBack) {
        SDKHelper.appOnCreate(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKHelper.init(game, callBack);
        return game;
    }

    /** Starts the launcher activity as Android does and follows the activity that it starts. */
    public static QYMainActivity startGame() {
        Robolectric.buildActivity(QYFirstActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(QYMainActivity.class, next).setup().get();
    }

    /** One input line: a screen command, a ReflectionHelper call, a C# command or (no game) an SDKHelper call. */
    public static String execute(QYMainActivity game, String line) throws Exception {
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "screen":
                return screen();
            case "tap":
                find(rest).performClick();
                return null;
            case "type": {
                String[] field = rest.split(" ", 2);
                ((TextView) find(field[0])).setText(field.length > 1 ? field[1] : "");
                return null;
            }
            case "ReflectionHelper": {
                String[] call = rest.split(" ", 2);
                Object[] args = (call.length > 1 ? call[1] : "").split("\\|", -1);
                for (Method m : ReflectionHelper.class.getMethods()) {
                    if (m.getName().equals(call[0]) && m.getParameterCount() == args.length) {
                        return String.valueOf(m.invoke(null, args));
                    }
                }
                return "no ReflectionHelper." + call[0] + " with " + args.length + " arguments";
            }
            default:
                if (game == null) {
                    return executeSdk(parts[0], rest);
                }
                game.ExecCmd(parts[0], rest);
                return null;
        }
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
                SDKHelper.pay(new Gson().fromJson(argument, SDKPayParam.class));
                return null;
            case "gameAccount":
                SDKHelper.gameAccount(new Gson().fromJson(argument, SDKGameAccountParam.class));
                return null;
            case "chat":
                SDKHelper.chat(argument);
                return null;
            default:
                return "unknown command " + command;
        }
    }

    /** Runs posted and timed main-thread work (at most 10 s of device time) until all is quiet. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long horizon = SystemClock.uptimeMillis() + 10_000;
        int quiet = 0;
        while (quiet < 6) {
            main.idle();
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
            quiet = main.isIdle() ? quiet + 1 : 0;
        }
    }

    /** The windows on screen, bottom to top. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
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
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), idName);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    private static View find(View view, String idName) {
        if (view.isShown() && idName.equals(idName(view))) {
            return view;
        }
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

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The top window's views that have an id or a text: id name, class, text, visible. */
    public static String screen() {
        List<View> windows = windows();
        StringBuilder out = new StringBuilder();
        if (!windows.isEmpty()) {
            describe(windows.get(windows.size() - 1), 0, out);
        }
        return out.toString().trim();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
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
