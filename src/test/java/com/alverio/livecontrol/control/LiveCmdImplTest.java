/*
 * Tests LiveCmdImpl against Ice servants that each test starts on loopback. The command path runs
 * connectServer, then sendCmd, then a servant reply, which is routed to sendCmdRsp or sendCmdEx.
 * The reverse path has the servant call back into the app over the connection it kept. ClientLog
 * is also checked against a log servant. The servants and the callbacks all add to one events
 * queue, and next() takes items in arrival order, so the assertions follow the order in which each
 * step produces them.
 */
package com.alverio.livecontrol.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import DaltaVio.AMD_LiveCmd_sendBuffer;
import DaltaVio.AMD_LiveCmd_sendCmd;
import DaltaVio.CmdError;
import DaltaVio.LiveCmdPrx;
import DaltaVio.LiveCmdPrxHelper;
import DaltaVio._LiveCmdDisp;
import LogSpace.FatalLogInfo;
import LogSpace.UsrReportInfo;
import LogSpace._ClientLogServerDisp;

import com.qualerex.log.CRLog;
import com.qualerex.logreport.ClientLog;
import com.qualerex.logreport.LogReportParameter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** LiveCmdImpl and ClientLog over the Ice replacement, against servants on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveCmdImplTest {
    /**
     * Fed from Ice dispatch threads and from the impl's callbacks; sendCmdEx adds two entries, the
     * "cmd:code" text and then the exception, so reading both takes two next() calls.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * A fresh communicator for each test instance; every adapter made by serve() lives on it and
     * goes when stop() destroys it.
     */
    private final Ice.Communicator server = Ice.Util.initialize();
    /**
     * What the box servant answers. It is volatile because the servant reads it on an Ice thread
     * while a test changes it between sends.
     */
    private volatile String reply = "{\"retCode\":0,\"boxID\":\"b1\"}";
    /**
     * When set, the servant fails each request with this error instead of answering with reply.
     */
    private volatile CmdError error;
    /**
     * The connection the app's request came in on, kept so a test can call the app back without
     * dialling it.
     */
    private volatile Ice.Connection boxSide;

    /**
     * Answers each incoming command at once through sendCmdResponse with "got " in front of the
     * parameter; buffers are only recorded.
     */
    private final LiveCmdImpl impl = new LiveCmdImpl("LiveMgr", new LiveCmdImpl.SendCallback() {
        public void connectServerRslt(boolean ok) { events.add("connect:" + ok); }
        public void sendCmdRsp(CMD_DEF cmd, String rsp) { events.add(cmd + ":" + rsp); }
        public void sendCmdEx(CMD_DEF cmd, int code, Exception ex) { events.add(cmd + ":" + code); events.add(ex); }
    }, new LiveCmdImpl.ReceiveCallback() {
        public void receiveCmd(AMD_LiveCmd_sendCmd cb, String param) { impl.sendCmdResponse(cb, "got " + param); }
        public void receiveBuffer(CMD_DEF cmd, String param, byte[] data) { events.add(cmd); events.add(data); }
    });

    /**
     * Port 0 lets the system pick a free port. The port is then read back from the proxy string:
     * the greedy regex keeps the digits after the last " -p ", so text ending "-p 50123 -t 60000"
     * yields 50123.
     */
    private int serve(String name, Ice.Object servant) {
        Ice.ObjectAdapter adapter = server.createObjectAdapterWithEndpoints(name, "tcp -h 127.0.0.1 -p 0");
        adapter.add(servant, server.stringToIdentity(name));
        adapter.activate();
        return Integer.parseInt(adapter.createProxy(new Ice.Identity(name, "")).toString().replaceAll(".* -p (\\d+).*", "$1"));
    }

    /**
     * The identity "LiveServer" matches the proxy string that connectAndSend dials.
     */
    private int startBox() {
        return serve("LiveServer", new _LiveCmdDisp() {
            public void sendCmd_async(AMD_LiveCmd_sendCmd cb, String para, Ice.Current c) {
                boxSide = c.con;
                // The sent parameter is queued before the reply, so a test reads the request text
                // before the callback outcome.
                events.add(para);
                if (error != null) cb.ice_exception(error); else cb.ice_response(reply);
            }
            public void sendBuffer_async(AMD_LiveCmd_sendBuffer cb, String para, byte[] data, Ice.Current c) { }
        });
    }

    /**
     * Up to 1000 polls of 10 ms each, about 10 s. The main looper is idled each round so anything
     * the impl posts there runs.
     */
    private Object next() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            Object e = events.poll(10, TimeUnit.MILLISECONDS);
            if (e != null) return e;
        }
        throw new AssertionError("nothing arrived");
    }

    private void connectAndSend(int port) throws InterruptedException {
        impl.connectServer("LiveServer:default -h 127.0.0.1 -p " + port);
        assertEquals("connect:true", next());
        impl.sendCmd(CMD_DEF.CMD_GET_DEV_INFO, LiveCmdImpl.getCmdJson(CMD_DEF.CMD_GET_DEV_INFO, null).toString());
        // Only the prefix is checked because the cmdID value is not fixed; the callback for this
        // send stays in the queue for the caller.
        assertTrue(((String) next()).startsWith("{\"cmd\":\"CMD_GET_DEV_INFO\",\"cmdID\":"));
    }

    @After
    public void stop() {
        server.destroy();
    }

    @Test
    public void sendCmdRepliesGoToRspOrToExWithTheirRetCode() throws Exception {
        // With retCode 0 the whole reply reaches sendCmdRsp. With retCode 5 the send goes to
        // sendCmdEx with code 5, and the first next() below only skips the request text.
        connectAndSend(startBox());
        assertEquals("CMD_GET_DEV_INFO:" + reply, next());
        reply = "{\"retCode\":5}";
        impl.sendCmd(CMD_DEF.CMD_SHAKEHAND, "{}");
        next();
        assertEquals("CMD_SHAKEHAND:5", next());
        assertTrue(impl.isConnectServer());
    }

    @Test
    public void cmdErrorRefusedConnectionAndASendWithoutConnectionFail() throws Exception {
        // The box answers with a CmdError carrying 3. The callback reports RSP_SEND_FAIL's
        // ordinal, the exception keeps 3, and the impl counts itself disconnected.
        error = new CmdError(3, "busy");
        connectAndSend(startBox());
        assertEquals("CMD_GET_DEV_INFO:" + RSP_ERR_DEF.RSP_SEND_FAIL.ordinal(), next());
        assertEquals(3, ((CmdError) next()).error);
        assertFalse(impl.isConnectServer());

        // Opening and closing a socket yields a port with no listener, so the connect is refused
        // and reported as false.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        impl.connectServer("LiveServer:default -h 127.0.0.1 -p " + closed.getLocalPort());
        assertEquals("connect:false", next());
        // A send with no connection is still reported through sendCmdEx, not dropped.
        impl.sendCmd(CMD_DEF.CMD_GET_DEV_INFO, "{}");
        assertEquals("CMD_GET_DEV_INFO:" + RSP_ERR_DEF.RSP_SEND_FAIL.ordinal(), next());
    }

    @Test
    public void boxCallsTheAppBackOverTheSameConnection() throws Exception {
        connectAndSend(startBox());
        // Skips the callback for the dev-info send.
        next();
        // The identities "LiveClient" and "VideoClient" reach the receive side over boxSide, with
        // no new connection.
        LiveCmdPrx live = LiveCmdPrxHelper.uncheckedCast(boxSide.createProxy(new Ice.Identity("LiveClient", "")));
        assertEquals("got {\"cmd\":\"CMD_NOTIFY_BOXINFO\"}", live.sendCmd("{\"cmd\":\"CMD_NOTIFY_BOXINFO\"}"));
        LiveCmdPrx video = LiveCmdPrxHelper.uncheckedCast(boxSide.createProxy(new Ice.Identity("VideoClient", "")));
        // sendBuffer returns the fixed success reply, and receiveBuffer queues the command and
        // then the bytes.
        assertEquals(LiveCmdImpl.getSuccessRsp(), video.sendBuffer("{\"cmd\":\"CMD_VIDEO_STREAM\"}", new byte[] {0, 0, 1}));
        assertEquals(CMD_DEF.CMD_VIDEO_STREAM, next());
        assertArrayEquals(new byte[] {0, 0, 1}, (byte[]) next());
    }

    @Test
    public void clientLogReachesTheLogServer() throws Exception {
        CRLog.init(RuntimeEnvironment.getApplication().getFilesDir() + "/log", false);
        int port = serve("Log.ClientLogServer", new _ClientLogServerDisp() {
            public void log(byte[] logInfo, Ice.Current c) { events.add(logInfo); }
            public void logDetail(int conferenceID, String filename, byte[] content, Ice.Current c) { }
            public void logFatal(FatalLogInfo logInfo, Ice.Current c) { }
            public void usrReport(UsrReportInfo reportInfo, Ice.Current c) { }
        });
        // a lookup of the default name may still be running: settle on a known one first, and let its
        // (instant) lookup land before init, so it can't overwrite init's server
        LogReportParameter.getInstance().setDefaultServer("127.0.0.1");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Points the log parameters at the servant's port; init must accept the string.
        assertTrue(LogReportParameter.getInstance().init("1;127.0.0.1:" + port + ":3366"));
        ClientLog.getInstance().init(RuntimeEnvironment.getApplication());
        ClientLog.getInstance().reportErrLog(116, new byte[] {7, 8});
        // The bytes given to reportErrLog reach the servant's log() unchanged.
        assertArrayEquals(new byte[] {7, 8}, (byte[]) next());
    }
}
