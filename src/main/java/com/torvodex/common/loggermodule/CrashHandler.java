/*
 * Installs one shared handler as the process-wide default for uncaught exceptions. init records
 * the application context and dump directory that dump later reads, and keeps the default handler
 * set before it so each crash is passed on after being logged and written. The handler only
 * becomes the default inside init, so it runs only once both fields are set.
 */
package com.torvodex.common.loggermodule;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Default handler for uncaught exceptions: writes each crash (thread, device, stack trace) to a
 * file in the dump directory and the log, then hands it on to the handler installed before.
 */
public class CrashHandler implements UncaughtExceptionHandler {

    private static CrashHandler instance;

    private final Logger logger = Logger.getLogger(CrashHandler.class);

    /**
     * The default handler found by the first init. It is null when none was installed, and then a
     * crash goes no further than the log and the file.
     */
    private UncaughtExceptionHandler defaultHandler;
    private Context context;
    private String dumpDir;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private CrashHandler() {
    }

    public void init(Context context, String dumpDir) {
        // Keeps the application context rather than the caller's, so this singleton, which lives
        // as long as the process, holds no activity.
        this.context = context.getApplicationContext();
        this.dumpDir = dumpDir;
        UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the first previous handler, so the chain never points at itself.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logged before the file is written, so the crash reaches the log even when the dump
        // fails.
        logger.error("uncaught exception in " + thread.getName(), ex);
        dump(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void dump(Thread thread, Throwable ex) {
        // Seventeen digits from year down to milliseconds, with Locale.US keeping them ASCII. Two
        // crashes in the same millisecond get one name, and FileWriter opens without append, so
        // the later file replaces the earlier one.
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        File dir = new File(dumpDir);
        // The result is not checked. If the directory cannot be made, the FileWriter below throws
        // and the catch logs it.
        dir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")))) {
            writer.println("time: " + time);
            writer.println("package: " + context.getPackageName());
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            writer.println("thread: " + thread.getName());
            // PrintWriter keeps write errors to itself, so only a failure to open the file reaches
            // the catch.
            ex.printStackTrace(writer);
        } catch (IOException e) {
            logger.error("crash dump not written to " + dumpDir, e);
        }
    }
}
