package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception with the device and version to a file in the log directory,
 * then hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // A second init keeps the handler found the first time, so the chain never points at itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // Writing the log is guarded so that a failure there still lets the earlier handler
            // run below.
            saveCrashLog(thread, throwable);
        } catch (Throwable e) {
            Logger.error("crash log not written: " + e);
        }
        // This is null when no handler was installed before init, and the crash then ends here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    public File saveCrashLog(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Locale.US keeps the digits Western whatever the device language.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        printWriter.println("time: " + time);
        printWriter.println("thread: " + thread.getName());
        printWriter.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        printWriter.println("version: " + DownloadedFile.getVersionName() + " (" + DownloadedFile.getVersionCode() + ")");
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        // The report also goes to the log, so it is seen even if the file cannot be written.
        Logger.error(writer.toString());

        String dir = FileStorage.getLogDir();
        // When no log directory is set, the app's files directory is used; that needs init to have
        // supplied a context.
        if (TextUtils.isEmpty(dir) && context != null) {
            dir = context.getFilesDir().getAbsolutePath();
        }
        // The millisecond timestamp gives each crash its own file.
        File file = new File(dir, "crash_" + System.currentTimeMillis() + ".log");
        FileStorage.writeUtf8ToFile(writer.toString(), file);
        return file;
    }
}
