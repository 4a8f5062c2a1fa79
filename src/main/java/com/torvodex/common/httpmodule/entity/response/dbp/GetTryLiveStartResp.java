package com.torvodex.common.httpmodule.entity.response.dbp;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the pilot and live state calls: the reply's own statusCode, and under "data" the
 * result of the state change.
 */
public class GetTryLiveStartResp {

    @SerializedName("statusCode")
    private String statusCode;

    @SerializedName("data")
    private LiveStartInfo liveStartInfo;

    public String getStatusCode() {
        return statusCode;
    }

    public LiveStartInfo getLiveStartInfo() {
        return liveStartInfo;
    }
}
