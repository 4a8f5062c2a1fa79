/*
 * Configures the log4j root logger for the app. init creates debug, dump and zip log folders under
 * the storage path, builds a rotating file appender that writes to the debug folder and a console
 * appender, and attaches each one as the config allows. The appenders and flags live in static
 * fields, so init must run before the enable setters, which look the appenders up by their class
 * names to add or remove them. The directory getters return paths relative to appLogPath, or
 * resolve them through StorageUtil.
 */
package com.torvodex.common.loggermodule;

import android.content.Context;

import com.torvodex.common.basecommon.StorageUtil;

import java.io.File;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.LogLog;

public class LoggerManager {

    /**
     * 1,048,576 bytes, the size at which the file appender rolls over.
     */
    public static final long logFileSize = 1024 * 1024;

    private static LoggerConfig config;

    private static FileRollingFileAppender fileAppender;

    private static ConsoleAppender consoleAppender;

    /**
     * Each file entry gets a header with a timestamp and the source file:line, then the message on
     * its own line.
     */
    private final static Layout fileLayout = new PatternLayout("[%d{yyyy.MM.dd HH:mm:ss.SSS}][%F:%L]====>\n%m%n");

    private final static Layout consoleLayout = new PatternLayout("[%F:%L] %m%n");

    private static final String DUMP_LOG_FILES_DIR = "/log_files/dump_log_files/";

    private static final String DEBUG_LOG_FILES_DIR = "/log_files/debug_log_files/";

    private static final String ZIP_LOG_FILES_DIR = "/log_files/zip_log_files/";

    private static final String LOG_FILES_DIR = "/log_files";

    private static boolean PRINT_CONSOLE = true;

    private static boolean PRINT_FILE = true;

    /**
     * Empty until init runs, so before that the directory getters return only the fixed suffixes.
     */
    private static String appLogPath = "";

    public static void init(Context context, LoggerConfig loggerConfig) {
        config = loggerConfig;
        appLogPath = loggerConfig.getAppLogPath();
        setLevel(loggerConfig.getLevel());
        PRINT_FILE = loggerConfig.isFileEnable();
        PRINT_CONSOLE = loggerConfig.isConsoleEnable();

        LogLog.setInternalDebugging(false);

        File debugLogFilePath = new File(StorageUtil.getStoragePath(context, appLogPath + DEBUG_LOG_FILES_DIR));
        File dumpLogFilePath = new File(StorageUtil.getStoragePath(context, appLogPath + DUMP_LOG_FILES_DIR));
        File zipLogFilePath = new File(StorageUtil.getStoragePath(context, appLogPath + ZIP_LOG_FILES_DIR));
        debugLogFilePath.mkdirs();
        dumpLogFilePath.mkdirs();
        zipLogFilePath.mkdirs();
        Logger root = Logger.getRootLogger();
        try {
            fileAppender = new FileRollingFileAppender(
                    fileLayout,
                    debugLogFilePath.getAbsolutePath() + '/', loggerConfig.getAppName(), loggerConfig.getTerminalType());

            // Keeps at most 8 files of this appender's stem in the debug folder after each
            // rollover.
            fileAppender.setMaxBackupIndex(8);
            fileAppender.setMaximumFileSize(logFileSize);
            fileAppender.setImmediateFlush(true);
        // This name is what setFileEnable and setConsoleEnable search for, so it must match their
        // lookups.
        fileAppender.setName(FileRollingFileAppender.class.getName());
            // Clearing first means that calling init again does not attach the appenders twice.
            root.removeAllAppenders();
        if (PRINT_FILE) {
                root.addAppender(fileAppender);
        }
        consoleAppender = new ConsoleAppender(consoleLayout);
        consoleAppender.setName(ConsoleAppender.class.getName());
        if (PRINT_CONSOLE) {
                root.addAppender(consoleAppender);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void setConsoleEnable(boolean isConsole) {
        Logger root = Logger.getRootLogger();
        PRINT_CONSOLE = isConsole;
        if (isConsole) {
            // The lookup by name keeps repeated enabling from adding a second copy.
            if (root.getAppender(ConsoleAppender.class.getName()) == null) {
                root.addAppender(consoleAppender);
            }
        } else {
            root.removeAppender(ConsoleAppender.class.getName());
        }
    }

    public static void setFileEnable(boolean isFile) {
        Logger root = Logger.getRootLogger();
        PRINT_FILE = isFile;
        if (isFile) {
            if (root.getAppender(FileRollingFileAppender.class.getName()) == null) {
                root.addAppender(fileAppender);
            }
        } else {
            root.removeAppender(FileRollingFileAppender.class.getName());
        }
    }

    public static void setLevel(Level level) {
        // A null level leaves the root level unchanged.
        if (level == null) {
            return;
        }
        Logger root = Logger.getRootLogger();
        root.setLevel(level);
    }

    public static String getZipLogFilesDir() {
        return appLogPath + ZIP_LOG_FILES_DIR;
    }
    public static String getDebugLogFilesDir() {
        return appLogPath + DEBUG_LOG_FILES_DIR;
    }
    public static String getDumpLogFilesDir() {
        return appLogPath + DUMP_LOG_FILES_DIR;
    }
    public static String getDumpLogFilesDirAbs(Context context) {
        // Resolves through the same StorageUtil call that init used to create the folders, so the
        // result points at those folders.
        return StorageUtil.getStoragePath(context, getDumpLogFilesDir());
    }
    public static String getDebugLogFilesDirAbs(Context context) {
        return StorageUtil.getStoragePath(context, getDebugLogFilesDir());
    }
    public static String getZipLogFilesDirAbs(Context context) {
        return StorageUtil.getStoragePath(context, getZipLogFilesDir());
    }

    public static String getAppLogPath() {
        return appLogPath;
    }


}
