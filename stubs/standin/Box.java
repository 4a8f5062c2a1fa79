// Plain stand-in for the live-streaming box (a device on the phone's Wi-Fi; none can be had here).
// Serves ::DaltaVio::LiveCmd as identity LiveServer on 127.0.0.1 port 57575 (management) and 56249
// (live session) over the Ice replacement, answers each command with the keys the app reads, keeps
// its own state, and calls the app back over the connection it opened: CMD_NOTIFY_BOXINFO after a
// network detection (speeds timed on a loopback transfer) and a wired or AP setting change, and
// CMD_NOTIFY_BTDEVICE after a Bluetooth search or connect (to LiveClient), CMD_VIDEO_STREAM_CHANGED
// after a stream layout change or a computer's screen share (shareScreen: a fourth stream), and while a live is entered CMD_VIDEO_STREAM
// frames (Annex-B H.264, SPS and PPS in-band in I-frames; the picture data is a few fixed bytes) and
// CMD_AUDIO_STREAM PCM (16 kHz mono 16-bit tone) (to VideoClient and AudioClient).
// It knows the lives of stubs/standin/seed.json (or -Dstandin.seed=), as the back-end stand-in does, and reports
// a live it creates, edits, deletes, starts or ends to the back-end stand-in (BackEnd.boxCreated, boxUpdated, boxDeleted,
// boxReport) as a real box reports to the server; a live it has closed (its playback made) does not start again.
// Start: standin.Box.start(); stop(). Errors are answered as retCode (RSP_ERR_DEF order), not CmdError.
package standin;

import DaltaVio.AMD_LiveCmd_sendBuffer;
import DaltaVio.AMD_LiveCmd_sendCmd;
import DaltaVio.LiveCmdPrx;
import DaltaVio.LiveCmdPrxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.*;
import java.util.concurrent.*;

public final class Box
{
    public static final int MGR_PORT = 57575, LIVE_PORT = 56249;
    private static final int OK = 0, UNKNOWN_CMD = 2, BEEN_KICKOUT = 4, DATA_ERR = 5, OPTION_ERR = 6, NO_PERMISSION = 11,
        LIVE_OVER = 15;
    private static final String[] AUDIO_DEVS = { "Build-in MIC", "3.5mm Line-in", "Bluetooth MIC" };
    private static final byte[] SPS_PPS = { 0, 0, 0, 1, 0x67, 0x42, (byte)0xC0, 0x1E, (byte)0xDA, 0x05, 0x07, (byte)0xE4,
                                            0, 0, 0, 1, 0x68, (byte)0xCE, 0x3C, (byte)0x80 };
    private static final byte[] IDR = { 0, 0, 0, 1, 0x65, (byte)0x88, (byte)0x84, 0x00, 0x21, (byte)0xFF, (byte)0xFE, 0x10 };
    private static final byte[] NON_IDR = { 0, 0, 0, 1, 0x41, (byte)0x9A, 0x02, 0x04, 0x7F };
    private static Box sRunning;

    private final Ice.Communicator mIc = Ice.Util.initialize();
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor();
    // box, network and audio state
    private final JSONObject mInfo = new JSONObject();
    private String mCurAudioDev = AUDIO_DEVS[0];
    private boolean mPlayback, mBtEnabled;
    private int mLineinGain = 50, mNsStatus = 4;
    private String mBtCurDev = "";
    private final JSONArray mBtDevs = new JSONArray();
    // lives and the live session
    private final Map<Integer, JSONObject> mLives = new TreeMap<Integer, JSONObject>();
    private final Set<Integer> mDeleted = new HashSet<Integer>();
    private int mNextLiveId = 1001, mEnteredLive, mVideoLevel = 1, mFrame;
    private String mSchool = ""; // the school the box serves: the seed's first live's
    private String mSessionID;
    private Ice.Connection mLiveCon;
    private ScheduledFuture<?> mPump;
    private double mPhase;
    // streams: id -> {streamID, deviceID, deviceName, camID, isPanTilt, isZoom, isBrightness, maxVideoSize}
    private final JSONArray mStreams = new JSONArray();
    private final Map<String, Integer> mBrightness = new HashMap<String, Integer>(), mAntiFlicker = new HashMap<String, Integer>(),
        mPtz = new HashMap<String, Integer>();
    private final Set<String> mIFrameWanted = new HashSet<String>();
    private String mCurStream = "1@cam1", mSubStream = "2@cam2";
    private int mSubLocation, mSubSize = 1;

