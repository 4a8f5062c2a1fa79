/*
 * Tests live-session calls on the LiveControlImpl singleton against standin.Box. Before each test,
 * BoxHost sets up the network and decoder, both managers get an Events collector, and live 101 is
 * entered. Each test makes a start call and awaits the matching event. Since the singleton and the
 * box keep their state between tests, new values are derived from the current ones, and tests that
 * change the stream layout or screen sharing set it back afterwards.
 */
package com.alverio.livecontrol.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;
import android.os.Message;

import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.livecontrol.model.PTZOption;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

/** The live-session jobs through LiveControlImpl as the live screens call it, in a live entered on the box stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveControlImplTest {
    private final LiveControlImpl live = LiveControlImpl.getInstance();
    private final BoxHost.Events mgrEvents = new BoxHost.Events();
    private final BoxHost.Events events = new BoxHost.Events();

    @Before
    public void setUp() {
        // Must come first so the DHCP address and decoder exist before anything connects or
        // decodes.
        BoxHost.setUp();
        LiveMgrImpl.getInstance().registerMsgCallback(mgrEvents);
        live.registerMsgCallback(events);
        BoxHost.enterLive(101, mgrEvents, events);
        // Drops events from the entry so only the test body's events are matched.
        events.clear();
    }

    @After
    public void tearDown() {
        // The singletons outlive the test, so the collectors are removed to keep later tests'
        // messages out of them.
        LiveMgrImpl.getInstance().unregisterMsgCallback(mgrEvents);
        live.unregisterMsgCallback(events);
    }

    @Test
    public void startsAndEndsTheLive() {
        live.startLive();
        events.await(LiveControlImpl.EVENT_START_LIVE_SUCCESS);
        assertTrue(live.isLiveControling(live.getControlingLive()));
        live.startEndLive();
        events.await(LiveControlImpl.EVENT_END_LIVE_SUCCESS);
        // After the end succeeds, the controlled live's status reads stopped.
        assertEquals(LiveInfo.LiveStatus.stopped, live.getControlingLive().status);
    }

    @Test
    public void defaultStreamSwapsWithTheSubStream() {
        // Both IDs are read before the change; success must swap them.
        String main = live.getCurStreamID(), sub = live.getSubStreamID();
        live.startSetDefaultStream(sub);
        events.await(LiveControlImpl.EVENT_SET_DEFAULT_STREAM_SUCCESS);
        assertEquals(sub, live.getCurStreamID());
        assertEquals(main, live.getSubStreamID());
    }

    @Test
    public void withNoSubStreamListedTheSmallWindowAsksNoIFrame() {
        String main = live.getCurStreamID(), sub = live.getSubStreamID();
        live.startSetMainSubStream(main, null); // the main stream alone: the box then lists no sub stream
        events.await(LiveControlImpl.EVENT_SET_DEFAULT_STREAM_SUCCESS);
        // Quit, let 200 ms of looper time pass, then re-enter, so the stream list is read again
        // from the box.
        live.startQuitLive();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        BoxHost.enterLive(101, mgrEvents, events);
        assertNull(live.getSubStreamID());
        // With no sub stream ID, the small-window I-frame request is refused on the spot and
        // returns false.
        assertFalse(live.startRequestIFrame(LiveControlImpl.STREAM_SUB));
        // Puts the sub stream back for later tests.
        live.startSetMainSubStream(main, sub);
        events.await(LiveControlImpl.EVENT_SET_DEFAULT_STREAM_SUCCESS);
    }

    @Test
    public void aSharedScreenThatStopsHasItsDecoderEndedAndANewOneWhenItStartsAgain() throws Exception {
        standin.Box.start().shareScreen(true);
        try {
            events.await(LiveControlImpl.EVENT_STREAM_CHANGED);
            // The decoder for the shared screen's stream, kept to compare after sharing restarts.
            VideoDecoder decoder = live.getMediaDecoder("255@screen");
            standin.Box.start().shareScreen(false);
            events.await(LiveControlImpl.EVENT_STREAM_CHANGED);
            // The old decoder must stop on its own once the stream is gone.
            BoxHost.waitFor(() -> !decoder.isAlive());
            standin.Box.start().shareScreen(true);
            events.await(LiveControlImpl.EVENT_STREAM_CHANGED);
            assertNotSame(decoder, live.getMediaDecoder("255@screen"));
            assertTrue(live.getMediaDecoder("255@screen").isAlive());
        } finally {
            // Turns sharing off even on failure, so later tests do not see the screen stream.
            standin.Box.start().shareScreen(false);
        }
    }

    @Test
    public void subStreamPlaceAndSize() {
        // A sure change within each range: a location of 3 gives 0, and a size of 3 gives 1, of 1
        // gives 2, of 2 gives 3.
        int place = (live.getSubStreamLocation() + 1) % 4, size = live.getSubStreamSize() % 3 + 1;
        live.startSetSubStreamLocation(place);
        // Location and size changes both report EVENT_SET_DEFAULT_STREAM_SUCCESS.
        events.await(LiveControlImpl.EVENT_SET_DEFAULT_STREAM_SUCCESS);
        assertEquals(place, live.getSubStreamLocation());
        live.startSetSubStreamSize(size);
        events.await(LiveControlImpl.EVENT_SET_DEFAULT_STREAM_SUCCESS);
        assertEquals(size, live.getSubStreamSize());
    }

    @Test
    public void videoLevel() {
        // Steps to the next of three levels, so 2 becomes 0.
        int level = (live.getVideoLevel() + 1) % 3;
        live.startSetVideoLevel(level);
        events.await(LiveControlImpl.EVENT_SET_VIDEO_LEVEL_SUCCESS);
        assertEquals(level, live.getVideoLevel());
    }

    @Test
    public void brightnessAndAntiFlicker() {
        live.startSetBrightness("1@cam1", 70);
        live.startGetBrightness("1@cam1");
        // The brightness event carries the stream ID in obj and the value in arg1.
        Message m = events.await(LiveControlImpl.EVENT_VIDEO_BRIGHTNESS_CHANGED);
        assertEquals("1@cam1", m.obj);
        assertEquals(70, m.arg1);
        live.startAntiFlicker("1@cam1", 2);
        // arg1 of the success event is the anti-flicker mode that was sent.
        assertEquals(2, events.await(LiveControlImpl.EVENT_ANTIFLICKER_SUCCESS).arg1);
    }

    @Test
    public void ptzStartsAndStopsOnAPanTiltCameraOnly() {
        live.startPTZ("1@cam1", PTZOption.up);
        events.await(LiveControlImpl.EVENT_START_PTZ_SUCCESS);
        live.stopPTZ("1@cam1", PTZOption.up);
        events.await(LiveControlImpl.EVENT_STOP_PTZ_SUCCESS);
        // The same call on 2@cam2, which is not pan-tilt, must fail.
        live.startPTZ("2@cam2", PTZOption.left);
        events.await(LiveControlImpl.EVENT_START_PTZ_FAIL);
    }

    @Test
    public void videoReachesTheDecoderAndAudioThePlayerWhichIsReleasedWhenTheScreenGoes() {
        final List<byte[]> played = new CopyOnWriteArrayList<>();
        final List<AudioTrack> players = new CopyOnWriteArrayList<>();
        // Records each audio write and the track it went to, to check what is played and later
        // released.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> { played.add(data); players.add(track); });
        // A do-nothing video callback; unregistering it later is the step after which the players
        // must be released.
        LiveControlImpl.VideoDataCallback screen = streamId -> { };
        live.registerMediaDataCallback(screen);
        live.setAudioListen(true);
        BoxHost.decoded.clear();
        live.startRequestIFrame("1@cam1");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // requests are batched for 100 ms
        final byte[] sps = {0, 0, 0, 1, 0x67};
        // Waits until some audio is played and the decoder has received a buffer that starts with
        // the sps bytes and runs past them.
        BoxHost.waitFor(() -> !played.isEmpty() && BoxHost.decoded.stream()
                .anyMatch(b -> b.length > sps.length && Arrays.equals(Arrays.copyOf(b, sps.length), sps)));
        assertEquals(3200, played.get(0).length);
        live.setAudioListen(false);
        live.unregisterMediaDataCallback(screen);
        // A copy of the player list is taken, so each player used must reach STATE_UNINITIALIZED.
        List<AudioTrack> used = new java.util.ArrayList<>(players);
        BoxHost.waitFor(() -> used.stream().allMatch(t -> t.getState() == AudioTrack.STATE_UNINITIALIZED));
    }
}
