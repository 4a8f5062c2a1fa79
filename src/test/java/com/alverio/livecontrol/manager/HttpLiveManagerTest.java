/*
 * Checks HttpLiveManager's live list, search, single-live lookup, school names and live-state
 * changes against lives seeded on the back end. Every test runs logged in, set up in @Before and
 * undone in @After. Each call reports through a listener, which the helpers catch in an
 * AtomicReference and read back through standin.Jobs.result. State changes are then confirmed by
 * reading the live again with getLiveInfoBySubjectId.
 */
package com.alverio.livecontrol.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.Jobs.MOBILE;
import static standin.Jobs.PASSWORD;
import static standin.Jobs.login;
import static standin.Jobs.result;

import com.alverio.livecontrol.feature.launcher.LoginTask;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.tool.Utils;
import com.torvodex.common.httpmodule.entity.response.dbp.GetLiveInfoResp;
import com.torvodex.common.httpmodule.entity.response.dbp.GetLiveListResp;
import com.torvodex.common.httpmodule.entity.response.dbp.HttpLiveInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live list, search and state calls of HttpLiveManager against the back-end stand-in (seeded lives). */
@RunWith(RobolectricTestRunner.class)
public class HttpLiveManagerTest {

    /**
     * The shared HttpLiveManager instance, so state it keeps, such as the last list, carries
     * across calls.
     */
    private final HttpLiveManager manager = HttpLiveManager.getInstance();

    @Before
    public void logIn() throws Exception {
        assertEquals("ok", login(MOBILE, PASSWORD));
    }

    @After
    public void logOut() {
        LoginTask.getInstance().logout();
    }

    /**
     * Asks for page 1 with the keyword and LiveInfo.COMMON_STR. The reply is then turned into
     * LiveInfo objects through Utils.getliveInfoByHttp.
     */
    private List<LiveInfo> list(String keyword) throws Exception {
        AtomicReference<GetLiveListResp> r = new AtomicReference<>();
        manager.getLiveList(resp -> r.set((GetLiveListResp) resp), 1, keyword, LiveInfo.COMMON_STR);
        return Utils.getliveInfoByHttp(result(r));
    }

    private HttpLiveInfo live(String subjectId) throws Exception {
        AtomicReference<GetLiveInfoResp> r = new AtomicReference<>();
        manager.getLiveInfoBySubjectId(subjectId, resp -> r.set((GetLiveInfoResp) resp));
        return result(r).getHttpLiveInfo();
    }

    /**
     * Runs a state call with a listener that records its result as a Boolean, for calls that
     * report success or failure.
     */
    private boolean ok(java.util.function.Consumer<HttpLiveManager.OnResultListener> call) throws Exception {
        AtomicReference<Boolean> r = new AtomicReference<>();
        call.accept(result -> r.set((Boolean) result));
        return result(r);
    }

    @Test
    public void listsTheLivesOfTheManagedSchools() throws Exception {
        // An empty keyword lists all three seeded lives. The first has ID 101 and the third has
        // its own stream address.
        List<LiveInfo> lives = list("");
        assertEquals(3, lives.size());
        assertEquals(101, lives.get(0).ID);
        assertEquals("rtmp://127.0.0.1:1935/live/103", lives.get(2).getAddress());
        assertEquals(3, manager.getLiveInfos().size()); // the refreshed list is kept
    }

    @Test
    public void searchesByKeyword() throws Exception {
        List<LiveInfo> found = list("Football");
        assertEquals(1, found.size());
        assertEquals("sub-103", found.get(0).getSubjectId());
    }

    @Test
    public void getsOneLiveBySubjectId() throws Exception {
        assertEquals("Science Fair", live("sub-102").getTitle());
    }

    @Test
    public void namesTheManagedSchools() throws Exception {
        AtomicReference<ArrayList<String>> r = new AtomicReference<>();
        manager.getMoosNameList(names -> r.set((ArrayList<String>) names));
        assertEquals(Arrays.asList("East Hill School", "River Side School"), result(r));
    }

    @Test
    public void pilotStartAndEnd() throws Exception {
        // statusUpdateTime is parsed as a number so that the start can be shown to move it
        // forward.
        long before = Long.parseLong(live("sub-101").getStatusUpdateTime());
        // Starting a pilot sets pilotFlag to "true" and moves the update time forward. Ending it
        // sets the flag back to "false".
        assertTrue(ok(l -> manager.tryLiveStart("101", l)));
        HttpLiveInfo trying = live("sub-101");
        assertEquals("true", trying.getPilotFlag());
        assertTrue(Long.parseLong(trying.getStatusUpdateTime()) > before);
        ok(l -> manager.getLiveEnd("101", l));
        assertEquals("false", live("sub-101").getPilotFlag());
    }

    @Test
    public void pauseLive() throws Exception {
        assertTrue(ok(l -> manager.pauseLive("sub-103", l)));
        // Pausing sets videoStatus to "3".
        assertEquals("3", live("sub-103").getVideoStatus());
    }

    @Test
    public void closeLiveOnlyOnce() throws Exception {
        assertTrue(ok(l -> manager.closeLive("sub-102", l)));
        assertEquals(LiveInfo.LiveStatus.stopped, LiveInfo.LiveStatus.getStatus(live("sub-102").getVideoStatus()));
        // A second close of the same live reports false, so closing cannot be repeated.
        assertFalse(ok(l -> manager.closeLive("sub-102", l)));
    }

    @Test
    public void insertVideoOnAndOff() throws Exception {
        // Turning the inserted video on and off flips insertPlayFlag between "true" and "false".
        assertTrue(ok(l -> manager.getCallWaitingVideo("101", l)));
        assertEquals("true", live("sub-101").getInsertPlayFlag());
        assertTrue(ok(l -> manager.getCloseSpotsVideo("101", "sub-101", l)));
        assertEquals("false", live("sub-101").getInsertPlayFlag());
    }
}
