/*
 * Writes log4j output to timestamped files in one directory and rotates them, keeping a bounded
 * number. Every file name starts with a static stem built from the prefix, the terminal type and
 * the device model. setFile derives each path itself. rollOver deletes the oldest matching files,
 * renames the current one with an end timestamp, then calls setFile to open a new file.
 */
package com.torvodex.common.loggermodule;

import android.annotation.SuppressLint;
import android.os.Build;

import com.torvodex.common.basecommon.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;

class FileRollingFileAppender extends RollingFileAppender {
    private String logPath = "";
    private static String LOG_PRE = "";
    private static String DATE_FORMAT = "yyyyMMddHHmmssSSS";
    private static String TerminalId = Build.MODEL;
    private static String terminalType = "";
    private static String fileNameNoTime;
    /**
     * Stays true only until the first setFile call in the process, so only that call can reuse an
     * existing file.
     */
    private static boolean isStart = true;

    public FileRollingFileAppender(Layout layout, String logPaths, String prefix, String terminalTypes) throws IOException {
        this.logPath = logPaths;
        FileRollingFileAppender.terminalType = terminalTypes;
        FileRollingFileAppender.LOG_PRE = prefix + "_";
        this.fileAppend = true;
        this.bufferedIO = false;
        this.bufferSize = 8192;
        this.layout = layout;
        // The empty name is never used, because setFile replaces it with a path built from logPath
        // and the stem.
        this.setFile("", true, false, bufferSize);

    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        TerminalId = terminalId;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
    }

    public String getterminalType() {
        return terminalType;
    }

    public void setterminalType(String terminalType) {
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public synchronized void setFile(String filename, boolean append, boolean bufferedIO, int bufferSize) throws IOException {
        // For example, prefix "app", type "pad" and model "SM_T500" give the stem
        // "app_pad_SMT500".
        fileNameNoTime = LOG_PRE + terminalType + "_" + TerminalId.replaceAll("_", "");
        File lastFlle = StorageUtil.getLastFile(logPath,fileNameNoTime);
        // reuse the last log file on first start if it still has room
        if (lastFlle != null && isStart && (lastFlle.length() < 1024 * 1023)) {
            // Having room means being under 1024 * 1023 = 1,047,552 bytes, just below the
            // 1,048,576-byte maximum that LoggerManager sets, and reuse applies only while isStart
            // is still true.
            filename = lastFlle.getAbsolutePath();
        }else {
            Long cutTime = System.currentTimeMillis();
            SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
            String BeginTime = df.format(new Date(cutTime));
            // The new path is logPath, then the stem, "_", a 17-digit yyyyMMddHHmmssSSS start time
            // and ".log", so names sharing a stem sort by start time.
            filename = logPath + fileNameNoTime + "_" + BeginTime + ".log";
        }
        // Cleared before opening, so every later call, including those from rollOver, creates a
        // new timestamped file and ignores the filename argument.
        isStart = false;
        super.setFile(filename, append, this.bufferedIO, this.bufferSize);
    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public void rollOver() {


        if (qw != null) {
            long size = ((CountingQuietWriter) qw).getCount();
            LogLog.debug("rolling over count=" + size);
        }


        LogLog.debug("maxBackupIndex=" + maxBackupIndex);

        boolean renameSucceeded = true;
        // With maxBackupIndex 0 or less, no file is deleted or renamed and only the final setFile
        // runs.
        if (maxBackupIndex > 0) {
            File files = new File(logPath);
            File[] array = files.listFiles();
            ArrayList<String> fileNames = new ArrayList<String>();
            if (array != null) {
                for (int i = 0; i < array.length; i++) {
                    if (array[i].isFile() && array[i].getName().indexOf(fileNameNoTime) == 0) {
                        fileNames.add(array[i].getName());
                    }
                }
            }

            Collections.sort(fileNames);

            if (fileNames.size() >= maxBackupIndex) {
                // Deletes the oldest names so that maxBackupIndex matching files remain, the
                // current one included. With 8 allowed and 10 found, the first 2 are removed.
                for (int i = 0; i < fileNames.size() - maxBackupIndex; i++) {
                    File fileTmp = new File(logPath + fileNames.get(i));
                    // Only the result of the last delete is kept, and it decides whether the
                    // rename below is tried.
                    renameSucceeded = fileTmp.delete();
                }
            }

            if (renameSucceeded) {

                File target;
                int startNameIndex = fileName.lastIndexOf(".");
                String filePre = fileName.substring(0, startNameIndex);
                String fileEnd = fileName.substring(startNameIndex);
                Long cutTime = System.currentTimeMillis();
                SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
                String endTime = df.format(new Date(cutTime));
                // Inserts an end timestamp before the extension, so stem_START.log becomes
                // stem_START_END.log.
                target = new File(filePre + "_" + endTime + fileEnd);
                this.closeFile();
                File file = new File(fileName);
                LogLog.debug("Renaming file " + file + " to " + target);
                renameSucceeded = file.renameTo(target);

                if (!renameSucceeded) {
                    try {

                        // Because isStart is already false, this opens a fresh timestamped file
                        // rather than the named one, and the final setFile below is then skipped.
                        this.setFile(fileName, true, bufferedIO, bufferSize);
                    } catch (IOException e) {
                        if (e instanceof InterruptedIOException) {
                            Thread.currentThread().interrupt();
                        }
                        LogLog.error("setFile(" + fileName + ", true) call failed.", e);
                    }
                }

            }

        }


        if (renameSucceeded) {
            try {
                this.setFile(fileName, false, bufferedIO, bufferSize);
            } catch (IOException e) {
                if (e instanceof InterruptedIOException) {
                    Thread.currentThread().interrupt();
                }
                LogLog.error("setFile(" + fileName + ", false) call failed.", e);
            }
        }

    }
}
