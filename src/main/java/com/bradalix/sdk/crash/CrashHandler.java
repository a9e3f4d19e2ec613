/*
 * Catches any uncaught exception in the process. It writes a crash report file, then lets the
 * crash go on as before. init saves the previous default handler, installs this singleton in its
 * place, and stores the application context and the report directory. On a crash, dumpException
 * writes the time, app and device details and the stack trace when external storage is mounted.
 * uncaughtException then passes the exception to the saved handler, or kills the process if there
 * is none. init must run before a crash, since logDir and context are only set there.
 */
package com.bradalix.sdk.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final boolean DEBUG = true;
    private static final String CRASH_FILE_PREFIX = "crash";
    private static final String FILE_SUFFIX = ".txt";
    private String logDir = null;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CrashHandler INSTANCE = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String filePath) {
        // Call init once. A second call would read this instance back as the saved handler, and a
        // crash would then loop back into itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Keeps the application context, not whatever context was passed in, so an activity given
        // here is not held for the life of the process.
        this.context = context.getApplicationContext();
        this.logDir = filePath;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        try {
            this.dumpException(ex);
            this.onCrashDumped();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ex.printStackTrace();
        // Handing the crash to the saved handler keeps whatever it does. With no handler saved,
        // the process is killed so it does not keep running after the crash.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
        }

    }

    private void onCrashDumped() {
    }

    private void dumpException(Throwable ex) throws IOException {
        // In any state other than mounted, nothing is written.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.e(TAG, "sdcard unmounted,skip dump exception");
        } else {
            File dir = new File(this.logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            long current = System.currentTimeMillis();
            String time = (new SimpleDateFormat("yyyy-MM-dd HH-mm-ss")).format(new Date(current));
            // logDir is joined to the name with no separator. For example, a logDir of "/a/logs/"
            // gives "/a/logs/crash<time>.txt". Without the trailing slash, the file lands beside
            // the directory, with the directory name as a prefix. Two crashes in the same second
            // share a name, and FileWriter overwrites the earlier file.
            File file = new File(this.logDir + CRASH_FILE_PREFIX + time + FILE_SUFFIX);

            try {
                PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                writer.println(time);
                this.writeAppInfo(writer);
                writer.println();
                ex.printStackTrace(writer);
                writer.close();
            } catch (Exception e) {
                Log.e(TAG, "dump crash info failed");
            }
        }
    }

    private void writeAppInfo(PrintWriter writer) {
        try {
            PackageManager packageManager = this.context.getPackageManager();
            // Only the version fields are read from the result.
            PackageInfo info = packageManager.getPackageInfo(this.context.getPackageName(), PackageManager.GET_ACTIVITIES);
            writer.print("App Version: ");
            writer.print(info.versionName);
            writer.print('_');
            writer.println(info.versionCode);
            writer.print("OS Version: ");
            writer.print(VERSION.RELEASE);
            writer.print("_");
            writer.println(VERSION.SDK_INT);
            writer.print("Vendor: ");
            writer.println(Build.MANUFACTURER);
            writer.print("Model: ");
            writer.println(Build.MODEL);
            writer.print("CPU ABI: ");
            writer.println(Build.CPU_ABI);
        } catch(Throwable t) {
            // getPackageInfo can throw the checked NameNotFoundException. It leaves here unwrapped
            // and reaches the catch in dumpException, which logs the failed dump.
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        // The cast is unchecked and erased, so it never throws ClassCastException. The
        // RuntimeException return type lets callers write throw in front of the call.
        throw (T)t;
    }
}
