package com.qualerex.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.alverio.livecontrol.control.BoxHost;
import com.qualerex.log.CRLog;
import com.qualerex.log.CrashHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Crash and log reports from the running app reach the log server stand-in (logserver.example = 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class LogReportTest {
    private File received;

    @Before
    public void setUp() throws Exception {
        received = File.createTempFile("logserver", ".log");
        standin.LogServer.start(received);
        // as at the app's first start: resolve logserver.example (an earlier test may have pointed it elsewhere)
        LogReportParameter.getInstance().setDefaultServer(LogReportParameter.DEFAULT_LOGSERVER);
        BoxHost.waitFor(() -> !LogReportParameter.getInstance().isLogCfgNull()
                && LogReportParameter.getInstance().getLogCfg().icePort == standin.LogServer.PORT);
    }

    /** True once the server appended an entry of that kind holding the text. */
    private boolean got(String kind, String text) throws Exception {
        return count(kind, text) > 0;
    }

    /** How many entries of that kind the server appended holding the text. */
    private long count(String kind, String text) throws Exception {
        return Arrays.stream(new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8).split("==== "))
                .filter(entry -> entry.startsWith(kind) && entry.contains(text)).count();
    }

    @Test
    public void aCrashIsReportedByTheCrashHandler() throws Exception {
        Thread t = new Thread(() -> { throw new IllegalStateException("crash-7f3a"); });
        t.start();
        t.join();
        BoxHost.waitFor(() -> got("log\n", "crash-7f3a"));
    }

    @Test
    public void aMainThreadCrashGoesOnToThePreviousHandlerAWorkerCrashDoesNot() throws Exception {
        // the app installs its handler with the dialog flag off; a recording handler stands for the previous one
        List<Thread> passedOn = new ArrayList<>();
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        handler.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(thread));
        Thread t = new Thread(() -> { throw new IllegalStateException("worker-crash"); });
        t.start();
        t.join();
        handler.uncaughtException(Looper.getMainLooper().getThread(), new IllegalStateException("main-crash"));
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), passedOn);
    }

    @Test
    public void aConfiguredLogServerOutlastsTheDefaultLookup() throws Exception {
        LogReportParameter.getInstance().setDefaultServer(LogReportParameter.DEFAULT_LOGSERVER);
        assertTrue(LogReportParameter.getInstance().init("1;127.0.0.1:" + standin.LogServer.PORT + ":3366"));
        Thread.sleep(300); // the lookup of logserver.example (hosts file) lands
        ShadowLooper.idleMainLooper();
        assertEquals(1, LogReportParameter.getInstance().getLogCfg().doMain);
    }

    @Test
    public void aLongChineseLogLineReachesTheServerWhole() throws Exception {
        onWifi();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 6000; i++) {
            text.append((char) (0x4E00 + i * 7919 % 20000)); // CJK text that compresses poorly
        }
        CRLog.error("LogReportTest", text.toString());
        CRLog.error("LogReportTest", "after-chinese-3b7d");
        LogReport.getInstance().startReportLog();
        BoxHost.waitFor(() -> got("logDetail conferenceID:116", "after-chinese-3b7d"));
        StringBuilder detail = new StringBuilder(); // the detail records in the order they came
        for (String entry : new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8).split("==== ")) {
            if (entry.startsWith("logDetail")) detail.append(entry, entry.indexOf('\n') + 1, entry.length() - 1);
        }
        assertTrue(detail.toString().contains(text));
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void errorAndDetailLogsAreReportedOnWifi() {
        onWifi();
        CRLog.error("LogReportTest", "report-51c2");
        LogReport.getInstance().startReportLog();
        BoxHost.waitFor(() -> got("log\n", "report-51c2") && got("logDetail conferenceID:116", "report-51c2"));
    }

    @Test
    public void aCrashReportThatFailedLeavesLaterDetailLogsReadable() throws Exception {
        CRLog.error("LogReportTest", "before-outage");
        // report.log holds records once the LogWriter thread has moved the log (a record written back before that is dropped)
        BoxHost.waitFor(() -> new File(Environment.getExternalStorageDirectory(), "LiveControl/log/report.log").length() > 0);
        standin.LogServer.start(received).stop();
        Thread t = new Thread(() -> { throw new IllegalStateException("crash-e41b"); });
        t.start();
        t.join();
        Thread.sleep(500); // the refused upload hands its bytes back to report.log
        standin.LogServer.start(received);
        CRLog.error("LogReportTest", "after-outage-9d0e");
        // Wi-Fi only now: an upload of an earlier test that is answered late would otherwise start its detail
        // chain here and take the crash record into `reporting`, where startReportLog reads it a second time
        onWifi();
        LogReport.getInstance().startReportLog();
        BoxHost.waitFor(() -> got("logDetail conferenceID:116", "after-outage-9d0e"));
        assertEquals(1, count("", "crash-e41b")); // put back once, sent once
    }
}
