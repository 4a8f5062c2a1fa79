/*
 * Parses a sample live list with Gson and checks how Utils.getliveInfoByHttp maps each server
 * entry to a LiveInfo, including the status taken from videoStatus.
 */
package com.alverio.tool;

import static org.junit.Assert.assertEquals;

import com.alverio.livecontrol.model.LiveInfo;
import com.google.gson.Gson;
import com.torvodex.common.httpmodule.entity.response.dbp.GetLiveListResp;

import org.junit.Test;

import java.util.List;

public class UtilsTest {
    @Test
    public void serverLivesBecomeLiveInfosWithTheirStatus() {
        // videoStatus: 0 not started, 1 living, 2 trying (pilot), 3 paused, 4 closed
        String json = "{\"statusCode\":\"200\",\"data\":["
                + "{\"liveId\":\"7\",\"subjectId\":\"s7\",\"title\":\"T\",\"umLiveUrl\":\"rtmp://a\",\"videoStatus\":\"1\",\"pilotFlag\":\"false\"},"
                + "{\"liveId\":\"8\",\"videoStatus\":\"2\",\"pilotFlag\":\"true\"},{\"liveId\":\"9\",\"videoStatus\":\"3\"},"
                + "{\"liveId\":\"10\",\"videoStatus\":\"4\"},{\"liveId\":\"11\",\"videoStatus\":\"0\"}]}";
        // Five entries cover each videoStatus from 0 to 4, and only the first also carries a
        // subjectId, a title and an address.
        List<LiveInfo> lives = Utils.getliveInfoByHttp(new Gson().fromJson(json, GetLiveListResp.class));
        LiveInfo first = lives.get(0);
        assertEquals(7, first.ID);
        assertEquals("s7", first.getSubjectId());
        assertEquals("rtmp://a", first.address);
        assertEquals(LiveInfo.LiveStatus.Started, first.status);
        // videoStatus 2, 3 and 0 all map to Prepare, 1 maps to Started and 4 maps to stopped. The
        // pilot flag is kept as its string.
        assertEquals(LiveInfo.LiveStatus.Prepare, lives.get(1).getStatus());
        assertEquals("true", lives.get(1).getPilotFlag());
        assertEquals(LiveInfo.LiveStatus.Prepare, lives.get(2).getStatus());
        assertEquals(LiveInfo.LiveStatus.stopped, lives.get(3).getStatus());
        assertEquals(LiveInfo.LiveStatus.Prepare, lives.get(4).getStatus());
    }
}