    public static synchronized Box start()
    {
        if(sRunning == null) sRunning = new Box();
        return sRunning;
    }

    public synchronized void stop()
    {
        mTimer.shutdownNow();
        mIc.destroy();
        synchronized(Box.class) { sRunning = null; }
    }

    // A computer on the box's network starts (on) or stops sharing its screen: the "255@screen"
    // stream joins or leaves the stream list, and the phone in a live is told as after a layout change.
    public synchronized void shareScreen(boolean on)
    {
        try
        {
            if(on && stream("255@screen") == null) mStreams.put(stream("255@screen", "Screen share", 255, false));
            for(int i = mStreams.length() - 1; !on && i >= 0; --i)
            {
                if(mStreams.getJSONObject(i).getString("streamID").equals("255@screen")) mStreams.remove(i);
            }
            final JSONObject changed = layout(new JSONObject().put("cmd", "CMD_VIDEO_STREAM_CHANGED"));
            final Ice.Connection c = mLiveCon;
            if(c != null) mTimer.execute(new Runnable() { public void run() { push(c, "VideoClient", changed, null); } });
        }
        catch(JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private Box()
    {
        try
        {
            mInfo.put("boxID", "LCB-0001").put("boxName", "Classroom Box").put("userID", "box-owner").put("networkType", 2)
                 .put("dhcp", true).put("localIp", "127.0.0.1").put("ipMask", "255.0.0.0").put("gateway", "127.0.0.1")
                 .put("dns1", "127.0.0.1").put("dns2", "").put("portsDetectRslt", 1).put("speedDetectRslt", -1)
                 .put("netUpSpeed", 0).put("netDownSpeed", 0).put("apFreq", 0);
            mBtDevs.put(btDev("00:1A:7D:DA:71:10", "Lapel Mic")).put(btDev("00:1A:7D:DA:71:11", "Desk Speaker Mic"));
            mStreams.put(stream("1@cam1", "Front camera", 1, true)).put(stream("2@cam2", "Blackboard camera", 2, false))
                    .put(stream("3@cam3", "Lectern camera", 3, false));
            java.io.File seed = new java.io.File(System.getProperty("standin.seed", "stubs/standin/seed.json"));
            JSONArray lives = seed.exists() ? new JSONObject(new String(java.nio.file.Files.readAllBytes(seed.toPath()), "UTF-8"))
                .getJSONArray("lives") : new JSONArray();
            for(int i = 0; i < lives.length(); ++i)
            {
                JSONObject l = lives.getJSONObject(i);
                String status = l.optString("videoStatus");
                if(i == 0) mSchool = l.optString("schoolName");
                live(l.getInt("liveId")).put("subject", l.optString("title")).put("desc", l.optString("introduce"))
                    .put("startTime", l.optString("liveStartTime")).put("address", l.optString("umLiveUrl"))
                    .put("status", status.equals("1") ? 1 : status.equals("4") ? 2 : 0);
            }
        }
        catch(JSONException | java.io.IOException e)
        {
            throw new IllegalStateException(e);
        }
        for(int port : new int[] { MGR_PORT, LIVE_PORT })
        {
            Ice.ObjectAdapter a = mIc.createObjectAdapterWithEndpoints("Box" + port, "tcp -h 127.0.0.1 -p " + port);
            a.add(new Servant(), mIc.stringToIdentity("LiveServer"));
            a.activate();
        }
    }

    private static JSONObject btDev(String address, String name) throws JSONException
    {
        return new JSONObject().put("bt_bondState", android.bluetooth.BluetoothDevice.BOND_NONE).put("bt_address", address).put("bt_name", name);
    }

    private JSONObject stream(String id, String name, int cam, boolean ptz) throws JSONException
    {
        mBrightness.put(id, 50);
        mAntiFlicker.put(id, 0);
        return new JSONObject().put("streamID", id).put("deviceID", "dev-" + cam).put("deviceName", name).put("camID", cam)
            .put("isPanTilt", ptz).put("isZoom", ptz).put("isBrightness", ptz).put("maxVideoSize", 720);
    }

    private final class Servant extends DaltaVio._LiveCmdDisp
    {
        @Override
        public void sendCmd_async(AMD_LiveCmd_sendCmd cb, String para, Ice.Current current)
        {
            JSONObject rsp;
            try
            {
                JSONObject req = new JSONObject(para);
                JSONObject p = req.optJSONObject("param");
                rsp = handle(req.getString("cmd"), p == null ? new JSONObject() : p, current.con);
            }
            catch(JSONException e)
            {
                rsp = error(DATA_ERR);
            }
            cb.ice_response(rsp.toString());
        }

        @Override
        public void sendBuffer_async(AMD_LiveCmd_sendBuffer cb, String para, byte[] data, Ice.Current current)
        {
            cb.ice_response(error(UNKNOWN_CMD).toString());
        }
    }

    private static JSONObject error(int code)
    {
        try
        {
            return new JSONObject().put("retCode", code).put("retDesc", "error " + code);
        }
        catch(JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private synchronized JSONObject handle(String cmd, JSONObject p, Ice.Connection con) throws JSONException
    {
        JSONObject r = new JSONObject().put("retCode", OK).put("retDesc", "success");
        if(cmd.equals("CMD_GET_DEV_INFO"))
        {
            copy(mInfo, r);
        }
        else if(cmd.equals("CMD_SHAKEHAND"))
        {
            if(p.has("sessionID") && !p.getString("sessionID").equals(mSessionID)) return error(BEEN_KICKOUT);
        }
        else if(cmd.equals("CMD_REQUEST_NET_DETECT"))
        {
            final Ice.Connection c = con;
            mTimer.schedule(new Runnable() { public void run() { netDetected(c); } }, 200, TimeUnit.MILLISECONDS);
        }
        else if(cmd.equals("CMD_SET_APFREQ"))
        {
            mInfo.put("apFreq", p.getInt("apFreq") == 1 ? 1 : 0);
            pushInfo(con);
        }
        else if(cmd.equals("CMD_SET_WIREDINFO"))
        {
            boolean dhcp = p.optInt("dhcp", p.optBoolean("dhcp") ? 1 : 0) == 1;
            if(!dhcp && !(isIp(p.optString("localIp")) && isIp(p.optString("ipMask")) && isIp(p.optString("gateway"))
                          && isIp(p.optString("dns1")) && (p.optString("dns2").isEmpty() || isIp(p.optString("dns2")))))
            {
                return error(OPTION_ERR);
            }
            mInfo.put("dhcp", dhcp);
            for(String k : new String[] { "localIp", "ipMask", "gateway", "dns1", "dns2" })
            {
                if(!dhcp) mInfo.put(k, p.optString(k));
            }
            pushInfo(con);
        }
        else if(cmd.equals("CMD_GET_AUDIO_DEV"))
        {
            r.put("devList", new JSONArray(Arrays.asList(AUDIO_DEVS))).put("curDev", mCurAudioDev);
        }
        else if(cmd.equals("CMD_SET_AUDIO_DEV"))
        {
            if(!Arrays.asList(AUDIO_DEVS).contains(p.optString("newAudioDev"))) return error(OPTION_ERR);
            r.put("curDev", mCurAudioDev = p.getString("newAudioDev"));
        }
        else if(cmd.equals("CMD_GET_AUDIO_PLAYBACK"))
        {
            r.put("audioPlayback", mPlayback);
        }
        else if(cmd.equals("CMD_SET_AUDIO_PLAYBACK"))
        {
            mPlayback = p.getBoolean("audioPlayback");
        }
        else if(cmd.equals("CMD_GET_LINEIN_GAIN"))
        {
            r.put("lineinGain", mLineinGain);
        }
        else if(cmd.equals("CMD_SET_LINEIN_GAIN"))
        {
            int gain = p.getInt("lineinGain");
            if(gain < 0 || gain > 100) return error(OPTION_ERR);
            mLineinGain = gain;
        }
        else if(cmd.equals("CMD_GET_AUDIO_NSSTATUS"))
        {
            r.put("nsStatus", mNsStatus);
        }
        else if(cmd.equals("CMD_SET_AUDIO_NSSTATUS"))
        {
            int ns = p.getInt("nsStatus");
            if(ns < 3 || ns > 6) return error(OPTION_ERR);
            mNsStatus = ns;
        }
        else if(cmd.equals("CMD_ENABLE_BLURTOOTH") || cmd.equals("CMD_DISABLE_BLURTOOTH"))
        {
            mBtEnabled = cmd.equals("CMD_ENABLE_BLURTOOTH");
            if(!mBtEnabled) setBtCurDev("");
        }
        else if(cmd.equals("CMD_SEARCH_BLURTOOTH"))
        {
            if(!mBtEnabled) return error(OPTION_ERR);
            final Ice.Connection c = con;
            mTimer.schedule(new Runnable() { public void run() { pushBt(c); } }, 200, TimeUnit.MILLISECONDS);
        }
        else if(cmd.equals("CMD_CONNECT_BLURTOOTH"))
        {
            if(!mBtEnabled || !setBtCurDev(p.optString("bt_address"))) return error(OPTION_ERR);
            final Ice.Connection c = con;
            mTimer.execute(new Runnable() { public void run() { pushBt(c); } });
        }
        else if(cmd.equals("CMD_CREATE_LIVE"))
        {
            JSONObject live = live(mNextLiveId++);
            live.put("subject", p.getString("subject")).put("desc", p.optString("desc")).put("startTime", p.getString("startTime"));
            BackEnd.boxCreated(live.getInt("liveID"), live.getString("subject"), live.getString("desc"), live.getString("startTime"),
                               live.getString("address"), mSchool);
            r.put("live", live);
        }
        else if(cmd.equals("CMD_DELETE_LIVE"))
        {
            int id = p.getInt("liveID");
            if(id <= 0 || mDeleted.contains(id) || live(id).getInt("status") == 1) return error(NO_PERMISSION);
            mLives.remove(id);
            mDeleted.add(id);
            BackEnd.boxDeleted(id);
            if(id == mEnteredLive) mEnteredLive = 0;
            r.put("liveID", id);
        }
        else if(cmd.equals("CMD_ENTER_LIVE"))
        {
            int id = p.getInt("liveID");
            if(id <= 0 || mDeleted.contains(id)) return error(OPTION_ERR);
            live(id);
            mEnteredLive = id;
        }
        else if(cmd.equals("CMD_UPDATE_LIVE"))
        {
            JSONObject live = mLives.get(p.getInt("liveID")); // none for an unknown or deleted live
            if(live == null) return error(OPTION_ERR);
            r.put("live", live.put("subject", p.getString("subject")).put("desc", p.optString("desc")));
            BackEnd.boxUpdated(live.getInt("liveID"), live.getString("subject"), live.getString("desc"));
        }
        else if(cmd.equals("CMD_LOGIN_LIVE"))
        {
            // liveID 0 tells a probing phone that no live is entered on the box
            JSONObject live = mEnteredLive > 0 ? live(mEnteredLive) : null;
            mSessionID = UUID.randomUUID().toString();
            mLiveCon = con;
            r.put("liveID", mEnteredLive).put("liveUrl", live == null ? "" : live.getString("address"))
             .put("liveSubject", live == null ? "" : live.getString("subject")).put("sessionID", mSessionID);
            if(live != null)
            {
                r.put("startTime", live.getString("startTime")).put("desc", live.getString("desc")).put("status", live.getInt("status") == 1);
                startPump();
            }
        }
        else if(cmd.equals("CMD_START_LIVE") || cmd.equals("CMD_END_LIVE"))
        {
            if(mEnteredLive <= 0) return error(OPTION_ERR);
            boolean start = cmd.equals("CMD_START_LIVE");
            // a live closed with its playback made is over: it does not start again
            if(start && live(mEnteredLive).has("playback")) return error(LIVE_OVER);
            JSONObject live = live(mEnteredLive).put("status", start ? 1 : 2);
            BackEnd.boxReport(mEnteredLive, start);
            r.put("status", start);
            if(start) r.put("liveUrl", live.getString("address"));
        }
        else if(cmd.equals("CMD_QUIT_LIVE"))
        {
            mEnteredLive = 0;
            mSessionID = null;
            mLiveCon = null;
        }
        else if(cmd.equals("CMD_GENERATE_PLAYBACK"))
        {
            if(mEnteredLive <= 0) return error(OPTION_ERR);
            live(mEnteredLive).put("playback", live(mEnteredLive).getString("address") + ".mp4");
        }
        else if(cmd.equals("CMD_GET_VIDEO_STREAM"))
        {
            layout(r);
        }
        else if(cmd.equals("CMD_SET_DEFAULT_STREAM"))
        {
            String main = p.optString("streamID"), sub = p.optString("subStreamID", null);
            // an empty subStreamID asks for the main stream alone
            if(stream(main) == null || (sub != null && !sub.isEmpty() && (stream(sub) == null || sub.equals(main)))) return error(OPTION_ERR);
            mCurStream = main;
            mSubStream = sub;
            mSubLocation = p.optInt("subLocation", mSubLocation);
            mSubSize = p.optInt("subSize", mSubSize);
            layout(r);
            final JSONObject changed = layout(new JSONObject().put("cmd", "CMD_VIDEO_STREAM_CHANGED"));
            final Ice.Connection c = con;
            mTimer.execute(new Runnable() { public void run() { push(c, "VideoClient", changed, null); } });
        }
        else if(cmd.equals("CMD_GET_VIDEO_LEVEL"))
        {
            r.put("vLevel", mVideoLevel);
        }
        else if(cmd.equals("CMD_SET_VIDEO_LEVEL"))
        {
            int level = p.getInt("vLevel");
            if(level < 0 || level > 2) return error(OPTION_ERR);
            r.put("vLevel", mVideoLevel = level);
        }
        else if(cmd.equals("CMD_START_PTZ") || cmd.equals("CMD_STOP_PTZ"))
        {
            JSONObject s = stream(p.optString("streamID"));
            int ptz = p.optInt("ptz", -1);
            if(s == null || ptz < 0 || ptz > 5 || !s.getBoolean(ptz < 4 ? "isPanTilt" : "isZoom")) return error(OPTION_ERR);
            mPtz.put(s.getString("streamID"), cmd.equals("CMD_START_PTZ") ? ptz : -1);
        }
        else if(cmd.equals("CMD_REQUEST_IFRAME"))
        {
            if(stream(p.optString("streamID")) == null) return error(OPTION_ERR);
            mIFrameWanted.add(p.getString("streamID"));
        }
        else if(cmd.equals("CMD_GET_BRIGHTNESS") || cmd.equals("CMD_SET_BRIGHTNESS"))
        {
            JSONObject s = stream(p.optString("streamID"));
            if(s == null || !s.getBoolean("isBrightness")) return error(OPTION_ERR);
            if(cmd.equals("CMD_SET_BRIGHTNESS")) mBrightness.put(s.getString("streamID"), p.getInt("brightness"));
            r.put("streamID", s.getString("streamID")).put("brightness", mBrightness.get(s.getString("streamID")));
        }
        else if(cmd.equals("CMD_ANTI_FLICKER"))
        {
            JSONObject s = stream(p.optString("streamID"));
            if(s == null) return error(OPTION_ERR);
            mAntiFlicker.put(s.getString("streamID"), p.getInt("antiFlicker"));
            r.put("streamID", s.getString("streamID")).put("antiFlicker", p.getInt("antiFlicker"));
        }
        else
        {
            return error(UNKNOWN_CMD);
        }
        return r;
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException
    {
        for(Iterator<String> i = from.keys(); i.hasNext(); )
        {
            String k = i.next();
            to.put(k, from.get(k));
        }
    }

    private static boolean isIp(String s)
    {
        return s.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    }

    // A live the box knows; one it has not seen (created elsewhere) is taken in as prepared.
    private JSONObject live(int id) throws JSONException
    {
        JSONObject live = mLives.get(id);
        if(live == null)
        {
            live = new JSONObject().put("liveID", id).put("address", "rtmp://127.0.0.1/live/" + id).put("subject", "Live " + id)
                .put("host", mInfo.getString("boxName")).put("desc", "").put("startTime", "").put("status", 0);
            mLives.put(id, live);
        }
        return live;
    }

    private JSONObject stream(String id) throws JSONException
    {
        for(int i = 0; i < mStreams.length(); ++i)
        {
            if(mStreams.getJSONObject(i).getString("streamID").equals(id)) return mStreams.getJSONObject(i);
        }
        return null;
    }

    private JSONObject layout(JSONObject r) throws JSONException
    {
        r.put("curStreamID", mCurStream).put("streamList", mStreams).put("subLocation", mSubLocation).put("subSize", mSubSize);
        if(mSubStream != null) r.put("subStreamID", mSubStream);
        return r;
    }

    private boolean setBtCurDev(String address)
    {
        boolean found = address.isEmpty();
        for(int i = 0; i < mBtDevs.length(); ++i)
        {
            JSONObject d = mBtDevs.optJSONObject(i);
            boolean connected = d.optString("bt_address").equals(address);
            found |= connected;
            try { d.put("bt_bondState", connected ? android.bluetooth.BluetoothDevice.BOND_BONDED : android.bluetooth.BluetoothDevice.BOND_NONE); } catch(JSONException e) { }
        }
        if(found) mBtCurDev = address;
        return found;
    }

    private void netDetected(Ice.Connection con)
    {
        boolean online;
        synchronized(this)
        {
            online = mInfo.optInt("networkType") != 0;
        }
        int[] speed = online ? measure() : null;
        synchronized(this)
        {
            try
            {
                mInfo.put("portsDetectRslt", online ? 0 : 2).put("speedDetectRslt", !online ? 1 : speed == null ? 3 : 0)
                     .put("netUpSpeed", speed != null ? speed[0] : 0).put("netDownSpeed", speed != null ? speed[1] : 0);
            }
            catch(JSONException e)
            {
                return;
            }
        }
        pushInfo(con);
    }

    // Times a real transfer on this machine: 4 MB sent from the box's end of a loopback connection (up) and
    // 4 MB read back at it (down), in bytes per second; null when the transfer fails.
    private static int[] measure()
    {
        try(java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
            java.net.Socket box = new java.net.Socket(server.getInetAddress(), server.getLocalPort());
            java.net.Socket far = server.accept())
        {
            return new int[] { rate(box, far), rate(far, box) };
        }
        catch(java.io.IOException e)
        {
            return null;
        }
    }

    private static int rate(final java.net.Socket from, java.net.Socket to) throws java.io.IOException
    {
        final byte[] data = new byte[4 << 20];
        long start = System.nanoTime();
        new Thread(new Runnable()
        {
            public void run()
            {
                try { from.getOutputStream().write(data); } catch(java.io.IOException e) { }
            }
        }).start();
        new java.io.DataInputStream(to.getInputStream()).readFully(new byte[data.length]);
        return (int)Math.min(Integer.MAX_VALUE, data.length * 1000000000L / Math.max(1, System.nanoTime() - start));
    }

    // Tells the app the box info (CMD_NOTIFY_BOXINFO), as the box does whenever it changes.
    private void pushInfo(final Ice.Connection con)
    {
        mTimer.execute(new Runnable()
        {
            public void run()
            {
                JSONObject push = new JSONObject();
                synchronized(Box.this)
                {
                    try
                    {
                        copy(mInfo, push.put("cmd", "CMD_NOTIFY_BOXINFO"));
                    }
                    catch(JSONException e)
                    {
                        return;
                    }
                }
                push(con, "LiveClient", push, null);
            }
        });
    }

    private void pushBt(Ice.Connection con)
    {
        JSONObject push;
        synchronized(this)
        {
            try
            {
                push = new JSONObject().put("cmd", "CMD_NOTIFY_BTDEVICE").put("isBTSearching", false).put("bt_curDev", mBtCurDev)
                    .put("bt_devList", new JSONArray(mBtDevs.toString()));
            }
            catch(JSONException e)
            {
                return;
            }
        }
        push(con, "LiveClient", push, null);
    }

    // Calls the app's servant over the connection it opened; false once that connection is gone.
    private boolean push(Ice.Connection con, String identity, JSONObject para, byte[] data)
    {
        try
        {
            LiveCmdPrx prx = LiveCmdPrxHelper.uncheckedCast(con.createProxy(mIc.stringToIdentity(identity)));
            if(data == null) prx.begin_sendCmd(para.toString());
            else prx.begin_sendBuffer(para.toString(), data);
            return true;
        }
        catch(Ice.LocalException e)
        {
            return false;
        }
    }

    // Every 100 ms while a live is entered: one frame per stream (an I-frame first, every 25th and
    // on request) to VideoClient and 100 ms of audio to AudioClient.
    private void startPump()
    {
        if(mPump != null) return;
        mPump = mTimer.scheduleAtFixedRate(new Runnable()
        {
            public void run()
            {
                if(!pumpOnce())
                {
                    synchronized(Box.this) { mPump.cancel(false); mPump = null; }
                }
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    private boolean pumpOnce()
    {
        Ice.Connection con;
        List<JSONObject> paras = new ArrayList<JSONObject>();
        List<byte[]> datas = new ArrayList<byte[]>();
        synchronized(this)
        {
            con = mLiveCon;
            if(con == null || con.__isClosed() || mEnteredLive <= 0) return false;
            try
            {
                for(int i = 0; i < mStreams.length(); ++i)
                {
                    String id = mStreams.getJSONObject(i).getString("streamID");
                    boolean iFrame = mFrame % 25 == 0 || mIFrameWanted.remove(id);
                    byte[] frame = iFrame ? concat(SPS_PPS, IDR) : NON_IDR;
                    paras.add(new JSONObject().put("cmd", "CMD_VIDEO_STREAM").put("streamID", id).put("width", 320).put("height", 240)
                              .put("bufferSize", frame.length).put("isIFrame", iFrame));
                    datas.add(frame);
                }
                byte[] pcm = new byte[3200];
                for(int i = 0; i < pcm.length; i += 2, mPhase += 2 * Math.PI * 440 / 16000)
                {
                    short s = (short)(3000 * Math.sin(mPhase));
                    pcm[i] = (byte)s;
                    pcm[i + 1] = (byte)(s >> 8);
                }
                paras.add(new JSONObject().put("cmd", "CMD_AUDIO_STREAM").put("bufferSize", pcm.length));
                datas.add(pcm);
            }
            catch(JSONException e)
            {
                return false;
            }
            mFrame++;
        }
        for(int i = 0; i < paras.size(); ++i)
        {
            if(!push(con, i < paras.size() - 1 ? "VideoClient" : "AudioClient", paras.get(i), datas.get(i))) return false;
        }
        return true;
    }

    private static byte[] concat(byte[] a, byte[] b)
    {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
