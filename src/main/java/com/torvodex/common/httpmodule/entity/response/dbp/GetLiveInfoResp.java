package com.torvodex.common.httpmodule.entity.response.dbp;

import com.google.gson.annotations.SerializedName;

/**
 * One live, as the list replies carry them, under "data".
 */
public class GetLiveInfoResp {

    @SerializedName("data")
    private HttpLiveInfo httpLiveInfo;

    public HttpLiveInfo getHttpLiveInfo() {
        return httpLiveInfo;
    }
}
