/*
 * Tests box-level jobs through the LiveMgrImpl singleton against standin.Box: connecting and
 * keeping the handshake, network detection, wired settings, audio input, playback and 5 GHz,
 * Bluetooth, deleting a live and entering one. Before each test, two Events collectors are
 * registered and the box is connected only when it is not already connected, since the singleton
 * keeps the connection across tests. Most tests send a set request, then a get request, and await
 * the get's event to read the result.
 */
package com.alverio.livecontrol.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.alverio.livecontrol.model.BluetoothDevice;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.tool.BoxInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The box jobs through LiveMgrImpl as the device screens call it, against the box stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveMgrImplTest {
    private final LiveMgrImpl mgr = LiveMgrImpl.getInstance();
    private final BoxHost.Events events = new BoxHost.Events();
    private final BoxHost.Events liveEvents = new BoxHost.Events();

    @Before
    public void setUp() {
        BoxHost.setUp();
        mgr.registerMsgCallback(events);
        LiveControlImpl.getInstance().registerMsgCallback(liveEvents);
        // Reuses a connection made by an earlier test, or connects and waits for the dev info.
        BoxHost.connectBox(events);
        events.clear();
    }

    @After
    public void tearDown() {
        mgr.unregisterMsgCallback(events);
        LiveControlImpl.getInstance().unregisterMsgCallback(liveEvents);
    }

    @Test
    public void connectsToTheBoxAndKeepsTheHandshake() throws Exception {
        // Stopping first forces a fresh connect, so the dev-info event comes from this test.
        mgr.stopConnectDevice();
        mgr.startConnectDevice();
        events.await(LiveMgrImpl.EVENT_GET_DEV_INFO_SUCCESS);
        assertEquals("Classroom Box", mgr.getBoxInfo().boxName);
        assertEquals("LCB-0001", mgr.getBoxInfo().boxID);
        // the box answers every handshake, so no handshake timeout (2) reaches the callbacks
        for (int i = 0; i < 55; i++) {
            // Each round moves the looper 100 ms, so 55 rounds cover 5.5 s of handshake timing.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(40);
        }
        assertFalse(events.has(2));
        assertTrue(mgr.isDeviceConnect());
    }

    @Test
    public void networkDetectionPushesItsResult() {
        mgr.startNetDetect();
        // The detection result arrives as a dev-info change, not as its own event.
        events.await(LiveMgrImpl.EVENT_DEV_INFO_CHANGED);
        BoxInfo info = mgr.getBoxInfo();
        assertEquals(PORTS_DETECT_RSLT.DETECT_OK, info.portsDetectRslt);
        assertEquals(SPEED_DETECT_RSLT.DETECT_OK, info.speedDetectRslt);
        assertTrue(info.netUpSpeed > 0 && info.netDownSpeed > 0);
    }

    @Test
    public void wiredSettingsAreSavedAndABadAddressIsRefused() {
        mgr.startSetWiredInfo(false, "127.0.0.2", "255.0.0.0", "127.0.0.1", "127.0.0.1", "");
        events.await(LiveMgrImpl.EVENT_SET_WIREDINFO_SUCCESS);
        // An octet of 300 is rejected, with RSP_OPTION_ERR in obj.
        mgr.startSetWiredInfo(false, "127.0.0.300", "255.0.0.0", "127.0.0.1", "127.0.0.1", "");
        assertEquals(RSP_ERR_DEF.RSP_OPTION_ERR, events.await(LiveMgrImpl.EVENT_SET_WIREDINFO_FAIL).obj);
        // Reading the info again shows the first, valid setting kept.
        mgr.startGetDevInfo();
        events.await(LiveMgrImpl.EVENT_GET_DEV_INFO_SUCCESS);
        assertFalse(mgr.getBoxInfo().dhcp);
        assertEquals("127.0.0.2", mgr.getBoxInfo().localIp);
    }

    @Test
    public void audioInputLineInGainAndNoiseSuppression() {
        mgr.startSetAudioDevice("3.5mm Line-in");
        events.await(LiveMgrImpl.EVENT_SET_AUDIO_DEV_SUCCESS);
        assertEquals("3.5mm Line-in", mgr.getCurAudioDev());
        mgr.startSetLineinGain(80);
        mgr.startGetLineinGain();
        // arg1 of the get event carries the gain set just before.
        assertEquals(80, events.await(LiveMgrImpl.EVENT_GET_LINEIN_GAIN_SUCCESS).arg1);
        mgr.startSetAudioNSStatus(6);
        mgr.startGetAudioNSStatus();
        assertEquals(6, events.await(LiveMgrImpl.EVENT_GET_AUDIO_NSSTATUS_SUCCESS).arg1);
    }

    @Test
    public void playbackAndFiveGigahertzSwitches() {
        mgr.startSetPlayback(true);
        mgr.startGetPlayback();
        events.await(LiveMgrImpl.EVENT_AUDIO_PLAYBACK_CHANGED);
        // The playback switch is also kept in the default preferences under AUDIO_PLAYBACK.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("AUDIO_PLAYBACK", false));
        // Ends on true, after having moved through false.
        for (boolean ap5g : new boolean[] {false, true}) {
            events.clear(); // only this round's reply counts
            mgr.startSetAPFreq(ap5g);
            mgr.startGetDevInfo();
            events.await(LiveMgrImpl.EVENT_GET_DEV_INFO_SUCCESS);
            assertEquals(ap5g, mgr.getBoxInfo().isAP5G);
        }
    }

    @Test
    public void bluetoothSearchAndConnect() {
        mgr.startEnableBluetooth();
        mgr.startSearchBTDevice();
        events.await(LiveMgrImpl.EVENT_BT_DEV_CHANGED);
        assertEquals(2, mgr.getBTDevices().size());
        BluetoothDevice dev = mgr.getBTDevices().get(0);
        // Picks a device that is not already connected, so connecting has to change the connected
        // address.
        if (dev.address.equals(mgr.getConnectedBTDev())) dev = mgr.getBTDevices().get(1);
        mgr.startConnectBtDevice(dev.address);
        events.await(LiveMgrImpl.EVENT_BT_DEV_CHANGED);
        assertEquals(dev.address, mgr.getConnectedBTDev());
    }

    @Test
    public void deletesALiveAndReportsAFailedDelete() {
        mgr.startCreateLive("Parents' Evening", "Hall B");
        events.await(LiveMgrImpl.EVENT_CREATE_LIVE_SUCCESS);
        // Takes the ID at the head of the live list after the create.
        int id = mgr.getLiveInfos().get(0).ID;
        mgr.startDeleteLive(id);
        events.await(LiveMgrImpl.EVENT_DELETE_LIVE_SUCCESS);
        for (LiveInfo l : mgr.getLiveInfos()) assertNotEquals(id, l.ID);
        // Deleting the same ID again fails, with RSP_CMEET_NO_PERMISSION in obj.
        mgr.startDeleteLive(id);
        assertEquals(RSP_ERR_DEF.RSP_CMEET_NO_PERMISSION, events.await(LiveMgrImpl.EVENT_DELETE_LIVE_FAIL).obj);
    }

    @Test
    public void entersALiveLogsInAndGetsTheStreams() {
        BoxHost.enterLive(102, events, liveEvents);
        LiveControlImpl live = LiveControlImpl.getInstance();
        assertEquals(102, live.getControlingLive().ID);
        assertEquals("Science Fair", live.getControlingLive().subject);
        // Entering the live must have reported the stream list.
        assertTrue(liveEvents.has(LiveControlImpl.EVENT_STREAM_CHANGED));
        // cam1 is pan-tilt and cam2 is not, which the PTZ test in LiveControlImplTest relies on.
        assertTrue(live.getStreamInfo("1@cam1").isPanTilt);
        assertFalse(live.getStreamInfo("2@cam2").isPanTilt);
    }
}
