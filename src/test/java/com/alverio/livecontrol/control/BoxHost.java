package com.alverio.livecontrol.control;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.alverio.livecontrol.model.LiveInfo;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Host side of the box jobs under Robolectric (not a test): the phone's Wi-Fi DHCP server, which
 * the app takes for the box, is this machine (127.0.0.1), the box stand-in runs there, and an
 * H.264 decoder records the bytes it is fed. Tests that reach the box call setUp() first, so the
 * decoder is in place before the app creates its video decoders.
 */
public final class BoxHost {
    public static final List<byte[]> decoded = new CopyOnWriteArrayList<>();

    public static void setUp() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007f; // 127.0.0.1, little-endian as getGateWay formats it
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024,
                (ByteBuffer in, ByteBuffer out) -> {
                    byte[] b = new byte[in.remaining()];
                    in.get(b);
                    decoded.add(b);
                }));
        standin.Box.start();
    }

    /** Runs the main looper until done() holds (10 s at most); the app's threads work meanwhile. */
    public static void waitFor(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 1000; i++) {
                ShadowLooper.idleMainLooper();
                if (done.call()) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    public static void connectBox(Events events) {
        if (!LiveMgrImpl.getInstance().isDeviceConnect()) {
            LiveMgrImpl.getInstance().startConnectDevice();
            events.await(LiveMgrImpl.EVENT_GET_DEV_INFO_SUCCESS);
        }
    }

    /** Enters the live on the box and logs in on the live channel, as LiveControlActivity does. */
    public static void enterLive(int id, Events mgrEvents, Events liveEvents) {
        connectBox(mgrEvents);
        LiveInfo info = new LiveInfo();
        info.ID = id;
        liveEvents.clear();
        LiveMgrImpl.getInstance().startEnterLive(info);
        // the probe login that every box connect starts (liveID 0) may answer first: wait for this live's
        waitFor(() -> {
            LiveInfo live = LiveControlImpl.getInstance().getControlingLive();
            return live != null && live.ID == id;
        });
        liveEvents.clear();
        LiveControlImpl.getInstance().startGetStreamInfo();
        liveEvents.await(LiveControlImpl.EVENT_GET_VIDEO_STREAM_SUCCESS);
    }

    /** Keeps copies of the messages a manager hands its callbacks. */
    public static final class Events implements Handler.Callback {
        private final List<Message> seen = new CopyOnWriteArrayList<>();

        @Override
        public boolean handleMessage(Message msg) {
            seen.add(Message.obtain(msg));
            return false;
        }

        public void clear() {
            seen.clear();
        }

        public boolean has(int what) {
            return find(what) != null;
        }

        /** The first such message not yet taken; it is taken. */
        public Message await(final int what) {
            waitFor(() -> find(what) != null);
            Message m = find(what);
            seen.remove(m);
            return m;
        }

        private Message find(int what) {
            for (Message m : seen) {
                if (m.what == what) return m;
            }
            return null;
        }
    }
}
